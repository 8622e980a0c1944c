package com.appdynamics.eumagent.runtime;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the AppDynamics agent's hooks (not served by any registry). The app calls the listener hooks in
 * place of setting the listener itself, so those set it; the lifecycle and web view hooks report to nobody.
 */
public final class InstrumentationCallbacks {
  private InstrumentationCallbacks() {
  }

  public static void setOnClickListenerCalled(View view, View.OnClickListener listener) {
    view.setOnClickListener(listener);
  }

  public static void setOnFocusChangeListenerCalled(View view, View.OnFocusChangeListener listener) {
    view.setOnFocusChangeListener(listener);
  }

  public static void onCreateCalled(Activity activity, Bundle savedInstanceState) {
  }

  public static void onStartCalled(Activity activity) {
  }

  public static void onRestartCalled(Activity activity) {
  }

  public static void onResumeCalled(Activity activity) {
  }

  public static void onPauseCalled(Activity activity) {
  }

  public static void onStopCalled(Activity activity) {
  }

  public static void onDestroyCalled(Activity activity) {
  }

  public static void onConfigurationChangedCalled(Activity activity, Configuration configuration) {
  }

  public static void dispatchTouchEventCalled(Activity activity, MotionEvent event) {
  }

  public static void loadUrlCalled(WebView webView) {
  }

  public static void onPageFinishedCalled(WebViewClient client, WebView webView, String url) {
  }
}
