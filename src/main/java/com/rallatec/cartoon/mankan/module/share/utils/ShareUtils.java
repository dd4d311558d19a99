/*
 * Builds one ShareSDK web-page share from the bean's fields and hands it to the platform that
 * ShareSDK resolves by name. A listener set on that platform turns completion, error and cancel
 * into a ShareEvent with the matching code, posted on the default EventBus. The call returns at
 * once; the outcome arrives later through the event.
 */
package com.rallatec.cartoon.mankan.module.share.utils;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.rallatec.cartoon.mankan.module.share.bean.ShareBean;
import com.rallatec.cartoon.mankan.module.share.bean.ShareEvent;
import com.rallatec.cartoon.mankan.module.share.ui.ShareDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Shares a ShareBean as a web page on the platform named in it, and posts the outcome as a
 * ShareEvent.
 */
public class ShareUtils {

    public static void share(Activity activity, ShareBean shareBean, ShareDialog dialog) {
        // The dialog is optional; when one is passed, it is closed before the share starts.
        if (dialog != null) {
            dialog.dismiss();
        }
        Platform.ShareParams params = new Platform.ShareParams();
        // The web-page type sends title, text, image URL and link together.
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(shareBean.title);
        params.setTitleUrl(shareBean.title_url);
        params.setText(shareBean.text);
        params.setImageUrl(shareBean.img_url);
        params.setUrl(shareBean.url);
        // shareBean.platform must be a platform name that ShareSDK recognizes.
        Platform platform = ShareSDK.getPlatform(shareBean.platform);
        // The listener is set before share is called, so each of the three outcomes becomes
        // exactly one posted event.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                postEvent(ShareEvent.SUCCESS);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                postEvent(ShareEvent.FAILURE);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                postEvent(ShareEvent.CANCEL);
            }
        });
        platform.share(params);
    }

    /**
     * Each call builds a new event carrying only the outcome code; subscribers learn nothing about
     * which platform it came from.
     */
    private static void postEvent(int code) {
        ShareEvent event = new ShareEvent();
        event.code = code;
        EventBus.getDefault().post(event);
    }
}
