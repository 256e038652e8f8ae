/*
 * Builds an ordered list of intents for a back stack and launches them together as one new task.
 * Intents are appended directly or derived from an activity's parent metadata. addParentChain puts
 * ancestors in front so the list reads root first. startAllActivitiesWith needs at least one
 * intent present.
 */
package app.compat;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;

public final class IntentStack implements Iterable<Intent> {
    public final ArrayList<Intent> intents = new ArrayList<>();

    public interface ParentIntentProvider {
        Intent getParentIntent();
    }

    public final Context context;

    public IntentStack(Context context) {
        this.context = context;
    }

    public static IntentStack create(Context context) {
        return new IntentStack(context);
    }

    /**
     * Returns the live list's iterator, so removing through it changes the stack that will be
     * launched.
     */
    @Override
    @Deprecated
    public Iterator<Intent> iterator() {
        return intents.iterator();
    }

    public IntentStack addIntent(Intent intent) {
        intents.add(intent);
        return this;
    }

    /**
     * Adds the parent's own ancestor chain, then the parent intent itself. If neither the
     * interface nor NavUtils yields an intent, nothing is added.
     */
    public IntentStack addParentIntents(Activity activity) {
        // 逻辑：检测 activity 是否实现了 ParentIntentProvider 接口，如果是则获取 intent
        Intent intent = activity instanceof ParentIntentProvider ? 
                ((ParentIntentProvider) activity).getParentIntent() : null;
        
        if (intent == null) {
            // 逻辑：如果接口没拿到，则通过 NavUtils 获取
            intent = NavUtils.getParentActivityIntent(activity);
        }
        
        // The parent's ancestors are inserted before the parent itself is appended: with an empty
        // list, parent P, P's parent Q and Q's parent R, the result is [R, Q, P].
        if (intent != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                component = intent.resolveActivity(context.getPackageManager());
            }
            addParentChain(component);
            addIntent(intent);
        }
        return this;
    }

    /**
     * 核心方法：循环查找父链条
     */
    public IntentStack addParentChain(ComponentName componentName) {
        // Each ancestor found goes in at this fixed index, ahead of the one found before it: Q is
        // inserted first, then R lands in front of Q.
        int initialSize = intents.size();
        try {
            Context currentContext = context;
            while (true) {
                Intent parentIntent = NavUtils.getParentActivityIntent(currentContext, componentName);
                if (parentIntent == null) {
                    break;
                }
                // 注意：这里是在 initialSize 位置插入，意味着后查到的父级会排在更前面
                intents.add(initialSize, parentIntent);
                
                currentContext = context;
                componentName = parentIntent.getComponent();
            }
            return this;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked lookup failure is rethrown unchecked, and any ancestors already inserted
            // stay in the list.
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            throw new IllegalArgumentException(e);
        }
    }

    public void startAllActivities() {
        startAllActivitiesWith(null);
    }

    public void startAllActivitiesWith(Bundle options) {
        if (intents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");
        }

        // Only a copy of the first intent gets the flags, so the caller's intent is left
        // untouched. Together the flags clear any existing task and place the new one above home.
        Intent[] allIntents = intents.toArray(new Intent[intents.size()]);
        
        // 第一个 Intent 加上这些 Flag，在新的 Task 中启动并清空已有 Task
        allIntents[0] = new Intent(allIntents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        
        // 使用 ContextCompat (即 ActivityUtil 父类) 启动
        if (!ContextCompat.startActivities(context, allIntents, options)) {
            // 兜底逻辑：启动最后一个 Activity
            Intent lastIntent = new Intent(allIntents[allIntents.length - 1]);
            // When the whole stack cannot be started, only the top intent is launched. NEW_TASK is
            // added because context need not be an Activity.
            lastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lastIntent);
        }
    }
}
