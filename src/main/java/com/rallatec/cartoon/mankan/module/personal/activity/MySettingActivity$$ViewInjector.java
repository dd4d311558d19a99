/*
 * Wires MySettingActivity's views to its fields and click handlers. inject looks up the cache-size
 * label and the logout row, then gives the six clickable settings rows one listener each, and
 * every listener forwards the tapped view to the activity's single OnClick method. reset clears
 * only the two field references and leaves the listeners in place.
 */
package com.rallatec.cartoon.mankan.module.personal.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.rallatec.cartoon.mankan.R;

public class MySettingActivity$$ViewInjector
{
    /**
     * findRequiredView fails when an id is missing from the inflated layout, and its third
     * argument names the field or method in that error. The label and logout row must therefore be
     * present before any click wiring runs.
     */
    public static void inject(ButterKnife.Finder finder, final MySettingActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.cache_size, "field 'mCacheSize'");
        target.mCacheSize = (TextView) view;
        view = finder.findRequiredView(source, R.id.login_out, "field 'mLoginOut'");
        target.mLoginOut = (LinearLayout) view;
        // All six rows below share the same wiring, so adding a clickable row means adding its id
        // here and a matching case in MySettingActivity.OnClick.
        view = finder.findRequiredView(source, R.id.clear_cache, "method 'OnClick'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.OnClick(p0);
            }
        });
        
        view = finder.findRequiredView(source, R.id.version_update, "method 'OnClick'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.OnClick(p0);
            }
        });
        
        view = finder.findRequiredView(source, R.id.mannual, "method 'OnClick'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.OnClick(p0);
            }
        });
        
        view = finder.findRequiredView(source, R.id.about_us, "method 'OnClick'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.OnClick(p0);
            }
        });
        
        view = finder.findRequiredView(source, R.id.user_protocol, "method 'OnClick'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.OnClick(p0);
            }
        });
        
        view = finder.findRequiredView(source, R.id.login_out_btn, "method 'OnClick'");
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View p0)
            {
                target.OnClick(p0);
            }
        });
    }

    /**
     * Only the injected fields are nulled. The click listeners stay attached to the views.
     */
    public static void reset(MySettingActivity target)
    {
        target.mCacheSize = null;
        target.mLoginOut = null;
    }
}
