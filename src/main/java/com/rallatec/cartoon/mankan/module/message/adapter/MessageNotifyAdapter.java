/*
 * Binds notification-message rows with a title, content text, a formatted time and an optional
 * picture loaded through GlideImageLoader.
 */
package com.rallatec.cartoon.mankan.module.message.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.message.bean.MessageNotifyBean;

import java.util.List;

/**
 * 通知消息列表适配器
 */

public class MessageNotifyAdapter extends BaseQuickAdapter<MessageNotifyBean> {

    public MessageNotifyAdapter(Context context) {
        super(context);
    }

    public MessageNotifyAdapter(Context context, List<MessageNotifyBean> data) {
        super(context, data);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_msg_notify_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, MessageNotifyBean item, int position) {
        if (item != null) {
            // The time uses the same format pattern as the comment list, so both lists show dates
            // alike.
            holder.setText(R.id.title, item.title)
                    .setText(R.id.content, item.content)
                    .setText(R.id.date, BookUtils.formatServerTime(item.msg_time, "yyyy年M月d日 HH:mm"));
            // Visibility is set on both branches because rows are reused. A row with a null or
            // empty img_url must hide a picture view that a previous item may have shown.
            if (TextUtils.isEmpty(item.img_url)) {
                holder.setVisible(R.id.img, false);
            } else {
                holder.setVisible(R.id.img, true);
                GlideImageLoader.load(item.img_url, holder.getView(R.id.img),
                        GlideImageLoader.getEmptyConfig(true));
            }
        }
    }
}
