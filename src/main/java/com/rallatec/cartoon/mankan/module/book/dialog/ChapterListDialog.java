/*
 * Shows a bottom sheet listing a book's chapters in a four-column grid, where the user can sort,
 * reload, page through and open them. init reads the saved reading position, sets up one reusable
 * request (book id, ascending order, 100 per page) and asks BookListPresenter for the first page.
 * The presenter answers through showContent or showError, which fill mList, advance
 * mRequestParams.page and switch between the list and the empty state. The adapter highlights the
 * chapter whose sortorder equals mCurChapterIndex, and a separate BookUtils call fills the chapter
 * total in the header.
 */
package com.rallatec.cartoon.mankan.module.book.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.divider.GridDivider;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRequestDataListener;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ManhuaChapterBean;
import com.rallatec.cartoon.mankan.module.book.bean.ReaderPageInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.ChapterListRequstParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import java.util.ArrayList;
import java.util.List;

public class ChapterListDialog extends Dialog implements IGenrialMvpView<BaseResult<List<ManhuaChapterBean>>> {
    private Activity mActivity;
    @InjectView(R.id.book_status)
    TextView mBookStatus;
    @InjectView(R.id.chapter_count)
    TextView mChapterCount;
    @InjectView(R.id.asc)
    TextView mAscTv;
    @InjectView(R.id.desc)
    TextView mDescTv;
    @InjectView(R.id.recyler_view)
    RecyclerView mRecylerView;
    @InjectView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    @InjectView(R.id.swiperefresh)
    SwipeRefreshLayout mSwipeRefresh;
    /**
     * Backing list shared with the adapter; showContent changes it and item clicks index into it,
     * so positions must match the adapter's rows.
     */
    List<ManhuaChapterBean> mList = new ArrayList<>();
    /**
     * One request object is reused for every load, so page and px persist between calls and each
     * restart must set page back to 1.
     */
    ChapterListRequstParams mRequestParams = new ChapterListRequstParams();
    ChapterListAdapter mAdapter;
    BookListPresenter mPresenter = new BookListPresenter();
    /**
     * sortorder of the chapter to highlight; it stays empty when no reading progress is saved.
     */
    String mCurChapterIndex = "";

    private String mBookId;

    /**
     * context is cast to Activity, so any other Context throws ClassCastException here.
     */
    public ChapterListDialog(@NonNull Context context, String bookId) {
        super(context, R.style.dialog_style);
        mActivity = (Activity) context;
        mBookId = bookId;
        init();
    }

