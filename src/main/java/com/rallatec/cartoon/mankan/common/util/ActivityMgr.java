package com.rallatec.cartoon.mankan.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in the order they were created; the last is the current one.
 */
public class ActivityMgr {
    private static final ActivityMgr sInstance = new ActivityMgr();

    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityMgr() {
    }

    public static ActivityMgr getInstance() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every activity that is not of the given class.
     */
    public void finishAllExcept(Class<?> cls) {
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass() != cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public int getActivityCount() {
        return mActivities.size();
    }

    public boolean isCurrentActivity(Class<?> cls) {
        return !mActivities.isEmpty() && mActivities.get(mActivities.size() - 1).getClass() == cls;
    }
}
