/*
 * Paged list of the logged-in user's feedback entries, built on BaseListFragment. The presenter is
 * linked in onCreate, and updateViews requests the first page with the inherited request params.
 * Each load first checks the login state: a logged-out user gets the no-data empty view and no
 * request is sent. Each row shows the feedback type text and the feedback content.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.module.personal.bean.FeedbackBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.FeedbackPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.List;

public class FeedbackFragment extends BaseListFragment<FeedbackBean> {

    /**
     * Built with the fragment, but it is given this fragment as its view only in onCreate, which
     * comes before updateViews triggers the first load.
     */
    FeedbackPresenter mPresenter = new FeedbackPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter.setFeedbackView(this);
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        getContentAysnc(mRequestParams);
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        return new FeedbackAdapter(getActivity(), mList);
    }

    /**
     * Inner class, so each adapter holds a reference to its fragment.
     */
    class FeedbackAdapter extends BaseQuickAdapter<FeedbackBean> {
        public FeedbackAdapter(Context context, List<FeedbackBean> data) {
            super(context, data);
        }

        @Override
        protected int attachLayoutRes() {
            return R.layout.item_user_feedback_layout;
        }

        @Override
        protected void convert(BaseViewHolder holder, FeedbackBean bean, int position) {
            // Each row shows wrong_type_info as the title and wrong_content as the body.
            holder.setText(R.id.title, bean.wrong_type_info)
                    .setText(R.id.content, bean.wrong_content);
        }


    }

    @Override
    protected void getContentAysnc(PageRequestParams params) {
        // Without a login there is no user to query, so the no-data error code is shown instead of
        // a request.
        if (!UserUtils.isLogin()) {
            // not logged in
            showEmptyByCode(Constants.ErrCode.NoData);
        }else {
            mPresenter.getFeedbackContents(params);
        }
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
