/*
 * Binds book entries to the small girl cartoon item layout: cover, click count, title and serial
 * text. The status switches to "完结" for finished books, and the layout has no label chips.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageConfig;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import java.util.List;

/**
 * des:小卡通条目适配
 */
public class SmallGirlCartoonAdapter extends BaseQuickAdapter<BookInfo> {
    /**
     * One config from ic_default_big, made per adapter and reused for all cover loads.
     */
    private GlideImageConfig mConfig
            = GlideImageLoader.getDefaultPic(R.mipmap.ic_default_big,R.mipmap.ic_default_big);

    public SmallGirlCartoonAdapter(Context mContext) {
        super(mContext);
    }

    public SmallGirlCartoonAdapter(Context mContext, List<BookInfo> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_small_girl_cartoon_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, BookInfo item, int position) {
        GlideImageLoader.load(item.logo_hb, holder.getView(R.id.cover), mConfig);
        // The click count is shown as stored, without BookUtils.formatNum.
        holder.setText(R.id.num, item.total_click_num)
                .setText(R.id.update_info, "连载至" + item.last_chapter_title)
                .setText(R.id.name, item.book_title);

        // Finished books, as judged by BookUtils.isLoadCompleted, show "完结" in place of the serial
        // text.
        if (BookUtils.isLoadCompleted(item)) {
            holder.setText(R.id.update_info, "完结");
        }

    }
}
