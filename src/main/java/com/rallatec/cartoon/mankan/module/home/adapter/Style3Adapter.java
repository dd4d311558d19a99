/*
 * Binds recommended books into a list adapter. Each row gets the book title in its title view, and
 * the logo URL is handed to the Glide loader for the cover image.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.CommonAdapter;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.ViewHolder;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendBookInfo;

import java.util.List;

public class Style3Adapter extends CommonAdapter<RecommendBookInfo> {
    public Style3Adapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, RecommendBookInfo item, int position) {
        // A null item skips binding entirely, so a recycled row keeps the title and cover of the
        // book it showed before.
        if(item != null){
            ImageView imageView = holder.getView(R.id.cover);
            holder.setText(R.id.title,item.book_title);
            GlideImageLoader.load(item.logo,imageView);
        }
    }
}
