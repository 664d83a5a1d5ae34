package com.teldalin.weishu.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of the sign-up and password flows so they can be closed together.
 */
public class ActivityInstanceManager {
    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityInstanceManager() {
    }

    private static class SingletonInstance {
        private static final ActivityInstanceManager instance = new ActivityInstanceManager();
    }

    public static ActivityInstanceManager getInstance() {
        return SingletonInstance.instance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void clear() {
        mActivities.clear();
    }

    /**
     * Finishes every added activity, then empties the list. It walks a copy, because an
     * activity's finish() may call clear() meanwhile.
     */
    public void finishAllActivity() {
        List<Activity> activities = new ArrayList<>(mActivities);
        for (Activity activity : activities) {
            activity.finish();
        }
        mActivities.clear();
    }
}
