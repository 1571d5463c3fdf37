/*
 * Stand-in for the project's native 3D engine, libcapture_3d_common_native, which cannot be had
 * here. It implements every native method of JniInterface plainly: an application is a small
 * state of its own, each setter's value (favourite colours and textures, point annotation
 * details, room model description) is handed back by the matching getter, no rendering update is
 * ever reported (counts are 0 and out-arrays are left as given), and every other call returns 0,
 * false or an empty string. No geometry, plan or export is computed.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_renvovik_flutter_domo3d_1android_JniInterface_##name
#define ARGS JNIEnv *env, jobject self, jlong handle

typedef struct {
    char *favoriteColors;
    char *favoriteTextures;
    char *pointAnnotationDetails;
    jobjectArray roomModelDesc;
} Application;

static Application *app(jlong handle) {
    return (Application *) (intptr_t) handle;
}

static void keep(JNIEnv *env, char **field, jstring value) {
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    free(*field);
    *field = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

static jstring give(JNIEnv *env, const char *value) {
    return (*env)->NewStringUTF(env, value != NULL ? value : "");
}

JNI(jlong, CreateNativeApplication)(JNIEnv *env, jobject self, jstring cacheDir, jfloat dpi) {
    return (jlong) (intptr_t) calloc(1, sizeof(Application));
}

JNI(void, DestroyNativeApplication)(ARGS) {
    Application *a = app(handle);
    if (a == NULL) return;
    free(a->favoriteColors);
    free(a->favoriteTextures);
    free(a->pointAnnotationDetails);
    if (a->roomModelDesc != NULL) (*env)->DeleteGlobalRef(env, a->roomModelDesc);
    free(a);
}

JNI(void, SetFavoriteColors)(ARGS, jstring value) { if (app(handle)) keep(env, &app(handle)->favoriteColors, value); }
JNI(jstring, GetFavoriteColors)(ARGS) { return give(env, app(handle) ? app(handle)->favoriteColors : NULL); }
JNI(void, SetFavoriteTextures)(ARGS, jstring value) { if (app(handle)) keep(env, &app(handle)->favoriteTextures, value); }
JNI(jstring, GetFavoriteTextures)(ARGS) { return give(env, app(handle) ? app(handle)->favoriteTextures : NULL); }

JNI(jint, SetPointAnnotationDetails)(ARGS, jint elementId, jstring value) {
    if (app(handle)) keep(env, &app(handle)->pointAnnotationDetails, value);
    return 0;
}

JNI(jstring, GetCurrentPointAnnotationDetails)(ARGS) {
    return give(env, app(handle) ? app(handle)->pointAnnotationDetails : NULL);
}

JNI(jboolean, SetRoomModelDesc)(ARGS, jobjectArray components, jboolean forceUpdate) {
    Application *a = app(handle);
    if (a == NULL) return JNI_FALSE;
    if (a->roomModelDesc != NULL) (*env)->DeleteGlobalRef(env, a->roomModelDesc);
    a->roomModelDesc = (*env)->NewGlobalRef(env, components);
    return JNI_TRUE;
}

JNI(jobjectArray, GetRoomModelDesc)(ARGS) {
    if (app(handle) != NULL && app(handle)->roomModelDesc != NULL) {
        return (*env)->NewLocalRef(env, app(handle)->roomModelDesc);
    }
    return (*env)->NewObjectArray(env, 0, (*env)->FindClass(env, "java/lang/Object"), NULL);
}

/* Rendering: nothing to report. */
JNI(jint, GetRoomElementDeletedRenderingCount)(ARGS) { return 0; }
JNI(void, GetRoomElementDeletedRenderingIDs)(ARGS, jintArray ids) {}
JNI(jint, GetRoomElementUpdatedRenderingCount)(ARGS) { return 0; }
JNI(void, GetRoomElementUpdatedRenderingElementCount)(ARGS, jintArray counts) {}
JNI(void, GetSegmentUpdatedRendering)(ARGS, jfloatArray data) {}
JNI(void, GetLabelledSegmentUpdatedRendering)(ARGS, jfloatArray data) {}
JNI(void, GetPointUpdatedRendering)(ARGS, jfloatArray data) {}
JNI(void, GetTriangleUpdatedRendering)(ARGS, jfloatArray posAndColor, jfloatArray normals) {}
JNI(void, GetTexturedTriangleUpdatedRendering)(ARGS, jfloatArray pos, jfloatArray texCoord, jfloatArray normals) {}
JNI(void, GetUITriangleUpdatedRendering)(ARGS, jfloatArray data) {}
JNI(void, GetTexturedUITriangleUpdatedRendering)(ARGS, jfloatArray pos, jfloatArray texCoord) {}
JNI(void, GetMoveHandleTriangleUpdatedRendering)(ARGS, jfloatArray data) {}
JNI(void, GetMoveHandleMVPMatrix)(ARGS, jfloatArray matrix) {}
JNI(void, GetRoomScaledMVMatrix)(ARGS, jfloatArray matrix) {}
JNI(void, GetRoomScaledMVPMatrix)(ARGS, jfloatArray matrix) {}
JNI(void, GetUnscaledModelMatrix)(ARGS, jfloatArray matrix) {}
JNI(jboolean, IsSmoothViewAnimationOngoing)(ARGS) { return JNI_FALSE; }
JNI(void, OnGlSurfaceCreated)(ARGS) {}
JNI(void, OnDisplayGeometryChanged)(ARGS, jint width, jint height, jint action) {}
JNI(jstring, OnGlSurfaceDrawFrame)(ARGS, jfloatArray projection, jfloatArray view) { return give(env, NULL); }

