/*
 * Shows a paged list of topics. init wires up the presenter, adapter, divider, retry and
 * pull-to-refresh handlers, then requests the first page through BookListPresenter, which answers
 * through the IGenrialMvpView callbacks. showContent either replaces or appends rows in mList, the
 * list the adapter was built on. It advances mParams.page only when a full page arrives, so the
 * shared mParams is the paging cursor for every later request. showError falls back to the empty
 * layout only while nothing is shown, and tapping a row opens TopicDetailActivity with that
 * topic's name and id.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dl7.recycler.divider.HorizontalDividerItemDecoration;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.BetterRecyclerView;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.home.adapter.TopicListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

/**
 * 专题列表
 */

public class TopicListActivity extends BaseActivity implements IGenrialMvpView<BaseResult<List<BookInfo>>> {
    @BindView(R.id.recyler_view)
    BetterRecyclerView mRecylerView;
    @BindView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    TopicListAdapter mAdapter;
    List<BookInfo> mList = new ArrayList<>();
    /**
     * Built when the fields initialise, using lifeCyclerSubject from the base class; the view is
     * attached to it later in init.
     */
    BookListPresenter mBookPresenter = new BookListPresenter(lifeCyclerSubject);
    PageRequestParams mParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_refresh_rv);
        // Binding must run before init, because init uses mRecylerView, mEmptyLayout and
        // mSwipeRefresh.
        ButterKnife.bind(this);
        init();
    }

    /**
     * 初始化RecyclerView
     */
    protected void initRecyclerView() {
        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecylerView, false, mAdapter);
    }

    protected void init() {
        setTitle("往期专题");
        mBookPresenter.setBookListView(this);
        // The adapter wraps mList itself, so showContent edits mList and then only needs
        // notifyDataSetChanged.
        mAdapter = new TopicListAdapter(this, mList);
        mAdapter.setNoMoreDataDesc("更多专题敬请期待");
        // This one mParams object is shared by the first load, the retry handler and the refresh
        // handler.
        mParams = new PageRequestParams();
        mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(DisplayUtils.dip2px(getActivity(), 3))
                .color(Color.parseColor("#F7F7F7"))
                .build());
        // The first load goes out before the retry and refresh listeners are set; its result
        // arrives through showContent or showError.
        mBookPresenter.getTopicList(mParams);

        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry reuses mParams unchanged, so it asks again for whichever page was pending.
                showLoading(null);
                mBookPresenter.getTopicList(mParams);
            }
        });

        // Pull-to-refresh asks for page one again; every path in showContent and showError ends the
        // spinner.
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mParams.page = 1;
                mBookPresenter.getTopicList(mParams);
            }
        });
        // Must run after mAdapter is created above, since initRecyclerViewV receives the adapter.
        initRecyclerView();
        // 增加越界滚动效果
        OverScrollDecoratorHelper.setUpOverScroll(mRecylerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Adapter positions count header rows, so the header count is subtracted to index
                // mList; with one header, position 3 reads mList.get(2).
                TopicDetailActivity.actionStart(getActivity(), mList.get(position - mAdapter.getHeaderViewsCount()).special_name,
                        mList.get(position - mAdapter.getHeaderViewsCount()).id);
            }
        });
    }


    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void dismissLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    /**
     * On page 1 the list is replaced rather than appended. An empty first page clears the list,
     * switches to the no-data state (status 3) and stops there.
     */
    @Override
    public void showContent(BaseResult<List<BookInfo>> bookListBaseResult) {
        if (mParams.page == 1) {
            if (Utils.isEmptyList(bookListBaseResult.result.data)) {
                mList.clear();
                if (mEmptyLayout != null) {
                    mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                    mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
                    mEmptyLayout.setEmptyStatus(3);
                }
                SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
                return;
            }
            // mList is cleared only once a non-empty first page has arrived, so a refresh keeps
            // the old rows until replacements exist; the no-more-data state is also reset for the
            // new paging run.
            mList.clear();
            mAdapter.setIsNoMoreData(false);
        }
        mList.addAll(bookListBaseResult.result.data);
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        // A page shorter than mParams.num ends paging; otherwise page is bumped for the next
        // request. If num were 20, a reply of 20 rows moves page from 1 to 2, while a reply of 7
        // rows marks the adapter as having no more data.
        if (bookListBaseResult.result.data.size() < mParams.num) {
            int num = 0;
            // total_num is parsed only when it is non-empty and all digits; otherwise num stays 0.
            if (!TextUtils.isEmpty(bookListBaseResult.result.total_num)) {
                if (TextUtils.isDigitsOnly(bookListBaseResult.result.total_num)) {
                    num = Integer.parseInt(bookListBaseResult.result.total_num);
                }
            }
            // Fewer than 20 topics in total blanks the footer description set in init. A total_num
            // of "12", or one that cannot be parsed (num 0), both take this branch.
            if (num < 20) {
                mAdapter.setNoMoreDataDesc("");
            }
            mAdapter.noMoreData();
        } else {
            mParams.page++;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(int errorCode, String error) {
        // The spinner is stopped on every error, but the empty layout changes only when no rows
        // are shown yet, so a failed later page keeps the existing list.
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        if (Utils.isEmptyList(mList)) {
            showEmptyByCode(errorCode);
        }
    }

    /**
     * 根据错误码显示提示界面
     *
     * @param errorCode 错误码
     */
    public void showEmptyByCode(int errorCode) {
        // Status 2 is used for any error code; only -11282 switches to status 3, with the same
        // message and icon as an empty first page.
        int emptyStatus = 2;
        switch (errorCode) {
            case -11282:
                emptyStatus = 3;
                if (mEmptyLayout != null) {
                    mEmptyLayout.setEmptyNoDataMessage(getNoDataMsg());
                    mEmptyLayout.setErrorNoDataIcon(getNoDataResId());
                }
                break;
            default:
                break;
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.setEmptyStatus(emptyStatus);
        }
    }

    /**
     * 获取无数据时的提示信息
     *
     * @return CharSequence
     */
    protected CharSequence getNoDataMsg() {
        // Resolved through the context from Xutils rather than through this activity.
        return Xutils.getContext().getString(R.string.empty_no_data_tip);
    }

    /**
     * No extras are passed; the screen always starts with a fresh first-page request.
     */
    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, TopicListActivity.class));
    }

    /**
     * noData时显示的图片
     *
     * @return int
     */
    protected int getNoDataResId() {
        return R.mipmap.ic_no_data;
    }
}
