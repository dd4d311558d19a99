/*
 * Base for paged list screens: a subclass supplies the adapter and the request that fetches a
 * page, while this class keeps the page number, the item list and the empty, loading and refresh
 * states. Pull-to-refresh and retry reset the page to 1 and fetch again, and load-more fetches
 * with the current page. Results come back through showContent or showError, which fill mList,
 * advance or stop paging, and pick the empty-layout status.
 */
package com.rallatec.cartoon.mankan.base.baseui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment implements IGenrialMvpView<BaseResult<List<T>>> {

    @InjectView(R.id.recyler_view)
    public RecyclerView            mRecylerView;
    @InjectView(R.id.empty_layout)
    public EmptyLayout             mEmptyLayout;
    @InjectView(R.id.swipe_refresh)
    public SwipeRefreshLayout      mSwipeRefresh;
    /**
     * Items from every page loaded so far; a page-1 result replaces them and later pages append.
     */
    protected List<T>                 mList = new ArrayList<>();
    protected BaseQuickAdapter<T>  mAdapter;
    /**
     * Shared request state: page is the next page to fetch, and num is the page size that
     * showContent compares against to detect the last page.
     */
    protected PageRequestParams       mRequestParams = new PageRequestParams();
    /**
     * Anything posted here is dropped in onDestroyView.
     */
    protected Handler mHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_common_refresh_rv, container, false);
        ButterKnife.inject(this, view);
        init();
        return view;
    }

    /**
     * Must run after injection, since it reads the bound views. provideAdapter is called first so
     * the load-more listener can be attached to the adapter it returns; a null adapter gets no
     * listener.
     */
    protected void init() {
        mAdapter = provideAdapter();
        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                showLoading(null);
                mRequestParams.page = 1;
                getContentAysnc(mRequestParams);
            }
        });
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRequestParams.page = 1;
                getContentAysnc(mRequestParams);
            }
        });
        mSwipeRefresh.setEnabled(isSwipeRefreshEnable());

        initRecyclerView();
        if (mAdapter != null) {
            if (isLoadedMore()) {
                mAdapter.setRequestDataListener(new OnRequestDataListener() {
                    @Override
                    public void onLoadMore() {
                        // No page reset here: the previous showContent has already advanced
                        // mRequestParams.page, so this asks for the next page.
                        getContentAysnc(mRequestParams);
                    }
                });
            }
        }

    }

    @Override
    public void showContent(BaseResult<List<T>> listBaseResult) {
        // Worked example with num 20: a page-1 result of 20 items fills mList and moves page to 2;
        // a following load of 7 items appends them and calls noMoreData, leaving page at 2. An
        // empty page-1 result instead clears the list, shows the no-data status and returns before
        // paging changes.
        if (mRequestParams.page == 1) {
            if (Utils.isEmptyList(listBaseResult.result.data)) {
                mList.clear();
                mAdapter.notifyDataSetChanged();
                if (mEmptyLayout != null) {
                    mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                    mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
                    mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_NO_DATA);
                }
                SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
                return;
            }

            mList.clear();
            mAdapter.getHeaderViewsCount();
            // A refresh re-enables the load-more that an earlier short page switched off.
            mAdapter.setIsNoMoreData(false);
        }
        mList.addAll(listBaseResult.result.data);

        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }

        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);

        int num = listBaseResult.result.data.size();
        // A page shorter than the page size is taken as the last one; page advances only on a full
        // page.
        if (num < mRequestParams.num) {
            mAdapter.noMoreData();
        } else {
            mRequestParams.page++;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(int errCode, String errDesc) {
        // Stops the refresh and load-more indicators first. The error status replaces the screen
        // only when nothing is loaded yet, so a failed later page keeps the loaded items on show.
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        if (Utils.isEmptyList(mList)) {
            showEmptyByCode(errCode);
        }
    }

    /**
     * 显示加载状态
     */
    @Override
    public void showLoading(String message) {
        mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_LOADING);
    }

    /**
     * 隐藏加载状态
     */
    @Override
    public void dismissLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Drops anything still queued on mHandler so it does not run against views that reset has
        // just nulled.
        mHandler.removeCallbacksAndMessages(null);
        if (mSwipeRefresh != null) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Read once in init to enable or disable pull-to-refresh.
     */
    protected boolean isSwipeRefreshEnable() {
        return true;
    }

    /**
     * Read once in init; returning false leaves the adapter without a load-more listener.
     */
    protected boolean isLoadedMore() {
        return true;
    }

    protected void initRecyclerView() {
        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecylerView, false, mAdapter);
    }

    protected abstract BaseQuickAdapter provideAdapter();

    protected abstract void getContentAysnc(PageRequestParams requestParams);

    /**
     * Maps an error code to an empty-layout status. Only Constants.ErrCode.NoData gives the
     * no-data status with its message and icon; every other code gives the no-network status.
     */
    public void showEmptyByCode(int code) {
        int status = EmptyLayout.STATUS_NO_NET;
        if (code == Constants.ErrCode.NoData) {  //没数据
            status = EmptyLayout.STATUS_NO_DATA;
            if (mEmptyLayout != null) {
                mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
            }
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.setEmptyStatus(status);
        }
    }

    /**
     * Subclasses override this and getNoDataResId to change the no-data text and icon that
     * showContent and showEmptyByCode use.
     */
    protected CharSequence getNoDataMsg() {
        return Xutils.getContext().getString(R.string.empty_no_data_tip);
    }

    protected int getNoDataResId() {
        return R.mipmap.ic_no_data;
    }


}
