/*
 * Drives the book detail, comment detail, more-comments and reader screens under Robolectric,
 * against a backend that setUp starts and tearDown stops around every test. Other readers'
 * comments and likes are seeded directly with AppHost.post. The signed-in user then acts through
 * the UI, and each test waits for a toast or for list text that shows the outcome. The helpers
 * header, row and commentRow force a measure and layout before fetching a view holder, because a
 * RecyclerView that has never been laid out returns no holders. send taps an entry point, fills
 * the newest dialog's input and taps its send button.
 */
package com.rallatec.cartoon.mankan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CommentDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.MoreCommentActivity;
import com.rallatec.cartoon.mankan.module.book.fragment.MoreCommentFragment;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting, replying to, liking and reading a book's comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

    @Before
    public void setUp() {
        // Runs before each test and is paired with stopBackend in tearDown, so no test runs
        // without a backend and none leaves one running.
        AppHost.startBackend();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    /** Another reader posts a comment on the backend; returns its id. */
    private static String commentBy(String phone, String text, String parentId) {
        // The seeding account logs in first, and its returned user id goes into the post body;
        // every caller here passes "0" as parentId.
        String userId = AppHost.login(phone, "123456");
        // The form body is built by plain concatenation, so callers must keep & and = out of text,
        // since either would split the field.
        String body = AppHost.post("yd/comment/add", "user_id=" + userId + "&book_id=101&parent_id=" + parentId
                + "&comment_content=" + text);
        // The new comment's id sits at result.data.id in the reply; if either object is absent,
        // fastjson's getJSONObject returns null and this line throws NullPointerException.
        return JSON.parseObject(body).getJSONObject("result").getJSONObject("data").getString("id");
    }

    private static BookDetailActivity openDetail() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class);
        intent.putExtra(BookDetailActivity.EXTRA_BOOK_ID, "101");
        BookDetailActivity detail = AppHost.launch(BookDetailActivity.class, intent);
        // The header counts as ready only when one of its texts starts with the 作品简介: label, not
        // merely when row 0 exists, so later reads see bound book text.
        assertTrue(AppHost.waitFor(() -> header(detail) != null
                && AppHost.texts(header(detail)).stream().anyMatch(t -> t.startsWith("作品简介:")), 10000));
        return detail;
    }

    /** The detail page's header: book facts and the comment preview. */
    private static View header(Activity detail) {
        // Returns null while the list is not inflated yet, which lets waitFor lambdas call header
        // repeatedly without throwing.
        RecyclerView list = detail.findViewById(R.id.id_stickynavlayout_innerscrollview);
        return list == null ? null : row(list, 0);
    }

    private static View row(RecyclerView list, int position) {
        // Measuring exactly at 1080x4000 and laying out gives the list real bounds, so it binds
        // rows; without this findViewHolderForAdapterPosition yields null. The tall height binds
        // several rows at once, for example both reply rows 0 and 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Null when the position is not bound, for instance past the adapter's count, so callers
        // can poll until the row appears.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The first comment row of the 热门 (0) or 全部 (1) page. */
    private static View commentRow(FragmentActivity more, int type) {
        for (Fragment f : more.getSupportFragmentManager().getFragments()) {
            // Pages are told apart by their "type" argument, not by pager position. A page whose
            // view is not created yet is skipped, so this returns null until that page has been
            // shown.
            if (f instanceof MoreCommentFragment && f.getArguments().getInt("type") == type && f.getView() != null) {
                return row(AppHost.first(f.getView(), RecyclerView.class), 0);
            }
        }
        return null;
    }

    private static String toast() {
        // Returns null while no toast has been shown in the test, which the blank-comment test
        // depends on.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the detail page's input box, types the text and taps send. */
    private static Dialog send(View tap, String text) {
        tap.performClick();
        // The tap must have opened a dialog for getLatestDialog to return it; the cast below
        // assumes R.id.input in that dialog is an EditText.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(text);
        dialog.findViewById(R.id.send).performClick();
        // The dialog is returned so the caller can check whether sending closed it.
        return dialog;
    }

    @Test
    public void commentFromDetailIsPostedAndShown() {
        // Signing in before opening the page lets the post succeed; the success toast, a closed
        // dialog and the text in the header preview list together confirm it.
        AppHost.login("13900000001", "123456");
        BookDetailActivity detail = openDetail();
        Dialog dialog = send(header(detail).findViewById(R.id.comment), "剑客好帅");
        assertTrue(AppHost.waitFor(() -> "ヾ(^∀^)ﾉ 评论发表成功啦".equals(toast()), 10000));
        assertFalse(dialog.isShowing());
        assertTrue(AppHost.waitFor(() -> AppHost.texts(header(detail).findViewById(R.id.list)).contains("剑客好帅"), 10000));
    }

    @Test
    public void blankCommentIsRefusedAndLoggedOutCommentAsksForLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonReaderActivity.class);
        intent.putExtra("book_id", "101");
        // No login happens in this test, so the reader screen acts for a logged-out user.
        CartoonReaderActivity reader = AppHost.launch(CartoonReaderActivity.class, intent);
        AppHost.idle(500);
        // Three spaces count as blank: no toast appears and the dialog stays open, so nothing was
        // sent.
        Dialog dialog = send(reader.findViewById(R.id.comment), "   ");
        AppHost.idle(500);
        assertNull(toast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.input)).setText("想评论");
        dialog.findViewById(R.id.send).performClick();
        // Non-blank text while logged out brings the failure toast and then a start of
        // LoginActivity.
        assertTrue(AppHost.waitFor(() -> "失败了~大王饶命啊，呜呜".equals(toast()), 10000));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity pops started intents in order, so the loop drains them until it
        // reaches the login screen; null means the queue emptied without one.
        while (login != null && !LoginActivity.class.getName().equals(login.getComponent().getClassName())) {
            login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(login != null);
    }

    @Test
    public void replyFromCommentDetailIsPostedAndListed() {
        // Another user's top-level comment gives the detail preview a row to tap.
        commentBy("13900000002", "第一话最燃", "0");
        AppHost.login("13900000001", "123456");
        BookDetailActivity detail = openDetail();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(header(detail).findViewById(R.id.list)).contains("第一话最燃"), 10000));
        ((ViewGroup) header(detail).findViewById(R.id.list)).getChildAt(0).performClick();
        Activity comment = AppHost.next(detail);
        assertTrue(comment instanceof CommentDetailActivity);
        // The comment page starts at zero replies, which the later check against one reply relies
        // on.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(comment.getWindow().getDecorView()).contains("共有0条回复"), 10000));
        ((EditText) comment.findViewById(R.id.input)).setText("同意");
        // Here the reply is typed into the page's own input rather than into a dialog, as on the
        // detail page.
        comment.findViewById(R.id.send).performClick();
        assertTrue(AppHost.waitFor(() -> "ヾ(^∀^)ﾉ 评论发表成功啦".equals(toast()), 10000));
        RecyclerView replies = comment.findViewById(R.id.recyler_view);
        // Row 0 of the replies list is the comment itself, whose count moves from 0 to 1, and row
        // 1 is the new reply.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(row(replies, 0)).contains("共有1条回复")
                && row(replies, 1) != null && AppHost.texts(row(replies, 1)).contains("同意"), 10000));
    }

    @Test
    public void headerCommentOnItsOwnPageIsLikedOnce() {
        commentBy("13900000002", "第一话最燃", "0");
        AppHost.login("13900000001", "123456");
        BookDetailActivity detail = openDetail();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(header(detail).findViewById(R.id.list)).contains("第一话最燃"), 10000));
        ((ViewGroup) header(detail).findViewById(R.id.list)).getChildAt(0).performClick();
        // As on a device, the screen gets its own copy of the comment: the intent is parcelled.
        Parcel parcel = Parcel.obtain();
        // The intent from the preview tap is popped from the detail page's queue, so it must be
        // read before any other screen starts.
        shadowOf(detail).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinding to position 0 makes createFromParcel read from the start of what was written.
        parcel.setDataPosition(0);
        Activity comment = AppHost.launch(CommentDetailActivity.class, Intent.CREATOR.createFromParcel(parcel));
        assertTrue(AppHost.waitFor(() -> AppHost.texts(comment.getWindow().getDecorView()).contains("共有0条回复"), 10000));
        // Row 0 of the comment page is the header comment, so its like control is the one tapped.
        TextView like = likeOf(row(comment.findViewById(R.id.recyler_view), 0));
        like.performClick();
        // Both the selected state and a count of "1" are needed to show that the like was counted.
        assertTrue(AppHost.waitFor(() -> like.isSelected() && "1".equals(like.getText().toString()), 10000));
        // A second tap on the liked header sends nothing: the count stays.
        like.performClick();
        // The 1500 idle gives any request from the second tap time to finish before the count is
        // checked.
        AppHost.idle(1500);
        assertEquals("1", like.getText().toString());
    }

    @Test
    public void likeFollowsOnEveryOpenListAndCountsOnce() {
        commentBy("13900000002", "画风很棒", "0");
        AppHost.login("13900000001", "123456");
        BookDetailActivity detail = openDetail();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(header(detail).findViewById(R.id.list)).contains("画风很棒"), 10000));
        // more_comment opens MoreCommentActivity, whose pager holds the 热门 (type 0) and 全部 (type
        // 1) pages.
        header(detail).findViewById(R.id.more_comment).performClick();
        MoreCommentActivity more = (MoreCommentActivity) AppHost.next(detail);
        // The user looks at both pages: a page loads when it is first shown.
        ((ViewPager) more.findViewById(R.id.pager)).setCurrentItem(MoreCommentActivity.ALL_COMMENTS);
        assertTrue(AppHost.waitFor(() -> commentRow(more, 0) != null && commentRow(more, 1) != null, 10000));
        // One tap on the hot page must show the like on the 全部 page and on the detail preview that
        // is still open underneath.
        commentRow(more, 0).findViewById(R.id.like).performClick();
        assertTrue(AppHost.waitFor(() -> "1".equals(likeOf(commentRow(more, 0)).getText().toString())
                && likeOf(commentRow(more, 0)).isSelected()
                && likeOf(commentRow(more, 1)).isSelected() && "1".equals(likeOf(commentRow(more, 1)).getText().toString()), 10000));
        View shownRow = ((ViewGroup) header(detail).findViewById(R.id.list)).getChildAt(0);
        assertTrue(likeOf(shownRow).isSelected());
        assertEquals("1", likeOf(shownRow).getText().toString());
        // An already-liked comment sends nothing: the count stays.
        commentRow(more, 0).findViewById(R.id.like).performClick();
        AppHost.idle(1500);
        assertEquals("1", likeOf(commentRow(more, 0)).getText().toString());
    }

    private static TextView likeOf(View row) {
        return (TextView) row.findViewById(R.id.like);
    }

    @Test
    public void allCommentsByHeatAndTimeAndPostFromThere() {
        String first = commentBy("13900000002", "老读者报到", "0");
        String likerId = AppHost.login("13900000003", "123456");
        // A third user adds 新人来了 without parent_id and likes the first comment, so one comment is
        // the liked one and the other is the newest.
        AppHost.post("yd/comment/add", "user_id=" + likerId + "&book_id=101&comment_content=新人来了");
        AppHost.post("yd/comment/like", "user_id=" + likerId + "&book_id=101&id=" + first);
        // The main account signs in only after seeding, so the UI post below comes from it.
        AppHost.login("13900000001", "123456");
        BookDetailActivity detail = openDetail();
        assertTrue(AppHost.waitFor(() -> header(detail).findViewById(R.id.more_comment).isShown(), 10000));
        header(detail).findViewById(R.id.more_comment).performClick();
        MoreCommentActivity more = (MoreCommentActivity) AppHost.next(detail);
        ViewPager pages = more.findViewById(R.id.pager);
        assertTrue(AppHost.waitFor(() -> commentRow(more, 0) != null, 10000));
        // Row 0 of the hot page is the liked comment.
        assertTrue(AppHost.texts(commentRow(more, 0)).contains("老读者报到"));
        pages.setCurrentItem(MoreCommentActivity.ALL_COMMENTS);
        assertTrue(AppHost.waitFor(() -> commentRow(more, 1) != null, 10000));
        // Row 0 of the 全部 page is the comment added last.
        assertTrue(AppHost.texts(commentRow(more, 1)).contains("新人来了"));
        // The post is sent from the hot page.
        pages.setCurrentItem(MoreCommentActivity.SELECT_COMMENTS);
        ((EditText) more.findViewById(R.id.input)).setText("追更中");
        more.findViewById(R.id.send).performClick();
        assertTrue(AppHost.waitFor(() -> "报告大王,您的圣旨颁布成功啦~".equals(toast()), 10000));
        // A successful post leaves the pager on ALL_COMMENTS and clears the input.
        assertEquals(MoreCommentActivity.ALL_COMMENTS, pages.getCurrentItem());
        assertEquals("", ((EditText) more.findViewById(R.id.input)).getText().toString());
        // One comment's replies: a tap on the hot comment opens its page.
        commentRow(more, 0).performClick();
        Activity comment = AppHost.next(more);
        assertTrue(comment instanceof CommentDetailActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(comment.getWindow().getDecorView()).contains("老读者报到"), 10000));
    }
}
