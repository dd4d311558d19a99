/*
 * Shows the signed-in user's recent reading list inside the shelf screen. It fetches pages through
 * HistoryPresenter and keeps the rows in the inherited mList. It reacts to shelf, logout and bind
 * events posted on EventBus. In edit mode, taps toggle each book's is_selected flag, and delAction
 * sends the selected ids for deletion. The removal itself happens only later, when a shelf event
 * with code 4 brings back the deleted ids. The parent ShelfFragment, when present and added, is
 * told about edit-mode and selection changes so it can update its bottom bar.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRecyclerViewItemLongClickListener;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.presenter.HistoryPresenter;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.home.adapter.ManhuaHistoryAdapter;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.login.event.LogoutEvent;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 最近阅读列表
 */
public class HistoryFragment extends BaseListFragment<BookInfo> implements IShelfDelListener,
        OnRecyclerViewItemClickListener, OnRecyclerViewItemLongClickListener {
    /**
     * Created with the fragment; onCreate attaches this fragment as its view and onDestroy
     * detaches it.
     */
    HistoryPresenter mPresenter = new HistoryPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter view and the EventBus registration are paired with detachView and
        // unregister in onDestroy, so events stop reaching a destroyed fragment.
        mPresenter.setHistoryView(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // Loads using the current mRequestParams, so whatever page and user_id were last set are
        // reused.
        getContentAysnc(mRequestParams);
        mEmptyLayout.setIconRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                // Only the no-data state turns the retry icon into a shortcut to the home tab; in
                // any other state the tap does nothing here.
                if (mEmptyLayout.getStatus() == EmptyLayout.STATUS_NO_DATA) {
                    AppMainActivity.actionStart(getActivity(), AppMainActivity.TAB_HOME, 1);
                }
            }
        });
    }

    @Override
    protected void initRecyclerView() {
        int padding = DisplayUtils.dip2px(mContext, 15);
        // Sets 15dp of left and right padding before the base setup runs.
        mRecylerView.setPadding(padding, 0, padding, 0);
        super.initRecyclerView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShelfEvent(ShelfEvent event) {
        switch (event.code) {
            // Code 4 carries the list of deleted book ids in event.obj; the loading dialog shown
            // by delAction is closed once the rows are removed.
            case 4:
                List<String> ids = (List<String>) event.obj;
                processDelBooks(ids);
                dismissLoadingDialog();
                break;
            case 12:
                dismissLoadingDialog();
                break;
            // Code 13 reloads the list from the first page.
            case 13:
                mRequestParams.page = 1;
                updateViews();
                break;
        }
    }

    public void processDelBooks(List<String> ids) {
        for (String id : ids) {
            // Scans from the end and stops at the first match, so each id in ids removes at most
            // one row, even when several rows share that book_id.
            for (int i = mList.size() - 1; i >= 0; i--) {
                if (mList.get(i).book_id.equals(id)) {
                    mList.remove(i);
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        if (getParentFragment() instanceof ShelfFragment && getParentFragment().isAdded()) {
            ShelfFragment fgt = ((ShelfFragment) getParentFragment());
            fgt.processEditableEvent();
        }
        // Once the last row is gone, the no-data layout replaces the empty list.
        if (Utils.isEmptyList(mList)) {
            showEmptyByCode(Constants.ErrCode.NoData);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected BaseQuickAdapter provideAdapter() {
        mAdapter = new ManhuaHistoryAdapter(getActivity(), mList);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        return mAdapter;
    }

    @Override
    protected void getContentAysnc(PageRequestParams params) {
        mPresenter.getHistoryList(params);
    }

    @Override
    public void notifyDelEvent(int tabPos, boolean isEditable, boolean isAll) {
        ((ManhuaHistoryAdapter)mAdapter).setEditable(isEditable, isAll);
        // Pull-to-refresh is turned off while rows are selectable, so a reload cannot run in the
        // middle of a selection.
        mSwipeRefresh.setEnabled(!isEditable);
        notifyShelfFragment();
    }

    @Override
    public void delAction(int tabPos, boolean isSelectAll) {
        // Builds a comma-separated id string: selected ids 7 and 9 give "7,9,", and the trailing
        // comma is cut off to send "7,9". If nothing is selected, no dialog is shown and no
        // request is made.
        String bookIds = "";
        for (int i = 0; i < mList.size(); i++) {
            BookInfo book = mList.get(i);
            if (book.is_selected) {
                bookIds += book.book_id + ",";
            }
        }
        if (!TextUtils.isEmpty(bookIds)) {
            showLoadingDialog("正在删除中");
            mPresenter.deleteRecentBook(bookIds.substring(0, bookIds.length() - 1));
        }
    }

    @Override
    public boolean isAddedToActivity() {
        return isAdded();
    }

    @Override
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getNoDataResId() {
        return R.mipmap.ic_shelf_no_data;
    }

    @Override
    protected CharSequence getNoDataMsg() {
        return "书架空空如也,点击图片就可以看漫画哦。";
    }

    @Override
    public void onItemClick(View view, int i) {
        if (((ManhuaHistoryAdapter)mAdapter).isEditable()) {
            // The adapter position counts header views, so they are subtracted to get the mList
            // index; with one header, position 3 maps to mList index 2.
            mList.get(i - mAdapter.getHeaderViewsCount()).is_selected =
                    !mList.get(i - mAdapter.getHeaderViewsCount()).is_selected;
            mAdapter.notifyDataSetChanged();
            notifyShelfFragment();
        } else {
            CartoonReaderActivity.actionStart(getActivity(), mList.get(i - mAdapter.getHeaderViewsCount()).book_id);
        }
    }

    private void notifyShelfFragment() {
        if (getParentFragment() != null && getParentFragment().isAdded()) {
            if (getParentFragment() instanceof ShelfFragment) {
                ShelfFragment fgt = (ShelfFragment)getParentFragment();
                // Passes the whole list so the parent can read each book's is_selected flag.
                fgt.modifyBottomBar(mList);
            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, int i) {
        if (!((ManhuaHistoryAdapter)mAdapter).isEditable()) {
            // A long press outside edit mode asks the parent to switch into it and consumes the
            // press. Inside edit mode, or without an added ShelfFragment parent, it returns false.
            if (getParentFragment() instanceof ShelfFragment && getParentFragment().isAdded()) {
                ShelfFragment fgt = (ShelfFragment)getParentFragment();
                fgt.processEditableEvent();
                return true;
            }
        }
        return false;
    }

    /**
     * 登出成功后立即清空
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLogoutEvent(LogoutEvent event) {
        // user_id is cleared even if the view is gone. The visible list is emptied only when the
        // fragment is attached and its adapter exists.
        mRequestParams.user_id = "";
        if (isAdded() && getActivity() != null) {
            if (mAdapter != null) {
                mList.clear();
                mAdapter.notifyDataSetChanged();
                showError(Constants.ErrCode.NoData, "");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        // A non-zero code reloads from page 1 with the current user id. It calls the presenter
        // directly, so the retry listener is not set again.
        if (event.code != 0) {
            mRequestParams.page = 1;
            mRequestParams.user_id = UserUtils.getUserId();
            mPresenter.getHistoryList(mRequestParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause form a pair for each visible period of the
        // page.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
