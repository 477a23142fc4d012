/*
 * Builds and shows a one-button alert for callers on any thread, using the activity passed to init
 * as the dialog's context.
 */
package com.talrovo;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

/**
 * Message box for the engine: createDialog, then showDialog. Both post to m_handler, so the
 * dialog is built and shown on the thread that owns the handler, whatever thread calls in.
 */
public class KKMessageBox {
    private final static int HANDLER_CREATE_DIALOG = 1;
    private final static int HANDLER_SHOW_DIALOG = 2;

    /**
     * Set by init. The create step builds the dialog with it, so init must run before a create
     * message is handled.
     */
    private static Activity m_instance = null;
    /**
     * Each create replaces this, and show displays whichever dialog it holds.
     */
    private static AlertDialog m_dialog = null;

    /**
     * A Handler made without a looper binds to the looper of the thread that initializes this
     * class, so both steps run on that thread.
     */
    private static Handler m_handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CREATE_DIALOG:
                {
                    // createDialog packs the title at index 0 and the message at index 1.
                    String[] texts = (String[]) msg.obj;
                    m_dialog = new AlertDialog.Builder(m_instance)
                        .setTitle(texts[0])
                        .setMessage(texts[1])
                        .setPositiveButton(android.R.string.ok, null)
                        .create();
                }
                    break;

                case HANDLER_SHOW_DIALOG:
                    // One thread's messages are handled in send order, so a create sent before
                    // this show has already set m_dialog.
                    m_dialog.show();
                    break;
            }
        }
    };

    public static void init(Activity instance) {
        m_instance = instance;
    }

    public static void createDialog(String title, String message) {
        Message msg = m_handler.obtainMessage(HANDLER_CREATE_DIALOG);
        msg.obj = new String[] {title, message};
        m_handler.sendMessage(msg);
    }

    public static void showDialog() {
        m_handler.sendEmptyMessage(HANDLER_SHOW_DIALOG);
    }
}
