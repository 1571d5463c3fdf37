package app.lines;

import android.util.Log;

import qd.l_2;

import rd.m_2;

import wb.i_2;

public final class LogCallbackHandler extends m_2 implements l_2 {
    public final i_2.d_2 callback;

    public final void reportResult(int value) {
        Log.i("ArCoreFlutterPlugin", "handler");
        this.callback.a(value);
    }

    public LogCallbackHandler(i_2.d_2 callback) {
        super(1);
        this.callback = callback;
    }

    /**
     * A non-Number argument throws ClassCastException before anything is logged or forwarded.
     */
    @Override
    public Object invoke(Object p) {
        reportResult(((Number) p).intValue());
        return ed.m_2.a;
    }
}
