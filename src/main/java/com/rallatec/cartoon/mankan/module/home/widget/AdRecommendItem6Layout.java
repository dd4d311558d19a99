/*
 * Shows one featured book in a large area and up to four more in small slots, taken from one
 * recommendation section. refresh caps the list at five, fills the large area from the first book
 * and the slots in order from the rest, leaving unused slots hidden; each area opens its book's
 * detail page when tapped. Every refresh rebinds the views directly, so nothing is cached between
 * calls and reset does nothing. The more link opens a book list page titled with the section
 * title.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubOneHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

import java.util.List;

/**
 * 一张大图加多张小图的推荐布局
 */
public class AdRecommendItem6Layout extends AdBaseRecommendItemLayout {
    TextView     mLabel;
    RoundedImageView mCover;
    TextView     mBookTitle;
    TextView     mBookDesc;
    /**
     * Holds the small slots; each child must be a LinearLayout whose children 0, 1 and 2 are an
     * ImageView, a title TextView and a tag TextView, as refresh casts them.
     */
    LinearLayout mTopContainer;
    /**
     * Tap area that opens the featured book.
     */
    View mBigTop;

    public AdRecommendItem6Layout(Context context) {
        super(context);
    }

    public AdRecommendItem6Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem6Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mCover = findViewById(R.id.cover);
        mBookTitle = findViewById(R.id.book_title);
        mLabel = findViewById(R.id.label);
        mBookDesc = findViewById(R.id.book_desc);
        mTopContainer = findViewById(R.id.top_container);
        mBigTop = findViewById(R.id.big_top);
    }

    @Override
    public void refresh(final RecommondBean recommondBean, Object passValueObj) {
        mMainTitle.setText(recommondBean.classify_name);
        List<RecommendBookInfo> data = recommondBean.data;
        // When Utils.isEmptyList reports the list empty, nothing is touched and the views keep
        // whatever the previous refresh showed.
        if (!Utils.isEmptyList(data)) {
            // One large book plus four slots gives five; e.g. seven books are cut to five, filling
            // slots 0 to 3.
            if (data.size() > 5) {
                data = data.subList(0, 5);
            }
            // Children 0 to 3 are hidden here. The loop below re-shows one child per extra book.
            for (int i = 0; i < 4; i++) {
                mTopContainer.getChildAt(i).setVisibility(INVISIBLE);
            }
            // The featured book uses commend_img as its image and notic as its description.
            GlideImageLoader.load(data.get(0).commend_img, mCover);
            mBookTitle.setText(data.get(0).book_title);
            mLabel.setText(BookUtils.getTags(data.get(0).tag));
            mBookDesc.setText(data.get(0).notic);
            // Effectively final copy so the anonymous listener can read the capped list.
            final List<RecommendBookInfo> finalData = data;
            mBigTop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookDetailActivity.actionStart(getContext(), finalData.get(0).book_id);
                }
            });
            // Book i goes into slot i-1; e.g. with three books slots 0 and 1 are shown and slots 2
            // and 3 stay hidden.
            for (int i = 1; i < data.size(); i++) {
                mTopContainer.getChildAt(i - 1).setVisibility(VISIBLE);
                final LinearLayout linearLayout = (LinearLayout) mTopContainer.getChildAt(i - 1);
                ImageView img = (ImageView) linearLayout.getChildAt(0);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                TextView title = (TextView) linearLayout.getChildAt(1);
                TextView desc = (TextView) linearLayout.getChildAt(2);
                // Indexes the bean's list, which for these indexes holds the same books as the
                // capped list.
                GlideImageLoader.load(recommondBean.data.get(i).commend_img, img);
                title.setText(recommondBean.data.get(i).book_title);
                desc.setText(BookUtils.getTags(recommondBean.data.get(i).tag));
                // The book id is stored on the slot view and read back by the listener when
                // tapped.
                linearLayout.setTag(recommondBean.data.get(i).book_id);
                linearLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BookDetailActivity.actionStart(linearLayout.getContext(),
                                (String) linearLayout.getTag());
                    }
                });
            }
        }
    }

    @Override
    public void reset() {
    }

    @Override
    protected void onMoreClick() {
        NewSubOneHomeBookListActivity.actionStart(getContext(), mMainTitle.getText().toString(), "22");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_recommend_item_style6_layout;
    }

    @OnClick(R.id.tv_main_more)
    public void onViewClicked() {
    }
}
