/*
 * Decides, for each recent task passed in, whether it may be shown, by counting tasks per package
 * and per user and comparing the count against per-app limits. isLimited first exempts flip-only
 * and paired tasks, then looks up the static rule table by package name. getAppLimitedRule tries
 * each of that package's rules in order through isSpecialAppTask, which matches on a wildcard, a
 * task-affinity prefix or a component-class prefix. Tasks that match a rule are counted in one map
 * against the rule's maxCount; all other tasks are counted in a second map against a limit of one.
 * The counts live in the instance and only grow, so each result depends on the order and number of
 * earlier calls.
 */
package com.android.quickstep.recents.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseIntArray;

import com.android.launcher3.util.LogUtils;
import com.android.quickstep.recents.Recents;
import com.android.systemui.shared.recents.model.Task;

import java.util.ArrayList;

public class VivoTaskRules {
    private static final String MATCH_ALL = "*";
    private static final boolean LIMIT_APP_TASK_COUNT = true;
    private static final int DEFAULT_MAX_COUNT = 1;
    private static final String TAG = "VivoTaskRules";
    private static final boolean DEBUG = Recents.LOG_DEBUG;
    //不受任务个数限制，也就是它本身不受限制
    public static final int LIMIT_NONE = 0;
    //多任务
    public static final int LIMIT_MULTI_TASK = 1;
    //忽略的，本身受限制，但是限制个数超过了，就禁止其它的展示
    public static final int LIMIT_IGNORE = 2;
    //只能翻转
    public static final int LIMIT_FLIP_ONLY = 3;
    /**
     * Maps a package name to a table of user id against the number of tasks already accepted; used
     * only for packages that no rule matched.
     */
    private ArrayMap<String, SparseIntArray> mAppTaskCountMap = new ArrayMap<>();
    /**
     * Same shape as mAppTaskCountMap, but keyed by the rule key when the rule has one. Every
     * wildcard rule has the key "*", so all those packages share one bucket.
     */
    private ArrayMap<String, SparseIntArray> mSpecialAppTaskCountMap = new ArrayMap<>();
    private static final ArrayMap<String, AppLimitedRuleList> SPECIAL_APP_RULES;
    private Context mContext;

    /*
     *  1. key : taskAffinity 规则
     *  2. key: cmpName 规则
     *  3. 同时都存在的时候，优先taskAffinity。
     */
    static {
        SPECIAL_APP_RULES = new ArrayMap<>();
        // A "*" affinity matches every task of the package, and Integer.MAX_VALUE means the count
        // never reaches the limit.
        SPECIAL_APP_RULES.put("com.tencent.mm", new AppLimitedRuleList(new AppLimitedRule(MATCH_ALL, "", Integer.MAX_VALUE)));
        SPECIAL_APP_RULES.put("com.eg.android.AlipayGphone", new AppLimitedRuleList(new AppLimitedRule(MATCH_ALL, "", Integer.MAX_VALUE)));

        // With an empty affinity the key becomes the class name, and at most two tasks whose
        // component class starts with it are accepted per user.
        SPECIAL_APP_RULES.put("com.google.android.apps.docs.editors.sheets", new AppLimitedRuleList(new AppLimitedRule("", "com.google.android.apps.docs.editors.ritz.RitzActivity", 2)));

        // vivo 内容
        SPECIAL_APP_RULES.put("com.vivo.hybrid", new AppLimitedRuleList(new AppLimitedRule(MATCH_ALL, "", Integer.MAX_VALUE)));
        // Rules are tried in list order, so the first rule whose prefix matches is the one
        // applied.
        SPECIAL_APP_RULES.put("com.vivo.browser", new AppLimitedRuleList(new AppLimitedRule("com.vivo.browser.independent.task", "", 2)).addAppLimitedRule(new AppLimitedRule("com.vivo.browser.swan", "", Integer.MAX_VALUE)));
        SPECIAL_APP_RULES.put("com.vivo.hiboard", new AppLimitedRuleList(new AppLimitedRule("com.vivo.hiboard.news", "", 2)));
        // wps
        SPECIAL_APP_RULES.put("cn.wps.moffice_eng", new AppLimitedRuleList(new AppLimitedRule(MATCH_ALL, "", Integer.MAX_VALUE)));
        SPECIAL_APP_RULES.put("com.excean.maid", new AppLimitedRuleList(new AppLimitedRule("com.excean.maid:platform", "", Integer.MAX_VALUE)));
        SPECIAL_APP_RULES.put("info.red.virtual", new AppLimitedRuleList(new AppLimitedRule(MATCH_ALL, "", Integer.MAX_VALUE)));
        // 来电界面
        SPECIAL_APP_RULES.put("com.android.incallui", new AppLimitedRuleList(new AppLimitedRule(MATCH_ALL, "", Integer.MAX_VALUE)));
        SPECIAL_APP_RULES.put("com.hy.clone", new AppLimitedRuleList(new AppLimitedRule(MATCH_ALL, "", Integer.MAX_VALUE)));
        SPECIAL_APP_RULES.put("com.android.VideoPlayer", new AppLimitedRuleList(new AppLimitedRule(MATCH_ALL, "", Integer.MAX_VALUE)));
    }

