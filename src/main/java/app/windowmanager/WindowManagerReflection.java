/*
 * Reads window-transition integer constants from android.view.WindowManager by reflection, so the
 * values come from the running platform rather than from compile-time constants. Each getter picks
 * a TRANSIT_OLD_* field name when Utilities2.isAtLeastS() is true, and a TRANSIT_* name otherwise.
 * It caches the resolved Field in one of two static sets and returns the field's int value. If any
 * step throws, the getter logs a warning and returns a hard-coded fallback from the matching
 * ...Value field. The getters share no state with one another and need no call order.
 * hasNavigationBar separately asks the window manager service about one display.
 */
package app.windowmanager;

import app.launcher.util.Utilities2;

import app.log2.AppLogger;

import android.view.WindowManager;

import java.lang.reflect.Field;

public class WindowManagerReflection {

    /**
     * transitNoneValue has no initializer, so it holds Java's default 0. All the ...Value fields
     * are public and not final, so any code can overwrite them. Each getter reads the current
     * value only at the moment its reflective lookup or read throws.
     */
    public static int transitNoneValue;
    public static int transitUnsetValue = -1;
    public static int transitActivityOpenValue = 6;
    public static int transitActivityCloseValue = 7;
    public static int transitTaskOpenValue = 8;
    public static int transitTaskCloseValue = 9;
    public static int transitTaskToFrontValue = 10;
    public static int transitTaskToBackValue = 11;
    public static int transitWallpaperCloseValue = 12;
    public static int transitWallpaperOpenValue = 13;
    public static int transitWallpaperIntraOpenValue = 14;
    public static int transitWallpaperIntraCloseValue = 15;
    public static int transitTaskOpenBehindValue = 16;
    public static int transitActivityRelaunchValue = 18;
    public static int transitKeyguardGoingAwayValue = 20;
    public static int transitKeyguardGoingAwayOnWallpaperValue = 21;
    public static int transitKeyguardOccludeValue = 22;
    public static int transitKeyguardUnoccludeValue = 23;

    /**
     * Cache for the Field objects behind the TRANSIT_* names read when isAtLeastS() is false. Each
     * starts null and is filled by its getter on the first successful getDeclaredField. A failed
     * lookup leaves it null, so the next call tries again.
     */
    public static Field transitNone;
    public static Field transitUnset;
    public static Field transitActivityOpen;
    public static Field transitActivityClose;
    public static Field transitTaskOpen;
    public static Field transitTaskClose;
    public static Field transitTaskToFront;
    public static Field transitTaskToBack;
    public static Field transitWallpaperClose;
    public static Field transitWallpaperOpen;
    public static Field transitWallpaperIntraOpen;
    public static Field transitWallpaperIntraClose;
    public static Field transitTaskOpenBehind;
    public static Field transitActivityRelaunch;
    public static Field transitKeyguardGoingAway;
    public static Field transitKeyguardGoingAwayOnWallpaper;
    public static Field transitKeyguardOcclude;
    public static Field transitKeyguardUnocclude;

    /**
     * Cache for the TRANSIT_OLD_* names read when isAtLeastS() is true. It is kept apart from the
     * set above, so a branch never reuses a Field resolved under the other name. The last two are
     * declared in the reverse order of the fallbacks above; declaration order has no effect.
     */
    public static Field oldTransitNone;
    public static Field oldTransitUnset;
    public static Field oldTransitActivityOpen;
    public static Field oldTransitActivityClose;
    public static Field oldTransitTaskOpen;
    public static Field oldTransitTaskClose;
    public static Field oldTransitTaskToFront;
    public static Field oldTransitTaskToBack;
    public static Field oldTransitWallpaperClose;
    public static Field oldTransitWallpaperOpen;
    public static Field oldTransitWallpaperIntraOpen;
    public static Field oldTransitWallpaperIntraClose;
    public static Field oldTransitTaskOpenBehind;
    public static Field oldTransitActivityRelaunch;
    public static Field oldTransitKeyguardGoingAway;
    public static Field oldTransitKeyguardGoingAwayOnWallpaper;
    public static Field oldTransitKeyguardUnocclude;
    public static Field oldTransitKeyguardOcclude;

