/*
 * Forwards each GLSurfaceView renderer callback to a native method on the GL thread: surface
 * creation, size changes with width and height, and every frame draw; the GL10 and EGLConfig
 * arguments are not passed on.
 */
package com.talrovo;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class KKGLRenderer implements GLSurfaceView.Renderer {
    
    private native void onNativeCreate();
    private native void onNativeDrawFrame();
    private native void onNativeResize(int width, int height);
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        onNativeCreate();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        onNativeResize(w, h);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        onNativeDrawFrame();
    }
}
