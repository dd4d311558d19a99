/*
 * Shows one book's detail page, where the id from the launching intent selects the book and a
 * disk-cached BookInfo fills the header straight away. Two tabbed fragments, details and chapter
 * list, can pass fresher data back through setBookInfo. The collect and reward counts on screen
 * change in response to shelf and consume events from EventBus, and a collect tap toggles the
 * shelf and waits under a loading dialog until a shelf event arrives. Collapsing the app bar fades
 * the toolbar text in, hides the header labels and turns pull-to-refresh off, and a refresh asks
 * the fragment on the current tab to reload.
 */
package com.rallatec.cartoon.mankan.module.book.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.CustomFragmentAdapter;
import com.rallatec.cartoon.mankan.base.baseui.SwipeBackActivity;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageConfig;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.SwipeRefreshHelper;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.util.status.Eyes;
import com.rallatec.cartoon.mankan.common.view.EmptyLayout;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.common.view.tablayout.OnTabSelectListener;
import com.rallatec.cartoon.mankan.common.view.tablayout.SlidingTabLayout;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.event.ShelfEvent;
import com.rallatec.cartoon.mankan.module.book.fragment.BookDetailFragment;
import com.rallatec.cartoon.mankan.module.book.fragment.ChapterListFragment;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;
import com.rallatec.cartoon.mankan.module.login.activity.LoginActivity;
import com.rallatec.cartoon.mankan.module.pay.activity.RewardDialog;
import com.rallatec.cartoon.mankan.module.pay.event.ConsumeEvent;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;
import com.rallatec.cartoon.mankan.module.share.bean.ShareBean;
import com.rallatec.cartoon.mankan.module.share.ui.ShareDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also serves as the swipe layout's refresh listener and the app bar's offset listener; onCreate
 * wires up both.
 */
public class BookDetailActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener {
    /**
     * Intent extra key that actionStart writes and parseIntent reads; the two must agree.
     */
    public static final String EXTRA_BOOK_ID = "book_id";
    @InjectView(R.id.big_cover)
    ImageView mBigCover;
    @InjectView(R.id.cover_page)
    View mCoverPage;
    @InjectView(R.id.small_cover)
    ImageView mSmallCover;
    @InjectView(R.id.title)
    TextView mTitle;
    @InjectView(R.id.read_num)
    TextView mReadNum;
    @InjectView(R.id.label_container)
    LinearLayout mLabelContainer;

    Handler mHandler = new Handler();
    @InjectView(R.id.id_stickynavlayout_topview)
    FrameLayout mIdStickynavlayoutTopview;
    @InjectView(R.id.indicator)
    SlidingTabLayout mIdStickynavlayoutIndicator;
    @InjectView(R.id.id_stickynavlayout_viewpager)
    ViewPager mIdStickynavlayoutViewpager;
    @InjectView(R.id.text)
    TextView mText;
    @InjectView(R.id.sub)
    FrameLayout mSub;
    @InjectView(R.id.collect_num)
    TextView mCollectNum;
    @InjectView(R.id.reward_num)
    TextView mRewardNum;

    /**
     * Set once by parseIntent. It is the key for the disk cache and the shelf record, and it is
     * how incoming events are matched to this page.
     */
    String mBookId;
    @InjectView(R.id.start_read)
    TextView mStartRead;
    @InjectView(R.id.start_read_root)
    RelativeLayout mStartReadRoot;
    @InjectView(R.id.empty_layout)
    EmptyLayout mEmptyLayout;
    @InjectView(R.id.start_read_divider)
    View mStartReadDivider;
    @InjectView(R.id.swipeLayout)
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Holds only the latest dialog; see showLoadingDialog.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Index 0 is the details fragment and index 1 the chapter list. This matches the tab titles
     * and the current-tab lookup in onRefresh.
     */
    List<Fragment> mFragments = new ArrayList<>();
    @InjectView(R.id.collect)
    TextView mCollect;

    @InjectView(R.id.app_bar)
    AppBarLayout mAppBarLayout;

    /**
     * Becomes true once the cover images are loaded, after which initByBookInfo no longer reloads
     * them.
     */
    boolean isFirst;
    /**
     * Latest book data, from the cache or from setBookInfo. The counters in the click and event
     * handlers are read from it.
     */
    private BookInfo mBookInfo;
    /**
     * Taken from mBookInfo in initByBookInfo and passed to the share dialog.
     */
    ShareBean mShareBean;




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initStatusbar();
        setContentView(R.layout.activity_book_detail_layout);
        // Must follow setContentView, since injection looks up the ids in the layout just set.
        ButterKnife.inject(this);
        // Runs before initData, which reads mBookId as the cache key.
        parseIntent();
        SwipeRefreshHelper.init(mSwipeLayout, this);
        mSwipeLayout.setNestedScrollingEnabled(true);
        mSwipeLayout.setEnabled(true);

