/*
 * Checks the shelf's 收藏 and 历史 pages and the way to them from 我的, running AppMainActivity under
 * Robolectric against the backend that setUp and tearDown start and stop. Tests seed server state
 * through collect and read, which post straight to the backend. Some tests also seed the local
 * cache with an earlier shelf through DiskLruCacheUtils before launching. mainOn builds the launch
 * intent for a tab and a sub-tab. shelf, shown, list, row and rows then find the fragments and the
 * laid-out RecyclerView rows. Anything that arrives over the network is awaited with
 * AppHost.waitFor for up to 10 s.
 */
package com.rallatec.cartoon.mankan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.home.fragment.CollectFragment;
import com.rallatec.cartoon.mankan.module.home.fragment.HistoryFragment;
import com.rallatec.cartoon.mankan.module.home.fragment.PersonFragment;
import com.rallatec.cartoon.mankan.module.home.fragment.ShelfFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shelf, the reading history and the way to them from 我的. */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest {

    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    private static Intent mainOn(int tab, int subTab) {
        // Explicit component intent so the same intent can also be handed to an
        // ActivityController; tab 2 is the shelf and 3 is 我的 in these tests.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppMainActivity.class);
        // The tab goes in as a String but the sub-tab as an int, matching how the tests read
        // EXTRA_TAB_INDEX and EXTRA_SUB_TAB_INDEX back.
        intent.putExtra(AppMainActivity.EXTRA_TAB_INDEX, String.valueOf(tab));
        intent.putExtra(AppMainActivity.EXTRA_SUB_TAB_INDEX, subTab);
        return intent;
    }

    private static ShelfFragment shelf(AppMainActivity main) {
        // Returns the first ShelfFragment in the activity's manager, or null while the shelf tab
        // has not been created.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShelfFragment) {
                return (ShelfFragment) f;
            }
        }
        return null;
    }

    /** The 书架 or 我的 tab, whichever shows. */
    private static Fragment shown(AppMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Both tab fragments can be added at once, so the visible one is the one that is added
            // and not hidden. Other fragments are ignored, and null means neither tab is showing.
            if ((f instanceof ShelfFragment || f instanceof PersonFragment) && f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** The list of the shelf's 收藏 or 历史 page, laid out. */
    private static RecyclerView list(AppMainActivity main, Class<? extends Fragment> page) {
        ShelfFragment shelf = shelf(main);
        if (shelf == null) {
            return null;
        }
        // 收藏 and 历史 are child fragments of the shelf. A page whose view is not yet created is
        // skipped, so null can also mean that page has not been built.
        for (Fragment f : shelf.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                RecyclerView list = AppHost.first(f.getView(), RecyclerView.class);
                // Measuring and laying out on every call makes the RecyclerView bind rows for its
                // current data, so child counts and holders follow the latest adapter contents.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 1920);
                return list;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // Null when there is no list or no bound holder at that position, for example a position
        // that does not fit in the 1920-pixel layout.
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The number of book rows shown on the page. */
    private static int rows(AppMainActivity main, Class<? extends Fragment> page) {
        RecyclerView list = list(main, page);
        int rows = 0;
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Children without an R.id.title view are not counted, so the result counts book rows
            // only.
            rows += list.getChildAt(i).findViewById(R.id.title) != null ? 1 : 0;
        }
        return rows;
    }

    private static String started(Activity from) {
        // getNextStartedActivity consumes the intent, so each call reports a newer start. The
        // result joins the class name and book_id with a colon, e.g. the reader's class name
        // followed by ":101".
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName() + ":" + intent.getStringExtra("book_id");
    }

    private static String collect(String userId, String bookId) {
        // Adds the book to the user's shelf on the server directly, bypassing the UI.
        return AppHost.post("yd/bookcase/add_app", "user_id=" + userId + "&book_id=" + bookId);
    }

    private static String read(String userId, String bookId, int chapter) {
        // content_id is the book id followed by the chapter padded to three digits: book 101,
        // chapter 3 gives 101003.
        return AppHost.post("yd/userread/add", "user_id=" + userId + "&book_id=" + bookId
                + "&content_id=" + bookId + String.format("%03d", chapter));
    }

    /** The user has dismissed the shelf's sign-in tip before (back would close it first). */
    private static void tipSeen() {
        // Stores false under new_fun_collect_sign_in in the config preferences before launch, so
        // the tip does not take the first back press.
        StorageUtils.setPreference(RuntimeEnvironment.getApplication(), "config", "new_fun_collect_sign_in", false);
    }

    private static boolean back(AppMainActivity main) {
        // Sends only the down event; the return value tells whether the activity consumed back.
        return main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void shelfShowsUpdateBadgesAndOpensTheReader() {
        // login returns the user id that the server posts and the cache key need.
        String userId = AppHost.login("13900000001", "123456");
        collect(userId, "102");
        // 101 is added last, yet it is the book found in row 0 below.
        collect(userId, "101");
        // The shelf as the last visit saw it: book 101 has had a chapter since.
        BookInfo seen = new BookInfo();
        seen.book_id = "101";
        seen.last_chapter_time = "2000-01-01 00:00:00";
        // The cache key is the user id followed by shelf_collect; the old last_chapter_time there
        // makes 101 count as updated against the server's data.
        DiskLruCacheUtils.put(userId + "shelf_collect", Collections.singletonList(seen));
        AppMainActivity main = AppHost.launch(AppMainActivity.class, mainOn(2, 0));
        // Waits for both rows and for 机甲少年团 in row 1, so the server's list, not just the cached
        // entry, is on screen.
        assertTrue(AppHost.waitFor(() -> rows(main, CollectFragment.class) == 2
                && AppHost.texts(row(list(main, CollectFragment.class), 1)).contains("机甲少年团"), 10000));
        View updated = row(list(main, CollectFragment.class), 0);
        assertTrue(AppHost.texts(updated).contains("星海剑客"));
        assertTrue(updated.findViewById(R.id.update_flag).isShown());
        // Book 102 has no cached entry with an older time, so its row has no update flag.
        assertFalse(row(list(main, CollectFragment.class), 1).findViewById(R.id.update_flag).isShown());
        updated.performClick();
        // A shelf row opens the reader for its book, not the detail page.
        assertEquals(CartoonReaderActivity.class.getName() + ":101", started(main));
    }

    @Test
    public void emptyShelfAndLoggedOutHistoryShowTheEmptyPage() {
        // No login, so the shelf has nothing to list.
        AppMainActivity main = AppHost.launch(AppMainActivity.class, mainOn(2, 0));
        String empty = "书架空空如也,点击图片就可以看漫画哦。";
        assertTrue(AppHost.waitFor(() -> AppHost.texts(shelf(main).getView()).contains(empty), 10000));
        // The empty page's picture leads to Home / 推荐.
        Fragment collectPage = shelf(main).getChildFragmentManager().getFragments().get(0);
        collectPage.getView().findViewById(R.id.tv_net_error).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        // Home is tab "0" as a String and 推荐 is sub-tab 1 as an int; the -1 default would reveal a
        // missing extra.
        assertEquals("0", home.getStringExtra(AppMainActivity.EXTRA_TAB_INDEX));
        assertEquals(1, home.getIntExtra(AppMainActivity.EXTRA_SUB_TAB_INDEX, -1));
        // Switches to 历史 through the fragment's own method. The check below only reads that page
        // once its view exists.
        shelf(main).switchSubTab(ShelfFragment.TAB_HISTORY_POS);
        assertTrue(AppHost.waitFor(() -> {
            for (Fragment f : shelf(main).getChildFragmentManager().getFragments()) {
                if (f instanceof HistoryFragment && f.getView() != null) {
                    return AppHost.texts(f.getView()).contains(empty);
                }
            }
            return false;
        }, 10000));
    }

    @Test
    public void booksRemovedElsewhereLeaveTheShelf() {
        String userId = AppHost.login("13900000001", "123456");
        // The shelf as the last visit saw it; the book has since been removed on another device.
        BookInfo seen = new BookInfo();
        seen.book_id = "101";
        seen.book_title = "星海剑客";
        // This book is cached but not on the server's shelf, so after the server reply the list
        // must drop it, leaving zero rows and the empty page.
        DiskLruCacheUtils.put(userId + "shelf_collect", Collections.singletonList(seen));
        AppMainActivity main = AppHost.launch(AppMainActivity.class, mainOn(2, 0));
        assertTrue(AppHost.waitFor(() -> rows(main, CollectFragment.class) == 0
                && AppHost.texts(shelf(main).getView()).contains("书架空空如也,点击图片就可以看漫画哦。"), 10000));
    }

    @Test
    public void selectedBooksAreDeletedFromTheShelf() {
        String userId = AppHost.login("13900000001", "123456");
        collect(userId, "102");
        collect(userId, "101");
        AppMainActivity main = AppHost.launch(AppMainActivity.class, mainOn(2, 0));
        assertTrue(AppHost.waitFor(() -> rows(main, CollectFragment.class) == 2, 10000));
        // head_del enters edit mode, which shows manager_container.
        main.findViewById(R.id.head_del).performClick();
        assertTrue(main.findViewById(R.id.manager_container).isShown());
        // Nothing selected: nothing is sent.
        main.findViewById(R.id.del).performClick();
        // With nothing selected, delete changes nothing; after 500 ms both rows are still there.
        AppHost.idle(500);
        assertEquals(2, rows(main, CollectFragment.class));
        // In edit mode a row click selects the book instead of opening it, and the delete label
        // counts the selection as 删除(1).
        row(list(main, CollectFragment.class), 0).performClick();
        assertTrue(AppHost.texts(main.findViewById(R.id.manager_container)).contains("删除(1)"));
        main.findViewById(R.id.del).performClick();
        // Row 0 was 101, so 机甲少年团 is left, and a successful delete also ends edit mode and hides
        // the bar.
        assertTrue(AppHost.waitFor(() -> rows(main, CollectFragment.class) == 1, 10000));
        assertTrue(AppHost.texts(row(list(main, CollectFragment.class), 0)).contains("机甲少年团"));
        assertFalse(shelf(main).isEditMode());
        assertFalse(main.findViewById(R.id.manager_container).isShown());
    }

    @Test
    public void backLeavesEditModeFirst() {
        String userId = AppHost.login("13900000001", "123456");
        // The tip flag is set before launch so the back press below reaches edit mode.
        tipSeen();
        collect(userId, "101");
        AppMainActivity main = AppHost.launch(AppMainActivity.class, mainOn(2, 0));
        assertTrue(AppHost.waitFor(() -> rows(main, CollectFragment.class) == 1, 10000));
        // A long press also enters edit mode.
        row(list(main, CollectFragment.class), 0).performLongClick();
        assertTrue(shelf(main).isEditMode());
        // Back returns true because leaving edit mode consumed it.
        assertTrue(back(main));
        assertFalse(shelf(main).isEditMode());
        assertFalse(main.findViewById(R.id.manager_container).isShown());
    }

    @Test
    public void historyShowsLastReadAndOpensReaderOrDetail() {
        String userId = AppHost.login("13900000001", "123456");
        // Chapter 3 is stored as content_id 101003, and the row must show it as 上次阅读至3话.
        read(userId, "101", 3);
        AppMainActivity main = AppHost.launch(AppMainActivity.class, mainOn(2, 1));
        assertTrue(AppHost.waitFor(() -> rows(main, HistoryFragment.class) >= 1
                && AppHost.texts(row(list(main, HistoryFragment.class), 0)).contains("上次阅读至3话"), 10000));
        View book = row(list(main, HistoryFragment.class), 0);
        assertTrue(AppHost.texts(book).contains("星海剑客"));
        book.performClick();
        assertEquals(CartoonReaderActivity.class.getName() + ":101", started(main));
        // The look button opens the detail page instead of the reader. Its start is read from the
        // application shadow, not the activity's.
        book.findViewById(R.id.look).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
    }

    @Test
    public void historyDeletesSelectedBooksAndTellsOfFailure() {
        String userId = AppHost.login("13900000001", "123456");
        read(userId, "101", 1);
        read(userId, "102", 2);
        AppMainActivity main = AppHost.launch(AppMainActivity.class, mainOn(2, 1));
        assertTrue(AppHost.waitFor(() -> rows(main, HistoryFragment.class) == 2, 10000));
        main.findViewById(R.id.head_del).performClick();
        // Row 0 is 102 here, since 星海剑客 (101) is what remains afterwards.
        row(list(main, HistoryFragment.class), 0).performClick();
        main.findViewById(R.id.del).performClick();
        assertTrue(AppHost.waitFor(() -> rows(main, HistoryFragment.class) == 1, 10000));
        assertTrue(AppHost.texts(row(list(main, HistoryFragment.class), 0)).contains("星海剑客"));
        assertFalse(shelf(main).isEditMode());
        // The server cannot be reached: the row stays and the user is told.
        AppHost.stopBackend();
        main.findViewById(R.id.head_del).performClick();
        row(list(main, HistoryFragment.class), 0).performClick();
        main.findViewById(R.id.del).performClick();
        // The latest toast must read exactly 删除失败, and the row must still be shown.
        assertTrue(AppHost.waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, rows(main, HistoryFragment.class));
    }

    @Test
    public void historyEmptiedElsewhereShowsTheEmptyPageOnRefresh() throws Exception {
        String userId = AppHost.login("13900000001", "123456");
        read(userId, "101", 1);
        AppMainActivity main = AppHost.launch(AppMainActivity.class, mainOn(2, 1));
        assertTrue(AppHost.waitFor(() -> rows(main, HistoryFragment.class) == 1, 10000));
        // Removes the history entry on the server behind the app's back.
        AppHost.post("yd/userread/del_app", "user_id=" + userId + "&book_id=101");
        // The list's grandparent is taken as the page view that holds swipe_refresh, so this
        // depends on how that layout nests.
        View page = (View) list(main, HistoryFragment.class).getParent().getParent();
        android.support.v4.widget.SwipeRefreshLayout swipe = page.findViewById(R.id.swipe_refresh);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // on it acts like a pull-to-refresh without a touch gesture.
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The history page shows the same empty text as the shelf.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(page).contains("书架空空如也,点击图片就可以看漫画哦。"), 10000));
    }

    @Test
    public void personEntriesOpenShelfTabsAndBackReturnsOnce() {
        AppHost.login("13900000001", "123456");
        tipSeen();
        // Built through an ActivityController so newIntent can deliver the intents that the 我的
        // entries start back to this same activity instance.
        ActivityController<AppMainActivity> controller = Robolectric.buildActivity(AppMainActivity.class, mainOn(3, 0)).setup();
        AppMainActivity main = controller.get();
        AppHost.idle(300);
        assertTrue(shown(main) instanceof PersonFragment);
        main.findViewById(R.id.recent_read).performClick();
        // recent_read starts an intent for the main screen; delivering it through newIntent moves
        // this activity to the shelf's 历史 page.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        AppHost.idle(300);
        assertTrue(shown(main) instanceof ShelfFragment);
        assertEquals(ShelfFragment.TAB_HISTORY_POS, ((ViewPager) shelf(main).getView().findViewById(R.id.pager)).getCurrentItem());
        // Back from a shelf reached through a 我的 entry is consumed and returns to 我的.
        assertTrue(back(main));
        AppHost.idle(300);
        assertTrue(shown(main) instanceof PersonFragment);
        main.findViewById(R.id.collect_record).performClick();
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        AppHost.idle(300);
        assertTrue(shown(main) instanceof ShelfFragment);
        assertEquals(ShelfFragment.TAB_COLLECT_POS, ((ViewPager) shelf(main).getView().findViewById(R.id.pager)).getCurrentItem());
        assertTrue(back(main));
        AppHost.idle(300);
        assertTrue(shown(main) instanceof PersonFragment);
        // The way back is taken once: 书架 reached from the bottom bar asks to press back again to leave.
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(AppMainActivity.TAB_SHELF).performClick();
        AppHost.idle(300);
        assertTrue(back(main));
        AppHost.idle(300);
        assertTrue(shown(main) instanceof ShelfFragment);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
    }
}