    /**
     * Returns the none-transition constant, or transitNoneValue (0 unless reassigned) if the
     * lookup or the read throws.
     */
    public static int getTransitNone() {
        int transitEnum;
        try {
            // The TRANSIT_OLD_* name is used when Utilities2.isAtLeastS() is true, the
            // TRANSIT_* name otherwise. Each name has its own cache, so if that check gives a
            // different answer between calls, the getter still reads the field for the branch it
            // took.
            if (Utilities2.isAtLeastS()) {
                if (oldTransitNone == null) {
                    // getDeclaredField finds only fields declared on WindowManager itself, not
                    // inherited ones, and throws NoSuchFieldException when the name is absent.
                    // That exception lands in the catch below.
                    oldTransitNone = WindowManager.class.getDeclaredField("TRANSIT_OLD_NONE");
                }

                // Field.get ignores its argument for a static field, so passing the Class object
                // acts like passing null. The (Integer) cast unboxes, and a field holding anything
                // else throws ClassCastException into the catch.
                transitEnum = (Integer) oldTransitNone.get(WindowManager.class);
            } else {
                if (transitNone == null) {
                    transitNone = WindowManager.class.getDeclaredField("TRANSIT_NONE");
                }

                transitEnum = (Integer) transitNone.get(WindowManager.class);
            }
        } catch (Exception e) {
            // Any Exception reaches this point, including NoSuchFieldException,
            // IllegalAccessException and ClassCastException. The cache is written only on success,
            // so a missing field is looked up and logged again on every call.
            transitEnum = transitNoneValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_NONE exception, ", e);
        }
        return transitEnum;
    }

    /**
     * Returns the unset constant, or -1. Example: with isAtLeastS() true and TRANSIT_OLD_UNSET
     * absent, oldTransitUnset stays null and -1 is returned. The warning text still names
     * TRANSIT_UNSET, because the message is the same in both branches.
     */
    public static int getTransitUnset() {
        int transitEnum;
        try {
            if (Utilities2.isAtLeastS()) {
                if (oldTransitUnset == null) {
                    oldTransitUnset = WindowManager.class.getDeclaredField("TRANSIT_OLD_UNSET");
                }

                transitEnum = (Integer) oldTransitUnset.get(WindowManager.class);
            } else {
                if (transitUnset == null) {
                    transitUnset = WindowManager.class.getDeclaredField("TRANSIT_UNSET");
                }

                transitEnum = (Integer) transitUnset.get(WindowManager.class);
            }
        } catch (Exception e) {
            transitEnum = transitUnsetValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_UNSET exception, ", e);
        }
        return transitEnum;
    }

    /**
     * Example: with isAtLeastS() false, the first call stores the Field in transitActivityOpen and
     * returns its value. Later calls skip getDeclaredField and only call get. If either step
     * fails, 6 is returned.
     */
    public static int getTransitActivityOpen() {
        int transitEnum;
        try {
            if (Utilities2.isAtLeastS()) {
                if (oldTransitActivityOpen == null) {
                    oldTransitActivityOpen = WindowManager.class.getDeclaredField("TRANSIT_OLD_ACTIVITY_OPEN");
                }

                transitEnum = (Integer) oldTransitActivityOpen.get(WindowManager.class);
            } else {
                if (transitActivityOpen == null) {
                    transitActivityOpen = WindowManager.class.getDeclaredField("TRANSIT_ACTIVITY_OPEN");
                }

                transitEnum = (Integer) transitActivityOpen.get(WindowManager.class);
            }
        } catch (Exception e) {
            transitEnum = transitActivityOpenValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_ACTIVITY_OPEN exception, ", e);
        }
        return transitEnum;
    }