        // The order here fixes the index that initByBookInfo uses for the chapter list (1) and the
        // index lookup in onRefresh.
        mFragments.add(new BookDetailFragment());
        mFragments.add(new ChapterListFragment());
        CustomFragmentAdapter adapter = new CustomFragmentAdapter(getSupportFragmentManager(), mFragments);
        mIdStickynavlayoutViewpager.setAdapter(adapter);
        mIdStickynavlayoutIndicator.setViewPager(mIdStickynavlayoutViewpager, new String[]{"详情","目录"});
        // The pager opens on tab 0, where the start-read bar is hidden; the tab listener shows it
        // when the other tab is selected.
        mStartReadRoot.setVisibility(View.GONE);
        mAppBarLayout.addOnOffsetChangedListener(this);
        mIdStickynavlayoutIndicator.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if(position==0) {
                    mStartReadRoot.setVisibility(View.GONE);
                } else {
                    // On the chapter tab, the bar, its divider and its white background are set
                    // again each time the tab is selected.
                    mStartReadRoot.setVisibility(View.VISIBLE);
                    mStartReadDivider.setVisibility(View.VISIBLE);
                    mStartReadRoot.setBackgroundColor(Color.WHITE);
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // initData fills the views from the cache before the EventBus registration, so this page
        // only receives events after that first fill.
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call at the end of onCreate.
        EventBus.getDefault().unregister(this);
        GlideImageLoader.clearMemory(this);
    }

    private void initData() {
        // When the cache yields null, initByBookInfo changes nothing, so the views keep their
        // layout state until setBookInfo brings data.
        mBookInfo = DiskLruCacheUtils.get(mBookId, BookInfo.class);
        initByBookInfo(mBookInfo);

    }

