package app.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Same payload as CallbackInterface, with a type string sent ahead of the bytes.
 */
public interface EventInterface extends IInterface {
    void sendEvent(String type, byte[] byteArray, boolean isRegisterForEvent, AckInterface callback) throws RemoteException;
}
