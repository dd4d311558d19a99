/*
 * Binds each RechargeRateBean to one recharge option row: the price, the coin amount with a
 * smaller unit label, and optional bonus-coin and bonus-money badges. CommonAdapter calls convert
 * for every visible row with a recycled holder. Each optional badge therefore sets its visibility
 * in both branches, so a row never keeps the state of the item it showed before.
 */
package com.rallatec.cartoon.mankan.module.pay.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.CommonAdapter;
import com.rallatec.cartoon.mankan.base.baseadapter.abslistview.ViewHolder;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.module.pay.bean.RechargeRateBean;

import java.util.List;

public class RechargeRateAdapter extends CommonAdapter<RechargeRateBean> {

    public RechargeRateAdapter(Context context, int layoutId, List<RechargeRateBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, RechargeRateBean item, int position) {
        holder.setText(R.id.rmb, item.money);

        TextView tv = holder.getView(R.id.coin);
        TextView fan = holder.getView(R.id.fan);

        TextView fanCoin = holder.getView(R.id.fan_coin);

        String s = item.coin + " 金币";
        SpannableString cs = new SpannableString(s);

        // The span covers only the unit suffix. For example, coin "100" gives "100 金币",
        // lastIndexOf returns 4, and the span runs from 4 to 6, so the number keeps the row's
        // normal text size.
        int index = s.lastIndexOf("金币");
        int len = "金币".length();
        // The 8 dp size is converted to pixels first, because AbsoluteSizeSpan with a single
        // argument reads its size as pixels.
        cs.setSpan(new AbsoluteSizeSpan(DisplayUtils.dip2px(Xutils.getContext(), 8)), index,
                (index+len), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tv.setText(cs);


        // A null or empty give_coin hides the badge. Otherwise parseInt normalizes the text, so
        // "050" shows "+50", and a non-numeric value throws NumberFormatException out of convert.
        if (TextUtils.isEmpty(item.give_coin)) {
            fanCoin.setVisibility(View.GONE);
        } else {
            fanCoin.setText("+" + Integer.parseInt(item.give_coin));
            fanCoin.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(item.give_money)) {
            fan.setVisibility(View.GONE);
        } else {
            fan.setVisibility(View.VISIBLE);
            fan.setText("送" + item.give_money+"元");
        }
    }
}
