// Stand-in for Flutter's Android embedding: what the host hands an ActivityAware plug-in.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    /**
     * Flutter's version also has lifecycle and result listeners.
     */
    Activity getActivity();
}
