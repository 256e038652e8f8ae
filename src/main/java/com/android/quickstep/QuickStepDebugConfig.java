/*
 * Parses dump-style arguments to list, enable or disable a set of public static debug flags that
 * other code can read. resetArgs must run first: it stores the argument array and starts a shared
 * cursor at index 1. runDebug then reads the command, and for enable or disable each following
 * zone token, through that cursor. Any token it does not recognize prints the usage text.
 */
package com.android.quickstep;

import app.log2.AppLogger;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Debug configs for quickstep.
 */
public class QuickStepDebugConfig {
    private static final String TAG = "QuickStepDebugConfig";

    public static boolean DEBUG = false;
    public static boolean DEBUG_SPRING_ANIM = false;
    public static boolean DEBUG_ANIM_PARAM = false;
    public static boolean DEBUG_STACK = false;
    public static boolean DEBUG_BLUR_VIEW = false;
    public static boolean DEBUG_REMOTE_ANIM = false;

    private static String[] sArgs;
    /**
     * Index of the next unread element of sArgs, shared by every parsing method, so each read
     * moves the point where the next method starts.
     */
    private static int sNextArg;

    private static void enableQuickStepLog(boolean enable) {
        DEBUG = enable;
        DEBUG_SPRING_ANIM = enable;
        DEBUG_ANIM_PARAM = enable;
        DEBUG_STACK = enable;
        DEBUG_BLUR_VIEW = enable;
        DEBUG_REMOTE_ANIM = enable;
    }

    /**
     * Returns null once the array is used up, which the callers treat as the end of input.
     */
    private static String nextArg() {
        if (sNextArg >= sArgs.length) {
            return null;
        }
        String arg = sArgs[sNextArg];
        sNextArg++;
        return arg;
    }

    public static void resetArgs(String[] args) {
        sArgs = args;
        // Starting at 1 skips args[0]; for {"-d", "enable", "1", "3"} the first token read is
        // "enable".
        sNextArg = 1;
    }

    /**
     * With no command it logs an error and prints usage. "list" prints the flag values. Any other
     * unknown command prints usage and leaves every flag unchanged.
     */
    public static void runDebug(FileDescriptor fd, PrintWriter pw) {
        String firstArg = QuickStepDebugConfig.nextArg();
        if (firstArg == null) {
            AppLogger.v(TAG, "Error: didn't specify type of data to list");
            showUsage(pw);
            return;
        } else if ("list".equals(firstArg)) {
            runDebugList(pw);
            return;
        }
        boolean enable;
        if ("enable".equals(firstArg)) {
            enable = true;
        } else if ("disable".equals(firstArg)) {
            enable = false;
        } else {
            showUsage(pw);
            return;
        }
        runDebugEnable(pw, enable);
    }

    /**
     * Applies the value to each remaining zone token in order, with "a" setting all six flags. At
     * the first unknown token it prints usage and stops, but flags set by earlier tokens stay
     * changed: "enable 1 x 3" turns on DEBUG_SPRING_ANIM but not DEBUG_STACK.
     */
    private static void runDebugEnable(PrintWriter pw, boolean enable) {
        String arg = nextArg();
        // A bare enable or disable with no zones prints usage and changes nothing.
        if (arg == null) {
            showUsage(pw);
            return;
        }
        do {
            if ("a".equals(arg)) {
                enableQuickStepLog(enable);
            } else if ("0".equals(arg)) {
                DEBUG = enable;
            } else if ("1".equals(arg)) {
                DEBUG_SPRING_ANIM = enable;
            } else if ("2".equals(arg)) {
                DEBUG_ANIM_PARAM = enable;
            } else if ("3".equals(arg)) {
                DEBUG_STACK = enable;
            } else if ("4".equals(arg)) {
                DEBUG_BLUR_VIEW = enable;
            } else if ("5".equals(arg)) {
                DEBUG_REMOTE_ANIM = enable;
            } else {
                showUsage(pw);
                return;
            }
            arg = nextArg();
        } while (arg != null);
    }

    /**
     * Prefixes each flag with its zone number, e.g. "0  . DEBUG = false", matching the numbers
     * runDebugEnable accepts.
     */
    private static void runDebugList(PrintWriter pw) {
        pw.print("0");
        pw.print("  . DEBUG = ");
        pw.println(DEBUG);

        pw.print("1");
        pw.print("  . DEBUG_SPRING_ANIM = ");
        pw.println(DEBUG_SPRING_ANIM);

        pw.print("2");
        pw.print("  . DEBUG_ANIM_PARAM = ");
        pw.println(DEBUG_ANIM_PARAM);

        pw.print("3");
        pw.print("  . DEBUG_STACK = ");
        pw.println(DEBUG_STACK);

        pw.print("4");
        pw.print("  . DEBUG_BLUR_VIEW = ");
        pw.println(DEBUG_BLUR_VIEW);

        pw.print("5");
        pw.print("  . DEBUG_REMOTE_ANIM = ");
        pw.println(DEBUG_REMOTE_ANIM);
    }

    /**
     * Shows zones 0 to 5; runDebugEnable also accepts "a" for all six.
     */
    public static void showUsage(PrintWriter pw) {
        pw.println("Quickstep dump options:");
        pw.println("  -d list                     list the all of debug zones");
        pw.println("  -d enable  <zone zone ...>  enable the debug zone");
        pw.println("  -d disable <zone zone ...>  disable the debug zone");
        pw.println("  zone usage : ");
        pw.println("    0  : DEBUG");
        pw.println("    1  : DEBUG_SPRING_ANIM");
        pw.println("    2  : DEBUG_ANIM_PARAM");
        pw.println("    3  : DEBUG_STACK");
        pw.println("    4  : DEBUG_BLUR_VIEW");
        pw.println("    5  : DEBUG_REMOTE_ANIM");
    }
}
