/*
 * Wraps a native 3D room-editing engine behind Java methods so callers never handle the native
 * pointer themselves. Class initialization loads the shared library, and createApplication stores
 * the pointer returned by the engine in the static nativeHandle field. Nearly every public method
 * forwards to a private native method with that handle as the first argument, adding only small
 * fixed values or a renamed parameter here and there. The engine must be created before any other
 * call; destroyApplication frees it and zeroes the handle, and isCreated reports whether a handle
 * is held. Rendering and matrix getters do not return arrays; they fill arrays the caller
 * supplies.
 */
package com.renvovik.flutter.domo3d_android;

import android.content.res.AssetManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Because nativeHandle is static, every JniInterface object forwards to the same native engine;
 * the shared instance field is the object callers are expected to use.
 */
public final class JniInterface {
    /**
     * Zero means no engine exists. Only createApplication and destroyApplication change it, and
     * isCreated and createApplication are the only places that test it; the other wrappers pass it
     * through unchecked.
     */
    public static long nativeHandle;
    public static final JniInterface instance = new JniInterface();

    static {
        // Runs once when the class is first initialized, so the library is bound before any native
        // method below can be called.
        Log.i("AST_C3D", "Loading native lib");
        long startMillis = System.currentTimeMillis();
        // On Android this resolves to libcapture_3d_common_native.so and throws
        // UnsatisfiedLinkError if the library cannot be found or loaded, which makes class
        // initialization fail.
        System.loadLibrary("capture_3d_common_native");
        Log.i("AST_C3D", "Native lib loaded in " + (System.currentTimeMillis() - startMillis) + "ms");
    }

    public boolean isCurrentStateSaved() {
        return IsCurrentStateSaved(nativeHandle);
    }

    public void onDeleteClicked() {
        OnDeleteClicked(nativeHandle);
    }

    public int onUndoClicked() {
        return OnUndoClicked(nativeHandle);
    }

    public int onRedoClicked() {
        return OnRedoClicked(nativeHandle);
    }

    public void setDistanceUnit(int distanceUnit) {
        SetDistanceUnit(nativeHandle, distanceUnit);
    }

    public int onStartAddBox() {
        return OnStartAddBox(nativeHandle);
    }

    /**
     * The file name is passed to the engine unchanged; its result code comes straight from the
     * native call.
     */
    public int onStartAdd3DObject(@NonNull String objFilename) {
        return OnStartAdd3DObject(nativeHandle, objFilename);
    }

    public int onStartAddDoor() {
        return OnStartAddDoor(nativeHandle);
    }

    public int onStartAddWindow() {
        return OnStartAddWindow(nativeHandle);
    }

    public int onStartAddCeilingFlatFace() {
        return OnStartAddCeilingFlatFace(nativeHandle);
    }

    public int onStartAddCeilingInclinedFace() {
        return OnStartAddCeilingInclinedFace(nativeHandle);
    }

    public int onStartAddCeilingSlopeChange() {
        return OnStartAddCeilingSlopeChange(nativeHandle);
    }

    public int onStartAddCeilingTriangleFaces() {
        return OnStartAddCeilingTriangleFaces(nativeHandle);
    }

    public int onStartAddDormerRectangular() {
        return OnStartAddDormerRectangular(nativeHandle);
    }

    public int onStartAddPointAnnotation(int elementId) {
        return OnStartAddPointAnnotation(nativeHandle, elementId);
    }

    public int setPointAnnotationDetails(int elementId, @NonNull String desc) {
        return SetPointAnnotationDetails(nativeHandle, elementId, desc);
    }

    public int onCloseFaceSelectionPanel() {
        return OnCloseFaceSelectionPanel(nativeHandle);
    }

    /**
     * Color components are forwarded as given; no range check happens on the Java side.
     */
    public int setPickedColor(float red, float green, float blue) {
        return SetPickedColor(nativeHandle, red, green, blue);
    }

    public int getNumberOf3DObjects() {
        return GetNumberOf3DObjects(nativeHandle);
    }

    public void showInfo(boolean doShow) {
        ShowInfo(nativeHandle, doShow);
    }

    public void showMoveHandle(boolean doShow) {
        ShowMoveHandle(nativeHandle, doShow);
    }

    public void startEdition() {
        StartEdition(nativeHandle);
    }

    /**
     * The engine reads the matrix from the caller's array; getUnscaledModelMatrix is the matching
     * call that writes into a caller array.
     */
    public void adjustUnscaledModelMatrix(@NonNull float[] faUnscaledModelMatrix, float grossEstimateVolume) {
        AdjustUnscaledModelMatrix(nativeHandle, faUnscaledModelMatrix, grossEstimateVolume);
    }

