/*
 * Backs a daily check-in screen through data binding, turning presenter responses into observable
 * fields and dialogs. Click handlers for checking in, exchanging diamonds, using a card and
 * editing the reminder each call the presenter, and a successful result mostly leads back to
 * initData, which reloads check-in data, user balances and alarm settings together. The alarm
 * settings response is also what schedules or cancels the local daily reminder, through the single
 * PendingIntent held here. Before initData or getPunchData runs, the owner has to assign timeView
 * and ratingBarContainer, since both are lateinit and are used without checks.
 */
package com.rallatec.cartoon.mankan.module.personal.activity

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.databinding.BaseObservable
import android.databinding.ObservableBoolean
import android.databinding.ObservableField
import android.databinding.ObservableInt
import android.databinding.ObservableLong
import android.graphics.Color
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.app.Xutils
import com.rallatec.cartoon.mankan.base.baseui.BaseActivityK
import com.rallatec.cartoon.mankan.common.net.INetCommCallback
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.util.ToastUtil
import com.rallatec.cartoon.mankan.common.view.countdownview.CountdownView
import com.rallatec.cartoon.mankan.common.view.timepicker.TimePickerDialog
import com.rallatec.cartoon.mankan.module.personal.bean.AlarmSettingResult
import com.rallatec.cartoon.mankan.module.personal.bean.AlarmSettings
import com.rallatec.cartoon.mankan.module.personal.bean.CardData
import com.rallatec.cartoon.mankan.module.personal.bean.Data
import com.rallatec.cartoon.mankan.module.personal.bean.PunchInResult
import com.rallatec.cartoon.mankan.module.personal.bean.UseReadCardEvent
import com.rallatec.cartoon.mankan.module.personal.bean.UserBean
import com.rallatec.cartoon.mankan.module.personal.presenter.PunchInPresenter
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils
import com.rallatec.cartoon.mankan.module.signin.event.SignInEvent

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.math.BigInteger
import java.util.Calendar

import org.greenrobot.eventbus.EventBus

/**
 * The bound layout reads the observable fields below, and the click methods take a View so that
 * layout expressions can call them directly.
 */
