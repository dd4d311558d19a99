package com.rallatec.cartoon.mankan.common.urlrouter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.pay.activity.ChargeActivity;
import com.rallatec.cartoon.mankan.module.pay.activity.PayTypeSelectDialog;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity;

/**
 * Opens the app screen that a web page's link names. The links have the form
 * client://&lt;screen&gt;?&lt;parameters&gt;, with the screens of the push link types:
 * <ul>
 * <li>reader?book_id=B[&amp;chapter_index=C]: read a comic;</li>
 * <li>detail?book_id=B: a comic's detail page;</li>
 * <li>web?url=U[&amp;title=T]: a plain web page;</li>
 * <li>punchin: the punch-in screen;</li>
 * <li>newyear?url=U: the new-year page, with the common request parameters added;</li>
 * <li>charge[?coin=N&amp;money=M]: the pay-type dialog for that offer, else the recharge screen.</li>
 * </ul>
 */
public class UrlRouter {
    public static final String SCHEME = "client";

    private Context mContext;

    private UrlRouter(Context context) {
        mContext = context;
    }

    public static UrlRouter from(Context context) {
        return new UrlRouter(context);
    }

    /**
     * Opens the screen that the link names; other links are ignored. Screens open on the main
     * thread, so a call from a page's script thread is passed there.
     */
    public void jump(final String url) {
        if (TextUtils.isEmpty(url) || mContext == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    jump(url);
                }
            });
            return;
        }
        Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme()) || uri.getHost() == null) {
            Log.d("wcy", "not a client link: " + url);
            return;
        }
        String bookId = uri.getQueryParameter("book_id");
        switch (uri.getHost()) {
            case "reader":
                CartoonReaderActivity.actionStart(mContext, bookId, uri.getQueryParameter("chapter_index"));
                break;
            case "detail":
                BookUtils.processJump(mContext, 1, bookId);
                break;
            case "web":
                CommonH5Activity.actionStart(mContext, uri.getQueryParameter("url"), uri.getQueryParameter("title"));
                break;
            case "punchin":
                PunchInActivity.Companion.start(mContext, true);
                break;
            case "newyear":
                BookUtils.processJump(mContext, 7, uri.getQueryParameter("url"));
                break;
            case "charge":
                charge(uri);
                break;
            default:
                Log.d("wcy", "no screen for link: " + url);
                break;
        }
    }

    private void charge(Uri uri) {
        try {
            if (mContext instanceof Activity) {
                OrderRequestParams params = new OrderRequestParams();
                params.coin = Integer.parseInt(uri.getQueryParameter("coin"));
                params.total_fee = Integer.parseInt(uri.getQueryParameter("money"));
                PayTypeSelectDialog.show((Activity) mContext, params);
                return;
            }
        } catch (NumberFormatException e) {
            // No offer in the link: the recharge screen lists them.
        }
        ChargeActivity.actionStart(mContext);
    }
}
