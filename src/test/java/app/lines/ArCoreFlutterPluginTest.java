/*
 * Exercises the plug-in the way its Flutter host would, through the stub messenger and registry.
 * Each test attaches it to an engine and an activity, creates a view from the factory registered
 * under "domo3d", and sends method calls on the "domo3d" channel, capturing the single reply in a
 * field. The tests cover replies to known and unknown calls, a GL frame through both renderers,
 * reattachment after a configuration change, and teardown on detach.
 */
package app.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.opengl.Matrix;

import com.renvovik.flutter.domo3d_android.JniInterface;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArCoreFlutterPluginTest {
    /**
     * JUnit builds a fresh test instance for every test method, so each test gets its own
     * messenger, registry and plug-in rather than sharing them.
     */
    private final BinaryMessenger messenger = new BinaryMessenger();
    private final PlatformViewRegistry registry = new PlatformViewRegistry();
    private final ArCoreFlutterPlugin plugin = new ArCoreFlutterPlugin();
    private Activity activity;
    private ArCoreController view;

    /** What a call was answered with: "success", "error" or "notImplemented", then the value. */
    private Object[] reply;

    @Before
    public void attach() {
        // setup() drives the Robolectric activity through create, start and resume, so the plug-in
        // sees a running activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(messenger, registry));
        plugin.onAttachedToActivity(() -> activity);
        // The view is created only after both attach calls, as a host does once the plug-in knows
        // its activity; the cast relies on the "domo3d" factory making ArCoreController views.
        view = (ArCoreController) registry.getFactory("domo3d").create(activity, 0, null);
    }

    private boolean call(String method, Map<String, Object> arguments) {
        // Cleared first, so a call that is never answered leaves reply null instead of letting the
        // previous call's reply satisfy the next assertion.
        reply = null;
        // The stub messenger returns false when the channel has no handler, which is how the
        // detach test sees that the view stopped listening.
        return messenger.deliver("domo3d", new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) { reply = new Object[] {"success", result}; }
            // Only the message is kept, so for an error reply[1] is the message text and the error
            // code is dropped.
            public void error(String code, String message, Object details) { reply = new Object[] {"error", message}; }
            public void notImplemented() { reply = new Object[] {"notImplemented", null}; }
        });
    }

    @Test
    public void attachingRegistersTheFactoryWhoseViewAnswersCalls() {
        // Creating the view in attach() has already started the native application.
        assertTrue(JniInterface.instance.isCreated());
        assertNotNull(view.getView());
        // The colours go in under the argument name "sFavoriteColors" and must come back unchanged
        // from getFavoriteColors, so the view keeps them between calls.
        assertTrue(call("setFavoriteColors", Collections.singletonMap("sFavoriteColors", "#ff0000")));
        assertEquals("success", reply[0]);
        call("getFavoriteColors", null);
        assertEquals("#ff0000", reply[1]);
    }

    @Test
    public void intCommandsAndExportsReplyThroughTheResult() {
        // An int command replies with an int, here 0, and the export with a string, here empty;
        // both arrive through success.
        call("onStartAddPointAnnotation", Collections.singletonMap("elementId", 3));
        assertEquals(0, reply[1]);
        call("generate2DPlan", null);
        assertEquals("", reply[1]);
        // An unknown method gets notImplemented, not an error and not silence.
        call("noSuchMethod", null);
        assertEquals("notImplemented", reply[0]);
    }

    @Test
    public void aFrameRunsTheDeltaThroughBothRenderers() {
        // Surface callbacks come in GLSurfaceView's order, created then sized, with null GL
        // objects; after them the label renderer must have its shader.
        view.onSurfaceCreated(null, null);
        view.onSurfaceChanged(null, 1080, 1920);
        assertNotNull(view.labelRenderer.shader);
        // A label laid out facing one way; the frame's view (the stand-in's matrix) turns it.
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        // Two rows of 9 ints: the first is a header left at zero, the second names rendering id 4
        // at index 9 with one labelled segment counted at index 11.
        int[] table = new int[18];
        table[9] = 4;
        table[11] = 1;
        // The 9 floats are one segment from the origin to (0, 0, 0.6) with up vector (1, 0, 0);
        // laid out under the identity view, the label comes out flipped.
        view.labelRenderer.updateLabels(identity, 0, new int[0], table, 2, new float[] {0, 0, 0, 0, 0, 0.6f, 1, 0, 0});
        TriangleFace face = view.labelRenderer.labelsByRenderingId.get(4).get(0);
        assertTrue(face.isFlipped());
        // Only onDrawFrame runs between the two asserts, so the un-flip shows the frame passed its
        // own view matrix into the label renderer.
        view.onDrawFrame(null);
        assertFalse(face.isFlipped());
        // The same frame leaves the line renderer without any segments.
        assertTrue(view.lineRenderer.segmentsById.isEmpty());
    }

    @Test
    public void aReattachAfterAConfigurationChangeGivesNewViewsTheNewActivity() {
        Activity recreated = Robolectric.buildActivity(Activity.class).setup().get();
        // Detach for a configuration change, then reattach with a newly built activity, as Android
        // does when it recreates an activity.
        plugin.onDetachedFromActivityForConfigChanges();
        plugin.onReattachedToActivityForConfigChanges(() -> recreated);
        // A view made after the reattach must hold the recreated activity, not the one given in
        // attach().
        assertSame(recreated, ((ArCoreController) registry.getFactory("domo3d").create(recreated, 1, null)).activity);
    }

    @Test
    public void detachingDisposesTheView() {
        // The unit arrives as an int argument named distanceUnit and is kept on the view.
        call("setDistanceUnit", Collections.singletonMap("distanceUnit", 2));
        assertEquals(2, view.distanceUnit);
        // A full detach must stop the native application, remove the channel handler so deliver
        // returns false, and drop the plug-in's reference to its view.
        plugin.onDetachedFromActivity();
        assertFalse(JniInterface.instance.isCreated());
        assertFalse(call("onUndoClicked", null));
        assertEquals(null, plugin.arCoreView);
    }
}
