/*
 * Runs the login screen: a phone and password form with inline helpers, plus buttons for password
 * login, registration, password recovery and three social logins. onCreate inflates the layout,
 * binds the views and registers with the default EventBus. It then wires the listeners in init and
 * reads an optional numeric "type" extra into BindHelper.actionType. Login attempts go to
 * PhoneLogin or to the QQLogin, WxLogin and SinaLogin helpers. The outcome comes back as a
 * BindEvent on the main thread, which either shows an error tip or finishes with RESULT_OK.
 */
package com.rallatec.cartoon.mankan.module.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.BindHelper;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.PhoneLogin;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.QQLogin;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.SinaLogin;
import com.rallatec.cartoon.mankan.module.login.thirdlogin.WxLogin;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {

    @InjectView(R.id.phone)
    EditText mPhone;
    @InjectView(R.id.del)
    ImageView mDel;
    @InjectView(R.id.password)
    EditText mPassword;
    @InjectView(R.id.see)
    ImageView mSee;
    @InjectView(R.id.phone_layout)
    RelativeLayout mPhoneLayout;
    @InjectView(R.id.password_layout)
    RelativeLayout mPasswordLayout;
    @InjectView(R.id.tip)
    TextView mTip;

    /**
     * Whether the password is shown as plain text; the eye icon toggles it, and it starts hidden.
     */
    boolean mIsOpen = false;

    /**
     * Stays -1 when the type extra is absent or not a number; otherwise holds the parsed value,
     * which is also copied to BindHelper.actionType.
     */
    int actionType = -1;


    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        // Views must be injected before init, which dereferences mPhone, mPassword and the
        // layouts.
        ButterKnife.inject(this);
        // Paired with the unregister in onDestroy; handleBindEvent receives login results only
        // while registered.
        EventBus.getDefault().register(this);
        init();
        parseIntent();
    }

    private void parseIntent() {
        String tmp = getIntent().getStringExtra("type");
        if(!TextUtils.isEmpty(tmp)) {
            try {
                // For example, "2" yields 2, while "a" throws, is logged, and leaves actionType at
                // -1 and BindHelper.actionType untouched.
                actionType = Integer.valueOf(tmp);
                BindHelper.actionType = actionType;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void init() {
        setTitle("登录");
        // The right side of the title bar is replaced with a text button that just finishes. No
        // result is set, so a caller using startActivityForResult sees the default canceled
        // result.
        mTitle.getRightContainer().removeAllViews();
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.theme));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        textView.setText("随便逛逛");
        mTitle.getRightContainer().addView(textView, params);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The clear icon shows only when the trimmed phone text is non-empty, so input
                // made only of whitespace keeps it hidden.
                String str = s.toString().trim();
                if(TextUtils.isEmpty(str)) {
                    DisplayUtils.gone(mDel);
                } else {
                    DisplayUtils.visible(mDel);
                }
            }
        });
        mPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus highlighting is mirrored on each field and its wrapping layout; gaining
                // focus also clears the other pair, so at most one pair looks selected.
                if(hasFocus) {
                    mPhoneLayout.setSelected(true);
                    mPhone.setSelected(true);

                    mPasswordLayout.setSelected(false);
                    mPassword.setSelected(false);
                } else {
                    mPhoneLayout.setSelected(false);
                    mPhone.setSelected(false);
                }
            }
        });
        mPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    mPhoneLayout.setSelected(false);
                    mPhone.setSelected(false);

                    mPasswordLayout.setSelected(true);
                    mPassword.setSelected(true);
                } else {
                    mPassword.setSelected(false);
                    mPasswordLayout.setSelected(false);
                }
            }
        });
        mPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Removes every character that is not an ASCII letter or digit; for example, "ab
                // c!1" becomes "abc1".
                String regEx = "[^a-zA-Z0-9]";
                Pattern p = Pattern.compile(regEx);
                String after = p.matcher(s).replaceAll("").trim();
                // The text is rewritten only when something was removed. setText fires this
                // watcher again, and on that second pass the strings are equal, which stops the
                // recursion. The cursor is then moved to the end because setText resets it.
                if(!str.equals(after)) {
                    mPassword.setText(after);
                    mPassword.setSelection(after.length());
                }
            }
        });
    }

    @OnClick({R.id.del, R.id.see, R.id.forget_password, R.id.login, R.id.register,
            R.id.qq, R.id.wechat, R.id.sina})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.del:
                mPhone.setText("");
                break;
            case R.id.see:
                // Changing the input type resets the cursor, so afterwards it is put back at the
                // end of the text.
                mIsOpen = !mIsOpen;
                mSee.setImageResource(mIsOpen ? R.mipmap.ic_eye_open : R.mipmap.ic_eye_close);
                mPassword.setInputType(mIsOpen ?
                        InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mPassword.setSelection(mPassword.getText().toString().length());
                break;
            case R.id.forget_password:
                RegisterActivity.actionStart(this, RegisterActivity.TYPE_FORGET_PASSWORD);
                break;
            case R.id.login:
                processLogin();
                break;
            case R.id.register:
                RegisterActivity.actionStart(this, RegisterActivity.TYPE_NEW_USER);
                break;
            case R.id.qq:
                QQLogin.login(this);
                break;
            case R.id.wechat:
                WxLogin.login(this);
                break;
            case R.id.sina:
                SinaLogin.login(this);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void handleBindEvent(BindEvent event) {
        // A code of 0 on a PHONE login counts as wrong credentials and keeps the screen open; any
        // other code or login type sets RESULT_OK and closes the screen.
        if(event.code == 0 && "PHONE".equals(event.loginType)) {
            mTip.setText("账号或密码不对哦");
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        Utils.hideSoftKeyboard(this);
        EventBus.getDefault().unregister(this);
    }

    private void processLogin() {
        // The checks run in order: empty phone, empty password, then phone format, each showing
        // one toast and stopping. Only input that passes all three reaches PhoneLogin, whose
        // outcome comes back as a BindEvent.
        String phone = mPhone.getText().toString();
        if(TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage(this, "请输入手机号");
            return;
        }
        String password = mPassword.getText().toString();
        if(TextUtils.isEmpty(password)) {
            ToastUtil.showMessage(this, "请输入密码");
            return;
        }
        if(!Utils.checkCellphone(phone)) {
            ToastUtil.showMessage(this, "请输入正确的手机号");
            return;
        }
        PhoneLogin.login(this, phone, password);
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a context that is not an activity; a
     * null context is ignored.
     */
    public static void actionStartForNewTask(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void actionStartForResult(Activity context, int reqCode) {
        if (context != null) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivityForResult(intent, reqCode);
        }
    }

    /**
     * Starting through the fragment delivers the result to the fragment's onActivityResult rather
     * than only to its host activity.
     */
    public static void actionStartForResult(Fragment context, int reqCode) {
        if (context != null) {
            Intent intent = new Intent(context.getContext(), LoginActivity.class);
            context.startActivityForResult(intent, reqCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is keyed by the simple class name and paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
