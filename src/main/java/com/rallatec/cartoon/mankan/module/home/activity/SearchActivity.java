/*
 * Drives a search screen made of a text box, hot-search tags, a persisted history list, a live
 * suggestion list and a results fragment, swapping which of these panels is visible as the user
 * types or picks an entry. Typing goes through handleInput to the presenter's suggestion request,
 * and answers come back through the SearchView methods showContent, showVagueContent and
 * showError. Submitting, or tapping a tag, a history row or a suggestion, shows the results panel,
 * passes the term to the registered CallBack and moves the term to the front of the history kept
 * in disk cache under HISTORY_KEY. The mSearch flag lets code set the box's text without that
 * change starting a new suggestion request.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.CommonAdapter;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.ViewHolder;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DiskLruCacheUtils;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.CustomListView;
import com.rallatec.cartoon.mankan.common.view.taglayout.TagLayout;
import com.rallatec.cartoon.mankan.common.view.taglayout.TagView;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.bean.HotSearchBean;
import com.rallatec.cartoon.mankan.module.book.presenter.BookListPresenter;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.home.fragment.SearchResultFragment;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchView{
    /**
     * Receives search terms for the results fragment. It stays null until setCallBack is called,
     * and while it is null, tag, history and suggestion taps do nothing.
     */
    CallBack mCallBack;
    @InjectView(R.id.edit_info)
    EditText          mEditInfo;//输入框
    @InjectView(R.id.place_holder)
    View              mPlaceHolder;//撑起状态栏的占位
    @InjectView(R.id.tags)
    TagLayout         mTags;//热门搜索
    @InjectView(R.id.history)
    CustomListView    mHistory;//搜索历史
    @InjectView(R.id.display_info_container)
    LinearLayout      mDisplayInfoContainer;//历史和热门搜索的容器
    @InjectView(R.id.history_layout)
    LinearLayout      mHistoryLayout;
    @InjectView(R.id.vague_list)
    ListView          mVagueList;
    @InjectView(R.id.del)
    ImageView         mDel;
    @InjectView(R.id.hot_container)
    FrameLayout       mHotContainer;
    @InjectView(R.id.fragment_container)
    FrameLayout       mFragmentContainer;
    BookListPresenter mPresenter = new BookListPresenter();
    /**
     * Newest-first list of past terms, loaded from disk cache in init; it may be null until the
     * first search creates it.
     */
    List<String>      mHistoryList;

    SearchHistoryAdapter mAdapter;
    List<String>         mMyVagueList;
    VagueAdapter         mVagueAdapter;

    /**
     * Cache key for history, built in init as the user id followed by a fixed suffix, so each user
     * reads and writes their own list.
     */
    public static String HISTORY_KEY;

    /**
     * Set just before a programmatic setText so that afterTextChanged consumes it and skips
     * handleInput once. Otherwise picking a term would fire a suggestion request and reopen the
     * suggestion list over the results.
     */
    boolean mSearch;

    /**
     * Reports fragment_container as the content container id.
     */
    @Override
    public int getContentId() {
        return R.id.fragment_container;
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * change refreshes the hot tags. del clears the box, which through the text watcher returns to
     * the history and tag panel. cancel first hides the keyboard, then either leaves the results
     * panel by clearing the box or, when results are not showing, closes the screen.
     */
    @OnClick({R.id.change, R.id.del,R.id.cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.change:
                doHotRequest();
                break;
            case R.id.del:
                mEditInfo.setText("");
                break;
            case R.id.cancel:
                Utils.hideSoftKeyboard(this);
                if (mFragmentContainer.getVisibility() == View.VISIBLE) {
                    mEditInfo.setText("");
                } else {
                    finish();
                }
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goneTitlebar();
        // The layout must be set before inject, and inject must run before init, because init
        // reads the injected views.
        setContentView(R.layout.activity_search_layout);
        ButterKnife.inject(this);
        showFragment(SearchResultFragment.newInstance(), "search");
        init();
    }

    private void init() {
        // HISTORY_KEY must be set before the cache read further down uses it.
        HISTORY_KEY = UserUtils.getUserId() + "search_history";
        // Sizes the placeholder to the status bar height so the content starts below the status
        // bar.
        LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) mPlaceHolder.getLayoutParams();
        linearLayout.height = DisplayUtils.getStatusBarHeight(this);
        mPlaceHolder.setLayoutParams(linearLayout);

        mPresenter.setSearchView(this);

        mTags.setTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int itemId, String tag, int tagMode) {

                if (null != mCallBack) {
                    Utils.hideSoftKeyboard(SearchActivity.this);
                    DisplayUtils.gone(mDisplayInfoContainer, mVagueList);
                    DisplayUtils.visible(mFragmentContainer, mDel);
                    mSearch = true;
                    mEditInfo.setText(tag);
                    mEditInfo.setSelection(tag.length());
                    mCallBack.onTagClick(tag);
                    //处理搜索历史
                    handleSearchHistory(tag);
                }
            }
        });

        mEditInfo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action submits; returning false leaves other actions
                // to default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });

        // TypeToken carries the generic element type, so the cache can rebuild an
        // ArrayList<String> rather than an untyped list.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        mHistoryList = DiskLruCacheUtils.get(HISTORY_KEY, type);

        // With no saved history the history block starts hidden.
        if (Utils.isEmptyList(mHistoryList)) {
            DisplayUtils.gone(mHistoryLayout);
        }

        mAdapter = new SearchHistoryAdapter(this, R.layout.item_search_history_layout, mHistoryList);
        mHistory.setAdapter(mAdapter);
        mHistory.setDivider(null);
        mHistory.setDividerHeight(0);

        // Suggestions reuse the history row layout; VagueAdapter hides that layout's delete icon.
        mMyVagueList = new ArrayList<>();
        mVagueAdapter = new VagueAdapter(this, R.layout.item_search_history_layout, mMyVagueList);
        mVagueList.setDivider(null);
        mVagueList.setDividerHeight(0);
        mVagueList.setAdapter(mVagueAdapter);

        mHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                if (null != mCallBack) {
                    Utils.hideSoftKeyboard(SearchActivity.this);
                    mSearch = true;
                    // The row's text is set while mSearch is true, so the watcher skips a
                    // suggestion request; setSelection puts the cursor at the end.
                    mEditInfo.setText(mHistoryList.get(i));
                    mEditInfo.setSelection(mHistoryList.get(i).length());
                    DisplayUtils.gone(mDisplayInfoContainer, mVagueList);
                    DisplayUtils.visible(mFragmentContainer, mDel);
                    mCallBack.onHistoryClick(mHistoryList.get(i));
                    String tag = mHistoryList.get(i);
                    handleSearchHistory(tag);
                }
            }
        });

        mVagueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                if (null != mCallBack) {
                    Utils.hideSoftKeyboard(SearchActivity.this);
                    mSearch = true;
                    mEditInfo.setText(mMyVagueList.get(i));
                    mEditInfo.setSelection(mMyVagueList.get(i).length());
                    DisplayUtils.gone(mDisplayInfoContainer, mVagueList);
                    DisplayUtils.visible(mFragmentContainer, mDel);
                    mCallBack.onVagueListClick(mMyVagueList.get(i));
                    //处理搜索历史
                    String tag = mMyVagueList.get(i);
                    handleSearchHistory(tag);
                }
            }
        });

        mEditInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: after a tap sets mSearch, the resulting text change resets it to false
                // and returns; the next keystroke calls handleInput normally.
                if (mSearch) {
                    mSearch = false;
                } else {
                    handleInput();
                }
            }
        });

        // Hot tags are requested once on open, and the keyboard opens after a 700 ms delay.
        doHotRequest();

        Utils.showSoftKeyboard(mEditInfo, 700L);

    }

    /**
     * Moves tag to the front without duplicating it. The scan from the end removes the first match
     * it meets, then tag is inserted at index 0, the adapter is refreshed and the list is written
     * back to disk. Example: ["a","b","c"] with "b" gives ["b","a","c"], and with "d" gives
     * ["d","a","b","c"].
     */
    private void handleSearchHistory(String tag) {
        if (mHistoryList == null) {
            mHistoryList = new ArrayList<>();
        }
        for (int i = mHistoryList.size() - 1; i >= 0; i--) {
            if (tag.equals(mHistoryList.get(i))) {
                mHistoryList.remove(i);
                break;
            }
        }
        mHistoryList.add(0, tag);
        mAdapter.setData(mHistoryList);
        //持久化到本地
        DiskLruCacheUtils.put(HISTORY_KEY, mHistoryList);
    }

    /**
     * Blank or whitespace-only input shows a toast and does nothing else. Otherwise the untrimmed
     * text is sent to the callback and stored in history. The box's text is not changed here, so
     * the watcher does not fire.
     */
    private void doSearch() {
        String keys = mEditInfo.getText().toString();
        if (TextUtils.isEmpty(keys.trim())) {
            ToastUtil.showMessage(this, "请输入作品名吧");
        } else {
            DisplayUtils.gone(mDisplayInfoContainer, mVagueList);
            DisplayUtils.visible(mFragmentContainer, mDel);
            Utils.hideSoftKeyboard(this);
            if (null != mCallBack)
                mCallBack.doSearch(keys);
            if (mHistoryList == null) {
                mHistoryList = new ArrayList<>();
            }
            handleSearchHistory(keys);
        }

    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * doSearch, onTagClick, onHistoryClick and onVagueListClick each carry the chosen term;
     * clearInput signals that the box was emptied.
     */
    public interface CallBack {
        void doSearch(String key);

        void clearInput();

        void onTagClick(String tag);

        void onHistoryClick(String tag);

        void onVagueListClick(String tag);
    }

    @Override
    public void showContent(List<HotSearchBean> data) {

        if (Utils.isEmptyList(data)) {
            DisplayUtils.gone(mTags);
        } else {
            DisplayUtils.visible(mTags, mHotContainer);
            List<String> tags = new ArrayList<>();
            for (HotSearchBean tagBean : data) {
                tags.add(tagBean.name);
            }
            mTags.setTags(tags);
        }
    }

    @Override
    public void showVagueContent(List<BookInfo> data) {

        // A response that arrives after a search or a click, while results are shown and no
        // typing has followed, is ignored.
        if (mFragmentContainer.getVisibility() == View.VISIBLE && mVagueList.getVisibility() != View.VISIBLE) {
            return;
        }
        // Responses that pass the check rebuild the suggestion titles, skipping null entries and
        // blank titles; the trimmed current text becomes the highlight key.
        mMyVagueList.clear();

        if (!Utils.isEmptyList(data)) {
            for (BookInfo bookInfo : data) {
                if (null != bookInfo && !TextUtils.isEmpty(bookInfo.book_title)) {
                    mMyVagueList.add(bookInfo.book_title);
                }
            }
            String key = mEditInfo.getText().toString().trim();
            mVagueAdapter.setKey(key);
            mVagueAdapter.setData(mMyVagueList);
        }

        // With no titles, the history and tag panel is shown; with any title, the suggestion list
        // is shown. Example: three books, one null and one with an empty title, leave one title,
        // so the list shows. An emptied box overrides both and returns to history and tags,
        // because an answer can arrive after the text was cleared.
        if (Utils.isEmptyList(mMyVagueList)) {
            DisplayUtils.visible(mDisplayInfoContainer);
            DisplayUtils.gone(mFragmentContainer, mVagueList);
        } else {
            DisplayUtils.gone(mDisplayInfoContainer, mFragmentContainer);
            DisplayUtils.visible(mVagueList);
        }
        if (TextUtils.isEmpty(mEditInfo.getText().toString().trim())) {
            DisplayUtils.visible(mDisplayInfoContainer);
            DisplayUtils.gone(mFragmentContainer, mVagueList);
        }
    }

    @Override
    public void showError(int code, String error) {

        if (mTags.getChildCount() <= 0) {
            DisplayUtils.gone(mHotContainer);
        }


        mVagueList.setVisibility(View.GONE);
    }

    @Override
    public void showLoading(String content) {
    }

    @Override
    public void dismissLoading() {
    }


    /**
     * Empty trimmed text restores the history and tag panel, shows the history block only when
     * there is history, and tells the callback to clear the input. Any other text shows the delete
     * icon and the suggestion list and asks the presenter for matches; the list is filled later by
     * showVagueContent.
     */
    private void handleInput() {
        String keys = mEditInfo.getText().toString().trim();
        if (TextUtils.isEmpty(keys)) {
            DisplayUtils.visible(mDisplayInfoContainer);
            DisplayUtils.gone(mFragmentContainer, mVagueList, mDel);
            if (!Utils.isEmptyList(mHistoryList)) {
                DisplayUtils.visible(mHistoryLayout);
            } else {
                DisplayUtils.gone(mHistoryLayout);
            }
            if (null != mCallBack)
                mCallBack.clearInput();
        } else {
            DisplayUtils.visible(mDel, mVagueList);
            doVagueSearch(keys);
        }
    }


    /**
     * Sends a request with default params; the answer arrives in showContent or showError.
     */
    private void doHotRequest() {
        BookListReqParams params = new BookListReqParams();
        mPresenter.getHotList(params);
    }


    /**
     * Sends the typed text as book_title; empty text sends nothing.
     */
    private void doVagueSearch(String key) {
        if (!TextUtils.isEmpty(key)) {
            BookListReqParams params = new BookListReqParams();
            params.book_title = key;
            mPresenter.getVagueList(params);
        }
    }

    public class VagueAdapter extends CommonAdapter<String> {

        /**
         * Starts as the box's text at construction and is updated by showVagueContent before each
         * refresh.
         */
        String mKey;

        public VagueAdapter(Context context, final int layoutId, List<String> datas) {
            super(context, layoutId, datas);
            mKey = mEditInfo.getText().toString().trim();
        }

        public void setKey(String key) {
            mKey = key;
        }

        @Override
        protected void convert(ViewHolder holder, String o, int position) {
            DisplayUtils.gone(holder.getView(R.id.del));
            SpannableString ss = new SpannableString(o);
            // Highlights the last occurrence of the key in the theme color. Example: title "abcab"
            // with key "ab" gives start 3, so characters 3 to 5 are colored; a title without the
            // key is shown plain.
            int start = o.lastIndexOf(mKey);
            if (start > -1) {
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme)), start, start + mKey.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.setText(R.id.record, ss);
        }
    }

    public class SearchHistoryAdapter extends CommonAdapter<String> {
        public SearchHistoryAdapter(Context context, final int layoutId, List<String> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, String o, final int position) {
            holder.setText(R.id.record, o);
            // Each row's delete icon removes its own position from the adapter's data and writes
            // the shortened list to disk. The bounds check skips a position that no longer exists
            // after earlier removals.
            holder.getView(R.id.del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position < mDatas.size()) {
                        mDatas.remove(position);
                        notifyDataSetChanged();
                        DiskLruCacheUtils.put(HISTORY_KEY, mDatas);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported with the class's simple name, paired across onResume and
        // onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the image loader's memory cache when the screen is destroyed.
        GlideImageLoader.clearMemory(this);
    }
}
