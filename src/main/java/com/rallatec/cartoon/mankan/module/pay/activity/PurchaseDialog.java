/*
 * Shows a bottom-sheet dialog where the user pays coins for the current chapter or for a batch of
 * chapters of a book. Opening it through show builds the dialog, binds views, sets the auto-buy
 * icon from SettingManager, registers with EventBus and asks ChargePresenter for the purchase
 * options. showContent fills the option row, and each option click moves mCurPosition and the
 * totals. The buy button calls processBatchBuy, which checks the cached balance and then either
 * caches the chapter with auto pay, runs a batch purchase or opens ChargeActivity. EventBus events
 * refresh the balance, retry the purchase or close the dialog until onDetachedFromWindow
 * unregisters it.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.CommonAdapter;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.ViewHolder;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.bean.UserConfig;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CartoonChapterReqParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.pay.bean.BatchBuyResultBean;
import com.rallatec.cartoon.mankan.module.pay.bean.OrderRequestParams;
import com.rallatec.cartoon.mankan.module.pay.bean.PurchaseBean;
import com.rallatec.cartoon.mankan.module.pay.bean.PurchaseReqParams;
import com.rallatec.cartoon.mankan.module.pay.event.ConsumeEvent;
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent;
import com.rallatec.cartoon.mankan.module.pay.presenter.ChargePresenter;
import com.rallatec.cartoon.mankan.module.personal.activity.PunchInActivity;
import com.rallatec.cartoon.mankan.module.personal.bean.UseReadCardEvent;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购买
 */
public class PurchaseDialog extends Dialog implements View.OnClickListener, IGenrialMvpView<BaseResult<List<PurchaseBean>>> {
    /**
     * Purchase settings from the last options response; showPayCoinInfo and handleConsumeEvent
     * read its auto_buy, and it is null until showContent runs.
     */
    UserConfig config;
    @InjectView(R.id.pay_coin)
    TextView mPayCoin;
    @InjectView(R.id.convert_rmb)
    TextView mConvertRmb;
    @InjectView(R.id.login_or_charge)
    SuperTextView mLoginOrCharge;
    @InjectView(R.id.left)
    TextView mLeft;
    @InjectView(R.id.right)
    TextView mRight;
    @InjectView(R.id.auto_buy)
    ImageView mAutoBuy;
    @InjectView(R.id.auto_buy_container)
    LinearLayout mAutoBuyContainer;
    @InjectView(R.id.discount_container)
    LinearLayout mDiscountContainer;
    @InjectView(R.id.scroll)
    HorizontalScrollView mScroll;
    @InjectView(R.id.lin_diamond_exchange)
    LinearLayout mLinDiamondExchange;
    /**
     * Coin balance last shown by showBalance; processBatchBuy compares it with mTotalCoin before
     * buying, and it stays 0 while logged out or before the user info arrives.
     */
    private int mBalance;
    /**
     * Purchase options. Index 0 is treated as the current chapter: showPayCoinInfo labels it
     * differently and processBatchBuy routes it to processSingleBuy.
     */
    private List<PurchaseBean> mList = new ArrayList<>();
    private MyPurchaseAdapter mAdapter;
    private String mBookId;
    private String mChapterId;
    private ChargePresenter mPresenter = new ChargePresenter();
    /**
     * Selected option index, starting at 0, so the first option is the selected one when options
     * arrive.
     */
    private int mCurPosition;
    /**
     * Coin price of the selected option; mTotalFee is always set to the same value, and both go
     * into the order request.
     */
    private int mTotalCoin;
    private int mTotalFee;
    /**
     * Option views built by refreshDiscountInfo, indexed like mList, kept so that a click can
     * restyle every option.
     */
    private List<View> mViewList = new ArrayList<>();
    private OrderRequestParams mOrderRequestParams = new OrderRequestParams();
    /**
     * Static, so shared by every PurchaseDialog: the time in milliseconds of the last accepted
     * show call, used to drop opens within 500 ms.
     */
    private static long sClickTime = 0;
    private Activity mActivity;
    private LoadingDialog mLoadingDialog;

    /**
     * The context must be an Activity, since it is cast and kept for starting other screens; the
     * cast throws otherwise. chapterId is sent as sortorder in the requests.
     */
    public PurchaseDialog(@NonNull Context context, String bookId, String chapterId) {
        super(context, R.style.dialog_style);
        mActivity = (Activity) context;
        this.mBookId = bookId;
        this.mChapterId = chapterId;
        init();
    }

