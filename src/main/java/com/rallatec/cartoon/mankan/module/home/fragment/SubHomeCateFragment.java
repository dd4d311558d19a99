/*
 * Shows the books of one category in a three-column grid, starting from a classify id passed in
 * the arguments Bundle. Loading starts in updateViews rather than onActivityCreated, and the
 * request always goes out with the shared mRequestParams built in onCreate. The
 * IItemChangedListener callbacks change the classify id or load status in that object, reset the
 * page to 1 and reload, so a new filter replaces the list from its first page. The swipe-refresh
 * animation is stopped when the fragment is hidden or its view destroyed, and the presenter is
 * detached in onDestroy.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.divider.GridDivider;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.home.adapter.SubHomeCateAdapter;

public class SubHomeCateFragment extends
        BaseListFragment<BookInfo> implements
        IItemChangedListener, OnRecyclerViewItemClickListener {

    /**
     * Bundle key written by newInstance and read by parseArgument.
     */
    public static final String EXTRA_CLASSIFY_ID_PARAMS = "classify_id";
    private String mClassifyId;
    private BookListPresenter mPresenter = new BookListPresenter();
    private boolean isFirst;

    public static SubHomeCateFragment newInstance(String classifyId){
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CLASSIFY_ID_PARAMS, classifyId);
        SubHomeCateFragment fragment = new SubHomeCateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArgument();
        mPresenter.setBookListView(this);
        // Created here so that the change callbacks below can cast mRequestParams to
        // BookListReqParams; they rely on onCreate having run first.
        mRequestParams = new BookListReqParams();
        ((BookListReqParams)mRequestParams).classify_id = mClassifyId;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void parseArgument(){
        Bundle bundle = getArguments();
        if (bundle != null){
            mClassifyId = bundle.getString(EXTRA_CLASSIFY_ID_PARAMS);
        }
    }

    @Override
    protected void initRecyclerView() {
        // Lays the list out as a grid of 3 spans; the GridDivider gets spacing of 10dp and 19dp
        // for the same 3 columns.
        RecyclerViewHelper.initRecyclerViewG(getActivity(), mRecylerView, mAdapter, 3);
        mRecylerView.addItemDecoration(new GridDivider(
                DisplayUtils.dip2px(getContext(), 10), DisplayUtils.dip2px(getContext(), 19), 3));
    }

    @Override
    public void onDestroyView() {
        // Stops a running refresh animation before the base class tears down the view.
        if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()){
            mSwipeRefresh.setRefreshing(false);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches after the base cleanup so the presenter stops delivering results to this
        // fragment once it is destroyed.
        mPresenter.detachView();
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // Reloads with the current mRequestParams, so any page, classify id or load status set by
        // the callbacks applies.
        getContentAysnc(mRequestParams);
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        mAdapter = new SubHomeCateAdapter(getActivity(), mList);
        mAdapter.setOnItemClickListener(this);
        return mAdapter;
    }

    @Override
    protected void getContentAysnc(PageRequestParams requestParams) {
        BookListReqParams bookListReqParams = (BookListReqParams)requestParams;
        String cacheKey = "category" + bookListReqParams.classify_id + bookListReqParams.load_status;
        // Delegates to the presenter's cached fetch with the current params and null as the second
        // argument.
        mPresenter.getBookListWithCache(requestParams, null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before the view exists, hence the null check on
        // mSwipeRefresh below.
        if(!isVisibleToUser){
            //fragment不可见时，停止刷新动画
            if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()){
                mSwipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void ontLoadStatusChanged(String loadStatus) {
        ((BookListReqParams)mRequestParams).load_status = loadStatus;
        // Page goes back to 1 so the new filter loads from the start instead of continuing the old
        // paging.
        mRequestParams.page = 1;
        getContentAysnc(mRequestParams);
    }

    @Override
    public void onClassifyIdChanged(String typeId) {
        ((BookListReqParams)mRequestParams).classify_id = typeId;
        mRequestParams.page = 1;
        ((BookListReqParams)mRequestParams).load_status = "";
        getContentAysnc(mRequestParams);

    }

    @Override
    public void onItemClick(View view, int position) {
        // Subtracts header views to map the adapter position to an mList index.
        BookDetailActivity.actionStart(getActivity(), mList.get(position - mAdapter.getHeaderViewsCount()).book_id);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
