/*
 * Turns the comment count from CommentDao into a page count and fetches one page at a time,
 * opening a fresh CommentDao for the current user on each call.
 */
package com.rallatec.cartoon.mankan.module.message.presenter;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.module.message.bean.MessageCommentBean;
import com.rallatec.cartoon.mankan.module.message.manager.CommentDao;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.List;

public class MessageCommentPageLoader {
    public static final int DEFAULT_NUM=20;
    public int getTotalpage(int num) {
        CommentDao dao = new CommentDao(UserUtils.getUserId(Xutils.getContext()));
        int msgCount = dao.getMessageCount();
        // Rounds up: 45 messages at 20 per page gives 2 plus 1, so 3 pages; 40 gives 2; 0 gives 0.
        int page = msgCount / num;
        if (msgCount > 0 && msgCount % num > 0) {
            page = page + 1;
        }
        return page;
    }
	 public int getTotalpage() {
		 return getTotalpage(DEFAULT_NUM);
	 }

    public List<MessageCommentBean> loadPage(int page, int num) {
        CommentDao dao = new CommentDao(UserUtils.getUserId(Xutils.getContext()));
        // page is zero-based, so the offset is num * page rows; page 2 at 20 per page skips 40.
        return dao.queryByLimitOffset(num, num * page);
		
	}
	public List<MessageCommentBean> loadPage(int page) {
		return loadPage(page,DEFAULT_NUM);
		
	}
}
