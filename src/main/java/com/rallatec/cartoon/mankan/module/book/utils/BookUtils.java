/*
 * Static helpers for the book module, with no state of their own. They format reading progress,
 * server timestamps, large counts and colour strings for display, and route link taps to the
 * reader, detail or web pages. Network work is fired off by creating a new presenter on each call.
 * Disk-cache writes (first-page lists, shelf update times) run on ThreadPoolUtil's pool instead of
 * the calling thread. Reading progress and auto-buy flags are read from and written to
 * SettingManager.
 */
package com.rallatec.cartoon.mankan.module.book.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.rallatec.cartoon.mankan.app.constants.Constants;
import com.rallatec.cartoon.mankan.base.baseui.CommonH5Activity;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.net.bean.BaseRequestParams;
import com.rallatec.cartoon.mankan.common.net.bean.BaseResult;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.JsonUtils;
import com.rallatec.cartoon.mankan.common.util.ThreadPoolUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterBookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.ChapterItem;
import com.rallatec.cartoon.mankan.module.book.bean.RecommendInfo;
import com.rallatec.cartoon.mankan.module.book.bean.SearchItem;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.presenter.BookDetailPresenter;
import com.rallatec.cartoon.mankan.module.book.presenter.BookPresenter;
import com.rallatec.cartoon.mankan.module.book.presenter.ShelfPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.CartoonChapterReqParams;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.RecommandReqParams;
import com.rallatec.cartoon.mankan.module.pay.bean.RewardItem;
import com.rallatec.cartoon.mankan.module.personal.activity.NewYearH5Activity;