    public int onOpenTexturePanel() {
        return OnOpenTexturePanel(nativeHandle);
    }

    public int onOpenColorFan() {
        return OnOpenColorFan(nativeHandle);
    }

    public void onStartExclusiveCommandMode() {
        OnStartExclusiveCommandMode(nativeHandle);
    }

    public int onStopExclusiveCommandMode() {
        return OnStopExclusiveCommandMode(nativeHandle);
    }

    /**
     * The scanned-room flag is an int here rather than a boolean, and it is forwarded as-is.
     */
    public void onStartAddRoom(int isScannedRoom) {
        OnStartAddRoom(nativeHandle, isScannedRoom);
    }

    /**
     * The component array is handed to the engine untouched. getRoomModelDesc returns an array of
     * the same Object[] shape.
     */
    public boolean setRoomModelDesc(@NonNull Object[] components, boolean forceUpdate) {
        return SetRoomModelDesc(nativeHandle, components, forceUpdate);
    }

    public boolean setRoomTypes(@NonNull int[] roomTypes) {
        return SetRoomTypes(nativeHandle, roomTypes);
    }

    public void startRoomPerimeter(int roomId, boolean isInner, boolean isOuter) {
        StartRoomPerimeter(nativeHandle, roomId, isInner, isOuter);
    }

    public void restrictSelectionMode(int faceSelectionRestriction, int gizmoSelectionRestriction) {
        RestrictSelectionMode(nativeHandle, faceSelectionRestriction, gizmoSelectionRestriction);
    }

    public float onScaleChanged(int scaleFactorPercent) {
        return OnScaleChanged(nativeHandle, scaleFactorPercent);
    }

    public void updateGroundHeight(float groundHeight) {
        UpdateGroundHeight(nativeHandle, groundHeight);
    }

    public float computeGroundSurface() {
        return ComputeGroundSurface(nativeHandle);
    }

    /**
     * The count accessor is paired with getRoomElementDeletedRenderingIDs, which returns nothing
     * and writes the IDs into an int array the caller provides.
     */
    public int getRoomElementDeletedRenderingCount() {
        return GetRoomElementDeletedRenderingCount(nativeHandle);
    }

    public void getRoomElementDeletedRenderingIDs(@NonNull int[] naDeletedIDs) {
        GetRoomElementDeletedRenderingIDs(nativeHandle, naDeletedIDs);
    }

    /**
     * Paired with getRoomElementUpdatedRenderingElementCount, which fills a caller-supplied int
     * array instead of returning one.
     */
    public int getRoomElementUpdatedRenderingCount() {
        return GetRoomElementUpdatedRenderingCount(nativeHandle);
    }

    public void getRoomElementUpdatedRenderingElementCount(@NonNull int[] naBufferElementCount) {
        GetRoomElementUpdatedRenderingElementCount(nativeHandle, naBufferElementCount);
    }

    public boolean deleteRoom(int roomId) {
        return DeleteRoom(nativeHandle, roomId);
    }

    public boolean isCurrentRoomAnimated() {
        return IsCurrentRoomAnimated(nativeHandle);
    }

    /**
     * The two constants are passed as the native conversionRatioWallCenterline and
     * conversionRatioInnerWallContours parameters. generatePerRoomData passes the same pair, so
     * changing one without the other makes the two outputs use different ratios.
     */
    public String generate2DPlan() {
        return Generate2DPlanData(nativeHandle, 0.19f, 0.25f);
    }

    public String generatePerRoomData() {
        return GeneratePerRoomData(nativeHandle, 0.19f, 0.25f);
    }

    public String generateSummaryData() {
        return GenerateSummaryData(nativeHandle);
    }

    public String generateObjFileContent() {
        return GenerateObjFileContent(nativeHandle);
    }

    public void createApplication(@NonNull AssetManager assetManager, @NonNull String pathTo3DModelCacheDir, @NonNull DisplayMetrics dmMetrics) {
        // An existing engine is torn down first, so calling createApplication twice frees the
        // earlier engine instead of overwriting its handle.
        if (nativeHandle != 0) {
            destroyApplication();
        }
        // screen diagonal density from the horizontal and vertical dpi
        nativeHandle = CreateNativeApplication(pathTo3DModelCacheDir, (float) Math.sqrt(dmMetrics.xdpi * dmMetrics.xdpi + (double) dmMetrics.ydpi * dmMetrics.ydpi));
        // The asset manager is handed to the Kotlin-side JniInterfaceKt only after the new handle
        // has been stored.
        JniInterfaceKt.setAssetManager(assetManager);
    }

