/*
 * Binds comment rows for a RecyclerView: avatar through GlideImageLoader, time, like and reply
 * counts, content and nickname. The like view's selected state comes from is_like. Clicks on reply
 * and like are passed to one adapter-wide ICommentListener as the matching CommentBean. A single
 * adapter-wide flag sets whether the reply view is shown.
 */
package com.rallatec.cartoon.mankan.module.book.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.manager.ICommentListener;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;

import java.util.List;

public class CommentAdapter extends BaseQuickAdapter<CommentBean> {

    /**
     * This stays null until setOnCommentListener is called, and clicks are ignored while it is
     * null.
     */
    ICommentListener mListener;
    /**
     * The flag is read only in convert, so a change from setShowReply shows on a row only when
     * that row is bound again.
     */
    boolean mIsShowReply = true;

    public CommentAdapter(Context context) {
        super(context);
    }

    public CommentAdapter(Context context, List<CommentBean> data) {
        super(context, data);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_detail_comment_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, final CommentBean item, final int position) {
        GlideImageLoader.load(item.headimgurl, holder.getView(R.id.header_img));
        holder.setText(R.id.date, item.comment_time)
                .setText(R.id.like, item.comment_like_num)
                .setText(R.id.reply, item.comment_num)
                .setText(R.id.info, item.comment_content)
                .setText(R.id.name, item.nickname);
        TextView tv = holder.getView(R.id.like);
        // The view is selected only when is_like is exactly "1". Writing "1".equals also covers a
        // null is_like.
        tv.setSelected("1".equals(item.is_like));
        holder.getView(R.id.reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked item is looked up in mData by bound position minus header count:
                // position 3 with one header gives mData index 2.
                if (mListener!=null)
                    mListener.onReply(mData.get(position-getHeaderViewsCount()));

            }
        });
        holder.getView(R.id.like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null)
                    mListener.onLike(mData.get(position-getHeaderViewsCount()));
            }
        });
        // Visibility is reapplied on every bind so that recycled rows follow the current flag.
        holder.setVisible(R.id.reply, mIsShowReply);
    }

    /**
     * Replaces any earlier listener, and every row then uses the new one.
     */
    public void setOnCommentListener(ICommentListener listener) {
        mListener = listener;
    }

    public void setShowReply(boolean show) {
        mIsShowReply = show;
    }
}
