/*
 * Adapts a one-argument Kotlin function call to a Flutter method-channel reply: invoke casts its
 * argument to Number, logs at info level under the plugin tag, then passes the int value to
 * success.
 */
package app.lines;

import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LogCallbackHandler extends Lambda implements Function1 {
    public final MethodChannel.Result callback;

    public final void reportResult(int value) {
        Log.i("ArCoreFlutterPlugin", "handler");
        this.callback.success(value);
    }

    public LogCallbackHandler(MethodChannel.Result callback) {
        super(1);
        this.callback = callback;
    }

    @Override
    public Object invoke(Object p) {
        reportResult(((Number) p).intValue());
        return Unit.INSTANCE;
    }
}