import io.reactivex.subjects.Subject;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BookUtils {

    /**
     * 获取阅读进度的百分比
     */
    public static String getReadProgress(String book_id) {
        // Only element 0 is used, as the numerator of the percentage.
        int[] progresses = SettingManager.getInstance().getReadProgress(book_id);
        String progress;
        int total_count = SettingManager.getInstance().getChapterCount(book_id);
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        // The zero check avoids dividing by zero for a book whose chapter count is unknown.
        // Example: position 3 of 12 gives 25.0, formatted as "25.00%". Unlike the overload below,
        // the result is not capped at 100%.
        if (total_count != 0) {
            float percent = progresses[0] * 100.0F / total_count;
            progress = decimalFormat.format(percent) + "%";
        } else {
            progress = "0%";
        }
        return progress;
    }

    /**
     * Both arguments are numeric strings: null or empty counts as 0, and non-numeric text throws
     * NumberFormatException. If either value is 0 the result is "0%", with no decimals.
     */
    public static String getReadProgress(String order, String chapter_count) {
        int progress_order = 0;
        if (!TextUtils.isEmpty(order)) {
            progress_order = Integer.parseInt(order);
        }
        int total_count = 0;
        if (!TextUtils.isEmpty(chapter_count)) {
            total_count = Integer.parseInt(chapter_count);
        }
        String progress;
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        if (total_count != 0 && progress_order != 0) {
            // Caps the position at the chapter count: order "15" of "12" becomes 12 and gives
            // "100.00%".
            if (progress_order > total_count) {
                progress_order = total_count;
            }
            float percent = progress_order * 100.0F / total_count;
            progress = decimalFormat.format(percent) + "%";
        } else {
            progress = "0%";
        }
        return progress;
    }

    public static String formatServerTime(long dateTime, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // The server time is in seconds, and Date needs milliseconds. A new SimpleDateFormat is
        // built on each call and formats in the device's default time zone.
        Date date = new Date(dateTime * 1000L);
        String time = sdf.format(date);
        return time;
    }

    /**
     * Null or empty gives "0". Values above 10000 are shown in units of 万 with two decimals, so
     * "12345" becomes 1.2345 and then "1.23万". Exactly 10000 or less comes back as given, and
     * non-numeric text throws NumberFormatException.
     */
    public static String formatNum(String count) {
        if (TextUtils.isEmpty(count)) {
            count = "0";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            long num = Long.parseLong(count);
            if (num > 10000) {
                float fNum = (float)num / 10000;
                return decimalFormat.format(fNum) + "万";
            }
        }
        return count;
    }

    /**
     * Like formatNum, with one decimal: "12345" becomes "1.2万".
     */
    public static String formatNum1(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        long num = Long.parseLong(count);
        // As in formatNum, a value of exactly 10000 is not above the threshold and is returned as
        // given.
        return num > 10000 ? new DecimalFormat("#0.0").format((float) num / 10000) + "万" : count;
    }

    /**
     * The tags joined by spaces, or "" when there are none.
     */
    public static String getTags(List<String> tags) {
        return Utils.isEmptyList(tags) ? "" : TextUtils.join(" ", tags);
    }

    public static boolean isLoadCompleted(BookInfo item) {
        // True only when load_status is exactly the string "1"; a null item gives false.
        return (item != null && "1".equals(item.load_status));
    }

    /**
     * 是否是连载漫画
     */
    public static boolean isContimueCartoon(String classId) {
        boolean is_contimue_cartoon = false;
        // Null or empty gives false and a non-numeric id throws NumberFormatException; only an id
        // that parses to 3 gives true.
        if (!TextUtils.isEmpty(classId) && !TextUtils.isEmpty(classId)) {
            int _id = Integer.parseInt(classId);
            if (3 == _id) {
                is_contimue_cartoon = true;
            }
        }
        return is_contimue_cartoon;
    }

    /**
     * 处理跳转到相关页面，如漫画阅读页、书详情页、外链等
     */
    public static void processJump(Context context, int link_type, String link_value) {
        // link_value is passed through unchanged to the reader, detail and H5 pages. A link type
        // not listed here does nothing.
        switch (link_type) {
            case Constants.JUMP_TYPE_READER: {
                CartoonReaderActivity.actionStart(context, link_value);
            }
            break;
            case Constants.JUMP_TYPE_BOOK_DETAIL: {
                BookDetailActivity.actionStart(context, link_value);
            }
            break;
            case Constants.JUMP_TYPE_H5: {
                CommonH5Activity.actionStart(context, link_value, null);
            }
            break;
            case Constants.JUMP_TYPE_NEW_YEAR_ACTIVITY: {
                // Converts the fields of a new BaseRequestParams to a map through its JSON form,
                // and Utils.linkUrl combines them with link_value, so the new-year page is opened
                // with those parameters attached.
                BaseRequestParams params = new BaseRequestParams();
                Map<String, String> paramsMap = JsonUtils.jsonStrToMap(params.toJsonStr());
                String link = Utils.linkUrl(link_value, paramsMap);
                NewYearH5Activity.Companion.actionStart(context, link, true);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 把第一页的数据缓存起来
     *
     * @param page  页码
     * @param key   缓存key
     * @param lists 数据
     * @param <T>   具体泛型
     */
    public static <T> void cacheFirstPageData(final int page, final String key, final List<T> lists) {
        // Only page 1 with a non-empty list is written, so an empty refresh keeps the previous
        // cache. The task runs later on the pool and keeps a reference to the list, so it stores
        // the list as it stands when the task runs.
        if (page == 1) {
            if (!Utils.isEmptyList(lists)) {
                ThreadPoolUtil.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        DiskLruCacheUtils.put(key, lists);
                    }
                });
            }
        }
    }

    public static void getBookInfo(final String book_id, final INetCommCallback<BookInfo> callback) {
        // A new presenter on each call; this overload passes isNeedStatistic as false.
        BookDetailPresenter presenter = new BookDetailPresenter();
        presenter.getBookInfo(book_id, false, callback);
    }

    public static void getBookInfo(final String book_id, final boolean isNeedStatistic, final INetCommCallback<BookInfo> callback) {
        BookDetailPresenter presenter = new BookDetailPresenter();
        presenter.getBookInfo(book_id, isNeedStatistic, callback);
    }

    public static void addToShelf(final String book_id) {
        // Fire and forget: no callback, so failures are not reported to the caller.
        ShelfPresenter presenter = new ShelfPresenter();
        presenter.addToShelf(book_id);
    }

    /**
     * Like addToShelf(book_id), and the callback gets the result too. The presenter is detached
     * when the lifecycle subject emits.
     */
    public static void addToShelf(final String book_id, final Subject<Integer> lifeCyclerSubject, final INetCommCallback<BookInfo> callback) {
        final ShelfPresenter presenter = new ShelfPresenter();
        // Any value the subject emits detaches the presenter, and this can happen while the add
        // request is still in flight. The subject must not be null.
        lifeCyclerSubject.subscribe(action -> presenter.detachView());
        presenter.addToShelf(book_id, callback);
    }

    public static void delFromShelf(final List<String> book_ids) {
        if (!Utils.isEmptyList(book_ids)) {
            // Joins the ids with commas and then drops the final comma: ["a","b"] gives "a,b," and
            // then "a,b". The list is known to be non-empty here, so the substring is safe. An
            // empty or null list sends no request.
            String book_ids_str = "";
            for (String book_id : book_ids) {
                book_ids_str += book_id + ",";
            }
            book_ids_str = book_ids_str.substring(0, book_ids_str.length() - 1);
            ShelfPresenter presenter = new ShelfPresenter();
            presenter.deleteShelfBook(book_ids_str);
        }
    }

    public static void delFromShelf(final String book_id) {
        // Wraps the single id so it goes through the same join and request path.
        List<String> book_ids = new ArrayList<>();
        book_ids.add(book_id);
        delFromShelf(book_ids);
    }

    public static void getGifts(final boolean isCache, final INetCommCallback<List<RewardItem>> callback) {
        BookDetailPresenter presenter = new BookDetailPresenter();
        presenter.getGifts(isCache, callback);
    }

    /**
     * 获取推荐美图等信息
     */
    public static void getRecommendBeautiful(final RecommandReqParams params, final INetCommCallback<BaseResult<RecommendInfo>> callback) {
        BookDetailPresenter presenter = new BookDetailPresenter();
        presenter.getBeautifulContent(params, callback);
    }

    public static void getRecommendSearchItems(final INetCommCallback<List<SearchItem>> callback) {
        BookPresenter presenter = new BookPresenter();
        presenter.getRecommendSearchItems(callback);
    }

    public static void notifyServerReaded(final String book_id, final String content_id) {
        BookPresenter presenter = new BookPresenter();
        presenter.notifyServerReadedChapter(book_id, content_id);
    }

    public static void cacheCartoonChapterList(final String bookId, final String sortorder) {
        // An empty sortorder skips the request. Otherwise the request is flagged for caching, and
        // the per-book auto-buy value replaces the global default set by the constructor.
        if (!TextUtils.isEmpty(sortorder)) {
            CartoonChapterReqParams params = new CartoonChapterReqParams();
            params.book_id = bookId;
            params.is_need_cache = true;
            params.auto_pay = SettingManager.getInstance().isAutoBuy(bookId);
            params.sortorder = sortorder;
            BookPresenter presenter = new BookPresenter();
            presenter.getCartoonChapterContent(params);
        }
    }

    public static void cacheCartoonChapterList(final CartoonChapterReqParams params) {
        BookPresenter presenter = new BookPresenter();
        // Sends the caller's params unchanged through the single-chapter presenter call, without
        // the sortorder check or the auto-buy override of the overload above.
        presenter.getCartoonChapterContentBySingle(params);
    }

    public static void cacheCartoonPage(Context context, final String img_url) {
        // Only prefetches the image into Glide's disk cache at low priority. Skipping the memory
        // cache keeps prefetched pages from pushing visible ones out of memory. A null context or
        // empty URL does nothing.
        if (context != null && !TextUtils.isEmpty(img_url)) {
            DrawableTypeRequest<String> drawableTypeRequest = Glide.with(context).load(img_url);
            drawableTypeRequest.priority(Priority.LOW).skipMemoryCache(true);
            drawableTypeRequest.downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(final File resource, final GlideAnimation<? super File> glideAnimation) {
                    // The downloaded file is only logged; nothing else uses it here.
                    Log.d("BookUtils", "cache file:" + resource);
                }
            });
        }
    }

    public static void fillInfos(ChapterBookInfo info, List<ChapterItem> chapters) {
        // Every item gets the same chapter index (cur_page), the same name and title, and
        // page_count equal to the list size: 20 items each get page_count 20. A null info or empty
        // list leaves the items untouched.
        if (info != null && !Utils.isEmptyList(chapters)) {
            for (ChapterItem item : chapters) {
                item.chapter_index = info.cur_page;
                item.chapter_name = info.title;
                item.page_count = chapters.size();
                item.title = info.title;
            }
        }
    }

    /**
     *  net 更新阅读进度
     */
    public static void saveReadProgressFromNet(final List<BookInfo> bookList) {
        //更新阅读进度
        if (!Utils.isEmptyList(bookList)) {
            for (BookInfo item : bookList) {
                // Books missing either the id or the sortorder keep their stored progress. For the
                // others, the server's sortorder overwrites the local value, with 0 passed as the
                // third argument.
                if (!TextUtils.isEmpty(item.book_id) && !TextUtils.isEmpty(item.sortorder)) {
                    SettingManager.getInstance().saveCartoonReadProgress(item.book_id, item.sortorder, 0);
                }
            }
        }
    }

    public static void parseColor(TextView textView, String colorStr) {
        if (!TextUtils.isEmpty(colorStr)
                && textView != null) {
            // Only "#RRGGBB" (7 characters) or "#AARRGGBB" (9 characters) are accepted; any other
            // form leaves the colour unchanged. A string of the right length with non-hex digits
            // still makes Color.parseColor throw IllegalArgumentException.
            if (colorStr.length() == 7 || colorStr.length() == 9) {
                if (colorStr.startsWith("#")) {
                    //支持长度
                    textView.setTextColor(Color.parseColor(colorStr));
                }
            }
        }
    }

    public static void parseFillColor(SuperTextView textView, String colorStr) {
        if (!TextUtils.isEmpty(colorStr)
                && textView != null) {
            // Same checks as parseColor, but sets the view's fill through setSolid instead of the
            // text colour.
            if (colorStr.length() == 7 || colorStr.length() == 9) {
                if (colorStr.startsWith("#")) {
                    //支持长度
                    textView.setSolid(Color.parseColor(colorStr));
                }
            }
        }
    }

    public static void updateBookTime(final BookInfo bookInfo) {
        if (bookInfo != null) {
            // Runs on the pool. It reads the cached shelf list, finds the first entry with the
            // same book_id whose last_chapter_time is non-null and different, updates it, and
            // writes the whole list back. Entries whose time is null are never filled in. If
            // nothing matches, nothing is written.
            ThreadPoolUtil.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    List<BookInfo> shelfList = DiskLruCacheUtils.getArray(ShelfPresenter.getShelfKey(), BookInfo.class);
                    if (!Utils.isEmptyList(shelfList)) {
                        for (BookInfo info : shelfList) {
                            if (info != null && TextUtils.equals(info.book_id, bookInfo.book_id)
                                    && info.last_chapter_time != null
                                    && !TextUtils.equals(info.last_chapter_time, bookInfo.last_chapter_time)) {
                                info.last_chapter_time = bookInfo.last_chapter_time;
                                DiskLruCacheUtils.put(ShelfPresenter.getShelfKey(), shelfList);
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

}
