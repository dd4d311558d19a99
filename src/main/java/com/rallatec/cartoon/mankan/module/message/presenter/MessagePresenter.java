/*
 * Shows notification messages page by page, starting at page 0 (the newest) and moving forward.
 * Each load runs on the thread pool, strips expired messages from the result and from the table,
 * then posts the remainder to the view on the main thread. controlPage advances one page per call
 * until the last page counted when mTotalPage was computed.
 */
package com.rallatec.cartoon.mankan.module.message.presenter;

import android.os.Handler;
import android.os.Looper;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.common.util.ThreadPoolUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.message.bean.MessageNotifyBean;
import com.rallatec.cartoon.mankan.module.message.manager.NotifyDao;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.List;

public class MessagePresenter extends BaseMvpPresenter<MessageView> {
	Handler mHandler = new Handler(Looper.getMainLooper());
	MessagePageLoader mLoader = new MessagePageLoader();
	int mTotalPage;
	public int mPage;

	public MessagePresenter() {
		calcTotalPage();
		// loadPageInfo() resets mPage to 0, so this starting value matters only if controlPage
		// runs first.
		mPage = mTotalPage - 1;
	}

	public int calcTotalPage() {
		mTotalPage = mLoader.getTotalpage();
		return mTotalPage;
	}

	public void loadPageInfo() {
		mPage = 0;
		loadPageInfo(mPage);
	}

	private void loadPageInfo(final int page) {
		mMvpView.showLoading(null);
		ThreadPoolUtil.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				final List<MessageNotifyBean> list = mLoader.loadPage(page);
				// Seconds since the epoch, the unit the comparison with message_past_time uses.
				long currentTime = System.currentTimeMillis() / 1000;
				// drop and delete messages whose expiry time has passed
				for (int i = list.size() - 1; i >= 0; i--) {
					// The loop runs backward so remove(i) never shifts entries that are still to
					// be checked.
					long message_past_time = list.get(i).message_past_time;
					// A value of 0 or less means the message never expires. For example, an expiry
					// of 1000 with currentTime 1200 deletes the message.
					if (message_past_time > 0 && message_past_time < currentTime) {
						    NotifyDao dao = new NotifyDao(UserUtils.getUserId(Xutils.getContext()));
						    dao.deleteByMsgId(list.get(i).id);
							list.remove(i);
					} 
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mMvpView.dismissLoading();
						if (!Utils.isEmptyList(list)) {
							mMvpView.showContent(list);
						} else {
							// Any empty page shows the error, including a page emptied entirely by
							// the expiry removal above.
							mMvpView.showError(-1, "no data");
						}
						
					}
				});
			}
		});
	}
	
	/**
	 * Reflects the count from construction or the last calcTotalPage; rows deleted for expiry are
	 * not counted out until it is recomputed.
	 */
	public int getTotalPage() {
		return mTotalPage;
	}
	
	public void controlPage() {
		
		// Each call advances one page until mPage reaches the last page, mTotalPage - 1, then
		// paging is reported complete.
		if (mPage >= mTotalPage - 1) {
			mMvpView.loadComplete();
		} else {
			mPage++;
			loadPageInfo(mPage);
		}
		
	}
	
	@Override
	public void detachView() {
		super.detachView();
	}
}
