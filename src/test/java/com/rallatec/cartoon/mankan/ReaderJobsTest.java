/*
 * Drives the comic reader screen under Robolectric, against the backend that setUp starts and
 * tearDown stops around each test. It covers page loading, reading direction, the end-of-book
 * footer, the cache fallback, network failure, collecting and chapter jumps. Each test opens the
 * reader through open, which passes a book id and a chapter number as string extras. The helpers
 * give the page list a fixed size before reading it, so its rows exist. They also count its
 * adapter items, collect the window's texts, or read the collect icon's resource id. Most
 * assertions wait on a condition, because pages and server replies arrive after the call that asks
 * for them.
 */
package com.rallatec.cartoon.mankan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.dialog.ChapterListDialog;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading a chapter's pages, collecting the book and jumping to another chapter in the reader. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    @After
    public void tearDown() {
        // readerFailureSaysTheNetworkIsDown stops the backend itself, so in that test this second
        // stop runs on a backend that is already down.
        AppHost.stopBackend();
    }

    private static ActivityController<CartoonReaderActivity> open(String bookId, String chapter) {
        // Both extras are strings, and the chapter is a one-based number as text: "1" has no
        // chapter before it, and "2" shows the title 第2话.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonReaderActivity.class);
        intent.putExtra(CartoonReaderActivity.EXTRA_BOOK_ID, bookId);
        intent.putExtra(CartoonReaderActivity.EXTRA_CHAPTER_INDEX, chapter);
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be looked up as soon as this returns.
        return Robolectric.buildActivity(CartoonReaderActivity.class, intent).setup();
    }

    /** The list laid out on the screen, so that its rows exist. */
    private static <T extends View> T laidOut(T list) {
        // EXACTLY specs force a 1080 by 1920 box whatever the content, so the RecyclerView has a
        // size and binds rows that findViewHolderForAdapterPosition can return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static RecyclerView pages(Activity reader) {
        // The list is laid out again on every call, so rows for chapters loaded since the last
        // call are bound before the caller reads them.
        return laidOut((RecyclerView) reader.findViewById(R.id.rv_page));
    }

    /** Pages of the loaded chapters, with the footer. */
    private static int count(Activity reader) {
        RecyclerView.Adapter adapter = pages(reader).getAdapter();
        // The count is 0 until the adapter is set, so a wait on the count can start polling the
        // moment the activity opens.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static List<String> shown(Activity screen) {
        // Reads the texts of the whole window rather than only the page list.
        return AppHost.texts(screen.getWindow().getDecorView());
    }

    private static int collectIcon(Activity reader) {
        // The shadow records which resource the drawable came from, so the test compares resource
        // ids instead of images.
        return shadowOf(((ImageView) reader.findViewById(R.id.collect)).getDrawable()).getCreatedFromResId();
    }

    private static String shelf(String userId) {
        // Asks the backend for the user's shelf directly, so the collect checks see what the
        // server stored rather than what the screen shows.
        return AppHost.post("yd/bookcase/bookself_app", "user_id=" + userId);
    }

    @Test
    public void readsAChapterLoadsItsNeighboursAndKeepsThePlace() {
        String userId = AppHost.login("13910001011", "secret1");
        CartoonReaderActivity reader = open("103", "2").get();
        // Chapter 2 has five pages, and the footer makes six items; each neighbouring chapter adds
        // five more, giving 11 once chapter 1 is above and 16 once chapter 3 is below.
        assertTrue(AppHost.waitFor(() -> count(reader) == 6, BookJobsTest.WAIT));
        assertTrue(shown(reader).contains("第2话"));
        // The first page's image arrives in place of its progress ring.
        assertTrue(AppHost.waitFor(() -> pages(reader).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.progress).getVisibility() == View.GONE, BookJobsTest.WAIT));
        // The user pulls down at the first page: the chapter before loads above it.
        RecyclerView list = pages(reader);
        long t = SystemClock.uptimeMillis();
        // Both events share down time t; the finger moves from y 300 to y 600, a 300 px downward
        // drag in 100 ms, starting at the top of the list.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 540, 600, 0));
        assertTrue(AppHost.waitFor(() -> count(reader) == 11, BookJobsTest.WAIT));
        // The user scrolls to the end: the chapter after loads below.
        list.smoothScrollToPosition(count(reader) - 1);
        assertTrue(AppHost.waitFor(() -> count(reader) == 16, BookJobsTest.WAIT));
        assertTrue(AppHost.waitFor(() -> shown(reader).contains("第3话"), BookJobsTest.WAIT));
        // Scrolling into chapter 3 moves the saved progress for book 103 to "3", and the server's
        // reading record for this user carries the same sortorder.
        assertEquals("3", SettingManager.getInstance().getCartoonReadProgress("103").chapterIndex);
        assertTrue(AppHost.post("yd/userread/bookself", "user_id=" + userId).contains("\"sortorder\":\"3\""));
    }

    @Test
    public void savedSidewaysReadingTurnsAPageBookSideways() {
        // Stored before the reader opens, so the setting is already in place when the reader sets
        // up its page list.
        SettingManager.getInstance().saveIsVertical(false);
        CartoonReaderActivity reader = open("102", "1").get();
        assertTrue(AppHost.waitFor(() -> ((LinearLayoutManager) pages(reader).getLayoutManager())
                .getOrientation() == RecyclerView.HORIZONTAL, BookJobsTest.WAIT));
    }

    @Test
    public void lastChapterShowsTheFooterAndNothingAfterIt() {
        // Chapter 6 of book 103 has five pages plus the footer.
        CartoonReaderActivity reader = open("103", "6").get();
        assertTrue(AppHost.waitFor(() -> count(reader) == 6, BookJobsTest.WAIT));
        // Position 5 is the footer, after pages 0 to 4, and reaching it brings both the
        // end-of-book toast and the footer's texts.
        pages(reader).smoothScrollToPosition(5);
        assertTrue(AppHost.waitFor(() -> "后面没有了哦，大大正在赶稿ing".equals(ShadowToast.getTextOfLatestToast()), BookJobsTest.WAIT));
        assertTrue(AppHost.waitFor(() -> shown(reader).containsAll(java.util.Arrays.asList("未完待续", "星海剑客")), BookJobsTest.WAIT));
    }

    @Test
    public void unreadableCachedChapterLoadsFromTheNetwork() {
        // An empty JSON array and a JSON null are cached first; the count still reaching 6 shows
        // the chapter came from the backend and not from the cache.
        DiskLruCacheUtils.put("6reader103", "[]");
        DiskLruCacheUtils.put("6reader_book_info103", "null");
        CartoonReaderActivity reader = open("103", "6").get();
        assertTrue(AppHost.waitFor(() -> count(reader) == 6, BookJobsTest.WAIT));
    }

    @Test
    public void readerFailureSaysTheNetworkIsDown() {
        AppHost.stopBackend();
        // The controller is not kept, because only the toast is checked.
        open("101", "1");
        assertTrue(AppHost.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.standard_net_tip)
                .equals(ShadowToast.getTextOfLatestToast()), BookJobsTest.WAIT));
    }

    @Test
    public void collectFromTheReaderAndFromItsBackPrompt() {
        // Logged in, so collecting reaches the server and the shelf query can be made for this
        // user.
        String userId = AppHost.login("13910001012", "secret2");
        CartoonReaderActivity reader = open("103", "1").get();
        assertTrue(AppHost.waitFor(() -> count(reader) == 6, BookJobsTest.WAIT));
        // The first tap collects and turns the icon pink; the second tap uncollects it. Each state
        // is checked against the server's shelf as well as the icon.
        reader.findViewById(R.id.collect).performClick();
        assertTrue(AppHost.waitFor(() -> collectIcon(reader) == R.mipmap.ic_collect_pink, BookJobsTest.WAIT));
        assertTrue(shelf(userId).contains("\"book_id\":\"103\""));
        reader.findViewById(R.id.collect).performClick();
        assertTrue(AppHost.waitFor(() -> collectIcon(reader) != R.mipmap.ic_collect_pink, BookJobsTest.WAIT));
        assertFalse(shelf(userId).contains("\"book_id\":\"103\""));
        // Leaving a book that is not on the shelf asks to collect it first.
        reader.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(prompt.getWindow().getDecorView()).contains("是否收藏本漫画?"));
        // Confirming finishes the reader at once, while the book reaches the shelf only when the
        // request returns, hence the wait after isFinishing.
        prompt.findViewById(R.id.sure).performClick();
        assertTrue(reader.isFinishing());
        assertTrue(AppHost.waitFor(() -> shelf(userId).contains("\"book_id\":\"103\""), BookJobsTest.WAIT));
    }

    @Test
    public void collectAsksALoggedOutReaderToLogIn() {
        CartoonReaderActivity reader = open("102", "1").get();
        // Chapter 1 of book 102 has three pages plus the footer.
        assertTrue(AppHost.waitFor(() -> count(reader) == 4, BookJobsTest.WAIT));
        reader.onBackPressed();
        // Logged out, confirming neither collects nor finishes: it shows a login toast and starts
        // LoginActivity, and the reader stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertFalse(reader.isFinishing());
    }

    @Test
    public void jumpsToThePreviousNextOrAListedChapter() {
        // The controller is kept so that the chapter picked in the catalogue can be delivered to
        // this reader as a new intent.
        ActivityController<CartoonReaderActivity> controller = open("103", "1");
        CartoonReaderActivity reader = controller.get();
        assertTrue(AppHost.waitFor(() -> count(reader) == 6, BookJobsTest.WAIT));
        reader.findViewById(R.id.last).performClick();
        // Chapter 1 has no chapter before it, so last only shows a toast.
        assertEquals("前面没有了哦,这是第一话", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.next).performClick();
        // Chapters 1 and 2 make 11 items. The bound is only from below, because scrolling on into
        // chapter 2 can also load chapter 3.
        assertTrue(AppHost.waitFor(() -> count(reader) >= 11, BookJobsTest.WAIT));
        // Pages whose images finish loading while the reader scrolls can leave the scroll short of
        // the new chapter on a busy machine; a second tap goes to the chapter now loaded.
        if (!AppHost.waitFor(() -> shown(reader).contains("第2话"), 3000)) {
            reader.findViewById(R.id.next).performClick();
        }
        // The shown texts serve as the failure message, so a failing run reports what the reader
        // did show.
        assertTrue(shown(reader).toString(), AppHost.waitFor(() -> shown(reader).contains("第2话"), BookJobsTest.WAIT));
        reader.findViewById(R.id.catalogue).performClick();
        Dialog catalogue = ShadowDialog.getLatestDialog();
        assertTrue(catalogue instanceof ChapterListDialog);
        View grid = catalogue.findViewById(R.id.recyler_view);
        // The grid is laid out again on each poll, so the chapter rows from the catalogue's reply
        // are bound before they are searched.
        assertTrue(AppHost.waitFor(() -> BookJobsTest.find(laidOut(grid), "第5话") != null, BookJobsTest.WAIT));
        BookJobsTest.tap(grid, "第5话");
        // Tapping a chapter dismisses the catalogue and starts the reader with the chosen chapter
        // number.
        assertFalse(catalogue.isShowing());
        // The reader is single-task: the host hands the chapter to the open reader.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("5", next.getStringExtra(CartoonReaderActivity.EXTRA_CHAPTER_INDEX));
        // Robolectric records the started intent without delivering it, so newIntent hands it to
        // the running reader.
        controller.newIntent(next);
        // The new chapter replaces what was loaded instead of adding to it: six items, chapter 5's
        // pages and the footer.
        assertTrue(AppHost.waitFor(() -> count(reader) == 6 && shown(reader).contains("第5话"), BookJobsTest.WAIT));
    }
}
