/*
 * Shows the user's comic shelf as a three-column grid and keeps it in step with the server, the
 * local caches and the parent shelf screen. ShelfPresenter loads the books and reports back
 * through showContent or showError. EventBus events add, delete or un-flag books and react to
 * logout, account binding and sign-in. A parent ShelfFragment drives edit mode through
 * notifyDelEvent and delAction, and this fragment reports selection changes back through
 * modifyBottomBar. A sign-in banner appears while the new-function flag is set or while the
 * logged-in user has not signed in that day.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dl7.recycler.divider.GridDivider;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.dl7.recycler.listener.OnRecyclerViewItemLongClickListener;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.WrapBookInfos;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.presenter.ShelfPresenter;
import com.rallatec.cartoon.mankan.module.book.presenter.ShelfView;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.home.adapter.ManhuaShelfAdapter;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.login.event.LogoutEvent;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;
import com.rallatec.cartoon.mankan.module.signin.MyGuide;
import com.rallatec.cartoon.mankan.module.signin.event.SignInEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectFragment extends BaseFragment implements IShelfDelListener, ShelfView
        , OnRecyclerViewItemClickListener, OnRecyclerViewItemLongClickListener {
    @InjectView(R.id.recyler_view)
    RecyclerView mRecylerView;
    @InjectView(R.id.loading_layout)
    EmptyLayout mEmptyLayout;
    @InjectView(R.id.refresh_layout)
    SwipeRefreshLayout mSwipeRefresh;
    @InjectView(R.id.layout_sign)
    ConstraintLayout mLayoutSign;
    @InjectView(R.id.layout_sign_in)
    FrameLayout mLayoutSignIn;
    /**
     * The adapter is built around this same list object, so the code edits it in place with clear,
     * add and remove; assigning a new list would leave the adapter showing the old one.
     */
    List<BookInfo> mList = new ArrayList<>();
    ManhuaShelfAdapter mAdapter;
    /**
     * Created with the fragment. initView attaches this fragment as its view, and onDestroyView
     * detaches it.
     */
    ShelfPresenter mPresenter = new ShelfPresenter();
    @InjectView(R.id.tv_sign_in)
    SuperTextView mTvSignIn;
    MyGuide myGuide;

    /**
     * Request code for the login screen. onActivityResult matches it to open the punch-in screen
     * after a successful login.
     */
    public static final int LOGIN_REQ_CODE = 1;

    /**
     * Preference key in the "config" store. It is read with a default of true, and it is also
     * handed to MyGuide together with the tip layout.
     */
    private static final String NEW_FUNCTION_SIGN_IN = "new_fun_collect_sign_in";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView. The handlers touch view fields, and
        // onActivityCreated runs after onCreateView has injected them.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_collect, container, false);
        // Injection must come before initView, which immediately uses mRecylerView, mEmptyLayout
        // and mSwipeRefresh.
        ButterKnife.inject(this, view);
        initView();
        return view;
    }

    private void newFunctionSignIn() {
        // If the key has never been written, the default of true shows the banner and the layout
        // tip.
        boolean isNewFun = StorageUtils.getPreference(mContext, "config", NEW_FUNCTION_SIGN_IN, true);
        if (isNewFun) {
            mLayoutSignIn.setVisibility(View.VISIBLE);
            showTips();
        }
    }

    private void showTips() {
        // Waiting for a global layout pass lets the guide work with the banner and sign layout
        // once they have been laid out. The listener removes itself on the first pass, so each
        // showTips call creates one guide.
        mLayoutSignIn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Above API 16 the newer removal method is used; at 16 and below the deprecated
                // name is called.
                if (Build.VERSION.SDK_INT > 16) {
                    mLayoutSignIn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mLayoutSignIn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                myGuide = new MyGuide(mContext, R.layout.layout_tips_collect, NEW_FUNCTION_SIGN_IN);
                View[] views = {mLayoutSign, mLayoutSignIn};
                myGuide.showGuide(views, 1, 0, 0);
            }
        });
    }

    private void refreshSignIn() {
        UserUtils.getUserInfo(UserUtils.getUserId(), false, new INetCommCallback<UserBean>() {
            @Override
            public void onResponse(UserBean userBean) {
                if (userBean != null) {
                    // The response may arrive after onDestroyView, where reset has nulled
                    // mLayoutSignIn, so the banner is only touched while it still exists.
                    if (mLayoutSignIn != null) {
                        // is_sign 0 shows the banner. Otherwise the user has signed in: while the
                        // flag is still true the banner stays and its text changes to "signed in
                        // today", and once the flag is false the banner is hidden.
                        if (userBean.is_sign == 0) {
                            mLayoutSignIn.setVisibility(View.VISIBLE);
                        } else {
                            boolean isNewFun = StorageUtils.getPreference(mContext, "config", NEW_FUNCTION_SIGN_IN, true);
                            if (isNewFun) {
                                mTvSignIn.setText("今日已签到");
                            } else {
                                mLayoutSignIn.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int errCode, String errDesc) {
            }
        });
    }

    private void initPageRequest() {
        // The shelf is reloaded on every call, but sign-in status is fetched only for a logged-in
        // user.
        mPresenter.getShelfBooks();
        if (UserUtils.isLogin()) {
            refreshSignIn();
        }
    }

    private void notifyShelfFragment() {
        // The parent is told only when it is an added ShelfFragment. It receives the whole list,
        // including each book's is_selected flag.
        if (getParentFragment() != null && getParentFragment().isAdded()) {
            if (getParentFragment() instanceof ShelfFragment) {
                ((ShelfFragment) getParentFragment()).modifyBottomBar(mList);
            }
        }
    }

    private void initView() {
        mPresenter.setShelfView(this);
        final int padding = DisplayUtils.dip2px(getContext(), 15);
        // The extra 5 is added after the dp conversion, so the bottom padding is 15dp plus 5
        // pixels.
        mRecylerView.setPadding(padding, padding, padding, padding + 5);

        mAdapter = new ManhuaShelfAdapter(getActivity(), mList);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemLongClickListener(this);
        // The grid has 3 columns, and the divider below uses 15dp spacing in both directions for
        // the same 3 columns.
        RecyclerViewHelper.initRecyclerViewG(getActivity(), mRecylerView, mAdapter, 3);
        mRecylerView.addItemDecoration(new GridDivider(DisplayUtils.dip2px(getContext(), 15), DisplayUtils.dip2px(getContext(), 15), 3, false));
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                CollectFragment.this.initPageRequest();
            }
        });
        // Tapping the icon only navigates in the no-data state; in the loading or error states the
        // tap does nothing.
        mEmptyLayout.setIconRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                // empty shelf: go to the comic tab of the main page
                if (mEmptyLayout.getStatus() == EmptyLayout.STATUS_NO_DATA) {
                    AppMainActivity.actionStart(getActivity(), AppMainActivity.TAB_HOME, 1);
                }
            }
        });

    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // Each time BaseFragment asks for updated views, the shelf is reloaded and the banner
        // check runs.
        initPageRequest();
        newFunctionSignIn();
    }

    @Override
    public void notifyDelEvent(int tabPos, boolean isEditable, boolean isSelectAll) {
        // Pull-to-refresh is turned off during editing so a reload cannot replace mList while
        // books are being selected.
        mAdapter.setEditable(isEditable, isSelectAll);
        mSwipeRefresh.setEnabled(!isEditable);
        notifyShelfFragment();
    }

    @Override
    public void delAction(int tabPos, boolean isSelectAll) {
        // Builds a comma-joined list of selected ids. For example, selected ids 12 and 40 give
        // "12,40,", and the substring below trims it to "12,40" before the request.
        String books = "";
        BookInfo bookInfo;
        for (int i = 0; i < mList.size(); i++) {
            bookInfo = mList.get(i);
            if (bookInfo.is_selected) {
                books += bookInfo.book_id + ",";
            }
        }
        // With nothing selected, the method returns without showing a dialog or calling the
        // server.
        if (TextUtils.isEmpty(books)) {
            return;
        }
        // The dialog is closed by ShelfEvent code 3 on success or code 11 on failure.
        showLoadingDialog("正在删除中");
        mPresenter.deleteShelfBook(books.substring(0, books.length() - 1));
    }

    @Override
    public boolean isAddedToActivity() {
        return isAdded();
    }


    @Override
    public void refresh() {
        // setShelfView runs before the adapter is created in initView, so mAdapter may still be
        // null here.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are released first, then events stop arriving, then the presenter stops calling
        // back, and finally SettingManager's collect data is cleared.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
        SettingManager.getInstance().clearCollect();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShelfEvent(ShelfEvent event) {
        switch (event.code) {
            // Code 9 carries a book to insert at the top of the shelf.
            case 9:
                // 添加到书架
                BookInfo addBook = (BookInfo) event.obj;
                showAddToShelf(addBook);
                break;
            case 3:
                // Code 3 carries the ids the server deleted; they are removed locally before the
                // dialog closes.
                List<String> delIds = (List<String>) event.obj;
                processDelBooks(delIds);
                dismissLoadingDialog();
                break;
            case 11:
                ToastUtil.showMessage(Xutils.getContext(), "删除失败");
                dismissLoadingDialog();
                break;
            // Code 13 clears the update flag on the first book with a matching id whose flag is
            // still set, then refreshes the grid.
            case 13:
                BookInfo bookInfo = (BookInfo) event.obj;
                if (bookInfo != null) {
                    for (BookInfo localBook : mList) {
                        if (localBook.book_id.equals(bookInfo.book_id)
                                && localBook.is_updated) {
                            // 隐藏更新图标
                            localBook.is_updated = false;
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLogoutEvent(LogoutEvent event) {
        // The list is cleared only while the fragment is attached and has its adapter. The banner
        // is hidden in every case.
        if (isAdded() && getActivity() != null && mAdapter != null) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
            // Status 3 with an empty list puts the empty layout into its no-data state.
            showError(3, "");
            SettingManager.getInstance().clearCollect();
        }
        mLayoutSignIn.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        // A non-zero code reloads the shelf and the sign-in status.
        if (event.code != 0) {
            mPresenter.getShelfBooks();
            refreshSignIn();
        }
    }

    @Override
    public void showLoading(String str) {
        if (mEmptyLayout != null) mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_LOADING);
    }

    @Override
    public void dismissLoading() {
        mEmptyLayout.hide();
    }

    @Override
    public void showContent(WrapBookInfos bookInfos) {
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        // A null result leaves mList untouched, while an empty one clears it. showError then changes
        // the screen only if the list is empty.
        if (bookInfos != null && !Utils.isEmptyList(bookInfos.bookInfos)) {
            mList.clear();
            if (mEmptyLayout != null) mEmptyLayout.hide();
            mList.addAll(bookInfos.bookInfos);
            mAdapter.setIsNoMoreData(false);
            mAdapter.notifyDataSetChanged();
            // Each successful load is persisted through SettingManager, so the saved copy matches
            // what the grid shows.
            SettingManager.getInstance().saveShelfInfos(mList);
        } else {
            if (bookInfos != null) {
                mList.clear();
                mAdapter.notifyDataSetChanged();
                SettingManager.getInstance().saveShelfInfos(mList);
            }
            showError(3, "");
        }
    }

    @Override
    public void showError(int status, String msg) {
        // Nothing changes while books are listed, so a failed refresh keeps the existing shelf
        // visible.
        if (mEmptyLayout != null && Utils.isEmptyList(mList)) {
            int emptyStatus = 2;
            // A status of -1 keeps empty state 2. Any other status, such as 3 from showContent,
            // uses state 3 with the shelf no-data icon and message.
            if (status != -1) {
                emptyStatus = 3;
                mEmptyLayout.setErrorNoDataIcon(R.mipmap.ic_shelf_no_data);
                mEmptyLayout.setEmptyNoDataMessage("书架空空如也,点击图片就可以看漫画哦。");
            }
            mEmptyLayout.setEmptyStatus(emptyStatus);
            SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mAdapter);
        }
    }

    public void showAddToShelf(BookInfo addBook) {
        if (addBook != null) {
            // Inserting at index 0 places the new book first. The list is then saved to settings
            // and to the disk cache under the presenter's shelf key.
            mList.add(0, addBook);
            mAdapter.notifyDataSetChanged();
            SettingManager.getInstance().saveShelfInfos(mList);
            DiskLruCacheUtils.put(ShelfPresenter.getShelfKey(), mList, true);
            mEmptyLayout.hide();
        }
    }


    public void processDelBooks(List<String> delIds) {
        if (!Utils.isEmptyList(delIds)) {
            for (String id : delIds) {
                // Each id removes at most one book, the last match found scanning backwards. For
                // example, [A,B,C] with ids [B] removes index 1 and leaves [A,C].
                for (int i = mList.size() - 1; i >= 0; i--) {
                    if (mList.get(i).book_id.equals(id)) {
                        mList.remove(i);
                        break;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            // If the deletion empties the list, the no-data state is shown.
            if (Utils.isEmptyList(mList)) {
                showError(3, null);
            }
            SettingManager.getInstance().saveShelfInfos(mList);
            DiskLruCacheUtils.put(ShelfPresenter.getShelfKey(), mList, true);
            // After a deletion, the parent's edit handling runs again, but only when an added
            // ShelfFragment parent is in edit mode.
            if (getParentFragment() instanceof ShelfFragment && getParentFragment().isAdded()) {
                if (((ShelfFragment) getParentFragment()).isEditMode()) {
                    ((ShelfFragment) getParentFragment()).processEditableEvent();
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (mAdapter.isEditable()) {
            // The position counts header views, so the header count is subtracted to index mList.
            // With one header, position 3 maps to mList index 2.
            mList.get(position - mAdapter.getHeaderViewsCount()).is_selected = !mList.get(position - mAdapter.getHeaderViewsCount()).is_selected;
            mAdapter.notifyDataSetChanged();
            notifyShelfFragment();
        } else {
//             漫画
            CartoonReaderActivity.actionStart(getActivity(), mList.get(position - mAdapter.getHeaderViewsCount()).book_id);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // A long press starts editing through the parent only when not already editing and when
        // the parent is an added ShelfFragment. Returning true consumes the press.
        if (!mAdapter.isEditable()) {
            if (getParentFragment() instanceof ShelfFragment && getParentFragment().isAdded()) {
                ((ShelfFragment) getParentFragment()).processEditableEvent();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_REQ_CODE:
                // The punch-in screen opens only when the login started from the banner returns
                // OK.
                if (resultCode == Activity.RESULT_OK) {
                    PunchInActivity.Companion.start(mContext, false);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSignInEvent(SignInEvent event) {
        if (event != null) {
            // Any non-null sign-in event hides the banner.
            mLayoutSignIn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is keyed by the class's simple name, and onPause closes the same page
        // name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @OnClick({R.id.layout_sign_in})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_sign_in:
                // Without a login, the login screen opens for a result with LOGIN_REQ_CODE, and
                // onActivityResult continues to punch-in from there.
                if (!UserUtils.isLogin()) {
                    LoginActivity.actionStartForResult(this, LOGIN_REQ_CODE);
                } else {
                    PunchInActivity.Companion.start(mContext, false);
                }
                break;
        }
    }
}
