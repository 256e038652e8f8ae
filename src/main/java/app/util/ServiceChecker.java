/*
 * Reports whether any installed service answers an intent whose action is the given string; any
 * exception from the package manager query counts as false.
 */
package app.util;

import android.content.Context;
import android.content.Intent;

public class ServiceChecker {
  public static boolean isServiceAvailable(Context paramContext, String paramString) {
    boolean bool = false;
    try {
      if (paramContext.getPackageManager().queryIntentServices(new Intent(paramString), 64).size() > 0)
        bool = true;
    } catch (Exception exception) {}
    return bool;
  }
}
