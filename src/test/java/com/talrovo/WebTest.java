/*
 * Robolectric tests for the engine's embedded web view and the separate browser activity it opens.
 * Each test starts the engine with Engine.start and calls KKWebView's static methods. It then
 * calls Engine.settle before reading any view. The container helper finds the web view's parent by
 * its position in the layout. The closeWindow helper reaches the page-side "kaka" interface by
 * reflection, the way page script would.
 */
package com.talrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /** The web view container that KKWebView.init adds after the GL view and the edit field. */
    private static ViewGroup container(NativeActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Index 2 depends on the root layout's child order, so adding or reordering views there
        // breaks every lookup in these tests.
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(2);
    }

    /**
     * Calls the page-facing kaka.closeWindow() of a web view, as a page script would; Android 4.2
     * and later expose it only when it is annotated.
     */
    private static void closeWindow(WebView webView) throws Exception {
        Object kaka = shadowOf(webView).getJavascriptInterface("kaka");
        Method closeWindow = kaka.getClass().getMethod("closeWindow");
        // The annotation check fails on a method that page script could not see, even though
        // reflection could still call it.
        assertTrue(closeWindow.isAnnotationPresent(JavascriptInterface.class));
        // Lets invoke succeed when the interface class itself is not public.
        closeWindow.setAccessible(true);
        closeWindow.invoke(kaka);
    }

    @Test
    public void setBoundsFollowsTheLatestRectangle() throws Exception {
        NativeActivity activity = Engine.start(null).get();
        // Both rectangles are set before settling, so only the last one must show: left 30, top
        // 40, width 100, height 50.
        KKWebView.setBounds(10, 20, 300, 200);
        KKWebView.setBounds(30, 40, 100, 50);
        Engine.settle();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container(activity).getLayoutParams();
        assertEquals(30, params.leftMargin);
        assertEquals(40, params.topMargin);
        assertEquals(100, params.width);
        assertEquals(50, params.height);
    }

    @Test
    public void webViewShowsHidesAndRoutesLinks() throws Exception {
        NativeActivity activity = Engine.start(null).get();
        ViewGroup container = container(activity);
        KKWebView.showWebView("file:///android_asset/help.html");
        Engine.settle();
        WebView first = (WebView) container.getChildAt(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("file:///android_asset/help.html", shadowOf(first).getLastLoadedUrl());

        // True means the web view does not load the http link itself; it goes to WebViewActivity
        // instead, while asset links return false and load in place.
        assertTrue(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "http://example.com/a"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(Uri.parse("http://example.com/a"), browser.getData());
        assertFalse(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "file:///android_asset/b.html"));

        closeWindow(first);
        Engine.settle();
        assertEquals(View.GONE, container.getVisibility());
        // Closing removes the web view and hides the container, so the next showWebView must build
        // a new WebView rather than reuse the old one.
        assertEquals(0, container.getChildCount());

        KKWebView.showWebView("file:///android_asset/help.html");
        Engine.settle();
        assertNotSame(first, container.getChildAt(0));
    }

    @Test
    public void webViewActivityLoadsItsUrlKeepsLinksAndCloses() throws Exception {
        Intent intent = new Intent().setData(Uri.parse("http://example.com/start"));
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://example.com/start", shadowOf(webView).getLastLoadedUrl());

        // Here http(s) links return true yet load into the same view, as the last loaded URL
        // shows; mailto returns false.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/next"));
        assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:someone@example.com"));

        closeWindow(webView);
        // In this activity, closeWindow finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
