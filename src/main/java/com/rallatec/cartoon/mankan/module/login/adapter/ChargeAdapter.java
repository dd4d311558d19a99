/*
 * Binds each charge record to a row of the charge list, showing the amount charged in yuan and the
 * record's creation time.
 */
package com.rallatec.cartoon.mankan.module.login.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.module.login.bean.ChargeBean;

import java.util.List;

public class ChargeAdapter extends BaseQuickAdapter<ChargeBean> {

    public ChargeAdapter(Context context) {
        super(context);
    }

    public ChargeAdapter(Context context, List<ChargeBean> data) {
        super(context, data);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_charge_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, ChargeBean item, int position) {
        // An empty or null total_fee is shown as a zero amount and is never parsed.
        if (TextUtils.isEmpty(item.total_fee)) {
            holder.setText(R.id.coin_info, "充值0元").setText(R.id.date, item.create_time);
        } else {
            // total_fee is parsed as an integer and divided by 100f, so "1250" shows as 充值12.5元
            // and "100" as 充值1.0元; a value that is not an integer throws NumberFormatException.
            holder.setText(R.id.coin_info, "充值" + (Integer.parseInt(item.total_fee) / 100f) + "元").setText(R.id.date, item.create_time);
        }
    }
}
