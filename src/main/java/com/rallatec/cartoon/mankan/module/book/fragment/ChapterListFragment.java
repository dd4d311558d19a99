/*
 * Shows a book's chapter list page by page in a RecyclerView with a header holding the chapter
 * total and two sort buttons. The book id is read from the hosting activity's intent. It is stored
 * in one shared mRequestParams object that every request reuses. Initial load, load-more, refresh
 * and sort clicks all call the presenter's getChapterList with that object, and the presenter
 * answers through showContent or showError. showContent uses the page number to choose between
 * replacing and appending rows, then advances the page for the next load-more. onCreateView
 * attaches the views, presenter and EventBus, and onDestroyView detaches all three.
 */
package com.rallatec.cartoon.mankan.module.book.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.adapter.ChapterListAdapter;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ManhuaChapterBean;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.ChapterListRequstParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:漫画章节列表页面
 */
public class ChapterListFragment extends BaseFragment implements View.OnClickListener,IGenrialMvpView<BaseResult<List<ManhuaChapterBean>>> ,OnRecyclerViewItemClickListener{

    /**
     * Filled by ButterKnife.inject in onCreateView and set to null by ButterKnife.reset in
     * onDestroyView.
     */
    @InjectView(R.id.id_stickynavlayout_innerscrollview)
    RecyclerView mRecylerView;

    ChapterListAdapter mAdapter;
    /**
     * Handed to the adapter in init; showContent clears and appends to this list and then calls
     * notifyDataSetChanged.
     */
    List<ManhuaChapterBean> mList = new ArrayList<>();
    /**
     * Mutable request state: px selects the sort order, page is advanced by showContent, and it is
     * reset to 1 by refresh and the sort buttons.
     */
    ChapterListRequstParams mRequestParams = new ChapterListRequstParams();
    /**
     * 漫画id
     */
    String mBookId;

    TextView mTotalChapterCount, mDescTv, mAscTv;

    BookInfo mBookInfo;

