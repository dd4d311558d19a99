/*
 * Binds comment rows for an AbsListView through CommonAdapter: avatar, time, like and reply
 * counts, content and nickname, and like-selected state taken from is_like. Clicks on reply and
 * like pass the bound CommentBean itself to one ICommentListener. Unlike the RecyclerView comment
 * adapter, there is no header offset and no flag to hide the reply view.
 */
package com.rallatec.cartoon.mankan.module.book.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.CommonAdapter;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.ViewHolder;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.manager.ICommentListener;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;

import java.util.List;

public class RecommendCommentAdapter extends CommonAdapter<CommentBean> {

    /**
     * This stays null until setOnReplyListener is called, and clicks are ignored while it is null.
     */
    ICommentListener mListener;

    public RecommendCommentAdapter(Context context, int layoutId, List<CommentBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final CommentBean item, int position) {
        GlideImageLoader.load(item.headimgurl, holder.getView(R.id.header_img));
        holder.setText(R.id.date, item.comment_time)
                .setText(R.id.like, item.comment_like_num)
                .setText(R.id.reply, item.comment_num)
                .setText(R.id.info, item.comment_content)
                .setText(R.id.name, item.nickname);
        TextView tv = holder.getView(R.id.like);
        // The view is selected only when is_like is exactly "1"; a null is_like leaves it
        // unselected.
        tv.setSelected("1".equals(item.is_like));
        holder.getView(R.id.reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null)
                    mListener.onReply(item);

            }
        });
        holder.getView(R.id.like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null)
                    mListener.onLike(item);
            }
        });
    }

    /**
     * The listener set here receives both reply clicks and like clicks.
     */
    public void setOnReplyListener(ICommentListener listener) {
        mListener = listener;
    }
}
