package app.launcher.util;

import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.MotionEvent;

import app.log2.AppLogger;
import app.services.SystemServiceCache;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches the input manager's hidden injectInputEvent method and its three mode constants through
 * reflection.
 */
public class InputManagerHelper {
    public static volatile InputManagerHelper instance;
    /**
     * These are static, but set by the constructor, so they read 0 until getInstance has run once.
     */
    public static int asyncMode;
    public static int waitForResultMode;
    public static int waitForFinishMode;
    public InputManager inputManager;
    public Method injectInputEventMethod;

    public InputManagerHelper() {
        try {
            this.inputManager = SystemServiceCache.getInputManager();
            Class managerClass = this.inputManager.getClass();
            this.injectInputEventMethod = managerClass.getDeclaredMethod("injectInputEvent", InputEvent.class, Integer.TYPE);
            this.injectInputEventMethod.setAccessible(true);
            Field modeAsync = managerClass.getDeclaredField("INJECT_INPUT_EVENT_MODE_ASYNC");
            Field modeWaitForResult = managerClass.getDeclaredField("INJECT_INPUT_EVENT_MODE_WAIT_FOR_RESULT");
            Field modeWaitForFinish = managerClass.getDeclaredField("INJECT_INPUT_EVENT_MODE_WAIT_FOR_FINISH");
            modeAsync.setAccessible(true);
            modeWaitForResult.setAccessible(true);
            modeWaitForFinish.setAccessible(true);
            // The fields are static, so the object passed to getInt is ignored.
            asyncMode = modeAsync.getInt(managerClass);
            waitForResultMode = modeWaitForResult.getInt(managerClass);
            waitForFinishMode = modeWaitForFinish.getInt(managerClass);
            AppLogger.debug("InputManagerReflect", "initInputManager success ");
        } catch (Exception e) {
            AppLogger.debugWithThrowable("InputManagerReflect", "initInputManager error ", e);
        }
    }

    public static MotionEvent obtainSourcedEvent(MotionEvent event, int sourceId) {
        MotionEvent fakeEvent = MotionEvent.obtain(event);
        fakeEvent.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        fakeEvent.recycle();
        return fakeEvent;
    }

    public static InputManagerHelper getInstance() {
        if (instance == null) {
            synchronized (InputManagerHelper.class) {
                if (instance == null) {
                    instance = new InputManagerHelper();
                }
            }
        }
        return instance;
    }
}
