/*
 * Binds book entries to the small cartoon item layout. Each item shows a cover, a formatted click
 * count, serial or completed status, a title and an optional category chip. setShowLabel decides
 * whether the chip row appears on items bound after the call.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageConfig;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import java.util.List;

/**
 * des:小卡通条目适配
 */
public class SmallCartoonAdapter extends BaseQuickAdapter<BookInfo> {
    /**
     * Read on every convert. It is true by default, so the chip row shows unless
     * setShowLabel(false) was called before binding.
     */
    private boolean isShowLabel = true;
    /**
     * One image config, built from ic_default_big, is made per adapter and reused for every cover
     * load.
     */
    private GlideImageConfig mConfig
            = GlideImageLoader.getDefaultPic(R.mipmap.ic_default_big,R.mipmap.ic_default_big);

    public SmallCartoonAdapter(Context mContext) {
        super(mContext);
    }

    public SmallCartoonAdapter(Context mContext, List<BookInfo> mDatas) {
        super(mContext, mDatas);
    }

    public void setShowLabel(boolean isShow) {
        isShowLabel = isShow;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_small_cartoon_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, BookInfo item, int position) {
        GlideImageLoader.load(item.logo_hb, holder.getView(R.id.cover), mConfig);

        LinearLayout tv = holder.getView(R.id.label_container);
        holder.setText(R.id.num, BookUtils.formatNum(item.total_click_num))
                .setText(R.id.update_info, "连载至" + item.last_chapter_title)
                .setText(R.id.name, item.book_title);
        // When BookUtils.isLoadCompleted reports the book finished, "完结" replaces the serial text
        // set just above.
        if (BookUtils.isLoadCompleted(item)) {
            holder.setText(R.id.update_info, "完结");
        }

        // All three chips are hidden first. Only the first can be shown again, with class_name
        // filled in c_color, and only when the first tag is non-empty.
        for (int i = 0; i < 3; i++) {
            ((SuperTextView)tv.getChildAt(i)).setVisibility(View.GONE);
        }

        if (Utils.isEmptyList(item.tag)) {
            tv.setVisibility(View.INVISIBLE);
        } else {
            tv.setVisibility(View.VISIBLE);
            for (int i = 0, len = 1; i < len; i++) {
                if (!TextUtils.isEmpty(item.tag.get(i))) {
                    ((SuperTextView)tv.getChildAt(i)).setText(item.class_name);
                    BookUtils.parseFillColor(((SuperTextView)tv.getChildAt(i)),item.c_color);
                    ((SuperTextView)tv.getChildAt(i)).setVisibility(View.VISIBLE);
                }
            }
        }

        // Runs last and overrides the empty-tag branch. With isShowLabel false the row is gone;
        // with true it is visible even when the book has no tags.
        tv.setVisibility(isShowLabel ? View.VISIBLE : View.GONE);
    }
}
