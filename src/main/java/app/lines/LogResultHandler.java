/*
 * Wraps another one-argument callback: invoke casts its argument to Number, logs at info level
 * under the plugin tag, then forwards the int value to the wrapped function, and a non-Number
 * argument throws ClassCastException.
 */
package app.lines;

import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class LogResultHandler extends Lambda implements Function1 {
    public final Function1<? super Integer, Unit> callback;

    public final void reportResult(int value) {
        Log.i("ArCoreFlutterPlugin", "handler");
        this.callback.invoke(value);
    }

    public LogResultHandler(Function1<? super Integer, Unit> callback) {
        super(1);
        this.callback = callback;
    }

    @Override
    public Object invoke(Object p) {
        reportResult(((Number) p).intValue());
        return Unit.INSTANCE;
    }
}