    public void destroyApplication() {
        // Runs even when the handle is already 0, since there is no guard here. Zeroing the handle
        // afterwards makes isCreated return false and stops a later createApplication from
        // destroying the same engine again.
        DestroyNativeApplication(nativeHandle);
        nativeHandle = 0;
    }

    public boolean isCreated() {
        return nativeHandle != 0;
    }

    /**
     * The native call's fourth parameter, which governs texture UV mapping clicks during surface
     * creation, is always passed as 0 from this wrapper.
     */
    public void onDisplayGeometryChanged(int width, int height) {
        OnDisplayGeometryChanged(nativeHandle, width, height, 0);
    }

    public void onGlSurfaceCreated() {
        OnGlSurfaceCreated(nativeHandle);
    }

    /**
     * The engine reads both matrices from the caller's arrays and returns its per-frame result as
     * a String.
     */
    public String onGlSurfaceDrawFrame(@NonNull float[] projectionMatrix, @NonNull float[] viewMatrix) {
        return OnGlSurfaceDrawFrame(nativeHandle, projectionMatrix, viewMatrix);
    }

    public String getFavoriteColors() {
        return GetFavoriteColors(nativeHandle);
    }

    public void setFavoriteColors(@NonNull String sFavoriteColors) {
        SetFavoriteColors(nativeHandle, sFavoriteColors);
    }

    public String getFavoriteTextures() {
        return GetFavoriteTextures(nativeHandle);
    }

    public void setFavoriteTextures(@NonNull String sFavoriteTextures) {
        SetFavoriteTextures(nativeHandle, sFavoriteTextures);
    }

    /**
     * The coordinates are ordered as both x values, then both y values, rather than as (x, y)
     * pairs; onTouched2Fingers uses the same order.
     */
    public void onScroll2Fingers(float xPosition2d0, float xPosition2d1, float yPosition2d0, float yPosition2d1) {
        OnScroll2Fingers(nativeHandle, xPosition2d0, xPosition2d1, yPosition2d0, yPosition2d1);
    }

    /**
     * Returns the engine's int result for a one-finger scroll delta; the two-finger variant
     * returns nothing.
     */
    public int onScroll(float xDelta, float yDelta) {
        return OnScroll(nativeHandle, xDelta, yDelta);
    }

    public void onTouched2Fingers(float xPosition2d0, float xPosition2d1, float yPosition2d0, float yPosition2d1) {
        OnTouched2Fingers(nativeHandle, xPosition2d0, xPosition2d1, yPosition2d0, yPosition2d1);
    }

    public int onTouched(float xPosition2d, float yPosition2d) {
        return OnTouched(nativeHandle, xPosition2d, yPosition2d);
    }

    /**
     * Completes the gesture begun by onTouched; only onTouched returns a result code.
     */
    public void onTouchEnd(float xPosition2d, float yPosition2d) {
        OnTouchEnd(nativeHandle, xPosition2d, yPosition2d);
    }

    /**
     * This and the other Get...UpdatedRendering wrappers write into the caller's buffers and
     * return nothing, so the arrays must already exist when called.
     */
    public void getSegmentUpdatedRendering(@NonNull float[] faBufferData) {
        GetSegmentUpdatedRendering(nativeHandle, faBufferData);
    }

    public void getLabelledSegmentUpdatedRendering(@NonNull float[] faBufferData) {
        GetLabelledSegmentUpdatedRendering(nativeHandle, faBufferData);
    }

    /**
     * The Java name drops "UpdatedRendering", but it forwards to GetTriangleUpdatedRendering with
     * the position/color and normal buffers in that order.
     */
    public void getTriangle(@NonNull float[] faPosAndColorData, @NonNull float[] faNormalData) {
        GetTriangleUpdatedRendering(nativeHandle, faPosAndColorData, faNormalData);
    }

    /**
     * The three buffers are passed in a fixed order: position with foreground, texture coordinates
     * with background, then normals.
     */
    public void getTexturedTriangle(@NonNull float[] faPosAndForegroundBufferData, @NonNull float[] faTextureCoordAndBackgroundBufferData, @NonNull float[] faNormalBufferData) {
        GetTexturedTriangleUpdatedRendering(nativeHandle, faPosAndForegroundBufferData, faTextureCoordAndBackgroundBufferData, faNormalBufferData);
    }

    public void getPointUpdatedRendering(@NonNull float[] faBufferData) {
        GetPointUpdatedRendering(nativeHandle, faBufferData);
    }

