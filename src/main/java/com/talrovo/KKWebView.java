/*
 * Shows a single embedded WebView inside a container FrameLayout that init lays over the
 * activity's layout, hidden until the first page is shown. The public methods only store state or
 * post a message to m_handler, whose handleMessage does the view work on the handler's thread, so
 * they can be called from other threads. show creates the WebView on first use, loads the url and
 * makes the container visible; hide destroys the WebView. setBounds moves and resizes the
 * container, and links to http or https pages leave the embedded view for WebViewActivity.
 */
package com.talrovo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class KKWebView {
    /**
     * Container bounds in pixels: x and y become the left and top margins, and width and height
     * the layout size.
     */
    private static class KKRect {
        public KKRect(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        int x;
        int y;
        int width;
        int height;
    }

    private final static int HANDLER_LOAD_URL = 1;
    private final static int HANDLER_SHOW_WEBVIEW = 2;
    private final static int HANDLER_HIDE_WEBVIEW = 3;
    private final static int HANDLER_SET_BOUNDS = 4;

    private static Activity m_instance = null;
    private static FrameLayout m_container = null;
    private static WebView m_webview = null;
    private static KKRect m_bounds = null;

    private static class KKWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = false;
            if (url.startsWith("http")) {
                startWebView(url);
                result =  true;
            } 
            return result;
		}

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that runs this static initializer, so
     * the class must first be loaded on a thread with a Looper, normally the main thread.
     */
    private static Handler m_handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Load and show both end in show, so either one creates the view if needed, loads
                // the url and reveals the container.
                case HANDLER_LOAD_URL:
                {
                    String url = (String) msg.obj;
                    load(url);
                }
                    break;

                case HANDLER_SHOW_WEBVIEW:
                {
                    String url = (String) msg.obj;
                    show(url);
                }
                    break;

                case HANDLER_HIDE_WEBVIEW:
                    hide();
                    break;

                case HANDLER_SET_BOUNDS:
                    resize();
                    break;
            }
        }
    };

    public static void init(Activity instance, FrameLayout frameLayout) {
        m_instance = instance;

        // The container starts GONE and is added to frameLayout with params from the current
        // m_bounds, or centered wrap-content when setBounds has not been called yet.
        m_container = new FrameLayout(m_instance);
        m_container.setVisibility(View.GONE);
        frameLayout.addView(m_container, createLayoutParams());
    }

    public static void setBounds(int x, int y, int width, int height) {
        // Bounds are stored at once but applied on the handler's thread; a later init also picks
        // them up through createLayoutParams.
        m_bounds = new KKRect(x, y, width, height);
        Message msg = m_handler.obtainMessage(HANDLER_SET_BOUNDS);
        m_handler.sendMessage(msg);
    }

    public static void loadUrl(String url) {
        Message msg = m_handler.obtainMessage(HANDLER_LOAD_URL);
        msg.obj = url;
        m_handler.sendMessage(msg);
    }

    public static void showWebView(String url) {
        Message msg = m_handler.obtainMessage(HANDLER_SHOW_WEBVIEW);
        msg.obj = url;
        m_handler.sendMessage(msg);
    }

    public static void hideWebView() {
        Message msg = m_handler.obtainMessage(HANDLER_HIDE_WEBVIEW);
        m_handler.sendMessage(msg);
    }

    public static void startWebView(String url) {
        Intent intent = new Intent(m_instance, WebViewActivity.class);
        intent.setData(Uri.parse(url));
        m_instance.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    private static FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams layoutParams;
        if (m_bounds == null) {
            // No bounds set: wrap content, centered
            layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        } else {
            // For example, bounds (10, 20, 300, 400) give a 300 by 400 view whose top-left corner
            // sits 10 px from the left and 20 px from the top.
            layoutParams = new FrameLayout.LayoutParams(
                m_bounds.width,
                m_bounds.height,
                Gravity.LEFT | Gravity.TOP);
            layoutParams.leftMargin = m_bounds.x;
            layoutParams.topMargin = m_bounds.y;
        }

        return layoutParams;
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "AddJavascriptInterface"})
	@SuppressWarnings("deprecation")
    private static void createWebView() {
        WebView webview = new WebView(m_instance);
        webview.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER));
        webview.getSettings().setJavaScriptEnabled(true);
        // 0xffffff has a zero alpha byte, so the background is fully transparent.
        webview.setBackgroundColor(0xffffff);

        // Turn off hardware acceleration
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webview.setWebViewClient(new KKWebViewClient());

        // Page script reaches this object as window.kaka. closeWindow runs on a background WebView
        // thread, so it posts through hideWebView instead of touching views directly.
        Object javascriptInterface = new Object() {
            @SuppressWarnings("unused")
            @JavascriptInterface
            public void closeWindow() {
                hideWebView();
            }
        };
        webview.addJavascriptInterface(javascriptInterface, "kaka");


        m_container.addView(webview);

        m_webview = webview;
    }

    private static void resize() {
        // Before init there is no container; the stored bounds take effect only when init builds
        // its params.
        if (m_container != null) {
            FrameLayout.LayoutParams layoutParams = createLayoutParams();
            m_container.setLayoutParams(layoutParams);
        }
    }

    private static void load(String url) {
        // just like show now
        show(url);
    }

    private static void show(String url) {
        Log.d("kaka2dx", "show " + url);
        if (m_webview == null) {
            KKWebView.createWebView();
        }

        m_webview.loadUrl(url);
        m_container.setVisibility(View.VISIBLE);
    }

    private static void hide() {
        // Destroying the view and dropping its reference makes the next show create a fresh one
        // with no old page state.
        m_container.removeAllViews();
        m_container.setVisibility(View.GONE);
        if (m_webview != null) {
            m_webview.destroy();
        }
        m_webview = null;
    }

    private static native void onNativeInvoke(String script, String... args);
}
