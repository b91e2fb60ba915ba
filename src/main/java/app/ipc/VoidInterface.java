/*
 * Callback carrying no value, used as the done argument of startCore.
 */
package app.ipc;

/**
 * Interface for void callbacks
 */
public interface VoidInterface extends android.os.IInterface {
    public static final String DESCRIPTOR = "com.mivario.clash.service.IVoidInterface";
    
    public void onDone() throws android.os.RemoteException;
}