    /**
     * Same pattern with fallback 7. The log text names TRANSIT_ACTIVITY_CLOSE whichever branch
     * failed, so the stack trace shows which name was actually tried.
     */
    public static int getTransitActivityClose() {
        int transitEnum;
        try {
            if (Utilities2.isAtLeastS()) {
                if (oldTransitActivityClose == null) {
                    oldTransitActivityClose = WindowManager.class.getDeclaredField("TRANSIT_OLD_ACTIVITY_CLOSE");
                }

                transitEnum = (Integer) oldTransitActivityClose.get(WindowManager.class);
            } else {
                if (transitActivityClose == null) {
                    transitActivityClose = WindowManager.class.getDeclaredField("TRANSIT_ACTIVITY_CLOSE");
                }

                transitEnum = (Integer) transitActivityClose.get(WindowManager.class);
            }
        } catch (Exception e) {
            transitEnum = transitActivityCloseValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_ACTIVITY_CLOSE exception, ", e);
        }
        return transitEnum;
    }

    /**
     * Fallback 8. getDeclaredField can also throw SecurityException, which is an Exception too and
     * so also yields 8.
     */
    public static int getTransitTaskOpen() {
        int transitEnum;
        try {
            if (Utilities2.isAtLeastS()) {
                if (oldTransitTaskOpen == null) {
                    oldTransitTaskOpen = WindowManager.class.getDeclaredField("TRANSIT_OLD_TASK_OPEN");
                }

                transitEnum = (Integer) oldTransitTaskOpen.get(WindowManager.class);
            } else {
                if (transitTaskOpen == null) {
                    transitTaskOpen = WindowManager.class.getDeclaredField("TRANSIT_TASK_OPEN");
                }

                transitEnum = (Integer) transitTaskOpen.get(WindowManager.class);
            }
        } catch (Exception e) {
            transitEnum = transitTaskOpenValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_TASK_OPEN exception, ", e);
        }
        return transitEnum;
    }

    /**
     * Returns the task-close constant read under the name the branch selects, else
     * transitTaskCloseValue, which is 9 unless reassigned.
     */
    public static int getTransitTaskClose() {
        int transitEnum;
        try {
            if (Utilities2.isAtLeastS()) {
                if (oldTransitTaskClose == null) {
                    oldTransitTaskClose = WindowManager.class.getDeclaredField("TRANSIT_OLD_TASK_CLOSE");
                }

                transitEnum = (Integer) oldTransitTaskClose.get(WindowManager.class);
            } else {
                if (transitTaskClose == null) {
                    transitTaskClose = WindowManager.class.getDeclaredField("TRANSIT_TASK_CLOSE");
                }

                transitEnum = (Integer) transitTaskClose.get(WindowManager.class);
            }
        } catch (Exception e) {
            transitEnum = transitTaskCloseValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_TASK_CLOSE exception, ", e);
        }
        return transitEnum;
    }

    /**
     * Fallback 10. Nothing compares the read value with the fallback, so where the field exists
     * with another number, the caller gets that number, not 10.
     */
    public static int getTransitTaskToFront() {
        int transitEnum;
        try {
            if (Utilities2.isAtLeastS()) {
                if (oldTransitTaskToFront == null) {
                    oldTransitTaskToFront = WindowManager.class.getDeclaredField("TRANSIT_OLD_TASK_TO_FRONT");
                }

                transitEnum = (Integer) oldTransitTaskToFront.get(WindowManager.class);
            } else {
                if (transitTaskToFront == null) {
                    transitTaskToFront = WindowManager.class.getDeclaredField("TRANSIT_TASK_TO_FRONT");
                }

                transitEnum = (Integer) transitTaskToFront.get(WindowManager.class);
            }
        } catch (Exception e) {
            transitEnum = transitTaskToFrontValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_TASK_TO_FRONT exception, ", e);
        }
        return transitEnum;
    }

    /**
     * Fallback 11. Like every getter here, it never throws to its caller and always returns an
     * int.
     */
    public static int getTransitTaskToBack() {
        int transitEnum;
        try {
            if (Utilities2.isAtLeastS()) {
                if (oldTransitTaskToBack == null) {
                    oldTransitTaskToBack = WindowManager.class.getDeclaredField("TRANSIT_OLD_TASK_TO_BACK");
                }

                transitEnum = (Integer) oldTransitTaskToBack.get(WindowManager.class);
            } else {
                if (transitTaskToBack == null) {
                    transitTaskToBack = WindowManager.class.getDeclaredField("TRANSIT_TASK_TO_BACK");
                }

                transitEnum = (Integer) transitTaskToBack.get(WindowManager.class);
            }
        } catch (Exception e) {
            transitEnum = transitTaskToBackValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_TASK_TO_BACK exception, ", e);
        }
        return transitEnum;
    }

