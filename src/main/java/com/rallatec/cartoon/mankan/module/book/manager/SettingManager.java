/*
 * Persists reader and user settings in the "config" SharedPreferences file and keeps an in-memory
 * copy of the shelf book list. Most values go through StorageUtils under keys built from a book
 * id, the current user id, or both, so the same setting is kept apart per book or per user.
 * Cartoon reading progress instead uses the SharedPreferences handle opened in the constructor.
 * Chapter metadata is read back from JSON stored per book and chapter index. The shelf list falls
 * back to DiskLruCacheUtils when the in-memory copy is empty.
 */
package com.rallatec.cartoon.mankan.module.book.manager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ReaderPageInfo;
import com.rallatec.cartoon.mankan.module.book.bean.SimpleChapterBean;
import com.rallatec.cartoon.mankan.module.book.presenter.ShelfPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingManager {

    private static volatile SettingManager manager = null;

    /**
     * Creates the instance on the first call and returns the stored one afterwards.
     */
    public static SettingManager getInstance() {
        if(manager != null)
            return manager;
        else
            return manager = new SettingManager();
    }

    /**
     * Opened once in the constructor and used only by the cartoon progress methods.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * Held only in memory, so it is not persisted and resets when a new instance is created.
     */
    private boolean mClickToShelf;

    /**
     * Stays null until saveShelfInfos or isCollected fills it.
     */
    private List<BookInfo> mBookInfos;

    private SettingManager() {
        // Mode 0 is Context.MODE_PRIVATE.
        mSharedPreferences = Xutils.getContext().getSharedPreferences("config", 0);
    }

    /**
     * Save locations.
     */
    public synchronized void saveReadProgress(String bookId, int chapter, int mbBufBegin, int mbBufEnd) {
        // Stores three separate keys, such as "7-chapter", "7-startPos" and "7-endPos" for book
        // "7". getReadProgress reads back these same keys.
        StorageUtils.setPreference(Xutils.getContext(), "config", getChapterKey(bookId), chapter, true);
        StorageUtils.setPreference(Xutils.getContext(), "config", getStartPosKey(bookId), mbBufBegin, true);
        StorageUtils.setPreference(Xutils.getContext(), "config", getEndPosKey(bookId), mbBufEnd, true);
    }

    public int isAutoBuy() {
        // The key is the user id followed by "is_auto_buy", for example "42is_auto_buy". It
        // returns 0 when nothing is stored.
        return StorageUtils.getPreference(Xutils.getContext(), "config", UserUtils.getUserId() + "is_auto_buy", 0);
    }

    public void setAutoBuy(int buy) {
        StorageUtils.setPreference(Xutils.getContext(), "config", UserUtils.getUserId() +"is_auto_buy", buy, true);
    }

    public int isAutoBuy(String bookId) {
        // The per-book key adds "#" and the book id, for example "42is_auto_buy#7". This keeps it
        // apart from the user-wide setting.
        return StorageUtils.getPreference(Xutils.getContext(), "config", UserUtils.getUserId() +"is_auto_buy#" + bookId, 0);
    }

    public void setAutoBuy(String bookId, int buy) {
        StorageUtils.setPreference(Xutils.getContext(), "config", UserUtils.getUserId() +"is_auto_buy#" + bookId, buy, true);
    }


    /**
     * Get locations.
     */
    public int [] getReadProgress(String bookId) {
        // When nothing is saved, the defaults are chapter 1, start 0 and end 0. The array order
        // {chapter, start, end} matches the arguments of saveReadProgress.
        int chapter = StorageUtils.getPreference(Xutils.getContext(), "config", getChapterKey(bookId), 1);
        int start = StorageUtils.getPreference(Xutils.getContext(), "config", getStartPosKey(bookId), 0);
        int end = StorageUtils.getPreference(Xutils.getContext(), "config", getEndPosKey(bookId), 0);
        return new int [] { chapter, start, end };
    }

    private String getChapterKey(String bookId) {
        return bookId + "-chapter";
    }

    private String getStartPosKey(String bookId) {
        return bookId + "-startPos";
    }

    private String getEndPosKey(String bookId) {
        return bookId + "-endPos";
    }

    /**
     * Set read the theme.
     */
    public void saveReadTheme(int theme) {
        StorageUtils.setPreference(Xutils.getContext(), "config", "readTheme", theme);
    }

    public int getReadTheme() {
        // Theme 3 is returned when none has been saved.
        return StorageUtils.getPreference(Xutils.getContext(), "config", "readTheme", 3);
    }

    public int getChapterCount(String bookId) {
        // The count is stored as a string. If it is empty, the count comes from chapter 1's
        // chapter_count, and if that is also missing the result is 0. A non-numeric string makes
        // Integer.parseInt throw NumberFormatException.
        String count = StorageUtils.getPreference(Xutils.getContext(), "config", "chapter_count" + bookId, "");
        int total = 0;
        if (!TextUtils.isEmpty(count)) {
            total = Integer.parseInt(count);
        } else {
            SimpleChapterBean chapter = getSimpleChapterInfo(bookId, 1);
            if (chapter != null) {
                total = Integer.parseInt(chapter.chapter_count);
            }
        }
        return total;
    }

    public String getSelectSex() {
        return StorageUtils.getPreference(Xutils.getContext(), "config", UserUtils.getUserId() + "sexselectuser_sex", "1");
    }

    public void saveSelectSex(String sex) {
        StorageUtils.setPreference(Xutils.getContext(), "config", UserUtils.getUserId() + "sexselectuser_sex", sex);
    }

    public String getCurBookChapterTitle(String bookId, int chapterIndex) {
        // Returns an empty string, not null, when no chapter info is stored.
        SimpleChapterBean chapter = getSimpleChapterInfo(bookId, chapterIndex);
        String bookTitle = "";
        if (chapter != null) {
            bookTitle = chapter.title;
        }
        return bookTitle;
    }


    public String getCurBookTitle(String bookId, int chapterIndex) {
        SimpleChapterBean chapter = getSimpleChapterInfo(bookId, chapterIndex);
        String bookTitle = "";
        if (chapter != null) {
            bookTitle = chapter.book_title;
        }
        return bookTitle;
    }

    public void saveTabDot(int index, int num) {
        // The key is the index, "-dot" and the user id, for example "2-dot42". getTabDot returns
        // -1 when nothing was saved, so an unset tab differs from one reset to 0 by
        // saveTabDot(index).
        StorageUtils.setPreference(Xutils.getContext(), "config", index + "-dot" + UserUtils.getUserId(), num);
    }

    public void saveTabDot(int index) {
        saveTabDot(index, 0);
    }

    public int getTabDot(int index) {
        return StorageUtils.getPreference(Xutils.getContext(), "config", index + "-dot" + UserUtils.getUserId(), -1);
    }

    public void saveShelfInfos(List<BookInfo> data) {
        // Null or empty input leaves the current list as it is. Otherwise the list is replaced by
        // a new copy of the given items.
        if(!Utils.isEmptyList(data)) {
            mBookInfos = new ArrayList<>();
            for(BookInfo info :data){
                mBookInfos.add(info);
            }
        }
    }

    public List<BookInfo> getShelfList() {
            // Returns the internal list itself, or null, so clearCollect also empties a list a
            // caller is holding.
            return mBookInfos;
    }


    public boolean isCollected(String bookId) {
        boolean isCollected = false;
        // An empty in-memory list is reloaded from the disk cache under the shelf key before the
        // linear search by book_id. bookId must not be null, because equals is called on it.
        if(Utils.isEmptyList(mBookInfos)) {
            mBookInfos = DiskLruCacheUtils.getArray(ShelfPresenter.getShelfKey(), BookInfo.class);
        }
        if(!Utils.isEmptyList(mBookInfos)) {
            for(BookInfo info : mBookInfos) {
                if(bookId.equals(info.book_id)) {
                    isCollected = true;
                    break;
                }
            }
        }
        return isCollected;
    }


    public SimpleChapterBean getSimpleChapterInfo(String bookId, int index ) {
        // The book id and index are joined without a separator, for example book "12" with index 3
        // gives "simple_chapter123". The callers above treat a null bean as no info.
        String string = StorageUtils.getPreference(Xutils.getContext(), "config", "simple_chapter" + bookId + index, "");
        return JsonUtils.json2Bean(string, SimpleChapterBean.class);
    }



    public boolean isVertical() {
        // Vertical mode is the default when nothing is saved.
        return StorageUtils.getPreference(Xutils.getContext(), "config", "is_vertical", true);
    }

    public void saveIsVertical(boolean flg) {
        StorageUtils.setPreference(Xutils.getContext(), "config", "is_vertical", flg);
    }


    public void saveCartoonReadProgress(String bookId, String chapterIndex, int curPos) {
        // Nothing is saved for an empty chapter index. Both keys go in one editor, and apply
        // writes them to disk asynchronously.
        if(!TextUtils.isEmpty(chapterIndex))
            mSharedPreferences.edit()
            .putString("cartoon_reader_progress_chapter" + bookId + "progress" + UserUtils.getUserId(), chapterIndex)
            .putInt("cartoon_reader_progress_chapter_page" + bookId + "progress" + UserUtils.getUserId(), curPos)
            .apply();
    }

    public ReaderPageInfo getCartoonReadProgress(String bookId) {
        String chapterIndex = mSharedPreferences.getString("cartoon_reader_progress_chapter" + bookId + "progress" + UserUtils.getUserId(), "");
        // These keys must match the ones built in saveCartoonReadProgress, including the user id
        // suffix.
        Integer curPos = mSharedPreferences.getInt("cartoon_reader_progress_chapter_page" +  bookId + "progress" + UserUtils.getUserId(), 0);
        ReaderPageInfo pageInfo = null;
        // Returns null when no chapter is stored. The page position falls back to 0.
        if(!TextUtils.isEmpty(chapterIndex)) {
            pageInfo = new ReaderPageInfo();
            pageInfo.chapterIndex = chapterIndex;
            pageInfo.curPos = curPos;
            pageInfo.bookId = bookId;
        }
        return pageInfo;
    }

    public void clearCollect() {
        if(!Utils.isEmptyList(mBookInfos))
            mBookInfos.clear();
    }


    public void saveRecentBookChapterInfo(BookInfo info) {
        // Stored as fastjson JSON under a per-user key. A null info is ignored.
        if(info != null)
            StorageUtils.setPreference(Xutils.getContext(), "config", UserUtils.getUserId() + "recent_read_info", JsonUtils.bean2JsonByFastJson(info));
    }

    public BookInfo getRecentBookChapterInfo() {
        String result = StorageUtils.getPreference(Xutils.getContext(), "config", UserUtils.getUserId() + "recent_read_info", "");
        return !TextUtils.isEmpty(result) ? JsonUtils.json2BeanByFastJson(result, BookInfo.class) : null;
    }

    public void removeRecentBookChapterInfo() {
        // Overwrites the value with an empty string instead of removing the key.
        // getRecentBookChapterInfo then returns null.
        StorageUtils.setPreference(Xutils.getContext(), "config", UserUtils.getUserId() + "recent_read_info", "", true);
    }


    public boolean isClickToShelf() {
        return mClickToShelf;
    }

    public void setClickToShelf(boolean clickToShelf) {
        mClickToShelf = clickToShelf;
    }

}
