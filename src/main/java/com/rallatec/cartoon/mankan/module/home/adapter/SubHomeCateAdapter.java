/*
 * Shows category books in a recycler adapter, binding each book's cover and title into the
 * category book item layout. A place-holder view inside each row is visible only for the first
 * three positions and hidden for the rest.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;

import java.util.List;

public class SubHomeCateAdapter extends BaseQuickAdapter<BookInfo> {

    public SubHomeCateAdapter(Context context, List<BookInfo> data) {
        super(context, data);
    }

    public SubHomeCateAdapter(Context context) {
        super(context);
    }

    @Override
    protected int attachLayoutRes() {
        // Every row is inflated from this layout, so convert relies on it containing the cover,
        // title and place_holder ids.
        return R.layout.item_category_book_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, BookInfo item, int position) {
        ImageView imageView = holder.getView(R.id.cover);
        GlideImageLoader.load(item.logo,imageView);
        holder.setText(R.id.title,item.book_title);
        View placeHolder = holder.getView(R.id.place_holder);
        // Positions 0, 1 and 2 show the place-holder, and position 3 onward hides it. Both
        // branches are needed because holders are recycled: a holder first bound at position 1 and
        // reused at position 7 must have the view set back to GONE.
        if(position == 0 || position == 1 || position ==2){
            placeHolder.setVisibility(View.VISIBLE);
        }else {
            placeHolder.setVisibility(View.GONE);
        }


    }
}