    /**
     * Fallback 12. Per branch, the first successful call pays for getDeclaredField, and later
     * calls cost only one Field.get.
     */
    public static int getTransitWallpaperClose() {
        int transitEnum;
        try {
            if (Utilities2.isAtLeastS()) {
                if (oldTransitWallpaperClose == null) {
                    oldTransitWallpaperClose = WindowManager.class.getDeclaredField("TRANSIT_OLD_WALLPAPER_CLOSE");
                }

                transitEnum = (Integer) oldTransitWallpaperClose.get(WindowManager.class);
            } else {
                if (transitWallpaperClose == null) {
                    transitWallpaperClose = WindowManager.class.getDeclaredField("TRANSIT_WALLPAPER_CLOSE");
                }

                transitEnum = (Integer) transitWallpaperClose.get(WindowManager.class);
            }
        } catch (Exception e) {
            transitEnum = transitWallpaperCloseValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_WALLPAPER_CLOSE exception, ", e);
        }
        return transitEnum;
    }

    /**
     * Fallback 13. Fallbacks 12 and 13 are close in value, so a caller comparing results cannot
     * tell a real read from a fallback without the log.
     */
    public static int getTransitWallpaperOpen() {
        int transitEnum;
        try {
            if (Utilities2.isAtLeastS()) {
                if (oldTransitWallpaperOpen == null) {
                    oldTransitWallpaperOpen = WindowManager.class.getDeclaredField("TRANSIT_OLD_WALLPAPER_OPEN");
                }

                transitEnum = (Integer) oldTransitWallpaperOpen.get(WindowManager.class);
            } else {
                if (transitWallpaperOpen == null) {
                    transitWallpaperOpen = WindowManager.class.getDeclaredField("TRANSIT_WALLPAPER_OPEN");
                }

                transitEnum = (Integer) transitWallpaperOpen.get(WindowManager.class);
            }
        } catch (Exception e) {
            transitEnum = transitWallpaperOpenValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_WALLPAPER_OPEN exception, ", e);
        }
        return transitEnum;
    }

    /**
     * Fallback 14, read from transitWallpaperIntraOpenValue when TRANSIT_OLD_WALLPAPER_INTRA_OPEN
     * or TRANSIT_WALLPAPER_INTRA_OPEN cannot be read.
     */
    public static int getTransitWallpaperIntraOpen() {
        int transitEnum;
        try {
            if (Utilities2.isAtLeastS()) {
                if (oldTransitWallpaperIntraOpen == null) {
                    oldTransitWallpaperIntraOpen = WindowManager.class.getDeclaredField("TRANSIT_OLD_WALLPAPER_INTRA_OPEN");
                }

                transitEnum = (Integer) oldTransitWallpaperIntraOpen.get(WindowManager.class);
            } else {
                if (transitWallpaperIntraOpen == null) {
                    transitWallpaperIntraOpen = WindowManager.class.getDeclaredField("TRANSIT_WALLPAPER_INTRA_OPEN");
                }

                transitEnum = (Integer) transitWallpaperIntraOpen.get(WindowManager.class);
            }
        } catch (Exception e) {
            transitEnum = transitWallpaperIntraOpenValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_WALLPAPER_INTRA_OPEN exception, ", e);
        }
        return transitEnum;
    }

    /**
     * Fallback 15. It uses the same two-branch lookup, with its own pair of cached Fields.
     */
    public static int getTransitWallpaperIntraClose() {
        int transitEnum;
        try {
            if (Utilities2.isAtLeastS()) {
                if (oldTransitWallpaperIntraClose == null) {
                    oldTransitWallpaperIntraClose = WindowManager.class.getDeclaredField("TRANSIT_OLD_WALLPAPER_INTRA_CLOSE");
                }

                transitEnum = (Integer) oldTransitWallpaperIntraClose.get(WindowManager.class);
            } else {
                if (transitWallpaperIntraClose == null) {
                    transitWallpaperIntraClose = WindowManager.class.getDeclaredField("TRANSIT_WALLPAPER_INTRA_CLOSE");
                }

                transitEnum = (Integer) transitWallpaperIntraClose.get(WindowManager.class);
            }
        } catch (Exception e) {
            transitEnum = transitWallpaperIntraCloseValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_WALLPAPER_INTRA_CLOSE exception, ", e);
        }
        return transitEnum;
    }

