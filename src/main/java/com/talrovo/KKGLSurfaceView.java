/*
 * GLSurfaceView that draws through KKGLRenderer and feeds touches and a fixed set of keys to
 * native handlers. Event data is copied on the UI thread and each handler call is wrapped in
 * queueEvent, so native code receives input on the GL thread in arrival order, between frame
 * draws. Single-pointer actions report one pointer, while move and cancel report every pointer in
 * the event. onBackPressed differs: it calls the native key handlers directly on the caller's
 * thread.
 */
package com.talrovo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class KKGLSurfaceView extends GLSurfaceView {

    private KKGLRenderer mRenderer;

    public KKGLSurfaceView(Context context) {
        super(context);
        initView();
    }

    public KKGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        mRenderer = new KKGLRenderer();
        // The client version, read from native code, must be set before setRenderer, which starts
        // the GL thread.
        setEGLContextClientVersion(getGLVersion());
        // Focusable in touch mode so key events reach onKeyDown and onKeyUp.
        setFocusableInTouchMode(true);
        setRenderer(mRenderer);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ids and coordinates are copied into final arrays because the MotionEvent is recycled
        // after this method returns, possibly before the queued runnables run.
        final int[] ids;
        final float[] xs;
        final float[] ys;
        final int pointerNumber = event.getPointerCount();
        ids = new int[pointerNumber];
        xs = new float[pointerNumber];
        ys = new float[pointerNumber];

        for (int i = 0; i < pointerNumber; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }

        // The mask removes the pointer index bits so pointer actions match their base code.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // ACTION_DOWN always concerns the first pointer, at index 0.
                final int idDown = event.getPointerId(0);
                final float xDown = xs[0];
                final float yDown = ys[0];
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        handleNativeDown(idDown, xDown, yDown);
                    }
                });
                break;
            }
            // One move event can update several pointers, so every pointer is sent each time.
            case MotionEvent.ACTION_MOVE: {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < pointerNumber; i++) {
                            handleNativeMove(ids[i], xs[i], ys[i]);
                        }
                    }
                });
                break;
            }
            case MotionEvent.ACTION_UP: {
                final int idUp = event.getPointerId(0);
                final float xUp = xs[0];
                final float yUp = ys[0];
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        handleNativeUp(idUp, xUp, yUp);
                    }
                });
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The pointer index sits above ACTION_POINTER_INDEX_SHIFT: action 0x0105 is
                // POINTER_DOWN for index 0x0105 >> 8 = 1.
                final int indexPointerDown = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int idPointerDown = event.getPointerId(indexPointerDown);
                final float xPointerDown = event.getX(indexPointerDown);
                final float yPointerDown = event.getY(indexPointerDown);
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        handleNativeDown(idPointerDown, xPointerDown, yPointerDown);
                    }
                });
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int indexPointUp = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int idPointerUp = event.getPointerId(indexPointUp);
                final float xPointerUp = event.getX(indexPointUp);
                final float yPointerUp = event.getY(indexPointUp);
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        handleNativeUp(idPointerUp, xPointerUp, yPointerUp);
                    }
                });
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < pointerNumber; i++) {
                            handleNativeCancel(ids[i], xs[i], ys[i]);
                        }
                    }
                });
                break;
            }
            default: {
                break;
            }
        }
        // Every touch is consumed, including actions that fall to the default branch and are not
        // forwarded.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final int kc = keyCode;
        
        boolean ret;
        // Only these eight keys are forwarded; all others get the default GLSurfaceView handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP
	    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
	    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
	    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
	    || keyCode == KeyEvent.KEYCODE_ENTER
	    || keyCode == KeyEvent.KEYCODE_BACK
	    || keyCode == KeyEvent.KEYCODE_MENU
	    || keyCode == KeyEvent.KEYCODE_POWER) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    handleNativeKeyDown(kc);
                }
            });
            // Back and menu are consumed; the forwarded arrow, enter and power keys return false
            // so the event keeps propagating.
            ret = keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU;
        }
        else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        final int kc = keyCode;
        
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP
	    || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
	    || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
	    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
	    || keyCode == KeyEvent.KEYCODE_ENTER
	    || keyCode == KeyEvent.KEYCODE_BACK
	    || keyCode == KeyEvent.KEYCODE_MENU
	    || keyCode == KeyEvent.KEYCODE_POWER) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    handleNativeKeyUp(kc);
                }
            });
            ret = keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU;
        }
        else {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }

    /**
     * Sends a back press and release synchronously on the calling thread rather than through
     * queueEvent, and always reports it handled.
     */
    public boolean onBackPressed() {
        handleNativeKeyDown(KeyEvent.KEYCODE_BACK);
        handleNativeKeyUp(KeyEvent.KEYCODE_BACK);
        return true;
    }

    /****************************************
     * Native Methods used by KKGLSurfaceView
     ****************************************/
    private native int getGLVersion();
    /**
     * Called from queued runnables on the GL thread, except via onBackPressed; ids are MotionEvent
     * pointer ids and coordinates are view pixels.
     */
    private native void handleNativeDown(int id, float x, float y);
    private native void handleNativeMove(int id, float x, float y);
    private native void handleNativeUp(int id, float x, float y);
    private native void handleNativeCancel(int id, float x, float y);
    private native void handleNativeKeyDown(int keyCode);
    private native void handleNativeKeyUp(int keyCode);
}
