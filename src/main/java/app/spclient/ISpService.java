package app.spclient;

import android.os.IInterface;
import app.process.SuperProcessService;

/**
 * Binder-capable form of the process service, used by both the stub and the proxy.
 */
public interface ISpService extends IInterface, SuperProcessService {
}
