/*
 * Everything happens inside one JUnit test so Robolectric can supply the activity and its
 * resources. run() drives the steps in order, value() turns each argument word into an Integer,
 * Double, Boolean, List or String, and text() prints array replies readably. Calls reach the view
 * only through the stub messenger's deliver on channel "domo3d", never by calling the view
 * directly.
 */
package app.lines;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.renvovik.flutter.domo3d_android.JniInterface;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the Flutter host of the plug-in under Robolectric. It attaches the plug-in,
 * creates its view, plays the GL thread for a few frames, delivers the channel calls of a file
 * (the system property "calls", one a line: the method, then name=value arguments, [a,b] for a
 * list) and prints each reply, then detaches the plug-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

    @Test
    public void run() throws Exception {
        // setup() brings the activity through create, start and resume before the plug-in sees it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BinaryMessenger messenger = new BinaryMessenger();
        PlatformViewRegistry registry = new PlatformViewRegistry();
        FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(messenger, registry);
        ArCoreFlutterPlugin plugin = new ArCoreFlutterPlugin();
        // Engine first, then activity, the order in which Flutter attaches an ActivityAware
        // plug-in.
        plugin.onAttachedToEngine(binding);
        plugin.onAttachedToActivity(() -> activity);
        System.out.println("plug-in attached to the engine and the activity");
        System.out.println("registered view type: domo3d -> " + registry.getFactory("domo3d").getClass().getSimpleName());

        // View id 1 and no creation arguments; the cast relies on the factory making
        // ArCoreController views.
        ArCoreController view = (ArCoreController) registry.getFactory("domo3d").create(activity, 1, null);
        System.out.println("view created: " + view.getView().getClass().getSimpleName()
                + ", native application created: " + JniInterface.instance.isCreated());
        // The surface is sized to Robolectric's display metrics, so the renderers see a real
        // screen shape.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, metrics.widthPixels, metrics.heightPixels);
        System.out.println("GL surface created, " + metrics.widthPixels + "x" + metrics.heightPixels);
        // Three frames, each calling onDrawFrame as the GL thread would.
        for (int frame = 1; frame <= 3; frame++) {
            view.onDrawFrame(null);
            System.out.println("frame " + frame + " drawn");
        }

        // Without -Dcalls the file beside this class is read; a missing file makes readAllLines
        // throw and fails the run.
        String file = System.getProperty("calls", "src/test/java/app/lines/PluginHostExample.calls");
        System.out.println("calls from " + file + ":");
        for (String line : Files.readAllLines(Paths.get(file))) {
            // Blank lines and lines starting with # are skipped; a # after leading spaces is not,
            // because the check runs before trim.
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            // Split on runs of whitespace after trimming, so no value may contain a space;
            // words[0] is the method name.
            String[] words = line.trim().split("\\s+");
            // A LinkedHashMap keeps the arguments in file order when printed.
            Map<String, Object> arguments = new LinkedHashMap<>();
            for (int i = 1; i < words.length; i++) {
                // Limit 2 keeps any further = inside the value; every argument word must have the
                // form name=value.
                String[] pair = words[i].split("=", 2);
                arguments.put(pair[0], value(pair[1]));
            }
            System.out.println("-> " + words[0] + " " + arguments);
            // The reply is printed inside the callback, so each output line follows the call that
            // caused it.
            boolean answered = messenger.deliver("domo3d", new MethodCall(words[0], arguments), new MethodChannel.Result() {
                public void success(Object result) { System.out.println("<- success: " + text(result)); }
                public void error(String code, String message, Object details) { System.out.println("<- error " + code + ": " + message); }
                public void notImplemented() { System.out.println("<- not implemented"); }
            });
            // False only when nothing is registered on the channel, for example after the plug-in
            // removed its handler.
            if (!answered) {
                System.out.println("<- no handler on the channel");
            }
        }

        // Teardown runs activity, engine, then the view's own dispose; the last line shows whether
        // the native application is still created.
        plugin.onDetachedFromActivity();
        plugin.onDetachedFromEngine(binding);
        view.dispose();
        System.out.println("plug-in detached, native application created: " + JniInterface.instance.isCreated());
    }

    /** true/false, a whole or decimal number, [a,b,...] for a list, else the text. */
    private static Object value(String text) {
        // Lists are split on every comma, so they cannot nest: [[1,2]] yields the two strings [1
        // and 2].
        if (text.startsWith("[") && text.endsWith("]")) {
            List<Object> list = new ArrayList<>();
            for (String item : text.substring(1, text.length() - 1).split(",")) {
                list.add(value(item.trim()));
            }
            return list;
        }
        if (text.equals("true") || text.equals("false")) {
            // Only lower-case true and false become booleans; True stays text.
            return Boolean.parseBoolean(text);
        }
        try {
            // Whole numbers are tried first, so 3 becomes an Integer and 3.0 a Double; 3000000000
            // overflows int and is read as the Double 3.0E9.
            return Integer.parseInt(text);
        } catch (NumberFormatException notWhole) {
            try {
                return Double.parseDouble(text);
            } catch (NumberFormatException notNumber) {
                return text;
            }
        }
    }

    private static String text(Object result) {
        // Arrays print their elements instead of their identity hash; anything else goes through
        // String.valueOf, so a null result prints null.
        if (result instanceof float[]) {
            return Arrays.toString((float[]) result);
        }
        return result instanceof Object[] ? Arrays.deepToString((Object[]) result) : String.valueOf(result);
    }
}
