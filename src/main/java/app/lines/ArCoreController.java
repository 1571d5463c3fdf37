/*
 * Hosts the native application inside a Flutter platform view. The constructor creates the native
 * application and a GLSurfaceView that calls back into this object on its GL thread:
 * onSurfaceCreated builds the line and label renderers, onSurfaceChanged forwards the size, and
 * each onDrawFrame lets native code draw, then pulls that frame's changes and feeds them to the
 * two renderers before they draw. Meanwhile the MethodChannel handler forwards Dart calls to
 * JniInterface and stores the distance unit that onDrawFrame passes to the labels. dispose
 * detaches the handler before destroying the native application.
 */
package app.lines;

import android.app.Activity;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.View;

import app.render.Renderer;

import com.renvovik.flutter.domo3d_android.JniInterface;
import com.renvovik.flutter.domo3d_android.JniInterfaceKt;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The plug-in's platform view: it runs the native application, draws it on a GLSurfaceView with
 * the line and distance-label renderers, and answers the Dart side's calls on its channel.
 */
public final class ArCoreController implements PlatformView, GLSurfaceView.Renderer, MethodChannel.MethodCallHandler {
    public final Activity activity;
    public final GLSurfaceView glSurfaceView;
    public final MethodChannel methodChannel;
    /** The unit the labels are written in, as last given to setDistanceUnit. */
    public int distanceUnit;
    /**
     * Built on the GL thread in onSurfaceCreated and null until then; onDrawFrame relies on
     * GLSurfaceView calling onSurfaceCreated first.
     */
    public LineRenderer lineRenderer;
    public MeasureLabelRenderer labelRenderer;
    public Renderer renderer;

    /**
     * Creates the native application first, with the asset manager, a 3d_models folder path under
     * the cache directory and the display metrics, so it exists before the render thread's first
     * callback or any channel call.
     */
    public ArCoreController(Activity activity, BinaryMessenger messenger) {
        this.activity = activity;
        JniInterface.instance.createApplication(activity.getAssets(),
                new File(activity.getCacheDir(), "3d_models").getPath(),
                activity.getResources().getDisplayMetrics());
        this.glSurfaceView = new GLSurfaceView(activity);
        // The ES 2.0 context version has to be set before setRenderer, which starts the render
        // thread.
        this.glSurfaceView.setEGLContextClientVersion(2);
        this.glSurfaceView.setRenderer(this);
        // Dart reaches onMethodCall through the channel named domo3d on the given messenger.
        this.methodChannel = new MethodChannel(messenger, "domo3d");
        this.methodChannel.setMethodCallHandler(this);
    }

    @Override
    public View getView() {
        return this.glSurfaceView;
    }