    /**
     * Fills the header, labels, counts and collect button from bookInfo and ignores a null
     * argument. Both initData and setBookInfo call it, so it can run more than once.
     */
    private void initByBookInfo(BookInfo bookInfo) {
        if(bookInfo!=null) {
            mEmptyLayout.hide();
            mTitle.setText(bookInfo.book_title);
            mText.setText(bookInfo.book_title);
            mReadNum.setText(BookUtils.formatNum(bookInfo.total_click_num));
            mLabelContainer.setVisibility(Utils.isEmptyList(bookInfo.tag) ? View.GONE : View.VISIBLE);
            //做一次隐藏，优化列表
            for(int i=0;i<mLabelContainer.getChildCount();i++){
                mLabelContainer.getChildAt(i).setVisibility(View.GONE);
            }
            if(!Utils.isEmptyList(bookInfo.tag)) {
                // Tags beyond the layout's label children are not shown, and each child must be a
                // SuperTextView. A child past getChildCount() is null.
                for (int i = 0; i < Math.min(bookInfo.tag.size(), mLabelContainer.getChildCount()); i++) {
                    mLabelContainer.getChildAt(i).setVisibility(View.VISIBLE);
                    SuperTextView tv = (SuperTextView) mLabelContainer.getChildAt(i);
                    tv.setText(bookInfo.tag.get(i));
                }
            }
            // Counts arrive as strings, are formatted by BookUtils and are wrapped in parentheses.
            mCollectNum.setText("("+BookUtils.formatNum(bookInfo.total_collect_num)+")");
            mRewardNum.setText("("+BookUtils.formatNum(bookInfo.total_reward_num)+")");

            GlideImageConfig emptyConfig = GlideImageLoader.getEmptyConfig();
            // Cover images load only on the first non-null info; later calls keep the images
            // already shown.
            if(!isFirst){

                // Reads mBookInfo rather than the argument, since both callers first set mBookInfo
                // to the same object. With no poster image, the logo appears sharp in the small
                // cover and blurred in the big one. With a poster image, only the big cover shows
                // it and the small cover is hidden.
                if(TextUtils.isEmpty(mBookInfo.logo_hb)) {
                    GlideImageConfig gaussianBlurConfig = GlideImageLoader.getGaussianBlurConfig(14, 2);
                    mSmallCover.setVisibility(View.VISIBLE);
                    GlideImageLoader.load(bookInfo.logo, mSmallCover, emptyConfig);
                    GlideImageLoader.load(bookInfo.logo, mBigCover, gaussianBlurConfig);
                } else {
                    mSmallCover.setVisibility(View.GONE);
                    GlideImageLoader.load(bookInfo.logo_hb, mBigCover, emptyConfig);
                }
                isFirst = true;
            }
            // Index 1 is filled in onCreate, so the check that matters is isAdded: the chapter
            // list only gets the info once it is attached.
            if(mFragments.get(1)!=null && mFragments.get(1).isAdded()) {
               ( (ChapterListFragment)mFragments.get(1)).setBookInfo(bookInfo);
            }
            mShareBean = mBookInfo.fenxiang;

            // The collect state comes from SettingManager by book id, not from bookInfo, so the
            // button follows the local shelf record.
            if(SettingManager.getInstance().isCollected(mBookId)) {
                mCollect.setTextColor(Color.parseColor("#aaaaaa"));
                mCollect.setText("已收藏");
                mCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_already, 0, 0, 0);
            } else {
                mCollect.setTextColor(Color.parseColor("#666666"));
                mCollect.setText("收藏");
                mCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_detail_collect, 0, 0, 0);
            }
        }
    }


    private void parseIntent() {
        mBookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
    }

    public static void actionStart(Context context, String book_id) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, book_id);
        context.startActivity(intent);
    }



    /**
     * A null argument is ignored. Otherwise the info becomes the page's current data, is posted on
     * EventBus for any BookInfo subscriber, and then fills the views.
     */
    public void setBookInfo(BookInfo bookInfo) {
        if(bookInfo!=null) {
            mBookInfo = bookInfo;
            EventBus.getDefault().post(bookInfo);
            initByBookInfo(bookInfo);
        }
    }

    /**
     * Also reached through the listeners that BookDetailActivity$$ViewInjector sets, which call
     * this method for each bound id.
     */
    @OnClick({R.id.back, R.id.share, R.id.collect_num, R.id.reward_num, R.id.start_read_container,R.id.start_read_root,R.id.reward,R.id.collect})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.share:
                ShareDialog.show(this, mShareBean);
                break;
            case R.id.collect: case R.id.collect_num:
                // Without a login, the tap only opens the login screen; no dialog is shown and the
                // shelf is unchanged.
                if(!UserUtils.isLogin()) {
                    LoginActivity.actionStart(this);
                    return;
                }
                // The dialog stays open until handleEvent receives a shelf event.
                showLoadingDialog("正在加载中");
                // Toggles by the current shelf record: a collected book is removed and any other
                // book is added. The views change only when the matching ShelfEvent comes back.
                if(SettingManager.getInstance().isCollected(mBookId)) {
                    BookUtils.delFromShelf(mBookId);
                } else {
                    BookUtils.addToShelf(mBookId);
                }
                break;
            case R.id.reward: case R.id.reward_num:
                // Falls back to 0 when there is no info or no count, for example before any data
                // has loaded.
                int reward_num=0;
                if(mBookInfo!=null && !TextUtils.isEmpty(mBookInfo.total_reward_num)){
                    reward_num = Integer.parseInt(mBookInfo.total_reward_num);
                }
                RewardDialog.show(this, mBookId,reward_num);
                break;
            case R.id.start_read_container:
                CartoonReaderActivity.actionStart(this, mBookId);
                break;
        }
    }

    /**
     * Any shelf event closes the loading dialog, even one for another book or with another code.
     * Only codes 3 and 9 change views, and only when they concern mBookId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(ShelfEvent event) {
        dismissLoadingDialog();
        switch (event.code) {
            // removed from shelf
            case 3:
                // For code 3, obj is a list of removed ids; the first match updates the views and
                // returns.
                List<String> book_ids = (List<String>) event.obj;
                for (String book_id : book_ids) {
                    if(mBookId.equals(book_id)){
                        int collect_num = 0;
                        if(mBookInfo!=null && !TextUtils.isEmpty(mBookInfo.total_collect_num)) {
                            collect_num = Integer.parseInt(mBookInfo.total_collect_num);
                        }
                        // The count is derived from mBookInfo and not written back here: it is the
                        // object BookDetailFragment hands to setBookInfo, and the fragment's handler,
                        // registered after this one, writes the new count into it.
                        collect_num--;
                        mCollectNum.setText("("+BookUtils.formatNum(collect_num+"")+")");
                        mCollect.setTextColor(Color.parseColor("#666666"));
                        mCollect.setText("收藏");
                        mCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_detail_collect, 0, 0, 0);
                        return;
                    }
                }

                return;
            // added to shelf
            case 9:
                // For code 9, obj is the added BookInfo; events for other books are ignored.
                if (!mBookId.equals(((BookInfo) event.obj).book_id)) {
                    return;
                }
                int collect_num = 0;
                if(mBookInfo!=null && !TextUtils.isEmpty(mBookInfo.total_collect_num)) {
                    collect_num = Integer.parseInt(mBookInfo.total_collect_num);
                }
                // Same derivation as for code 3 but counting up by one, so a stored "12" shows
                // formatNum("13").
                collect_num++;
                mCollectNum.setText("("+BookUtils.formatNum(collect_num+"")+")");
                mCollect.setTextColor(Color.parseColor("#aaaaaa"));
                mCollect.setText("已收藏");
                mCollect.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_already, 0, 0, 0);
                return;

        }
    }

    /**
     * Adds the reward amount from the event to the known total and writes the sum back into
     * mBookInfo, so a second reward builds on the first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleConsumeEvent(ConsumeEvent event){
        switch (event.code){
            // reward succeeded
            case ConsumeEvent.TYPE_CONSUME_REWARD_SUCCESS:
                BookInfo bookInfo = (BookInfo) event.obj;
                if(bookInfo!=null && !TextUtils.isEmpty(bookInfo.total_reward_num) && bookInfo.book_id.equals(mBookId)) {
                    // For example, an event amount of "5" and a stored total of "10" show (15),
                    // and mBookInfo then holds "15". With no stored total, only the event amount
                    // is shown.
                    int l = Integer.parseInt(bookInfo.total_reward_num);
                    if(mBookInfo!=null && !TextUtils.isEmpty(mBookInfo.total_reward_num))
                    l+=Integer.parseInt(mBookInfo.total_reward_num);
                    mRewardNum.setText("("+l+")");
                    if(mBookInfo!=null)
                    mBookInfo.total_reward_num=l+"";
                }
                break;

        }
    }

    @Override
    public void onRefresh() {
        // The indicator's current tab also serves as the index into mFragments, which relies on
        // the order set in onCreate. A fragment that is not attached is not asked to refresh.
        Fragment fragment = mFragments.get(mIdStickynavlayoutIndicator.getCurrentTab());
        if(fragment!=null && fragment.isAdded()){
            if(fragment instanceof BookDetailFragment){
                ((BookDetailFragment) fragment).refresh();
            } else if(fragment instanceof ChapterListFragment){
                ((ChapterListFragment) fragment).refresh();
            }
        }
    }

    /**
     * Public, so code outside this class can end the pull-to-refresh that onRefresh started.
     */
    public void refreshCompleted(){
        SwipeRefreshHelper.swipeRefreshCompleted(mSwipeLayout, null);
    }

    public void showLoadingDialog(CharSequence msg) {
        // Each call replaces the reference, so a dialog still showing from an earlier call is
        // dismissed first.
        dismissLoadingDialog();
        mLoadingDialog = new LoadingDialog(this, msg);
        mLoadingDialog.show();
    }

    /**
     * Keeps the reference after dismissing, so repeated calls dismiss the same dialog again.
     */
    public void dismissLoadingDialog() {
        if(mLoadingDialog!=null) {
            mLoadingDialog.dismiss();
        }
    }
    /**
     * Called in onCreate before setContentView. On API 21 and up it clears the translucent flag,
     * lays content out behind the status bar and lets the window draw the bar background. Colour 0
     * then makes the bar fully transparent so the cover shows through.
     */
    protected void initStatusbar() {
        Eyes.translucentStatusBar(this, false);
        Eyes.MIUISetStatusBarLightMode(this, true);
        Eyes.FlymeSetStatusBarLightMode(this, true);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            try {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } catch (Exception e) {
            }

            window.setStatusBarColor(0);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Fraction of the app bar scrolled away: 0 when fully expanded, 1 when fully collapsed.
        // For example, offset -150 with a range of 300 gives 0.5, so the toolbar text alpha is 127
        // and the header labels stay. Offset -270 gives 0.9 and alpha 229; the labels give way to
        // the toolbar text and the small cover is hidden.
        float progress = Math.abs(verticalOffset) / (float) mAppBarLayout.getTotalScrollRange();
        mText.setTextColor(Color.argb((int) (255*progress),255,255,255));
        // Pull-to-refresh is on only while the app bar is fully expanded, so at any other offset a
        // downward drag scrolls the bar back instead of starting a refresh. The listener is
        // removed and restored along with it.
        if(progress==0){
               mSwipeLayout.setEnabled(true);
               mSwipeLayout.setOnRefreshListener(this);
          } else {
                mSwipeLayout.setEnabled(false);
                mSwipeLayout.setOnRefreshListener(null);
        }
        // Above 0.55, the toolbar text replaces the title, read count and labels.
        if(progress>0.55f) {
            DisplayUtils.visible(mText);
            DisplayUtils.invisible(mTitle, mReadNum, mLabelContainer);
        } else {
            DisplayUtils.invisible(mText);
            DisplayUtils.visible(mTitle, mReadNum, mLabelContainer);
        }

        // Applies only when there is no poster image, because with one initByBookInfo hid the
        // small cover and it must stay hidden. Above 0.86 the small cover is hidden.
        if(mBookInfo!=null && TextUtils.isEmpty(mBookInfo.logo_hb)) {
            if (progress > 0.86f) {
                mSmallCover.setVisibility(View.GONE);
            } else {
                mSmallCover.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session and page timing are paired across onResume and onPause and keyed by
        // the class's simple name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
