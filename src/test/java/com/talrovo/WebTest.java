package com.talrovo;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /** The web view container that KKWebView.init adds after the GL view and the edit field. */
    private static ViewGroup container(NativeActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(2);
    }

    @Test
    public void setBoundsFollowsTheLatestRectangle() throws Exception {
        NativeActivity activity = Engine.start(null).get();
        KKWebView.setBounds(10, 20, 300, 200);
        KKWebView.setBounds(30, 40, 100, 50);
        Engine.settle();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container(activity).getLayoutParams();
        assertEquals(30, params.leftMargin);
        assertEquals(40, params.topMargin);
        assertEquals(100, params.width);
        assertEquals(50, params.height);
    }
}
