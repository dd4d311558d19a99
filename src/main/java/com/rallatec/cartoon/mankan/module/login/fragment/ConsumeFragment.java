/*
 * List page on BaseListFragment whose data comes from AccountPresenter. When the activity is
 * created it registers itself as the presenter's consume view and requests the first page at once.
 * It detaches the presenter when its view is destroyed. A user who is not logged in gets the empty
 * state and no request is made.
 */
package com.rallatec.cartoon.mankan.module.login.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.module.login.adapter.ConsumeAdapter;
import com.rallatec.cartoon.mankan.module.login.bean.ConsumeBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.AccountPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

/**
 * The logged-in user's consumption records.
 */
public class ConsumeFragment extends BaseListFragment<ConsumeBean> {

    /**
     * Created with the fragment instance, so the same presenter is attached again each time
     * onActivityCreated runs for a new view.
     */
    AccountPresenter mPresenter = new AccountPresenter();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter.setConsumeView(this);
        // Comes after setConsumeView so that results arrive at a view that is attached.
        getContentAysnc(mRequestParams);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPresenter.detachView();
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        return new ConsumeAdapter(getActivity(), mList);
    }

    @Override
    protected void getContentAysnc(PageRequestParams params) {
        if (UserUtils.isLogin()) {
            mPresenter.getConsumeInfos(mRequestParams);
        } else {
            // Not logged in: shows the NoData empty state instead of sending a request.
            showEmptyByCode(Constants.ErrCode.NoData);
        }
    }

    @Override
    protected CharSequence getNoDataMsg() {
        // Empty-list text meaning the user has no consumption records yet.
        return "还没有消费记录";
    }
}
