/*
 * Shows the comment messages in a swipe-to-refresh list. A presenter feeds pages through the
 * MessageCommentView callbacks, and the MessageCenter pushes live messages through diposeMessage.
 * Pages from the presenter are put at the top of the list and pushed comments at the bottom, so
 * the newest items sit at the end. Register and attach happen in onCreateView and are undone in
 * onDestroyView, and the first load starts in updateViews.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.message.adapter.MessageCommentAdapter;
import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;
import com.rallatec.cartoon.mankan.module.message.bean.MessageCommentBean;
import com.rallatec.cartoon.mankan.module.message.manager.IDisposeMessage;
import com.rallatec.cartoon.mankan.module.message.manager.MessageCenter;
import com.rallatec.cartoon.mankan.module.message.presenter.MessageCommentPresenter;
import com.rallatec.cartoon.mankan.module.message.presenter.MessageCommentView;

import java.util.ArrayList;
import java.util.List;

public class CommentFragment extends BaseFragment implements MessageCommentView, IDisposeMessage {
    @InjectView(R.id.recyler_view)
    RecyclerView mRecylerView;
    @InjectView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    MessageCommentAdapter mMessageAdapter;
    /**
     * Handed to the adapter at creation. The fragment changes this list itself and then calls
     * notifyDataSetChanged.
     */
    List<MessageCommentBean> mMessageBeen = new ArrayList<>();
    MessageCommentPresenter mPresenter;
    Toast mToast;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_common_refresh_rv, container, false);
        ButterKnife.inject(this, contentView);
        // Registered here and unregistered in onDestroyView, so pushed messages only arrive while
        // the views exist.
        MessageCenter.getInstance().register(this);
        init();
        return contentView;
    }

    private void init() {
        mPresenter = new MessageCommentPresenter();
        mPresenter.attachView(this);
        mMessageAdapter = new MessageCommentAdapter(getActivity(), mMessageBeen);
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling to refresh calls the presenter's controlPage rather than reloading from
                // the start.
                mPresenter.controlPage();
            }
        });
        mToast = Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT);
        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecylerView, false, mMessageAdapter);
        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry from the empty or error layout starts the page load again.
                mPresenter.loadPageInfo();
            }
        });
    }

    @Override
    public void showLoading(String hintMsg) {
        mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_LOADING);
    }

    @Override
    public void dismissLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    @Override
    public void showContent(List<MessageCommentBean> data) {
        // oldSize is read before the insert, so it tells whether this is the first batch.
        int oldSize = mMessageBeen.size();
        // Inserting at index 0 places fetched batches above what is already shown.
        mMessageBeen.addAll(0,data);
        SwipeRefreshHelper.controlRefresh(mSwipeRefresh, false);
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
        // Only the first batch scrolls to the bottom. With 0 items before and 10 fetched, the list
        // scrolls to position 9. A later batch of 10 on top of 10 does not scroll, so the reader
        // keeps their place.
        if (oldSize <= 0) {
            mRecylerView.scrollToPosition(mMessageBeen.size() - 1);
        }
        mMessageAdapter.notifyDataSetChanged();

    }

    @Override
    public void showError(int errCode, String errDesc) {
        // The no-data state is shown only when nothing is listed yet, and an error after items are
        // loaded leaves them visible.
        if (Utils.isEmptyList(mMessageBeen)) {
            mEmptyLayout.setEmptyNoDataMessage("消息空空如也");
            mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_NO_DATA);
            SwipeRefreshHelper.controlRefresh(mSwipeRefresh, false);
        }
    }

    @Override
    public void diposeMessage(CartoonMessageBean messageBean) {
        if (messageBean != null && messageBean.comment != null) {
            // Live comments are appended at the end, below earlier items, and the list scrolls to
            // the newest one.
            mMessageBeen.add(messageBean.comment);
            mRecylerView.scrollToPosition(mMessageBeen.size() - 1);
            mMessageAdapter.notifyDataSetChanged();
            if (mEmptyLayout != null) {
                mEmptyLayout.hide();
            }
        }
    }
    @Override
    public void loadComplete() {
        SwipeRefreshHelper.controlRefresh(mSwipeRefresh, false);
        // The toast is created once in init and reused, and onDestroyView cancels it.
        mToast.show();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are nulled first, then the presenter is detached and the fragment unregisters from
        // the message center so no callback reaches them.
        ButterKnife.reset(this);
        mPresenter.detachView();
        mToast.cancel();
        MessageCenter.getInstance().unregister(this);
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

    @Override
    protected void updateViews() {
        super.updateViews();
        // The first page load starts here, not in onCreateView.
        mPresenter.loadPageInfo();
    }
}
