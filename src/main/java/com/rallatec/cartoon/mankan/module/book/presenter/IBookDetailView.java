/*
 * MVP view of the book detail screen. The book arrives through the inherited generic view, typed
 * as BaseResult<BookInfo>. Comments and recommendations each have their own success callback and
 * an error callback that takes a code and a description.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendInfo;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;

import java.util.List;

/**
 * Book detail screen: the book itself, its top comments and the recommended books.
 */
public interface IBookDetailView extends IGenrialMvpView<BaseResult<BookInfo>> {
    void showCommentContent(BaseResult<List<CommentBean>> data);

    void showCommentError(int code, String desc);

    void showRecommendBeautifulContent(BaseResult<RecommendInfo> data);

    void showRecommendError(int code, String desc);
}
