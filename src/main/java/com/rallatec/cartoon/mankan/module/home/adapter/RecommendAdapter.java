/*
 * Multi-type adapter for the recommendation feed. Item types 1 to 6 each map to their own style
 * layout, and other types use the default layout. Binding is handed to RecommendItemFactory
 * together with the ViewPager passed in through setViewPager, and clearReference forwards to the
 * same factory.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.dl7.recycler.adapter.BaseMultiItemQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

import java.util.List;

/**
 * 推荐
 */

public class RecommendAdapter extends BaseMultiItemQuickAdapter<RecommondBean> {

    private ViewPager mViewPager;

    public RecommendAdapter(Context mContext, List<RecommondBean> data) {
        super(mContext, data);
    }

    public RecommendAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    protected int getDefaultLayoutId() {
        return R.layout.item_recommond_default;
    }

    @Override
    protected void attachItemType() {
        // Types 1–6 map to style1–style6. Any other type falls back to getDefaultLayoutId.
        addItemType(1, R.layout.item_recommond_style1);
        addItemType(2, R.layout.item_recommond_style2);
        addItemType(3, R.layout.item_recommond_style3);
        addItemType(4, R.layout.item_recommond_style4);
        addItemType(5, R.layout.item_recommond_style5);
        addItemType(6, R.layout.item_recommond_style6);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommondBean item, int position) {
        // mViewPager is still null here if setViewPager was not called before binding.
        RecommendItemFactory.getRecommendItemView(holder, item, position, mViewPager);
    }

    // 清除View的引用
    public void clearReference() {
        RecommendItemFactory.clearReference();
    }
}
