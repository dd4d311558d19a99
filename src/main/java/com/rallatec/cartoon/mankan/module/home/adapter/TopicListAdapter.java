/*
 * Binds each topic row with its date, name, description and large cover image, all taken from
 * BookInfo.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import java.util.List;

public class TopicListAdapter extends BaseQuickAdapter<BookInfo> {
    public TopicListAdapter(Context context) {
        super(context);
    }

    public TopicListAdapter(Context context, List<BookInfo> data) {
        super(context, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BookInfo data, int position) {
        // unix_time must be a decimal string that parseLong accepts, or binding throws
        // NumberFormatException; the "yyyy-M-d" pattern prints months and days without leading
        // zeros.
        holder.setText(R.id.time, BookUtils.formatServerTime(Long.parseLong(data.unix_time), "yyyy-M-d"))
                .setText(R.id.name, data.special_name)
                .setText(R.id.desc, data.content);
        GlideImageLoader.load(data.img_url, holder.getView(R.id.logo), GlideImageLoader.sBigImageConfig);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_topic_list_layout;
    }
}
