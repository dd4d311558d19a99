/*
 * Shows a paged list of books filtered by three string arguments: classify id, load status and
 * assortment id. newInstance stores them in the arguments Bundle, and onCreate reads them back
 * into a BookListReqParams kept as mRequestParams. onCreate also makes this fragment the view of
 * its BookListPresenter. provideAdapter uses the same three values to choose the adapter, padding
 * and divider, onActivityCreated sends the first request through the presenter, and a tapped row
 * opens that book's detail screen. Page start and end are reported to MobclickAgent in onResume
 * and onPause.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.divider.HorizontalDividerItemDecoration;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseListFragment;
import com.rallatec.cartoon.mankan.common.net.bean.PageRequestParams;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.home.adapter.CommonBookAdapter;
import com.rallatec.cartoon.mankan.module.home.adapter.SmallGirlCartoonAdapter;

public class SubHomeBookListFragment extends
        BaseListFragment<BookInfo> implements
        OnRecyclerViewItemClickListener{

    /**
     * Keys shared by newInstance, which writes the Bundle, and parseArgument, which reads it;
     * changing one string without the other leaves the field null.
     */
    public static final String EXTRA_CLASS_ID = "class_id";
    public static final String EXTRA_LOAD_STATUS = "load_status";
    public static final String EXTRA_ASSORTMENT_ID = "assortment_id";
    private String mClassifyId;
    private String mLoadStatus;
    private String mAssortmentId;
    /**
     * Created together with the fragment; onCreate registers this fragment as its view so it can
     * deliver the loaded list here.
     */
    BookListPresenter mBookPresenter = new BookListPresenter();

    /**
     * Any argument may be null; it is stored and read back as null, which then matches none of the
     * string checks in provideAdapter.
     */
    public static SubHomeBookListFragment newInstance(String classify_id, String load_status, String assortment_id) {
        SubHomeBookListFragment fragment = new SubHomeBookListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CLASS_ID, classify_id);
        bundle.putString(EXTRA_LOAD_STATUS, load_status);
        bundle.putString(EXTRA_ASSORTMENT_ID, assortment_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With no arguments Bundle (fragment built with the plain constructor) all three fields stay
     * null.
     */
    private void parseArgument() {
        Bundle bundle = getArguments();
        if (bundle != null){
            mClassifyId = bundle.getString(EXTRA_CLASS_ID);
            mLoadStatus = bundle.getString(EXTRA_LOAD_STATUS);
            mAssortmentId = bundle.getString(EXTRA_ASSORTMENT_ID);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBookPresenter.setBookListView(this);
        // Must run before the fields are copied into the request params below, or the request
        // would carry nulls.
        parseArgument();
        BookListReqParams requestParams = new BookListReqParams();
        // Assigned before its fields are filled; both names point to the same object, so the
        // assignments below still reach mRequestParams.
        mRequestParams = requestParams;
        requestParams.classify_id = mClassifyId;
        requestParams.load_status = mLoadStatus;
        requestParams.assortment_id = mAssortmentId;
    }

    /**
     * The checks are not exclusive and run top to bottom, so the last matching block decides
     * mAdapter: with assortment "1" and load status "0", the first block builds a
     * CommonBookAdapter with setShowEnd, then the load-status block replaces it with one using
     * setShowLook. If nothing matches, mAdapter is left as it was.
     */
    @Override
    protected BaseQuickAdapter provideAdapter() {
        if ("1".equals(mAssortmentId) || "3".equals(mAssortmentId)) {
            // 15dp padding on the left and right, with a 19dp transparent divider used only as
            // vertical spacing between rows.
            mRecylerView.setPadding(DisplayUtils.dip2px(getContext(), 15), 0,
                    DisplayUtils.dip2px(getContext(), 15), 0);
            mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(DisplayUtils.dip2px(getContext(), 19))
                    .color(getResources().getColor(R.color.transparent)).build());
            mAdapter = new CommonBookAdapter(getActivity(), mList);
            ((CommonBookAdapter)mAdapter).setShowEnd(true);
            // Must follow the adapter assignment, since addEmptyHeaderView adds the header to
            // whatever mAdapter holds at that moment.
            addEmptyHeaderView();
        }
        else if ("2".equals(mAssortmentId)){
            //少女
            mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(DisplayUtils.dip2px(getContext(), 3.3f))
                    .color(getResources().getColor(R.color.narrow_divider_color)).build());
            mAdapter = new SmallGirlCartoonAdapter(getActivity(), mList);
        }

        if ("25".equals(mClassifyId)) {
            mRecylerView.setPadding(DisplayUtils.dip2px(getContext(), 15), 0,
                    DisplayUtils.dip2px(getContext(), 15), 0);
            mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(DisplayUtils.dip2px(getContext(), 19))
                    .color(getResources().getColor(R.color.transparent)).build());
            mAdapter = new CommonBookAdapter(getActivity(), mList);
            addEmptyHeaderView();
        }
        if ("1".equals(mLoadStatus)){
            mRecylerView.setPadding(DisplayUtils.dip2px(getContext(), 15), 0,
                    DisplayUtils.dip2px(getContext(), 15), 0);
            mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(DisplayUtils.dip2px(getContext(), 19))
                    .color(getResources().getColor(R.color.transparent)).build());
            mAdapter = new CommonBookAdapter(getActivity(), mList);
            ((CommonBookAdapter)mAdapter).setShowEnd(true);
            addEmptyHeaderView();
        } else if ("0".equals(mLoadStatus)){
            mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .size(DisplayUtils.dip2px(getContext(), 10))
                    .color(getResources().getColor(R.color.narrow_divider_color)).build());
            mAdapter = new CommonBookAdapter(getActivity(), mList);
            ((CommonBookAdapter)mAdapter).setShowLook(true);
        }

        // Guards the case where no branch matched and mAdapter may be null.
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(this);
        }

        return mAdapter;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests the first page once the activity exists, using the params built in onCreate.
        getContentAysnc(mRequestParams);
    }

    @Override
    protected void getContentAysnc(PageRequestParams requestParams) {
        mBookPresenter.getBookList(requestParams);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position counts header views too; subtracting getHeaderViewsCount gives the mList index,
        // e.g. with the empty header added, position 1 maps to mList.get(0).
        BookDetailActivity.actionStart(getActivity(), mList.get(position - mAdapter.getHeaderViewsCount()).book_id);
    }

    private void addEmptyHeaderView(){
        // Inflated with no parent, so root layout params from a parent are not applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_subhome_empty_header_view, null, false);
        mAdapter.addHeaderView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same simple class name, so each visible
        // period is recorded as one page view.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

}
