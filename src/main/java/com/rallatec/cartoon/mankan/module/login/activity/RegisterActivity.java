/*
 * Screen for signing up with a phone number or resetting a forgotten password, chosen by an int
 * extra read in onCreate. The user types a number and taps the timer text to request an SMS code,
 * which starts a 120-second countdown and records the code and send time returned by the server.
 * The register button then checks the inputs, the code and its age locally before sending phone
 * and password through LoginPresenter. On success a BindEvent is posted on EventBus; this
 * activity, registered in init and unregistered in onDestroy, receives that event and finishes.
 * Focus listeners highlight whichever of the three input rows is active.
 */
package com.rallatec.cartoon.mankan.module.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.login.bean.PhoneRequestParams;
import com.rallatec.cartoon.mankan.module.login.bean.SmsBean;
import com.rallatec.cartoon.mankan.module.login.bean.SmsRequestParams;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.login.presenter.LoginPresenter;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.BindHelper;
import com.rallatec.cartoon.mankan.module.login.utils.CountDownTimerUtils;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <h2>注册</h2><br/>
 */
public class RegisterActivity extends BaseActivity {

    @InjectView(R.id.phone)
    EditText mPhone;
    @InjectView(R.id.del)
    ImageView mDel;
    @InjectView(R.id.phone_layout)
    RelativeLayout mPhoneLayout;
    @InjectView(R.id.sms)
    EditText mSms;
    @InjectView(R.id.v_divider)
    View mDivider;
    @InjectView(R.id.time_txt)
    TextView mTimeTxt;

    @InjectView(R.id.sms_layout)
    RelativeLayout mSmsLayout;
    @InjectView(R.id.password)
    EditText mPassword;

    @InjectView(R.id.password_layout)
    RelativeLayout mPasswordLayout;
    @InjectView(R.id.tip)
    TextView mTip;
    @InjectView(R.id.see)
    ImageView mSee;

    @InjectView(R.id.register)
    SuperTextView mRegister;
    /**
     * Whether the password is shown as plain text; each tap on the eye icon flips it.
     */
    private boolean mIsOpen;

    /**
     * Countdown bound to mTimeTxt, created in init with MAX_TIME and a 1000 ms tick. onDestroy
     * cancels it, so init must have run first.
     */
    CountDownTimerUtils mUtils;

    /**
     * Intent key for mType. actionStart writes it and parseIntent reads it, falling back to
     * TYPE_NEW_USER when the extra is absent.
     */
    public static final String EXTRA_TYPE_PARAM = "type";
    public static final int TYPE_NEW_USER = 0;
    public static final int TYPE_FORGET_PASSWORD = 1;
    private int mType;//0代表新用户注册，1代表忘记密码用户

    /**
     * Serves as both the countdown length and the code's validity window, in milliseconds: 120000
     * ms is two minutes.
     */
    public static final int MAX_TIME = 120000;
    /**
     * Holds the code returned by the last SMS request. While it is empty, the entered code is not
     * compared against anything.
     */
    private String mSmsCode = "";

