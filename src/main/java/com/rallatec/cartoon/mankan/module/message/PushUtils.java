/*
 * Registers this device with JPush under an alias and a set of tags, and reports clicks on
 * messages. setAliasTags gathers four values: the user id, the app version code, the device model
 * and a stored sex preference. It keeps only the values that pass isValidTagAndAlias and hands
 * them to JPushInterface together with a result callback. The overload without a callback uses the
 * shared logging callback simple.
 */
package com.rallatec.cartoon.mankan.module.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.personal.presenter.AccountPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JPush 集成工具类
 */

public class PushUtils {

    /**
     * The whole string must consist of CJK ideographs in U+4E00..U+9FA5, ASCII digits, ASCII
     * letters or underscores. A single space, hyphen or other punctuation mark makes the match
     * fail.
     */
    public static boolean isValidTagAndAlias(String s) {
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    public static void setAliasTags(Context context, TagAliasCallback callback) {
        // 根据用户信息设置别名
        String uid = UserUtils.getUserId();
        // 根据版本号 设置tag
        String versionCode = String.valueOf(Utils.getVersionCode(context));
        // 根据手机型号设置Tag
        String machine = Utils.getMachine();
        // Model names often contain spaces or hyphens, so "Pixel 3-XL" becomes "Pixel_3_XL". Any
        // other invalid character remains, and the tag is then dropped by the check below.
        if (!isValidTagAndAlias(machine)) {
            machine = machine.replace(" ", "_").replace("-", "_");
        }
        if (isValidTagAndAlias(uid)) {
            JPushInterface.setAlias(context, uid, callback);
        }
        Set<String> tags = new HashSet<>();
        if (isValidTagAndAlias(versionCode)) {
            tags.add(versionCode);
        }
        if (isValidTagAndAlias(machine)) {
            tags.add(machine);
        }
        // 获取用户性别 加tag

        String sex = StorageUtils.getPreference(context, "config", "user_sex", "1");
        // With no stored preference the default "1" yields the tag "sex_1".
        sex = "sex_" + sex;
        if (isValidTagAndAlias(sex)) {
            tags.add(sex);
        }
        // setTags is called even when every candidate failed validation, in which case it receives
        // an empty set.
        JPushInterface.setTags(context, tags, callback);
    }

    public static void setAliasTags(Context context) {
        setAliasTags(context, simple);
    }

    public static TagAliasCallback simple = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set set) {
            if (code == 0) {
                if (!TextUtils.isEmpty(alias)) {
                    Log.d("wcy","set alias success:" + alias);
                }
                if (set != null && set.size() > 0) {
                    Log.d("wcy","set tags success:" + set.toString());
                }
            } else {
                Log.d("wcy","fail code:" + code);
            }
        }
    };

    /**
     * 通知统计点击量
     *
     * @param msgId 消息id
     */
    public static void countMessageClick(String msgId, int position) {
        AccountPresenter presenter = new AccountPresenter();
        presenter.countMessage(msgId, position);
    }
}
