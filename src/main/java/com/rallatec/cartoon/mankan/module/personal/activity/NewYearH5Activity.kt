/*
 * Extends the common H5 screen for a new-year campaign page with a share button, a share reward
 * request and a relay of payment results into the page's script. Clicking share loads share
 * content and opens a dialog. A successful share arrives as an EventBus ShareEvent, which posts an
 * addLuck request and refreshes the page when data comes back. A PayActionEvent is stored and, on
 * the next onResume, passed to the page's paySuc function instead of a refresh. Requests stop
 * early through takeUntil on a subject that onDestroy fires.
 */
package com.rallatec.cartoon.mankan.module.personal.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView

import com.tencent.smtt.sdk.ValueCallback
import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.module.pay.helper.PayActionEvent
import com.rallatec.cartoon.mankan.module.personal.bean.LuckBean
import com.rallatec.cartoon.mankan.module.personal.presenter.PersonCenterService
import com.rallatec.cartoon.mankan.module.share.bean.ShareBean
import com.rallatec.cartoon.mankan.module.share.bean.ShareEvent
import com.rallatec.cartoon.mankan.module.share.ui.ShareDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 新年活动 H5 页面
 */
class NewYearH5Activity : CommonH5Activity() {

    lateinit var apiService: PersonCenterService
    var payActionEvent: PayActionEvent? = null
    /**
     * Emits once in onDestroy; every request chain here is bounded by it through takeUntil.
     */
    val subject = PublishSubject.create<Int>()
    /**
     * True means onResume reloads the page; a stored pay event sets it to false until the script
     * call returns.
     */
    var needRefresh: Boolean = true

    override fun showH5Fragment() {
        val fragment = provideH5Fragment()
        val bundle = Bundle()
        bundle.putString("img_url", mUrl)
        bundle.putBoolean("is_show_loading", isShowLoading)
        bundle.putBundle("extend", mExtendParams)
        bundle.putBoolean("needinjectjs", mNeedInjectJs)
        // The fragment reads its settings from this bundle, and is_lazy is always true here.
        bundle.putBoolean("is_lazy", true)
        fragment.arguments = bundle
        showFragment(fragment, "new year")
        // Stored after showFragment so that onResume, the share callbacks and notifyPaySuccess all
        // reach this same fragment.
        mFragment = fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so the share and pay subscribers receive
        // events only while the activity exists.
        EventBus.getDefault().register(this)
        val container = titlebarView.rightContainer
        titlebarView.mMiddText.setText(R.string.new_year_title)
        val share = ImageView(this)
        share.setImageResource(R.mipmap.ic_share_click)
        container.addView(share)
        share.setOnClickListener { loadShareContent() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleShareEvent(shareEvent: ShareEvent) {
        if (shareEvent.code == ShareEvent.SUCCESS) {
            notifyShareSuccess()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Emitting a value ends every request chain that uses takeUntil(subject); onComplete then
        // closes the subject.
        subject.onNext(0)
        subject.onComplete()
    }

    companion object {
        fun actionStart(context: Context, url: String, needInjectjs: Boolean) {
            val intent = Intent(context, NewYearH5Activity::class.java)
            intent.putExtra("img_url", url)
            intent.putExtra("needinjectjs", needInjectjs)
            context.startActivity(intent)
        }

    }

    override fun onResume() {
        super.onResume()
        // When needRefresh is false and an event is stored, the page's script is told the pay
        // result instead of the page being reloaded.
        if (needRefresh) mFragment.onRefresh()
        if (!needRefresh && payActionEvent!=null) notifyPaySuccess(payActionEvent!!)
    }

    private fun loadShareContent() {
        // The service is created on first use, here or in notifyShareSuccess, and reused after that.
        if (!this::apiService.isInitialized) apiService = RetrofitHelper().retrofit.create(
                PersonCenterService::class.java)

        val params = BaseRequestParams().toJsonStr()
        apiService.getNewYearShare(JsonUtils.jsonStrToMap(params)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).takeUntil(subject).subscribe(object : io.reactivex.Observer<BaseResult<ShareBean>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable?) {

            }

            override fun onNext(t: BaseResult<ShareBean>?) {
                Log.i("test", "getShareContent result " + t?.result?.status?.code + ":  " + t?.result?.status?.msg + " ")
                // Only a response that carries data opens the share dialog; the status code and
                // message are only logged.
                if (t?.result?.data != null) {
                    val data = t!!.result.data
                    ShareDialog.show(this@NewYearH5Activity, data!!)
                }

            }

            override fun onError(e: Throwable?) {
                e?.printStackTrace()
            }
        })
    }

    /**
     * Runs after a successful ShareEvent. It posts the base request parameters with type set to 2
     * and refreshes the page when the response carries data.
     */
    private fun notifyShareSuccess() {
        if (!this::apiService.isInitialized) apiService = RetrofitHelper().retrofit.create(
                PersonCenterService::class.java)
        val params = BaseRequestParams().toJsonStr()
        val map = JsonUtils.jsonStrToMap(params)
        map["type"] = 2.toString()
        apiService.addLuck(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).takeUntil(subject).subscribe(object : io.reactivex.Observer<BaseResult<LuckBean>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable?) {

            }

            override fun onNext(t: BaseResult<LuckBean>?) {
                Log.i("test", "add luck result " + t?.result?.status?.code + ":  " + t?.result?.status?.msg + " ")
                if (t?.result?.data != null) mFragment.onRefresh()
            }

            override fun onError(e: Throwable?) {
                e?.printStackTrace()
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlePayActionEvent(payActionEvent: PayActionEvent) {
        // Recorded here and consumed in the next onResume.
        needRefresh = false
        this.payActionEvent = payActionEvent
    }

    fun notifyPaySuccess(payActionEvent: PayActionEvent) {
        val webview = mFragment.webview
        webview.loadUrl("javascript:")
        // Builds a call such as javascript:paySuc("<message>",true), where the message is the
        // success or failure string and the boolean is isSuccess.
        webview.evaluateJavascript(StringBuilder().append(
                "javascript:paySuc(").append("\"").append(
                if (payActionEvent.isSuccess) webview.context.getString(
                        R.string.pay_success_newyear) else webview.context.getString(
                        R.string.pay_fail_newyear))
                .append("\"").append(",").append(payActionEvent.isSuccess).append(")").toString(), object : ValueCallback<String> {
            override fun onReceiveValue(p0: String?) {
                Log.i("test", "call JS paySuc success")
                // The state is reset only after the script call returns, so each onResume before
                // that repeats the call instead of refreshing.
                needRefresh = true
                this@NewYearH5Activity.payActionEvent = null
            }
        })
    }
}
