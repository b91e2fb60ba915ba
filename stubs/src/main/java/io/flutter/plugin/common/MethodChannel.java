// Stand-in for the Flutter engine embedding: a named method channel on a BinaryMessenger.
package io.flutter.plugin.common;

public class MethodChannel {
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        if (handler == null) {
            messenger.handlers.remove(name);
        } else {
            messenger.handlers.put(name, handler);
        }
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** Without a Dart side the call is not implemented, as when no Dart handler is set. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        BinaryMessenger.DartHandler dart = messenger.dart;
        Result result = callback != null ? callback : new Result() {
            public void success(Object result) { }
            public void error(String errorCode, String errorMessage, Object errorDetails) { }
            public void notImplemented() { }
        };
        if (dart == null) {
            result.notImplemented();
        } else {
            // The Dart handler runs at once on the calling thread with the argument objects
            // unchanged, whereas Flutter encodes them with the channel's codec and replies
            // asynchronously.
            dart.onAppCall(name, new MethodCall(method, arguments), result);
        }
    }
}
