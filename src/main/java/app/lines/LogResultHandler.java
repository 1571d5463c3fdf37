package app.lines;

import android.util.Log;

import qd.l_2;

import rd.m_2;

/**
 * Logs under a fixed tag, then forwards an int result to callback.
 */
public final class LogResultHandler extends m_2 implements l_2 {
    public final l_2<Integer, ed.m_2> callback;

    public final void reportResult(int value) {
        Log.i("ArCoreFlutterPlugin", "handler");
        this.callback.invoke(value);
    }

    public LogResultHandler(l_2<? super Integer, ed.m_2> callback) {
        super(1);
        this.callback = (l_2<Integer, ed.m_2>) callback;
    }

    /**
     * Accepts any boxed Number, truncated by intValue. Other argument types throw
     * ClassCastException before logging.
     */
    @Override
    public Object invoke(Object p) {
        reportResult(((Number) p).intValue());
        return ed.m_2.a;
    }
}
