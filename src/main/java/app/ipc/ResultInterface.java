/*
 * Callback through which a long result is handed back to the caller of a remote request.
 */
package app.ipc;

/**
 * Interface for receiving results
 */
public interface ResultInterface extends android.os.IInterface {
    public static final String DESCRIPTOR = "com.mivario.clash.service.IResultInterface";
    
    public void onResult(long value) throws android.os.RemoteException;
}
