/*
 * Process-wide singleton holding the SDK's shared state: context, config, splash and loading
 * dialog, floating view controller and startup timing. SdkFacade fills it, and StartupTask and
 * SplashWaiter read startTime and poll running. Only getInstance is synchronized.
 */
package com.baidu.platform;

import android.app.Application;
import android.content.Context;

import com.baidu.platform.task.TaskManager;
import com.baidu.platform.floatview.FloatView;
import com.baidu.platform.utils.LogUtil;
import com.baidu.platform.widget.LoadingDialog2;
import com.baidu.platform.widget.SplashView;

public final class SdkState {
  private LogUtil logger = LogUtil.of(SdkFacade.class.getName());

  private static SdkState instance = null;

  public TaskManager taskManager = new TaskManager();

  Application application;

  /**
   * Cleared by SplashWaiter once the splash is gone. StartupTask sets it back to true before
   * scheduling.
   */
  boolean running = true;

  long startTime;

  SplashView splashView;

  LoadingDialog2 loadingDialog;

  FloatWindowCallback floatCallback;

  public FloatView controller;

  public Context context;

  static Context appContext;

  int startupStage;

  public SdkConfig config;

  private SdkState() {
  }

  public static synchronized SdkState getInstance() {
    if (instance == null) {
      instance = new SdkState();
    }
    return instance;
  }

  /**
   * A missing config or a nonzero userType counts as invalid.
   */
  public final boolean isInvalid() {
    return config == null || config.userType != 0;
  }

  public final boolean isEnabled() {
    return !isInvalid();
  }

  public final void releaseController() {
    if (controller != null) {
      controller.release();
      controller = null;
    }
  }
}
