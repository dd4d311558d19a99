package com.rallatec.cartoon.mankan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

/** Jobs 15, 16 and 17 in the reader. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {

    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    private static Intent readerIntent(String bookId, String chapter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonReaderActivity.class);
        intent.putExtra(CartoonReaderActivity.EXTRA_BOOK_ID, bookId);
        intent.putExtra(CartoonReaderActivity.EXTRA_CHAPTER_INDEX, chapter);
        return intent;
    }

    private static ActivityController<CartoonReaderActivity> open(String bookId, String chapter) {
        return Robolectric.buildActivity(CartoonReaderActivity.class, readerIntent(bookId, chapter)).setup();
    }

    /** The page list, laid out so that its rows exist. */
    private static RecyclerView pages(Activity reader) {
        RecyclerView list = reader.findViewById(R.id.rv_page);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Pages of the loaded chapters, with the footer. */
    private static int count(Activity reader) {
        RecyclerView.Adapter adapter = pages(reader).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static List<String> shown(Activity screen) {
        return AppHost.texts(screen.getWindow().getDecorView());
    }

    private static int collectIcon(Activity reader) {
        return shadowOf(((ImageView) reader.findViewById(R.id.collect)).getDrawable()).getCreatedFromResId();
    }

    private static String shelf(String userId) {
        return AppHost.post("yd/bookcase/bookself_app", "user_id=" + userId);
    }

    @Test
    public void readsAChapterLoadsItsNeighboursAndKeepsThePlace() {
        System.out.println("DBG1 " + AppHost.post("yd/messagenote/sendmess", "tel=13800000011"));
        System.out.println("DBG2 " + AppHost.post("yd/user/mobile", "phone=13800000011&password=secret1&login_type=PHONE"));
        System.out.println("DBG3 " + AppHost.post("yd/user/login_app", "phone=13800000011&password=secret1"));
        String userId = AppHost.login("13800000011", "secret1");
        CartoonReaderActivity reader = open("103", "2").get();
        assertTrue(AppHost.waitFor(() -> count(reader) == 6, 10000));
        assertTrue(shown(reader).contains("第2话"));
        // The user pulls down at the first page: the chapter before loads above it.
        RecyclerView list = pages(reader);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 540, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 540, 600, 0));
        assertTrue(AppHost.waitFor(() -> count(reader) == 11, 10000));
        // The user scrolls to the end: the chapter after loads below.
        list.smoothScrollToPosition(count(reader) - 1);
        assertTrue(AppHost.waitFor(() -> count(reader) == 16, 10000));
        assertTrue(AppHost.waitFor(() -> shown(reader).contains("第3话"), 10000));
        assertEquals("3", SettingManager.getInstance().getCartoonReadProgress("103").chapterIndex);
        assertTrue(AppHost.post("yd/userread/bookself", "user_id=" + userId).contains("\"sortorder\":\"3\""));
    }

    @Test
    public void lastChapterShowsTheFooterAndNothingAfterIt() {
        CartoonReaderActivity reader = open("103", "6").get();
        assertTrue(AppHost.waitFor(() -> count(reader) == 6, 10000));
        pages(reader).smoothScrollToPosition(5);
        assertTrue(AppHost.waitFor(() -> "后面没有了哦，大大正在赶稿ing".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(AppHost.waitFor(() -> shown(reader).containsAll(java.util.Arrays.asList("未完待续", "猜你喜欢")), 10000));
    }

    @Test
    public void readerFailureSaysTheNetworkIsDown() {
        AppHost.stopBackend();
        open("101", "1");
        assertTrue(AppHost.waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.standard_net_tip)
                .equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void collectFromTheReaderAndFromItsBackPrompt() {
        String userId = AppHost.login("13800000012", "secret2");
        CartoonReaderActivity reader = open("103", "1").get();
        assertTrue(AppHost.waitFor(() -> count(reader) == 6, 10000));
        reader.findViewById(R.id.collect).performClick();
        assertTrue(AppHost.waitFor(() -> collectIcon(reader) == R.mipmap.ic_collect_pink, 10000));
        assertTrue(shelf(userId).contains("\"book_id\":\"103\""));
        reader.findViewById(R.id.collect).performClick();
        assertTrue(AppHost.waitFor(() -> collectIcon(reader) != R.mipmap.ic_collect_pink, 10000));
        assertFalse(shelf(userId).contains("\"book_id\":\"103\""));
        // Leaving a book that is not on the shelf asks to collect it first.
        reader.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(prompt.getWindow().getDecorView()).contains("是否收藏本漫画?"));
        prompt.findViewById(R.id.sure).performClick();
        assertTrue(reader.isFinishing());
        assertTrue(AppHost.waitFor(() -> shelf(userId).contains("\"book_id\":\"103\""), 10000));
    }

    @Test
    public void collectAsksALoggedOutReaderToLogIn() {
        CartoonReaderActivity reader = open("102", "1").get();
        assertTrue(AppHost.waitFor(() -> count(reader) == 4, 10000));
        reader.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        assertFalse(reader.isFinishing());
    }

    @Test
    public void jumpsToThePreviousNextOrAListedChapter() {
        ActivityController<CartoonReaderActivity> controller = open("103", "1");
        CartoonReaderActivity reader = controller.get();
        assertTrue(AppHost.waitFor(() -> count(reader) == 6, 10000));
        reader.findViewById(R.id.last).performClick();
        assertEquals("前面没有了哦,这是第一话", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.next).performClick();
        assertTrue(AppHost.waitFor(() -> count(reader) == 11 && shown(reader).contains("第2话"), 10000));
        reader.findViewById(R.id.catalogue).performClick();
        Dialog catalogue = ShadowDialog.getLatestDialog();
        assertTrue(catalogue instanceof ChapterListDialog);
        View grid = catalogue.findViewById(R.id.recyler_view);
        assertTrue(AppHost.waitFor(() -> find(grid, "第5话") != null || relayout(grid), 10000));
        View row = find(grid, "第5话");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertFalse(catalogue.isShowing());
        // The reader is single-task: the host hands the chapter to the open reader.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("5", next.getStringExtra(CartoonReaderActivity.EXTRA_CHAPTER_INDEX));
        controller.newIntent(next);
        assertTrue(AppHost.waitFor(() -> count(reader) == 6 && shown(reader).contains("第5话"), 10000));
    }

    private static boolean relayout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return false;
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