    private void init() {
        // The layout must be set before ButterKnife.inject, which looks up the annotated views in
        // it, and injection must happen before any field below is used.
        setContentView(R.layout.dialog_purchase_layout);
        ButterKnife.inject(this);
        mAdapter = new MyPurchaseAdapter(getContext(), R.layout.item_purchase_layout, mList);
        // The icon reflects the stored per-book auto-buy flag: 1 shows the pink checked image, and
        // any other value shows the gray one.
        mAutoBuy.setImageResource(SettingManager.getInstance().isAutoBuy(mBookId) == 1 ? R.mipmap.ic_pitch_pink : R.mipmap.ic_default_gray);
        mAutoBuy.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mLoginOrCharge.setOnClickListener(this);
        findViewById(R.id.tv_diamond_exchange).setOnClickListener(this);
        // This registration pairs with the unregister in onDetachedFromWindow; without it none of
        // the event handlers below run.
        EventBus.getDefault().register(this);
        // A non-empty user id counts as logged in: the button becomes a buy button and the balance
        // is fetched. Otherwise the button leads to login and the balance line asks the user to
        // log in first.
        if (!TextUtils.isEmpty(UserUtils.getUserId())) {
            mLoginOrCharge.setText("立即购买");
            //已经登录 刷新用户信息
            refreshPersonInfo(false);
        } else {
            mLoginOrCharge.setText("立即登录");
            mLeft.setText("登录后可查看余额");
        }
        // The dialog is set as the presenter's view before the options request is sent.
        mPresenter.setPurchaseView(this);
        PurchaseReqParams params = new PurchaseReqParams();
        params.book_id = mBookId;
        params.sortorder = mChapterId;
        mPresenter.getPurchaseInfos(params);

    }

    /**
     * Fetches the user's info and shows total_coin as the balance. With isBatchBuyAction true it
     * then runs processBatchBuy again, which is how a purchase resumes after a successful payment.
     * A null user or an error leaves the screen unchanged.
     */
    private void refreshPersonInfo(final boolean isBatchBuyAction) {
        UserUtils.getUserInfo(UserUtils.getUserId(), false, new INetCommCallback<UserBean>() {
            @Override
            public void onResponse(UserBean userBean) {
                if (userBean != null) {
                    showBalance(userBean.total_coin);
                    if (isBatchBuyAction) {
                        processBatchBuy();
                    }
                }

            }

            @Override
            public void onError(int code, String errDesc) {
            }
        });
    }

