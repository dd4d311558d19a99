/*
 * Connects ShelfModel to a ShelfView and keeps the locally cached shelf in step with server
 * changes. getShelfBooks shows cached books at once. When the network list arrives, it marks books
 * whose last chapter time changed, drops entries flagged as deleted, stores reading progress and
 * rewrites the cache. Deletes and adds update both the disk cache under getShelfKey and the
 * SettingManager copy, then post a ShelfEvent on EventBus: 3 after a delete attempt, 9 after a
 * successful add, 10 after a failed one. detachView cancels pending requests and clears the view,
 * so late shelf-list results are ignored.
 */
package com.rallatec.cartoon.mankan.module.book.presenter;

import android.text.TextUtils;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.basemvp.BaseMvpPresenter;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.WrapBookInfos;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShelfPresenter extends BaseMvpPresenter {
    /**
     * Null until setShelfView is called and again after detachView; the getShelfBooks callbacks
     * check it before touching the view.
     */
    ShelfView mGenrialMvpView;
    ShelfModel mShelfModel = new ShelfModel();

    /**
     * Holds whichever list arrived last: the cached one first, then the network one.
     */
    List<BookInfo> mBookInfos;

    public void setShelfView(ShelfView genrialMvpView) {
        mGenrialMvpView = genrialMvpView;
    }

    public void getShelfBooks() {
        // Computed once, so the model's cache read and the write after the network result use the
        // same user key.
        String key = getShelfKey();
        mShelfModel.getShelfBookList(key, new INetCommCallback<WrapBookInfos>() {
            @Override
            public void onResponse(WrapBookInfos bookInfos) {
                if (mGenrialMvpView != null) {
                    mBookInfos = bookInfos.bookInfos;
                    mGenrialMvpView.dismissLoading();
                    if (bookInfos.isFromNet) {
                        //从网络拿回来的
                        List<BookInfo> localList = DiskLruCacheUtils.getArray(getShelfKey(), BookInfo.class);
                        List<BookInfo> netList = bookInfos.bookInfos;
                        //数据比较，得到是否有更新
                        if (Utils.isEmptyList(netList) || Utils.isEmptyList(localList)) ;//不执行
                        else {
                            for (int i = 0; i < localList.size(); i++) {
                                String book_id = localList.get(i).book_id;
                                String update_time = localList.get(i).last_chapter_time;
                                boolean is_updated = localList.get(i).is_updated;
                                // Entries with is_delete "1" are removed after this pass, so
                                // that also happens when the cache is empty.
                                for (int j = netList.size() - 1; j >= 0; j--) {
                                    // Worked case: a cached last_chapter_time of "100" against a
                                    // network "101" sets is_updated true, while a network "100" or
                                    // null sets it false. Network books absent from the cache keep
                                    // the is_updated the server sent.
                                    if (TextUtils.equals(book_id, netList.get(j).book_id)) {
                                        if (netList.get(j).last_chapter_time == null ||
                                                TextUtils.equals(netList.get(j).last_chapter_time, update_time)) {
                                            netList.get(j).is_updated = false;
                                        } else {
                                            netList.get(j).is_updated = true;
                                        }
                                    }
                                }
                            }
                        }
                        if (!Utils.isEmptyList(netList)) {
                            // Walks backwards so that removing an entry does not shift the indexes
                            // still to be visited.
                            for (int j = netList.size() - 1; j >= 0; j--) {
                                if ("1".equals(netList.get(j).is_delete)) {
                                    netList.remove(j);
                                }
                            }
                        }
                        //保存同步的阅读进度
                        BookUtils.saveReadProgressFromNet(netList);
                        // The wrapper holds the same netList list object, so the view sees the
                        // flags and removals made above.
                        mGenrialMvpView.showContent(bookInfos);
                        // Caches the flagged and filtered list, so deleted entries do not reappear
                        // on the next cached read.
                        DiskLruCacheUtils.put(key, netList);
                    } else mGenrialMvpView.showContent(bookInfos);
                }

            }

            @Override
            public void onError(int code, String errDesc) {
                if (mGenrialMvpView != null) {
                    mGenrialMvpView.dismissLoading();
                    mGenrialMvpView.showError(code, errDesc);
                }
            }
        });
    }

    /**
     * 删除书架收藏书籍
     *
     * @param book_ids 书籍ID的集合，以”,“连接
     */
    public void deleteShelfBook(String book_ids) {
        // Both outcomes post event type 3, but only success sets obj to the deleted id list.
        mShelfModel.deleteShelfBook(book_ids, new INetCommCallback<List<String>>() {
            @Override
            public void onResponse(List<String> s) {
                processLocalShelf(s);
                ShelfEvent shelfEvent = new ShelfEvent(3);
                shelfEvent.obj = s;
                EventBus.getDefault().post(shelfEvent);
            }

            @Override
            public void onError(int code, String errDesc) {
                ShelfEvent shelfEvent = new ShelfEvent(3);
                EventBus.getDefault().post(shelfEvent);
            }

            // Prefers the in-memory shelf from SettingManager and falls back to the disk cache; if
            // both are empty, nothing is written.
            private void processLocalShelf(List<String> book_ids) {
                //处理本地书架数据
                //优先取内存
                List<BookInfo> local_list = SettingManager.getInstance().getShelfList();
                if (Utils.isEmptyList(local_list)) {
                    local_list = DiskLruCacheUtils.getArray(getShelfKey(), BookInfo.class);
                }
                if (!Utils.isEmptyList(local_list)) {
                    for (int i = 0; i < book_ids.size(); i++) {
                        String book_id = book_ids.get(i);
                        // Scans from the end and stops at the first match, so each id removes one
                        // entry.
                        for (int j = local_list.size() - 1; j >= 0; j--) {
                            if (book_id.equals(local_list.get(j).book_id)) {
                                local_list.remove(j);
                                break;
                            }
                        }
                    }
                    DiskLruCacheUtils.put(getShelfKey(), local_list,true);

                    SettingManager.getInstance().saveShelfInfos(local_list);
                }
            }
        });
    }

    /**
     * 添加书籍到书架
     *
     * @param book_id 单本书籍ID
     */
    public void addToShelf(String book_id) {
        addToShelf(book_id, null);
    }

    public void addToShelf(String book_id, final INetCommCallback<BookInfo> callback) {
        mShelfModel.addBookToShelf(book_id, new INetCommCallback<BookInfo>() {
            @Override
            public void onResponse(BookInfo bookInfo) {
                // A successful response with no book is handled like a failure (event 10 and the
                // failure toast), yet the outer callback still gets onResponse(null).
                if (bookInfo != null) {
                    processLocalShelf(bookInfo);
                    ShelfEvent shelfEvent = new ShelfEvent(9);
                    shelfEvent.obj = bookInfo;
                    EventBus.getDefault().post(shelfEvent);
                } else {
                    ShelfEvent shelfEvent = new ShelfEvent(10);
                    EventBus.getDefault().post(shelfEvent);
                    ToastUtil.showMessage(Xutils.getContext(), "收藏失败");
                }
                if (callback != null) {
                    callback.onResponse(bookInfo);
                }
            }

            @Override
            public void onError(int code, String errDesc) {
                ShelfEvent shelfEvent = new ShelfEvent(10);
                ToastUtil.showMessage(Xutils.getContext(), "收藏失败");
                EventBus.getDefault().post(shelfEvent);
                if (callback != null) {
                    callback.onError(code, errDesc);
                }
            }

            private void processLocalShelf(BookInfo bookInfo) {
                //更新本地书架
                List<BookInfo> localShelf = DiskLruCacheUtils.getArray(getShelfKey(), BookInfo.class);
                if (Utils.isEmptyList(localShelf)) {
                    localShelf = new ArrayList<>();
                }
                // The new book goes to the front of the list, then the disk cache and
                // SettingManager both get that same list.
                localShelf.add(0, bookInfo);
                DiskLruCacheUtils.put(getShelfKey(), localShelf, true);
                SettingManager.getInstance().saveShelfInfos(localShelf);
            }
        });
    }


    @Override
    public void detachView() {
        // Cancels pending requests first; the isDisposed guards in ShelfModel then keep their
        // callbacks from running.
        mShelfModel.cancel();
        mGenrialMvpView = null;
        super.detachView();
    }

    /**
     * 获取当前用户的本地缓存书架Key
     */
    public static String getShelfKey() {
        // Per-user key: a user id of 42 gives "42shelf_collect", so each user reads and writes a
        // separate cached shelf.
        return UserUtils.getUserId() + "shelf_collect";
    }


}
