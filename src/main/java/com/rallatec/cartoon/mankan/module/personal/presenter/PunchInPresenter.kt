/*
 * Wraps the punch-in, diamond exchange, read card and alarm clock endpoints for a screen. Each
 * method builds the common request fields from a new BaseRequestParams and turns them into a map
 * through its JSON string. It then adds any fields the call needs and subscribes the caller's
 * observer, with the request on the IO scheduler and results on the main thread. The caller owns
 * the observer, so success, errors and disposal are handled there. The presenter keeps no state
 * apart from the shared service.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter

import android.util.Log
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter
import com.rallatec.cartoon.mankan.base.basemvp.IMvpView
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.module.personal.bean.AlarmSettingResult
import com.rallatec.cartoon.mankan.module.personal.bean.AlarmSettings
import com.rallatec.cartoon.mankan.module.personal.bean.CardData
import com.rallatec.cartoon.mankan.module.personal.bean.PunchInResult
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PunchInPresenter(val view: IMvpView?) : BaseMvpPresenter<IMvpView>() {
    /**
     * Created once per presenter and reused by every call below.
     */
    val apiService: ApiPunchIn = RetrofitHelper().createService(ApiPunchIn::class.java)

    fun getPuchInData(observer: Observer<PunchInResult>) {
        val params = BaseRequestParams()
        // The map holds only the common parameters, because this request adds nothing of its own.
        apiService.punchInList(JsonUtils.jsonStrToMap(params.toJsonStr()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)

    }

    fun punchIn(observer: Observer<BaseResult<String>>) {
        val params = BaseRequestParams()
        apiService.punchIn(JsonUtils.jsonStrToMap(params.toJsonStr()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    fun exchange(num : Int,observer: Observer<BaseResult<String>>) {
        val params = BaseRequestParams()
        // Indexed assignment compiles only because jsonStrToMap returns a mutable map, which then
        // receives the extra field.
        val tmp = JsonUtils.jsonStrToMap(params.toJsonStr())
        // Form fields are strings, so num 50 is sent as diamond=50.
        tmp["diamond"]=num.toString()
        apiService.exchange(tmp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    fun useCard(observer: Observer<BaseResult<CardData>>){
        val params = BaseRequestParams()
        val tmp = JsonUtils.jsonStrToMap(params.toJsonStr())
        apiService.useCard(tmp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    fun getAlarmClockSetting(observer: Observer<BaseResult<AlarmSettings>>){
        val params = BaseRequestParams()
        val tmp = JsonUtils.jsonStrToMap(params.toJsonStr())
        apiService.getAlarmClockSetting(tmp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * Hour and minute are sent as separate fields. For example, 7:05 with isOpen 1 gives
     * clock_time_h=7, clock_time_i=5 and is_open=1, and the minute is not zero-padded.
     */
    fun setAlarmClock(hour :Int,minute :Int,isOpen:Int, observer: Observer<BaseResult<AlarmSettingResult>>){
        val params = BaseRequestParams()
        val tmp = JsonUtils.jsonStrToMap(params.toJsonStr())
        tmp["clock_time_i"]=minute.toString()
        tmp["clock_time_h"]=hour.toString()
        tmp["is_open"]=isOpen.toString()
        Log.i("test",tmp.toString())
        apiService.setAlarmClock(tmp)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

}
