/*
 * Forwards task-removal requests to the SuperProcessService obtained from SpServiceConnector,
 * wrapping the caller's uid, pid and package name in an SpCallerInfo. Both overrides fetch the
 * service on each call. When the service is absent or the call throws, they log it and fall back
 * to false or an empty array.
 */
package app.process;

import app.log.SuperProcessLog;
import app.spclient.SpCallerInfo;
import app.spclient.SpCleanerBase;
import app.spclient.SpServiceConnector;

public class SuperProcessProxy extends SpCleanerBase
{
  @Override
  public boolean removeTaskInternal(int callingUid, int callingPid, String callingPkgName, int taskId, String packageName, int flags)
  {
    SuperProcessService spService = SpServiceConnector.getInstance().getSpService();
    boolean result = false;
    if (spService == null)
    {
      SuperProcessLog.logError("Cannot not get Super Process Service");
      return false;
    }
    try
    {
      SpCallerInfo callerInfo = new SpCallerInfo(callingUid, callingPid, callingPkgName);
      result = spService.removeTask(callerInfo, taskId, packageName, flags);
    }
    catch (Exception e)
    {
      SuperProcessLog.logErrorWithThrowable("removeTask failed!", e);
    }
    return result;
  }

  @Override
  public int[] getTaskIdsInternal(int callingUid, int callingPid, String callingPkgName, int userId, String packageName)
  {
    SuperProcessService spService = SpServiceConnector.getInstance().getSpService();
    // An empty array is the fallback for a missing service or a thrown call.
    int[] result = new int[0];
    if (spService == null)
    {
      SuperProcessLog.logError("Cannot not get Super Process Service");
      return result;
    }
    try
    {
      SpCallerInfo callerInfo = new SpCallerInfo(callingUid, callingPid, callingPkgName);
      // Returns the array from removeTaskForApp as it is.
      result = spService.removeTaskForApp(callerInfo, userId, packageName);
    }
    catch (Exception e)
    {
      SuperProcessLog.logErrorWithThrowable("removeTaskForApp failed!", e);
    }
    return result;
  }
}
