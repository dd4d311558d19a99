package com.rallatec.cartoon.mankan.module.book.manager;

import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;

/**
 * Reply and like taps on a comment row.
 */
public interface ICommentListener {
    void onReply(CommentBean item);

    void onLike(CommentBean item);
}
