/*
 * Shows the user's profile page: avatar, nickname, id, coin balance, WeChat binding state and
 * sign-in state, plus entries to recharge, records, messages, feedback and settings. Profile data
 * is requested through PersonCenterPresenter.getUserInfo and comes back through showContent or
 * showError. A swipe refresh, a bind event, a pay event and a purchase event each request it
 * again. The balance is kept in mTotalCoin and drawn by showWalletInfo; reward and remind consume
 * events lower it locally instead of fetching it again. The fragment registers with MessageCenter
 * and EventBus when created and when its view is built, and onDestroyView undoes that along with
 * view binding and the presenter.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.ActivityMgr;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.CircleImageView;
import com.rallatec.cartoon.mankan.common.view.TitlebarView;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.login.activity.MyAccountActivity;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.login.event.LogoutEvent;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.WxLogin;
import com.rallatec.cartoon.mankan.module.message.bean.CartoonMessageBean;
import com.rallatec.cartoon.mankan.module.message.manager.IDisposeMessage;
import com.rallatec.cartoon.mankan.module.message.manager.MessageCenter;
import com.rallatec.cartoon.mankan.module.pay.activity.ChargeActivity;
import com.rallatec.cartoon.mankan.module.pay.event.ConsumeEvent;
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent;
import com.rallatec.cartoon.mankan.module.personal.activity.FeedbackActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.MyMessageActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.MySettingActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;
import com.rallatec.cartoon.mankan.module.signin.MyGuide;
import com.rallatec.cartoon.mankan.module.signin.event.SignInEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人详情
 */

public class PersonFragment extends BaseFragment implements IGenrialMvpView<UserBean>, IDisposeMessage {


    /**
     * The same key is read as a preference in newFunctionSignIn and is also passed to MyGuide.
     */
    private static final String NEW_FUNCTION_SIGN_IN = "new_fun_person_sign_in";

    @InjectView(R.id.title)
    TitlebarView mTitle;

    @InjectView(R.id.header_img)
    CircleImageView mHeaderImg;

    @InjectView(R.id.nick_name)
    TextView mNickName;

    @InjectView(R.id.user_id)
    TextView mUserId;

    @InjectView(R.id.bind_wx)
    SuperTextView mBindWxAction;

    @InjectView(R.id.coin)
    TextView mCoin;

    @InjectView(R.id.charge)
    SuperTextView mCharge;

    @InjectView(R.id.dot)
    ImageView mDot;

    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    @InjectView(R.id.is_bind_wx)
    SuperTextView mIsBindWx;

    @InjectView(R.id.continue_to_read)
    TextView mContinueToRead;

    @InjectView(R.id.del)
    ImageView mDel;

    @InjectView(R.id.user_info_divider)
    View mUserInfoDivider;


    /**
     * Created with the fragment, attached in initView and detached in onDestroyView, so each new
     * view attaches it again.
     */
    PersonCenterPresenter mPresenter = new PersonCenterPresenter();
    @InjectView(R.id.my_wallet)
    TextView mMyWallet;
    @InjectView(R.id.click_to_login)
    TextView mClickToLogin;
    /**
     * 总金币
     */
    private int mTotalCoin;

    @InjectView(R.id.ib_sign_in)
    ImageButton mIbSignIn;

