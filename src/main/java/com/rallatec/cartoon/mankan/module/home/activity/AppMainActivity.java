/*
 * Hosts the four bottom-tab pages and handles switching between them, back-key handling and tab
 * badge dots. Each page is a fragment tagged with its localized tab title, and `switchTab` is the
 * single entry point. It updates the bottom bar, shows or adds the fragment, and then reloads
 * every tab's dot count from `SettingManager`. Intent extras pick the starting tab and sub-tab,
 * both in `onCreate` and in `onNewIntent`. The activity registers with `MessageCenter` in
 * `onCreate` and unregisters in `onDestroy`, and while registered an incoming message puts a dot
 * on the person tab.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.ActivityMgr;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.tablayout.BottomTabLayout;
import com.rallatec.cartoon.mankan.common.view.tablayout.OnTabSelectedListener;
import com.rallatec.cartoon.mankan.common.view.tablayout.TabEntity;
import com.rallatec.cartoon.mankan.module.book.bean.NewYearBean;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.home.dialog.WelfareDialog;
import com.rallatec.cartoon.mankan.module.home.fragment.HomeCategoryFragment;
import com.rallatec.cartoon.mankan.module.home.fragment.HomeFragment;
import com.rallatec.cartoon.mankan.module.home.fragment.IBackInterface;
import com.rallatec.cartoon.mankan.module.home.fragment.PersonFragment;
import com.rallatec.cartoon.mankan.module.home.fragment.ShelfFragment;
import com.rallatec.cartoon.mankan.module.home.presenter.HomePresenter;
import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;
import com.rallatec.cartoon.mankan.module.message.manager.IDisposeMessage;
import com.rallatec.cartoon.mankan.module.message.manager.MessageCenter;
import com.rallatec.cartoon.mankan.module.personal.activity.MyMessageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:首页
 */
public class AppMainActivity extends AppCompatActivity implements OnTabSelectedListener, IDisposeMessage {
    /**
     * The tab index travels as a string and is parsed with `Integer.parseInt` in `parseIntent`.
     */
    public static final String EXTRA_TAB_INDEX = "tab_index";
    public static final String EXTRA_SUB_TAB_INDEX = "sub_tab_index";
    /**
     * These four indices are used as positions in the bottom bar, as keys in `mTabArray`, and as
     * dot slots in `SettingManager`.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_CATEGORY = 1;
    public static final int TAB_SHELF = 2;
    public static final int TAB_PERSON = 3;

    private Toast mToast;
    private BottomTabLayout mBottomTabLayout;
    private int mCurTabIndex = 0; // 当前选中的导航栏
    /**
     * Consumed by the next `showFragment` call and then reset to -1.
     */
    private int mSubTabIndex; // 当前选中的子导航栏
    /**
     * Time of the last back press that showed the exit toast, for the two-second double-press
     * exit.
     */
    private long mExitTime = 0;

    /**
     * Maps each tab index to its title string, which also serves as the fragment tag.
     */
    private SparseArray<String> mTabArray = new SparseArray<>();

    private ImmersionBar mImmersionBar;

