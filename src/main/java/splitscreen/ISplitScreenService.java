/*
 * Binder interface for a split-screen service. Clients register and unregister listeners, start a
 * split from a recent task, or start a two-stage split animation. The first four methods declare
 * RemoteException for failures in cross-process calls; the last declares none.
 */
package splitscreen;

import android.os.Bundle;
import android.view.RemoteAnimationAdapter;

import com.android.internal.logging.InstanceId;

public interface ISplitScreenService extends android.os.IInterface {
  void registerSplitScreenListener(ISplitScreenListener listener) throws android.os.RemoteException;
  void unregisterSplitScreenListener(ISplitScreenListener listener) throws android.os.RemoteException;
  void startTaskSplitFromRecent(int taskId, Bundle opts, RemoteAnimationAdapter animation) throws android.os.RemoteException;
  /**
   * Takes an id and an options bundle for each of the two stages, a position, a split ratio, a
   * remote animation adapter and a logging instance id.
   */
  void startSplitAnimation(int stage, Bundle bundle, int secondStage, Bundle secondBundle, int position,
          float ratio, RemoteAnimationAdapter adapter, InstanceId instanceId) throws android.os.RemoteException;
  void onStartingSplitFromVivoRecents();
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements ISplitScreenService {

    public Stub() {
      throw new RuntimeException("This is a RuntimeException");
    }

    @java.lang.Override
    public android.os.IBinder asBinder() {
      throw new RuntimeException("This is a RuntimeException");
    }

    @java.lang.Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) {
      throw new RuntimeException("This is a RuntimeException");
    }
  }

}
