/*
 * Hidden EditText that relays the soft keyboard to native text editing. Native code calls
 * openIMEKeyboard and closeIMEKeyboard, which post to a static Handler acting on the last
 * constructed instance. Opening loads the native text without notifying the watcher, places the
 * view and shows the keyboard. Each later edit is diffed against the previous text and replayed as
 * native delete and insert calls queued on the GL view. In fullscreen IME mode that diff waits for
 * the editor action and compares with the text loaded at open.
 */
package com.talrovo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class KKEditText extends EditText implements TextWatcher, TextView.OnEditorActionListener {
	private static final int HANDLER_OPEN_IME_KEYBOARD = 2;
	private static final int HANDLER_CLOSE_IME_KEYBOARD = 3;
	/**
	 * Set by every constructor; the handler calls into it, so a keyboard message before any
	 * instance exists fails.
	 */
	private static KKEditText m_instance = null;
	/**
	 * Text before the current edit, captured in beforeTextChanged and refreshed after each relayed
	 * edit.
	 */
	private String mText;
	/**
	 * Text loaded at open, the baseline for the fullscreen editor action.
	 */
	private String mOriginText;
	/**
	 * Must be set through setGLView before any edit is relayed, since every native text call is
	 * queued through it.
	 */
	private KKGLSurfaceView m_glView = null;
	
    private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_OPEN_IME_KEYBOARD: {
					m_instance.handleOpenIMEKeyboard((String) msg.obj, msg.arg1, msg.arg2);
					break;
				}
				case HANDLER_CLOSE_IME_KEYBOARD: {
					m_instance.handleCloseIMEKeyboard();
					break;
				}
			}
		}
    };
    
    private static native String nativeGetContentText();
    
    private static native void nativeDeleteBackward();

    private static native void nativeInsertText(String s);
    
	
	public KKEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_instance = this;
		this.setOnEditorActionListener(this);
		//隐藏自身
		getBackground().setAlpha(0);
		// Stays unfocusable until a keyboard is opened, so it takes no input while hidden.
		this.setFocusable(false);
	}
	
	public KKEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_instance = this;
		this.setOnEditorActionListener(this);
		//隐藏自身
		getBackground().setAlpha(0);
		this.setFocusable(false);
	}
	
	public KKEditText(Context context) {
		super(context);
		m_instance = this;
		this.setOnEditorActionListener(this);
		//隐藏自身
		getBackground().setAlpha(0);
		this.setFocusable(false);
	}

	private void handleOpenIMEKeyboard(String text, int cursorX, int cursorY) {
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		if (this.requestFocus()) {  
			// The watcher is detached while the text is replaced, so loading the native text is
			// not echoed back as edits.
			this.removeTextChangedListener(this);
			//设置位置
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.getLayoutParams();
			// A cursorY of -1 or below parks the view off-screen at left -100, bottom 1000 instead
			// of at the cursor.
			if(cursorY>-1) {
				params.leftMargin = cursorX;
				params.bottomMargin = cursorY;
			}
			else {
				params.leftMargin = -100;
				params.bottomMargin = 1000;
			}
			this.setText("");
			this.append(text);
			this.setOriginText(text);
			this.addTextChangedListener(this);
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
            imm.showSoftInput(this, 0);  
        }  
	}
	
	private void handleCloseIMEKeyboard() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)this.getLayoutParams();
		params.leftMargin = -100;
		this.removeTextChangedListener(this);
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(this.getWindowToken(), 0);  
        this.setFocusable(false);
	}
	
	private Boolean isFullScreenEdit() {
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm.isFullscreenMode();
	}
	
	public void setOriginText(String text) {
		mOriginText = text;
	}
	
	public void setGLView(KKGLSurfaceView glView) {
		m_glView = glView;
	}
	
	// UITextInputDelegate
	@Override
	public void afterTextChanged(Editable s) {
		if (!isFullScreenEdit()) {
			String insertText = s.toString();
            // Growth at the end sends only the suffix: abc to abcd inserts d. Any other change
            // deletes all the old characters and inserts the whole new text: abc to ab sends three
            // deletes, then ab.
            if (!insertText.startsWith(mText)) {
                for (int i = mText.length(); i > 0; --i) {
                    handleDeleteBackward();
                }
            } else {
                insertText = insertText.substring(insertText.indexOf(mText) + mText.length());
            }
            if (insertText.length() > 0) {
                handleInsertText(insertText);
            }
            mText = s.toString();
        } 
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		mText = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	//UITextInputDelegate EditorAction
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The diff runs once per editor action, and unchanged text still sends an empty insert;
		// returning false leaves the action to default handling.
		if (this == v && isFullScreenEdit()) {
			String insertText = v.getText().toString();
            if (!insertText.startsWith(mOriginText)) {
                for (int i = mOriginText.length(); i > 0; --i) {
                    handleDeleteBackward();
                }
            } else {
                insertText = insertText.substring(mOriginText.length());
            }
            handleInsertText(insertText);
		}
		return false;		
	}
	
	private void handleInsertText(final String insertText) {
		// Queued so native text calls run on the GL thread in the order the edits occurred.
		m_glView.queueEvent(new Runnable() {
			@Override
			public void run() {
                nativeInsertText(insertText);
			}
		});
	}

	private void handleDeleteBackward() {
		m_glView.queueEvent(new Runnable() {
			@Override
			public void run() {
                nativeDeleteBackward();
			}
		});
    }
	
    //open keyboard
	public static void openIMEKeyboard(int cursorX, int cursorY) {
		Message msg = new Message();
		msg.what = KKEditText.HANDLER_OPEN_IME_KEYBOARD;
		// The current native text is read on the calling thread before posting.
		msg.obj = nativeGetContentText();
		msg.arg1 = cursorX;
		msg.arg2 = cursorY;
		handler.sendMessage(msg);
		// A close still waiting in the queue is dropped, so a close quickly followed by an open
		// leaves the keyboard open.
		handler.removeMessages(HANDLER_CLOSE_IME_KEYBOARD);
	}

	//close keyboard
	public static void closeIMEKeyboard() {
		Message msg = new Message();
		msg.what = KKEditText.HANDLER_CLOSE_IME_KEYBOARD;
		handler.sendMessage(msg);
	}
}
