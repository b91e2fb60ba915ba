package app.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The callback may arrive as null when the sender passed no binder.
 */
public interface CallbackInterface extends IInterface {
    void sendMessage(byte[] byteArray, boolean isRegisterForEvent, AckInterface callback) throws RemoteException;
}
