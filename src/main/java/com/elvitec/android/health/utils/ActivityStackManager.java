/*
 * Tracks the app's live activities in two separate collections. A static stack holds activities in
 * the order they were pushed, and is used to find, finish or count them. A per-instance pinned
 * list holds at most one entry per exact class when filled through addSingleActivity. Each finish
 * method removes an activity from the stack before calling finish on it, so the stack shrinks even
 * if finish throws. exitApp finishes everything, then kills background processes and exits the VM.
 */
package com.elvitec.android.health.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class ActivityStackManager {
    /**
     * Static and created lazily by pushActivity. Before the first push, getTopActivity,
     * finishTopActivity, finishActivity (with a non-null argument) and finishActivitiesOfClass
     * throw NullPointerException, while the two finish-all methods catch and print it.
     */
    private static Stack<Activity> activityStack;
    private static ActivityStackManager instance;
    private List<Activity> pinnedActivities;

    private ActivityStackManager() {
        pinnedActivities = new LinkedList<>();
    }

    /**
     * 单一实例
     */
    public static ActivityStackManager getInstance() {
        // The first call creates the instance, and every later call returns the same object with
        // the same pinned list.
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    /**
     * 退出应用程序
     */
    public void exitApp(Context context) {
        try {
            // Any exception, for example from a null context, is swallowed and skips the remaining
            // steps, including System.exit.
            finishAllActivities();
            ActivityManager activityMgr = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(context.getPackageName());
            System.exit(0);
        } catch (Exception ignored) {
        }
    }

    /**
     * 添加Activity到堆栈
     */
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        // Duplicates are not checked, so pushing one activity twice leaves two entries, and
        // finishActivity's remove takes out only the first.
        activityStack.add(activity);
    }

    /**
     * 添加Activity到列表，如果列表中已有同类名的Activity则不添加
     */
    public void addSingleActivity(Activity activity) {
        // The class must match exactly, so a subclass of an already pinned class is still added.
        if (!hasPinnedActivityOfClass(activity.getClass())) {
            pinnedActivities.add(activity);
        }
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity getTopActivity() {
        // lastElement throws NoSuchElementException when the stack is empty.
        return activityStack.lastElement();
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishTopActivity() {
        Activity activity = activityStack.lastElement();
        finishActivity(activity);
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removes the first entry that is equal to the argument. An activity that is not on
            // the stack is still finished.
            activityStack.remove(activity);
            try {
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 结束指定类名的Activity
     */
    public void finishActivitiesOfClass(Class<?> cls) {
        // 遍历副本，避免在遍历时修改堆栈
        for (Activity activity : new ArrayList<>(activityStack)) {
            // Uses exact class equality, so subclasses of cls are left running.
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        try {
            while (activityStack.size() > 0) {
                // Takes the oldest entry first, so activities finish in push order. Removing
                // before finish lets the loop progress even when finish throws.
                Activity activity = activityStack.firstElement();
                activityStack.remove(activity);
                if (activity != null) {
                    try {
                        activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束除了栈顶的Activity(堆栈中最后一个压入的)，
     */
    public void finishAllButTop() {
        try {
            // Stops at one entry, so the most recently pushed activity survives. With four on the
            // stack, the three oldest are finished.
            while (activityStack.size() > 1) {
                Activity activity = activityStack.firstElement();
                activityStack.remove(activity);
                if (activity != null) {
                    try {
                        activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取stack中activity的数量
     *
     * @return 数量，堆栈未创建时为0
     */
    public int getStackSize() {
        if(activityStack != null){
            return activityStack.size();
        }else {
            return 0;
        }
    }

    public List<Activity> getPinnedActivities() {
        // Returns the list object itself, so changes made by a caller are seen by
        // hasPinnedActivityOfClass.
        return pinnedActivities;
    }

    /**
     * 判断是否有指定类名的 Activity
     */
    public boolean hasPinnedActivityOfClass(Class<?> cls) {
        // Scans from the end and returns true at the first entry whose class is identical (==) to
        // cls; an empty list gives false.
        int size = pinnedActivities.size();
        if (size > 0) {
            for (int i = size - 1; i >= 0; i--) {
                if (pinnedActivities.get(i).getClass() == cls) {
                    return true;
                }
            }
        }
        return false;
    }

    public void removePinnedActivity(Activity activity) {
        // Removal is by equals on the activity, and a null argument is ignored.
        if (activity != null) {
            pinnedActivities.remove(activity);
        }
    }
}
