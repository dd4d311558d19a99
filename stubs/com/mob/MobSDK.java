// Stand-in for the Mob SDK core (com.mob), which no registry serves. init registers the app key
// with Mob's servers, which cannot be had here, so there is nothing for it to do.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context, String appKey, String appSecret) {
    }
}
