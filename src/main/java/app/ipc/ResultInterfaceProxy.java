/*
 * Sends onResult to a result callback in another process as a one-way transaction under the first
 * call code, carrying the token and the value.
 */
package app.ipc;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Proxy implementation of ResultInterface for IPC
 */
public final class ResultInterfaceProxy implements ResultInterface {
    public IBinder binder;
    
    @Override
    public IBinder asBinder() {
        return binder;
    }
    
    @Override
    public void onResult(long value) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(ResultInterface.DESCRIPTOR);
            _data.writeLong(value);
            // FLAG_ONEWAY with a null reply lets transact return without waiting, so nothing the
            // receiver throws comes back.
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }
}