    /**
     * ButterKnife.inject runs right after setContentView so the view fields are set before use.
     * The dialog is registered with the presenter before the first getChapterList call, so the
     * presenter has a view to answer to.
     */
    private void init() {
        setContentView(R.layout.dialog_chapterlist_layout);
        ButterKnife.inject(this);
        ReaderPageInfo pageInfo = SettingManager.getInstance().getCartoonReadProgress(mBookId);
        if (pageInfo != null) {
            mCurChapterIndex = pageInfo.chapterIndex;
        }

        mPresenter.setChapterListView(this);
        mEmptyLayout.hide();
        mRequestParams.book_id = mBookId;
        // px "1" is the order the asc button also selects; num asks for up to 100 chapters per
        // page.
        mRequestParams.px = "1";
        mRequestParams.num = 100;
        mAdapter = new ChapterListAdapter(getContext(), mList);
        // Pull-to-refresh and retry both restart at page 1, which makes showContent replace mList
        // instead of appending to it.
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRequestParams.page = 1;
                mPresenter.getChapterList(mRequestParams);
            }
        });
        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                mRequestParams.page = 1;
                mPresenter.getChapterList(mRequestParams);
            }
        });
        // Four columns; the divider uses the same column count with 14dp converted to pixels for
        // both gaps.
        RecyclerViewHelper.initRecyclerViewG(getContext(), mRecylerView, mAdapter, 4);
        mRecylerView.addItemDecoration(new GridDivider(DisplayUtils.dip2px(getContext(), 14), DisplayUtils.dip2px(getContext(), 14), 4));
        mPresenter.getChapterList(mRequestParams);
        // Load-more sends the current page unchanged, because showContent has already advanced it
        // past the last page received.
        mAdapter.setRequestDataListener(new OnRequestDataListener() {
            @Override
            public void onLoadMore() {
                mPresenter.getChapterList(mRequestParams);
            }
        });
        mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // 跳转漫画阅读页面
                CartoonReaderActivity.actionStart(getContext(), mBookId, mList.get(position).sortorder);
                mCurChapterIndex = mList.get(position).sortorder;
                mAdapter.notifyDataSetChanged();
                dismiss();
            }
        });
        // Runs independently of the chapter list and only fills the header; errors are ignored, so
        // the header keeps its layout text.
        BookUtils.getBookInfo(mBookId, new INetCommCallback<BookInfo>() {
            @Override
            public void onResponse(BookInfo bookInfo) {
                if (bookInfo == null || mChapterCount == null) {
                    return;
                }
                // For a count of "52" the text becomes 共52话.
                mChapterCount.setText("共" + bookInfo.count + "话");
                if (mBookStatus != null) {
                    mBookStatus.setText("<查看全集");
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * The sort buttons change px and reset page to 1 so the next showContent replaces the list.
     * book_status opens the detail page and closes the dialog.
     */
    @OnClick({R.id.book_status, R.id.asc, R.id.desc})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.book_status:
                BookDetailActivity.actionStart(mActivity, mBookId);
                dismiss();
                break;
            case R.id.asc:
                mRequestParams.px = "1";
                mRequestParams.page = 1;
                mPresenter.getChapterList(mRequestParams);
                break;
            case R.id.desc:
                mRequestParams.px = "0";
                mRequestParams.page = 1;
                mPresenter.getChapterList(mRequestParams);
                break;
        }
    }

    /**
     * Returns null when the activity is null or finishing, so callers must check the result. After
     * show() the window gets the full screen width, bottom gravity and the AnimBottom animation.
     */
    public static ChapterListDialog show(Activity activity, String bookId) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        ChapterListDialog dialog = new ChapterListDialog(activity, bookId);
        dialog.show();

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        params.width = DisplayUtils.getScreenWidth(activity);
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    @Override
    public void showLoading(String message) {

    }

    /**
     * Hides the empty layout, so an earlier error or no-data state disappears once loading ends.
     */
    @Override
    public void dismissLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    /**
     * Page 1 replaces mList; later pages append to it. If the requested page has reached
     * total_page, loading stops; otherwise the response's cur_page is incremented in place and
     * becomes the next page. Example with total_page 3: the reply for page 1 sets page to 2, the
     * reply for page 2 sets it to 3, and the reply for page 3 stops loading because 3 >= 3.
     */
    @Override
    public void showContent(BaseResult<List<ManhuaChapterBean>> result) {
        if (mRequestParams.page == 1) {
            // On page 1 an empty response clears the current list and shows the empty state.
            if (Utils.isEmptyList(result.result.data)) {
                mList.clear();
                // 3：无数据
                mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_NO_DATA);
                SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
                return;
            }
            mList.clear();
            // Turns load-more back on, which an earlier noMoreData may have switched off.
            mAdapter.setIsNoMoreData(false);
        }
        mList.addAll(result.result.data);
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        if (mRequestParams.page >= result.result.total_page) {
            mAdapter.noMoreData();
        } else {
            mRequestParams.page = ++result.result.cur_page;
        }
        mAdapter.notifyDataSetChanged();

        // The sort labels are coloured only after the data is handled. The active direction gets
        // the theme colour and the other one grey.
        if (mAscTv == null || mDescTv == null) {
            return;
        }

        if (mRequestParams.px.equals("1")) {
            mAscTv.setTextColor(getContext().getResources().getColor(R.color.theme));
            mDescTv.setTextColor(Color.parseColor("#cccccc"));
        } else {
            mAscTv.setTextColor(Color.parseColor("#cccccc"));
            mDescTv.setTextColor(getContext().getResources().getColor(R.color.theme));
        }
    }

    /**
     * Keeps an already loaded list on screen; only an empty list switches to the empty layout.
     */
    @Override
    public void showError(int errorCode, String msg) {
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        if (Utils.isEmptyList(mList)) {
            showEmptyByCode(errorCode);
        }
    }

    public void showEmptyByCode(int errorCode) {
        // 2：出错，3：无数据
        int status = EmptyLayout.STATUS_NO_NET;
        // Only -11282 maps to the no-data state. Every other status shows the error state.
        if (errorCode == Constants.ErrCode.NoData) {
            status = EmptyLayout.STATUS_NO_DATA;
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.setEmptyStatus(status);
        }
    }

    /**
     * Detaches this dialog from the presenter once its window goes away.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPresenter.detachView();
    }

    /**
     * Renders each chapter as a bordered text cell. It reads mCurChapterIndex from the dialog on
     * every bind, so notifyDataSetChanged is enough to move the highlight.
     */
    private class ChapterListAdapter extends BaseQuickAdapter<ManhuaChapterBean> {

        public ChapterListAdapter(Context context, List<ManhuaChapterBean> list) {
            super(context, list);
        }

        @Override
        protected int attachLayoutRes() {
            return R.layout.item_chapterlist_layout;
        }

        @Override
        protected void convert(BaseViewHolder holder, ManhuaChapterBean chapterBean, int position) {
            SuperTextView superTextView = holder.getView(R.id.chapter);
            // Matching is by the sortorder string, the same value passed to the reader on click.
            if (mCurChapterIndex.equals(chapterBean.sortorder)) {
                superTextView.setTextColor(ChapterListDialog.this.getContext().getResources().getColor(R.color.theme));
                superTextView.setStrokeColor(ChapterListDialog.this.getContext().getResources().getColor(R.color.theme));
            } else {
                superTextView.setTextColor(Color.parseColor("#999999"));
                superTextView.setStrokeColor(Color.parseColor("#cccccc"));
            }
            superTextView.setText(chapterBean.ch_title);
        }
    }
}