    /**
     * Fallback 16. This is the last getter using (Integer) in both branches before the relaunch
     * and keyguard group.
     */
    public static int getTransitTaskOpenBehind() {
        int transitEnum;
        try {
            if (Utilities2.isAtLeastS()) {
                if (oldTransitTaskOpenBehind == null) {
                    oldTransitTaskOpenBehind = WindowManager.class.getDeclaredField("TRANSIT_OLD_TASK_OPEN_BEHIND");
                }

                transitEnum = (Integer) oldTransitTaskOpenBehind.get(WindowManager.class);
            } else {
                if (transitTaskOpenBehind == null) {
                    transitTaskOpenBehind = WindowManager.class.getDeclaredField("TRANSIT_TASK_OPEN_BEHIND");
                }

                transitEnum = (Integer) transitTaskOpenBehind.get(WindowManager.class);
            }
        } catch (Exception e) {
            transitEnum = transitTaskOpenBehindValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_TASK_OPEN_BEHIND exception, ", e);
        }
        return transitEnum;
    }

    /**
     * Fallback 18. The else branch casts with (int) rather than (Integer). Casting an Object to
     * int compiles as a cast to Integer followed by unboxing, so both branches fail the same way
     * on a non-Integer value.
     */
    public static int getTransitActivityRelaunch() {
        int value;

        try {
            if (Utilities2.isAtLeastS()) {
                    if (oldTransitActivityRelaunch == null) {
                        oldTransitActivityRelaunch = WindowManager.class.getDeclaredField("TRANSIT_OLD_ACTIVITY_RELAUNCH");
                    }

                    value = (Integer) oldTransitActivityRelaunch.get(WindowManager.class);
            } else {

                if (transitActivityRelaunch == null) {
                    transitActivityRelaunch = WindowManager.class.getDeclaredField("TRANSIT_ACTIVITY_RELAUNCH");
                }

                value = (int) transitActivityRelaunch.get(WindowManager.class);
            }
        } catch (Exception e) {
            value = transitActivityRelaunchValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_ACTIVITY_RELAUNCH exception, ", e);
        }

        return value;
    }


    /**
     * Fallback 20. It uses the same (Integer)/(int) mix across branches as
     * getTransitActivityRelaunch.
     */
    public static int getTransitKeyguardGoingAway() {
        int value;
        try {
            if (Utilities2.isAtLeastS()) {
                    if (oldTransitKeyguardGoingAway == null) {
                        oldTransitKeyguardGoingAway = WindowManager.class.getDeclaredField("TRANSIT_OLD_KEYGUARD_GOING_AWAY");
                    }

                    value = (Integer) oldTransitKeyguardGoingAway.get(WindowManager.class);


            } else {
                if (transitKeyguardGoingAway == null) {
                    transitKeyguardGoingAway = WindowManager.class.getDeclaredField("TRANSIT_KEYGUARD_GOING_AWAY");
                }

                value = (int) transitKeyguardGoingAway.get(WindowManager.class);

            }
        } catch (Exception e) {
            value = transitKeyguardGoingAwayValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_KEYGUARD_GOING_AWAY exception, ", e);
        }
        return value;
    }

