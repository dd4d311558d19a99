/*
 * Shows a static page whose version line is filled from the app's version name. It reports page
 * start and page end to Umeng analytics as the screen resumes and pauses.
 */
package com.rallatec.cartoon.mankan.module.personal.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.util.Utils;

/**
 * 关于我们: the app's logo, name and version.
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setTitle("关于我们");
        TextView version = findViewById(R.id.version);
        // about_us_version is a format string with one argument, which is filled with the version
        // name returned by Utils.
        version.setText(getString(R.string.about_us_version, Utils.getVersionName(this)));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
