/*
 * Ties a native AR view to the Flutter engine and host activity lifecycle. The engine binding is
 * stored on engine attach and cleared on detach. Each activity attach registers a view factory
 * under "domo3d" and builds a new ArCoreController on the engine's binary messenger. Detaching
 * from the activity, including for a configuration change, disposes the current controller, and
 * reattaching runs the same path as a first attach. onAttachedToActivity therefore needs
 * onAttachedToEngine to have run first.
 */
package app.lines;

import android.app.Activity;
import android.util.Log;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.Objects;

/**
 * ArCoreFlutterPlugin
 */
public final class ArCoreFlutterPlugin implements FlutterPlugin, ActivityAware {

  public static final Companion Companion = new Companion();

  /**
   * Non-null only between engine attach and engine detach; both factory registration and
   * controller creation read it.
   */
  public FlutterPlugin.FlutterPluginBinding pluginBinding;
  public ArCoreController arCoreView;
  public ArCoreViewFactory viewFactory;


  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    Log.i("ArCoreFlutterPlugin", "onAttachedToEngine");
    this.pluginBinding = flutterPluginBinding;

  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    Log.i("ArCoreFlutterPlugin", "onDetachedFromActivityForConfigChanges");
    // A configuration change tears the controller down as a full detach does, so
    // onReattachedToActivityForConfigChanges then builds a new one for the new activity.
    this.onDetachedFromActivity();
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    Log.i("ArCoreFlutterPlugin", "onDetachedFromEngine");
    // Once cleared, a later activity attach skips factory registration and requireNonNull throws
    // when the controller is built.
    this.pluginBinding = null;
  }

  @Override
  public void onDetachedFromActivity() {
    Log.i("ArCoreFlutterPlugin", "onDetachedFromActivity");

    ArCoreController view = this.arCoreView;
    if (view != null) {
      view.dispose();
    }

    // Cleared after dispose so a second detach does not dispose the same controller again.
    this.arCoreView = null;

  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    Log.i("ArCoreFlutterPlugin", "onReattachedToActivityForConfigChanges");
    this.onAttachedToActivity(binding);
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    Log.i("ArCoreFlutterPlugin", "onAttachedToActivity");
    PlatformViewRegistry registry;
    FlutterPluginBinding flutterBinding = this.pluginBinding;
    // The view factory is registered only while an engine binding is held. The registry keeps the
    // first factory under a view type, so a later attach, as after a configuration change, hands
    // its activity to the factory registered before.
    if (flutterBinding != null && (registry = flutterBinding.getPlatformViewRegistry()) != null) {
      Activity activity = binding.getActivity();

      ArCoreViewFactory factory = new ArCoreViewFactory(activity,
          Objects.requireNonNull(flutterBinding.getBinaryMessenger()));
      if (registry.registerViewFactory("domo3d", factory)) {
        this.viewFactory = factory;
      } else {
        this.viewFactory.activity = activity;
      }
    }

    Activity activity = binding.getActivity();
    FlutterPlugin.FlutterPluginBinding currentBinding = this.pluginBinding;
    // requireNonNull throws NullPointerException here when no engine binding is held.
    this.arCoreView = new ArCoreController(activity,
        Objects.requireNonNull(currentBinding != null ? currentBinding.getBinaryMessenger() : null));

  }


  public static final class Companion {
  }

}
