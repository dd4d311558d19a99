/*
 * Loads exchange records and passes the raw result to a view that the caller assigns. The request
 * runs on the IO scheduler and the callback runs on the Android main thread, so the view can be
 * updated directly.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter

import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver
import com.rallatec.cartoon.mankan.module.personal.bean.ExchangeRecordItem
import com.rallatec.cartoon.mankan.module.personal.fragment.ExchangeRecordsFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ExchangePresenter : BaseMvpPresenter<ExchangeRecordsFragment>() {

    /**
     * Must be assigned before getExchangeRecords delivers a response, because reading an unset
     * lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var exchangeRecordesView: IGenrialMvpView<BaseResult<List<ExchangeRecordItem>>>

    fun getExchangeRecords(params: Map<String, String>) {
        val puchInService = RetrofitHelper().createService(ApiPunchIn::class.java)

        puchInService.getExchangeRecords(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<List<ExchangeRecordItem>>() {
                    // The whole BaseResult is passed on, not the unwrapped list t, so the view
                    // receives the wrapper and not only the list.
                    override fun onResponse(tBaseResult: BaseResult<List<ExchangeRecordItem>>?, t: List<ExchangeRecordItem>?, disposable: Disposable?) {
                        exchangeRecordesView?.showContent(tBaseResult)
                    }
                })
    }
}
