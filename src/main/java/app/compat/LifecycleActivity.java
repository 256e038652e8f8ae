/*
 * Plain Activity that supplies an AndroidX Lifecycle and AndroidX key-event dispatch.
 * ReportFragment, injected in onCreate, feeds lifecycle events to lifecycleRegistry, and
 * onSaveInstanceState moves the registry to CREATED before state is saved. Key events first go to
 * pre-hierarchy listeners on the decor view.
 */
package app.compat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.ReportFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import androidx.collection.SimpleArrayMap;
import androidx.core.view.KeyEventDispatcher;

public class LifecycleActivity extends Activity implements LifecycleOwner, KeyEventDispatcher.Component {

    // 生命周期注册器
    public LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    // 用于存储额外的数据或对象
    public SimpleArrayMap<Class<Object>, Object> extras = new SimpleArrayMap<>();

    /**
     * 分发按键事件。
     * <p>
     * 逻辑：先尝试通过 KeyEventDispatcher 进行分发，
     * 如果之前的处理拦截了事件，则返回 true；否则交给 KeyEventDispatcher 继续分发。
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 获取当前的 DecorView (顶级 View)
        View decorView = getWindow().getDecorView();
        if (decorView != null && KeyEventDispatcher.dispatchBeforeHierarchy(decorView, event)) {
            return true;
        }
        // Passing this as the Component lets KeyEventDispatcher fall back to superDispatchKeyEvent
        // for normal framework delivery.
        return KeyEventDispatcher.dispatchKeyEvent(this, decorView, this, event);
    }

    /**
     * 分发按键快捷键事件。
     */
    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        View decorView = getWindow().getDecorView();
        if (decorView != null && KeyEventDispatcher.dispatchBeforeHierarchy(decorView, event)) {
            return true;
        }
        return super.dispatchKeyShortcutEvent(event);
    }

    /**
     * 调用 Activity 原生的事件分发方法。
     */
    @Override
    public boolean superDispatchKeyEvent(KeyEvent event) {
        // Calls the framework implementation directly; calling the overridden dispatchKeyEvent
        // here would loop back through KeyEventDispatcher.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Activity 创建时的回调。
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes after super.onCreate; the injected fragment is what drives the registry through
        // its lifecycle events.
        ReportFragment.injectIfNeededIn(this);
    }

    /**
     * 保存实例状态回调。
     * <p>
     * 在保存状态前，将生命周期状态标记为 CREATED。
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 手动更新生命周期状态
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
        // The state is marked before super, so observers see CREATED by the time the bundle is
        // written.
        super.onSaveInstanceState(outState);
    }
}
