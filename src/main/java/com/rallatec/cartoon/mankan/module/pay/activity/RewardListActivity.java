/*
 * Sets the title and shows RewardListFragment under the tag "reward_list". actionStart puts the
 * book id under the "book_id" extra the fragment reads and starts this activity from the given
 * context.
 */
package com.rallatec.cartoon.mankan.module.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.module.pay.fragment.RewardListFragment;

/**
 * Hosts RewardListFragment, which reads the "book_id" extra.
 */
public class RewardListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("打赏榜");
        showFragment(new RewardListFragment(), "reward_list");
    }

    public static void actionStart(Context context, String bookId) {
        Intent intent = new Intent(context, RewardListActivity.class);
        intent.putExtra("book_id", bookId);
        context.startActivity(intent);
    }
}
