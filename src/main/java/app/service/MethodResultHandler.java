/*
 * Receives the outcome of a platform method call. success does nothing, error builds an Exception
 * from the code and message, and notImplemented builds an lc.w_2 naming methodName.
 */
package app.service;

public final class MethodResultHandler implements cb.o_2 {
    public final String methodName;

    public MethodResultHandler(String methodName) {
        this.methodName = methodName;
    }

    @Override
    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        // errorCode must be non-null, because getClass throws otherwise.
        errorCode.getClass();
        new Exception("MethodChannel error: " + errorCode + " - " + errorMessage);
    }

    @Override
    public final void notImplemented() {
        new lc.w_2("Method not implemented: " + this.methodName);
    }

    @Override
    public final void success(Object result) {
    }
}
