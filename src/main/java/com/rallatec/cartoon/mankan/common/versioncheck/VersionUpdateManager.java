package com.rallatec.cartoon.mankan.common.versioncheck;

import android.app.Activity;
import android.text.TextUtils;

import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.NewYearBean;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Compares the installed versionCode with the latest one that the backend's app info gives
 * (result.version of yd/app/appinfo), and tells the user when a newer version exists.
 */
public class VersionUpdateManager {
    private static final VersionUpdateManager sInstance = new VersionUpdateManager();

    private Activity mActivity;
    private boolean mChecked;

    private VersionUpdateManager() {
    }

    public static VersionUpdateManager getInstance() {
        return sInstance;
    }

    /**
     * The automatic check as screens open: asks the backend once a run.
     */
    public void checkVersion(Activity activity, boolean isShowLatestToast) {
        if (!mChecked) {
            mChecked = true;
            checkVersionFromNet(activity, isShowLatestToast);
        }
    }

    /**
     * @param isShowLatestToast also say so when the installed version is the latest
     */
    public void checkVersionFromNet(Activity activity, final boolean isShowLatestToast) {
        mActivity = activity;
        new RetrofitHelper().createService(BookService.class)
                .getNewYearSwitch(JsonUtils.jsonStrToMap(new BaseRequestParams().toJsonStr()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NewYearBean>() {
                    @Override
                    public void onResponse(BaseResult<NewYearBean> baseResult, NewYearBean data, Disposable disposable) {
                        showResult(baseResult.result.version, isShowLatestToast);
                    }

                    @Override
                    public void onError(int code, String errDesc) {
                        super.onError(code, errDesc);
                        if (isShowLatestToast && mActivity != null) {
                            ToastUtil.showMessage(mActivity, "检查更新失败，请稍后再试");
                        }
                    }
                });
    }

    private void showResult(String latestVersion, boolean isShowLatestToast) {
        if (mActivity == null) {
            return;
        }
        int latest = 0;
        try {
            latest = TextUtils.isEmpty(latestVersion) ? 0 : Integer.parseInt(latestVersion.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (latest > Utils.getVersionCode(mActivity)) {
            ToastUtil.showMessage(mActivity, "发现新版本，请前往应用市场更新");
        } else if (isShowLatestToast) {
            ToastUtil.showMessage(mActivity, "已是最新版本");
        }
    }

    /**
     * Drops the screen held for the answer, so that a closed screen is not kept.
     */
    public void clearReference() {
        mActivity = null;
    }
}
