package app.spclient;

/**
 * Subclasses make the actual calls. The public methods fill in this process's uid, pid and process
 * name.
 */
public abstract class SpCleanerBase {

    public abstract boolean removeTaskInternal(int callingUid, int callingPid, String callingPackageName,
                                        int taskId, String pkgName, int reason);

    public abstract int[] getTaskIdsInternal(int callingUid, int callingPid, String callingPackageName,
                                      int callingUserId, String callingPkgName);

    /**
     * Removes a task through the SP service if the SDK is supported.
     * @param taskId task id
     * @param pkgName package name
     * @param reason removal reason
     */
    public boolean cleanTask(int taskId, String pkgName, int reason) {
        // Unsupported devices get false without the service being reached.
        if (!SuperSdk.getInstance().isSupported()) {
            return false;
        }
        return removeTaskInternal(android.os.Process.myUid(), android.os.Process.myPid(), SuperSdk.getInstance().getProcessName(),
                taskId, pkgName, reason);
    }

    /**
     * Queries task ids through the SP service if the SDK is supported.
     * @param callingUserId user id
     * @param pkgName package name
     * @return the task ids, or null if the SDK is not supported.
     */
    public int[] getTaskIds(int callingUserId, String pkgName) {
        // Here null marks an unsupported device, as distinct from an empty result.
        if (!SuperSdk.getInstance().isSupported()) {
            return null;
        }
        return getTaskIdsInternal(android.os.Process.myUid(), android.os.Process.myPid(), SuperSdk.getInstance().getProcessName(),
                callingUserId, pkgName);
    }
}
