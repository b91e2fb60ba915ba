/*
 * Binder interface with a single argumentless acknowledgement call and no result.
 */
package app.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface AckInterface extends IInterface {
    void ack() throws RemoteException;
}
