/*
 * Lists the reward records of one book, whose id comes from the hosting activity's "book_id"
 * intent extra. onCreate builds the consume request, makes this fragment the presenter's consume
 * view and starts the first load. The base list fragment then shows the results through
 * RewardListAdapter. Page start and end are reported to Umeng analytics in onResume and onPause.
 */
package com.rallatec.cartoon.mankan.module.pay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.module.login.bean.ConsumeBean;
import com.rallatec.cartoon.mankan.module.pay.adapter.RewardListAdapter;
import com.rallatec.cartoon.mankan.module.personal.presenter.AccountPresenter;
import com.rallatec.cartoon.mankan.module.personal.requestparams.ConsumeReqParams;

public class RewardListFragment extends BaseListFragment<ConsumeBean> {

    AccountPresenter mPresenter = new AccountPresenter();

    String mBookId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is attached by onCreate, so getActivity() is available here. A missing
        // extra leaves mBookId null, and that null is sent as book_id.
        mBookId = getActivity().getIntent().getStringExtra("book_id");

        mPresenter.setConsumeView(this);

        // The base-class field is replaced with the consume-specific subtype, which is why the
        // later assignments cast it.
        mRequestParams = new ConsumeReqParams();
        mRequestParams.user_id = "";
        ((ConsumeReqParams) mRequestParams).consume_type = "3";
        ((ConsumeReqParams) mRequestParams).book_id = mBookId;

        // The first load starts only after the view is registered and every request field is
        // filled.
        getContentAysnc(mRequestParams);
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        return new RewardListAdapter(getActivity(), mList);
    }

    @Override
    protected void getContentAysnc(PageRequestParams params) {
        // Sends the mRequestParams field built in onCreate, so each load reuses the same request
        // object.
        mPresenter.getConsumeInfos(mRequestParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
