/*
 * Shows comment messages page by page, starting from the last page and stepping back toward page
 * 0. The constructor computes the page count and points mPage at the last page. Each load runs on
 * the thread pool and hands its result to the view through a main-looper Handler, so view calls
 * happen on the UI thread. controlPage moves one page back per call until page 0, then reports
 * completion.
 */
package com.rallatec.cartoon.mankan.module.message.presenter;

import android.os.Handler;
import android.os.Looper;

import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.common.util.ThreadPoolUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.message.bean.MessageCommentBean;

import java.util.List;

public class MessageCommentPresenter extends BaseMvpPresenter<MessageCommentView> {
    Handler mHandler = new Handler(Looper.getMainLooper());
    MessageCommentPageLoader mLoader = new MessageCommentPageLoader();
    int mTotalPage;
    int mPage;

    public MessageCommentPresenter() {
        calcTotalPage();
        // With no messages mTotalPage is 0, so mPage becomes -1 and controlPage reports completion
        // at once.
        mPage = mTotalPage - 1;
    }

    public int calcTotalPage() {
        mTotalPage = mLoader.getTotalpage();
        return mTotalPage;
    }

    public void loadPageInfo() {
        mPage = mTotalPage - 1;
        loadPageInfo(mPage);
    }

    private void loadPageInfo(final int page) {
        mMvpView.showLoading(null);
        ThreadPoolUtil.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, so the database read does not block the UI.
                final List<MessageCommentBean> list = mLoader.loadPage(page);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mMvpView.dismissLoading();
                        if (!Utils.isEmptyList(list)) {
                            mMvpView.showContent(list);
                        } else {
                            // An error is shown only when mPage is still the starting (last) page.
                            // An empty earlier page leaves the shown content as it is.
                            if (mPage == mTotalPage - 1) {
                                mMvpView.showError(-1, "no data");
                            }
                        }

                    }
                });
            }
        });
    }



    public void controlPage() {

        // Page 0 is the final step backward; -1 also lands here when there are no pages.
        if (mPage <= 0) {
            mMvpView.loadComplete();
        } else {
            mPage--;
            loadPageInfo(mPage);
        }

    }

    @Override
    public void detachView() {
        super.detachView();
    }
}