    public boolean isSmoothViewAnimationOngoing() {
        return IsSmoothViewAnimationOngoing(nativeHandle);
    }

    public void getUITriangle(@NonNull float[] faBufferData) {
        GetUITriangleUpdatedRendering(nativeHandle, faBufferData);
    }

    /**
     * The UI variant takes the same first two buffers as getTexturedTriangle but no normal buffer.
     */
    public void getTexturedUITriangle(@NonNull float[] faPosAndForegroundBufferData, @NonNull float[] faTextureCoordAndBackgroundBufferData) {
        GetTexturedUITriangleUpdatedRendering(nativeHandle, faPosAndForegroundBufferData, faTextureCoordAndBackgroundBufferData);
    }

    /**
     * Writes the engine's current unscaled model matrix into the caller's array, the counterpart
     * of adjustUnscaledModelMatrix.
     */
    public void getUnscaledModelMatrix(@NonNull float[] faUnscaledModelMatrix) {
        GetUnscaledModelMatrix(nativeHandle, faUnscaledModelMatrix);
    }

    public void getMoveHandleTriangleUpdatedRendering(@NonNull float[] faBufferData) {
        GetMoveHandleTriangleUpdatedRendering(nativeHandle, faBufferData);
    }

    public void getRoomScaledMVMatrix(@NonNull float[] faMatrix) {
        GetRoomScaledMVMatrix(nativeHandle, faMatrix);
    }

    /**
     * Like the other matrix getters, the result lands in faMatrix rather than in a return value.
     */
    public void getMoveHandleMVPMatrix(@NonNull float[] faMatrix) {
        GetMoveHandleMVPMatrix(nativeHandle, faMatrix);
    }

    public void getRoomScaledMVPMatrix(@NonNull float[] faMatrix) {
        GetRoomScaledMVPMatrix(nativeHandle, faMatrix);
    }

    /**
     * Returns the engine's room description as a generic Object[]; the element types are decided
     * on the native side.
     */
    public Object[] getRoomModelDesc() {
        return GetRoomModelDesc(nativeHandle);
    }

    public String getCurrentPointAnnotationDetails() {
        return GetCurrentPointAnnotationDetails(nativeHandle);
    }

    /**
     * The native declarations are private instance methods, so JNI binds them by class and method
     * name in the loaded library. Renaming any of them, or moving the class to another package,
     * breaks that binding.
     */
    private native void AdjustUnscaledModelMatrix(long handle, @NonNull float[] faUnscaledModelMatrix, float grossEstimateVolume);

    private native float ComputeGroundSurface(long handle);

    /**
     * The only native method that takes no handle. It returns the value stored in nativeHandle,
     * and it receives the diagonal dpi computed in createApplication.
     */
    private native long CreateNativeApplication(@NonNull String pathTo3DModelCacheDir, float screenDiagonalDpi);

    private native boolean DeleteRoom(long handle, int roomId);

    /**
     * The engine receives whatever handle is current, including 0 if nothing was created.
     */
    private native void DestroyNativeApplication(long handle);

    /**
     * The ratio parameters come from the fixed constants in generate2DPlan, never from callers.
     */
    private native String Generate2DPlanData(long handle, float conversionRatioWallCenterline, float conversionRatioInnerWallContours);

    private native String GenerateObjFileContent(long handle);

    private native String GeneratePerRoomData(long handle, float conversionRatioWallCenterline, float conversionRatioInnerWallContours);

    private native String GenerateSummaryData(long handle);

    private native String GetCurrentPointAnnotationDetails(long handle);

    private native String GetFavoriteColors(long handle);

    private native String GetFavoriteTextures(long handle);

    private native void GetLabelledSegmentUpdatedRendering(long handle, @NonNull float[] faBufferData);

    private native void GetMoveHandleMVPMatrix(long handle, @NonNull float[] faMatrix);

    private native void GetMoveHandleTriangleUpdatedRendering(long handle, @NonNull float[] faBufferData);

    private native int GetNumberOf3DObjects(long handle);

    private native void GetPointUpdatedRendering(long handle, @NonNull float[] faBufferData);

    private native int GetRoomElementDeletedRenderingCount(long handle);

    private native void GetRoomElementDeletedRenderingIDs(long handle, @NonNull int[] naDeletedIDs);

    private native int GetRoomElementUpdatedRenderingCount(long handle);

    private native void GetRoomElementUpdatedRenderingElementCount(long handle, @NonNull int[] naBufferElementCount);

    private native Object[] GetRoomModelDesc(long handle);

    private native void GetRoomScaledMVMatrix(long handle, @NonNull float[] faMatrix);

