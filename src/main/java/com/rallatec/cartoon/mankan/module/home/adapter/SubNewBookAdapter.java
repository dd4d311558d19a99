/*
 * Shows newly listed books in a list that may also hold native ad views. A BookInfo whose adview
 * is set is rendered as that view inside an ad container instead of as a book row. getItemViewType
 * gives such rows their own type, and onCreateViewHolder builds a plain container for them without
 * the item click listener that book rows get. Book rows show a large cover, title, popularity,
 * serial state with the latest chapter, and the first tag.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import java.util.List;

public class SubNewBookAdapter extends BaseQuickAdapter<BookInfo> {
    // 广告条目的 viewType
    private static final int AD_VIEW_TYPE = 2457;

    public SubNewBookAdapter(Context context) {
        super(context);
    }

    public SubNewBookAdapter(Context context, List<BookInfo> data) {
        super(context, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, BookInfo data, int position) {
        // An Android View can have only one parent, so the ad view is detached from any earlier
        // holder before it is added; removeAllViews drops whatever this recycled container showed
        // before.
        if (data.adview != null) {
            final ViewParent parent1 = data.adview.getParent();
            if (parent1 != null) ((ViewGroup) parent1).removeView(data.adview);//从原 parent 中移除
            final ViewGroup containerView = holder.getView(R.id.root);
            containerView.removeAllViews();
            containerView.addView(data.adview);//将 native ad view 添加到 VH 中
            Log.i("test","height " + containerView.getHeight()+" width "+containerView.getWidth());
            return;
        }
        // Only the first data row after the headers gets 6 dp of top padding; every other row is
        // reset to 0 because holders are recycled.
        int pos = position - getHeaderViewsCount();
        View view = holder.getView(R.id.root);
        if (pos == 0) {
            view.setPadding(0, DisplayUtils.dip2px(mContext, 6), 0, 0);
        } else {
            view.setPadding(0, 0, 0, 0);
        }

        RoundedImageView ivLogo = holder.getView(R.id.logo);
        GlideImageLoader.load(data.logo_hb, ivLogo, GlideImageLoader.sBigImageConfig);
        holder.setText(R.id.title, data.book_title)
                .setText(R.id.people_num, BookUtils.formatNum1(data.total_click_num) + "人气");
        // load_status "0" selects the 连载中 label; every other value, null included, selects the 完结
        // label.
        if (TextUtils.equals(data.load_status, "0")) {
            holder.setText(R.id.update, "连载中 " + data.last_chapter_title);
        } else {
            holder.setText(R.id.update, "完结 " + data.last_chapter_title);
        }

        // Only the first tag is shown, and the label is hidden when the tag list is empty.
        if (!Utils.isEmptyList(data.tag)) {
            holder.setText(R.id.label, data.tag.get(0));
            holder.setVisible(R.id.label, true);
        } else {
            holder.setVisible(R.id.label, false);
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_sub_new_book_layout;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // Only rows whose base type is 0 are checked, with the header count removed to index
        // getData(); header, footer and similar rows keep their own types.
        if (type == 0 && getData().get(position - getHeaderViewsCount()).adview != null) {
            return AD_VIEW_TYPE;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Builds holders for the base class's special row types, as the base class does, and adds
        // the ad type.
        if (mParentView == null) {
            mParentView = parent;
        }

        BaseViewHolder viewHolder;

        switch (viewType) {
            case HEADER_VIEW:
                viewHolder = new BaseViewHolder(mHeaderView);
                break;
            case LOADING_VIEW:
                viewHolder = new BaseViewHolder(mLoadingView);
                break;
            case FOOTER_VIEW:
                viewHolder = new BaseViewHolder(mFooterView);
                break;
            case EMPTY_VIEW:
                viewHolder = new BaseViewHolder(mEmptyView);
                break;
            case AD_VIEW_TYPE:
                // Ad holders get an empty container that convert fills; they get no holder tag and
                // no click listener.
                View adView = mLayoutInflater.inflate(R.layout.ad_empty_container, parent, false);
                viewHolder = new BaseViewHolder(adView);
                break;
            default:
                viewHolder = onCreateDefViewHolder(parent, viewType);

                // 绑定条目点击事件
                viewHolder.itemView.setTag(R.id.view_holder_tag, viewHolder);
                _initItemClickListener(viewHolder);
                break;
        }

        return viewHolder;
    }
}
