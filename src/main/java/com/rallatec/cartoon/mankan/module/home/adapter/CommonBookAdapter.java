/*
 * Binds each BookInfo to a shared book list row showing cover, title, chapter count, a formatted
 * count and up to three tag labels. Optional modes are switched on by the setters before binding:
 * a non-null ranking request switches on medal flags and a ranking metric, a keyword tints its
 * first match in the title, the show-end flag changes the chapter text, and the show-look flag
 * shows a button that opens the reader. convert fills the default texts first and then runs the
 * four handlers in order, so each handler can overwrite what convert wrote.
 */
package com.rallatec.cartoon.mankan.module.home.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.common.view.supertextview.SuperTextView;
import com.rallatec.cartoon.mankan.module.book.activity.CartoonReaderActivity;
import com.rallatec.cartoon.mankan.module.book.bean.BookInfo;
import com.rallatec.cartoon.mankan.module.book.retrofit.requestparams.BookListReqParams;
import com.rallatec.cartoon.mankan.module.book.utils.BookUtils;

import java.util.List;

/**
 * 通用书籍列表适配器
 */

public class CommonBookAdapter extends BaseQuickAdapter<BookInfo> {

    /**
     * When non-null the list acts as a ranking: classs picks the metric ("s", "d" or "x") and
     * types picks the period ("w", "m" or "t").
     */
    private BookListReqParams mShowRankParams;
    /**
     * Keyword to tint in titles; null or empty turns the tint off.
     */
    private String            mKeyWord;
    private boolean           isShowLook;
    private boolean           isShowEnd;

    public CommonBookAdapter(Context mContext) {
        super(mContext);

    }

    public CommonBookAdapter(Context mContext, List<BookInfo> data) {
        super(mContext, data);
    }

    /**
     * 设置显示排行
     *
     * @param mShowRankParams 参数
     */
    public void setShowRankParams(BookListReqParams mShowRankParams) {
        this.mShowRankParams = mShowRankParams;
    }


    public void setKeyWord(String mKeyWord) {
        this.mKeyWord = mKeyWord;
    }

    public void setShowLook(boolean showLook) {
        isShowLook = showLook;
    }

    public void setShowEnd(boolean showEnd) {
        isShowEnd = showEnd;
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_comm_manhua_book_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, final BookInfo item, final int position) {
        // A null entry is skipped, so its row keeps whatever a recycled view last showed.
        if (item == null) {
            return;
        }
        GlideImageLoader.load(item.logo, holder.getView(R.id.cover));

        // Default values that the later handlers may replace: update by isShowEnd, num by
        // handleRanking, and title by handleKeyWord.
        holder.setText(R.id.title, item.book_title)
                .setText(R.id.update, "更新至" + item.count + "话")
                .setText(R.id.num, BookUtils.formatNum(item.total_click_num));

        if (isShowEnd) {
            // Example: with count 120 the text reads "共120话" instead of "更新至120话".
            holder.setText(R.id.update, "共" + item.count + "话");
        }

        handleLabels(holder, item);
        handleRanking(position, item, holder);
        handleKeyWord(holder, item);
        handleShowLook(holder, item);
    }

