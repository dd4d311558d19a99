/*
 * Shows each ConsumeBean as one three-column row of the reward history: who gave the reward, which
 * gift, and when. Every row uses item_reward_info_layout, and convert fills its three text views
 * through the holder's chained setText calls.
 */
package com.rallatec.cartoon.mankan.module.pay.adapter;

import android.content.Context;

import com.dl7.recycler.adapter.BaseQuickAdapter;
import com.dl7.recycler.adapter.BaseViewHolder;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.module.login.bean.ConsumeBean;

import java.util.List;

public class RewardListAdapter extends BaseQuickAdapter<ConsumeBean> {

    public RewardListAdapter(Context context) {
        super(context);
    }

    public RewardListAdapter(Context context, List<ConsumeBean> data) {
        super(context, data);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.item_reward_info_layout;
    }

    @Override
    protected void convert(BaseViewHolder holder, ConsumeBean item, int position) {
        holder.setText(R.id.left, item.user_name).setText(R.id.middle, item.gift_name).setText(R.id.right, item.consume_time);

    }
}
