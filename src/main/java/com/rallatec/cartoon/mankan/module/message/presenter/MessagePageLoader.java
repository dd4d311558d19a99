/*
 * Computes how many pages the current user's notifications fill and loads one page at a time from
 * NotifyDao. Because the DAO sorts by _id descending, page 0 holds the newest rows.
 */
package com.rallatec.cartoon.mankan.module.message.presenter;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.module.message.bean.MessageNotifyBean;
import com.rallatec.cartoon.mankan.module.message.manager.NotifyDao;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.List;

public class MessagePageLoader {
	public static final int DEFAULT_NUM=20;
	public int getTotalpage(int num) {
		NotifyDao dao = new NotifyDao(UserUtils.getUserId(Xutils.getContext()));
		int msgCount = dao.getMessageCount();
		// Ceiling division: 21 messages at 20 per page gives 1 plus 1, so 2 pages; 0 messages
		// gives 0.
		int page = msgCount / num;
		if (msgCount > 0 && msgCount % num > 0) {
			page = page + 1;
		}
		return page;
	}
	
	public int getTotalpage() {
		return getTotalpage(DEFAULT_NUM);
	}
	
	public List<MessageNotifyBean> loadPage(int page, int num) {
		NotifyDao dao = new NotifyDao(UserUtils.getUserId(Xutils.getContext()));
		// Offset is num * page rows, with page counted from 0.
		return dao.queryByLimitOffset(num, num * page);
		
	}
	
	public List<MessageNotifyBean> loadPage(int page) {
		return loadPage(page,DEFAULT_NUM);
		
	}
}
