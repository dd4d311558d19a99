/*
 * Hosts the bookshelf screen: a title bar, a two-tab pager of CollectFragment and HistoryFragment,
 * and a bottom bar for deleting books. mTabList holds the same two children as IShelfDelListener,
 * indexed by tab position. Every edit action goes only to the child at the current tab, and only
 * while that child is added. processEditableEvent toggles mIsEditMode and, while editing, locks
 * paging and tab clicks. Children report their selection back through modifyBottomBar, and a
 * ShelfEvent with code 13 asks every added child to refresh.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.EnableViewPager;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.home.activity.SearchActivity;
import com.rallatec.cartoon.mankan.module.home.adapter.HomeFragmentAdapter;
import com.rallatec.cartoon.mankan.module.home.utils.HomeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书架 fragment
 */
public class ShelfFragment extends BaseFragment implements IBackInterface {
    public static final int TAB_COLLECT_POS = 0;// 列表中 收藏位置
    public static final int TAB_HISTORY_POS = 1;// 列表中 历史位置
    @InjectView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @InjectView(R.id.head_del)
    ImageView mHeadDel;// 删除事件切换
    @InjectView(R.id.title)
    FrameLayout mTitle;
    @InjectView(R.id.pager)
    EnableViewPager mPager;
    @InjectView(R.id.select_all)
    TextView mSelectAll;
    @InjectView(R.id.del)
    TextView mDel;
    @InjectView(R.id.manager_container)
    View mManager;

    boolean mIsEditMode;// 是否为编辑模式