    BookListPresenter mPresenter;
    /**
     * The presenter is created here so it already exists when onCreateView attaches this fragment
     * as its chapter-list view.
     */
    public ChapterListFragment() {
        mPresenter = new BookListPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity's intent must carry a "book_id" extra; without it, requests go out
        // with a null book id.
        mBookId = getActivity().getIntent().getStringExtra("book_id");
        mRequestParams.book_id = mBookId;
        mRequestParams.px = "1";//升序
        mRequestParams.num = 100;//一次请求100条记录
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_detail_layout, container, false);
        ButterKnife.inject(this, view);
        // The view must be attached before init issues the first request, or the presenter has
        // nowhere to deliver the result.
        mPresenter.setChapterListView(this);
        // Registration happens each time the view is created and is paired with the unregister in
        // onDestroyView.
        EventBus.getDefault().register(this);
        init();
        return view;
    }

    private void init() {
        mAdapter = new ChapterListAdapter(getActivity(), mList);

        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecylerView, false, mAdapter);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_chapterlist_header_layout, null);
        // The header takes adapter positions before the chapters, which is why onItemClick
        // subtracts the header count.
        mAdapter.addHeaderView(header);
        mAdapter.setOnItemClickListener(this);
        mRecylerView.setPadding(0, 0, 0, DisplayUtils.dip2px(mContext, 62));
        mTotalChapterCount = header.findViewById(R.id.total_num);
        // Covers setBookInfo being called before the view existed; setBookInfo itself covers the
        // later case.
        if (mBookInfo != null) {
            mTotalChapterCount.setText("全部共" + mBookInfo.count + "话");
        }
        mDescTv = header.findViewById(R.id.desc);
        mAscTv = header.findViewById(R.id.asc);
        mDescTv.setOnClickListener(this);
        mAscTv.setOnClickListener(this);
        mPresenter.getChapterList(mRequestParams);
        mAdapter.setRequestDataListener(new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                // Reuses the same params, whose page showContent has already advanced to the next
                // page.
                mPresenter.getChapterList(mRequestParams);
            }
        });
    }

    /**
     * The header text can only be set once init has created mTotalChapterCount; otherwise the
     * value is kept and init applies it.
     */
    public void setBookInfo(BookInfo bookInfo) {
        this.mBookInfo = bookInfo;
        if (mBookInfo != null && mTotalChapterCount != null) {
            mTotalChapterCount.setText("全部共" + mBookInfo.count + "话");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShelfEvent(ShelfEvent event) {
        // Only code 13 is handled, and it just redraws the current rows without fetching again.
        switch (event.code) {
            case 13:
                if (null != mAdapter)
                    mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.asc:
                // Tapping the sort that is already active does nothing; switching restarts at page
                // 1, so showContent replaces the list instead of appending to it.
                if (!mRequestParams.px.equals("1")) {
                    showLoadingDialog("正在加载中");
                    mRequestParams.px = "1";
                    mRequestParams.page = 1;
                    mPresenter.getChapterList(mRequestParams);
                }
                break;
            case R.id.desc:
                if (!mRequestParams.px.equals("0")) {
                    showLoadingDialog("正在加载中");
                    mRequestParams.page = 1;
                    mRequestParams.px = "0";
                    mPresenter.getChapterList(mRequestParams);
                }
                break;
        }
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showContent(BaseResult<List<ManhuaChapterBean>> result) {
        // Responses that arrive after the fragment has left its activity are ignored.
        if(null != getActivity()) {
            dismissLoadingDialog();
            if (getActivity() instanceof BookDetailActivity && !getActivity().isFinishing()) {
                ((BookDetailActivity) getActivity()).refreshCompleted();
            }
            // Page 1 means a fresh load. An empty result while nothing is shown leaves the list as
            // it is. Otherwise the list is cleared and the no-more-data flag is reset before the
            // new rows are added.
            if (mRequestParams.page == 1) {
                if (Utils.isEmptyList(result.result.data) && mList.size() <= 0) {
                    SwipeRefreshHelper.swipeRefreshCompleted(null, mAdapter);
                    return;
                }
                mList.clear();
                mAdapter.setIsNoMoreData(false);
            }
            mList.addAll(result.result.data);
            SwipeRefreshHelper.swipeRefreshCompleted(null, mAdapter);
            // Example: with total_page 3, a reply for page 1 whose cur_page is 1 sets page to 2,
            // and then 3. The reply for page 3 satisfies 3 >= 3, so noMoreData is set. Note that
            // the pre-increment also changes cur_page on the result object.
            if (mRequestParams.page >= result.result.total_page) {
                mAdapter.noMoreData();
            } else {
                mRequestParams.page = ++result.result.cur_page;
            }
            mAdapter.notifyDataSetChanged();
            // Highlights whichever sort button matches the px value that was just loaded.
            if (null != mAscTv && mDescTv != null) {
                if (mRequestParams.px.equals("1")) { // 升序
                    mAscTv.setTextColor(getResources().getColor(R.color.theme));
                    mDescTv.setTextColor(Color.parseColor("#cccccc"));
                } else {
                    mAscTv.setTextColor(Color.parseColor("#cccccc"));
                    mDescTv.setTextColor(getResources().getColor(R.color.theme));
                }
            }
        }
    }

    @Override
    public void showError(int errorCode, String msg) {
        if(null != getActivity()) {
            dismissLoadingDialog();
            if (getActivity() != null && getActivity() instanceof BookDetailActivity && !getActivity().isFinishing()) {
                ((BookDetailActivity) getActivity()).refreshCompleted();
            }
            // A toast appears only when there are no rows to show; a failed load-more with rows
            // already shown stays silent.
            if (Utils.isEmptyList(mList)) {
                ToastUtil.showMessage(Xutils.getContext(), "加载章节信息失败");
            }
        }
    }

    @Override
    public void onItemClick(View view, int i) {
        // Converts the adapter position into an index in mList.
        i -= mAdapter.getHeaderViewsCount();
        CartoonReaderActivity.actionStart(getActivity(), mList.get(i).book_id, mList.get(i).sortorder);
    }

    public void refresh()
    {
        // The page 1 branch in showContent then replaces the rows rather than appending to them.
        mRequestParams.page = 1;
        mPresenter.getChapterList(mRequestParams);
    }

}
