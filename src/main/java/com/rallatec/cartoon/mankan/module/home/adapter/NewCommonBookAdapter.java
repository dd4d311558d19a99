/*
 * Binds book rows with cover, title, author, latest chapter and tags, in one of two modes. Ranking
 * mode shows medal images for the first three rows and hides the collect button. Normal mode shows
 * the collect button only for books whose is_collection is "0". Tapping collect calls
 * BookUtils.addToShelf tied to the given lifecycle subject, shows a shared loading dialog and
 * passes a 500 ms click guard; on success the matching book in mData is marked collected and the
 * list redraws, which hides its button. setKeyWord adds keyword highlighting inside titles.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.net.INetCommCallback;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.ToastUtil;
import com.rallatec.cartoon.mankan.common.view.LoadingDialog;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import io.reactivex.subjects.Subject;

import java.util.List;

public class NewCommonBookAdapter extends BaseQuickAdapter<BookInfo> {
    private String mKeyWord;
    private boolean mShowRanking;// 是否显示排名
    private LoadingDialog mLoadingDialog;
    private static final String IS_NOT_COLLECTION = "0"; // 是否未收藏
    /**
     * There is one timestamp per adapter, so the 500 ms guard spans all rows: a tap at 1000 ms
     * followed by a tap on another row at 1300 ms is ignored.
     */
    private long sClickTime = 0L; // 上次点击时间
    private Subject<Integer> mLifeCyclerSubject;

    public void setShowRanking(boolean showRanking) {
        mShowRanking = showRanking;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    public NewCommonBookAdapter(Context context, List<BookInfo> data, Subject<Integer> lifeCyclerSubject) {
        super(context, data);
        mLifeCyclerSubject = lifeCyclerSubject;
    }

    @Override
    protected void convert(BaseViewHolder holder, BookInfo bookInfo, int position) {
        GlideImageLoader.load(bookInfo.logo, holder.getView(R.id.logo));
        holder.setText(R.id.title, bookInfo.book_title)
                .setText(R.id.author, bookInfo.pen_name)
                .setText(R.id.update, "更新至" + bookInfo.last_chapter_title)
                .setText(R.id.label, BookUtils.getTags(bookInfo.tag));

        final View collectContainer = holder.getView(R.id.collect_container);

        // A new listener is set on each bind and captures this row's bookInfo, so a recycled
        // holder collects the book it currently shows.
        collectContainer.setOnClickListener(v -> {
            if (System.currentTimeMillis() - sClickTime < 500) { // 屏蔽过快的点击，避免多次收藏
                return;
            }
            sClickTime = System.currentTimeMillis();
            showLoadingDialog("加载中...");
            // The button stays disabled until the request answers; both onResponse and onError
            // enable it again.
            collectContainer.setEnabled(false);
            if (mLifeCyclerSubject != null) {
                BookUtils.addToShelf(bookInfo.book_id, mLifeCyclerSubject, new
                        INetCommCallback<BookInfo>() {
                            @Override
                            public void onResponse(BookInfo book) {
                                collectContainer.setEnabled(true);
                                dismissLoadingDialog();
                                ToastUtil.showMessage(Xutils.getContext(), "收藏成功");
                                if (book == null) {
                                    return;
                                }
                                // Matching is by book_id. Setting is_collection to "1" makes the
                                // next bind hide the collect button for that book.
                                for (BookInfo bookItem : mData) {
                                    if (TextUtils.equals(bookItem.book_id, book.book_id)) {
                                        bookItem.is_collection = "1";
                                        notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                                collectContainer.setEnabled(true);
                                dismissLoadingDialog();
                            }
                        });
            }
        });

        ImageView ivRight = holder.getView(R.id.right_flag);

        if (mShowRanking) {
            DisplayUtils.gone(collectContainer);
            // Rank is the data index after removing header rows; with one header, position 1 gives
            // rank 0, the gold image.
            int rank = position - getHeaderViewsCount();
            if (rank == 0) {
                ivRight.setImageResource(R.mipmap.ic_gold);
                ivRight.setVisibility(View.VISIBLE);
                DisplayUtils.gone(collectContainer);
            } else if (rank == 1) {
                ivRight.setImageResource(R.mipmap.ic_silver);
                ivRight.setVisibility(View.VISIBLE);
                DisplayUtils.gone(collectContainer);
            } else if (rank == 2) {
                ivRight.setVisibility(View.VISIBLE);
                ivRight.setImageResource(R.mipmap.ic_bronze);
                DisplayUtils.gone(collectContainer);
            } else {
                ivRight.setVisibility(View.GONE);
            }
        } else {
            DisplayUtils.gone(ivRight);
            // An empty is_collection leaves the container's visibility as it was.
            if (!TextUtils.isEmpty(bookInfo.is_collection)) {
                if (TextUtils.equals(bookInfo.is_collection, IS_NOT_COLLECTION)) {
                    DisplayUtils.visible(collectContainer);
                } else {
                    DisplayUtils.gone(collectContainer);
                }
            }
        }
        // The plain title set above is replaced by a spanned copy only when the keyword is found
        // in it.
        if (!TextUtils.isEmpty(mKeyWord)) {
            String bookTitle = bookInfo.book_title;
            // Only the first occurrence is coloured, and indexOf matches case-sensitively; the
            // keyword "ab" in "xabab" colours the characters at indices 1 and 2.
            int startIndex = bookTitle.indexOf(mKeyWord);
            if (startIndex != -1) {
                TextView tvTitle = holder.getView(R.id.title);
                SpannableString ss = new SpannableString(bookTitle);
                ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color
                                .theme)),
                        startIndex, startIndex + mKeyWord.length(), Spannable
                                .SPAN_INCLUSIVE_EXCLUSIVE);
                tvTitle.setText(ss);
            }
        }
    }

    public void showLoadingDialog(CharSequence msg) {
        // The dialog is created once per adapter, so msg only matters on the first call; later
        // calls show the same dialog again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext, msg);
        }
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.item_new_common_book_layout;
    }
}
