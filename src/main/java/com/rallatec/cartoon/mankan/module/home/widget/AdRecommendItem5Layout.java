/*
 * Shows a titled section of recommended books in a three-column grid, using an inner adapter that
 * binds each book's title, tags and cover. refresh builds the adapter, grid divider and click
 * listener only when no adapter exists yet or the shared setting reports that personal
 * customization changed; otherwise a repeated refresh leaves the grid's content unchanged. reset
 * drops the adapter so the next refresh rebuilds from the new data. Tapping a cell records a
 * statistics event for positions 0 to 8 and opens that book's detail page, and a separate button
 * opens the personal customization screen.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.OnClick;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.dl7.recycler.divider.GridDivider;
import com.dl7.recycler.helper.RecyclerViewHelper;
import com.dl7.recycler.listener.OnRecyclerViewItemClickListener;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubThreeHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.activity.PersonCustomActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

import java.util.List;

/**
 * 9图推荐布局
 */
public class AdRecommendItem5Layout extends AdBaseRecommendItemLayout {
    /**
     * Grid of book cells, set up with three columns by initRecyclerViewG during a rebuild in
     * refresh.
     */
    FixedRecyclerView mContainer;
    TextView          mLabel;
    RecommendItem5Adapter mAdapter;
    /**
     * Decoration attached by the last rebuild, kept so the next rebuild can remove it before
     * adding a new one.
     */
    GridDivider mGridDivider;
    /**
     * Context given to the constructor, used by the customization button to start its screen.
     */
    Context mContext;

    public AdRecommendItem5Layout(Context context) {
        super(context);
        mContext = context;
    }

    public AdRecommendItem5Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AdRecommendItem5Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void init() {
        super.init();
        mLabel = findViewById(R.id.label);
        mContainer = findViewById(R.id.container);
        findViewById(R.id.homepage_tailor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AdPresenter.pVUVStatics(R.string.home_3010170);
                PersonCustomActivity.Companion.start(mContext);
            }
        });
    }

    @Override
    public void refresh(final RecommondBean recommondBean, Object passValueObj) {
        mMainTitle.setText(recommondBean.classify_name);
        // The flag is read once here and cleared inside the block before rebuilding, so one change
        // causes exactly one rebuild.
        boolean personCustomChanged = SettingManager.getInstance().isPersonCustomChanged();
        // Rebuild on first bind, after reset, or after a customization change; e.g. a first call
        // with the flag false still rebuilds because mAdapter is null, while a second call with
        // the flag false skips the block and keeps the old list.
        if (mAdapter == null || personCustomChanged) {
            // Removing the previous divider first keeps exactly one on the grid; adding another on
            // each rebuild would stack the spacing.
            if (mGridDivider != null) {
                mContainer.removeItemDecoration(mGridDivider);
            }
            SettingManager.getInstance().setPersonCustomChanged(false);
            mAdapter = new RecommendItem5Adapter(getContext(), recommondBean.data);
            mGridDivider = new GridDivider(
                    DisplayUtils.dip2px(getContext(), 8),
                    DisplayUtils.dip2px(getContext(), 16), 3);
            mContainer.addItemDecoration(mGridDivider);
            RecyclerViewHelper.initRecyclerViewG(getContext(), mContainer, mAdapter, 3);
            mAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    // Positions 0 to 8 each record their own statistics string; any later position
                    // records nothing but still opens the detail page below.
                    if(i==0){
                        AdPresenter.pVUVStatics(R.string.home_3010161);
                    }else if(i==1){
                        AdPresenter.pVUVStatics(R.string.home_3010162);
                    }else if(i==2){
                        AdPresenter.pVUVStatics(R.string.home_3010163);
                    }else if(i==3){
                        AdPresenter.pVUVStatics(R.string.home_3010164);
                    }else if(i==4){
                        AdPresenter.pVUVStatics(R.string.home_3010165);
                    }else if(i==5){
                        AdPresenter.pVUVStatics(R.string.home_3010166);
                    }else if(i==6){
                        AdPresenter.pVUVStatics(R.string.home_3010167);
                    }else if(i==7){
                        AdPresenter.pVUVStatics(R.string.home_3010168);
                    }else if(i==8){
                        AdPresenter.pVUVStatics(R.string.home_3010169);
                    }
                    // The book id comes from the list captured in this rebuild's bean, matched by
                    // the clicked position.
                    BookDetailActivity.actionStart(getContext(), recommondBean.data.get(i).book_id);
                }
            });
        }
    }

    @Override
    public void reset() {
        // With the adapter cleared, the next refresh takes the rebuild branch and binds the new
        // data.
        mAdapter = null;
    }

    @Override
    protected void onMoreClick() {
        // Records a statistics event, then opens a book list page titled with the current section
        // title.
        AdPresenter.pVUVStatics(R.string.home_3010160);
        NewSubThreeHomeBookListActivity.actionStart(getContext(), mMainTitle.getText().toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_recommend_item_style5_layout;
    }

    @OnClick(R.id.tv_main_more)
    public void onViewClicked() {
    }

    /**
     * Binds each RecommendBookInfo to a grid cell: title, tags formatted by BookUtils.getTags, and
     * the cover loaded from logo.
     */
    class RecommendItem5Adapter extends BaseQuickAdapter<RecommendBookInfo> {

        public RecommendItem5Adapter(Context context) {
            super(context);
        }

        public RecommendItem5Adapter(Context context, List<RecommendBookInfo> data) {
            super(context, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, RecommendBookInfo item, int position) {
            holder.setText(R.id.book_title, item.book_title)
                  .setText(R.id.label, BookUtils.getTags(item.tag));
            GlideImageLoader.load(item.logo, (ImageView) holder.getView(R.id.cover));
        }

        @Override
        protected int attachLayoutRes() {
            // Layout inflated for each grid cell.
            return R.layout.ad_item_recommend_item_style5_layout;
        }
    }
}