/* Editing commands, settings and input: accepted, with nothing computed. */
JNI(void, AdjustUnscaledModelMatrix)(ARGS, jfloatArray matrix, jfloat volume) {}
JNI(jfloat, ComputeGroundSurface)(ARGS) { return 0; }
JNI(jboolean, DeleteRoom)(ARGS, jint roomId) { return JNI_FALSE; }
JNI(jstring, Generate2DPlanData)(ARGS, jfloat centerline, jfloat contours) { return give(env, NULL); }
JNI(jstring, GeneratePerRoomData)(ARGS, jfloat centerline, jfloat contours) { return give(env, NULL); }
JNI(jstring, GenerateSummaryData)(ARGS) { return give(env, NULL); }
JNI(jstring, GenerateObjFileContent)(ARGS) { return give(env, NULL); }
JNI(jint, GetNumberOf3DObjects)(ARGS) { return 0; }
JNI(jboolean, IsCurrentRoomAnimated)(ARGS) { return JNI_FALSE; }
JNI(jboolean, IsCurrentStateSaved)(ARGS) { return JNI_FALSE; }
JNI(jint, OnCloseFaceSelectionPanel)(ARGS) { return 0; }
JNI(void, OnDeleteClicked)(ARGS) {}
JNI(jint, OnOpenColorFan)(ARGS) { return 0; }
JNI(jint, OnOpenTexturePanel)(ARGS) { return 0; }
JNI(jint, OnRedoClicked)(ARGS) { return 0; }
JNI(jint, OnUndoClicked)(ARGS) { return 0; }
JNI(jfloat, OnScaleChanged)(ARGS, jint percent) { return 0; }
JNI(jint, OnScroll)(ARGS, jfloat dx, jfloat dy) { return 0; }
JNI(void, OnScroll2Fingers)(ARGS, jfloat x0, jfloat x1, jfloat y0, jfloat y1) {}
JNI(jint, OnStartAdd3DObject)(ARGS, jstring objFilename) { return 0; }
JNI(jint, OnStartAddBox)(ARGS) { return 0; }
JNI(jint, OnStartAddCeilingFlatFace)(ARGS) { return 0; }
JNI(jint, OnStartAddCeilingInclinedFace)(ARGS) { return 0; }
JNI(jint, OnStartAddCeilingSlopeChange)(ARGS) { return 0; }
JNI(jint, OnStartAddCeilingTriangleFaces)(ARGS) { return 0; }
JNI(jint, OnStartAddDoor)(ARGS) { return 0; }
JNI(jint, OnStartAddDormerRectangular)(ARGS) { return 0; }
JNI(jint, OnStartAddPointAnnotation)(ARGS, jint elementId) { return 0; }
JNI(void, OnStartAddRoom)(ARGS, jint isScanned) {}
JNI(jint, OnStartAddWindow)(ARGS) { return 0; }
JNI(void, OnStartExclusiveCommandMode)(ARGS) {}
JNI(jint, OnStopExclusiveCommandMode)(ARGS) { return 0; }
JNI(void, OnTouchEnd)(ARGS, jfloat x, jfloat y) {}
JNI(jint, OnTouched)(ARGS, jfloat x, jfloat y) { return 0; }
JNI(void, OnTouched2Fingers)(ARGS, jfloat x0, jfloat x1, jfloat y0, jfloat y1) {}
JNI(void, RestrictSelectionMode)(ARGS, jint face, jint gizmo) {}
JNI(void, SetDistanceUnit)(ARGS, jint unit) {}
JNI(jint, SetPickedColor)(ARGS, jfloat r, jfloat g, jfloat b) { return 0; }
JNI(jboolean, SetRoomTypes)(ARGS, jintArray roomTypes) { return JNI_FALSE; }
JNI(void, ShowInfo)(ARGS, jboolean doShow) {}
JNI(void, ShowMoveHandle)(ARGS, jboolean doShow) {}
JNI(void, StartEdition)(ARGS) {}
JNI(void, StartRoomPerimeter)(ARGS, jint roomId, jboolean inner, jboolean outer) {}
JNI(void, UpdateGroundHeight)(ARGS, jfloat height) {}