    public VivoTaskRules(Context context) {
        mContext = context;
    }

    /**
     * Returns the first rule in the package's list that matches the task, or null when the package
     * has no list or no rule matches.
     */
    private AppLimitedRule getAppLimitedRule(Task task, String packageName) {
        AppLimitedRuleList appLimitedRuleList = SPECIAL_APP_RULES.get(packageName);
        if (appLimitedRuleList != null) {

            ArrayList<AppLimitedRule> appLimitedRuleArrayList = appLimitedRuleList.getRuleList();
            if (appLimitedRuleArrayList != null) {
                for (AppLimitedRule rule : appLimitedRuleArrayList) {
                    if (isSpecialAppTask(task, rule)) {
                        return rule;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns null, so in isSpecialAppTask a rule can match only through "*" or through a
     * component-name prefix.
     */
    private String getTaskAffinity(Task task) {
        return null;
    }

    /**
     * Gives the class name of the base intent's component, or null when the intent or its
     * component is absent.
     */
    private static String getTaskComponentName(Task task) {
        if (task.key.baseIntent != null && task.key.baseIntent.getComponent() != null) {
            return task.key.baseIntent.getComponent().getClassName();
        } else {
            return null;
        }
    }

    /**
     * A wildcard matches outright; otherwise the affinity prefix is tried, then the
     * component-class prefix, and the task is not special only when both fail.
     */
    private boolean isSpecialAppTask(Task task, AppLimitedRule specialRule) {
        if (MATCH_ALL.equals(specialRule.taskAffinity)) {
            return true;
        }

        String taskAffinity = getTaskAffinity(task);
        if (DEBUG) {
            LogUtils.d(TAG, "task: " + task.key.id + ", taskAffinity: " + taskAffinity);
        }
        LogUtils.d(TAG, "task: " + task.key.id + ", taskAffinity: " + taskAffinity);
        if (startWith(taskAffinity, specialRule.taskAffinity)) {
            LogUtils.d(TAG, "1111111task: " + taskAffinity + ", taskAffinity: " + specialRule.taskAffinity);
        } else {
            String cmpName = getTaskComponentName(task);
            if (DEBUG) {
                LogUtils.d(TAG, "task: " + task.key.id + ", cmpName: " + cmpName);
            }
            LogUtils.d(TAG, "task: " + task.key.id + ", cmpName: " + cmpName);
            if (startWith(cmpName, specialRule.cmpName)) {
                LogUtils.d(TAG, "22222task: " + cmpName + ", taskAffinity: " + specialRule.cmpName);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * This prefix test is false when either string is null or empty, so a rule with an empty field
     * never matches on that field; for example ("com.x.Act", "com.x") gives true and ("com.x.Act",
     * "") gives false.
     */
    private static boolean startWith(String str, String s) {
        if (TextUtils.isEmpty(str) || TextUtils.isEmpty(s)) {
            return false;
        }
        return str.startsWith(s);
    }

    /**
     * Returns LIMIT_NONE and records the task when it is within its limit. Otherwise it returns
     * LIMIT_MULTI_TASK when a rule matched, or LIMIT_IGNORE when none did, without counting the
     * task.
     */
    public int isLimited(Task task) {
        if (task.ext.isFlipOnlyTask()) {
            return LIMIT_FLIP_ONLY;
        }
        boolean isPair = TaskUtils.isPairTask(task);
        //不受限制的
        if (isPair) {
            return LIMIT_NONE;
        }
        Task.TaskKey key = task.key;
        // Get Package name
        String packageName = key.getPackageName();
        // Get User id
        int userId = key.userId;

        AppLimitedRule appLimitedRule = getAppLimitedRule(task, packageName);

        SparseIntArray taskCounts;
        int userIdTaskCount;
        if (appLimitedRule != null) {
            // The task is marked as multi-task as soon as a rule matches, even when the limit
            // check below then rejects it.
            task.ext.setIsMultiTask(true);
            // Switching the count key here makes all tasks that match this rule share one count,
            // kept apart from the package's other tasks.
            if (!TextUtils.isEmpty(appLimitedRule.key)) {
                packageName = appLimitedRule.key;
            }

            taskCounts = mSpecialAppTaskCountMap.get(packageName);
            if (taskCounts == null) {
                taskCounts = new SparseIntArray();
                mSpecialAppTaskCountMap.put(packageName, taskCounts);
            }
            userIdTaskCount = taskCounts.get(userId);

            LogUtils.e(TAG, "userIdTaskCount: " + userIdTaskCount + ", maxCount: " + appLimitedRule.maxCount + ", " + appLimitedRule + ", " + packageName);

            // Example: with maxCount 2, a user's first two tasks see counts 0 and 1 and pass; the
            // third sees 2 and is limited.
            if (userIdTaskCount >= appLimitedRule.maxCount) {//大于等于限定值就不展示了。
                return LIMIT_MULTI_TASK;
            }
        } else {

            taskCounts = mAppTaskCountMap.get(packageName);
            if (taskCounts == null) {
                taskCounts = new SparseIntArray();
                mAppTaskCountMap.put(packageName, taskCounts);
            }
            userIdTaskCount = taskCounts.get(userId);
            // DEFAULT_MAX_COUNT is 1, so only a package's first task per user passes and every
            // later one gets LIMIT_IGNORE.
            if (userIdTaskCount >= DEFAULT_MAX_COUNT) {
                return LIMIT_IGNORE;
            }

        }

        // Counting happens only on the accept path, so rejected tasks never raise the count; the
        // check above stops it at maxCount, so it cannot pass Integer.MAX_VALUE.
        userIdTaskCount++;
        taskCounts.put(userId, userIdTaskCount);

        return LIMIT_NONE;
    }

    /**
     * Holds one package's rules in order; addAppLimitedRule returns this so that rules can be
     * chained when the table is built.
     */
    public static class AppLimitedRuleList {


        ArrayList<AppLimitedRule> appLimitedRuleList;

        public AppLimitedRuleList(AppLimitedRule appLimitedRule) {
            appLimitedRuleList = new ArrayList<>();
            appLimitedRuleList.add(appLimitedRule);
        }

        public AppLimitedRuleList addAppLimitedRule(AppLimitedRule appLimitedRule) {
            appLimitedRuleList.add(appLimitedRule);
            return this;
        }

        public ArrayList<AppLimitedRule> getRuleList() {
            return appLimitedRuleList;
        }
    }


    /**
     * One rule: an affinity prefix, a component-class prefix, the maximum number of tasks per
     * user, and the count key derived from them.
     */
    public static class AppLimitedRule {
        String taskAffinity;
        String cmpName;
        int maxCount;
        String key;

        public AppLimitedRule(String taskAffinity, String cmpName, int maxCount) {
            this.taskAffinity = taskAffinity;
            this.cmpName = cmpName;
            this.maxCount = maxCount;
            toKey();
        }

        /**
         * The key prefers the affinity and falls back to the component name. It is empty when both
         * are empty, and then isLimited keeps counting by package.
         */
        private void toKey() {

            String keyTemp = "";
            if (!TextUtils.isEmpty(this.taskAffinity)) {
                keyTemp = this.taskAffinity;
            } else if (!TextUtils.isEmpty(this.cmpName)) {
                keyTemp = this.cmpName;
            }
            this.key = keyTemp;
        }

        @Override
        public String toString() {
            return "AppLimitedRule{" +
                    "taskAffinity='" + taskAffinity + '\'' +
                    ", cmpName='" + cmpName + '\'' +
                    ", maxCount=" + maxCount +
                    ", key='" + key + '\'' +
                    '}';
        }
    }
}
