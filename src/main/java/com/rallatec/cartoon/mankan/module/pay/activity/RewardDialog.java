/*
 * Shows a bottom dialog for rewarding a book with coins: a grid of gift items, the book's total
 * rewarded coins, the user's balance and an action button. Construction inflates the layout, binds
 * views, registers with EventBus and starts two independent network requests, one for the balance
 * and one for the gift list. Either callback may finish first, so both recompute the button state.
 * That state depends on mBalance and on the selected item in mList, which is indexed by the
 * adapter's mSelectPos. Tapping the button sends the user to login, to charging or into a consume
 * request, depending on login state and balance. EventBus posts for book totals, payment results
 * and login changes refresh the counts, and the dialog unregisters when it leaves the window.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.pay.adapter.RewardItemAdapter;
import com.rallatec.cartoon.mankan.module.pay.bean.RewardItem;
import com.rallatec.cartoon.mankan.module.pay.event.ConsumeEvent;
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent;
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean;
import com.rallatec.cartoon.mankan.module.personal.requestparams.ConsumeReqParams;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener itself so grid taps can update the selection and the button
 * directly.
 */
public class RewardDialog extends Dialog implements AdapterView.OnItemClickListener {
    /**
     * The same list instance is handed to the adapter and later refilled in place, so the adapter
     * and mSelectPos always index the list the dialog reads from.
     */
    List<RewardItem> mList = new ArrayList<>();
    @InjectView(R.id.grid)
    GridView mGrid;
    @InjectView(R.id.tip)
    TextView mTip;
    @InjectView(R.id.action)
    SuperTextView mAction;
    @InjectView(R.id.reward_info)
    TextView mRewardInfo;
    @InjectView(R.id.content)
    RelativeLayout mContent;
    @InjectView(R.id.total_reward_info)
    TextView mTotalRewardInfo;
    RewardItemAdapter mRewardAdapter;
    String mBookId;
    Activity mActivity;

    int mTotalRewardCoin; // 总的打赏金币
    int mBalance; // 余额

    /**
     * The context is cast to Activity, so a non-Activity context fails here; init runs inside the
     * constructor, so both network requests start before the dialog is shown.
     */
    public RewardDialog(@NonNull Context context, String bookId, int totalRewardCoin) {
        super(context, R.style.dialog_style);
        mActivity = (Activity) context;
        this.mTotalRewardCoin = totalRewardCoin;
        this.mBookId = bookId;
        init();
    }

    /**
     * Any posted BookInfo with a non-empty total replaces the count, whatever its book_id. A
     * non-numeric total makes parseInt throw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleRefreshTotalReward(BookInfo bookInfo) { // 刷新打赏总数
        if (bookInfo != null && !TextUtils.isEmpty(bookInfo.total_reward_num)) {
            this.mTotalRewardCoin = Integer.parseInt(bookInfo.total_reward_num);
            showTotalReward();
        }
    }

    /**
     * Only successful charges trigger a balance reload; failed ones leave the dialog unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayActionEvent(PayActionEvent event) { // 处理充值动作通知
        if (event.isSuccess) {
            refreshCoinInfo();
        }
    }

    /**
     * Every non-zero code counts as a login change and reloads the balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent bindEvent) { // 处理登录状态改变的通知
        if (bindEvent.code != 0) {
            refreshCoinInfo();
        }
    }

    /**
     * setContentView has to come before ButterKnife.inject so the views exist to be found, and the
     * adapter must be attached before the refresh calls so their callbacks can update it.
     */
    private void init() {
        setContentView(R.layout.dialog_reward_list_layout);
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);
        mRewardAdapter = new RewardItemAdapter(getContext(), R.layout.item_reward_item_layout, mList);
        mGrid.setAdapter(mRewardAdapter);
        mGrid.setOnItemClickListener(this);

