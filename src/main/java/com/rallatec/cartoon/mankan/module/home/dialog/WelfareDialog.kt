/*
 * Offers a coin gift in a popup and handles claiming it. handleGiveCoin checks the welfare status
 * through HomePresenter and, when a result arrives and the activity is still live, calls show with
 * that coin count. The claim button sends logged-out users to LoginActivity; otherwise it calls
 * acquireWelfare, and the dialog closes on success or error. Each dismiss posts a WelfareEvent.
 * The same event is also posted when there is no network or the status query fails. The dialog
 * listens on EventBus from construction until it is detached, so a BindEvent in that window
 * retries the claim.
 */
package com.rallatec.cartoon.mankan.module.home.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.app.Xutils
import com.rallatec.cartoon.mankan.common.net.INetCommCallback
import com.rallatec.cartoon.mankan.common.util.NetUtils
import com.rallatec.cartoon.mankan.common.util.ToastUtil
import com.rallatec.cartoon.mankan.module.home.bean.WelfareBean
import com.rallatec.cartoon.mankan.module.home.presenter.HomePresenter
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity
import com.rallatec.cartoon.mankan.module.login.event.BindEvent
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils
import com.rallatec.cartoon.mankan.module.signin.event.WelfareEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WelfareDialog(internal var mActivity: Context, internal var mCoin: Int) : Dialog(mActivity, R.style.dialog_style), View.OnClickListener {
    internal lateinit var mGiveCoin: TextView
    internal lateinit var mGetCoin: Button
    internal lateinit var mClose: ImageView

    init {
        // Runs at construction, so the views are bound and the EventBus registration exists even
        // before show is called.
        init()
    }

    private fun init() {
        setContentView(R.layout.dialog_welfare_layout)
        mGiveCoin = findViewById(R.id.give_coin)
        mGetCoin = findViewById(R.id.get_coin)
        mClose = findViewById(R.id.close)
        // For example, mCoin 50 gives the label "送50金币".
        mGiveCoin.text = "送" + mCoin + "金币"
        mGetCoin.setOnClickListener(this)
        mClose.setOnClickListener(this)
        // This pairs with the unregister in onDetachedFromWindow, and handleBindEvent only
        // receives events between the two.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    override fun dismiss() {
        super.dismiss()
        // Posting after the superclass closes means listeners hear of every close path, whether
        // from the close button or from the claim callbacks.
        postDismissEvent()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.close -> {
                dismiss()
            }
            R.id.get_coin -> {
                processGetCoin()
            }
        }
    }

    private fun processGetCoin() {
        // A logged-out user is sent to login while the dialog stays open, so a later BindEvent can
        // start the claim.
        if (!UserUtils.isLogin()) {
            LoginActivity.actionStart(mActivity)
        } else {
            doGetCoin()
        }
    }

    private fun doGetCoin() {
        if (!NetUtils.isNetworkAvailable(mActivity)) {
            // With no network, a WelfareEvent is posted but the dialog itself stays showing.
            postDismissEvent()
        } else {
            val presenter = HomePresenter()
            presenter.acquireWelfare(object : INetCommCallback<WelfareBean> {
                override fun onResponse(bean: WelfareBean) {
                    // Both callbacks dismiss first, which also posts the WelfareEvent, and then
                    // show a toast.
                    dismiss()
                    ToastUtil.showMessage(Xutils.getContext(), "领取金币成功！")
                }

                override fun onError(code: Int, errDesc: String?) {
                    dismiss()
                    ToastUtil.showMessage(Xutils.getContext(), "领取金币失败！")
                }
            })
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleBindEvent(event: BindEvent) {
        // Any nonzero code retries the claim, and code 0 is ignored.
        if (event.code != 0) {
            doGetCoin()
        }
    }

    companion object {
        /**
         * This posts a new WelfareEvent on every call, and it needs no dialog instance.
         */
        fun postDismissEvent() {
            val ev = WelfareEvent()
            EventBus.getDefault().post(ev)
        }

        fun show(activity: Activity?, coin: Int): WelfareDialog {
            // A null activity throws NullPointerException here.
            val dlg = WelfareDialog(activity!!, coin)
            dlg.show()
            dlg.setCancelable(false)
            dlg.setCanceledOnTouchOutside(true)
            return dlg
        }

        /**
         * 业务处理领取金币
         * @param activity 调用的上下文
         */
        fun handleGiveCoin(activity: Activity?) {
            // With no network, the event is posted and no query is made.
            if (!NetUtils.isNetworkAvailable(activity)) {
                postDismissEvent()
            } else {
                val presenter = HomePresenter()
                presenter.queryWelfareStatus(object : INetCommCallback<WelfareBean> {
                    override fun onResponse(bean: WelfareBean?) {
                        // A null bean or a finishing activity shows nothing and posts no event.
                        if (bean != null
                                && activity != null
                                && !activity.isFinishing) {
                            show(activity, bean.coin)
                        }
                    }

                    override fun onError(code: Int, errDesc: String) {
                        // A failed status query only posts the event, and no dialog is shown.
                        postDismissEvent()
                    }
                })
            }
        }
    }


}
