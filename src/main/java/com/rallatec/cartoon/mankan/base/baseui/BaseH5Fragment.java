package com.rallatec.cartoon.mankan.base.baseui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.JsBridge;
import com.rallatec.cartoon.mankan.common.urlrouter.UrlRouter;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.NetUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.common.view.MySwipeRefreshLayout;
import com.rallatec.cartoon.mankan.common.view.safewebview.SafeWebView;
import com.rallatec.cartoon.mankan.common.x5webview.X5WebView;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseH5Fragment extends BaseFragment implements EmptyLayout.OnRetryListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Argument keys read by parseArument; the bundle under EXTRA_PARAM_EXTEND is sent as request
     * headers by loadUrl.
     */
    public static final String EXTRA_PARAM_URL = "img_url";
    public static final String EXTRA_PARAM_TITLE = "title";
    public static final String EXTRA_PARAM_EXTEND = "extend";
    public static final String EXTRA_PARAM_NEEDINJECTJS = "needinjectjs";
    public static final String EXTRA_PARAM_LAZY = "is_lazy"; //是否支持懒加载

    public static final String EXTRA_IS_SHOW_LOADING = "is_show_loading";
    /**
     * Name under which loadUrl exposes the JsBridge object to page scripts, so a page reaches it
     * as the global bridge.
     */
    public static final String BRIDGE_NAME = "bridge";
    /**
     * When true, onPageStarted shows the loading overlay, but only for the first page start.
     */
    protected boolean isShowLoading;
    protected String  mUrl;
    protected Bundle  mExtendParams;
    protected boolean mNeedInjectJs = true;
    /**
     * Created in initView, then destroyed and nulled in onDestroyView; getWebview returns null
     * outside that span.
     */
    protected X5WebView mWebview;
    /**
     * Set from the arguments; when true, onCreateView skips the first loadUrl and leaves it to a
     * later call such as updateViews.
     */
    private boolean mIsLazy = false;
    @InjectView(R.id.progressBar)
    ProgressBar           mProgressBar;
    @InjectView(R.id.root_container)
    public LinearLayout    mRootContainer;
    @InjectView(R.id.container)
    public FrameLayout     mContainer;
    @InjectView(R.id.empty_layout)
    protected EmptyLayout mEmptyLayout;
    @InjectView(R.id.swipe_refresh)
    MySwipeRefreshLayout mSwipeRefresh;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so a BindEvent can arrive while no view exists;
        // handleBindEvent checks for that.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters. The views must be bound before initView adds the web view to
        // mContainer, and the arguments must be read before isLazyLoad reads mIsLazy and loadUrl
        // uses mUrl.
        View view = inflater.inflate(R.layout.activity_h5_layout, null, false);
        ButterKnife.inject(this, view);
        parseArument();
        initView();
        if (!isLazyLoad()) {
            loadUrl();
        }
        return view;
    }

    protected void initView() {
        // InnerWebView applies initWebSetting and installs both clients in its constructor, so the
        // settings and callbacks are in place before any load.
        mWebview = new InnerWebView(getActivity());
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mContainer.addView(mWebview, p);
        mWebview.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebview.setHorizontalScrollBarEnabled(false);
        mWebview.setVerticalScrollBarEnabled(false);
        mEmptyLayout.setRetryListener(this);
        SwipeRefreshHelper.init(mSwipeRefresh, this);
        // Starts from the subclass setting; with the default false it stays disabled, and the
        // scroll listener below never changes it.
        mSwipeRefresh.setEnabled(isEnableSwipeRefreshLayout());
        // Pull-to-refresh is armed only while the page sits at its very top (scrollY 0), so
        // pulling down in the middle of a page scrolls the page instead of refreshing.
        mWebview.setOnScrollChangedListener(new SafeWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (isEnableSwipeRefreshLayout()) {
                    if (mWebview.getScrollY() == 0) {
                        mSwipeRefresh.setEnabled(true);
                    } else {
                        mSwipeRefresh.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Without arguments every field keeps its default and mUrl stays null, which makes loadUrl do
     * nothing.
     */
    protected void parseArument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString(EXTRA_PARAM_URL);
            mExtendParams = bundle.getBundle(EXTRA_PARAM_EXTEND);
            isShowLoading = bundle.getBoolean(EXTRA_IS_SHOW_LOADING);
            mNeedInjectJs = bundle.getBoolean(EXTRA_PARAM_NEEDINJECTJS);
            mIsLazy = bundle.getBoolean(EXTRA_PARAM_LAZY, false);
        }
    }

    /**
     * Clears the back history first, then does nothing for an empty mUrl. Online, it resets the
     * cache mode to LOAD_DEFAULT (initWebSetting may have set cache-only), loads the address with
     * every extra entry as a header, attaches the bridge and stops the refresh indicator. Offline,
     * it shows the no-network status instead of loading.
     */
    protected void loadUrl() {
        mWebview.clearHistory();
        if (!TextUtils.isEmpty(mUrl)) {
            if (NetUtils.isNetworkAvailable(getActivity())) {
                mWebview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                if (mExtendParams != null) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    Set<String> set = mExtendParams.keySet();
                    for (String key: set) {
                        // Each header value is the toString of whatever the bundle holds, so an
                        // int 3 is sent as "3".
                        extraHeaders.put(key, (mExtendParams.get(key)).toString());
                    }
                    mWebview.loadUrl(mUrl, extraHeaders);
                } else {
                    mWebview.loadUrl(mUrl);
                }
                // A fresh JsBridge bound to the current activity is attached on every load that
                // reaches this branch.
                JsBridge jsBridge = new JsBridge(getActivity());
                mWebview.addJavascriptInterface(jsBridge, BRIDGE_NAME); //添加JsSDK脚本接口
                mSwipeRefresh.setRefreshing(false);
            } else {
                mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_NO_NET);
            }
        }
    }

    /**
     * Called from the InnerWebView constructor. It serves only cached content when no network is
     * available at that moment; loadUrl switches back to LOAD_DEFAULT once it finds a network.
     */
    protected void initWebSetting(WebView mWebview, WebSettings ws) {
        ws.setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setAppCacheEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            ws.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        }
    }

    /**
     * 绑定成功通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        if (!TextUtils.isEmpty(mUrl) && mSwipeRefresh != null) {
            String userId = UserUtils.getUserId();
            Uri parse = Uri.parse(mUrl);
            String baseUrl = mUrl.split("\\?")[0];
            HashMap<String, String> queryParams = new HashMap<>();
            Set<String> names = parse.getQueryParameterNames();
            if (names != null) {
                for (String key : names) {
                    queryParams.put(key,parse.getQueryParameter(key));
                }
            }
            queryParams.put("user_id", userId);
            mUrl = Utils.linkUrl(baseUrl, queryParams);
            loadUrl();
        }
        // Runs whether or not the page was reloaded above.
        if (event.actionCode == 3) {
            new JsBridge(getActivity()).recharge(18);
        }
    }

    /**
     * The deferred first load of a lazy fragment, like any later update, goes through loadUrl.
     */
    @Override
    protected void updateViews() {
        super.updateViews();
        loadUrl();
    }

    @Override
    public void onDestroyView() {
        // The web view is detached from mContainer before destroy, and the field is nulled so
        // later callers see no web view. ButterKnife.reset then nulls the bound views, which is
        // why the client callbacks below check them for null.
        if (mWebview != null) {
            if (mContainer != null) {
                mContainer.removeView(mWebview);
            }
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Subclasses may override this to decide lazy loading without the argument.
     */
    protected boolean isLazyLoad() {
        return mIsLazy;
    }

    @Override
    public void onRetry() {
        loadUrl();
    }

    @Override
    public void onRefresh() {
        loadUrl();
    }

    public X5WebView getWebview() {
        return mWebview;
    }

    /**
     * The default keeps pull-to-refresh off; subclasses return true to use it.
     */
    protected boolean isEnableSwipeRefreshLayout() {
        return false;
    }

    private class InnerWebView extends X5WebView {

        public InnerWebView(Context context) {
            super(context);
            WebSettings ws = this.getSettings();
            initWebSetting(this, ws);
            this.setWebChromeClient(new InnerWebChromeClient());
            this.setWebViewClient(new InnerWebViewClient());
        }

        private class InnerWebViewClient extends WebViewClient {

            /**
             * Stays true after the first page start, so the loading overlay is shown at most once
             * for this web view.
             */
            boolean isFirst;


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page restarts the bar at 0, which lets onProgressChanged move it
                // forward again.
                DisplayUtils.visible(mProgressBar);
                if (mProgressBar != null) {
                    mProgressBar.setProgress(0);
                }
                if (!isShowLoading) {
                    if (mEmptyLayout != null) {
                        mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_HIDE);
                    }
                } else {
                    if (!isFirst) {
                        if (mEmptyLayout != null) {
                            mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_LOADING);
                        }
                        isFirst = true;
                    }
                }

            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("client://")) {
                    UrlRouter.from(view.getContext()).jump(url);
                    return true;
                }
                // A page of another site opens in the browser, out of reach of the app's bridge.
                Uri target = Uri.parse(url);
                if (url.startsWith("http") && !TextUtils.equals(target.getHost(), Uri.parse(mUrl).getHost())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, target));
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Finishing a page hides the bar and the whole overlay, including a loading status
                // shown by onPageStarted.
                DisplayUtils.gone(mProgressBar);
                if (mEmptyLayout != null) {
                    mEmptyLayout.hide();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // A load error shows the no-network status, whatever the error code.
                super.onReceivedError(view, errorCode, description, failingUrl);
                DisplayUtils.gone(mProgressBar);
                if (mEmptyLayout != null) {
                    mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_NO_NET);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // After the default SSL handling, the overlay shows the no-network status.
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                if (mEmptyLayout != null) {
                    mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_NO_NET);
                }
            }
        }

        public class InnerWebChromeClient extends WebChromeClient {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Shows the dialog only while the fragment is attached and its activity is not
                // finishing. Either way it returns true, so the web view shows no dialog of its
                // own.
                if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
                    // Swallows every key, including back, so the dialog closes only through its
                    // button.
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return true;
                        }
                    });
                    // 禁止响应按back键的事件
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        dialog.show();
                    }
                    // The result is confirmed right after showing, so the page script goes on
                    // without waiting for the button tap.
                    result.confirm();
                }
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // OK confirms, while the neutral cancel button and a dialog cancel both cancel, so
                // the page script gets true only from OK. When the fragment cannot show a dialog,
                // the confirm is cancelled at once.
                if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示")
                            .setMessage(message)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            result.confirm();
                                        }
                                    }).setNeutralButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            result.cancel();
                        }
                    });
                    // 屏蔽所有按键事件
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog,
                                             int keyCode, KeyEvent event) {
                            Log.v("onJsConfirm", "keyCode==" + keyCode
                                    + "event=" + event);
                            return true;
                        }
                    });
                    AlertDialog dialog = builder.create();
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        dialog.show();
                    }
                } else {
                    result.cancel();
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar only moves forward: a report lower than the current value is ignored
                // until onPageStarted resets it to 0. For example, after 60 a report of 40 is
                // skipped, and 100 hides both the bar and the overlay.
                if (mProgressBar != null && mProgressBar.getProgress() < newProgress) {
                    mProgressBar.setProgress(newProgress);
                    mProgressBar.setVisibility(View.VISIBLE);
                    if (newProgress >= 100) {
                        mProgressBar.setVisibility(View.GONE);
                        mEmptyLayout.hide();
                    }
                }
            }
            
            @Override
            public boolean onJsPrompt(WebView view, String url,
                    String message, String defaultValue,
                    JsPromptResult result) {
                // Prompts keep the default behaviour.
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null) {
                    // Titles containing 404, 500 or Error are treated as failed pages. For
                    // example, "404 Not Found" swaps the page for about:blank and shows the
                    // no-network status.
                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                    	view.loadUrl("about:blank");// 避免出现默认的错误界面
                        if (mEmptyLayout != null) {
                            mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_NO_NET);
                        }
                    }
                }
            }
        }
    }



}
