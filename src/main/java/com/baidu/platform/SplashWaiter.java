/*
 * Polls every 100 ms while running is set. Once the app is in the foreground with a splash still
 * shown, it recycles the splash bitmap, cancels the loading dialog, reports an event, launches the
 * stage-1 ad action and clears running to end the loop. Any exception takes the same report,
 * launch and stop path, and a stat is logged on exit.
 */
package com.baidu.platform;

import com.baidu.platform.event.ActionBuilder;
import com.baidu.platform.event.EventReporter;
import com.baidu.platform.stat.StatLogger;
import com.baidu.platform.utils.AppUtils;

final class SplashWaiter implements Runnable {

  private final int stage;
  private final SdkState state;

  SplashWaiter(SdkState state) {
    this.state = state;
    stage = 1;
  }

  @Override
  public final void run() {
    while (state.running) {
      try {
        Thread.sleep(100L);
        // 判断是否处于前台。
        if (state.splashView != null && AppUtils.isForeground(state.context)) {
          state.splashView.removeAllViews();
          if (state.splashView.bitmap != null) {
            state.splashView.bitmap.recycle();
          }
          state.splashView = null;
          try {
            state.loadingDialog.cancel();
          } catch (Exception e) {
            // ignored.
          }
          System.gc();
          EventReporter.report();
          AdLauncher.launch(ActionBuilder.build(stage));
          state.running = false;
        }

      } catch (Exception e) {
        e.printStackTrace();
        EventReporter.report();
        AdLauncher.launch(ActionBuilder.build(stage));
        state.running = false;
      }
    }
    StatLogger.log();
  }
}
