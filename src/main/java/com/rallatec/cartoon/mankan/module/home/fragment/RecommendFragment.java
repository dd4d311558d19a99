/*
 * Builds the home recommendation page: a pull-to-refresh list whose header holds a banner, a
 * continue-reading bar and a row of category tabs, filled from HomePresenter results. onCreateView
 * injects the views, then init creates RecommendAdapter over mList, adds the header and registers
 * on EventBus; onActivityCreated later hands the adapter the parent HomeFragment's pager.
 * updateViews makes the banner and home-page requests, whose answers arrive in showBanner,
 * showContent or the error callbacks. processRecentReadbar rebuilds the continue-reading bar from
 * SettingManager; header setup and shelf and bind events call it, and logout hides the bar.
 * onDestroyView resets the injected views and unregisters from EventBus.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dl7.recycler.divider.HorizontalDividerItemDecoration;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.BannerLayout;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BannerItem;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ReaderPageInfo;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.SubHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.adapter.RecommendAdapter;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;
import com.rallatec.cartoon.mankan.module.home.presenter.HomePresenter;
import com.rallatec.cartoon.mankan.module.home.presenter.IRecommendView;
import com.rallatec.cartoon.mankan.module.login.event.BindEvent;
import com.rallatec.cartoon.mankan.module.login.event.LogoutEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends BaseFragment implements View.OnClickListener, IRecommendView {

    @InjectView(R.id.recyler_view)
    RecyclerView mRecylerView;
    @InjectView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    HomePresenter mPresenter = new HomePresenter();
    List<RecommondBean> mList = new ArrayList<>();
    RecommendAdapter mRecommondAdapter;

    BannerLayout mBanner;
    RelativeLayout mRecentReadLayout;
    TextView mContinueToRead;
    List<BannerItem> mBannerItems;

    /**
     * Container inside the header where updateTabStyle appends the tab row.
     */
    LinearLayout layout;
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mRecommondAdapter already exists; the pager is handed over
        // only when this page sits inside a HomeFragment.
        Fragment fragment = getParentFragment();
        if (fragment != null) {
            if (fragment instanceof HomeFragment) {
                ViewPager viewPager = ((HomeFragment) fragment).getPager();
                mRecommondAdapter.setViewPager(viewPager);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_common_refresh_rv, container, false);
        // Injection must come before init, which uses mSwipeRefresh and mRecylerView at once.
        ButterKnife.inject(this, view);
        init();
        return view;
    }

    private void init() {
        // The adapter wraps mList itself, which is why showContent can refill mList in place and
        // just notify.
        mRecommondAdapter = new RecommendAdapter(getActivity(), mList);
        SwipeRefreshHelper.init(mSwipeRefresh, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns updateViews, repeating both the banner and home-page
                // requests.
                updateViews();
            }
        });
        RecyclerViewHelper.initRecyclerViewV(getActivity(), mRecylerView, false, mRecommondAdapter);
        mRecylerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .size(DisplayUtils.dip2px(mContext, 10.0f))
                .color(getResources().getColor(R.color.narrow_divider_color))
                .build());

        initHeaderView();
        // Registration here is balanced by the unregister in onDestroyView, so each created view
        // registers once.
        EventBus.getDefault().register(this);
    }

    private void initHeaderView() {
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_recommond_header_layout, null);
        layout = headerView.findViewById(R.id.content_container);
        mRecommondAdapter.addHeaderView(headerView);

        mBanner = headerView.findViewById(R.id.banner_re);
        mRecentReadLayout = headerView.findViewById(R.id.recent_read_layout);
        mContinueToRead = headerView.findViewById(R.id.continue_to_read);
        // The click handler reads the book id back from this view's tag, which
        // processRecentReadbar sets.
        headerView.findViewById(R.id.recent_read_layout).setOnClickListener(this);
        headerView.findViewById(R.id.del_container).setOnClickListener(this);
        mBanner.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes mBannerItems, which showBanner fills with only the open
                // items in the same order as the URLs given to the banner, so the two line up.
                BookUtils.processJump(getActivity(), mBannerItems.get(position).type, mBannerItems.get(position).slide_url);
            }
        });

        processRecentReadbar();

        updateTabStyle();
    }

    private void updateTabStyle() {
        // A boolean in the "config" preferences, false when absent, picks which tab layout to
        // inflate.
        boolean isNewActivities = StorageUtils.getPreference(mContext, "config", "is_new_activities", false);
        View view;
        if(isNewActivities) {
            view = LayoutInflater.from(mContext).inflate(R.layout.home_tab_new_year, null);
            view.findViewById(R.id.tv_new_year).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request params are turned into JSON, then into a map, and appended to
                    // the activities URL before the jump with type 7.
                    BaseRequestParams thirdTokenParams = new BaseRequestParams();
                    Map<String,String> params = JsonUtils.jsonStrToMap(thirdTokenParams.toJsonStr());

                    String url = Utils.linkUrl(getString(R.string.url_activities_h5),params);
                    BookUtils.processJump(mContext, 7, url);
                }
            });
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.home_tab, null);
        }

        layout.addView(view);

        // Both tab layouts must contain these four ids, since the listeners are set without null
        // checks.
        view.findViewById(R.id.sell_well).setOnClickListener(this);
        view.findViewById(R.id.girl).setOnClickListener(this);
        view.findViewById(R.id.bright).setOnClickListener(this);
        view.findViewById(R.id.ranking).setOnClickListener(this);

    }

    /**
     * The bar shows only when a recent book and its reading progress both exist; otherwise it is
     * hidden. With chapterIndex 3, the text ends in " 第3话".
     */
    private void processRecentReadbar() {
        BookInfo bookInfo = SettingManager.getInstance().getRecentBookChapterInfo();
        if (bookInfo != null) {
            mRecentReadLayout.setTag(bookInfo.book_id);
            DisplayUtils.visible(mRecentReadLayout);
            ReaderPageInfo pageInfo = SettingManager.getInstance().getCartoonReadProgress(bookInfo.book_id);
            if (pageInfo != null) {
                String desc = "继续阅读《" + bookInfo.book_title + "》" + " 第" + pageInfo.chapterIndex + "话";
                mContinueToRead.setText(desc);
            } else {
                DisplayUtils.gone(mRecentReadLayout);
            }
        } else {
            DisplayUtils.gone(mRecentReadLayout);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After reset the injected views are null, which is why the presenter callbacks check
        // mEmptyLayout before use.
        ButterKnife.reset(this);
        EventBus.getDefault().unregister(this);
        mRecommondAdapter.clearReference();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // Stops a running refresh indicator when the page is hidden.
            if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
                mSwipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recent_read_layout:
                String bookId = (String) v.getTag();
                if (!TextUtils.isEmpty(bookId)) {
                    // Progress is checked again at click time; the reader opens only if it still
                    // exists, and the bar is then hidden.
                    ReaderPageInfo pageInfo = SettingManager.getInstance().getCartoonReadProgress(bookId);
                    if (pageInfo != null) {
                        CartoonReaderActivity.actionStart(getActivity(), bookId);
                        DisplayUtils.gone(mRecentReadLayout);
                    }
                }
                break;
            case R.id.del_container:
                DisplayUtils.gone(mRecentReadLayout);
                // Dismissing also deletes the stored recent book, so later calls to
                // processRecentReadbar keep the bar hidden.
                SettingManager.getInstance().removeRecentBookChapterInfo();
                break;

            case R.id.sell_well: //畅销
                // Each tab opens the same list activity with its own title and final code
                // argument.
                SubHomeBookListActivity.actionStart(getActivity(), "畅销漫画", null, null, "1");
                break;
            case R.id.girl: //少女
                SubHomeBookListActivity.actionStart(getActivity(), "少女漫画", null, null, "2");
                break;
            case R.id.bright: //爽漫
                SubHomeBookListActivity.actionStart(getActivity(), "爽漫", null, null, "3");
                break;
            case R.id.ranking: //排行榜
                // Switches the parent's pager to page index 2, but only while this page sits in an
                // attached HomeFragment with a pager.
                if (getParentFragment() instanceof HomeFragment) {
                    if (getParentFragment() != null && getParentFragment().isAdded()) {
                        ViewPager pager = ((HomeFragment) getParentFragment()).getPager();
                        if (pager != null) {
                            pager.setCurrentItem(2);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void showLoading(String msg) {
        // No null check here, so this is only valid while the injected views exist.
        mEmptyLayout.setEmptyStatus(EmptyLayout.STATUS_LOADING);
    }

    @Override
    public void dismissLoading() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }
    }

    @Override
    public void showContent(BaseResult<List<RecommondBean>> newsBeans) {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }

        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mRecommondAdapter);
        // The list is replaced only by a non-empty result; an empty or null result leaves the
        // previous items on screen, though the refresh still ends above.
        if (BaseResult.isNotNull(newsBeans) && !Utils.isEmptyList(newsBeans.result.data)) {
            mList.clear();
            mList.addAll(newsBeans.result.data);
            mRecommondAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showError(int code, String errorDesc) {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }

        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mRecommondAdapter);
    }

    @Override
    public void showBanner(BaseResult<List<BannerItem>> bannerItems) {
        if (mBanner != null) {
            if (mEmptyLayout != null) {
                mEmptyLayout.hide();
            }

            SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mRecommondAdapter);

            // Only items with is_close equal to 0 are kept. For example, items flagged 0, 1, 0
            // give two URLs, and banner position 1 maps to the third item.
            if (bannerItems != null && bannerItems.result != null && bannerItems.result.data != null) {
                List<BannerItem> openItems = new ArrayList<>();
                List<String> bannerUrl = new ArrayList<>();
                for (BannerItem item : bannerItems.result.data) {
                    if (item.is_close == 0) {
                        openItems.add(item);
                        bannerUrl.add(item.slide_pic);
                    }
                }
                mBannerItems = openItems;

                if (Utils.isEmptyList(bannerUrl)) {
                    mBanner.setVisibility(View.GONE);
                } else {
                    mBanner.setVisibility(View.VISIBLE);
                    mBanner.setViewUrls(bannerUrl);
                }
            } else {
                mBanner.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void showBannerError(int code, String errorDesc) {
        if (mEmptyLayout != null) {
            mEmptyLayout.hide();
        }

        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeRefresh, mRecommondAdapter);

        // A failed banner request hides the banner only if no earlier request left items, so an
        // older banner stays visible.
        if (Utils.isEmptyList(mBannerItems)) {
            mBanner.setVisibility(View.GONE);
        }
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // The view is set before the requests so that their callbacks have a target.
        mPresenter.setRecommendView(this);
        mPresenter.getBanners("1");
        mPresenter.getHomePageInfos();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleShelfEvent(ShelfEvent event) {
        // Codes other than 4 and 13 are ignored.
        switch (event.code) {
            case 4: // 书架移除了书籍
                BookInfo bookInfo = SettingManager.getInstance().getRecentBookChapterInfo();
                if (bookInfo != null) {
                    // For code 4, event.obj must be a list of the removed book ids; if the recent
                    // book is among them, its stored info is cleared and the bar rebuilt, and the
                    // return stops at the first match.
                    List<String> bookIds = (List<String>) event.obj;
                    if (!Utils.isEmptyList(bookIds)) {
                        for (String bookId : bookIds) {
                            if (bookId.equals(bookInfo.book_id)) {
                                SettingManager.getInstance().removeRecentBookChapterInfo();
                                processRecentReadbar();
                                return;
                            }
                        }
                    }
                }
                break;
            case 13:
                processRecentReadbar();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBindEvent(BindEvent event) {
        // A zero code leaves the bar unchanged; any other code rebuilds it.
        if (event.code != 0) {
            processRecentReadbar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLogoutEvent(LogoutEvent event) {
        // Logout only hides the bar and keeps the stored recent book, so a later
        // processRecentReadbar can show it again.
        if (isAdded() && getActivity() != null) {
            DisplayUtils.gone(mRecentReadLayout);
        }
    }
}
