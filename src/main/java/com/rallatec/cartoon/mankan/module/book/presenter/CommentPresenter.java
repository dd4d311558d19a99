/*
 * Loads a page of comments through BookService and passes the whole BaseResult, or an error, to
 * the comment view on the main thread. Each subscription is recorded so that detachView can cancel
 * open requests after clearing the view.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.base.basemvp.IGenrialMvpView;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.net.retrofit.RetrofitHelper;
import com.rallatec.cartoon.mankan.common.net.rx.BaseObserver;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.module.book.retrofit.BookService;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CommentPageReqParams;
import com.rallatec.cartoon.mankan.module.personal.bean.CommentBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommentPresenter extends BaseMvpPresenter {
    BookService mBookService;
    /**
     * Set by setCommentView and cleared by detachView; callbacks skip it when it is null.
     */
    IGenrialMvpView<BaseResult<List<CommentBean>>> mCommentView;
    /**
     * Gets each subscription at subscribe time and again when a reply arrives.
     */
    List<Disposable> mDisposables = new ArrayList<>();
    /**
     * Builds the BookService used by getComments.
     */
    public CommentPresenter() {
        RetrofitHelper helper = new RetrofitHelper();
        mBookService = helper.createService(BookService.class);
    }

    public void setCommentView(IGenrialMvpView iCommentView) {
        mCommentView = iCommentView;
    }

    /**
     * Request fields come from the params' JSON; in both outcomes the view gets dismissLoading
     * before showContent or showError.
     */
    public void getComments(final CommentPageReqParams params) {
        Map<String, String> map = JsonUtils.jsonStrToMap(params.toJsonStr());
        mBookService.getComments(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseObserver<List<CommentBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        mDisposables.add(d);
                    }

                    @Override
                    public void onResponse(BaseResult<List<CommentBean>> baseResult,
                                           List<CommentBean> recommendBookInfos, Disposable disposable) {
                        mDisposables.add(disposable);
                        if (mCommentView != null) {
                            mCommentView.dismissLoading();
                            mCommentView.showContent(baseResult);
                        }

                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        if (mCommentView != null) {
                            mCommentView.dismissLoading();
                            mCommentView.showError(errorCode, errorMsg);
                        }
                    }
                });
    }

    @Override
    public void detachView() {
        mCommentView = null;
        // Only subscriptions not yet disposed are disposed. The list is then emptied, so later
        // requests start from an empty list.
        for (Disposable disposable : mDisposables) {
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        mDisposables.clear();
        super.detachView();
    }
}
