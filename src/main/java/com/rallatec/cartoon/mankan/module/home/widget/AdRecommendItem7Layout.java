/*
 * Shows a section of recommended books as a horizontally scrolling list backed by
 * HorizontalAdapter. refresh sets the title on every call but builds the adapter, spacing
 * decoration and click listener only while no adapter exists; reset clears the adapter so the next
 * refresh rebuilds with new data. The spacing decoration is attached at most once per view,
 * tracked by mDividerAdded, so rebuilds do not add extra gaps.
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
 * 横向滑动的推荐布局
 */
public class AdRecommendItem7Layout extends AdBaseRecommendItemLayout {

    MyHorizontalRecyclerView mContainer;

    HorizontalAdapter mAdapter;

    /**
     * Becomes true once the spacing decoration is attached and, unlike mAdapter, is not cleared by
     * reset.
     */
    private boolean mDividerAdded;

    public AdRecommendItem7Layout(Context context) {
        super(context);
    }

    public AdRecommendItem7Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem7Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        if (mAdapter == null) {
            // A 7 dp transparent divider is built on every rebuild, but only the first one is
            // attached; later ones are discarded.
            VerticalDividerItemDecoration spaceItemDecoration =
                    new VerticalDividerItemDecoration.Builder(getContext())
                            .size(DisplayUtils.dip2px(getContext(), 7))
                            .color(getResources().getColor(com.rallatec.cartoon.mankan.R.color.transparent)).build();
            if (!mDividerAdded) {
                mContainer.addItemDecoration(spaceItemDecoration);
                mDividerAdded = true;
            }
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
        // The next refresh rebuilds the adapter; the decoration stays attached.
        mAdapter = null;
    }

    @Override
    protected void onMoreClick() {
        // Opens a book list page with the section title and fixed filter arguments.
        NewSubTwoHomeBookListActivity.actionStart(getContext(), mMainTitle.getText().toString(), "", "x", "", "t", "50");
    }

    @Override
    protected int getLayoutId() {
        // Uses the same section layout as AdRecommendItem8Layout.
        return com.rallatec.cartoon.mankan.R.layout.ad_recommend_item_style3_layout;
    }

    @OnClick(com.rallatec.cartoon.mankan.R.id.tv_main_more)
    public void onViewClicked() {
    }
}
