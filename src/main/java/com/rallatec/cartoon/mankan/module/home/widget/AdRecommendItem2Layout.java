/*
 * Shows a recommendation block with one featured book in big_top (cover, title, tags and intro)
 * and up to two smaller books in top_container. refresh caps the list at three entries in a local
 * variable. Entry 0 fills the featured area and entries 1 and 2 fill the slots. Every tap first
 * logs a statistics event through AdPresenter and then opens that book's detail screen. The more
 * action logs its own event and opens a book list titled with the block heading.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.home.activity.NewSubTwoHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

import java.util.List;

/**
 * 左图局
 */
public class AdRecommendItem2Layout extends AdBaseRecommendItemLayout {

    RoundedImageView mCover;
    TextView mBookTitle;
    TextView mLabel;
    TextView mBookDesc;
    LinearLayout mTopContainer;
    View mBigTop;


    public AdRecommendItem2Layout(Context context) {
        super(context);
    }

    public AdRecommendItem2Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem2Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_recommend_item_style2_layout;
    }


    @Override
    protected void init() {
        super.init();
        mCover = (RoundedImageView) findViewById(R.id.cover);
        mBookTitle = (TextView) findViewById(R.id.book_title);
        mLabel = (TextView) findViewById(R.id.label);
        mBookDesc = (TextView) findViewById(R.id.book_desc);
        mTopContainer = (LinearLayout) findViewById(R.id.top_container);
        mBigTop = findViewById(R.id.big_top);

    }

    @Override
    public void refresh(final RecommondBean recommondBean, Object object) {
        mMainTitle.setText(recommondBean.classify_name);
        List<RecommendBookInfo> data = recommondBean.data;
        // An empty list returns before any book view is touched, so a previous book, with its
        // listeners, stays shown under the new heading.
        if (Utils.isEmptyList(data)) {
            return;
        }
        // Only the local variable is trimmed; the bean keeps its full list. For example, five
        // entries give data a size of 3 while recommondBean.data stays at 5.
        if (data.size() > 3) {
            data = data.subList(0, 3);
        }
        // Exactly two slots are hidden, matching the cap of one featured book plus two slots. This
        // needs top_container to have at least two children.
        for (int i = 0; i < 2; i++) {
            mTopContainer.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        //图片
        GlideImageLoader.load(data.get(0).logo, mCover);
        //标题
        mBookTitle.setText(data.get(0).book_title);
        //标签
        mLabel.setText(BookUtils.getTags(data.get(0).tag));
        //描述
        mBookDesc.setText(data.get(0).intro);
        // The copy is final so the anonymous listener can capture it, since data was reassigned
        // above.
        final List<RecommendBookInfo> finalData = data;
        mBigTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AdPresenter.pVUVStatics(R.string.home_3010141);
                BookDetailActivity.actionStart(getContext(), finalData.get(0).book_id);
            }
        });
        //小图局
        for (int i = 1; i < data.size(); i++) {
            // Entry i fills slot i - 1. With three entries both slots show, and with one entry
            // neither does.
            mTopContainer.getChildAt(i - 1).setVisibility(View.VISIBLE);
            LinearLayout item = (LinearLayout) mTopContainer.getChildAt(i - 1);
            ImageView imageView = (ImageView) item.getChildAt(0);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            TextView textView = (TextView) item.getChildAt(1);
            TextView text = (TextView) item.getChildAt(2);
            // Reading the bean's list gives the same elements as data, because i is below the
            // trimmed size and subList keeps indices. Slots load logo_hb, while the featured cover
            // loads logo.
            GlideImageLoader.load(recommondBean.data.get(i).logo_hb, imageView);
            textView.setText(recommondBean.data.get(i).book_title);
            text.setText(BookUtils.getTags(recommondBean.data.get(i).tag));
            item.setTag(recommondBean.data.get(i).book_id);

            // pos lets each slot log its own statistic: position 1 logs one string resource and
            // position 2 another.
            final int pos = i;

            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (pos == 1) {
                        AdPresenter.pVUVStatics(R.string.home_3010142);
                    } else if (pos == 2) {
                        AdPresenter.pVUVStatics(R.string.home_3010143);
                    }

                    // The book id is read back from the tag set above, and the cast expects a
                    // String.
                    BookDetailActivity.actionStart(item.getContext(), (String) item.getTag());
                }
            });
        }
    }

    @Override
    protected void onMoreClick() {
        // The statistic is logged before the list screen opens, which takes the heading text as
        // its title.
        AdPresenter.pVUVStatics(R.string.home_3010140);
        NewSubTwoHomeBookListActivity.actionStart(getContext(), mMainTitle.getText().toString(), "", "1");

    }

    @Override
    public void reset() {

    }
}
