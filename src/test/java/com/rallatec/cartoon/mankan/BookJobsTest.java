/*
 * Drives the comic detail screen against the replacement backend that AppHost starts before each
 * test and stops after it. Each test opens BookDetailActivity for a book id and runs the main
 * looper through AppHost.waitFor until the expected texts show. It then taps views found by their
 * text and checks the intent, toast, dialog or backend state that follows. The find, row and tap
 * helpers walk only the shown view tree, so a tap lands on the nearest ancestor that listens for
 * clicks, as a finger's would. The test object also subscribes itself to EventBus to record share
 * results in mShares.
 */
package com.rallatec.cartoon.mankan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.share.bean.ShareEvent;
import com.rallatec.cartoon.mankan.module.share.ui.ShareDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A comic's detail page. */
@RunWith(RobolectricTestRunner.class)
public class BookJobsTest {
    /** How long a screen may take to show what the backend sends, in milliseconds. */
    static final long WAIT = 20000;

    /**
     * startBackend stops any earlier server first, then starts one on the R.string.host port and
     * installs the QQ and WeChat packages, so each test begins with its own server.
     */
    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    /**
     * Frees the port for the next test's setUp; when a test has already stopped the backend
     * itself, sBackend is null and this does nothing.
     */
    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /**
     * The explicit intent carries the id under EXTRA_BOOK_ID, and AppHost.launch runs the activity
     * through setup, so it is resumed when returned; the backend's answers bind only while waitFor
     * runs the looper.
     */
    private static BookDetailActivity openDetail(String bookId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class);
        intent.putExtra(BookDetailActivity.EXTRA_BOOK_ID, bookId);
        return AppHost.launch(BookDetailActivity.class, intent);
    }

    /**
     * Trimmed, non-empty texts of the shown TextViews in the whole window, in layout order; most
     * assertions use contains, so the order matters only where indexOf results are compared.
     */
    private static List<String> shown(Activity screen) {
        return AppHost.texts(screen.getWindow().getDecorView());
    }

    /** The shown text view that reads the text, or null. */
    static TextView find(View view, String text) {
        // Hidden subtrees are pruned, so a text under a GONE or INVISIBLE parent is not found and
        // waits keep polling until the user could see it.
        if (!view.isShown()) {
            return null;
        }
        // Matches the whole text exactly, not a part of it: "第4话" does not match "第14话".
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // Depth first in child order, so when two shown views read the same text, the earlier one
        // in layout order is returned.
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

    /** The view, or the row around it, that listens for taps on the text. */
    static View row(View root, String text) {
        // The text must be shown; otherwise find returns null and the loop throws a
        // NullPointerException.
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the text as a user does. */
    static void tap(View root, String text) {
        // performClick runs the listener at once; anything the listener posts runs only when the
        // looper is next run.
        row(root, text).performClick();
    }

    @Test
    public void detailShowsTheBookItsCommentsAndRecommendations() {
        String userId = AppHost.login("13910001001", "secret1");
        // The comment is posted straight to the backend before the screen opens, so the first load
        // of book 101 already carries "剑客好帅", which is asserted below.
        AppHost.post("yd/comment/add", "user_id=" + userId + "&book_id=101&parent_id=0&comment_content=剑客好帅");
        BookDetailActivity detail = openDetail("101");
        // The "相关推荐" header appearing shows the detail answer has been bound; the wait gives up
        // after WAIT, 20000 ms.
        assertTrue(AppHost.waitFor(() -> shown(detail).contains("相关推荐"), WAIT));
        // The user scrolls down to the recommendations.
        View list = find(detail.getWindow().getDecorView(), "相关推荐");
        // Climbs from the header to the list that holds it; scrolling that list to its last
        // position makes the recommendation rows bind, because a RecyclerView only creates rows in
        // view.
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        ((RecyclerView) list).scrollToPosition(((RecyclerView) list).getAdapter().getItemCount() - 1);
        assertTrue(AppHost.waitFor(() -> shown(detail).contains("真人街头篮球"), WAIT));
        List<String> texts = shown(detail);
        // The title, tags, update note, introduction, the count "(400)" and the comment posted
        // above must all show together.
        assertTrue(texts.containsAll(java.util.Arrays.asList("星海剑客", "热血", "冒险", "奇幻",
                "更新通知:每周五更新", "作品简介:少年持剑远行，闯荡星海。", "(400)", "剑客好帅")));
        tap(detail.getWindow().getDecorView(), "真人街头篮球");
        // The shadow only records the started intent; no second screen is launched, so the test
        // checks the class and the id "104" of the tapped recommendation.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("104", next.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
        // A finished book says so instead of an update note.
        BookDetailActivity finished = openDetail("102");
        // Book 102 must show "已完结" where book 101 shows its update note.
        assertTrue(AppHost.waitFor(() -> shown(finished).contains("已完结"), WAIT));
    }

    @Test
    public void chapterListShowsMarksInBothOrdersAndOpensTheReader() {
        // Records chapter "2" as the last one read before the screen opens, so its row is expected
        // to carry the location mark and 第1话's not.
        SettingManager.getInstance().saveCartoonReadProgress("101", "2", 0);
        BookDetailActivity detail = openDetail("101");
        View root = detail.getWindow().getDecorView();
        tap(root, "目录");
        // Waits for both the count header "全部共12话" and a shown 第4话 row before rows are inspected.
        assertTrue(AppHost.waitFor(() -> shown(detail).contains("全部共12话") && find(root, "第4话") != null, WAIT));
        // row returns the clickable chapter row, so findViewById looks for the marks within that
        // row only: the lock flag is hidden on 第1话 and shown on 第4话.
        assertEquals(View.GONE, row(root, "第1话").findViewById(R.id.lock_flag).getVisibility());
        assertEquals(View.VISIBLE, row(root, "第4话").findViewById(R.id.lock_flag).getVisibility());
        assertNull(((ImageView) row(root, "第1话").findViewById(R.id.location_flag)).getDrawable());
        assertNotNull(((ImageView) row(root, "第2话").findViewById(R.id.location_flag)).getDrawable());
        tap(root, "倒序");
        // After "倒序" the list runs from 第12话 downward; the indexOf check confirms 第12话 is laid out
        // before 第11话.
        assertTrue(AppHost.waitFor(() -> find(root, "第12话") != null, WAIT));
        List<String> texts = shown(detail);
        assertTrue(texts.indexOf("第12话") < texts.indexOf("第11话"));
        tap(root, "第11话");
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(CartoonReaderActivity.class.getName(), next.getComponent().getClassName());
        // The extra must be "11", the chapter's own number, even though the reversed list shows
        // that row second.
        assertEquals("11", next.getStringExtra(CartoonReaderActivity.EXTRA_CHAPTER_INDEX));
    }

    @Test
    public void chapterListFailureSaysSo() {
        // With no server on the port, the chapter request cannot succeed and the screen is
        // expected to toast "加载章节信息失败".
        AppHost.stopBackend();
        openDetail("101");
        assertTrue(AppHost.waitFor(() -> "加载章节信息失败".equals(ShadowToast.getTextOfLatestToast()), WAIT));
    }

    @Test
    public void collectAddsAndRemovesTheBook() {
        // Logging in saves the user id on the device, so the collect tap acts for this user
        // instead of opening LoginActivity as in the logged-out test.
        String userId = AppHost.login("13910001002", "secret2");
        BookDetailActivity detail = openDetail("101");
        assertTrue(AppHost.waitFor(() -> shown(detail).contains("(400)"), WAIT));
        // Another book collected from a screen above leaves this one as it was.
        BookDetailActivity other = openDetail("103");
        assertTrue(AppHost.waitFor(() -> find(other.getWindow().getDecorView(), "收藏") != null, WAIT));
        other.findViewById(R.id.collect_num).performClick();
        assertTrue(AppHost.waitFor(() -> shown(other).contains("已收藏"), WAIT));
        // The detail screen for 101 stays alive beneath the one for 103: collecting 103 must leave
        // 101 at "(400)" and not collected.
        assertTrue(shown(detail).contains("(400)") && !shown(detail).contains("已收藏"));
        detail.findViewById(R.id.collect_num).performClick();
        // One tap moves the count from 400 to 401 and shows "已收藏"; the bookshelf query below must
        // then list the book id 101.
        assertTrue(AppHost.waitFor(() -> shown(detail).containsAll(java.util.Arrays.asList("已收藏", "(401)")), WAIT));
        assertTrue(AppHost.post("yd/bookcase/bookself_app", "user_id=" + userId).contains("\"book_id\":\"101\""));
        // A second tap undoes the first: the count goes back from 401 to 400 and the bookshelf no
        // longer lists 101.
        detail.findViewById(R.id.collect_num).performClick();
        assertTrue(AppHost.waitFor(() -> !shown(detail).contains("已收藏") && shown(detail).contains("(400)"), WAIT));
        assertFalse(AppHost.post("yd/bookcase/bookself_app", "user_id=" + userId).contains("\"book_id\":\"101\""));
    }

    @Test
    public void collectAsksALoggedOutUserToLogIn() {
        BookDetailActivity detail = openDetail("101");
        // No login in this test, so the collect button is expected to start LoginActivity instead
        // of calling the backend.
        detail.findViewById(R.id.collect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * ShareEvent codes seen by onShare; JUnit creates a new test object for each test method, so
     * the list starts empty in each test.
     */
    private final List<Integer> mShares = new ArrayList<>();

    /**
     * Receives events only after register is called, which happens once the sheet is showing, so
     * earlier events are not recorded.
     */
    @Subscribe
    public void onShare(ShareEvent event) {
        mShares.add(event.code);
    }

    @Test
    public void shareOpensTheSheetAndHandsTheBookToThePlatform() {
        BookDetailActivity detail = openDetail("101");
        assertTrue(AppHost.waitFor(() -> shown(detail).contains("(400)"), WAIT));
        detail.findViewById(R.id.share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog && sheet.isShowing());
        EventBus.getDefault().register(this);
        // QQ is installed by startBackend; after the looper runs for 100 ms the sheet must be
        // dismissed and exactly one SUCCESS code must have arrived.
        sheet.findViewById(R.id.qq).performClick();
        AppHost.idle(100);
        assertFalse(sheet.isShowing());
        assertEquals(Collections.singletonList(ShareEvent.SUCCESS), mShares);
        // Before the book has loaded there is nothing to share: the sheet ignores its buttons.
        AppHost.stopBackend();
        BookDetailActivity unloaded = openDetail("102");
        unloaded.findViewById(R.id.share).performClick();
        Dialog empty = ShadowDialog.getLatestDialog();
        empty.findViewById(R.id.cancel_share).performClick();
        assertTrue(empty.isShowing());
    }
}