    /**
     * Set to whether the last refreshSignIn response had is_sign equal to 0.
     */
    private boolean isSign = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registering here as well as in onCreateView means events are delivered even before the
        // first view exists.
        super.onCreate(savedInstanceState);
        MessageCenter.getInstance().register(this);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // ButterKnife.inject has to run before initView and the sign-in calls, because those use
        // the bound fields directly.
        View view = inflater.inflate(R.layout.fragment_person_layout, container, false);
        ButterKnife.inject(this, view);
        MessageCenter.getInstance().register(this);
        // onDestroyView unregisters from EventBus while the fragment survives, so a rebuilt view
        // has to register again. The isRegistered check avoids a second registration right after
        // onCreate, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        newFunctionSignIn();
        // The sign-in state is fetched only for a logged-in user; otherwise the icon keeps its
        // layout default.
        if (UserUtils.isLogin()) {
            refreshSignIn();
        }
        return view;
    }

    private void initView() {

        // Attach must come before getUserInfo below so that the presenter has a view to deliver
        // the result to.
        mPresenter.attachView(this);

        int statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());
        // The cast assumes the title sits inside a LinearLayout. Setting topMargin to the status
        // bar height pushes the title below the status bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitle.getLayoutParams();
        params.topMargin = statusBarHeight;
        mTitle.setLayoutParams(params);
        mTitle.setTitle("我的");
        mClickToLogin.setVisibility(UserUtils.isLogin() ? View.GONE : View.VISIBLE);
        mTitle.getBack().setVisibility(View.GONE);
        // With the back arrow hidden, clicks and the background are cleared from the title and its
        // left container so that they stay inert.
        mTitle.setOnClickListener(null);
        mTitle.getLeftContainer().setOnClickListener(null);
        Utils.setBackground(mTitle.getLeftContainer(), null);

        mPresenter.getUserInfo(UserUtils.getUserId());
        // Any stored tab-dot value other than -1 counts as a pending notice for this tab.
        if (SettingManager.getInstance().getTabDot(AppMainActivity.TAB_PERSON) != -1)
            mDot.setVisibility(View.VISIBLE);

        // The first draw shows 0 coins; showContent draws it again once mTotalCoin arrives.
        showWalletInfo();

        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getUserInfo(UserUtils.getUserId());
            }
        });

        //未登录时隐藏充值入口
        if(!UserUtils.isLogin()){
            // showContent makes the charge entry visible again once a user profile loads.
            DisplayUtils.gone(mCharge);
        }

    }

    /**
     * 签到新功能第一次引导
     */
    private void newFunctionSignIn() {
        // The default is true, so the guide appears whenever the key has never been stored.
        boolean isNewFun = StorageUtils.getPreference(mContext, "config", NEW_FUNCTION_SIGN_IN, true);
        if (isNewFun)
            showTips();
    }

    private void showTips() {
        // The guide waits for a layout pass so that the anchor button has a size and position when
        // showGuide measures it.
        mIbSignIn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so the guide opens once, not on every later
                // layout. API level 16 itself takes the older removal call.
                if (Build.VERSION.SDK_INT > 16) {
                    mIbSignIn.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mIbSignIn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                MyGuide myGuide = new MyGuide(mContext, R.layout.layout_tips_person, NEW_FUNCTION_SIGN_IN);
                myGuide.showGuide(mIbSignIn, 0, 100, 0);
            }
        });
    }


    /**
     * 刷新签到数据
     */
    private void refreshSignIn() {
        UserUtils.getUserInfo(UserUtils.getUserId(), false, new INetCommCallback<UserBean>() {
            @Override
            public void onResponse(UserBean userBean) {
                // The response can arrive after reset has nulled mIbSignIn, so both the view and
                // the bean are checked.
                if (mIbSignIn != null && userBean != null) {
                    isSign = userBean.is_sign == 0;
                    if (userBean.is_sign == 0) {
                        mIbSignIn.setImageResource(R.mipmap.ic_sign_in_my_no);
                    } else {
                        mIbSignIn.setImageResource(R.mipmap.ic_sign_in_my_yes);
                    }
                }
            }

            // On failure the icon keeps whatever it showed before.
            @Override
            public void onError(int code, String errDesc) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The order mirrors setup: listeners go first, then reset clears the fields, and last the
        // presenter is detached so that late results find no view.
        MessageCenter.getInstance().unregister(this);
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);
        mPresenter.detachView();
    }

    @OnClick({R.id.header_img, R.id.bind_wx, R.id.recharge_record, R.id.consume_record, R.id.recent_read,
            R.id.collect_record, R.id.suggestion, R.id.my_msg, R.id.my_setting, R.id.charge,
            R.id.recent_read_layout, R.id.del_container, R.id.ib_sign_in})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_img:
                // The avatar acts only when the user is logged out, by opening login; when logged
                // in, a tap does nothing.
                if (!UserUtils.isLogin()) {
                    LoginActivity.actionStart(getActivity());
                }
                break;
            case R.id.bind_wx:
                WxLogin.login(getActivity());
                break;
            case R.id.ib_sign_in:
                if(!UserUtils.isLogin()){
                    // Login is started for a result so that onActivityResult can go straight on to
                    // the sign-in page after a successful login.
                    LoginActivity.actionStartForResult(this,LOGIN_REQ_CODE);
                } else {
                    PunchInActivity.Companion.start(mContext, true);
                }

                break;
            case R.id.charge:
                ChargeActivity.actionStart(getActivity());
                break;
            case R.id.recharge_record:
                // The second argument is 0 from the recharge record entry and 1 from the consume
                // record entry.
                MyAccountActivity.actionStart(getActivity(), 0);
                break;
            case R.id.consume_record:
                MyAccountActivity.actionStart(getActivity(), 1);
                break;
            case R.id.recent_read:
                AppMainActivity.actionStart(getActivity(), AppMainActivity.TAB_SHELF, ShelfFragment.TAB_HISTORY_POS);
                SettingManager.getInstance().setClickToShelf(true);
                break;
            case R.id.collect_record:
                AppMainActivity.actionStart(getActivity(), AppMainActivity.TAB_SHELF, ShelfFragment.TAB_COLLECT_POS);
                SettingManager.getInstance().setClickToShelf(true);
                break;
            case R.id.suggestion:
                FeedbackActivity.actionStart(getActivity());
                break;
            case R.id.my_msg:
                mDot.setVisibility(View.GONE);
                if (getActivity() instanceof AppMainActivity) {
                    ((AppMainActivity) getActivity()).clearDot(AppMainActivity.TAB_PERSON);
                }
                // Opens the message tab last stored by diposeMessage, with notify as the default,
                // then stores notify again. For example, after a comment message the stored type
                // is comment, so this tap opens comments and the next tap falls back to notify.
                MyMessageActivity.actionStart(getActivity(), StorageUtils.getPreference(getActivity(), "config", "msg_type", MyMessageActivity.TYPE_NOTIFY_MSG));
                StorageUtils.setPreference(getActivity(), "config", "msg_type", MyMessageActivity.TYPE_NOTIFY_MSG);
                break;
            case R.id.my_setting:
                MySettingActivity.actionStart(getActivity());
                break;
        }
    }

    @Override
    public void showLoading(String s) {

    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void showContent(UserBean userBean) {
        // The refresh spinner is stopped before the null check, so it ends even when no user comes
        // back.
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, null);
        if (userBean != null) {
            DisplayUtils.visible(mNickName, mUserId,mCharge);
            GlideImageLoader.load(userBean.headimgurl, mHeaderImg, GlideImageLoader.getHeaderConfig());
            mNickName.setText(userBean.nickname);
            mUserId.setText("ID: " + userBean.user_id);
            mTotalCoin = userBean.total_coin;
            // Binding views change only when login_type is 1; for other types they keep their
            // current visibility.
            if (userBean.login_type == 1) {
                if ("1".equals(userBean.is_binding)) {
                    mIsBindWx.setVisibility(View.VISIBLE);
                    mBindWxAction.setVisibility(View.GONE);
                } else {
                    mIsBindWx.setVisibility(View.GONE);
                    mBindWxAction.setVisibility(View.VISIBLE);
                }
            }

            if (userBean.is_sign == 0) {
                mIbSignIn.setImageResource(R.mipmap.ic_sign_in_my_no);
            } else {
                mIbSignIn.setImageResource(R.mipmap.ic_sign_in_my_yes);
            }
            // Drawn after mTotalCoin is updated, so the wallet line shows the fetched balance.
            showWalletInfo();
            mClickToLogin.setVisibility(View.GONE);
        }
    }

    private void showWalletInfo() {
        // The unit suffix gets a gray colour and 11dp text. With mTotalCoin 120, the 6-character
        // prefix plus "120" puts the suffix at index 9, so both spans cover 9 to 11.
        String s = "我的钱包: " + mTotalCoin + "金币";
        SpannableString cs1 = new SpannableString(s);
        String s1 = "金币";
        int index = s.lastIndexOf(s1);
        if (index != -1) {
            cs1.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), index, s1.length() + index,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            cs1.setSpan(new AbsoluteSizeSpan(DisplayUtils.dip2px(getContext(), 11)), index, s1.length() + index,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mMyWallet.setText(cs1);
    }

    @Override
    public void showError(int errCode, String errDesc) {
        // Stops the spinner whatever the error; the avatar is reset to the default only when no
        // user is logged in.
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, null);
        if (!UserUtils.isLogin())
            mHeaderImg.setImageResource(R.mipmap.ic_default_header);
    }


    //接受消息通知
    @Override
    public void diposeMessage(CartoonMessageBean bean) {
        // No dot is shown while the message page is in front, since the user is already reading
        // there.
        if (!ActivityMgr.getInstance().isCurrentActivity(MyMessageActivity.class)) {
            mDot.setVisibility(View.VISIBLE);
            // Notify types store the notify tab and comments store the comment tab; any other type
            // shows the dot but leaves the stored tab as it was.
            if (bean.type == CartoonMessageBean.TYPE_MSG_NOTIFY || bean.type == CartoonMessageBean.TYPE_NOTIFY) {
                StorageUtils.setPreference(getActivity(), "config", "msg_type", MyMessageActivity.TYPE_NOTIFY_MSG);
            } else if (bean.type == CartoonMessageBean.TYPE_COMMENT) {
                StorageUtils.setPreference(getActivity(), "config", "msg_type", MyMessageActivity.TYPE_NOTIFY_COMMENT);
            }
        }
    }

    /**
     * 消费事件,打赏,购买等
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleConsumeEvent(ConsumeEvent event) {
        // Reward and remind lower the shown balance without a fetch, while a purchase fetches the
        // profile again. For example, 500 coins with a reward of 30 shows 470.
        switch (event.code) {
            case ConsumeEvent.TYPE_CONSUME_REWARD_SUCCESS:
                BookInfo bookInfo = (BookInfo) event.obj;
                if (bookInfo != null && !TextUtils.isEmpty(bookInfo.total_reward_num)) {
                    // A total_reward_num that is not numeric makes parseInt throw
                    // NumberFormatException.
                    int num = Integer.parseInt(bookInfo.total_reward_num);
                    mTotalCoin -= num;
                    showWalletInfo();
                }
                break;
            case ConsumeEvent.TYPE_CONSUME_REMIND_SUCCESS:
                // event.obj must hold an Integer here; null would throw when it is unboxed.
                int buy = (int) event.obj;
                mTotalCoin -= buy;
                showWalletInfo();
                break;
            case ConsumeEvent.TYPE_CONSUME_PURCHASE_SUCCESS:
                mPresenter.getUserInfo(UserUtils.getUserId());
                break;
            default:

                break;
        }
    }

    /**
     * 接受登出事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLogoutEvent(LogoutEvent event) {
        // Only touches views while attached to an activity. It then restores the logged-out look:
        // zero balance, default avatar, login prompt, hidden profile, binding and charge views,
        // and an unsigned icon.
        if (isAdded() && getActivity() != null) {
            mTotalCoin = 0;
            showWalletInfo();
            mHeaderImg.setImageResource(R.mipmap.ic_default_header);
            DisplayUtils.visible(mClickToLogin);
            DisplayUtils.gone(mNickName, mIsBindWx, mUserId, mDot, mBindWxAction, mCharge);
            mIbSignIn.setImageResource(R.mipmap.ic_sign_in_my_no);
        }
    }


    /**
     * 接受绑定事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        // Only a nonzero code fetches the profile again; code 0 leaves the page unchanged.
        if (event.code != 0) {
            mPresenter.getUserInfo(UserUtils.getUserId());
        }
    }


    /***
     * 接受支付事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayActionEvent(PayActionEvent event) {

        // Every pay event fetches the profile again, whatever its content, so the balance comes
        // from the server.
        mPresenter.getUserInfo(UserUtils.getUserId());

    }

    /**
     * 接受签到事件
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSignInEvent(SignInEvent event) {
        // Any non-null sign-in event switches the icon to the signed state without fetching again.
        if (event != null) {
            mIbSignIn.setImageResource(R.mipmap.ic_sign_in_my_yes);
        }
    }

    /**
     * The request code for the login started from the sign-in button.
     */
    public static final int LOGIN_REQ_CODE = 0x01;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any request that returns RESULT_OK opens the sign-in
        // page.
        if (resultCode == Activity.RESULT_OK) {
            PunchInActivity.Companion.start(mContext, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same class-name key, so the analytics page
        // time covers the span from resume to pause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());

    }

}
