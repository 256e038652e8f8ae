/*
 * Declares the two calls SuperProcessProxy forwards: removing one task by id, and a per-user,
 * per-package call that returns task ids.
 */
package app.process;

import app.spclient.SpCallerInfo;

public abstract interface SuperProcessService
{
  public abstract int[] removeTaskForApp(SpCallerInfo callerInfo, int userId, String packageName);

  public abstract boolean removeTask(SpCallerInfo callerInfo, int taskId, String packageName, int flags);
}
