package app.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Same payload as CallbackInterface, with an id string sent ahead of the bytes.
 */
public interface EventInterface extends IInterface {
    void sendEvent(String id, byte[] chunk, boolean isLast, AckInterface ack) throws RemoteException;
}