    @Override
    public void dispose() {
        // Detaching the handler first keeps later channel calls from reaching the native
        // application after it is destroyed.
        this.methodChannel.setMethodCallHandler(null);
        JniInterface.instance.destroyApplication();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Native code sets up its GL state first; the renderers below also need the now-current
        // context, which is why they are built here and not in the constructor.
        JniInterface.instance.onGlSurfaceCreated();
        AssetManager assetManager = JniInterfaceKt.getAssetManager();
        try {
            // The default-argument constructors make the GL buffers.
            this.lineRenderer = new LineRenderer(assetManager, null, 2, null);
            this.labelRenderer = new MeasureLabelRenderer(assetManager, new TextAtlas(), null, null, 12, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Lines are drawn fully opaque.
        this.lineRenderer.setAlpha(1.0f);
        this.renderer = new Renderer();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Width and height are the surface size in pixels.
        JniInterface.instance.onDisplayGeometryChanged(width, height);
    }

    /**
     * Draws the native frame, then takes its delta: the deleted rendering ids, the element-count
     * table (a header row, then a row of 9 ints a rendering id: the id, then a count a kind of
     * buffer; the header holds each column's total), and the segment floats (8 a segment) and
     * labelled-segment floats (9 a segment).
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        JniInterface jni = JniInterface.instance;
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        // The identity matrix is passed for both matrix arguments.
        jni.onGlSurfaceDrawFrame(identity, identity);
        // Each array is sized from the count the native side reports, then handed to the call that
        // fills it.
        int[] deleted = new int[jni.getRoomElementDeletedRenderingCount()];
        jni.getRoomElementDeletedRenderingIDs(deleted);
        // One extra row for the header: with 3 updated renderings the table is (3 + 1) * 9 = 36
        // ints.
        int[] elementCounts = new int[(jni.getRoomElementUpdatedRenderingCount() + 1) * 9];
        jni.getRoomElementUpdatedRenderingElementCount(elementCounts);
        // elementCounts[1] is the header's total in column 1, the segment count: 5 segments give a
        // 40-float array.
        float[] segments = new float[elementCounts[1] * 8];
        jni.getSegmentUpdatedRendering(segments);
        // elementCounts[2], column 2's total, counts labelled segments at 9 floats each, so 5 of
        // them give 45 floats.
        float[] labelledSegments = new float[elementCounts[2] * 9];
        jni.getLabelledSegmentUpdatedRendering(labelledSegments);
        float[] mvp = new float[16];
        // The same scaled MVP matrix places the labels and draws both renderers.
        jni.getRoomScaledMVPMatrix(mvp);
        // The column indices 1 and 2 tell each renderer which count column of the table is its
        // own; the deleted ids go to both, and both deltas are applied before either draw.
        this.lineRenderer.applyDelta(deleted, elementCounts, 1, segments);
        this.labelRenderer.updateLabels(mvp, this.distanceUnit, deleted, elementCounts, 2, labelledSegments);
        try {
            // A CloneNotSupportedException from either draw is rethrown unchecked on the GL
            // thread.
            this.lineRenderer.draw(this.renderer, mvp);
            this.labelRenderer.draw(this.renderer, mvp);
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each call reaches the JniInterface method of its name, with the arguments named as that
     * method's parameters, and replies with its result. Int results go through the log handlers.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        JniInterface jni = JniInterface.instance;
        // Stays null for calls with no result, which are then answered with success(null).
        Object reply = null;
        switch (call.method) {
            case "isCurrentStateSaved": reply = jni.isCurrentStateSaved(); break;
            case "onDeleteClicked": jni.onDeleteClicked(); break;
            case "onUndoClicked": reply = jni.onUndoClicked(); break;
            case "onRedoClicked": reply = jni.onRedoClicked(); break;
            case "setDistanceUnit":
                // The unit is kept here for onDrawFrame's labels as well as passed to native code.
                this.distanceUnit = number(call, "distanceUnit").intValue();
                jni.setDistanceUnit(this.distanceUnit);
                break;
            case "onStartAddBox": reply = jni.onStartAddBox(); break;
            // call.argument is generic, so string and boolean arguments pass straight through as
            // the type the JniInterface parameter expects.
            case "onStartAdd3DObject": reply = jni.onStartAdd3DObject(call.argument("objFilename")); break;
            case "onStartAddDoor": reply = jni.onStartAddDoor(); break;
            case "onStartAddWindow": reply = jni.onStartAddWindow(); break;
            case "onStartAddCeilingFlatFace": reply = jni.onStartAddCeilingFlatFace(); break;
            case "onStartAddCeilingInclinedFace": reply = jni.onStartAddCeilingInclinedFace(); break;
            case "onStartAddCeilingSlopeChange": reply = jni.onStartAddCeilingSlopeChange(); break;
            case "onStartAddCeilingTriangleFaces": reply = jni.onStartAddCeilingTriangleFaces(); break;
            case "onStartAddDormerRectangular": reply = jni.onStartAddDormerRectangular(); break;
            case "onStartAddPointAnnotation": reply = jni.onStartAddPointAnnotation(number(call, "elementId").intValue()); break;
            case "setPointAnnotationDetails":
                reply = jni.setPointAnnotationDetails(number(call, "elementId").intValue(), call.argument("desc"));
                break;
            case "onCloseFaceSelectionPanel": reply = jni.onCloseFaceSelectionPanel(); break;
            case "setPickedColor":
                reply = jni.setPickedColor(number(call, "red").floatValue(), number(call, "green").floatValue(),
                        number(call, "blue").floatValue());
                break;
            case "getNumberOf3DObjects": reply = jni.getNumberOf3DObjects(); break;
            case "showInfo": jni.showInfo(call.argument("doShow")); break;
            case "showMoveHandle": jni.showMoveHandle(call.argument("doShow")); break;
            case "startEdition": jni.startEdition(); break;
            case "adjustUnscaledModelMatrix":
                jni.adjustUnscaledModelMatrix(floats(call.argument("faUnscaledModelMatrix")),
                        number(call, "grossEstimateVolume").floatValue());
                break;
            case "getUnscaledModelMatrix":
                // The native side fills a 16-float array, which is sent back as the reply.
                float[] matrix = new float[16];
                jni.getUnscaledModelMatrix(matrix);
                reply = matrix;
                break;
            case "onOpenTexturePanel": reply = jni.onOpenTexturePanel(); break;
            case "onOpenColorFan": reply = jni.onOpenColorFan(); break;
            case "onStartExclusiveCommandMode": jni.onStartExclusiveCommandMode(); break;
            case "onStopExclusiveCommandMode": reply = jni.onStopExclusiveCommandMode(); break;
            case "onStartAddRoom": jni.onStartAddRoom(number(call, "isScannedRoom").intValue()); break;
            case "setRoomModelDesc":
                // The components list is turned into an Object array for the native call.
                reply = jni.setRoomModelDesc(((List<?>) call.argument("components")).toArray(), call.argument("forceUpdate"));
                break;
            case "getRoomModelDesc": reply = jni.getRoomModelDesc(); break;
            case "setRoomTypes":
                List<Number> roomTypes = call.argument("roomTypes");
                // Each element may be any Number; it is narrowed to int.
                reply = jni.setRoomTypes(roomTypes.stream().mapToInt(Number::intValue).toArray());
                break;
            case "startRoomPerimeter":
                jni.startRoomPerimeter(number(call, "roomId").intValue(), call.argument("isInner"), call.argument("isOuter"));
                break;
            case "restrictSelectionMode":
                jni.restrictSelectionMode(number(call, "faceSelectionRestriction").intValue(),
                        number(call, "gizmoSelectionRestriction").intValue());
                break;
            case "onScaleChanged": reply = jni.onScaleChanged(number(call, "scaleFactorPercent").intValue()); break;
            case "updateGroundHeight": jni.updateGroundHeight(number(call, "groundHeight").floatValue()); break;
            case "computeGroundSurface": reply = jni.computeGroundSurface(); break;
            case "deleteRoom": reply = jni.deleteRoom(number(call, "roomId").intValue()); break;
            case "isCurrentRoomAnimated": reply = jni.isCurrentRoomAnimated(); break;
            case "isSmoothViewAnimationOngoing": reply = jni.isSmoothViewAnimationOngoing(); break;
            case "generate2DPlan": reply = jni.generate2DPlan(); break;
            case "generatePerRoomData": reply = jni.generatePerRoomData(); break;
            case "generateSummaryData": reply = jni.generateSummaryData(); break;
            case "generateObjFileContent": reply = jni.generateObjFileContent(); break;
            case "getFavoriteColors": reply = jni.getFavoriteColors(); break;
            case "setFavoriteColors": jni.setFavoriteColors(call.argument("sFavoriteColors")); break;
            case "getFavoriteTextures": reply = jni.getFavoriteTextures(); break;
            case "setFavoriteTextures": jni.setFavoriteTextures(call.argument("sFavoriteTextures")); break;
            case "getCurrentPointAnnotationDetails": reply = jni.getCurrentPointAnnotationDetails(); break;
            case "onScroll":
                reply = jni.onScroll(number(call, "xDelta").floatValue(), number(call, "yDelta").floatValue());
                break;
            case "onScroll2Fingers":
                jni.onScroll2Fingers(number(call, "xPosition2d0").floatValue(), number(call, "xPosition2d1").floatValue(),
                        number(call, "yPosition2d0").floatValue(), number(call, "yPosition2d1").floatValue());
                break;
            case "onTouched":
                reply = jni.onTouched(number(call, "xPosition2d").floatValue(), number(call, "yPosition2d").floatValue());
                break;
            case "onTouched2Fingers":
                jni.onTouched2Fingers(number(call, "xPosition2d0").floatValue(), number(call, "xPosition2d1").floatValue(),
                        number(call, "yPosition2d0").floatValue(), number(call, "yPosition2d1").floatValue());
                break;
            case "onTouchEnd":
                jni.onTouchEnd(number(call, "xPosition2d").floatValue(), number(call, "yPosition2d").floatValue());
                break;
            // Unknown method names get notImplemented and skip the reply step below.
            default:
                result.notImplemented();
                return;
        }
        // Integer replies are handed to a LogResultHandler built around a LogCallbackHandler over
        // result instead of result.success; all other replies, null included, go straight to
        // success.
        if (reply instanceof Integer) {
            new LogResultHandler(new LogCallbackHandler(result)).invoke(reply);
        } else {
            result.success(reply);
        }
    }

    /**
     * Reads an argument as a Number so that intValue or floatValue can convert whichever numeric
     * type it arrived as.
     */
    public static Number number(MethodCall call, String key) {
        return call.argument(key);
    }

    /**
     * Copies a numeric list into a new float array of the same length, element by element; an
     * empty list gives an empty array.
     */
    public static float[] floats(List<? extends Number> values) {
        float[] array = new float[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = values.get(i).floatValue();
        }
        return array;
    }
}
