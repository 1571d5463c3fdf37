/*
 * Supplies Flutter with ArCoreController views: it keeps the activity and messenger given at
 * construction and builds a fresh controller from them on each create call.
 */
package app.lines;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * Makes the plug-in's platform view, an ArCoreController, for the messenger it was registered with
 * and the activity the plug-in is attached to.
 */
public final class ArCoreViewFactory extends PlatformViewFactory {
    public Activity activity;
    public final BinaryMessenger messenger;

    public ArCoreViewFactory(Activity activity, BinaryMessenger messenger) {
        this.activity = activity;
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // context, viewId and args are not used; every view gets the stored activity, from which
        // the controller takes its assets, cache folder and display metrics.
        return new ArCoreController(this.activity, this.messenger);
    }
}