    private native void GetRoomScaledMVPMatrix(long handle, @NonNull float[] faMatrix);

    private native void GetSegmentUpdatedRendering(long handle, @NonNull float[] faBufferData);

    private native void GetTexturedTriangleUpdatedRendering(long handle, @NonNull float[] faPosAndForegroundBufferData, @NonNull float[] faTextureCoordAndBackgroundBufferData, @NonNull float[] faNormalBufferData);

    private native void GetTexturedUITriangleUpdatedRendering(long handle, @NonNull float[] faPosAndForegroundBufferData, @NonNull float[] faTextureCoordAndBackgroundBufferData);

    private native void GetTriangleUpdatedRendering(long handle, @NonNull float[] faPosAndColorData, @NonNull float[] faNormalData);

    private native void GetUITriangleUpdatedRendering(long handle, @NonNull float[] faBufferData);

    private native void GetUnscaledModelMatrix(long handle, @NonNull float[] faUnscaledModelMatrix);

    private native boolean IsCurrentRoomAnimated(long handle);

    private native boolean IsCurrentStateSaved(long handle);

    private native boolean IsSmoothViewAnimationOngoing(long handle);

    private native int OnCloseFaceSelectionPanel(long handle);

    private native void OnDeleteClicked(long handle);

    /**
     * The last parameter is always 0 through onDisplayGeometryChanged.
     */
    private native void OnDisplayGeometryChanged(long handle, int screenWidth, int screenHeight, int actionToDoWhenAClickOnATextureUvMappingIsIdentifiedDuringSurfaceCreation);

    private native void OnGlSurfaceCreated(long handle);

    private native String OnGlSurfaceDrawFrame(long handle, @NonNull float[] projectionMatrix, @NonNull float[] viewMatrix);

    private native int OnOpenColorFan(long handle);

    private native int OnOpenTexturePanel(long handle);

    private native int OnRedoClicked(long handle);

    private native float OnScaleChanged(long handle, int scaleFactorPercent);

    private native int OnScroll(long handle, float xDelta, float yDelta);

    private native void OnScroll2Fingers(long handle, float x0, float x1, float y0, float y1);

    private native int OnStartAdd3DObject(long handle, @NonNull String objFilename);

    private native int OnStartAddBox(long handle);

    private native int OnStartAddCeilingFlatFace(long handle);

    private native int OnStartAddCeilingInclinedFace(long handle);

    private native int OnStartAddCeilingSlopeChange(long handle);

    private native int OnStartAddCeilingTriangleFaces(long handle);

    private native int OnStartAddDoor(long handle);

    private native int OnStartAddDormerRectangular(long handle);

    private native int OnStartAddPointAnnotation(long handle, int elementId);

    /**
     * Takes the int flag from onStartAddRoom without conversion.
     */
    private native void OnStartAddRoom(long handle, int isScannedRoom);

    private native int OnStartAddWindow(long handle);

    private native void OnStartExclusiveCommandMode(long handle);

    private native int OnStopExclusiveCommandMode(long handle);

    private native void OnTouchEnd(long handle, float xPosition2d, float yPosition2d);

    private native int OnTouched(long handle, float xPosition2d, float yPosition2d);

    private native void OnTouched2Fingers(long handle, float x0, float x1, float y0, float y1);

    private native int OnUndoClicked(long handle);

    private native void RestrictSelectionMode(long handle, int faceSelectionRestriction, int gizmoSelectionRestriction);

    private native void SetDistanceUnit(long handle, int unit);

    private native void SetFavoriteColors(long handle, @NonNull String sFavoriteColors);

    private native void SetFavoriteTextures(long handle, @NonNull String sFavoriteTextures);

    private native int SetPickedColor(long handle, float r, float g, float b);

    private native int SetPointAnnotationDetails(long handle, int elementId, @NonNull String str);

    private native boolean SetRoomModelDesc(long handle, @NonNull Object[] components, boolean forceUpdate);

    private native boolean SetRoomTypes(long handle, @NonNull int[] roomTypes);

    private native void ShowInfo(long handle, boolean doShow);

    private native void ShowMoveHandle(long handle, boolean doShow);

    private native void StartEdition(long handle);

    /**
     * The native parameter names differ from the wrapper's isInner and isOuter. Values are matched
     * by position, so the wrapper's first flag becomes forRoomConnectionVerification and its
     * second becomes showGroundInformation.
     */
    private native void StartRoomPerimeter(long handle, int roomId, boolean forRoomConnectionVerification, boolean showGroundInformation);

    private native void UpdateGroundHeight(long handle, float groundHeight);
}