    /**
     * Shows the price of the selected option and its RMB value at 100 coins per yuan. For coin 250
     * the float 2.5 is formatted as "2.50". The price line uses the this-chapter wording when
     * mCurPosition is 0. The number with its unit, found with lastIndexOf, is styled in the theme
     * color, at 23 dp and bold. When config.auto_buy is 0 the auto-buy row is hidden but still
     * takes space.
     */
    private void showPayCoinInfo(int coin) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        float rmb = coin / 100f;
        String rmbStr = decimalFormat.format(rmb);
        mConvertRmb.setText("(折合" + rmbStr + "人民币)");
        String text;
        if (mCurPosition != 0) {
            text = "支付 " + coin + "金币";
        } else {
            text = "本章节支付 " + coin + "金币";
        }
        SpannableString spannableString = new SpannableString(text);
        String info = String.valueOf(coin + "金币");
        int start = text.lastIndexOf(info);
        spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme)), start, start + info.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.dip2px(getContext(), 23)), start, start + info.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, start + info.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mPayCoin.setText(spannableString);
        mAutoBuyContainer.setVisibility(config.auto_buy == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Stores the balance for processBatchBuy and shows it with only the number colored; for 120
     * the text is 余额: 120金币, and lastIndexOf("120") finds the number after the label.
     */
    private void showBalance(int coin) {
        mBalance = coin;
        String info = "余额: " + coin + "金币";
        String sub = String.valueOf("" + coin);
        SpannableString str = new SpannableString(info);
        int start = info.lastIndexOf(sub);
        str.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme)), start, start + sub.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mLeft.setText(str);
    }

    /**
     * The presenter and EventBus are both released here, when the dialog leaves the window, so
     * neither keeps calling back into a closed dialog.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPresenter.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Code 1 is handled as a completed login or binding: the button switches to buy and the
     * balance is fetched without starting a purchase. Other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        if (event.code == 1) {
            mLoginOrCharge.setText("立即购买");
            refreshPersonInfo(false);
        }
    }

    /**
     * After a successful payment the balance is refreshed, and processBatchBuy then runs again
     * with the new balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayActionEvent(PayActionEvent event) {
        if (event.isSuccess) {
            refreshPersonInfo(true);
        }
    }

    /**
     * Reacts to a successful purchase, including the one this dialog posts from processBatchBuy.
     * When the book's settings report auto_buy 0, the per-book auto-buy flag is set to 1 before
     * the dialog closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleConsumeEvent(ConsumeEvent event) {
        if (event.code == ConsumeEvent.TYPE_CONSUME_PURCHASE_SUCCESS) {
            if (config.auto_buy == 0) {
                SettingManager.getInstance().setAutoBuy(mBookId, 1);
            }
            dismiss();
        }

    }

    /**
     * Any read-card event closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleReadCardEvent(UseReadCardEvent event) {
        dismiss();
    }

    /**
     * Opens the dialog at the bottom, as wide as the screen, with the bottom animation; the window
     * attributes are changed after show(). Returns null when the activity is null or finishing, or
     * when the last accepted call was less than 500 ms ago, so a double tap opens only one dialog.
     */
    public static PurchaseDialog show(Activity activity, String bookId, String chapterId) {
        PurchaseDialog dlg = null;
        if (activity != null && !activity.isFinishing()) {
            if (System.currentTimeMillis() - sClickTime < 500) {
                return null;
            }
            sClickTime = System.currentTimeMillis();
            dlg = new PurchaseDialog(activity, bookId, chapterId);
            dlg.show();
            WindowManager.LayoutParams layoutParams = dlg.getWindow().getAttributes();
            dlg.getWindow().setWindowAnimations(R.style.AnimBottom);
            layoutParams.width = DisplayUtils.getScreenWidth(activity);
            layoutParams.gravity = Gravity.BOTTOM;
            dlg.getWindow().setAttributes(layoutParams);
        }
        return dlg;
    }

    /**
     * The right label and the icon both toggle auto-buy: a stored 1 becomes 0, any other value
     * becomes 1, and the icon follows the new value.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right:
            case R.id.auto_buy:
                int action = SettingManager.getInstance().isAutoBuy(mBookId) == 1 ? 0 : 1;
                SettingManager.getInstance().setAutoBuy(mBookId, action);
                mAutoBuy.setImageResource((action == 1) ? R.mipmap.ic_pitch_pink : R.mipmap.ic_default_gray);
                break;
            case R.id.tv_diamond_exchange:
                PunchInActivity.Companion.start(mActivity, false);
                break;
            // Logged-out users are sent to login; logged-in users start a purchase.
            case R.id.login_or_charge:
                if (TextUtils.isEmpty(UserUtils.getUserId())) {
                    LoginActivity.actionStart(getContext());
                } else {
                    processBatchBuy();
                }
                break;

        }
    }

    /**
     * Copies the selected price, book and chapter into the reused order request, then acts only
     * when mCurPosition is a valid index into mList. If the cached balance is below the price, it
     * shows an insufficient-balance toast and opens ChargeActivity. Option 0 is bought by caching
     * the chapter with auto_pay 1. Other options go to the batch-buy call behind a loading dialog.
     * For a 300-coin option and a balance of 250, the recharge screen opens and no request is
     * sent.
     */
    private void processBatchBuy() {
        mOrderRequestParams.total_fee = mTotalFee;
        mOrderRequestParams.coin = mTotalCoin;
        mOrderRequestParams.book_id = mBookId;
        mOrderRequestParams.sortorder = mChapterId;
        if (mCurPosition < mList.size()) {
            mOrderRequestParams.id = mList.get(mCurPosition).id;
            if (mBalance < mTotalCoin) {
                //余额不足
                ToastUtil.showMessage(getContext(), "余额不足");
                ChargeActivity.actionStart(mActivity);
            } else {
                //余额充足
                if (mCurPosition == 0) {
                    processSingleBuy();
                } else {
                    showLoading(null);
                    // Status 0 posts a purchase-success ConsumeEvent, which handleConsumeEvent
                    // here also receives, so the dialog closes. Both insufficient-balance codes
                    // open ChargeActivity, and any other code shows the server message. A null
                    // result only hides the loading dialog.
                    UserUtils.batchBuy(mOrderRequestParams, new INetCommCallback<BaseResult<BatchBuyResultBean>>() {
                        @Override
                        public void onResponse(BaseResult<BatchBuyResultBean> result) {
                            dismissLoading();
                            if (BaseResult.isNotNull(result)) {
                                int status = result.result.status.code;
                                switch (status) {
                                    case 0:
                                        ToastUtil.showMessage(getContext(), "购买成功");
                                        ConsumeEvent event = new ConsumeEvent();
                                        event.code = ConsumeEvent.TYPE_CONSUME_PURCHASE_SUCCESS;
                                        EventBus.getDefault().post(event);
                                        break;
                                    case Constants.ErrCode.OldInsufficientBalance:
                                    case Constants.ErrCode.InsufficientBalance:
                                        //余额不足
                                        ToastUtil.showMessage(getContext(), "余额不足");
                                        ChargeActivity.actionStart(mActivity);

                                        break;
                                    default:
                                        ToastUtil.showMessage(getContext(), result.result.status.msg);
                                        break;
                                }
                            }

                        }

                        // A network error only hides the loading dialog and shows no message.
                        @Override
                        public void onError(int code, String errDesc) {
                            dismissLoading();
                        }
                    });
                }

            }
        }

    }

    /**
     * A new LoadingDialog is created on each call and the argument is ignored. One still showing
     * is closed first, as dismissLoading closes the most recent one.
     */
    @Override
    public void showLoading(String s) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = new LoadingDialog(mActivity, "正在加载中");
        mLoadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        mLoadingDialog.dismiss();
    }

    /**
     * Receives the purchase options. The settings are kept even when the list is empty. A
     * non-empty list replaces mList, and the first option's price becomes both totals and the
     * shown price, which matches mCurPosition 0. The option row and the exchange row are set up
     * after that.
     */
    @Override
    public void showContent(BaseResult<List<PurchaseBean>> result) {
        if (BaseResult.isNotNull(result)) {
            List<PurchaseBean> list = result.result.data;
            config = result.result.data_info;
            if (!Utils.isEmptyList(list)) {
                mList = list;
                mAdapter.setData(mList);
                mTotalCoin = mList.get(0).total_money;
                mTotalFee = mTotalCoin;
                showPayCoinInfo(list.get(0).total_money);
                refreshDiscountInfo();
                isShowExChange();
            }
        }
    }

    /**
     * Shows the exchange row when the first option reports diamonds above 0 or is_read_card 1. It
     * never hides the row, so otherwise the row keeps its initial visibility from the layout.
     */
    private void isShowExChange() {
        if (mList.get(0).total_diamond > 0 || mList.get(0).is_read_card == 1) {
            mLinDiamondExchange.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With one option or none, the scroll row is hidden. Otherwise each option gets a view from
     * the adapter, created outside any list view, tagged with its index and added to
     * mDiscountContainer. An 8 dp spacer goes between neighbours but not after the last one, so
     * three options give three items and two spacers.
     */
    private void refreshDiscountInfo() {
        if (mList.size() <= 1) {
            mScroll.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < mList.size(); i++) {
                View view = mAdapter.getView(i, null, null);
                mViewList.add(view);
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (Integer) v.getTag();
                        if (pos != mCurPosition) {
                            mCurPosition = pos;
                            mTotalCoin = mList.get(pos).total_money;
                            mTotalFee = mList.get(pos).total_money;
                            showPayCoinInfo(mTotalCoin);
                            //刷新item View
                            for (int position = 0; position < mViewList.size(); position++) {
                                TextView tv = mViewList.get(position).findViewById(R.id.chapter);
                                tv.setBackgroundResource(position == mCurPosition ? R.mipmap.ic_purchase_p : R.mipmap.ic_purchase);
                                tv.setTextColor(position == mCurPosition ? getContext().getResources().getColor(R.color.white) : getContext().getResources().getColor(R.color.theme));
                            }

                        }

                    }
                });
                mDiscountContainer.addView(view);
                if (i != mList.size() - 1) {
                    View vi = new View(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(getContext(), 8), LinearLayout.LayoutParams.MATCH_PARENT);
                    mDiscountContainer.addView(vi, params);
                }
            }
        }


    }

    /**
     * Both arguments are ignored; a fixed network-error message is shown with the application
     * context.
     */
    @Override
    public void showError(int errCode, String errDesc) {
        ToastUtil.showMessage(Xutils.getContext(), Xutils.getContext().getString(R.string.standard_net_tip));
    }

    /**
     * Buys the current chapter by requesting its chapter data with auto_pay 1 through BookUtils;
     * nothing in this method handles a result.
     */
    private void processSingleBuy() {
        CartoonChapterReqParams params = new CartoonChapterReqParams();
        params.book_id = mBookId;
        params.auto_pay = 1;
        params.sortorder = mChapterId;
        BookUtils.cacheCartoonChapterList(params);
    }

    /**
     * Builds an option item: the selected index gets the pressed background and white text, the
     * others the plain background and theme-colored text. A save of 10.0 shows no discount label;
     * any other value is shown with the 折 suffix, so 8.5 becomes 8.5折.
     */
    class MyPurchaseAdapter extends CommonAdapter<PurchaseBean> {

        public MyPurchaseAdapter(Context context, int layoutId, List<PurchaseBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, PurchaseBean item, int position) {
            TextView tv = holder.getView(R.id.chapter);
            tv.setBackgroundResource(position == mCurPosition ? R.mipmap.ic_purchase_p : R.mipmap.ic_purchase);
            tv.setTextColor(position == mCurPosition ? getContext().getResources().getColor(R.color.white) : getContext().getResources().getColor(R.color.theme));
            tv.setText(item.title);
            if (item.save == 10.0) {
                holder.setText(R.id.discount, "");
            } else {
                holder.setText(R.id.discount, item.save + "折");
            }
        }
    }

}
