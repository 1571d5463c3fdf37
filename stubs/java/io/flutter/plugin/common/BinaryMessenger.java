// Stand-in for Flutter's Android embedding: instead of passing encoded messages, it keeps each
// channel's handler and lets the host deliver a MethodCall to a channel by name.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Hands the call to the channel's handler and returns true, or returns false when the channel
     * has none. As in Flutter, a handler that throws replies with an error.
     */
    public boolean deliver(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            // Flutter replies with e.getMessage() and sends the stack trace along; this stub gives
            // e.toString() and no trace.
            result.error("error", e.toString(), null);
        }
        return true;
    }
}
