/*
 * Shows a paged, pull-to-refresh list of exchange records fetched through ExchangePresenter, which
 * reports back to this fragment as its view. Setup in onActivityCreated wires the RecyclerView,
 * endless-scroll listener, swipe refresh and empty-layout retry, then starts the first refresh. A
 * refresh clears the adapter and resets page to 1, while scrolling near the end calls onLoadMore
 * with the next page number. Each load builds request parameters from that page, plus type and
 * sign when they are nonzero. Results are appended to the adapter and hide the empty layout, while
 * errors switch it to the no-data state.
 */
package com.rallatec.cartoon.mankan.module.personal.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.rallatec.cartoon.mankan.R
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams
import com.rallatec.cartoon.mankan.common.util.JsonUtils
import com.rallatec.cartoon.mankan.common.view.EmptyLayout
import com.rallatec.cartoon.mankan.common.view.EndlessOnScrollListener
import com.rallatec.cartoon.mankan.common.view.OnLoadMore
import com.rallatec.cartoon.mankan.module.personal.adapter.ExchangeRecordsAdapter
import com.rallatec.cartoon.mankan.module.personal.bean.ExchangeRecordItem
import com.rallatec.cartoon.mankan.module.personal.presenter.ExchangePresenter

/**
 * desc   : 可兑换记录
 */
class ExchangeRecordsFragment : Fragment(),
        IGenrialMvpView<BaseResult<List<ExchangeRecordItem>>>,
        SwipeRefreshLayout.OnRefreshListener,
        OnLoadMore {


    /**
     * Optional filters for the request: zero means the parameter is left out, any other value is
     * sent as a string.
     */
    var type = 0
    var sign = 0

    /**
     * Page number sent with the next request. Refresh and retry reset it to 1, and onLoadMore sets
     * it otherwise.
     */
    var page: Int = 1

    val presenter = ExchangePresenter()
    /**
     * Registers this fragment as the presenter's view at construction, before any request can be
     * made.
     */
    init{
        presenter.exchangeRecordesView = this

    }
    /**
     * Both are assigned in initView, so onRefresh and onLoadMore must not run before
     * onActivityCreated.
     */
    lateinit var adapter: ExchangeRecordsAdapter
    lateinit var endlessScrollListener: EndlessOnScrollListener

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_exchange_recordes, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView(){
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.recycleView).layoutManager = layoutManager
            adapter = ExchangeRecordsAdapter(this.context, mutableListOf())
            view.findViewById<RecyclerView>(R.id.recycleView).adapter = adapter
            endlessScrollListener = EndlessOnScrollListener(this)
        view.findViewById<RecyclerView>(R.id.recycleView).addOnScrollListener(endlessScrollListener)
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(this)
        view.findViewById<EmptyLayout>(R.id.empty_layout).setRetryListener(object : EmptyLayout.OnRetryListener {
                    override fun onRetry() {
                        view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setRefreshing(true)
                        endlessScrollListener.currentPage = 1
                        page = 1
                        onRefresh()
                    }
                })
        view.findViewById<EmptyLayout>(R.id.empty_layout).setEmptyStatus(EmptyLayout.STATUS_LOADING)
        onRefresh()
    }

    override fun onLoadMore(currentPage: Int) {
        page = currentPage
        loadContent()
    }

    override fun onRefresh() {
        page = 1
        // Clears the old rows first because showContent only appends. Without this, a refresh
        // would duplicate the list.
        adapter.cleanItems()
        endlessScrollListener.currentPage = 1
        loadContent()
        view.findViewById<EmptyLayout>(R.id.empty_layout).setEmptyStatus(EmptyLayout.STATUS_LOADING)
    }
    private fun loadContent() {
        // This local shadows the page field, so this.page is needed to read the field's value.
        val page = PageRequestParams()
        page.page = this.page
        var params = JsonUtils.jsonStrToMap(page.toJsonStr())
        // For example, type 2 with sign 0 adds type="2" and leaves out sign.
        if (type!= 0) {
            params.put("type",type.toString())
        }
        if (sign!= 0) {
            params.put("sign",sign.toString())
        }
        presenter.getExchangeRecords(params)

    }

    override fun showLoading(loadMsg: String?) {
    }

    override fun showContent(t: BaseResult<List<ExchangeRecordItem>>?) {
        // Skips the update when the fragment currently has no view.
        if(view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)!=null){
            view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setRefreshing(false)
            // A null result or null data leaves the list and the empty-layout status unchanged, so
            // a loading status set by onRefresh stays shown.
            t?.result?.let{
                it.data?.let{
                    adapter.addItems(it)
                    view.findViewById<EmptyLayout>(R.id.empty_layout).hide()
                }
            }
        }
    }

    override fun dismissLoading() {
        if(view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing){
            view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setRefreshing(false)
        }
    }


    /**
     * Sets the no-data status for any error code, whether or not earlier pages are already in the
     * adapter.
     */
    override fun showError(errCode: Int, errDesc: String?) {
        view.findViewById<EmptyLayout>(R.id.empty_layout).setEmptyStatus(EmptyLayout.STATUS_NO_DATA)

    }

}
