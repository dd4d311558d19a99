/*
 * Binds recommended books to cells of a horizontal list: the title, tags formatted by
 * BookUtils.getTags, and the cover loaded from logo, with an option to hide the tag label.
 */
package com.rallatec.cartoon.mankan.module.home.widget;

import android.content.Context;
import android.widget.ImageView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import java.util.List;

/**
 * 横向推荐列表 adapter
 */
public class HorizontalAdapter extends BaseQuickAdapter<RecommendBookInfo> {

    /**
     * Read on every bind; setting it to false hides the tag label in cells bound afterwards.
     */
    public boolean showLabel = true;

    public HorizontalAdapter(Context context) {
        super(context);
    }

    public HorizontalAdapter(Context context, List<RecommendBookInfo> data) {
        super(context, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommendBookInfo item, int position) {
        holder.setText(R.id.book_title, item.book_title)
              .setText(R.id.label, BookUtils.getTags(item.tag));
        // The tag text is set even when hidden, so turning the label back on only needs a rebind.
        holder.setVisible(R.id.label, showLabel);
        GlideImageLoader.load(item.logo, (ImageView) holder.getView(R.id.cover));
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.ad_item_recommend_item_horizontal_style_layout;
    }
}
