/*
 * Fetches the list of read cards and passes the wrapped result to a view that the caller assigns.
 * The network call runs on the IO scheduler and the callback runs on the main thread.
 */
package com.rallatec.cartoon.mankan.module.personal.presenter

import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver
import com.rallatec.cartoon.mankan.module.personal.bean.ReadCardBean
import com.rallatec.cartoon.mankan.module.personal.fragment.ReadCardsFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ReadCardPresenter : BaseMvpPresenter<ReadCardsFragment>() {

    /**
     * Must be set before a response arrives, because reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var view: IGenrialMvpView<BaseResult<List<ReadCardBean>>>

    /**
     * Calls getCardLists, not the exchange-records endpoint, and creates a new Retrofit service on
     * every call.
     */
    fun getExchangeRecords(params: Map<String, String>) {
        val puchInService = RetrofitHelper().createService(ApiPunchIn::class.java)

        puchInService.getCardLists(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<List<ReadCardBean>>() {
                    // The full BaseResult is forwarded instead of the unwrapped list t.
                    override fun onResponse(tBaseResult: BaseResult<List<ReadCardBean>>?, t: List<ReadCardBean>?, disposable: Disposable?) {
                        if (view != null) {
                            view?.showContent(tBaseResult)
                        }
                    }
                })
    }
}
