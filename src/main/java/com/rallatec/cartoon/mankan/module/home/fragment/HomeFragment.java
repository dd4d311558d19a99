/*
 * Home screen fragment that puts three child fragments in a paged view with a tab strip, and shows
 * or hides a sign-in entry panel. The panel's visibility comes from login state, a user-info
 * request, and EventBus events for sign-in, logout, binding and welfare. View fields are injected
 * in onCreateView and cleared in onDestroyView, which also unregisters from EventBus, so event
 * handlers only run while views exist. The title background is chosen from a stored preference
 * flag. getUpdateBook fetches a book list off the main thread and shows it in a dialog.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.CustomFragmentAdapter;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.view.EnableViewPager;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.dialog.UpdateBookDialog;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.home.activity.SearchActivity;
import com.rallatec.cartoon.mankan.module.home.utils.HomeUtils;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.login.event.LogoutEvent;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;
import com.rallatec.cartoon.mankan.module.signin.EasyGuide;
import com.rallatec.cartoon.mankan.module.signin.MyGuide;
import com.rallatec.cartoon.mankan.module.signin.event.SignInEvent;
import com.rallatec.cartoon.mankan.module.signin.event.WelfareEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    @InjectView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;

    @InjectView(R.id.search)
    ImageView       mSearch;

    @InjectView(R.id.pager)
    EnableViewPager mPager;

    @InjectView(R.id.fl_home_sign_in)
    FrameLayout mFlHomeSignIn;

    @InjectView(R.id.title_layout)
    FrameLayout mTitleLayout;

    /**
     * LOGIN_REQ_CODE is passed when starting the login screen. RANKING_TAB is 2, the index of
     * RankingListFragment in the list built by initView.
     */
    public static final int LOGIN_REQ_CODE = 1;
    // 排行榜Tab
    public static final int RANKING_TAB = 2;

    /**
     * 首页签到新功能显示
     */
    private static final String NEW_FUNCTION_SIGN_IN = "new_fun_home_sign_in";

    EasyGuide easyGuide;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroyView unregisters, so onCreateView registers again when the view is rebuilt
        // while the fragment instance lives on; the isRegistered check there avoids a double
        // registration.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_home_layout, container, false);
        // Injection must run before initView and the visibility calls below, since they all use
        // the injected fields.
        ButterKnife.inject(this, v);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        // For a logged-in user, panel visibility waits on the user-info response. Otherwise the
        // panel is shown at once.
        if (UserUtils.isLogin()) {
            refreshSignIn();
        } else {
            mFlHomeSignIn.setVisibility(View.VISIBLE);
        }

        // A missing preference reads as false, so the plain nav background is the default.
        boolean isNewActivities = StorageUtils.getPreference(mContext, "config", "is_new_activities", false);

        if (isNewActivities) {
            mTitleLayout.setBackgroundResource(R.mipmap.ic_nav_new_year);
        } else {
            mTitleLayout.setBackgroundResource(R.mipmap.ic_nav);
        }

        return v;
    }

    private void initView() {
        // Titles pair with pages by position: index 0 is the strip-comic page, 1 is recommend, 2
        // is the ranking list.
        String[] str = new String[]{"条漫", "推荐", "排行"};
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new SmallCartoonFragment());
        fragmentList.add(new RecommendFragment());
        fragmentList.add(new RankingListFragment());

        CustomFragmentAdapter adapter = new CustomFragmentAdapter(getChildFragmentManager(), fragmentList);
        mPager.setAdapter(adapter);
        mTabLayout.setViewPager(mPager, str);

        // Called after the tab strip is bound to the pager, so any tab change it makes applies to
        // live pages.
        HomeUtils.parseArgument(this, mTabLayout);
    }

    //首页签到新功能显示入口
    private void newFunctionSignIn() {
        // A missing key reads as true, so the tip shows until something stores false under this
        // key.
        boolean isNewFun = StorageUtils.getPreference(mContext, "config", NEW_FUNCTION_SIGN_IN, true);

        if (isNewFun) {
            showTips();
        }
    }

    private void showTips() {
        MyGuide myGuide = new MyGuide(mContext, R.layout.layout_tips_home, NEW_FUNCTION_SIGN_IN);
        myGuide.showGuide(mFlHomeSignIn, 0, 100, 0);
    }

    /**
     * 刷新签到按钮
     */
    private void refreshSignIn() {
        // The response can arrive after onDestroyView has nulled mFlHomeSignIn, hence the null
        // guard. is_sign 0 shows the panel and any other value hides it. An error leaves the
        // current visibility as it was.
        UserUtils.getUserInfo(UserUtils.getUserId(), false, new INetCommCallback<UserBean>() {
            @Override
            public void onResponse(UserBean bean) {
                // 防止 空指针
                if (null == mFlHomeSignIn || null == bean) {
                    return;
                }
                if (bean.is_sign == 0) {
                    mFlHomeSignIn.setVisibility(View.VISIBLE);
                } else {
                    mFlHomeSignIn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int errCode, String desc) {

            }
        });

    }

    /**
     * iv_sign_in asks a logged-out user to log in first; a successful login then opens punch-in
     * through onActivityResult. A logged-in user goes straight to punch-in.
     */
    @OnClick({R.id.search, R.id.iv_sign_in, R.id.iv_sign_in_hide})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                SearchActivity.actionStart(getActivity());
                break;
            case R.id.iv_sign_in:
                if (!UserUtils.isLogin()) {
                    LoginActivity.actionStartForResult(this, LOGIN_REQ_CODE);
                } else {
                    PunchInActivity.Companion.start(mContext, false);
                }
                break;
            case R.id.iv_sign_in_hide:
                // Hiding lasts only until a logout or bind event, or the next onCreateView, sets
                // visibility again.
                mFlHomeSignIn.setVisibility(View.GONE);
                break;
        }
    }


    public ViewPager getPager() {
        return mPager;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Fields are nulled here, and unregistering right after stops the event handlers from
        // reaching mFlHomeSignIn once it is null.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        if (null != easyGuide && easyGuide.isShowing()) {
            easyGuide.dismiss();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child activity that returns RESULT_OK opens punch-in.
        if (resultCode == Activity.RESULT_OK) {
            PunchInActivity.Companion.start(mContext, false);
        }
    }

    /**
     * 处理 福利 Event
     *
     * @param welfareEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWelfareEvent(WelfareEvent welfareEvent) {
        if (welfareEvent != null) {
            // The welfare event only triggers the first-time sign-in tip; it does not change panel
            // visibility.
            newFunctionSignIn();
        }
    }

    /**
     * 处理 签到 Event
     *
     * @param signInEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSignInEvent(SignInEvent signInEvent) {
        if (signInEvent != null) {
            // A completed sign-in hides the panel without asking the server again.
            mFlHomeSignIn.setVisibility(View.GONE);
        }
    }

    /**
     * 处理 登出 Event
     *
     * @param logoutEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLogoutEvent(LogoutEvent logoutEvent) {
        if (logoutEvent != null) {
            // After logout the panel shows, matching the logged-out branch in onCreateView.
            mFlHomeSignIn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理 绑定 Event
     *
     * @param bindEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent bindEvent) {
        // A code of 0 triggers no refresh; any other code re-reads the sign-in state from user
        // info.
        if (bindEvent.code != 0) {
            refreshSignIn();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the runtime simple class name, so onPageStart and onPageEnd in onPause
        // report under the same name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    public void switchSubTab(int index) {
        // index follows the tab order set in initView, so RANKING_TAB selects the ranking page.
        HomeUtils.switchTab(mTabLayout, index);
    }

    public void getUpdateBook() {
        BaseRequestParams baseRequestParams = new BaseRequestParams();
        // The default request params are serialized to JSON and then flattened into a string map
        // for the service call.
        Map<String, String> params = JsonUtils.jsonStrToMap(baseRequestParams.toJsonStr());
        RetrofitHelper retrofitHelper = new RetrofitHelper();
        // The request runs on the io scheduler and results are observed on the main thread, so the
        // dialog is built on the UI thread.
        retrofitHelper.createService(BookService.class)
                .getUpdateBook(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<List<BookInfo>>() {
                    @Override
                    public void onResponse(BaseResult<List<BookInfo>> response, List<BookInfo> result,
                            Disposable d) {
                        UpdateBookDialog.show(getActivity(), result);
                    }
                });

    }
}
