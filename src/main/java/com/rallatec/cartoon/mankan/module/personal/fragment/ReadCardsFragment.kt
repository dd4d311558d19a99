/*
 * Shows the read-card list on top of BaseListFragment, which supplies mList and the request
 * parameters. ReadCardPresenter gets this fragment as its view at construction, and the adapter is
 * built over mList. Each page request is turned from the params object's JSON into a map and
 * passed to the presenter.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment

import android.os.Bundle

import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.module.personal.adapter.ReadCardsAdapter
import com.rallatec.cartoon.mankan.module.personal.bean.ReadCardBean
import com.rallatec.cartoon.mankan.module.personal.presenter.ReadCardPresenter

/**
 * desc   : 阅读卡列表
 */
class ReadCardsFragment : BaseListFragment<ReadCardBean>() {

    val presenter = ReadCardPresenter()

    init {

        presenter.view = this
    }

    override fun provideAdapter(): ReadCardsAdapter {
        return ReadCardsAdapter(activity, mList)
    }

    override fun getContentAysnc(params: PageRequestParams?) {
        presenter.getExchangeRecords(JsonUtils.jsonStrToMap(params?.toJsonStr()))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Loads immediately with the base class's current request parameters once the activity
        // exists.
        getContentAysnc(mRequestParams)
    }
}
