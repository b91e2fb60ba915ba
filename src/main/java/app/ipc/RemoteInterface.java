/*
 * Contract between a client and the service process: eight remote calls, each sent under its own
 * transaction code. RemoteInterfaceProxy writes a method's arguments under its code, and
 * RemoteInterfaceStub reads them back in the same order. The codes and the argument order must
 * stay in step across both classes.
 */
package app.ipc;

/**
 * Remote interface for service communication
 */
public interface RemoteInterface extends android.os.IInterface {
    /**
     * Interface token that starts every request; the stub checks it before reading any argument.
     */
    public static final String DESCRIPTOR = "com.mivario.clash.service.IRemoteInterface";
    
    // Transaction codes
    public static final int TRANSACTION_START_CORE = 0x00000002;
    public static final int TRANSACTION_REQUEST_RESULT = 0x00000005;
    /**
     * 1 equals IBinder.FIRST_CALL_TRANSACTION, and codes 1 through 8 all lie in the user call
     * range where the stub enforces the token.
     */
    public static final int TRANSACTION_REGISTER_CALLBACK = 0x00000001;
    public static final int TRANSACTION_REMOVE_EVENT_LISTENER = 0x00000006;
    public static final int TRANSACTION_UPDATE_NOTIFICATION = 0x00000003;
    public static final int TRANSACTION_START_SERVICE = 0x00000004;
    public static final int TRANSACTION_GET_UPTIME = 0x00000008;
    public static final int TRANSACTION_SET_LOG_ENABLED = 0x00000007;
    
    public void startCore(String params, String homeDir, CallbackInterface callback, VoidInterface done);
    public void requestResult(ResultInterface result);
    public void registerCallback(String request, CallbackInterface callback);
    public void removeEventListener(EventInterface listener);
    public void updateNotification(com.mivario.clash.service.models.NotificationParams params) throws android.os.RemoteException;
    public void startService(com.mivario.clash.service.models.VpnOptions options, long timeout, ResultInterface result);
    public long getUptime();
    public void setLogEnabled(boolean enabled);
}
