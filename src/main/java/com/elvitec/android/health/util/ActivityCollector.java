/*
 * Process-wide registry of open activities kept in two lists, a general one and a survey one.
 * removeActivity drops an activity from both lists. finishAllActivities finishes every general
 * entry and clears both lists, and exitApp does the same and then ends the process.
 */
package com.elvitec.android.health.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 界面管理: 记录打开的界面(问卷界面另记一份), 以便一次关闭全部或退出程序
 */
public class ActivityCollector {

    private static ActivityCollector instance;

    private final List<Activity> activities = new ArrayList<>();
    private final List<Activity> surveyActivities = new ArrayList<>();

    private ActivityCollector() {
    }

    public static synchronized ActivityCollector getInstance() {
        if (instance == null) {
            instance = new ActivityCollector();
        }
        return instance;
    }

    /**
     * 加入管理; 已在其中的界面不重复加入
     */
    public void addActivity(Activity activity) {
        // contains uses equals, which is identity for activities, so adding the same activity
        // again keeps a single entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 问卷界面: 另外记录, 问卷完成时一并关闭
     */
    public void addSurveyActivity(Activity activity) {
        if (!surveyActivities.contains(activity)) {
            surveyActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
        surveyActivities.remove(activity);
    }

    /**
     * 关闭所有记录的界面
     */
    public void finishAllActivities() {
        // The loop runs over a copy, so it is unaffected if finishing leads back into
        // removeActivity.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        // Survey activities that are not also in the general list are only forgotten here, not
        // finished.
        surveyActivities.clear();
    }

    /**
     * 退出程序
     */
    public void exitApp() {
        finishAllActivities();
        // The process ends right after the finish calls are issued, before the activities'
        // onDestroy is sure to have run.
        System.exit(0);
    }
}
