/*
 * Shows a stepped section: one large cover with its title, first tag and latest chapter text, plus
 * smaller slots for up to two more books. refresh hides every slot first, caps the data at three
 * books, fills the large area from the first and the slots from the rest, and clears the large
 * area when there is no data. Each filled area opens its book's detail page when tapped. Views are
 * rebound on every call, so reset does nothing, and the more link opens a book list page titled
 * with the section title.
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
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubTwoHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

/**
 * 动漫漫画阶梯式布局
 */
public class AdRecommendItem9Layout extends AdBaseRecommendItemLayout {

    SuperTextView       mLabel;
    RoundedImageView    mCover;
    TextView            mBookTitle;
    TextView            mUpdateToInfo;
    /**
     * Holds the small slots; each child must be a LinearLayout with an ImageView, a title TextView
     * and a tag TextView at children 0, 1 and 2.
     */
    LinearLayout        mTopContainer;

    public AdRecommendItem9Layout(Context context) {
        super(context);
    }

    public AdRecommendItem9Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem9Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mCover = findViewById(R.id.cover);
        mBookTitle = findViewById(R.id.book_title);
        mLabel = findViewById(R.id.label);
        mTopContainer = findViewById(R.id.top_container);
        mUpdateToInfo = findViewById(R.id.update_to_info);
    }

    @Override
    public void refresh(final RecommondBean recommondBean, Object passValueObj) {
        mMainTitle.setText(recommondBean.classify_name);
        // Hiding all slots up front stops slots filled by an earlier, longer list from staying
        // visible.
        for (int i = 0; i < mTopContainer.getChildCount(); i++) {
            mTopContainer.getChildAt(i).setVisibility(INVISIBLE);
        }
        // With a null or empty list the small slots stay hidden and the big cover, title,
        // label and update text are cleared.
        if (!Utils.isEmptyList(recommondBean.data)) {
            //最多只展示3个
            if (recommondBean.data.size() > 3) {
                // Replaces the bean's own list with a view of its first three items, so anything
                // holding this bean afterwards sees at most three books; e.g. five books leave the
                // large cover plus two slots.
                recommondBean.data = recommondBean.data.subList(0, 3);
            }
            RecommendBookInfo bigCover = recommondBean.data.get(0);
            mCover.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the bean when tapped; after the cap, index 0 is still the same book as
                    // bigCover.
                    BookDetailActivity.actionStart(getContext(), recommondBean.data.get(0).book_id);
                }
            });
            // Covers here load logo_hb with the large-image configuration.
            GlideImageLoader.load(bigCover.logo_hb, mCover, GlideImageLoader.sBigImageConfig);
            mBookTitle.setText(bigCover.book_title);
            //标签
            if (!Utils.isEmptyList(bigCover.tag)) {
                DisplayUtils.visible(mLabel);
                mLabel.setText(bigCover.tag.get(0));
            } else {
                DisplayUtils.gone(mLabel);
            }
            // A null last_chapter_title is shown as an empty chapter name.
            mUpdateToInfo.setText("更新至" + (bigCover.last_chapter_title == null ? "" : bigCover.last_chapter_title));
            // Book i fills slot i-1; e.g. with two books only slot 0 becomes visible.
            for (int i = 1; i < recommondBean.data.size(); i++) {
                mTopContainer.getChildAt(i - 1).setVisibility(VISIBLE);
                final LinearLayout linearLayout = (LinearLayout) mTopContainer.getChildAt(i - 1);
                ImageView img = (ImageView) linearLayout.getChildAt(0);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                TextView bookTitle = (TextView) linearLayout.getChildAt(1);
                TextView bookLabel = (TextView) linearLayout.getChildAt(2);
                GlideImageLoader.load(recommondBean.data.get(i).logo_hb, img, GlideImageLoader.sBigImageConfig);
                bookTitle.setText(recommondBean.data.get(i).book_title);
                bookLabel.setText(BookUtils.getTags(recommondBean.data.get(i).tag));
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

        } else {
            // Dropping the listener keeps a tap on the empty cover from opening the previously
            // shown book.
            mCover.setOnClickListener(null);
            mCover.setImageDrawable(null);
            mBookTitle.setText("");
            DisplayUtils.gone(mLabel);
            mUpdateToInfo.setText("");
        }

    }

    @Override
    public void reset() {
    }

    @Override
    protected void onMoreClick() {
        // Opens a book list page with the section title and fixed filter arguments.
        NewSubTwoHomeBookListActivity.actionStart(getContext(), mMainTitle.getText().toString(),
                "", "n", "0", "t", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_recommend_item_style9_layout;
    }

    @OnClick(R.id.tv_main_more)
    public void onViewClicked() {
    }
}
