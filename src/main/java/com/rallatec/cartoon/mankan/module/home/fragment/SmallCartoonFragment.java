/*
 * Shows a paged list of books of one fixed type, fetched through BookListPresenter with a cache
 * key, and opens a book's detail screen on tap. updateViews builds fresh request params, binds the
 * presenter to this view and starts the first load. Every request goes through getContentAysnc,
 * which sets type_id before asking the presenter.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.divider.HorizontalDividerItemDecoration;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.home.adapter.SmallCartoonAdapter;

/**
 * 小漫画 fragment
 */
public class SmallCartoonFragment extends BaseListFragment<BookInfo> implements OnRecyclerViewItemClickListener {

    /**
     * Bound in updateViews and detached in onDestroy.
     */
    BookListPresenter mPresenter = new BookListPresenter();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(DisplayUtils.dip2px(mContext, 3.3f))
                .color(getResources().getColor(R.color.narrow_divider_color)).build());
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // The params are rebuilt on each updateViews call, so any earlier paging state is dropped
        // before the load.
        mRequestParams = new BookListReqParams();
        mPresenter.setBookListView(this);
        getContentAysnc(mRequestParams);

    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        mAdapter = new SmallCartoonAdapter(mContext, mList);
        mAdapter.setOnItemClickListener(this);
        return mAdapter;
    }

    @Override
    protected void getContentAysnc(PageRequestParams mRequestParams) {
        ((BookListReqParams) mRequestParams).type_id = "3";
        String cacheKey = "smallcartoon" + ((BookListReqParams) mRequestParams).type_id;
        mPresenter.getBookListWithCache(mRequestParams, cacheKey);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page is hidden during a refresh, the spinner is stopped so that it does not
        // keep running out of sight.
        if (!isVisibleToUser) {
            if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
                mSwipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Adapter positions count header rows, so the header count is subtracted to get the index
        // into mList.
        BookDetailActivity.actionStart(getActivity(), mList.get(position - mAdapter.getHeaderViewsCount()).book_id);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking start, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(SmallCartoonFragment.this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SmallCartoonFragment.this.getClass().getSimpleName());
    }
}
