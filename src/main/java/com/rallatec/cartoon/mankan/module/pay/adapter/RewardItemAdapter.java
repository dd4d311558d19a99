/*
 * Renders reward gift tiles with single selection: each tile shows an image, a title and a coin
 * price, and the tile whose position equals mSelectPos gets the highlighted look. convert only
 * reads mSelectPos, so a new value shows up only once rows are bound again.
 */
package com.rallatec.cartoon.mankan.module.pay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.CommonAdapter;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.ViewHolder;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageConfig;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.pay.bean.RewardItem;

import java.util.List;

public class RewardItemAdapter extends CommonAdapter<RewardItem> {

    /**
     * Position of the highlighted tile. It starts at 0, so the first tile is highlighted until
     * this is changed.
     */
    public int mSelectPos;

    /**
     * Built once in the constructor and reused for every image load, with the same default picture
     * passed for both arguments.
     */
    GlideImageConfig mConfig;

    public RewardItemAdapter(Context context, int layoutId, List<RewardItem> datas) {
        super(context, layoutId, datas);
        mConfig = GlideImageLoader.getDefaultPic(R.mipmap.ic_default_pic, R.mipmap.ic_default_pic);
    }

    @Override
    protected void convert(ViewHolder holder, RewardItem item, int position) {
        ImageView imgView = holder.getView(R.id.img);
        ImageView imgViewBg = holder.getView(R.id.bg);

        GlideImageLoader.load(item.img_url, imgView, mConfig);
        TextView tv1 = holder.getView(R.id.name);
        TextView tv2 = holder.getView(R.id.name1);
        TextView coin = holder.getView(R.id.coin_info);
        holder.getView(R.id.container);

        tv1.setText(item.title);
        tv2.setText(item.title);
        coin.setText(item.coin + "金币");

        // The two title views swap with INVISIBLE rather than GONE, so tile size stays the same as
        // selection moves. setImageResource(0) clears the highlight background from an unselected
        // tile that reuses a view previously shown as selected.
        if (mSelectPos == position) {
            tv1.setVisibility(View.INVISIBLE);
            tv2.setVisibility(View.VISIBLE);
            imgViewBg.setImageResource(R.drawable.reward_item_select_bg);
            coin.setTextColor(mContext.getResources().getColor(R.color.theme));
        } else {
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.INVISIBLE);
            imgViewBg.setImageResource(0);
            coin.setTextColor(Color.parseColor("#999999"));
        }
    }
}
