/*
 * Shows a recommendation block with one large featured book and up to three smaller books in the
 * slots of top_container. init runs the base init, then looks up this layout's views. refresh
 * fills them from a RecommondBean and trims the bean's list to four entries. Entry 0 drives the
 * cover, title, first tag and chapter line, and entries 1 to 3 fill the slots in order. Tapping
 * the cover or a slot opens the detail screen for that book. The more action opens a book list
 * titled with the block heading.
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
 * 全图局
 */
public class AdRecommendItem10Layout extends AdBaseRecommendItemLayout {

    RoundedImageView mCover;
    TextView mBookTitle;
    SuperTextView mLabel;
    LinearLayout mTopContainer;
    TextView mUpdateToInfo;


    public AdRecommendItem10Layout(Context context) {
        super(context);
    }

    public AdRecommendItem10Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem10Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_recommend_item_style10_layout;
    }


    @Override
    protected void init() {
        super.init();
        // The casts assume ad_recommend_item_style10_layout gives these ids these view types. A
        // mismatch throws ClassCastException here.
        mCover = (RoundedImageView) findViewById(R.id.cover);
        mBookTitle = (TextView) findViewById(R.id.book_title);
        mLabel = (SuperTextView) findViewById(R.id.label);
        mTopContainer = (LinearLayout) findViewById(R.id.top_container);
        mUpdateToInfo = (TextView) findViewById(R.id.update_to_info);

    }

    @Override
    public void refresh(final RecommondBean recommondBean, Object object) {
        mMainTitle.setText(recommondBean.classify_name);
        // Every slot is hidden first, so slots filled by an earlier, longer list don't linger.
        // INVISIBLE keeps their space, so the row does not reflow.
        for (int i = 0; i < mTopContainer.getChildCount(); i++) {
            mTopContainer.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        // With no books, the cover's image and listener are cleared and the texts are blanked.
        // This keeps an earlier book from staying visible or clickable.
        if (Utils.isEmptyList(recommondBean.data)) {
            mCover.setOnClickListener(null);
            mCover.setImageDrawable(null);
            mBookTitle.setText("");
            DisplayUtils.gone(mLabel);
            mUpdateToInfo.setText("");
            return;
        }
        // The bean's own field is overwritten with a four-element subList, so the trim persists on
        // the bean. For example, six entries become one featured book plus three slots, and the
        // slot loop then needs top_container to have at least three children.
        if (recommondBean.data.size() > 4) {
            recommondBean.data = recommondBean.data.subList(0, 4);
        }
        RecommendBookInfo data = recommondBean.data.get(0);
        //图片
        mCover.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads the bean's list when it is clicked, not the local data
                // captured here.
                BookDetailActivity.actionStart(getContext(), recommondBean.data.get(0).book_id);
            }
        });
        // The featured cover uses logo_hb with the big-image config, while the slots below load
        // logo.
        GlideImageLoader.load(data.logo_hb, mCover,
                GlideImageLoader.sBigImageConfig);
        //标题
        mBookTitle.setText(data.book_title);
        //标签
        if (!Utils.isEmptyList(data.tag)) {
            DisplayUtils.visible(mLabel);
            mLabel.setText(data.tag.get(0));
        } else {
            DisplayUtils.gone(mLabel);
        }
        //最新章节
        mUpdateToInfo.setText("完结 " + (data.last_chapter_title == null ? "" : data.last_chapter_title));
        // Entry i fills slot i - 1, whose children are the image, title and tags at indices 0 to
        // 2. With two entries only slot 0 becomes visible, and slots 1 and 2 stay hidden from the
        // first loop.
        for (int i = 1; i < recommondBean.data.size(); i++) {
            mTopContainer.getChildAt(i - 1).setVisibility(View.VISIBLE);
            LinearLayout item = (LinearLayout) mTopContainer.getChildAt(i - 1);
            ImageView imageView = (ImageView) item.getChildAt(0);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            TextView textView = (TextView) item.getChildAt(1);
            TextView text = (TextView) item.getChildAt(2);
            GlideImageLoader.load(recommondBean.data.get(i).logo, imageView);
            textView.setText(recommondBean.data.get(i).book_title);

            text.setText(BookUtils.getTags(recommondBean.data.get(i).tag));
            // The book id is stored as the slot's tag and read back on click. The (String) cast
            // there expects book_id to be a String.
            item.setTag(recommondBean.data.get(i).book_id);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookDetailActivity.actionStart(item.getContext(), (String) item.getTag());
                }
            });
        }
    }

    @Override
    protected void onMoreClick() {
        // The list screen's title is the heading text that refresh set from classify_name. The
        // remaining arguments are fixed.
        NewSubTwoHomeBookListActivity.actionStart(getContext(), mMainTitle.getText().toString(), "", "d", "1", "t",  "");

    }

    /**
     * Nothing to clear here, because refresh itself resets slot visibility and listeners.
     */
    @Override
    public void reset() {

    }

    @OnClick(R.id.ad_container)
    public void onViewClicked() {
    }
}