    /**
     * Fallback 21. The longest field names are looked up here, and a mismatch in either spelling
     * only shows up at runtime as a logged NoSuchFieldException.
     */
    public static int getTransitKeyguardGoingAwayOnWallpaper() {
        int value;
        try {
            if (Utilities2.isAtLeastS()) {
                    if (oldTransitKeyguardGoingAwayOnWallpaper == null) {
                        oldTransitKeyguardGoingAwayOnWallpaper = WindowManager.class.getDeclaredField("TRANSIT_OLD_KEYGUARD_GOING_AWAY_ON_WALLPAPER");
                    }

                    value = (Integer) oldTransitKeyguardGoingAwayOnWallpaper.get(WindowManager.class);


            } else {
                if (transitKeyguardGoingAwayOnWallpaper == null) {
                    transitKeyguardGoingAwayOnWallpaper = WindowManager.class.getDeclaredField("TRANSIT_KEYGUARD_GOING_AWAY_ON_WALLPAPER");
                }

                value = (int) transitKeyguardGoingAwayOnWallpaper.get(WindowManager.class);

            }
        } catch (Exception e) {
            value = transitKeyguardGoingAwayOnWallpaperValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_KEYGUARD_GOING_AWAY_ON_WALLPAPER exception, ", e);
        }
        return value;
    }


    /**
     * Fallback 22. oldTransitKeyguardOcclude is declared after oldTransitKeyguardUnocclude, but
     * only the string name passed to getDeclaredField matters.
     */
    public static int getTransitKeyguardOcclude() {
        int value;
        try {
            if (Utilities2.isAtLeastS()) {
                    if (oldTransitKeyguardOcclude == null) {
                        oldTransitKeyguardOcclude = WindowManager.class.getDeclaredField("TRANSIT_OLD_KEYGUARD_OCCLUDE");
                    }

                    value = (Integer) oldTransitKeyguardOcclude.get(WindowManager.class);


            } else {
                if (transitKeyguardOcclude == null) {
                    transitKeyguardOcclude = WindowManager.class.getDeclaredField("TRANSIT_KEYGUARD_OCCLUDE");
                }

                value = (int) transitKeyguardOcclude.get(WindowManager.class);

            }
        } catch (Exception e) {
            value = transitKeyguardOccludeValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_KEYGUARD_OCCLUDE exception, ", e);
        }
        return value;
    }

    /**
     * Fallback 23. Both branches cast with (Integer) here.
     */
    public static int getTransitKeyguardUnocclude() {
        int value;
        try {
            if (Utilities2.isAtLeastS()) {
                    if (oldTransitKeyguardUnocclude == null) {
                        oldTransitKeyguardUnocclude = WindowManager.class.getDeclaredField("TRANSIT_OLD_KEYGUARD_UNOCCLUDE");
                    }

                    value = (Integer) oldTransitKeyguardUnocclude.get(WindowManager.class);


            } else {
                if (transitKeyguardUnocclude == null) {
                    transitKeyguardUnocclude = WindowManager.class.getDeclaredField("TRANSIT_KEYGUARD_UNOCCLUDE");
                }

                value = (Integer) transitKeyguardUnocclude.get(WindowManager.class);

            }
        } catch (Exception e) {
            value = transitKeyguardUnoccludeValue;
            AppLogger.warnWithThrowable("WindowManagerReflection", "TRANSIT_KEYGUARD_UNOCCLUDE exception, ", e);
        }
        return value;
    }

    // Asks the window manager service whether the given display has a navigation bar.
    public static boolean hasNavigationBar(int displayId) {
        // The method starts with false, so any failure in the reflective chain below reports that
        // the display has no navigation bar.
        boolean hasNavBar = false;
        try {
            // The class is loaded by name, so a ClassNotFoundException is caught and gives false.
            Class<?> windowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            // The Class object is passed as the receiver. Method.invoke ignores the receiver only
            // for a static method, and any failure here is caught and gives false.
            Object windowManagerService = windowManagerGlobal.getMethod("getWindowManagerService").invoke(windowManagerGlobal);
            // hasNavigationBar is looked up on the runtime class of the returned service, with an
            // int parameter to match displayId. A null service throws NullPointerException at
            // getClass. A null Boolean result throws on unboxing. Both leave hasNavBar false.
            hasNavBar = (Boolean) windowManagerService.getClass().getMethod("hasNavigationBar", int.class).invoke(windowManagerService, displayId);
        } catch (Exception e) {
            // Nothing is cached in this method, so every call repeats the class load and both
            // method lookups, and logs again if they fail.
            AppLogger.warnWithThrowable("WindowManagerReflection", "isSupportNavQ exception:", e);
        }
        return hasNavBar;
    }

}