    /**
     * 处理标签
     *
     * @param holder 视图持有者
     * @param item 对应实体
     */
    private void handleLabels(BaseViewHolder holder, BookInfo item) {
        LinearLayout layout = holder.getView(R.id.label_container);
        // A null or empty tag list hides the whole container.
        if (!Utils.isEmptyList(item.tag)) {
            List<String> tags;
            // Caps tags at three; five tags keep the first three, two tags stay two.
            if (item.tag.size() > 3) {
                tags = item.tag.subList(0, 3);
            } else {
                tags = item.tag;
            }
            layout.setVisibility(View.VISIBLE);
            // Hides all three slots first, so a recycled row that showed three tags does not keep
            // a stale third one when this item has only two. The container must hold at least
            // three children.
            for (int i = 0; i < 3; i++) {
                layout.getChildAt(i).setVisibility(View.GONE);
            }
            for (int i = 0; i < tags.size(); i++) {
                layout.getChildAt(i).setVisibility(View.VISIBLE);
                // Each of the first three children must be a SuperTextView for this cast.
                SuperTextView stv = (SuperTextView) layout.getChildAt(i);
                stv.setText(tags.get(i));
            }
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * 处理排行
     *
     * @param position 位置
     * @param item 对应实体
     * @param holder 视图持有者
     */
    private void handleRanking(int position, BookInfo item, BaseViewHolder holder) {
        if (mShowRankParams == null) {
            return;
        }
        RelativeLayout rootLayout = holder.getView(R.id.root);
        // Ranking rows get 15dp side padding and no vertical padding.
        rootLayout.setPadding(DisplayUtils.dip2px(mContext, 15), 0, DisplayUtils.dip2px(mContext, 15), 0);
        ImageView rightFlag = holder.getView(R.id.right_flag);

        // Adapter positions include header views, so they are subtracted. Example: with one
        // header, position 3 gives realPos 2 and a bronze flag. From realPos 3 on the flag is
        // hidden.
        int realPos = position - getHeaderViewsCount();
        if(realPos == 0) {
            rightFlag.setImageResource(R.mipmap.ic_gold);
            rightFlag.setVisibility(View.VISIBLE);
        }else if (realPos == 1) {
            rightFlag.setImageResource(R.mipmap.ic_silver);
            rightFlag.setVisibility(View.VISIBLE);
        } else if (realPos == 2) {
            rightFlag.setVisibility(View.VISIBLE);
            rightFlag.setImageResource(R.mipmap.ic_bronze);
        } else {
            rightFlag.setVisibility(View.GONE);
        }

        TextView tvNum = holder.getView(R.id.num);
        // The metric replaces the total click count set in convert. If types matches none of "w",
        // "m" or "t", the icon still changes but the count stays the total click count.
        if ("s".equals(mShowRankParams.classs)) {// 收藏
            tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_collect_for_list, 0, 0, 0);
            if ("w".equals(mShowRankParams.types)) {
                holder.setText(R.id.num, BookUtils.formatNum(item.week_collect_num));
            } else if ("m".equals(mShowRankParams.types)) {
                holder.setText(R.id.num, BookUtils.formatNum(item.month_collect_num));
            } else if ("t".equals(mShowRankParams.types)) {
                holder.setText(R.id.num, BookUtils.formatNum(item.total_collect_num));
            }
        } else if ("d".equals(mShowRankParams.classs)) { // 点击
            tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_people_num, 0, 0, 0);
            if ("w".equals(mShowRankParams.types)) {
                holder.setText(R.id.num, BookUtils.formatNum(item.week_click_num));
            } else if ("m".equals(mShowRankParams.types)) {
                holder.setText(R.id.num, BookUtils.formatNum(item.month_click_num));
            } else if ("t".equals(mShowRankParams.types)) {
                holder.setText(R.id.num, BookUtils.formatNum(item.total_click_num));
            }
        } else if ("x".equals(mShowRankParams.classs)) { // 消耗
            // Consumption uses the same people icon as clicks, but reads the amount fields.
            tvNum.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_people_num, 0, 0, 0);
            if ("w".equals(mShowRankParams.types)) {
                holder.setText(R.id.num, BookUtils.formatNum(item.week_amount_num));
            } else if ("m".equals(mShowRankParams.types)) {
                holder.setText(R.id.num, BookUtils.formatNum(item.month_amount_num));
            } else if ("t".equals(mShowRankParams.types)) {
                holder.setText(R.id.num, BookUtils.formatNum(item.total_amount_num));
            }
        }
    }

    /**
     * 处理关键字功能
     *
     * @param holder 视图持有者
     * @param item 对应数据实体
     */
    private void handleKeyWord(BaseViewHolder holder, BookInfo item) {
        if (!TextUtils.isEmpty(mKeyWord)) {
            String title = item.book_title;
            // Only the first occurrence is tinted. Example: title "ABCAB" with keyword "AB" gives
            // index 0, so chars 0–1 are colored. If there is no match, the plain title from
            // convert stays.
            int index = title.indexOf(mKeyWord);

            if (index != -1) {
                TextView tvTitle = holder.getView(R.id.title);
                SpannableString spannableString = new SpannableString(title);
                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme));
                // The end index is exclusive, so exactly mKeyWord.length() characters are colored.
                spannableString.setSpan(span, index, index + mKeyWord.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tvTitle.setText(spannableString);
            }
        }
    }

    /**
     * 处理“看”按钮的显示与点击
     *
     * @param holder 视图持有者
     * @param item 对应数据实体
     */
    private void handleShowLook(BaseViewHolder holder, final BookInfo item) {
        // When isShowLook is false nothing here is changed, so the button's visibility and the
        // padding stay as the layout or a recycled row left them.
        if (isShowLook) {
            holder.setVisible(R.id.look, true);
            View rootView = holder.getView(R.id.root);
            // This padding is applied after handleRanking, so in look mode it replaces the ranking
            // padding with 15dp sides and 19dp top and bottom.
            rootView.setPadding(DisplayUtils.dip2px(mContext, 15), DisplayUtils.dip2px(mContext, 19),
                    DisplayUtils.dip2px(mContext, 15), DisplayUtils.dip2px(mContext, 19));
            holder.setOnClickListener(R.id.look, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes straight to the reader for this book id, not to a detail page.
                    CartoonReaderActivity.actionStart(mContext, item.book_id);
                }
            });
        }


    }
}
