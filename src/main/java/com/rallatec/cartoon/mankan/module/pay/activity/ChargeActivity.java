/*
 * Shows a recharge screen with a banner of promotions, the user's coin balance and a grid of
 * recharge tiers, and starts payments through PayTypeSelectDialog. onCreate binds the views,
 * registers with EventBus, builds the grid adapter over mList and hands itself to ChargePresenter.
 * The presenter reports back through the IChargeView callbacks, which fill the grid and the
 * banner. Tapping a tier, or tapping a banner whose link uses the client scheme, builds an
 * OrderRequestParams and opens the pay-type dialog. Payment results arrive as PayActionEvent on
 * the main thread, and mBannerChargeMoney marks a payment that began from a banner so the result
 * toast can use different text.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.bean.StatusBean;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.BannerLayout;
import com.rallatec.cartoon.mankan.common.view.CustomGridview;
import com.rallatec.cartoon.mankan.module.book.bean.BannerItem;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.pay.adapter.RechargeRateAdapter;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.pay.bean.RechargeRateBean;
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent;
import com.rallatec.cartoon.mankan.module.pay.presenter.ChargePresenter;
import com.rallatec.cartoon.mankan.module.pay.presenter.IChargeView;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargeActivity extends BaseActivity implements AdapterView.OnItemClickListener, IChargeView {
    @InjectView(R.id.banner)
    BannerLayout mBanner;
    @InjectView(R.id.balance)
    TextView mBalance;
    @InjectView(R.id.grid)
    CustomGridview mGrid;
    RechargeRateAdapter mAdapter;
    /**
     * This one list is shared with mAdapter: showContent refills it in place and onItemClick
     * indexes it by grid position.
     */
    List<RechargeRateBean> mList = new ArrayList<RechargeRateBean>();
    ChargePresenter mPresenter = new ChargePresenter();
    /**
     * Holds only the banner items that are shown, in the same order as the image urls given to
     * mBanner, so a click position indexes it directly.
     */
    List<BannerItem> mBannerItems;
    /**
     * Link of the last clicked client-scheme banner, read again in onGetNewYearCharge once the
     * status check returns.
     */
    String mNewYearChargeUrl = null;
    /**
     * Amount of a payment started from a banner; it is above zero only while such a payment is
     * pending, and handlePayActionEvent clears it.
     */
    int mBannerChargeMoney;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_layout);
        ButterKnife.inject(this);
        // Registered here and unregistered in onDestroy, so handlePayActionEvent receives payment
        // results for as long as the screen exists.
        EventBus.getDefault().register(this);

        setTitle("充值");
        mAdapter = new RechargeRateAdapter(this, R.layout.item_rechargerate_layout, mList);
        mGrid.setAdapter(mAdapter);
        mGrid.setOnItemClickListener(this);

        // The balance is fetched without the success dialog here; that dialog is shown only after
        // a successful payment.
        showBalanceAysnc(false);

        // The view must be set before the two requests below, because their results come back
        // through it.
        mPresenter.setChargeView(this);
        //获取充值轮播图
        mPresenter.getBanners("2");
        //获得充值档
        mPresenter.getRechargeRateInfos(new BaseRequestParams());

        mBannerChargeMoney = 0;
        mBanner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BannerItem item = mBannerItems.get(position);
                String url = item.slide_url;
                if (url.startsWith("client://")) {
                    showLoadingDialog("正在加载中");
                    mNewYearChargeUrl = url;
                    mPresenter.getNewYearChargeStatus();
                } else {
                    BookUtils.processJump(ChargeActivity.this, item.type, url);
                }
            }
        });
    }

    //每次都重新获一次用户余额
    private void showBalanceAysnc(boolean isShowDlg) {
        // On success the balance shows the user's total_coin, and on error it falls back to 0. A
        // null user leaves the text unchanged.
        UserUtils.getUserInfo(UserUtils.getUserId(), false, new INetCommCallback<UserBean>() {
            @Override
            public void onResponse(UserBean userBean) {
                if (userBean != null) {
                    showBalance("" + userBean.total_coin);
                    // True only when called from handlePayActionEvent after a successful payment,
                    // so the success dialog shows the newly fetched total.
                    if (isShowDlg) {
                        RechargeSuccessDialog.show(ChargeActivity.this, userBean.total_coin);
                    }
                }
            }

            @Override
            public void onError(int code, String errDesc) {
                showBalance("0");
            }
        });
    }

    /**
     * Builds "金额: <balance> 金币" and styles only the trailing unit, grey at 12dp. For a balance of
     * 100 the string has ten characters and the unit spans indexes 8 to 10, end exclusive.
     */
    private void showBalance(String balance) {
        String showBalance = "金额: " + balance + " 金币";
        SpannableString ss = new SpannableString(showBalance);
        final int indexColor = showBalance.lastIndexOf("金币");
        ForegroundColorSpan spanColor = new ForegroundColorSpan(Color.parseColor("#999999"));
        ss.setSpan(spanColor, indexColor, indexColor + "金币".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(DisplayUtils.dip2px(this, 12));
        ss.setSpan(spanSize, indexColor, indexColor + "金币".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // The text is set only when the balance view is non-null.
        if (mBalance != null) {
            mBalance.setText(ss);
        }
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ChargeActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
     * this screen.
     */
    public static void actionStartForNewTask(Context context) {
        Intent intent = new Intent(context, ChargeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tiers with an empty money or coin value do nothing. The values are read with
        // Integer.parseInt, so a non-numeric value throws NumberFormatException.
        if (TextUtils.isEmpty(mList.get(position).money) || TextUtils.isEmpty(mList.get(position).coin)) {
            return;
        }

        // A logged-out user is sent to the login screen and has to tap the tier again afterwards.
        if (!UserUtils.isLogin()) {
            LoginActivity.actionStart(this);
        } else {
            OrderRequestParams params = new OrderRequestParams();
            params.total_fee = Integer.parseInt(mList.get(position).money);
            params.coin = Integer.parseInt(mList.get(position).total_fee);
            PayTypeSelectDialog.show(this, params);
        }
    }

    @Override
    public void showLoading(String title) {
        // The title argument is not used; the dialog text is fixed.
        showLoadingDialog("正在加载中");
    }

    @Override
    public void dismissLoading() {
        dismissLoadingDialog();
    }

    @Override
    public void showContent(BaseResult<List<RechargeRateBean>> beanBaseResult) {
        // A missing result keeps the tiers already shown. Otherwise mList is cleared and refilled
        // in place, so the adapter, which was built on this same list, sees the new data.
        if (beanBaseResult == null || beanBaseResult.result == null || beanBaseResult.result.data == null) {
            return;
        }
        if (mAdapter != null) {
            mList.clear();
            mList.addAll(beanBaseResult.result.data);
            mAdapter.setData(mList);
        }
    }

    /**
     * A failed tier request leaves the grid as it was.
     */
    @Override
    public void showError(int code, String errDesv) {

    }

    @Override
    public void showBanner(BaseResult<List<BannerItem>> beanBaseResult) {
        // A missing result at any level hides the banner.
        if (beanBaseResult == null || beanBaseResult.result == null || beanBaseResult.result.data == null) {
            mBanner.setVisibility(View.GONE);
            return;
        }
        mBannerItems = new ArrayList<BannerItem>();
        List<String> urls = new ArrayList<String>();
        for (BannerItem bannerItem : beanBaseResult.result.data) {
            // Only items with is_close equal to 0 are shown. mBannerItems and urls are filled
            // together so their indexes match, and if every item is closed the banner is hidden as
            // well.
            if (bannerItem.is_close == 0) {
                mBannerItems.add(bannerItem);
                urls.add(bannerItem.slide_pic);
            }
        }
        if (Utils.isEmptyList(urls)) {
            mBanner.setVisibility(View.GONE);
        } else {
            mBanner.setViewUrls(urls);
            mBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showBannerError(int code, String errDesv) {
        mBanner.setVisibility(View.GONE);
    }

    @Override
    public void onGetNewYearCharge(StatusBean statusBean) {
        // A non-zero status code shows the server message and opens no payment.
        if (statusBean.code != 0) {
            ToastUtil.showMessage(this, statusBean.msg);
        } else {
            // The amounts come from the query of the stored link. For a link with coin=100 and
            // money=10, the order gets coin 100 and total_fee 10, and mBannerChargeMoney becomes
            // 10.
            Uri ingUri = Uri.parse(mNewYearChargeUrl);
            String coinStr = ingUri.getQueryParameter("coin");
            String monyStr = ingUri.getQueryParameter("money");
            try {
                int coin = Integer.valueOf(coinStr);
                int money = Integer.valueOf(monyStr);
                OrderRequestParams params = new OrderRequestParams();
                params.total_fee = money;
                params.coin = coin;
                mBannerChargeMoney = money;
                PayTypeSelectDialog.show(this, params);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * On success the balance is fetched again with the success dialog. When the payment came from
     * a banner (mBannerChargeMoney above 0), the toast uses the new-year strings instead. The
     * marker is cleared on both outcomes, so the next tier payment gets the plain texts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayActionEvent(PayActionEvent event) {
        String msg = event.isSuccess ? "支付成功" : "支付失败，请重试";
        if (event.isSuccess) {
            showBalanceAysnc(true);
            if (mBannerChargeMoney > 0) {
                mBannerChargeMoney = 0;
                msg = getString(R.string.pay_success_newyear);
            }
        } else if (mBannerChargeMoney > 0) {
            mBannerChargeMoney = 0;
            msg = getString(R.string.pay_fail_newyear);
        }
        ToastUtil.showMessage(this, msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end are both reported under the simple class name, so the analytics
        // can pair them.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
