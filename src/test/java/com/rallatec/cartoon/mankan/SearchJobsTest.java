/*
 * Drives the search screen under Robolectric, against the backend started before and stopped after
 * each test. One test goes from the home screen's search button through hot tags, a suggestion for
 * typed text, a search with one result, and a tag search, to the history list. The others check a
 * blank query, a query that matches nothing, and a search made before the suggestions come back.
 * Result lists are laid out, read and tapped with HomeJobsTest's helpers.
 */
package com.rallatec.cartoon.mankan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.home.activity.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Search with hot tags, suggestions, results and history. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    @Test
    public void searchSuggestsFindsAndRemembers() {
        AppMainActivity main = AppHost.launch(AppMainActivity.class, null);
        main.findViewById(R.id.search).performClick();
        SearchActivity search = (SearchActivity) AppHost.next(main);
        View tags = search.findViewById(R.id.tags);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(tags).contains("星海剑客"), 10000));

        EditText input = search.findViewById(R.id.edit_info);
        input.setText("星海");
        ListView suggestions = search.findViewById(R.id.vague_list);
        // The two typed characters bring exactly one suggestion, and the suggestion list must be
        // visible.
        assertTrue(AppHost.waitFor(() -> suggestions.getAdapter().getCount() == 1 && suggestions.isShown(), 10000));
        assertEquals("星海剑客", suggestions.getAdapter().getItem(0));

        // The search is fired through the editor action, the way the keyboard's search key sends
        // it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = search.findViewById(R.id.fragment_container);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(results).contains("大王，小的找到1本相关漫画呢"), 10000));
        RecyclerView list = HomeJobsTest.laidOut(results.findViewById(R.id.recyler_view));
        assertEquals(Arrays.asList("星海剑客"), HomeJobsTest.titles(list));
        // The one book sits at adapter position 1, not 0, and tapping it opens its detail screen
        // with book id 101.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("101", HomeJobsTest.started(BookDetailActivity.class).getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));

        search.findViewById(R.id.cancel).performClick();
        // The short idle lets the screen settle after cancel before the history is read.
        AppHost.idle(100);
        assertTrue(AppHost.texts(search.findViewById(R.id.history)).contains("星海"));
        HomeJobsTest.tap(tags, "机甲");
        assertTrue(AppHost.waitFor(() -> AppHost.texts(results).contains("大王，小的找到1本相关漫画呢")
                && HomeJobsTest.titles(list).equals(Arrays.asList("机甲少年团")), 10000));
        search.findViewById(R.id.cancel).performClick();
        AppHost.idle(100);
        // History is newest first: the tag search 机甲 comes before the typed 星海.
        assertEquals(Arrays.asList("机甲", "星海"), AppHost.texts(search.findViewById(R.id.history)).subList(0, 2));
    }

    @Test
    public void blankSearchIsRefusedAndMissTold() {
        SearchActivity search = AppHost.launch(SearchActivity.class, null);
        EditText input = search.findViewById(R.id.edit_info);
        // Input of spaces only is refused with a toast, and the tags and history panel stays on
        // screen.
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入作品名吧", ShadowToast.getTextOfLatestToast());
        assertTrue(search.findViewById(R.id.display_info_container).isShown());

        input.setText("不存在");
        // No suggestion for it: the empty reply hides the suggestion list.
        View suggestions = search.findViewById(R.id.vague_list);
        assertTrue(AppHost.waitFor(() -> suggestions.getVisibility() == View.GONE, 10000));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = search.findViewById(R.id.fragment_container);
        // The reply quotes the searched text back inside its no-result message.
        assertTrue(AppHost.waitFor(() -> AppHost.texts(results).contains("大王饶命啊，小的没有找到\"不存在\""), 10000));
    }

    @Test
    public void lateSuggestionsLeaveTheResults() {
        SearchActivity search = AppHost.launch(SearchActivity.class, null);
        EditText input = search.findViewById(R.id.edit_info);
        input.setText("星海");
        // Searched before the suggestions for the typed text are back.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = search.findViewById(R.id.fragment_container);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(results).contains("大王，小的找到1本相关漫画呢"), 10000));
        // The idle gives the late suggestion reply time to arrive; it must neither cover the
        // results nor show the suggestion list.
        AppHost.idle(1000);
        assertTrue(results.isShown());
        assertFalse(search.findViewById(R.id.vague_list).isShown());
    }
}
