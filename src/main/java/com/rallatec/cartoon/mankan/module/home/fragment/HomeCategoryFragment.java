/*
 * Builds the category screen. It shows a row of main tabs bound to a ViewPager of per-category
 * fragments, plus a second row of sub tabs that is not bound to any pager. Main tabs come from
 * entries of the form "title,classifyId", sub tabs from "title,loadStatus". Picking a sub tab
 * passes its load status to the current page and marks that page in mSubChanged. Later, when that
 * main tab is selected again, the sub row returns to its first tab and the page gets its classify
 * id again. The search bar's hint is filled from the first recommended search item, and a tap on
 * the bar opens the search screen.
 */
package com.rallatec.cartoon.mankan.module.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.CustomFragmentAdapter;
import com.rallatec.cartoon.mankan.base.baseui.BaseFragment;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.tablayout.OnTabSelectListener;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;
import com.rallatec.cartoon.mankan.module.book.bean.SearchItem;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryFragment extends BaseFragment {
    @InjectView(R.id.search_word)
    TextView mSearchWord;
    @InjectView(R.id.tab_layout)
    SlidingTabLayout mTabLayout;
    @InjectView(R.id.sub_tab_layout)
    SlidingTabLayout mSubTabLayout;
    @InjectView(R.id.id_stickynavlayout_viewpager)
    ViewPager mPager;
    @InjectView(R.id.id_stickynavlayout_topview)
    FrameLayout mSearch;

    /**
     * Created once in the constructor, so it outlives view recreation; initView adds pages only
     * while it holds fewer than the category count.
     */
    List<Fragment> mFragments;
    /**
     * Indexed by sub-tab position; an entry without a second comma field holds "".
     */
    String[] mLoadStatusList;
    /**
     * Indexed by main-tab position and parallel to mFragments; an entry without a second comma
     * field holds "".
     */
    String[] mClassifyIds;
    /**
     * Indexed by main-tab position; true means that page received a load-status change since its
     * classify id was last resent.
     */
    boolean[] mSubChanged; // 上一次子TabLayout改变记录

    public HomeCategoryFragment() {
        mFragments = new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_layout, container, false);
        ButterKnife.inject(this, view);
        initView();
        return view;
    }

    private void initView() {
        int statusH = DisplayUtils.getStatusBarHeight(getActivity());
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSearch.getLayoutParams();
        // Puts the search bar below the status bar with 10dp of extra gap.
        lp.topMargin = statusH + DisplayUtils.dip2px(getContext(), 10);
        mSearch.setLayoutParams(lp);

        String[] cates = getResources().getStringArray(R.array.category_items);
        String[] subCates = getResources().getStringArray(R.array.category_items_type);
        String[] titles = new String[cates.length];
        mSubChanged = new boolean[cates.length];
        for (int i = 0; i < mSubChanged.length; i++) {
            mSubChanged[i] = false;
        }
        int index = 0;
        mClassifyIds = new String[cates.length];
        String[] split;
        for (String cate : cates) {
            // "Name,5" gives title "Name" and classify id "5"; "Name" alone gives classify id "".
            split = cate.split(",");
            String classifyId = "";
            if (split != null) {
                if (split.length > 1) {
                    classifyId = split[1];
                }
                titles[index] = split[0];
                mClassifyIds[index] = classifyId;
                index++;
            }
            // When the view is rebuilt, mFragments is already full, so no duplicate pages are
            // added.
            if (mFragments.size() < cates.length) {
                mFragments.add(SubHomeCateFragment.newInstance(classifyId));
            }
        }

        index = 0;
        mLoadStatusList = new String[subCates.length];
        String[] subTitles = new String[subCates.length];
        for (String subCate : subCates) {
            split = subCate.split(",");
            if (split != null) {
                mLoadStatusList[index] = "";
                if (split.length > 1) {
                    mLoadStatusList[index] = split[1];
                }
                subTitles[index] = split[0];
                index++;
            }
        }

        CustomFragmentAdapter adapter = new CustomFragmentAdapter(getChildFragmentManager(), mFragments);
        mPager.setAdapter(adapter);
        mTabLayout.setViewPager(mPager, titles);
        // The sub row gets titles only; its selections are handled entirely by the listener set
        // below.
        mSubTabLayout.setViewPager(null, subTitles);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int pos) {
                // Each switch of main tab puts the sub row back on its first tab.
                mSubTabLayout.setCurrentTab(0);

                Fragment frag = mFragments.get(pos);
                // The classify id is resent only if a sub-tab choice was applied to this page. The
                // page must also be added and implement IItemChangedListener, and the flag is then
                // cleared.
                if (mSubChanged[pos] && frag != null && frag.isAdded() && frag instanceof IItemChangedListener) {
                    ((IItemChangedListener)frag).onClassifyIdChanged(mClassifyIds[pos]);
                    mSubChanged[pos] = false;
                }
            }

            @Override
            public void onTabReselect(int position) {}
        });
        mSubTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int pos) {
                Fragment frag = mFragments.get(mTabLayout.getCurrentTab());
                // The page is marked even when it cannot take the change right now.
                mSubChanged[mTabLayout.getCurrentTab()] = true;
                if (frag != null && frag.isAdded() && frag instanceof IItemChangedListener) {
                    ((IItemChangedListener)frag).ontLoadStatusChanged(mLoadStatusList[pos]);
                }
            }

            @Override
            public void onTabReselect(int position) {}
        });

        BookUtils.getRecommendSearchItems(new INetCommCallback<List<SearchItem>>() {
            @Override
            public void onResponse(List<SearchItem> datas) {
                // mSearchWord is null after onDestroyView, so a late response cannot touch a
                // released view; on error the hint stays as it is.
                if (!Utils.isEmptyList(datas) && mSearchWord != null) {
                    mSearchWord.setText(datas.get(0).title);
                }
            }

            @Override
            public void onError(int retCode, String errStr) {}
        });
    }

    @OnClick(R.id.id_stickynavlayout_topview)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_stickynavlayout_topview:
                SearchActivity.actionStart(getActivity());
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the injected view references; the fragment list and arrays are kept.
        ButterKnife.reset(this);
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
}
