/*
 * Shows a full-screen WebView that loads the URL from its launching intent and keeps http and
 * https links inside the same view. The Back key walks back through the page history. On Android
 * 4.2 and later, pages can call kaka.closeWindow() to finish the activity.
 */
package com.talrovo;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WebViewActivity extends Activity {
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    WebView webview = new WebView(this) {
	    	
	    	 // Back pops page history while any remains; with none left the key falls through, so
	    	 // the activity handles it normally.
	    	 public boolean onKeyUp(int keyCode, KeyEvent message) { 
		        if(keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
		        	this.goBack();
		        	return true;
		        } else
		        	return super.onKeyUp(keyCode, message);
		     }
	    	
	    };
	    webview.getSettings().setJavaScriptEnabled(true);
	    webview.setWebViewClient(new WebViewClient() {
	        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	         Toast.makeText(view.getContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
	        }
	        
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        	// Both http and https match this prefix; other schemes return false, so the
	        	// WebView handles them itself.
	        	if(url.startsWith("http")) {
	        	    view.loadUrl(url);
	        	    return true;
	        	}
	        	return false;
	    	}
	       });
	    
	    // Below Android 4.2 any page could reach the app through the bridge by reflection, so the
	    // bridge is only added where the platform exposes annotated methods alone.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	    	webview.addJavascriptInterface(new Object() { 
	    		@JavascriptInterface
	    		public void closeWindow() {
	    			// Invoked from page script; finish() closes this activity.
	    			finish();
	    		}
	    	}, "kaka"); 
	    }
	    
	    setContentView(webview);
	    
	    Intent intent = getIntent();
	    // The launching intent must carry a data URI, because getData() is dereferenced directly.
	    String url = intent.getData().toString();
	    
	    Log.d("kaka2dx", "load url "+ url);
	    webview.loadUrl(url);
	}
}
