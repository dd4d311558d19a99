/*
 * A dialog anchored to the bottom of the screen, with five share targets and a cancel button.
 * Clicking a target writes that platform's name into the held ShareBean, then passes the owning
 * activity, the bean and this dialog to ShareUtils.share. Cancel only dismisses. The bean is
 * changed in place, so a caller that reuses it sees the last platform chosen. The static show
 * method refuses a null or finishing activity and sets the window's width, gravity and animation
 * after showing.
 */
package com.rallatec.cartoon.mankan.module.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.module.share.bean.ShareBean;
import com.rallatec.cartoon.mankan.module.share.utils.ShareUtils;

public class ShareDialog extends Dialog {
    @InjectView(R.id.cancel_share)
    Button mCancelShare;
    private Activity mActivity;
    private ShareBean mShareBean;

    public ShareDialog(@NonNull Context context, ShareBean shareBean) {
        super(context, R.style.dialog_style);
        // The context is cast to Activity, so passing any other Context type throws
        // ClassCastException.
        mActivity = (Activity) context;
        mShareBean = shareBean;
        init();
    }

    private void init() {
        // The layout must be set before inject, because inject looks up the bound views in it.
        setContentView(R.layout.dialog_share_layout);
        ButterKnife.inject(this);
    }

    @OnClick({R.id.qq, R.id.wechat, R.id.sina, R.id.wechat_circle, R.id.qq_circle, R.id.cancel_share})
    public void onClick(View view) {
        // With no bean set, every click is ignored, cancel included.
        if (null == mShareBean) {
            return;
        }
        switch (view.getId()) {
            case R.id.qq:
                mShareBean.platform = QQ.NAME;
                ShareUtils.share(mActivity, mShareBean, this);
                break;
            case R.id.wechat:
                mShareBean.platform = Wechat.NAME;
                ShareUtils.share(mActivity, mShareBean, this);
                break;
            case R.id.sina:
                mShareBean.platform = SinaWeibo.NAME;
                ShareUtils.share(mActivity, mShareBean, this);
                break;
            case R.id.wechat_circle:
                mShareBean.platform = WechatMoments.NAME;
                ShareUtils.share(mActivity, mShareBean, this);
                break;
            case R.id.qq_circle:
                mShareBean.platform = QZone.NAME;
                ShareUtils.share(mActivity, mShareBean, this);
                break;
            case R.id.cancel_share:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the bean used by later clicks; passing null makes every button do nothing.
     */
    public void setShareBean(ShareBean shareBean) {
        mShareBean = shareBean;
    }

    public static ShareDialog show(Activity activity, ShareBean shareBean) {
        ShareDialog shareDialog = null;
        // Returns null for a missing or finishing activity, so callers must check the result.
        if (activity == null || activity.isFinishing()) {
            return shareDialog;
        } else {
            shareDialog = new ShareDialog(activity, shareBean);
            // Window attributes are changed after show(). The width becomes the screen width, the
            // window is pinned to the bottom, and the AnimBottom style is applied.
            shareDialog.show();
            WindowManager.LayoutParams layoutParams = shareDialog.getWindow().getAttributes();
            shareDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
            layoutParams.width = DisplayUtils.getScreenWidth(activity);
            layoutParams.gravity = Gravity.BOTTOM;
            shareDialog.getWindow().setAttributes(layoutParams);
        }
        return shareDialog;
    }

}
