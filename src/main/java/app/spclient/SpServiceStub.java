/*
 * asInterface returns the in-process implementation when the binder offers a local ISpService
 * under the descriptor; otherwise it wraps the binder in a proxy that marshals each call, and a
 * null binder gives null.
 */
package app.spclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import app.log.SuperProcessLog;

public abstract class SpServiceStub extends Binder implements ISpService{

    public static ISpService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iInterface = obj.queryLocalInterface("com.vivo.common.SpServer");
        if (iInterface == null || !(iInterface instanceof ISpService)) {
            SuperProcessLog.logInfo("remote diff package");
            return new SpServiceProxy(obj);
        }
        SuperProcessLog.logInfo("local same package");
        return (ISpService) iInterface;
    }
}
