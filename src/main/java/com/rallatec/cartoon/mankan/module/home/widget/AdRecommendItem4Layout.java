/*
 * Shows a single topic card whose heading, subtitle (the topic name), cover and content text come
 * from the first entry of the bean's list. Tapping anywhere on the layout logs a statistic and
 * opens that topic's detail screen. The more action logs its own statistic and opens the topic
 * list.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.ad.presenter.AdPresenter;
import com.rallatec.cartoon.mankan.module.home.activity.TopicDetailActivity;
import com.rallatec.cartoon.mankan.module.home.activity.TopicListActivity;
import com.rallatec.cartoon.mankan.module.home.bean.RecommondBean;

/**
 * 图标题布局
 */
public class AdRecommendItem4Layout extends AdBaseRecommendItemLayout {

    RoundedImageView mCover;
    TextView mTitle;


    public AdRecommendItem4Layout(Context context) {
        super(context);
    }

    public AdRecommendItem4Layout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdRecommendItem4Layout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_recommend_item_style4_layout;
    }


    @Override
    protected void init() {
        super.init();
        mCover = (RoundedImageView) findViewById(R.id.cover);
        mTitle = findViewById(R.id.title);
    }

    @Override
    public void refresh(final RecommondBean recommondBean, Object object) {
        mMainTitle.setText(recommondBean.classify_name);
        // The subtitle is hidden first and shown only when there is an entry. With an empty list,
        // the cover and content text keep whatever an earlier refresh set.
        DisplayUtils.gone(mSubTitle);
        if (!Utils.isEmptyList(recommondBean.data)) {
            DisplayUtils.visible(mSubTitle);
            mSubTitle.setText(recommondBean.data.get(0).special_name);
            GlideImageLoader.load(recommondBean.data.get(0).img_url, mCover);
            mTitle.setText(recommondBean.data.get(0).content);
        }
        // The whole layout is clickable. The first item is read when clicked; if
        // recommondBean.data is empty the click opens nothing. Each refresh replaces the
        // listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The statistic is logged before the empty check, so a tap counts even when
                // nothing opens.
                AdPresenter.pVUVStatics(R.string.home_3010151);
                if (Utils.isEmptyList(recommondBean.data)) {
                    return;
                }
                // The topic screen receives the first entry's special_name and id.
                TopicDetailActivity.actionStart(getContext(), recommondBean.data.get(0).special_name, recommondBean.data.get(0).id);
            }
        });
    }


    @Override
    protected void onMoreClick() {
        // The statistic is logged before the topic list opens.
        AdPresenter.pVUVStatics(R.string.home_3010152);
        TopicListActivity.actionStart(getContext());
    }

    /**
     * Nothing to clear here, because each refresh sets the subtitle visibility and replaces the
     * click listener.
     */
    @Override
    public void reset() {
    }
}
