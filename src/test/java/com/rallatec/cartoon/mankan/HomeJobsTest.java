/*
 * Exercises the main screen under Robolectric: bottom-bar tab switching, pressing back twice to
 * exit, the welfare coin dialog with and without login, and the new-year look. It also covers the
 * recommend page with its banner, offline cache and recent-read bar, the themed book lists, the
 * strip comic sub tab, the rankings and the category grid. Each test launches AppMainActivity
 * through AppHost, against a backend started in setUp and stopped in tearDown. Shared static
 * helpers find the visible tab fragment, force lists into a 1080x1920 layout and collect the
 * titles of shown rows. They also pop started intents from Robolectric's queue to check which
 * screen a tap opened and with which book id.
 */
package com.rallatec.cartoon.mankan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.module.book.activity.BookDetailActivity;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.home.activity.AppMainActivity;
import com.rallatec.cartoon.mankan.module.home.activity.SearchActivity;
import com.rallatec.cartoon.mankan.module.home.activity.SubHomeBookListActivity;
import com.rallatec.cartoon.mankan.module.personal.activity.NewYearH5Activity;
import com.rallatec.cartoon.mankan.module.home.dialog.WelfareDialog;
import com.rallatec.cartoon.mankan.module.home.fragment.HomeCategoryFragment;
import com.rallatec.cartoon.mankan.module.home.fragment.HomeFragment;
import com.rallatec.cartoon.mankan.module.home.fragment.PersonFragment;
import com.rallatec.cartoon.mankan.module.home.fragment.RecommendFragment;
import com.rallatec.cartoon.mankan.module.home.fragment.ShelfFragment;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, its tabs, the welfare dialog, the home sub tabs and the lists. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        // Paired with stopBackend in tearDown, so each test has a backend and none leaves one
        // running.
        AppHost.startBackend();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend();
    }

    @Test
    public void tabsSwitchAndSecondBackExits() {
        AppMainActivity first = AppHost.launch(AppMainActivity.class, null);
        // The first back press only shows a toast naming the app and leaves the screen open; the
        // second one finishes it.
        back(first);
        assertEquals("再按一次退出" + first.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());
        back(first);
        assertTrue(first.isFinishing());
        // A fresh main screen is launched because the first one is finishing.
        AppMainActivity main = AppHost.launch(AppMainActivity.class, null);
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        Class<?>[] screens = {HomeCategoryFragment.class, ShelfFragment.class, PersonFragment.class, HomeFragment.class};
        for (int i = 0; i < screens.length; i++) {
            // screens[i] is expected after tapping bar child (i+1)%4, that is children 1, 2, 3 and
            // then 0; for example i=3 taps child 0 and returns to HomeFragment.
            bar.getChildAt((i + 1) % 4).performClick();
            // The idle gives the tab switch time to settle before shownTab looks for the visible
            // fragment.
            AppHost.idle(100);
            assertTrue(screens[i].isInstance(shownTab(main)));
        }
    }

    @Test
    public void welfareClaimLoggedIn() {
        // Logged in before launch, so claiming in the welfare dialog shows the coin toast right
        // away and closes the dialog.
        AppHost.login("13800000001", "123456");
        AppHost.launch(AppMainActivity.class, null);
        Dialog dialog = welfare();
        assertTrue(AppHost.texts(dialog.getWindow().getDecorView()).contains("送100金币"));
        dialog.findViewById(R.id.get_coin).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("领取金币成功！"), 10000));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void welfareLoggedOutAsksLoginFirstThenClaims() {
        // The account is set up on the backend with two posts before launch, without logging the
        // app in.
        AppHost.post("yd/messagenote/sendmess", "tel=13800000002");
        AppHost.post("yd/user/mobile", "phone=13800000002&password=123456&login_type=PHONE");
        AppMainActivity main = AppHost.launch(AppMainActivity.class, null);
        // While logged out, claiming opens LoginActivity; once the form logs in, the claim
        // completes on its own, with no second tap on get_coin.
        welfare().findViewById(R.id.get_coin).performClick();
        Activity login = AppHost.next(main);
        assertTrue(login instanceof LoginActivity);
        ((TextView) login.findViewById(R.id.phone)).setText("13800000002");
        ((TextView) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("领取金币成功！"), 10000));
    }

    @Test
    public void newYearLookAfterRestart() {
        AppMainActivity first = AppHost.launch(AppMainActivity.class, null);
        // The first launch stores is_new_activities in the config preferences, and the test waits
        // for that flag.
        assertTrue(AppHost.waitFor(() -> StorageUtils.getPreference(first, "config", "is_new_activities", false), 10000));
        // Only the second launch finds the flag, so its home title uses the new-year background
        // and shows tv_new_year.
        AppMainActivity main = AppHost.launch(AppMainActivity.class, null);
        HomeFragment home = (HomeFragment) shownTab(main);
        assertEquals(R.mipmap.ic_nav_new_year, shadowOf(home.getView().findViewById(R.id.title_layout).getBackground()).getCreatedFromResId());
        View newYear = main.findViewById(R.id.tv_new_year);
        assertTrue(newYear.isShown());
        newYear.performClick();
        assertTrue(AppHost.next(main) instanceof NewYearH5Activity);
    }

    @Test
    public void recommendShowsBannerAndSectionsAndFollowsThem() {
        AppMainActivity main = AppHost.launch(AppMainActivity.class, null);
        RecyclerView list = recommendList(main);
        // Waits until the adapter holds at least 7 rows before the section text is read.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() > 6, 10000));
        laidOut(list);
        assertTrue(AppHost.texts(list).contains("主编推荐"));
        ViewPager banner = main.findViewById(R.id.banner_re);
        // The banner has three pages, and a tap on the first opens book 101.
        assertEquals(3, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        // started() pops the next intent, so each call must follow exactly one screen start.
        assertEquals("101", started(BookDetailActivity.class).getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
        View section = list.findViewHolderForAdapterPosition(1).itemView;
        // Grid items are found by book-id tag, so "102" picks that book's cell.
        section.findViewById(R.id.grid_containter).findViewWithTag("102").performClick();
        assertEquals("102", started(BookDetailActivity.class).getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
    }

    @Test
    public void recommendShowsCacheWhenOffline() {
        RecyclerView online = recommendList(AppHost.launch(AppMainActivity.class, null));
        // The online launch fills the list first; the idle gives it time after the rows load
        // before the backend is stopped.
        assertTrue(AppHost.waitFor(() -> online.getAdapter().getItemCount() > 6, 10000));
        AppHost.idle(500);
        AppHost.stopBackend();
        AppMainActivity main = AppHost.launch(AppMainActivity.class, null);
        RecyclerView list = recommendList(main);
        // With the backend stopped, seven rows and a visible banner can only come from what the
        // first launch kept.
        assertEquals(7, list.getAdapter().getItemCount());
        assertTrue(main.findViewById(R.id.banner_re).isShown());
    }

    @Test
    public void recentReadBarContinuesAndHides() {
        BookInfo book = new BookInfo();
        book.book_id = "103";
        book.book_title = "饭团侦探";
        // Recent-read state for book 103 at chapter 2 is saved before launch, so the bar appears
        // on the first screen.
        SettingManager.getInstance().saveRecentBookChapterInfo(book);
        SettingManager.getInstance().saveCartoonReadProgress("103", "2", 0);
        AppMainActivity main = AppHost.launch(AppMainActivity.class, null);
        recommendList(main);
        assertTrue(AppHost.texts(main.findViewById(R.id.recent_read_layout)).contains("继续阅读《饭团侦探》 第2话"));
        main.findViewById(R.id.recent_read_layout).performClick();
        Activity reader = AppHost.next(main);
        assertTrue(reader instanceof CartoonReaderActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(reader.getWindow().getDecorView()).contains("第2话"), 10000));
        // del_container dismisses the bar, and the relaunch checks that it stays hidden.
        main.findViewById(R.id.del_container).performClick();
        AppMainActivity again = AppHost.launch(AppMainActivity.class, null);
        recommendList(again);
        assertFalse(again.findViewById(R.id.recent_read_layout).isShown());
    }

    @Test
    public void themedListsOpenAndLeadToDetail() {
        AppMainActivity main = AppHost.launch(AppMainActivity.class, null);
        recommendList(main);
        main.findViewById(R.id.sell_well).performClick();
        Activity sellWell = AppHost.next(main);
        assertTrue(sellWell instanceof SubHomeBookListActivity);
        assertTrue(AppHost.texts(sellWell.getWindow().getDecorView()).contains("畅销漫画"));
        // rows waits for at least 2 rows, but titles reads every row laid out, three here.
        RecyclerView books = rows(sellWell.findViewById(R.id.recyler_view), 2);
        assertEquals(Arrays.asList("星海剑客", "机甲少年团", "真人街头篮球"), titles(books));
        books.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("101", started(BookDetailActivity.class).getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));

        // Back on the main screen, the recommend list is laid out again before its rows are used.
        RecyclerView list = laidOut(recommendList(main));
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() > 6, 10000));
        list.scrollToPosition(5);
        // scrollToPosition(5) followed by a layout binds row 5, whose more button opens the 连载精选
        // list.
        laidOut(list).findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.more).performClick();
        Activity more = AppHost.next(main);
        assertTrue(AppHost.texts(more.getWindow().getDecorView()).contains("连载精选"));
        RecyclerView serials = rows(more.findViewById(R.id.recyler_view), 2);
        assertEquals(Arrays.asList("星海剑客", "饭团侦探"), titles(serials));
        // The look button on a row opens the reader directly instead of the detail page.
        serials.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.look).performClick();
        assertEquals("103", started(CartoonReaderActivity.class).getStringExtra(CartoonReaderActivity.EXTRA_BOOK_ID));
    }

    @Test
    public void themedListOfflineShowsNetError() {
        AppMainActivity main = AppHost.launch(AppMainActivity.class, null);
        recommendList(main);
        // With no active network info, the girl list shows the empty-net error tip.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.girl).performClick();
        Activity girl = AppHost.next(main);
        AppHost.idle(200);
        assertTrue(AppHost.texts(girl.getWindow().getDecorView()).contains(main.getString(R.string.empty_net_error_tip)));
    }

    @Test
    public void stripComicTabListsStripComics() {
        AppMainActivity main = AppHost.launch(AppMainActivity.class, null);
        HomeFragment home = (HomeFragment) shownTab(main);
        // tap finds the 条漫 tab by its exact text.
        tap(home.getView().findViewById(R.id.tab_layout), "条漫");
        RecyclerView list = rows(currentList(home.getPager()), 1);
        assertEquals(Arrays.asList("饭团侦探"), titles(list));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("103", started(BookDetailActivity.class).getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
    }

    @Test
    public void rankingsByTypeAndPeriod() {
        AppMainActivity main = AppHost.launch(AppMainActivity.class, null);
        recommendList(main);
        // The ranking button switches the home pager to page 2.
        main.findViewById(R.id.ranking).performClick();
        AppHost.idle(100);
        HomeFragment home = (HomeFragment) shownTab(main);
        assertEquals(2, home.getPager().getCurrentItem());
        // instantiateItem hands back the fragment for page 2, so its view holds the ranking list
        // and its controls.
        View page = ((Fragment) home.getPager().getAdapter().instantiateItem(home.getPager(), 2)).getView();
        RecyclerView list = rows(page.findViewById(R.id.recyler_view), 5);
        assertEquals(Arrays.asList("饭团侦探", "星海剑客", "机甲少年团", "真人街头篮球"), titles(list));
        // ranking_two switches the ranking type, which puts 星海剑客 first.
        page.findViewById(R.id.ranking_two).performClick();
        assertTrue(AppHost.waitFor(() -> titles(list).get(0).equals("星海剑客"), 10000));
        page.findViewById(R.id.spinner).performClick();
        ListView periods = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Item position 2 of the period popup is chosen, after which 机甲少年团 comes first.
        periods.performItemClick(null, 2, 2);
        assertTrue(AppHost.waitFor(() -> titles(list).get(0).equals("机甲少年团"), 10000));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("102", started(BookDetailActivity.class).getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
    }

    @Test
    public void categoryGridFiltersByStatus() {
        AppMainActivity main = AppHost.launch(AppMainActivity.class, null);
        ((ViewGroup) main.findViewById(R.id.bottom_bar)).getChildAt(1).performClick();
        AppHost.idle(100);
        View category = shownTab(main).getView();
        ViewPager pager = category.findViewById(R.id.id_stickynavlayout_viewpager);
        assertTrue(AppHost.waitFor(() -> currentList(pager) != null, 10000));
        RecyclerView grid = rows(currentList(pager), 4);
        // Four books show before filtering; the 完结 sub tab then narrows them to two.
        assertEquals(4, titles(grid).size());
        tap(category.findViewById(R.id.sub_tab_layout), "完结");
        assertTrue(AppHost.waitFor(() -> titles(laidOut(currentList(pager))).equals(Arrays.asList("机甲少年团", "真人街头篮球")), 10000));
        currentList(pager).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("102", started(BookDetailActivity.class).getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));
        // The top view opens SearchActivity, and started checks that class.
        category.findViewById(R.id.id_stickynavlayout_topview).performClick();
        started(SearchActivity.class);
    }

    static Fragment shownTab(AppMainActivity main) {
        // Returns the first fragment in manager order that is added and not hidden, or null when
        // none is.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    static RecyclerView recommendList(AppMainActivity main) {
        HomeFragment home = (HomeFragment) shownTab(main);
        // Waits for both the pager's list and the banner, then searches the home fragment's child
        // fragments for RecommendFragment; returns null if none is found.
        assertTrue(AppHost.waitFor(() -> home.getPager().findViewById(R.id.recyler_view) != null
                && main.findViewById(R.id.banner_re) != null, 10000));
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f instanceof RecommendFragment) {
                return f.getView().findViewById(R.id.recyler_view);
            }
        }
        return null;
    }

    static Dialog welfare() {
        // Passes only once the newest dialog is a WelfareDialog and is showing.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WelfareDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return ShadowDialog.getLatestDialog();
    }

    /** A back press as the window hands it to the screen: key down, then key up. */
    static void back(Activity activity) {
        // Both events share the decor view's dispatcher state, so the key down starts tracking and
        // the key up counts as a completed back press; an untracked key up alone would not.
        KeyEvent.DispatcherState state = activity.getWindow().getDecorView().getKeyDispatcherState();
        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
        new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(activity, state, activity);
        AppHost.idle(50);
    }

    /** Waits until the list holds more than the given rows, then lays it out. */
    static RecyclerView rows(RecyclerView list, int count) {
        // A count above count-1 means at least count rows; for example rows(list, 2) needs 2.
        assertTrue(AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > count - 1, 10000));
        return laidOut(list);
    }

    /** The titles of the book rows shown, in order. */
    static List<String> titles(RecyclerView list) {
        laidOut(list);
        List<String> out = new ArrayList<>();
        // Only bound child views are read; a row without R.id.title falls back to R.id.name, and
        // hidden titles are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            title = title != null ? title : list.getChildAt(i).findViewById(R.id.name);
            if (title != null && title.isShown()) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    static RecyclerView currentList(ViewPager pager) {
        // finishUpdate completes the adapter's pending work from instantiateItem, so the page's
        // view exists before getView is called.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        pager.getAdapter().finishUpdate(pager);
        return page.getView().findViewById(R.id.recyler_view);
    }

    /** Taps the shown view with the given text. */
    static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches substrings regardless of case, hence the exact equals and the
        // isShown check; the cast assumes each match is a TextView.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && text.equals(((TextView) view).getText().toString())) {
                view.performClick();
                AppHost.idle(100);
                return;
            }
        }
        // Throws if no shown view has exactly this text.
        throw new AssertionError("no " + text);
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Uses a fixed 1080x1920 size so the list binds its rows without a real screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The intent of the last screen started, which must be of the given class. */
    static Intent started(Class<? extends Activity> screen) {
        // Pops the next intent from the application's started queue; the class check fails if a
        // different screen was started first.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