    /**
     * A page can install this to take back presses before the activity's own handling.
     */
    private IBackInterface mBackInterface;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The new-year flag that this query stores is read by `updateBtnTab` inside `initView`, so
        // a response arriving after that takes effect only the next time the tabs are built.
        isNewYear();
        initStatusbar();
        // Must run before `parseIntent`, because `switchTab` needs `mBottomTabLayout` and the tag
        // titles in `mTabArray`.
        initView();
        parseIntent();
        register();
        initData();
    }

    private void initData() {
        //自动检查是否赠送金币
        WelfareDialog.Companion.handleGiveCoin(this);
    }


    private void initStatusbar() {
        try {
            // Any exception from status-bar setup is printed and swallowed, so the activity still
            // starts.
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.init();
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                mImmersionBar
                        .statusBarDarkFont(true)
                        .init();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void register() {
        MessageCenter.getInstance().register(this);
    }

    private void unregister() {
        MessageCenter.getInstance().unregister(this);
    }

    private void parseIntent() {
        // If the extra is absent, the current index is kept: 0 on a fresh start, or the previous
        // tab on `onNewIntent`. A value that is not numeric throws `NumberFormatException`.
        String tabIndex = getIntent().getStringExtra(EXTRA_TAB_INDEX);
        if (!TextUtils.isEmpty(tabIndex)) {
            mCurTabIndex = Integer.parseInt(tabIndex);
        }
        mSubTabIndex = getIntent().getIntExtra(EXTRA_SUB_TAB_INDEX, 0);
        // 指定目标 tab
        switchTab(mCurTabIndex);
    }

    public void setBackInterface(IBackInterface backInterface) {
        mBackInterface = backInterface;
    }

    private void initView() {
        mTabArray.put(TAB_HOME, getString(R.string.home));
        mTabArray.put(TAB_CATEGORY, getString(R.string.category));
        mTabArray.put(TAB_SHELF, getString(R.string.shelf));
        mTabArray.put(TAB_PERSON, getString(R.string.person));

        LinearLayout mainLayout = findViewById(R.id.main_layout);
        mainLayout.setLongClickable(true);
        mBottomTabLayout = findViewById(R.id.bottom_bar);
        // The toast is built once and reused, so repeated back presses show and cancel the same
        // instance.
        mToast = Toast.makeText(AppMainActivity.this, "再按一次退出" + getString(R.string.app_name), Toast.LENGTH_SHORT);
        updateBtnTab();
    }

    /**
     * 更新下标签
     */
    private void updateBtnTab() {
        List<TabEntity> list = new ArrayList<>();
        // In the new-year style, the selected and unselected icons are the same and only the
        // selected text colour changes. In both branches, the list order must follow the TAB_
        // indices.
        boolean isNewActivities = StorageUtils.getPreference(AppMainActivity.this, "config", "is_new_activities", false);
        if (isNewActivities) {
            list.add(new TabEntity(R.mipmap.ic_home_nor, R.mipmap.ic_home_nor, getString(R.string.home),
                    getResources().getColor(R.color.bottom_tab_text_color), getResources()
                    .getColor(R.color.bottom_tab_color_new_year)));

            list.add(new TabEntity(R.mipmap.ic_classify_nor, R.mipmap.ic_classify_nor, getString
                    (R.string.category), getResources().getColor(R.color.bottom_tab_text_color),
                    getResources().getColor(R.color.bottom_tab_color_new_year)));
            list.add(new TabEntity(R.mipmap.ic_bookshelf_nor, R.mipmap.ic_bookshelf_nor,
                    getString(R.string.shelf), getResources().getColor(R
                    .color.bottom_tab_text_color), getResources().getColor(R.color
                    .bottom_tab_color_new_year)));
            list.add(new TabEntity(R.mipmap.ic_mine_nor, R.mipmap.ic_mine_nor,
                    getString(R.string.person), getResources().getColor(R
                    .color.bottom_tab_text_color), getResources().getColor(R.color
                    .bottom_tab_color_new_year)));
        } else {
            list.add(new TabEntity(R.mipmap.ic_home_gray, R.mipmap.ic_home_red,
                    getString(R.string.home), getResources().getColor(R
                    .color.bottom_tab_text_color), getResources().getColor(R.color
                    .bottom_tab_home_text_color)));

            list.add(new TabEntity(R.mipmap.ic_classify_gray, R.mipmap.ic_classify_purple,
                    getString(R.string.category), getResources().getColor(R
                    .color.bottom_tab_text_color), getResources().getColor(R
                    .color.bottom_tab_category_text_color)));

            list.add(new TabEntity(R.mipmap.ic_bookshelf_gray, R.mipmap.ic_bookshelf_blue,
                    getString(R.string.shelf), getResources().getColor(R
                    .color.bottom_tab_text_color), getResources().getColor(R
                    .color.bottom_tab_shelf_text_color)));

            list.add(new TabEntity(R.mipmap.ic_mine_gray, R.mipmap.ic_mine_yellow,
                    getString(R.string.person), getResources().getColor(R
                    .color.bottom_tab_text_color), getResources().getColor(R
                    .color.bottom_tab_person_text_color)));
        }
        mBottomTabLayout.setListForCustom(list);
        // Tab taps call back into `onSelected`, which leads to `showFragment`.
        mBottomTabLayout.setSelectedListener(this);
    }

    private void showFragment(int index) {
        if (isFinishing())
            return;
        // The lookup is by title tag, so it returns null until that tab has been added once.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(mTabArray.get(index));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Every added fragment is hidden, including the target, which is shown again within the
        // same transaction.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Log.d("wcy", "getFragments");
        // 隐藏当前fragment
        if (!Utils.isEmptyList(fragments)) {
            for (Fragment fm : fragments) {
                if (fm != null && fm.isAdded()) {
                    ft.hide(fm);
                }
            }
        }
        mCurTabIndex = index;
        // An existing Home or Shelf fragment receives the pending sub-tab here. A new one gets it
        // through its arguments in the else branch.
        if (fragment != null && fragment.isAdded()) {
            // 情况1:显示已添加的fragment
            ft.show(fragment);
            // 设置子tab
            if (fragment instanceof ShelfFragment) {
                ((ShelfFragment) fragment).switchSubTab(mSubTabIndex);
            } else if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).switchSubTab(mSubTabIndex);
            }
        } else {
            // 情况2: 动态化增加fragment
            if (index == TAB_HOME) {
                fragment = new HomeFragment();
                Bundle bundle = new Bundle();
                // A newly created `HomeFragment` always receives sub-tab 1, overriding any index
                // requested through the intent.
                mSubTabIndex = 1;
                bundle.putInt(EXTRA_SUB_TAB_INDEX, mSubTabIndex);
                fragment.setArguments(bundle);
            } else if (index == TAB_CATEGORY) {
                fragment = new HomeCategoryFragment();
            } else if (index == TAB_SHELF) {
                fragment = new ShelfFragment();
                Bundle bundle = new Bundle();
                bundle.putInt(EXTRA_SUB_TAB_INDEX, mSubTabIndex);
                fragment.setArguments(bundle);
            } else if (index == TAB_PERSON) {
                fragment = new PersonFragment();
            }
            // For an index outside 0..3 no branch matches and `fragment` stays null.
            ft.add(R.id.main_fragment, fragment, mTabArray.get(index));
        }
        // Commits even after the state has been saved, for example when `onNewIntent` arrives
        // while the activity is stopped; the cost is that the change can be lost on restore.
        ft.commitAllowingStateLoss();

        // Clearing the index stops later plain tab taps from reapplying an old sub-tab. Existing
        // Home or Shelf fragments receive -1 until `parseIntent` sets a new value.
        mSubTabIndex = -1;
        Log.d("wcy", "end");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are handled in order: the page's interface first, then the shelf-to-person
        // redirect, then the double-press exit. For example, a first press at t=10000 with
        // `mExitTime` 0 shows the toast. A second press at t=11500 gives 1500, which is not over
        // 2000, so it falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mBackInterface != null) {
                boolean consume = mBackInterface.onBackPressed();
                if (consume) {
                    return true;
                }
            }

            // When the shelf was opened via the click-to-shelf flag, the first back press returns
            // to the person tab and clears the flag.
            if (SettingManager.getInstance().isClickToShelf() && mCurTabIndex == TAB_SHELF) {
                switchTab(TAB_PERSON);
                SettingManager.getInstance().setClickToShelf(false);
                return true;
            }
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                mExitTime = System.currentTimeMillis();
                mToast.show();
                return true;
            }
        }
        // The toast is also cancelled for keys other than back before the default handling runs.
        mToast.cancel();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        unregister();
        GlideImageLoader.clearMemory(this);
        // Runs after Glide's memory cache has been cleared.
        System.gc();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored so that `parseIntent` reads its extras rather than the launch
        // intent's.
        setIntent(intent);
        parseIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The push and analytics calls here are paired with the matching calls in `onPause`.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    public void switchTab(int tabIndex) {
        // Updates the index before showing the fragment, then restores each tab's stored dot
        // count, including any value that `clearDot` set to -1.
        mCurTabIndex = tabIndex;
        mBottomTabLayout.setCurrentIndexForCustom(mCurTabIndex);
        onSelected(tabIndex);
        List<TabEntity> list = mBottomTabLayout.getList();
        for (int i = 0; i < list.size(); i++) {
            int num = SettingManager.getInstance().getTabDot(i);
            mBottomTabLayout.setNewsForCustom(num, i);
        }
    }


    /**
     * 跳转到首页
     * @param activity 上下文
     * @param tabIndex 主页下标
     */
    public static void actionStart(Activity activity, int tabIndex) {
        // The two-argument form always uses the slide transition.
        actionStart(activity, tabIndex, true);
    }

    /**
     * 跳转到首页
     * @param activity 上下文
     * @param index 主页下标
     * @param subTabIndex 子tab
     */
    public static void actionStart(Activity activity, int index, int subTabIndex) {
        Intent intent = new Intent(activity, AppMainActivity.class);
        // Sent as a string so that `parseIntent`'s `getStringExtra` finds it. The sub-tab is sent
        // as an int.
        intent.putExtra(EXTRA_TAB_INDEX, index + "");
        intent.putExtra(EXTRA_SUB_TAB_INDEX, subTabIndex);
        activity.startActivity(intent);
    }

    /**
     * 跳转到首页
     * @param activity 上下文
     * @param tabIndex 主页下标
     * @param anim 是否有动画
     */
    public static void actionStart(Activity activity, int tabIndex, boolean anim) {
        Intent intent = new Intent(activity, AppMainActivity.class);
        intent.putExtra(EXTRA_TAB_INDEX, tabIndex + "");
        activity.startActivity(intent);
        if (anim) {
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }


    public static void actionStart(Activity activity) {
        actionStart(activity, TAB_HOME);
    }

    @Override
    public void onSelected(int index) {
        showFragment(index);
    }

    /**
     * Removes the badge now and stores -1 for that tab, which `switchTab` later passes back to
     * `setNewsForCustom`.
     */
    public void clearDot(int index) {
        mBottomTabLayout.cleanNewsForCustom(index);
        SettingManager.getInstance().saveTabDot(index, -1);
    }

    @Override
    public void diposeMessage(CartoonMessageBean bean) {
        // 在个人tab上显示消息红点
        if (mCurTabIndex != TAB_PERSON) {
            // The dot is skipped while the person tab or `MyMessageActivity` is in front.
            // Otherwise 0 is stored so that `switchTab` can restore the dot later.
            if (!ActivityMgr.getInstance().isCurrentActivity(MyMessageActivity.class)) {
                mBottomTabLayout.setNewsForCustom(0, TAB_PERSON);
                SettingManager.getInstance().saveTabDot(TAB_PERSON, 0);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 根据不同级别去判断{@param level}
        GlideImageLoader.trimMemory(this, level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // 在内存低的时候清理所有的缓存
        GlideImageLoader.clearMemory(this);
    }

    /**
     * 是否新年活动
     */
    private void isNewYear() {
        HomePresenter mPresenter = new HomePresenter();
        // A response with `is_activity` equal to 1 stores true and any other value stores false.
        // Errors are ignored, so the previously stored flag is kept.
        mPresenter.queryNewYearSwitch(new INetCommCallback<NewYearBean>() {
            @Override
            public void onResponse(NewYearBean obj) {
                if (obj.is_activity == 1) {
                    StorageUtils.setPreference(AppMainActivity.this, "config", "is_new_activities", true);
                } else {
                    StorageUtils.setPreference(AppMainActivity.this, "config", "is_new_activities", false);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

}
