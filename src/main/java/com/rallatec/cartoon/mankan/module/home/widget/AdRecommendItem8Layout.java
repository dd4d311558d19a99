/*
 * Shows a section of recommended books as a horizontally scrolling list backed by
 * HorizontalAdapter, with a more link that opens the list for the section's class. refresh stores
 * the latest bean on every call but builds the adapter, spacing decoration and click listener only
 * while no adapter exists; reset clears the adapter so the next refresh rebuilds. Each rebuild
 * swaps out the previous decoration, so exactly one is attached after it.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.util.AttributeSet;
import android.view.View;

import butterknife.OnClick;

import com.dl7.recycler.divider.VerticalDividerItemDecoration;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.view.MyHorizontalRecyclerView;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubTwoHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

/**
 * 横向滑动的推荐布局，更多页按分类打开
 */
public class AdRecommendItem8Layout extends AdBaseRecommendItemLayout {

    MyHorizontalRecyclerView mContainer;

    HorizontalAdapter      mAdapter;
    /**
     * Decoration currently on the list; removed before its replacement is added, so rebuilds do
     * not stack spacing.
     */
    private VerticalDividerItemDecoration mSpaceItemDecoration;
    /**
     * Bean from the latest refresh, updated even when the adapter is kept; onMoreClick reads its
     * classify_id.
     */
    RecommondBean mRecommondBean;

    public AdRecommendItem8Layout(Context context) {
        super(context);
    }

    public AdRecommendItem8Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem8Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mContainer = findViewById(R.id.container);
    }

    @Override
    public void refresh(final RecommondBean recommondBean, Object passValueObj) {
        mMainTitle.setText(recommondBean.classify_name);
        mRecommondBean = recommondBean;
        if (mAdapter == null) {
            VerticalDividerItemDecoration spaceItemDecoration =
                    new VerticalDividerItemDecoration.Builder(getContext())
                            .size(DisplayUtils.dip2px(getContext(), 7))
                            .color(getResources().getColor(com.rallatec.cartoon.mankan.R.color.transparent)).build();
            // Null only before the first rebuild, when there is nothing to remove.
            if (mSpaceItemDecoration != null) {
                mContainer.removeItemDecoration(mSpaceItemDecoration);
            }
            mSpaceItemDecoration = spaceItemDecoration;
            mContainer.addItemDecoration(spaceItemDecoration);
            mAdapter = new HorizontalAdapter(getContext(), recommondBean.data);
            RecyclerViewHelper.initRecyclerViewH(getContext(), mContainer, mAdapter);
            mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    // The clicked position indexes the list captured from this rebuild's bean.
                    BookDetailActivity.actionStart(getContext(), recommondBean.data.get(i).book_id);
                }
            });
        }
    }

    @Override
    public void reset() {
        // The next refresh rebuilds the adapter and replaces the decoration.
        mAdapter = null;
    }

    @Override
    protected void onMoreClick() {
        // Before any refresh there is no bean, so the fixed id "25" is used; otherwise the latest
        // bean's classify_id is passed.
        String classId = mRecommondBean == null ? "25" : mRecommondBean.classify_id;
        NewSubTwoHomeBookListActivity.actionStart(getContext(), mMainTitle.getText().toString(),
                classId, "n", "", "t", "");
    }

    @Override
    protected int getLayoutId() {
        // Uses the same section layout as AdRecommendItem7Layout.
        return com.rallatec.cartoon.mankan.R.layout.ad_recommend_item_style3_layout;
    }

    @OnClick(com.rallatec.cartoon.mankan.R.id.tv_main_more)
    public void onViewClicked() {
    }
}
