/*
 * Runs a list screen with a banner carousel as a header above a paged list, loading each from its
 * own asynchronous request. getData fires the banner request and a first-page content request, and
 * it runs on retry and on pull-to-refresh. Results come back through showBanner or showBannerError
 * and through showContent or showError. The empty-state view is requested only when both the
 * banner items and the list are empty, so either source alone keeps the screen filled.
 * mRequestParams.page is reset to 1 on each refresh and moves forward after each page that has
 * more to follow.
 */
package com.rallatec.cartoon.mankan.base.baseui;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.basemvp.IBannerView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.BannerLayout;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.bean.BannerItem;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BannerRequestParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BannerListFragment<U> extends BaseListFragment<U> implements IBannerView<BaseResult<List<BannerItem>>>{

    /**
     * Passed unchanged to getBannerAysnc on every refresh, so subclasses set their banner filters
     * here.
     */
    protected BannerRequestParams mBannerParams = new BannerRequestParams();
    protected List<BannerItem> mBannerItems;
    protected BannerLayout mBannerLayout;


    protected void init(){
        super.init();
        // Retry shows the loading view before refetching, while pull-to-refresh refetches under
        // the spinner alone.
        mEmptyLayout.setRetryListener(new EmptyLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                showLoading(null);
                getData();
            }
        });
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    protected void getData(){
        getBannerAysnc(mBannerParams);
        // Resetting to page 1 makes showContent treat the reply as a fresh first page and clear
        // mList.
        mRequestParams.page = 1;
        getContentAysnc(mRequestParams);
    }

    protected void initRecyclerView(){
        initBannerLayout();
        super.initRecyclerView();
    }

    @Override
    public void showBanner(BaseResult<List<BannerItem>> result) {
        // A null result or an empty list clears the stored items, so displayNoData sees no banner.
        if(!BaseResult.isNotNull(result) || Utils.isEmptyList((List) result.result.data)){
            mBannerItems = null;
            hideBannerLayout();
            return;
        }
        final List<BannerItem> list = (List) result.result.data;
        // Holds the full list, closed items included, so displayNoData counts closed banners as
        // content.
        mBannerItems = list;
        List<String> urls = new ArrayList<>();
        final List<BannerItem> shown = new ArrayList<>();
        // Only items with is_close == 0 are shown, and urls and shown are filled in step so a
        // click position indexes shown. For example, list [A closed, B open] gives shown [B], and
        // clicking position 0 opens B.
        for(BannerItem bannerItem : list){
            if(bannerItem.is_close == 0){
                urls.add(bannerItem.slide_pic);
                shown.add(bannerItem);
            }
        }
        if(mEmptyLayout != null){
            mEmptyLayout.hide();
        }
        mBannerLayout.setVisibility(View.VISIBLE);
        mBannerLayout.setViewUrls(urls);
        mBannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BookUtils.processJump(getActivity(),shown.get(position).type,
                        shown.get(position).slide_url);
            }
        });

    }

    @Override
    public void showBannerError(int errCode, String errDesc) {
        hideBannerLayout();
        mBannerItems = null;
        displayNoData(errCode);
    }

    @Override
    public void showContent(BaseResult<List<U>> listBaseResult) {
        // On page 1 the old rows are dropped. An empty first page stops the spinner, redraws the
        // cleared list and reports NoData, which shows the empty view only if there is no banner
        // either.
        if(mRequestParams.page == 1){
            mList.clear();
            if(Utils.isEmptyList((List) listBaseResult.result.data)){
                SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh,mAdapter);
                mAdapter.notifyDataSetChanged();
                displayNoData(Constants.ErrCode.NoData);
                return;
            }
            mAdapter.setIsNoMoreData(false);
        }
        mList.addAll((Collection) listBaseResult.result.data);
        if(mEmptyLayout != null){
            mEmptyLayout.hide();
        }
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh,mAdapter);
        // With total_page 3, page 3 marks no more data, while page 1 becomes 2 for the next load.
        if(mRequestParams.page >= listBaseResult.result.total_page){
            mAdapter.noMoreData();
        }else {
            mRequestParams.page++;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError(int errCode, String errDesc) {
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh,mAdapter);
        displayNoData(errCode);
    }

    private void displayNoData(int errCode){
        if(Utils.isEmptyList(mBannerItems) && Utils.isEmptyList(mList)){
            showEmptyByCode(errCode);
        }
    }

    protected abstract void getBannerAysnc(BannerRequestParams p);

    protected void initBannerLayout(){
        // Inflated with no parent and added as a header only when the adapter already exists.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.banner_layout, null);
        mBannerLayout = view.findViewById(R.id.banner);
        if(mAdapter != null){
            mAdapter.addHeaderView(view);
        }
    }

    private void hideBannerLayout(){
        // Posted to the main looper, so this may be called from any thread. The view is hidden 300
        // ms later, unless banner items have arrived by then.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(Utils.isEmptyList(mBannerItems)){
                    mBannerLayout.setVisibility(View.GONE);
                }
            }
        }, 300);
    }
}