    /**
     * Index 0 must stay the CollectFragment because onBackPressed casts that entry; the order
     * matches TAB_COLLECT_POS and TAB_HISTORY_POS.
     */
    List<IShelfDelListener> mTabList;// 子界面

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and again in onCreateView after a view rebuild, since onDestroyView
        // unregisters while the fragment itself may live on.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shelf_layout, container, false);
        ButterKnife.inject(this, view);
        initView();
        // The check stops the first view creation from registering a second time, which EventBus
        // refuses.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets AppMainActivity route back presses here through IBackInterface.
        if (getActivity() instanceof AppMainActivity) {
            ((AppMainActivity) getActivity()).setBackInterface(this);
        }
    }

    private void initView() {
        // Moving the title down by the status bar height keeps it clear of the status bar; the
        // cast assumes mTitle sits in a LinearLayout.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
        params.topMargin = statusBarHeight;
        mTitle.setLayoutParams(params);
        // The shelf_items titles label the tabs in the same order as fragmentList.
        String[] titles = getResources().getStringArray(R.array.shelf_items);

        mTabList = new ArrayList<>();
        CollectFragment collectFragment = new CollectFragment();// 收藏
        HistoryFragment historyFragment = new HistoryFragment();// 历史
        List<Fragment> fragmentList = new ArrayList<>();
        mTabList.add(collectFragment);
        mTabList.add(historyFragment);
        fragmentList.add(collectFragment);
        fragmentList.add(historyFragment);

        // 用来把 fragments pager适配器添加到 viewpager内
        HomeFragmentAdapter mSecAdapter = new HomeFragmentAdapter(getChildFragmentManager());
        // The adapter is attached before setItems, and the tab layout is bound only afterwards,
        // once the pages and titles exist.
        mPager.setAdapter(mSecAdapter);
        mSecAdapter.setItems(fragmentList, titles);
        // 设置viewpager与tab的关联
        mTabLayout.setViewPager(mPager, titles);
        // 设置当前tab
        HomeUtils.parseArgument(this, mTabLayout);
    }

    @OnClick({R.id.head_del, R.id.select_all, R.id.del, R.id.head_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_del:
                processEditableEvent();
                break;
            case R.id.select_all:
                // Flips the select-all state and label, then passes the tab index, the edit flag
                // and the new selected state to the current child.
                mSelectAll.setSelected(!mSelectAll.isSelected());
                if (mSelectAll.isSelected()) {
                    mSelectAll.setText("取消全选");
                } else {
                    mSelectAll.setText("全选");
                }
                // A child that is not added is skipped and receives no event.
                if (mTabList.get(mTabLayout.getCurrentTab()).isAddedToActivity()) {
                    mTabList.get(mTabLayout.getCurrentTab()).notifyDelEvent(mTabLayout.getCurrentTab(), mIsEditMode, mSelectAll.isSelected());
                }
                break;
            case R.id.del:
                processDel();
                break;
            case R.id.head_search:
                SearchActivity.actionStart(getActivity());
                break;
        }
    }

    /**
     * 编辑事件切换
     */
    public void processEditableEvent() {
        // Entering edit mode shows the delete bar with an animation and disables swiping and tab
        // clicks, so the tab cannot change during an edit. It then tells the current child that
        // edit mode is on with nothing selected.
        if (!mIsEditMode) {
            mHeadDel.setImageResource(R.mipmap.ic_head_del_action);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_in);
            mManager.startAnimation(animation);
            DisplayUtils.visible(mManager);
            mPager.setScroll(false);
            if (mTabList.get(mTabLayout.getCurrentTab()).isAddedToActivity()) {
                mTabList.get(mTabLayout.getCurrentTab()).notifyDelEvent(mTabLayout.getCurrentTab(), true, false);
            }
            mIsEditMode = true;
            mTabLayout.setTabClickable(false);
        } else {
            mTabLayout.setTabClickable(true);
            mPager.setScroll(true);
            mHeadDel.setImageResource(R.mipmap.ic_head_del);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_out);
            mManager.startAnimation(animation);
            DisplayUtils.gone(mManager);
            mIsEditMode = false;
            mSelectAll.setSelected(false);
            mSelectAll.setText("全选");
            if (mTabList.get(mTabLayout.getCurrentTab()).isAddedToActivity()) {
                mTabList.get(mTabLayout.getCurrentTab()).notifyDelEvent(mTabLayout.getCurrentTab(), false, false);
            }
        }
    }

    /**
     * 删除当前tab事件
     */
    private void processDel() {
        // Deletes in the current child, passing whether select-all is on.
        if (mTabList.get(mTabLayout.getCurrentTab()).isAddedToActivity()) {
            mTabList.get(mTabLayout.getCurrentTab()).delAction(mTabLayout.getCurrentTab(), mSelectAll.isSelected());
        }
    }

    /**
     * 设置事件模式
     *
     * @param isEditable
     */
    public void setIsEditMode(boolean isEditable) {
        // Only the flag changes; the bar, the icon and the locks set by processEditableEvent stay
        // as they are.
        this.mIsEditMode = isEditable;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The views are cleared and the EventBus subscription is dropped together; a rebuilt view
        // registers again in onCreateView.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
    }

    public void switchSubTab(int position) {
        // Edit mode is left first because it locks tab clicks and swiping.
        if (mIsEditMode) {
            processEditableEvent();// 取消编辑状态
        }
        HomeUtils.switchTab(mTabLayout, position);
    }

    @Override
    public boolean onBackPressed() {
        // A visible guide on the collect tab takes the back press first, then edit mode. Returning
        // true tells the activity the press was used; false leaves the press to the activity.
        if (isAdded()) {
            CollectFragment fragment = (CollectFragment) (mTabList.get(0));
            if (fragment.myGuide != null && fragment.myGuide.isShow()) {
                fragment.myGuide.hideView();
                return true;
            } else {
                if (mIsEditMode) {
                    processEditableEvent();// 取消编辑状态
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * eventbus 书架事件通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShelfEvent(ShelfEvent event) {
        // Only code 13 is handled and other codes are ignored; delivery runs on the main thread,
        // as the subscription requests.
        switch (event.code) {
            case 13:// 刷新各子界面
                for (IShelfDelListener delListener : mTabList) {
                    if (delListener != null && delListener.isAddedToActivity()) {
                        delListener.refresh();
                    }
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking start, paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(ShelfFragment.this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ShelfFragment.this.getClass().getSimpleName());
    }

    /**
     * 底部编辑状态栏更新
     */
    public void modifyBottomBar(List<BookInfo> data) {
        // Null or empty data resets the delete button to its plain, unselected look.
        if (Utils.isEmptyList(data)) {
            // 列表为空 清空操作
            mDel.setText("删除");
            mDel.setSelected(false);
            mDel.setTextColor(getResources().getColor(R.color.shelf_normal_color));
        } else {
            // Counts the selected books to set the label and the select-all state. With 2 of 5
            // selected the label reads 删除(2) and select-all is off; with 5 of 5 selected,
            // select-all turns on with its cancel label.
            int selectedNum = 0;// 选中的数量
            for (BookInfo info : data) {
                if (info.is_selected) {
                    selectedNum++;
                }
            }
            if (selectedNum > 0) {
                mSelectAll.setSelected(false);
                mDel.setText("删除(" + selectedNum + ")");
                if (selectedNum == data.size()) {
                    mSelectAll.setText("取消全选");
                    mSelectAll.setSelected(true);
                } else {
                    mSelectAll.setText("全选");
                }
                mDel.setTextColor(getResources().getColor(R.color.theme));
                mDel.setSelected(true);
            } else {
                mDel.setText("删除");
                mDel.setSelected(false);
                mDel.setTextColor(getResources().getColor(R.color.shelf_normal_color));
            }
        }
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

}
