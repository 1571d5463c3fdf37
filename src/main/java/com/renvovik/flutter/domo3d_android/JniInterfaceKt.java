/*
 * Keeps one AssetManager in a static field shared by the whole process, reached through the getter
 * and setter; it stays null until a set call, so any reader must run after the hand-over.
 */
package com.renvovik.flutter.domo3d_android;

import android.content.res.AssetManager;

/**
 * File-level state beside JniInterface: the AssetManager that createApplication hands over, read
 * by the renderers when the GL surface is created.
 */
public final class JniInterfaceKt {
    public static AssetManager assetManager;

    public static final AssetManager getAssetManager() {
        return assetManager;
    }

    public static final void setAssetManager(AssetManager assetManager) {
        JniInterfaceKt.assetManager = assetManager;
    }
}
