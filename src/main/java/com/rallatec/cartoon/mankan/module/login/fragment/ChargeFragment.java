/*
 * Shows the logged-in user's charge records as a list, loaded through AccountPresenter and drawn
 * by ChargeAdapter over the shared mList. onActivityCreated registers the fragment as the
 * presenter's charge view and then starts the first load; onDestroyView detaches it again. With no
 * user logged in, no request is made and the empty state appears after a delay. onResume and
 * onPause report page start and end to Umeng analytics.
 */
package com.rallatec.cartoon.mankan.module.login.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.module.login.adapter.ChargeAdapter;
import com.rallatec.cartoon.mankan.module.login.bean.ChargeBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.AccountPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

public class ChargeFragment extends BaseListFragment<ChargeBean>{

    AccountPresenter mPresenter = new AccountPresenter();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before the first load, so the charge view is already set when the request
        // goes out.
        mPresenter.setChargeView(this);
        getContentAysnc(mRequestParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        return new ChargeAdapter(getActivity(), mList);
    }

    @Override
    protected void getContentAysnc(PageRequestParams params) {
        if (!UserUtils.isLogin()) {
            if (!UserUtils.isLogin()) {
                // The empty state is posted to the main looper 500 ms later instead of being shown
                // at once.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showEmptyByCode(Constants.ErrCode.NoData);
                    }
                }, 500);
            }
        } else {
            mPresenter.getChargeInfos(mRequestParams);
        }
    }


    @Override
    protected int getNoDataResId() {
        return super.getNoDataResId();
    }

    @Override
    protected CharSequence getNoDataMsg() {
        // Text shown in the empty state, both for a logged-out user and for an empty result.
        return "还没有充值记录";
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName()); //统计页面
    }
}
