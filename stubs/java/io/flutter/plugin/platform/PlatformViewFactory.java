// Stand-in for Flutter's Android embedding: makes the platform views of one view type.
package io.flutter.plugin.platform;

import android.content.Context;

/**
 * No create-args codec constructor, unlike Flutter's.
 */
public abstract class PlatformViewFactory {
    public abstract PlatformView create(Context context, int viewId, Object args);
}
