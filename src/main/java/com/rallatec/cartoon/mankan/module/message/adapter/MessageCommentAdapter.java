/*
 * Binds comment-message rows. Each row shows the commenter's name and avatar, the other user's
 * comment, the current user's own comment, the source comic and a formatted time. The reply
 * listener opens an input dialog and posts the typed text as a reply comment through
 * UserUtils.sendCommentInfo. Success and failure are reported with toasts.
 */
package com.rallatec.cartoon.mankan.module.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.module.book.dialog.InputWindowDialog;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentReqParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.message.bean.MessageCommentBean;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBackBean;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.List;

/**
 * 评论消息列表适配器
 */

public class MessageCommentAdapter extends BaseQuickAdapter<MessageCommentBean> {

    public MessageCommentAdapter(Context context) {
        super(context);
    }

    public MessageCommentAdapter(Context context, List<MessageCommentBean> data) {
        super(context, data);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_msg_comment_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, final MessageCommentBean item, int position) {

        // A null item leaves the reused row showing whatever the previous binding set.
        if (item != null) {
            // msg_time is formatted by BookUtils.formatServerTime with a Chinese year-month-day
            // pattern followed by a 24-hour HH:mm time.
            holder.setText(R.id.name, item.nickname)
                    .setText(R.id.one, item.other_comment)
                    .setText(R.id.comment_content, item.my_comment)
                    .setText(R.id.from, "来自漫画《" + item.source + "》")
                    .setText(R.id.date, BookUtils.formatServerTime(item.msg_time, "yyyy年M月d日 HH:mm"));
            // 头像
            GlideImageLoader.load(item.header_img, holder.getView(R.id.header), GlideImageLoader.getEmptyConfig());
            // 设置回复
            holder.setOnClickListener(R.id.reply, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mContext is cast to Activity, so the adapter must be built with an Activity
                    // context for the reply dialog to open. item is captured as final, so the
                    // click uses the bean bound to this row at bind time.
                    InputWindowDialog.show((Activity) mContext, "回复" + item.nickname, new InputWindowDialog.InputPopupCallback() {
                        @Override
                        public void onPopupCallback(final InputWindowDialog popupWindow, CharSequence input) {
                            // The reply is sent only while the dialog is still showing, so input
                            // delivered after the dialog was dismissed is discarded.
                            if (popupWindow != null && popupWindow.isShowing()) {
                                // 发送评论到后台
                                CommentReqParams params = new CommentReqParams();
                                params.book_id = item.book_id;
                                params.comment_content = input.toString();
                                if (item != null) {
                                    // parent_id links the reply to the comment being answered, and
                                    // the book_id set above places the reply in the same comic.
                                    params.parent_id = item.id;
                                }
                                UserUtils.sendCommentInfo(params, new INetCommCallback<CommentBackBean>() {
                                    @Override
                                    public void onResponse(CommentBackBean commentBackBean) {
                                        // Toasts use the application context from Xutils. The
                                        // input field is cleared only if the dialog is still open
                                        // when the response arrives, which lets the user write
                                        // another reply.
                                        if (mContext != null) {
                                            ToastUtil.showMessage(Xutils.getContext(), "ヾ(^∀^)ﾉ 评论发表成功啦");
                                            if (popupWindow != null && popupWindow.isShowing()) {
                                                popupWindow.mInput.setText("");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(int errCode, String errMsg) {
                                        if (mContext != null) {
                                            // For Constants.ErrCode.Often the server's own errMsg
                                            // is shown. Every other error code gets the fixed
                                            // failure text.
                                            if (errCode == Constants.ErrCode.Often) {
                                                ToastUtil.showMessage(Xutils.getContext(), errMsg);
                                            } else {
                                                ToastUtil.showMessage(Xutils.getContext(), "失败了~大王饶命啊，呜呜");
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            });
            holder.setVisible(R.id.reply, false);
        }
    }
}
