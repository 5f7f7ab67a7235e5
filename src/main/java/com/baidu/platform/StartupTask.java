/*
 * Marks stage 1, sets running and posts SplashWaiter so that it starts 3000 ms after startTime,
 * for example 1200 ms elapsed gives a delay of 1800. It starts at once if 3000 ms have passed or
 * the clock went backwards.
 */
package com.baidu.platform;

import android.content.Context;
import android.os.Handler;

final class StartupTask extends TimedTask {

  final Context context;

  final SdkState state;

  StartupTask(SdkState state, Context context) {
    this.state = state;
    this.context = context;
  }

  @Override
  protected final void execute() {
    long startTime = state.startTime;
    state.startupStage = 1;
    state.running = true;
    long diff = System.currentTimeMillis() - startTime, delay = 0L;
    if (0 <= diff && 3000 > diff) {
      delay = 3000 - diff;
    }
    new Handler().postDelayed(new SplashWaiter(state), delay);
  }
}