        refreshCoinInfo();
        refreshGifts();
    }

    /**
     * The total is redrawn at once from the held value, while the balance arrives later. On error
     * the old balance is shown again, which is 0 before any success. The button is only updated
     * here if the gifts have already loaded; otherwise refreshGifts does it when they arrive.
     */
    private void refreshCoinInfo() {
        showTotalReward();

        UserUtils.getUserInfo(UserUtils.getUserId(), new INetCommCallback<UserBean>() {
            @Override
            public void onResponse(UserBean userBean) {
                if (userBean != null) {
                    mBalance = userBean.total_coin;
                    showBalance();
                    if (!mList.isEmpty()) {
                        showBtnStatusByCoin(mList.get(mRewardAdapter.mSelectPos).coin);
                    }
                }
            }

            @Override
            public void onError(int rspCode, String rspInfo) {
                showBalance();
            }
        });
    }

    /**
     * Selection is reset to 0 before the list is replaced, so mSelectPos never points past a
     * shorter new list. A null or empty result keeps the current gifts.
     */
    private void refreshGifts() {
        BookUtils.getGifts(false, new INetCommCallback<List<RewardItem>>() {
            @Override
            public void onResponse(List<RewardItem> result) {
                if (!Utils.isEmptyList(result)) {
                    mRewardAdapter.mSelectPos = 0;
                    mList.clear();
                    mList.addAll(result);
                    mRewardAdapter.setData(mList);
                    showBtnStatusByCoin(mList.get(mRewardAdapter.mSelectPos).coin);
                }
            }

            @Override
            public void onError(int code, String errDesc) {
                ToastUtil.showMessage(getContext(), "获取礼物信息失败");
            }
        });
    }

    /**
     * For a total of 120 the text is "本书共打赏120金币"; lastIndexOf finds "120" at index 5, so the
     * theme colour spans [5, 8) and only the number is highlighted.
     */
    private void showTotalReward() {
        String content = "本书共打赏" + mTotalRewardCoin + "金币";
        Spannable sp;
        sp = new SpannableString(content);
        String totalReward = String.valueOf(mTotalRewardCoin);
        int pos = content.lastIndexOf(totalReward);
        sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme)), pos, totalReward.length() + pos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (mTotalRewardInfo != null) {
            mTotalRewardInfo.setText(sp);
        }
    }

    /**
     * With a balance of 30 the prefix "金币余额: " is 6 characters long, so the number is found at
     * index 6 and coloured over [6, 8).
     */
    private void showBalance() {
        String content = "金币余额: " + mBalance + "金币";
        Spannable sp1;
        sp1 = new SpannableString(content);
        String balance = String.valueOf(mBalance);
        int pos = content.lastIndexOf(balance);
        sp1.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme)), pos, balance.length() + pos, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (mRewardInfo != null) {
            mRewardInfo.setText(sp1);
        }
    }

    /**
     * The listeners that call this are attached by the view injector, one per listed id.
     */
    @OnClick({R.id.close, R.id.entry_reward_list, R.id.action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.entry_reward_list:
                RewardListActivity.actionStart(getContext(), mBookId);
                break;
            case R.id.action:
                doRewardOrCharge();
                break;
        }
    }

    /**
     * An empty coin string leaves price at 0, which always passes the balance check. The login
     * check comes before the balance check, so a logged-out user goes to login whatever the price.
     */
    private void doRewardOrCharge() {
        if (mList.isEmpty()) {
            return;
        }
        String priceStr = mList.get(mRewardAdapter.mSelectPos).coin;
        int price = 0;
        if (!TextUtils.isEmpty(priceStr)) {
            price = Integer.parseInt(priceStr);
        }
        if (!UserUtils.isLogin()) {
            LoginActivity.actionStart(getContext());
        } else {
            if (mBalance < price) { // 金币不足,去充值
                ChargeActivity.actionStart(getContext());
            } else { // 足够，直接打赏并消费
                // The loading dialog is dismissed in both callbacks, so it stays up for exactly
                // the length of the request.
                final LoadingDialog dialog = new LoadingDialog(mActivity, "打赏中");
                dialog.show();
                final ConsumeReqParams params = new ConsumeReqParams();
                params.book_id = mBookId;
                params.coin = mList.get(mRewardAdapter.mSelectPos).coin;
                params.id = mList.get(mRewardAdapter.mSelectPos).id;
                // The coin and id come from the item selected at tap time, taken before the
                // request starts.
                params.consume_type = "3";


                UserUtils.consume(params, new INetCommCallback<ResponseBody>() {
                    @Override
                    public void onResponse(ResponseBody result) {
                        dialog.dismiss();
                        if (result != null) {
                            try {
                                // The response is read as result.status.code. Code 0 means success
                                // and the two insufficient-balance codes show a toast; any other
                                // code, an empty body or a null result only closes the loader.
                                // JSON or read errors land in the catch and show a generic
                                // failure.
                                String responseStr = result.string();
                                if (!TextUtils.isEmpty(responseStr)) {
                                    JSONObject obj = new JSONObject(responseStr);
                                    JSONObject infoObj = obj.getJSONObject("result");
                                    JSONObject statusObj = infoObj.getJSONObject("status");

                                    int code = statusObj.getInt("code");
                                    if (code == 0) { // 成功
                                        processConsumeSuccess(params.coin);
                                    } else if (code == Constants.ErrCode.InsufficientBalance || code == Constants.ErrCode.OldInsufficientBalance) {
                                        ToastUtil.showMessage(Xutils.getContext(), "打赏失败,账户余额不足");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showMessage(Xutils.getContext(), "打赏失败");
                            }
                        }
                    }

                    // The counts are updated locally rather than re-fetched. With a total of 120,
                    // a balance of 50 and a gift of 10, they become 130 and 40. The posted
                    // BookInfo carries only this gift's coin ("10") in total_reward_num, not the
                    // new total.
                    private void processConsumeSuccess(String coin) {
                        ToastUtil.showMessage(Xutils.getContext(), "打赏成功");
                        if (!TextUtils.isEmpty(coin)) {
                            mTotalRewardCoin = mTotalRewardCoin + Integer.parseInt(coin);
                            mBalance = mBalance - Integer.parseInt(coin);
                            showTotalReward();
                            showBalance();
                            BookInfo bookInfo = new BookInfo();
                            bookInfo.book_id = mBookId;
                            bookInfo.total_reward_num = "" + coin;
                            ConsumeEvent event = new ConsumeEvent();
                            event.code = ConsumeEvent.TYPE_CONSUME_REWARD_SUCCESS;
                            event.obj = bookInfo;
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override
                    public void onError(int rspCode, String rspInfo) {
                        dialog.dismiss();
                        ToastUtil.showMessage(Xutils.getContext(), "打赏失败");
                    }
                });


            }
        }
    }


    /**
     * Static, so the 500 ms guard is shared by every show call across all dialogs and activities.
     */
    private static long sClickTime;

    public static RewardDialog show(Activity activity, String bookId, int totalRewardCoin) {
        return show(activity, bookId, totalRewardCoin, true);
    }

    /**
     * Returns null when the activity is null or finishing, or when called less than 500 ms after
     * the last dialog was opened. A total of 0 is treated as unknown and replaced from the disk
     * cache when an entry for the book exists there.
     */
    public static RewardDialog show(Activity activity, String bookId, int totalRewardCoin, boolean isAnimated) {
        if (activity != null && !activity.isFinishing() &&
                System.currentTimeMillis() - sClickTime >= 500) {
            sClickTime = System.currentTimeMillis();
            if (totalRewardCoin == 0) {
                BookInfo info = DiskLruCacheUtils.get(bookId, BookInfo.class);
                if (info != null && !TextUtils.isEmpty(info.total_reward_num)) {
                    totalRewardCoin = Integer.parseInt(info.total_reward_num);
                }
            }
            RewardDialog dlg = new RewardDialog(activity, bookId, totalRewardCoin);
            dlg.show();
            // Window attributes are set after show(), and the dialog is stretched to full screen
            // width and pinned to the bottom edge.
            Window window = dlg.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            if (isAnimated) {
                window.setWindowAnimations(R.style.AnimBottom);
            }
            int width = DisplayUtils.getScreenWidth(activity);
            lp.width = width;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            dlg.setCancelable(false);
            dlg.setCanceledOnTouchOutside(true);
            return dlg;
        }
        return null;
    }


    /**
     * Stores the tapped position as the selection and redraws the grid so the highlight moves. The
     * button is then re-evaluated for the new price.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        mRewardAdapter.mSelectPos = pos;
        mRewardAdapter.notifyDataSetChanged();
        showBtnStatusByCoin(mList.get(mRewardAdapter.mSelectPos).coin);
    }

    /**
     * An empty coin string leaves the button as it was; a non-numeric one makes parseInt throw.
     */
    private void showBtnStatusByCoin(String strCoin) {
        if (!TextUtils.isEmpty(strCoin)) {
            int coin = Integer.parseInt(strCoin);
            // Compares against the balance held when this is called. The button is
            // re-evaluated when a later balance update arrives.
            if (mBalance < coin) { // 金币不足,去充值
                // When the balance is short, the tip is shown and the button switches to the
                // charge label and colour, which doRewardOrCharge also checks by opening
                // ChargeActivity.
                mTip.setVisibility(View.VISIBLE);
                mAction.setText("本王要充值");
                mAction.setSolid(Color.parseColor("#FD795E"));
            } else {
                mTip.setVisibility(View.GONE);
                mAction.setText("本王要打赏");
                mAction.setSolid(getContext().getResources().getColor(R.color.theme));
            }
        }
    }

    /**
     * Undoes the EventBus registration made in init, so detached dialogs stop receiving refresh
     * events.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //取消订阅
        EventBus.getDefault().unregister(this);

        // Frees Glide's memory cache for the host activity once the gift images are no longer on
        // screen.
        GlideImageLoader.clearMemory(mActivity);
    }
}
