// Stand-in for Flutter's Android embedding: keeps each view factory under its view type, so that
// the host can create the views that the Dart side asks for.
package io.flutter.plugin.platform;

import java.util.HashMap;
import java.util.Map;

/**
 * Flutter declares PlatformViewRegistry as an interface; this stub is a concrete, map-backed
 * class.
 */
public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    /**
     * A view type keeps its first factory: registering another under it changes nothing and
     * returns false.
     */
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    public PlatformViewFactory getFactory(String viewTypeId) {
        return factories.get(viewTypeId);
    }
}