class PunchInVM(val context: BaseActivityK, val presenter: PunchInPresenter) : BaseObservable() {
    /**
     * Holds the last raw check-in response exactly as received, including null.
     */
    var punchInData: PunchInResult? = null
    /**
     * Has to be assigned before getPunchData runs, because initPunchInData clears it and refills
     * it with one item per day.
     */
    lateinit var ratingBarContainer: LinearLayout
    val intent = Intent("com.rallatec.cartoon.punch.in")
    /**
     * Request code 989 and the same action Intent are used both when scheduling and when
     * cancelling, so AlarmManager.cancel matches the alarm set earlier. FLAG_CANCEL_CURRENT
     * replaces any earlier PendingIntent with the same request code.
     */
    val pi = PendingIntent.getBroadcast(context, 989, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    lateinit var timeView: CountdownView
    var diamonds = ObservableInt(0)
    var golds = ObservableInt(0)
    var punchInDays = ObservableInt(0)
    var cards = ObservableInt(0)
    var punched = ObservableBoolean(false)
    var todayWel = ObservableField<String>("")
    var punchText = ObservableField<String>("")
    /**
     * Remaining countdown in seconds, taken from down_time. The countdown view itself is given
     * milliseconds.
     */
    var currentLeft = ObservableLong(0)
    var userBean: UserBean? = null

    init {
        punchText.set(context.getString(R.string.punchin_now))
    }

    /**
     * Shared by the input listener, the confirm button and the cancel button, so confirm acts on
     * whatever the listener last parsed.
     */
    var exchangeDiamonds: Int = 0
    fun onExChangeClick(view: View) {
        val dialogLayout = R.layout.dailog_coin_change
        val dialogTheme = R.style.dialog_style
        val dialog = SetAlarmDialog(context, dialogTheme)// 创建Dialog并设置样式主题
        dialog.setContentView(dialogLayout)
        val inputText = dialog.findViewById<EditText>(R.id.inputNum)
        val outPutText = dialog.findViewById<EditText>(R.id.output)
        val notEnoughWarning = dialog.findViewById<TextView>(R.id.tips_not_enough)
        val ok = dialog.findViewById<Button>(R.id.confirm)
        // On each edit, the listener parses the digits as a BigInteger and keeps them as an Int,
        // clamping at Int.MAX_VALUE once they need 32 bits or more. The value shown in the output
        // field is ten times the diamond count. For example, with input "25" and a balance of 20,
        // exchangeDiamonds is 25, the output reads 250, the warning shows and the button turns
        // grey.
        inputText.setTextChangeListener { s: CharSequence? ->
            val num = if (s == null || s.isEmpty()) {
                exchangeDiamonds = 0
                0
            } else {
                val bigInteger = BigInteger(s.toString())
                exchangeDiamonds = if (bigInteger.bitLength() < 32) bigInteger.toInt() else Int.MAX_VALUE
                exchangeDiamonds * 10
            }
            val diamondNum = diamonds.get()
            // Only counts from 1 up to the current diamond balance turn the confirm button pink.
            // Zero, or more than the balance, shows the warning.
            if (exchangeDiamonds in 1..diamondNum) {
                notEnoughWarning.visibility = View.GONE
                ok.setTextColor(Color.parseColor("#FF7FA9"))
            } else {
                notEnoughWarning.visibility = View.VISIBLE
                ok.setTextColor(Color.parseColor("#666666"))
            }

            if (num > 0) {
                outPutText.setText(num.toString())

            } else {
                outPutText.setText("")
                notEnoughWarning.visibility = View.GONE
                ok.setTextColor(Color.parseColor("#666666"))

            }
        }

        ok.setOnClickListener {
            val diamondNum = diamonds.get()
            // Zero gets a toast, and a count above the balance only shows the warning again. The
            // dialog stays open in both cases.
            if (exchangeDiamonds !in 1..diamondNum) {
                if (exchangeDiamonds == 0) {
                    ToastUtil.showMessage(dialog.context, R.string.diamond_empty)
                } else {
                    notEnoughWarning.visibility = View.VISIBLE
                }
            } else {
                coinExchange(exchangeDiamonds)
                dialog.dismiss()
            }

        }
        val cancel = dialog.findViewById<Button>(R.id.cancel)

        val tips_total = dialog.findViewById<TextView>(R.id.tips_total)
        val format = dialog.context.getString(R.string.diamonds_balance)
        val text = String.format(format, diamonds.get())
        tips_total.text = text

        // Setting "0" fires the input listener, which clears the output field. The dialog stays
        // open.
        cancel.setOnClickListener {
            inputText.setText("0")
            exchangeDiamonds = 0
        }
        dialog.show()
    }


    fun onChangeRecordsClick(view: View) {
        ExchangeRecordsActivity.start(context)
    }

    fun onCardRecordsClick(view: View) {
        ReadCardListActivity.start(context)
    }

    fun onPunchInClick(view: View) {
        // When the check-in is already marked, the tap sends nothing.
        if (!punched.get()) {
            presenter.punchIn(object : Observer<BaseResult<String>> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable?) {
                }

                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                }

                override fun onNext(t: BaseResult<String>?) {
                    // Only status 0 refreshes the screen and posts SignInEvent for other
                    // listeners. Other codes are ignored, and errors are only printed.
                    when (t?.result?.status?.code) {
                        0 -> {
                            initData()
                            EventBus.getDefault().post(SignInEvent())
                        }
                    }
                }

            })
        }
    }

    /**
     * Starts three separate requests that may finish in any order. The user info is read with
     * fromNet set to true.
     */
    fun initData() {
        getPunchData()
        getUserInfo(true)
        getAlarmSettings()
    }

    /**
     * Set only by getAlarmSettings, which is why onSettingsClick checks isInitialized before
     * reading it.
     */
    lateinit var alarmSetting: AlarmSettings
    fun onSettingsClick(view: View) {
        val built = SetAlarmDialog(context, R.style.dialog_style)
        // Defaults of 8:00 are used when no settings have loaded yet or the server leaves the hour
        // or minute null.
        var alarmH = 8
        var alarmI = 0
        val format2 = view.context.getString(R.string.dimen_2)
        val inflate = View.inflate(built.context, R.layout.dialog_set_alarm, null)
        built.setContentView(inflate)
        val timeView = inflate.findViewById<TextView>(R.id.timeView)
        var alarmIsOpen = false
        if (this::alarmSetting.isInitialized) {
            alarmIsOpen = TextUtils.equals("1", alarmSetting.is_open)
        }
        // The switch state is set before its listener is attached, so this initial value does not
        // send an alarm request.
        inflate.findViewById<CheckBox>(R.id.alarmSwitcher).isChecked = alarmIsOpen

        if (alarmIsOpen) {

            alarmH = if (this::alarmSetting.isInitialized)
                alarmSetting.clock_time_h?.toInt() ?: alarmH else alarmH
            alarmI = if (this::alarmSetting.isInitialized)
                alarmSetting.clock_time_i?.toInt() ?: alarmI else alarmI

            val format = String.format(format2, alarmH)
            val format1 = String.format(format2, alarmI)
            val txt = "$format:$format1"
            timeView.text = txt
        } else {
            timeView.visibility = View.INVISIBLE
        }

        // Turning the switch on opens the picker, and the alarm is only sent once a time is
        // chosen. Turning it off resends the saved hour and minute with isOpen 0.
        inflate.findViewById<CheckBox>(R.id.alarmSwitcher).setOnCheckedChangeListener { _, checked ->
            if (checked) {
                showTimePicker(timeView, format2)
            } else {
                alarmH = if (this::alarmSetting.isInitialized)
                    alarmSetting.clock_time_h?.toInt() ?: alarmH else alarmH
                alarmI = if (this::alarmSetting.isInitialized)
                    alarmSetting.clock_time_i?.toInt() ?: alarmI else alarmI
                timeView.visibility = View.INVISIBLE
                setAlarm(alarmH, alarmI, 0)
            }
        }

        built.show()
    }

    fun showTimePicker(timeView: TextView, dimen2Format: String) {
        val calendar = Calendar.getInstance()
        // The Calendar AM_PM value, the hour of day minus 13 and the current minute go to
        // builder.setTime in that order.
        val hour = calendar.get(Calendar.HOUR_OF_DAY) - 13
        var alarmI: Int
        var alarmH: Int
        alarmH = calendar.get(Calendar.MINUTE)
        alarmI = calendar.get(Calendar.AM_PM)
        val builder = TimePickerDialog.Builder(timeView.context)
        builder.setTime(alarmI, hour, alarmH)
        builder.setOnTimeSelectedListener(object : TimePickerDialog.OnTimeSelectedListener {
            override fun onTimeSelected(am_pm: String, hour: String, minute: String) {
                Log.i("test", "$am_pm, $hour : $minute")
                val calendar1 = Calendar.getInstance()
                // Only the exact string "am" selects the morning, and any other value is treated
                // as afternoon. Reading HOUR_OF_DAY afterwards turns the 12-hour pick into 24-hour
                // form, so "pm", "3", "05" becomes 15:05.
                calendar1.set(Calendar.AM_PM, if (TextUtils.equals(am_pm, "am")) Calendar.AM else Calendar.PM)
                calendar1.set(Calendar.HOUR, Integer.parseInt(hour))
                calendar1.set(Calendar.MINUTE, Integer.parseInt(minute))
                val hourOfDay = calendar1.get(Calendar.HOUR_OF_DAY)
                val minute1 = calendar1.get(Calendar.MINUTE)
                setAlarm(hourOfDay, minute1, 1)
                timeView.visibility = View.VISIBLE
                val format = String.format(dimen2Format, hourOfDay)
                val format1 = String.format(dimen2Format, minute1)
                timeView.text = "$format:$format1"
            }
        })
        builder.create().show()
    }

    fun setAlarm(hour: Int, minute: Int, isOpen: Int) {
        // Success and error both reload the settings. The local alarm and alarmSetting therefore
        // follow what the server reports back, not the values sent here.
        presenter.setAlarmClock(hour, minute, isOpen, object : Observer<BaseResult<AlarmSettingResult>> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable?) {

            }

            override fun onNext(t: BaseResult<AlarmSettingResult>?) {
                getAlarmSettings()
            }

            override fun onError(e: Throwable?) {
                getAlarmSettings()
            }
        })
    }

    fun getPunchData() {
        // Stops any running countdown before the reload, so a countdown from an earlier response
        // does not keep running if the new one has no entry in state "9".
        timeView.stop()
        presenter.getPuchInData(object : Observer<PunchInResult> {
            override fun onSubscribe(d: Disposable?) {
                // The loading indicator appears on subscribe and is hidden on either error or
                // completion.
                context.showLoading("")
            }

            override fun onError(e: Throwable?) {
                e?.printStackTrace()
                context.dismissLoading()
            }

            override fun onComplete() {
                context.dismissLoading()
            }

            override fun onNext(t: PunchInResult?) {
                punchInData = t
                t?.run {
                    result?.run {
                        data_info?.run {
                            // The check-in is treated as done only when is_qd is exactly 1.
                            punched.set(is_qd == 1)
                            todayWel.set(intro)
                            punchText.set(miaoshu)
                        }
                        read_info?.run {

                            others_data?.run {
                                total_num?.run {
                                    cards.set(this.toInt())
                                }
                            }
                            // The countdown uses the first entry whose state is "9". down_time is
                            // in seconds, so a value of "90" starts the view at 90000 ms.
                            val info = data?.firstOrNull { TextUtils.equals(it.state, "9") }

                            val downTime = info?.down_time?.toLong()

                            if (downTime != null) {
                                currentLeft.set(downTime)
                                timeView.start(downTime * 1000)
                                timeView.setNeedStopWhenDetach(true)
                            }
                        }

                        data?.run {

                            val pList = this
                            /**
                             * 初始化以及适配
                             */
                            initPunchInData(pList)
                            // Counts the days whose today_qd is 1. A week reading 1, 1, 0, 2, 0,
                            // 0, 0 gives 2.
                            punchInDays.set(pList.filter {
                                it.today_qd == 1
                            }.size)
                        }
                    }
                }
            }
        })
    }


    fun getUserInfo(fromNet: Boolean) {
        val userId = UserUtils.getUserId()
        // Without a user id, no request is made and the balances keep their previous values.
        if (!TextUtils.isEmpty(userId)) {
            val userId = UserUtils.getUserId()
            UserUtils.getUserInfo(userId, fromNet, object : INetCommCallback<UserBean> {
                override fun onResponse(t: UserBean?) {
                    userBean = t
                    if (userBean != null) {
                        // The diamond balance set here is the limit checked by the exchange
                        // dialog.
                        golds.set(userBean!!.total_coin)
                        diamonds.set(userBean!!.total_diamond)
                    }
                }

                override fun onError(code: Int, errDesc: String?) {
                    Toast.makeText(context, " " + errDesc, Toast.LENGTH_SHORT).show()
                }
            })
        }
    }


    fun coinExchange(exchangeDiamonds: Int) {
        presenter.exchange(exchangeDiamonds, object : Observer<BaseResult<String>> {
            override fun onSubscribe(d: Disposable?) {

            }

            override fun onError(e: Throwable?) {
                e?.printStackTrace()
            }

            override fun onComplete() {
            }

            override fun onNext(t: BaseResult<String>?) {
                t?.run {
                    result?.run {
                        status?.run {
                            var resId = 0
                            // Status 0 shows success and reloads everything. Codes 10003 to 10005,
                            // 10006 and 29998 each map to a toast, while 10001, 10002 and any
                            // other code produce no message.
                            when (code) {
                                0 -> {
                                    resId = R.string.exchange_success
                                    initData()
                                }

                                10001, 10002 -> {
                                    Log.i("test", "code $code")
                                }
                                10003, 10004, 10005 -> {
                                    resId = R.string.diamonds_not_enough
                                }


                                10006 -> {
                                    resId = R.string.unknown_error
                                }

                                29998 -> {
                                    resId = R.string.to_many_action
                                }
                            }
                            if (resId != 0) {
                                ToastUtil.showMessage(context, resId)
                            }
                        }

                    }
                }
            }

        })
    }


    fun getAlarmSettings() {
        presenter.getAlarmClockSetting(object : Observer<BaseResult<AlarmSettings>> {
            override fun onError(e: Throwable?) {
                e?.printStackTrace()
            }

            override fun onNext(t: BaseResult<AlarmSettings>?) {
                t?.run {
                    result?.run {
                        data?.run {
                            // Storing the settings here lets the next onSettingsClick show the
                            // server's state.
                            alarmSetting = this
                            // The daily reminder follows the server's setting.
                            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                            // Only an is_open of "1" schedules the reminder. Any other value, or
                            // null, cancels it.
                            if (TextUtils.equals("1", is_open)) {
                                val at = Calendar.getInstance()
                                at.set(Calendar.HOUR_OF_DAY, clock_time_h?.toInt() ?: 8)
                                at.set(Calendar.MINUTE, clock_time_i?.toInt() ?: 0)
                                at.set(Calendar.SECOND, 0)
                                // A time already past today moves to tomorrow. If the setting is
                                // 8:00 and it is now 21:00, the first alarm fires at 8:00 the next
                                // day and then repeats daily.
                                if (at.timeInMillis < System.currentTimeMillis()) {
                                    at.add(Calendar.DAY_OF_YEAR, 1)
                                }
                                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, at.timeInMillis, AlarmManager.INTERVAL_DAY, pi)
                            } else {
                                alarmManager.cancel(pi)
                            }
                        }
                    }
                }
            }

            override fun onSubscribe(d: Disposable?) {
            }

            override fun onComplete() {
            }

        })
    }

    fun initPunchInData(punchInList: List<Data>) {
        val resources = context.resources
        // Clearing first keeps repeated loads from adding the days again.
        ratingBarContainer.removeAllViews()
        val inflater = LayoutInflater.from(context)
        for ((index, value) in punchInList.withIndex()) {
            val ratingItem = inflater.inflate(R.layout.punch_in_item, ratingBarContainer, false) as LinearLayout

            val icon = ratingItem.findViewById<ImageView>(R.id.icon)
            val text = ratingItem.findViewById<TextView>(R.id.text)
            text.text = value.diamond_name
            // Values 0, 1 and 2 each pick an icon and text colour. Any other value keeps the
            // defaults from punch_in_item.
            when (value.today_qd) {

                0 -> {//未签到
                    icon.setImageResource(R.mipmap.ic_no)
                    text.setTextColor(resources.getColor(R.color.divider))

                }
                1 -> {//已签到
                    icon.setImageResource(R.mipmap.ic_sign)
                    text.setTextColor(resources.getColor(R.color.gray))
                }

                2 -> {
                    text.setTextColor(resources.getColor(R.color.gray))
                    icon.setImageResource(R.mipmap.ic_stay)

                }
            }

            // The seventh item, at index 6, swaps its icon for a card icon when its value is 0 or
            // 1. A value of 2 keeps ic_stay.
            if (index == 6) {
                when (value.today_qd) {
                    0 -> {
                        icon.setImageResource(R.mipmap.ic_card_gray)
                    }
                    1 -> {
                        icon.setImageResource(R.mipmap.ic_block)
                    }
                }
            }

            ratingBarContainer.addView(ratingItem)
        }
    }

    fun onUseCardClick(view: View) {
        presenter.useCard(object : Observer<BaseResult<CardData>> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable?) {

            }

            override fun onError(e: Throwable?) {
                e?.printStackTrace()
            }

            override fun onNext(t: BaseResult<CardData>?) {
                // Starting at -1 means a response with no status can never trigger the reload
                // below.
                var codeVaue = -1

                t?.run {
                    result?.run {
                        var resId: Int = 0
                        status?.run {
                            codeVaue = code
                            when (code) {
                                10001 -> {
                                    resId = R.string.empty_user_id
                                }
                                10002 -> {
                                    resId = R.string.no_card
                                }
                                10003 -> {
                                    resId = R.string.user_error
                                }
                                10004 -> {
                                    resId = R.string.empty_user_id
                                }
                                10005 -> {
                                    resId = R.string.no_card
                                }
                                10006 -> {
                                    resId = R.string.card_using
                                }
                                10007 -> {
                                    resId = R.string.empty_user_id
                                }

                                29998 -> {
                                    resId = R.string.to_many_action
                                }
                                0 -> {
                                    // Status 0 shows no toast here. It only posts UseReadCardEvent
                                    // for other listeners.
                                    EventBus.getDefault().post(UseReadCardEvent("use success", 0))
                                }
                            }

                            if (resId != 0) {
                                // This toast goes through the context from Xutils, not the
                                // activity.
                                ToastUtil.showMessage(Xutils.getContext(), resId)
                            }
                        }
                    }
                }

                t?.run {
                    result?.run {
                        // The screen reloads only when the card use returned status 0 and also
                        // carried data.
                        if (data != null && codeVaue == 0) {
                            initData()
                        }
                    }
                }
            }

        })
    }

}
