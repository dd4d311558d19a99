/*
 * Binds each consumption record to a row showing its time, the book title in 《》 marks, the chapter
 * title and a coin line. consume_type picks the coin line's label and whether the chapter line is
 * visible. The coin amount inside that line is coloured with the theme colour.
 */
package com.rallatec.cartoon.mankan.module.login.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.module.login.bean.ConsumeBean;

import java.util.List;

public class ConsumeAdapter extends BaseQuickAdapter<ConsumeBean> {

    public ConsumeAdapter(Context context) {
        super(context);
    }

    public ConsumeAdapter(Context context, List<ConsumeBean> data) {
        super(context, data);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_consume_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, ConsumeBean item, int position) {
        // The chapter title is always set, even for types whose chapter line is then hidden.
        holder.setText(R.id.date, item.consume_time)
                .setText(R.id.consume_title, "《" + item.book_title + "》")
                .setText(R.id.chapter, item.chapter_title);
        // tv is the same chapter view that DisplayUtils acts on, so the setVisibility call that
        // follows in each branch decides its final state.
        TextView tv = holder.getView(R.id.chapter);
        String coin = "";
        // Type 3 is a tip and 4 an update request, and both hide the chapter line. Types 1, 9 and
        // 7 are subscriptions that show it. Any other type shows the chapter view and clears
        // coin_info.
        if ("3".equals(item.consume_type)) {
            DisplayUtils.gone(holder.getView(R.id.chapter));
            coin = "打赏" + item.coin + "金币";
            // Every branch sets the chapter visibility, because rows are reused and would
            // otherwise keep the state left by an earlier record.
            tv.setVisibility(View.INVISIBLE);
        } else if ("1".equals(item.consume_type)) {
            DisplayUtils.visible(holder.getView(R.id.chapter));
            coin = "订阅" + item.coin + "金币";
            tv.setVisibility(View.VISIBLE);
        } else if ("4".equals(item.consume_type)) {
            coin = "催更" + item.coin + "金币";
            tv.setVisibility(View.INVISIBLE);
        } else if ("9".equals(item.consume_type)) {
            coin = "订阅" + item.coin + "金币";
            tv.setVisibility(View.VISIBLE);
        } else if ("7".equals(item.consume_type)) {
            coin = "订阅" + item.coin + "金币";
            Log.i("test","empty content " + item.consume_type);
            tv.setVisibility(View.VISIBLE);
        }else {
            Log.i("test","empty content " + item.consume_type);
            tv.setVisibility(View.VISIBLE);
            // coin stays empty here, so the span step below is skipped; the text is cleared so a
            // reused row shows no stale amount.
            holder.setText(R.id.coin_info, "");

        }
        if (!TextUtils.isEmpty(coin)) {
            SpannableString cs  = new SpannableString(coin);
            // The amount is found by its last occurrence, so with coin "5" the text "打赏5金币" gives
            // index 2 and characters 2 to 3 are coloured.
            int index = coin.lastIndexOf(item.coin);
            cs.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme)),index , index+item.coin.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.coin_info,cs );
        }
    }
}
