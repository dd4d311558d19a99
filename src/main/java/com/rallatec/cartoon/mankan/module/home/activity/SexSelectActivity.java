/*
 * Lets the user pick male or female, stored through SettingManager as "1" or "2", and marks the
 * current choice with a theme-colored border around its icon. The scene passed at launch decides
 * what follows a pick. From the splash scene it opens the main screen and finishes. From any other
 * scene it posts a SexSelectEvent and shows a confirmation dialog that finishes the activity when
 * confirmed. On destroy, push alias and tags are set again through PushUtils.
 */
package com.rallatec.cartoon.mankan.module.home.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.rallatec.cartoon.mankan.R;
import com.rallatec.cartoon.mankan.app.Xutils;
import com.rallatec.cartoon.mankan.base.baseui.BaseActivity;
import com.rallatec.cartoon.mankan.common.util.DisplayUtils;
import com.rallatec.cartoon.mankan.common.util.StatusBarCompat;
import com.rallatec.cartoon.mankan.common.view.CircleImageView;
import com.rallatec.cartoon.mankan.module.book.manager.SettingManager;
import com.rallatec.cartoon.mankan.module.message.PushUtils;
import com.rallatec.cartoon.mankan.module.personal.bean.SexSelectEvent;

import org.greenrobot.eventbus.EventBus;

public class SexSelectActivity extends BaseActivity{
    /**
     * Scene values are passed under the SCENE extra key by actionStart.
     */
    public static final int TYPE_SCENE_PERSON_CENTER=1;
    public static final int TYPE_SCENE_SPLASH=0;
    public static final String SCENE="scene";

    /**
     * Stays at TYPE_SCENE_SPLASH unless the launching Intent carries a SCENE extra.
     */
    int mSceneMode=TYPE_SCENE_SPLASH;

    @InjectView(R.id.male_icon)
    CircleImageView mMaleIcon;

    @InjectView(R.id.female_icon)
    CircleImageView mFemaleIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goneTitlebar();
        setContentView(R.layout.activity_sex_layout);
        // Injection must follow setContentView so the icons exist, and parseIntent comes after it
        // because it redraws those icons.
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT);
        parseIntent();

    }

    private void parseIntent() {
        mSceneMode=getIntent().getIntExtra(SCENE,TYPE_SCENE_SPLASH);
        // Shows the stored choice as soon as the screen opens.
        String sex = SettingManager.getInstance().getSelectSex();
        doSelectSex(sex);
    }

    /**
     * Both icons always get the same 2dp border, and only the color differs: the chosen one uses
     * the theme color and the other is transparent, so the icons keep equal size. Any value other
     * than "1" or "2" leaves the borders untouched.
     */
    private void doSelectSex(String sex) {
        //1男 2女
        if(sex.equals("1")){
            mMaleIcon.setBorderWidth(DisplayUtils.dip2px(this,2));
            mMaleIcon.setBorderColor(getResources().getColor(R.color.theme));

            mFemaleIcon.setBorderWidth(DisplayUtils.dip2px(this,2));
            mFemaleIcon.setBorderColor(Color.TRANSPARENT);

        }else if(sex.equals("2")){
            mFemaleIcon.setBorderWidth(DisplayUtils.dip2px(this,2));
            mFemaleIcon.setBorderColor(getResources().getColor(R.color.theme));

            mMaleIcon.setBorderWidth(DisplayUtils.dip2px(this,2));
            mMaleIcon.setBorderColor(Color.TRANSPARENT);

        }

    }

    /**
     * Each branch saves the choice before showTipDlg, because the dialog text reads the saved
     * value back.
     */
    @OnClick({R.id.male_icon,R.id.female_icon})
    public void  onClick(View view){
        switch (view.getId()){
            case R.id.male_icon:
                SettingManager.getInstance().saveSelectSex("1");
                doSelectSex("1");
                showTipDlg();

                break;

            case R.id.female_icon:
                SettingManager.getInstance().saveSelectSex("2");
                doSelectSex("2");
                showTipDlg();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether or not a sex was picked.
        PushUtils.setAliasTags(Xutils.getContext());
    }

    /**
     * Callers pass TYPE_SCENE_SPLASH or TYPE_SCENE_PERSON_CENTER to choose what happens after a
     * pick.
     */
    public static void actionStart(Context context,int sceneMode){
          Intent intent=new Intent(context,SexSelectActivity.class);
          intent.putExtra(SCENE,sceneMode);
          context.startActivity(intent);

    }
    private void showTipDlg(){
        if(mSceneMode==TYPE_SCENE_SPLASH){
            AppMainActivity.actionStart(this);
            overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            finish();
        }else{
            EventBus.getDefault().post(new SexSelectEvent());
            String type="";
            // Reads back the value saved in onClick. If it is neither "1" nor "2", type stays
            // empty and the message ends without a name.
            String selectSex = SettingManager.getInstance().getSelectSex();
            if(selectSex.equals("1")){
                type="男同学";

            }else if(selectSex.equals("2")){
                type="女同学";
            }
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("您已成功切换性别为"+type);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The activity closes only when the positive button is pressed.
                    finish();
                }
            });
            builder.show();
        }
    }


}
