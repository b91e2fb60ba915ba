/*
 * Dispatches remote calls on the service side. onTransact checks the interface token, reads the
 * arguments for the transaction code in the order the proxy wrote them, calls the matching
 * abstract method a subclass implements, and writes an empty exception status into the reply.
 * Binder arguments are turned back into callback objects: the local object itself when the caller
 * shares this process, or otherwise a proxy over the binder. Unknown codes fall back to Binder's
 * default handling.
 */
package app.ipc;

import android.os.IBinder;

/**
 * Stub implementation of RemoteInterface
 */
public abstract class RemoteInterfaceStub extends android.os.Binder implements RemoteInterface {
    public static final int NO_OP_CODE = 0;
    
    @Override
    public IBinder asBinder() {
        return this;
    }
    
    @Override
    public final boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
            throws android.os.RemoteException {
        // Every code handled here lies in the user call range, so each call must start with the
        // interface token. A mismatch makes enforceInterface throw SecurityException before any
        // argument is read.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(RemoteInterface.DESCRIPTOR);
        }
        // Answers the framework's descriptor query without reading any arguments.
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString(RemoteInterface.DESCRIPTOR);
            return true;
        }
        switch (code) {
            case RemoteInterface.TRANSACTION_START_CORE: {
                java.lang.String _arg0 = data.readString();
                java.lang.String _arg1 = data.readString();
                CallbackInterface _arg2 = null;
                // A null binder means the caller passed no callback, so the argument stays null.
                android.os.IBinder _binder2 = data.readStrongBinder();
                if (_binder2 != null) {
                    // queryLocalInterface returns the original object only when the binder lives
                    // in this process and was attached under this descriptor, and the instanceof
                    // check guards the cast. Any other binder is remote and gets wrapped.
                    android.os.IInterface queried = _binder2.queryLocalInterface("com.mivario.clash.service.ICallbackInterface");
                    if (queried != null && queried instanceof CallbackInterface) {
                        _arg2 = (CallbackInterface) queried;
                    } else {
                        CallbackProxy proxy = new CallbackProxy();
                        // The proxy keeps the binder so that later calls on the callback are sent
                        // back to the caller's process.
                        proxy.remote = _binder2;
                        _arg2 = proxy;
                    }
                }
                VoidInterface _arg3 = null;
                android.os.IBinder _binder3 = data.readStrongBinder();
                if (_binder3 != null) {
                    android.os.IInterface queried = _binder3.queryLocalInterface(VoidInterface.DESCRIPTOR);
                    if (queried != null && queried instanceof VoidInterface) {
                        _arg3 = (VoidInterface) queried;
                    } else {
                        VoidInterfaceProxy proxy = new VoidInterfaceProxy();
                        proxy.binder = _binder3;
                        _arg3 = proxy;
                    }
                }
                startCore(_arg0, _arg1, _arg2, _arg3);
                // Marks success, which the proxy's readException expects to find.
                reply.writeNoException();
                return true;
            }
            
            case RemoteInterface.TRANSACTION_REQUEST_RESULT: {
                ResultInterface _arg0 = null;
                android.os.IBinder _binder0 = data.readStrongBinder();
                if (_binder0 != null) {
                    android.os.IInterface queried = _binder0.queryLocalInterface(ResultInterface.DESCRIPTOR);
                    if (queried != null && queried instanceof ResultInterface) {
                        _arg0 = (ResultInterface) queried;
                    } else {
                        ResultInterfaceProxy proxy = new ResultInterfaceProxy();
                        proxy.binder = _binder0;
                        _arg0 = proxy;
                    }
                }
                // With RemoteInterfaceImpl, requestResult launches a coroutine and returns, so
                // this reply only confirms receipt, and the value reaches the caller later through
                // the ResultInterface.
                requestResult(_arg0);
                reply.writeNoException();
                return true;
            }
            
            // This code is 1, the same value as FIRST_CALL_TRANSACTION.
            case RemoteInterface.TRANSACTION_REGISTER_CALLBACK: {
                java.lang.String _arg0 = data.readString();
                CallbackInterface _arg1 = null;
                android.os.IBinder _binder1 = data.readStrongBinder();
                if (_binder1 != null) {
                    android.os.IInterface queried = _binder1.queryLocalInterface("com.mivario.clash.service.ICallbackInterface");
                    if (queried != null && queried instanceof CallbackInterface) {
                        _arg1 = (CallbackInterface) queried;
                    } else {
                        CallbackProxy proxy = new CallbackProxy();
                        proxy.remote = _binder1;
                        _arg1 = proxy;
                    }
                }
                registerCallback(_arg0, _arg1);
                reply.writeNoException();
                return true;
            }
            
            case RemoteInterface.TRANSACTION_REMOVE_EVENT_LISTENER: {
                EventInterface _arg0 = null;
                android.os.IBinder _binder0 = data.readStrongBinder();
                if (_binder0 != null) {
                    android.os.IInterface queried = _binder0.queryLocalInterface("com.mivario.clash.service.IEventInterface");
                    if (queried != null && queried instanceof EventInterface) {
                        _arg0 = (EventInterface) queried;
                    } else {
                        EventInterfaceProxy proxy = new EventInterfaceProxy();
                        proxy.remote = _binder0;
                        _arg0 = proxy;
                    }
                }
                removeEventListener(_arg0);
                reply.writeNoException();
                return true;
            }
            
            case RemoteInterface.TRANSACTION_UPDATE_NOTIFICATION: {
                com.mivario.clash.service.models.NotificationParams _arg0 = null;
                // A zero marker means the proxy sent null and no fields follow; a nonzero marker
                // means CREATOR reads the fields.
                if (data.readInt() != 0) {
                    _arg0 = com.mivario.clash.service.models.NotificationParams.CREATOR.createFromParcel(data);
                }
                updateNotification(_arg0);
                reply.writeNoException();
                return true;
            }
            
            case RemoteInterface.TRANSACTION_START_SERVICE: {
                com.mivario.clash.service.models.VpnOptions _arg0 = null;
                // Reads mirror the proxy's write order: marker and options, then the long timeout,
                // then the result binder. Reading them in any other order would misalign every
                // later field.
                if (data.readInt() != 0) {
                    _arg0 = com.mivario.clash.service.models.VpnOptions.CREATOR.createFromParcel(data);
                }
                long _arg1 = data.readLong();
                ResultInterface _arg2 = null;
                android.os.IBinder _binder2 = data.readStrongBinder();
                if (_binder2 != null) {
                    android.os.IInterface queried = _binder2.queryLocalInterface(ResultInterface.DESCRIPTOR);
                    if (queried != null && queried instanceof ResultInterface) {
                        _arg2 = (ResultInterface) queried;
                    } else {
                        ResultInterfaceProxy proxy = new ResultInterfaceProxy();
                        proxy.binder = _binder2;
                        _arg2 = proxy;
                    }
                }
                startService(_arg0, _arg1, _arg2);
                reply.writeNoException();
                return true;
            }
            
            case RemoteInterface.TRANSACTION_GET_UPTIME: {
                // getUptime runs before the reply is filled, and the status goes first and the
                // long second, the order the proxy reads them.
                long _result = getUptime();
                reply.writeNoException();
                reply.writeLong(_result);
                return true;
            }
            
            case RemoteInterface.TRANSACTION_SET_LOG_ENABLED: {
                // Any nonzero int counts as true.
                boolean _arg0 = data.readInt() != 0;
                setLogEnabled(_arg0);
                reply.writeNoException();
                return true;
            }
            
            default: {
                // Other codes go to Binder's default handling, which returns false for unknown
                // user codes.
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
