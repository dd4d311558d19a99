/*
 * Shows a book list in a SubHomeBookListFragment, configured by a title, classify id, load status
 * and assortment id that actionStart passes as Intent extras. Page start and end are reported to
 * Umeng on resume and pause, and Glide's memory cache is cleared on destroy.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.imageloader.GlideImageLoader;
import com.rallatec.cartoon.mankan.module.home.fragment.SubHomeBookListFragment;

public class SubHomeBookListActivity extends BaseActivity {

    public final static String EXTRA_PARAMS = "params";
    public final static String EXTRA_TITLE_PARAMS = "title";


    /**
     * Filled from the Intent in parseIntent; each is null when its extra was not supplied.
     */
    private String mClassifyId;
    private String mLoadStatus;
    private String mAssortmentId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the fragment is built, because newInstance reads the fields it fills.
        parseIntent();
        showFragment(SubHomeBookListFragment.newInstance(mClassifyId, mLoadStatus,mAssortmentId), "subhome");

    }

    private void parseIntent() {
        String title = getIntent().getStringExtra(EXTRA_TITLE_PARAMS);
        setTitle(title);
        // These literal keys must match the ones written in actionStart, since only the title uses
        // a shared constant.
        mClassifyId = getIntent().getStringExtra("class_id");
        mLoadStatus = getIntent().getStringExtra("load_status");
        mAssortmentId = getIntent().getStringExtra("assortment_id");
    }



    /**
     * Every argument is forwarded unchanged as an extra, so nulls reach the fragment as nulls.
     */
    public static void actionStart(Context context, String titleName, String classifyId, String loadStatus, String assortment_id) {

        Intent intent = new Intent(context, SubHomeBookListActivity.class);
        intent.putExtra(EXTRA_TITLE_PARAMS, titleName);
        intent.putExtra("class_id", classifyId);
        intent.putExtra("load_status", loadStatus);
        intent.putExtra("assortment_id", assortment_id);
        context.startActivity(intent);

    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟资源
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟资源
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees Glide's in-memory image cache when the list screen goes away.
        GlideImageLoader.clearMemory(this);
    }
}
