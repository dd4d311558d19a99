/*
 * Lists books matching a search keyword and lets the user open one. The hosting SearchActivity
 * drives it through the CallBack methods, and each of them calls startSearch. startSearch stores
 * the keyword, resets paging to page 1, shows the loading state and asks BookListPresenter for the
 * list, using the keyword as the book title. Each page of results arrives in showContent, which
 * fills the header count line, replaces or extends mList and moves mRequestParams.page forward.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.divider.HorizontalDividerItemDecoration;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.home.activity.SearchActivity;
import com.rallatec.cartoon.mankan.module.home.adapter.CommonBookAdapter;

import java.util.List;

/**
 * 搜索结果 fragment
 */
public class SearchResultFragment extends BaseListFragment<BookInfo> implements SearchActivity.CallBack, OnRecyclerViewItemClickListener {

    /**
     * Bound to this fragment in onCreate and detached in onDestroy.
     */
    BookListPresenter mPresenter = new BookListPresenter();
    /**
     * Count line inside the list header; it stays null until provideAdapter inflates the header,
     * so showContent checks it before use.
     */
    TextView mNumTv;
    /**
     * Keyword of the latest search, used for the request, for the adapter and for the no-data
     * message.
     */
    String mKeyWord;

    public static SearchResultFragment newInstance() {
        SearchResultFragment fragment = new SearchResultFragment();
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter.setBookListView(this);
        // The subclass type is needed because getContentAysnc casts mRequestParams to
        // BookListReqParams to set the title.
        mRequestParams = new BookListReqParams();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Under any other host the CallBack methods are not wired to this fragment.
        if (getActivity() instanceof SearchActivity) {
            ((SearchActivity) getActivity()).setCallBack(this);
        }
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        // 15 dp side padding plus a transparent 19 dp divider spaces the rows apart without
        // drawing a line.
        mRecylerView.setPadding(DisplayUtils.dip2px(getContext(), 15), 0, DisplayUtils.dip2px(getContext(), 15), 0);
        mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(DisplayUtils.dip2px(getContext(), 19)).color(getResources().getColor(R.color.transparent)).build());
    }

    @Override
    public void showContent(BaseResult<List<BookInfo>> bookInfoListBaseResult) {
        // The keyword reaches the adapter before the rows are rebound below.
        if (!TextUtils.isEmpty(mKeyWord)) {
            ((CommonBookAdapter) mAdapter).setKeyWord(mKeyWord);
        }
        if (bookInfoListBaseResult != null&&bookInfoListBaseResult.result!=null&& mNumTv != null&&bookInfoListBaseResult.result.total_num!=null) {
            String s = "大王，小的找到" + bookInfoListBaseResult.result.total_num + "本相关漫画呢";
            SpannableString spannableString = new SpannableString(s);
            // Finds where the count sits in the sentence so that only those characters get the
            // theme colour; for a count of "12" the span covers exactly those two characters.
            int index = s.lastIndexOf(bookInfoListBaseResult.result.total_num);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme)),
                    index, index + bookInfoListBaseResult.result.total_num.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mNumTv.setText(spannableString);
        }
        // A first-page response replaces the list instead of appending to it, so a new search
        // never mixes in rows from the previous keyword.
        if (mRequestParams.page == 1) {
            // An empty first page clears the old results and shows the no-data view.
            // Returning here skips the page advance below.
            if (Utils.isEmptyList(bookInfoListBaseResult.result.data)) {
                mList.clear();
                mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
                mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_NO_DATA);
                SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
                return;
            } else {
                mList.clear();
                mAdapter.setIsNoMoreData(false);
            }
        }
        mList.addAll(bookInfoListBaseResult.result.data);

        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);

        // Paging stops once the requested page reaches total_page; otherwise the next request asks
        // for cur_page + 1, so cur_page 1 of total_page 3 sets page to 2. The pre-increment also
        // changes cur_page inside the result object.
        if (mRequestParams.page >= bookInfoListBaseResult.result.total_page) {
            mAdapter.noMoreData();
        } else {
            mRequestParams.page = ++bookInfoListBaseResult.result.cur_page;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        mAdapter = new CommonBookAdapter(getActivity(), mList);
        mAdapter.setOnItemClickListener(this);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_header_layout, null);
        mAdapter.addHeaderView(header);
        mNumTv = header.findViewById(R.id.num);
        return mAdapter;
    }

    /**
     * The argument is ignored; the keyword is written into the inherited mRequestParams field,
     * which startSearch also resets.
     */
    @Override
    protected void getContentAysnc(PageRequestParams mRequestParams) {
        ((BookListReqParams)this.mRequestParams).book_title = mKeyWord;
        mPresenter.getBookList((BookListReqParams)this.mRequestParams);
    }

    @Override
    public void doSearch(String key) {
        startSearch(key);
    }

    @Override
    public void onTagClick(String tag) {
        startSearch(tag);
    }

    @Override
    public void onHistoryClick(String key) {
        startSearch(key);
    }

    @Override
    public void onVagueListClick(String key) {
        startSearch(key);
    }

    /**
     * Resetting page to 1 before the request makes showContent treat the answer as a fresh first
     * page.
     */
    private void startSearch(String key) {
        mKeyWord = key;
        mRequestParams.page = 1;
        showLoading(null);
        getContentAysnc(mRequestParams);
    }

    /**
     * Only the rows are cleared; the header view and its count text stay as they were.
     */
    @Override
    public void clearInput() {
        if (mAdapter != null && mList != null) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Adapter positions include header rows, so the header count is subtracted; with the one
        // search header, a tap on position 1 opens mList.get(0).
        BookDetailActivity.actionStart(getActivity(), mList.get(position - mAdapter.getHeaderViewsCount()).book_id);
    }


    /**
     * The span starts at the last occurrence of the quoted keyword, which is the copy appended at
     * the end of the sentence.
     */
    @Override
    protected CharSequence getNoDataMsg() {
        String noMsg = "\"" + mKeyWord + "\"";
        String s = "大王饶命啊，小的没有找到" + noMsg;
        SpannableString spannableString = new SpannableString(s);
        int index = s.lastIndexOf(noMsg);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme)),
                index, index + noMsg.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    protected int getNoDataResId() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking: onPageStart here pairs with onPageEnd in onPause, keyed by the
        // class's simple name.
        MobclickAgent.onPageStart(SearchResultFragment.this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SearchResultFragment.this.getClass().getSimpleName());
    }
}
