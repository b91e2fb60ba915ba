package app.ipc;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Proxy implementation of RemoteInterface
 */
public final class RemoteInterfaceProxy implements RemoteInterface {
    /**
     * Remote binder that every call goes through; each method dereferences it, so it must be set
     * before the first call.
     */
    public IBinder binder;
    
    @Override
    public IBinder asBinder() {
        return binder;
    }
    
    @Override
    public void startCore(java.lang.String params, java.lang.String homeDir, CallbackInterface callback, VoidInterface done) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            // The token must come first, because the stub's enforceInterface reads it before any
            // argument.
            _data.writeInterfaceToken(RemoteInterface.DESCRIPTOR);
            _data.writeString(params);
            _data.writeString(homeDir);
            // Callbacks travel as binder objects, and a null callback becomes a null binder that
            // the stub turns back into null.
            _data.writeStrongInterface(callback);
            _data.writeStrongInterface(done);
            // Flag 0 makes the call block until the service has written its reply.
            binder.transact(RemoteInterface.TRANSACTION_START_CORE, _data, _reply, 0);
            // Rethrows an exception that the service side recorded in the reply; after a normal
            // return the stub writes no exception.
            _reply.readException();
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
    
    @Override
    public void requestResult(ResultInterface result) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(RemoteInterface.DESCRIPTOR);
            _data.writeStrongInterface(result);
            binder.transact(RemoteInterface.TRANSACTION_REQUEST_RESULT, _data, _reply, 0);
            _reply.readException();
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
    
    @Override
    public void registerCallback(java.lang.String request, CallbackInterface callback) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(RemoteInterface.DESCRIPTOR);
            _data.writeString(request);
            _data.writeStrongInterface(callback);
            binder.transact(RemoteInterface.TRANSACTION_REGISTER_CALLBACK, _data, _reply, 0);
            _reply.readException();
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
    
    @Override
    public void removeEventListener(EventInterface listener) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(RemoteInterface.DESCRIPTOR);
            _data.writeStrongInterface(listener);
            binder.transact(RemoteInterface.TRANSACTION_REMOVE_EVENT_LISTENER, _data, _reply, 0);
            _reply.readException();
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
    
    @Override
    public void updateNotification(com.mivario.clash.service.models.NotificationParams params) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(RemoteInterface.DESCRIPTOR);
            // A nullable parcelable is written as a 1 marker followed by its fields, or as a lone
            // 0 for null, and the stub reads the marker the same way.
            if (params != null) {
                _data.writeInt(1);
                params.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            binder.transact(RemoteInterface.TRANSACTION_UPDATE_NOTIFICATION, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
    
    @Override
    public void startService(com.mivario.clash.service.models.VpnOptions options, long timeout, ResultInterface result) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(RemoteInterface.DESCRIPTOR);
            // The write order is marker, options fields, timeout, then result binder, which is
            // exactly the order the stub reads. For example, null options writes 0, and the stub
            // then passes null while still reading the timeout next.
            if (options != null) {
                _data.writeInt(1);
                options.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            _data.writeLong(timeout);
            _data.writeStrongInterface(result);
            binder.transact(RemoteInterface.TRANSACTION_START_SERVICE, _data, _reply, 0);
            _reply.readException();
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
    
    @Override
    public long getUptime() {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(RemoteInterface.DESCRIPTOR);
            binder.transact(RemoteInterface.TRANSACTION_GET_UPTIME, _data, _reply, 0);
            // The exception status is read before the long, matching the stub, which writes
            // writeNoException ahead of the uptime value.
            _reply.readException();
            return _reply.readLong();
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
    
    @Override
    public void setLogEnabled(boolean enabled) {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(RemoteInterface.DESCRIPTOR);
            // A boolean travels as an int, and the stub treats any nonzero value as true.
            _data.writeInt(enabled ? 1 : 0);
            binder.transact(RemoteInterface.TRANSACTION_SET_LOG_ENABLED, _data, _reply, 0);
            _reply.readException();
        } catch (RemoteException e) {
            throw sneakyThrow(e);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    // Rethrows a checked exception that the calling method does not declare
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so the unchecked cast lets a
        // checked exception escape without a declaration. The RuntimeException return type only
        // lets callers write throw sneakyThrow(e), because the method never returns.
        throw (T) thrown;
    }
}
