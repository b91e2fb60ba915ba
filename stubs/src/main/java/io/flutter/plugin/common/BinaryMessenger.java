// Stand-in for the Flutter engine embedding (a host program, not rebuilt): the messenger that
// carries method channels between the app and Dart. Here it is the Dart-side seam: the app's
// channel handlers are registered by name, so a run or a test can call them as Dart would, and
// the app's invokeMethod calls go to the Dart handler that the run sets.
package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BinaryMessenger {
    /** Plays the Dart side for calls that the app makes on a channel. */
    public interface DartHandler {
        void onAppCall(String channel, MethodCall call, MethodChannel.Result result);
    }

    final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    public volatile DartHandler dart;

    /** Calls the app's handler on a channel as Dart would; false if nothing is registered. */
    public boolean callApp(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(call, result);
        return true;
    }
}
