/*
 * Shows a ranking list of books that the user filters with three mutually exclusive tab buttons
 * and a period spinner, both placed in a list header. Both controls lead to initRequest. It resets
 * paging and copies the tab code into classs and the spinner's parsed value into types on the
 * shared mRequestParams. It then passes those params to CommonBookAdapter and asks
 * BookListPresenter for a cached list keyed by that pair. The header must be built before any
 * request, because it fills mRankingTimeParams, which initRequest indexes. Results come back
 * through the presenter, which takes this fragment as its view in onCreate and detaches it in
 * onDestroy.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.divider.HorizontalDividerItemDecoration;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.home.adapter.CommonBookAdapter;
import com.rallatec.cartoon.mankan.module.home.view.spinner.NiceSpinner;

import java.util.Arrays;

public class RankingListFragment extends BaseListFragment<BookInfo> implements View.OnClickListener, AdapterView.OnItemClickListener, OnRecyclerViewItemClickListener {

    Button mRankingTwo;
    Button mRankingOne;
    Button mRankingTree;

    /**
     * Tab code sent as classs. It starts as "d" to match mRankingOne, which initHeaderView marks
     * selected, and onClick replaces it with "x" or "s".
     */
    String mRankingParams = "d"; //点击加载参数

    NiceSpinner mSpinner;
    /**
     * Index of the chosen spinner entry, used directly as an index into mRankingTimeParams; the
     * default 0 picks the first entry before the user chooses anything.
     */
    int mCurPopupPos; //当前选择的
    BookListPresenter mPresenter = new BookListPresenter();
    /**
     * Request values parallel to the spinner's display texts: choosing spinner entry i sends
     * mRankingTimeParams[i] as types.
     */
    String[] mRankingTimeParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mRequestParams is replaced with the BookListReqParams subtype here, and the casts in
        // getContentAysnc and initRequest rely on that.
        mRequestParams = new BookListReqParams();
        mPresenter.setBookListView(this);
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        mAdapter = new CommonBookAdapter(mContext, mList);
        // Item clicks arrive in onItemClick(View, int) with positions that also count the header
        // row.
        mAdapter.setOnItemClickListener(this);
        return mAdapter;
    }

    @Override
    protected void getContentAysnc(PageRequestParams pageReqParams) {
        BookListReqParams reqParams = (BookListReqParams) pageReqParams;
        // One cache entry per tab and period pair; for example, classs "d" with a spinner entry
        // that had no comma (types "") gives the key "rankingd".
        String cacheKey = "ranking" + reqParams.classs + reqParams.types;
        mPresenter.getBookListWithCache(pageReqParams, cacheKey);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // Stops a running refresh indicator once the page is no longer visible, so it is not
            // left spinning on a page the user has left.
            if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
                mSwipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    protected void updateViews() {
        initRequest();
    }

    @Override
    protected void initRecyclerView() {
        initHeaderView();
        super.initRecyclerView();
        // A transparent 19dp divider works only as spacing between book rows.
        mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(DisplayUtils.dip2px(getContext(), 19.0f))
                .color(getResources().getColor(R.color.transparent))
                .build());

        mEmptyLayout.setIconRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry restarts from page 1 with the current tab and period, and shows the
                // loading state until the presenter answers.
                showLoading(null);
                mRequestParams.page = 1;
                getContentAysnc(mRequestParams);
            }
        });
    }

    private void initHeaderView() {
        // mAdapter must already be set here, since the header is added to it; the header then
        // scrolls with the list as its first row.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_ranking_header_layout, null);
        mAdapter.addHeaderView(headerView);
        mRankingOne = headerView.findViewById(R.id.ranking_one);
        mRankingTwo = headerView.findViewById(R.id.ranking_two);
        mRankingTree = headerView.findViewById(R.id.ranking_tree);
        mSpinner = headerView.findViewById(R.id.spinner);
        mRankingTree.setOnClickListener(this);
        mRankingTwo.setOnClickListener(this);
        mRankingOne.setOnClickListener(this);
        mRankingOne.setSelected(true);       //默认第一选项被点击

        // 每项格式为 "显示文字,请求参数"
        String[] temp = getResources().getStringArray(R.array.ranking_choice);
        String[] rankingDesc = new String[temp.length];
        mRankingTimeParams =  new String[temp.length];
        // Entries are split at commas. An entry with no comma is shown whole and sends an empty
        // types value; any parts after the second are ignored.
        for (int i = 0; i < temp.length; i++) {
            String[] splits = temp[i].split(",");
            if(splits != null) {
                rankingDesc[i] = splits[0];
                if(splits.length>1)
                    mRankingTimeParams[i] = splits[1];
                else
                    mRankingTimeParams[i] = "";
            }
        }

        mSpinner.attachDataSource(Arrays.asList(rankingDesc)); //设置spinner中的内容
        // Choosing an entry goes to onItemClick(AdapterView, ...), which reloads from page 1.
        mSpinner.addOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ranking_one:
                // Tapping the already selected tab does nothing; otherwise the other two tabs are
                // deselected before the reload, keeping exactly one selected.
                if (!mRankingOne.isSelected()) {
                    mRankingOne.setSelected(true);
                    mRankingTwo.setSelected(false);
                    mRankingTree.setSelected(false);
                    mRankingParams = "d";
                    initRequest();
                }

                break;
            case R.id.ranking_two:
                if (!mRankingTwo.isSelected()) {
                    mRankingTwo.setSelected(true);
                    mRankingOne.setSelected(false);
                    mRankingTree.setSelected(false);
                    mRankingParams = "x";

                    initRequest();
                }
                break;

            case R.id.ranking_tree:
                if (!mRankingTree.isSelected()) {
                    mRankingTree.setSelected(true);
                    mRankingTwo.setSelected(false);
                    mRankingOne.setSelected(false);
                    mRankingParams = "s";


                    initRequest();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing compares against the previous position, so every item click this listener
        // receives triggers a reload.
        mCurPopupPos = position;
        initRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }

    private void initRequest() {
        // Back to page 1 because the filter changed.
        mRequestParams.page=1;
        ((BookListReqParams) mRequestParams).classs = mRankingParams;
        ((BookListReqParams) mRequestParams).types = mRankingTimeParams[mCurPopupPos];

        // The adapter gets the same params object, so it sees the current tab and period; this
        // step is skipped while no adapter exists yet.
        if (mAdapter != null)
            ((CommonBookAdapter) mAdapter).setShowRankParams((BookListReqParams) mRequestParams);

        // Requires initHeaderView to have filled mRankingTimeParams, since the line above indexes
        // it with mCurPopupPos.
        getContentAysnc(mRequestParams);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions count the header row, so they are shifted by getHeaderViewsCount; with one
        // header, position 1 maps to mList.get(0).
        BookDetailActivity.actionStart(getActivity(), mList.get(position-mAdapter.getHeaderViewsCount()).book_id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing: onPageStart here pairs with onPageEnd in onPause under the same class
        // name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
