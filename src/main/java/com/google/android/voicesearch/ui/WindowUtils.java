package com.google.android.voicesearch.ui;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window placement shared by the voice search dialogs.
 */
public class WindowUtils {
  /** Full screen width, as tall as the content, at the top of the screen. */
  public static void setWindowSizeAndPosition(Window window) {
    WindowManager.LayoutParams params = window.getAttributes();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.gravity = Gravity.TOP;
    window.setAttributes(params);
  }
}