    /**
     * Stays 0 until a request succeeds, so any register attempt before then falls outside the
     * window and counts as expired.
     */
    private long mSmsStartTime;//验证码发送开始时间


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
        // Views must be bound before parseIntent and init, because init dereferences them.
        ButterKnife.inject(this);
        parseIntent();
        init();
    }

    private void parseIntent() {
        mType = getIntent().getIntExtra(EXTRA_TYPE_PARAM,TYPE_NEW_USER);
    }

    private void init(){
        // Pairs with the unregister call in onDestroy; handleBindEvent only receives events while
        // this registration holds.
        EventBus.getDefault().register(this);

        mUtils = new CountDownTimerUtils(mTimeTxt, MAX_TIME, 1000);
        // Replaces whatever sits in the title's right slot with a single text button that just
        // finishes the screen.
        mTitle.getRightContainer().removeAllViews();
        TextView tvSkip = new TextView(this);
        tvSkip.setGravity(Gravity.CENTER);
        tvSkip.setTextColor(getResources().getColor(R.color.theme));
        FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        rightParams.gravity = Gravity.CENTER_VERTICAL;
        tvSkip.setText("随便逛逛");

        mTitle.getRightContainer().addView(tvSkip,rightParams);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any other type value leaves the title and button text as the layout sets them, and
        // registerOrFindbackPassword would then send neither request.
        if (mType == TYPE_NEW_USER){
            mTitle.setTitle("注册");
            mRegister.setText("注册");
        }else if(mType == TYPE_FORGET_PASSWORD){
            mTitle.setTitle("找回密码");
            mRegister.setText("确认");
        }


        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only when the trimmed number is non-empty, so a field
                // holding only spaces hides it too.
                String txt = s.toString().trim();
                if (TextUtils.isEmpty(txt)) {
                    DisplayUtils.gone(mDel);
                } else {
                    DisplayUtils.visible(mDel);
                }
            }
        });

        mPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each of the three focus listeners selects its own row and deselects the other
                // two. Only SMS focus paints the divider in the theme color; the other two reset
                // it to the normal color.
                if (hasFocus){
                    mPhoneLayout.setSelected(true);
                    mPhone.setSelected(true);

                    mPasswordLayout.setSelected(false);
                    mPassword.setSelected(false);

                    mSmsLayout.setSelected(false);
                    mSms.setSelected(false);

                    mDivider.setBackgroundColor(getResources().getColor(R.color.login_divider_normal_color));
                }else {
                    mPhoneLayout.setSelected(false);
                    mPhone.setSelected(false);
                }
            }
        });

        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    mPhoneLayout.setSelected(false);
                    mPhone.setSelected(false);

                    mPasswordLayout.setSelected(true);
                    mPassword.setSelected(true);

                    mSmsLayout.setSelected(false);
                    mSms.setSelected(false);

                    mDivider.setBackgroundColor(getResources().getColor(R.color.login_divider_normal_color));
                }else {
                    mPassword.setSelected(false);
                    mPasswordLayout.setSelected(false);
                }
            }
        });


        mSms.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    mPhoneLayout.setSelected(false);
                    mPhone.setSelected(false);

                    mPasswordLayout.setSelected(false);
                    mPassword.setSelected(false);

                    mSmsLayout.setSelected(true);
                    mSms.setSelected(true);

                    mDivider.setBackgroundColor(getResources().getColor(R.color.theme));
                }else {
                    mSmsLayout.setSelected(false);
                    mSms.setSelected(false);

                    mDivider.setBackgroundColor(getResources().getColor(R.color.login_divider_normal_color));
                }
            }
        });

        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Strips every character outside ASCII letters and digits, so "ab#1 " becomes
                // "ab1". The setText call re-enters this watcher, but the second pass finds
                // nothing to change, which ends the recursion. The caret is then moved to the end.
                String regEx = "[^a-zA-Z0-9]";
                Pattern pattern = Pattern.compile(regEx);
                Matcher matcher = pattern.matcher(s);
                String newContent = matcher.replaceAll("").trim();
                if (!content.equals(newContent)) {
                    mPassword.setText(newContent);
                    mPassword.setSelection(newContent.length());
                }
            }
        });

    }

    /**
     * One handler for the four views wired in the injector, dispatched on the view id.
     */
    @OnClick({R.id.del, R.id.time_txt,R.id.see,R.id.register})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.del:
                mPhone.setText("");
                break;
            case R.id.see:
                mIsOpen = !mIsOpen;
                mSee.setImageResource(mIsOpen ? R.mipmap.ic_eye_open : R.mipmap.ic_eye_close);
                // Switches the field between two input types in step with the eye icon, then puts
                // the caret back at the end of the text.
                mPassword.setInputType(mIsOpen ? 0x91 : 0x81);
                mPassword.setSelection(mPassword.getText().toString().length());
                break;
            case R.id.register:
                registerOrFindbackPassword();
                break;
            case R.id.time_txt:
                //发送验证码
                String cellphone = mPhone.getText().toString().trim();
                // The number is validated and the network checked before anything is sent. Each
                // failure shows a toast and leaves the countdown untouched.
                if (TextUtils.isEmpty(cellphone) || !Utils.checkCellphone(cellphone)) {
                    ToastUtil.showMessage(this, "请输入正确手机号");
                    break;
                }
                if (!NetUtils.isNetworkAvailable(this)) {
                    ToastUtil.showMessage(this, getString(R.string.standard_net_tip));
                    break;
                }

                // A tap while mTimeTxt is not clickable sends nothing. The countdown starts at
                // once, before the server answers, and the error path in doSmsCode undoes it.
                if(mTimeTxt.isClickable()){
                    doSmsCode();
                    mUtils.start();
                }

                break;

        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty phone, empty password,
     * malformed phone, empty code, then the code's age and value. For example, a code sent 130000
     * ms ago fails the 120000 ms window and shows the expired tip without contacting the server.
     */
    private void registerOrFindbackPassword() {
        if (TextUtils.isEmpty(mPhone.getText().toString())) {
            ToastUtil.showMessage(this, "请输入手机号");
        } else if (TextUtils.isEmpty(mPassword.getText().toString())) {
            ToastUtil.showMessage(this, "请输入密码");
        } else if (!Utils.checkCellphone(mPhone.getText().toString())) {
            ToastUtil.showMessage(this, "请输入正确的手机号");
        } else {
            String sms = mSms.getText().toString().trim();
            if (TextUtils.isEmpty(sms)) {
                ToastUtil.showMessage(this, "请输入短信验证码");
            } else if (System.currentTimeMillis() - mSmsStartTime <= MAX_TIME) {//还没过了验证码有效期
                // When the server returned no code, mSmsCode is empty and any entered code passes
                // this check.
                if (!TextUtils.isEmpty(mSmsCode) && !sms.equals(mSmsCode)) {
                    mTip.setVisibility(View.VISIBLE);
                    mTip.setText("验证码错误");
                    return;
                }
                if (!NetUtils.isNetworkAvailable(this)) {
                    ToastUtil.showMessage(this, getString(R.string.standard_net_tip));
                    return;
                }
                // Both requests carry only the trimmed phone and password; the code has already
                // been checked above.
                if (mType == TYPE_NEW_USER){
                    doRegister();
                }else if (mType == TYPE_FORGET_PASSWORD){
                    doFindbackPassword();
                }
            } else {
                mTip.setVisibility(View.VISIBLE);
                mTip.setText("验证码过期");
            }
        }
    }


    /**
     * Asks the server to send a code to the trimmed phone number. A non-null response restarts the
     * validity window from the moment it arrives and stores the returned code; a null response
     * changes nothing.
     */
    private void doSmsCode() {
        SmsRequestParams requestParams = new SmsRequestParams();
        requestParams.tel = mPhone.getText().toString().trim();

        LoginPresenter presenter = new LoginPresenter();
        presenter.doSmsRequest(requestParams, new INetCommCallback<SmsBean>() {
            @Override
            public void onResponse(SmsBean smsBean) {
                if (smsBean != null){
                    mSmsStartTime = System.currentTimeMillis();
                    mSmsCode = smsBean.code;
                    mTip.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onError(int errCode, String errDesc) {
                ToastUtil.showMessage(RegisterActivity.this, "获取短信验证码失败");
                // Calls onFinish itself after cancel, so whatever onFinish does to the timer text
                // happens now rather than when the 120 seconds would have run out.
                mUtils.cancel();
                mUtils.onFinish();
                mTip.setVisibility(View.INVISIBLE);
            }
        });


    }

    /**
     * Sends the trimmed phone and password to create an account. On success the user id is saved
     * and a PHONE BindEvent with code 1 is posted, which handleBindEvent answers by finishing this
     * activity. Nothing is saved or posted if the activity is already finishing. Errors show the
     * server's description.
     */
    private void doRegister() {
        PhoneRequestParams requestParams = new PhoneRequestParams();

        requestParams.phone = mPhone.getText().toString().trim();
        requestParams.password = mPassword.getText().toString().trim();

        LoginPresenter presenter = new LoginPresenter();
        presenter.registerByPhone(requestParams, new INetCommCallback<UserBean>() {
            @Override
            public void onResponse(UserBean userBean) {
                ToastUtil.showMessage(Xutils.getContext(), "注册成功");
                if (!isFinishing()) {
                    UserUtils.saveUserId(userBean.user_id);
                    BindEvent event = new BindEvent();
                    event.actionCode = BindHelper.actionType;
                    event.code = 1;
                    event.loginType = "PHONE";
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onError(int errCode, String errDesc) {
                ToastUtil.showMessage(Xutils.getContext(), errDesc);
            }
        });


    }

    /**
     * Follows the same flow as doRegister but calls findbackPassword, and its error toast shows a
     * fixed message instead of errDesc.
     */
    private void doFindbackPassword() {
        PhoneRequestParams requestParams = new PhoneRequestParams();

        requestParams.phone = mPhone.getText().toString().trim();
        requestParams.password = mPassword.getText().toString().trim();

        LoginPresenter presenter = new LoginPresenter();
        presenter.findbackPassword(requestParams, new INetCommCallback<UserBean>() {
            @Override
            public void onResponse(UserBean userBean) {
                ToastUtil.showMessage(Xutils.getContext(), "找回密码成功");
                if (!isFinishing()) {
                    UserUtils.saveUserId(userBean.user_id);
                    BindEvent event = new BindEvent();
                    event.actionCode = BindHelper.actionType;
                    event.code = 1;
                    event.loginType = "PHONE";
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onError(int errCode, String errDesc) {
                ToastUtil.showMessage(Xutils.getContext(), "找回密码失败");
            }
        });


    }

    /**
     * type selects between TYPE_NEW_USER and TYPE_FORGET_PASSWORD, and parseIntent reads it back
     * in the new activity.
     */
    public static void actionStart(Context context,int type) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra(EXTRA_TYPE_PARAM,type);
        context.startActivity(intent);
    }

    /**
     * Runs on the main thread and finishes this screen for every BindEvent except one with code 0
     * and login type PHONE. The success events posted by this class carry code 1, so they close
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        if(!(event.code == 0 && "PHONE".equals(event.loginType))){
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the countdown so it no longer ticks into the views of a destroyed screen.
        mUtils.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported under the simple class name, paired across onResume and
        // onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
