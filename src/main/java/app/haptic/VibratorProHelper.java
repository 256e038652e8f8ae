/*
 * Plays haptic effects by calling a hidden Vibrator method through reflection, gated by a system
 * property and the system haptic-feedback setting. initVibrator fetches the Vibrator service and
 * then, on the heavy-work handler, reads the property and the setting into flags.
 * registerSettingsObserver runs initVibrator first and then posts observer registration to the
 * same handler, so the registration task runs after the property has been read. The observer keeps
 * hapticEnabled and dragVibrationSupported in step with later setting changes, and each perform
 * method checks dragVibrationSupported before calling playEffect with a fixed effect id.
 */
package app.haptic;

import app.log2.AppLogger;
import app.services.SystemPropertyReader;
import app.thread.HeavyWorkExecutor;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;

import com.vivo.privacylauncher.LauncherApplication;

import java.lang.reflect.Method;

public class VibratorProHelper {
    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    public volatile static VibratorProHelper instance = null;

    private static final String TAG = "Launcher.VibratorProHelper";
    public Vibrator vibrator = null;
    /**
     * The flag every perform method checks; it becomes true only when the property is "1" and the
     * haptic setting is 1.
     */
    public boolean dragVibrationSupported = false;
    public boolean vibratorProSupported = false;
    public boolean hapticEnabled = false;
    public ContentObserver hapticObserver = null;

    public static VibratorProHelper getInstance() {
        if (instance == null) {
            synchronized (VibratorProHelper.class) {
                if (instance == null) {
                    instance = new VibratorProHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The service lookup runs on the caller's thread, but the property and setting reads are
     * posted, so the flags stay false until the posted task has run.
     */
    public final void initVibrator(){
        vibrator = LauncherApplication.getInstance().getSystemService(Vibrator.class);
        HeavyWorkExecutor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                String isSupprot = SystemPropertyReader.getProperty("persist.vivo.support.lra", "0");
                AppLogger.debug(TAG, "is supprot vibrator = " + isSupprot);
                // Any other value, including the default "0" passed to getProperty, leaves
                // vibratorProSupported unchanged.
                if ("1".equals(isSupprot)){
                    vibratorProSupported = true;
                }
                AppLogger.debug(TAG,"VibratorProHelper support = " + vibratorProSupported);
                // Without the property the setting is not read at all, so hapticEnabled keeps its
                // previous value.
                if (!vibratorProSupported){
                    dragVibrationSupported = false;
                    return;
                }

                // A missing setting reads as 0, which counts as disabled.
                int enabled = Settings.System.getInt(LauncherApplication.getInstance().getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
                AppLogger.debug(TAG,"VibratorProHelper enabled = " + enabled);
                hapticEnabled = enabled == 1;
                AppLogger.debug(TAG, "VibratorProHelper openedVibratorSwitch = " + hapticEnabled);
                dragVibrationSupported = hapticEnabled;
            }
        });

    }

    public void registerSettingsObserver() {
        initVibrator();
        HeavyWorkExecutor.getHandler().post( new Runnable() {
            @Override
            public void run() {
                // When the property is not "1", no observer is created, so
                // unregisterSettingsObserver later finds hapticObserver null and does nothing.
                if (vibratorProSupported) {
                    hapticObserver = new ContentObserver(new Handler()) {
                        @Override
                        public void onChange( boolean selfChange, Uri uri) {
                            super.onChange(selfChange, uri);
                            int enabled = Settings.System.getInt(LauncherApplication.getInstance().getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
                            AppLogger.debug(TAG, "VibratorProHelper onChange enabled = " + enabled);
                            hapticEnabled = enabled == 1;
                            // Recomputed from both flags, so turning the setting on cannot enable
                            // effects on a device without the property.
                            dragVibrationSupported = vibratorProSupported && hapticEnabled;

                        }
                    };
                    // notifyForDescendants is true, so changes under this setting's URI also reach
                    // onChange.
                    LauncherApplication.getInstance().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED), true, hapticObserver);
                }
            }
        });

    }

    public void unregisterSettingsObserver() {
        // Does nothing when no observer was created; any exception from the resolver is logged and
        // swallowed.
        if(null != hapticObserver) {
            try {
                LauncherApplication.getInstance().getContentResolver().unregisterContentObserver(hapticObserver);
            } catch (Exception e) {
                AppLogger.debugWithThrowable(TAG,"unRegisterSettingsChanged exception:",e);
            }
        }
    }

    /**
     * Returns the duration reported by the reflective call, or -1 when there is no vibrator, when
     * the method is not found, or when the call throws.
     */
    public final long playEffect(int effectId) {
        long effectLen = -1l;
        if (vibrator != null) {
            AppLogger.debug(TAG, "vibrator effectid = " + effectId);
            Class<?> vibratorClazz = vibrator.getClass();
            Method vibratorMethod = null;
            try {
                // getDeclaredMethod searches only the vibrator's own runtime class, not its
                // superclasses; a NoSuchMethodException lands in the catch below and the result
                // stays -1.
                vibratorMethod = vibratorClazz.getDeclaredMethod("vibratorPro", new Class[]{int.class, long.class, int.class});
                if (vibratorMethod != null) {
                    // call long android.os.Vibrator.vibratorPro(int, long, int) via reflection
                     effectLen =(long) vibratorMethod.invoke(vibrator,effectId,-1, 2);
                     AppLogger.info(TAG,"effect will play millis: "+effectLen);
                }
            } catch (Exception e) {
                AppLogger.warnWithThrowable(TAG, "vibrator error e: ", e);
            }
        }
        return effectLen ;
    }

    /**
     * The flag is checked twice: once before queueing, to skip the work, and again inside the
     * task, because the observer may clear it in between.
     */
    public void performDragVibration(){
        AppLogger.debug(TAG, "vibrator drag support : "+ dragVibrationSupported);
        if(dragVibrationSupported){
            AppLogger.debug(TAG, "enter drag mode vibrator.");
            HeavyWorkExecutor.postAtFrontOfQueue2(new Runnable() {
                @Override
                public void run() {
                    if(dragVibrationSupported) {
                        playEffect(129);
                    }
                }
            });
        }
    }

    public void performMenuVibration(){
        AppLogger.debug(TAG, "vibrator menu support : "+ dragVibrationSupported);
        if(dragVibrationSupported){
            AppLogger.debug(TAG, "enter menu mode vibrator.");
            HeavyWorkExecutor.postAtFrontOfQueue2(new Runnable() {
                @Override
                public void run() {
                    if(dragVibrationSupported) {
                        playEffect(130);
                    }
                }
            });
        }
    }

    /**
     * Unlike the drag and menu methods, this posts normally to the heavy-work handler rather than
     * through postAtFrontOfQueue2, and it plays the same effect id as performMenuVibration.
     */
    public void performClickVibration(){
        AppLogger.debug(TAG, "vibrator onclick support : "+ dragVibrationSupported);
        if(dragVibrationSupported){
            AppLogger.debug(TAG, "enter onclick mode vibrator.");
            HeavyWorkExecutor.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(dragVibrationSupported) {
                        playEffect(130);
                    }
                }
            });
        }
    }

}
