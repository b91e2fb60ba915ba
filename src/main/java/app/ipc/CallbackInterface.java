package app.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The ack may arrive as null when the sender passed no binder.
 */
public interface CallbackInterface extends IInterface {
    void sendMessage(byte[] chunk, boolean isLast, AckInterface ack) throws RemoteException;
}
