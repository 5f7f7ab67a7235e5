/*
 * Runnable whose run simply delegates to the subclass's execute method.
 */
package com.baidu.platform;

/**
 * 交给 TaskManager 执行的任务
 */
abstract class TimedTask implements Runnable {

    @Override
    public void run() {
        execute();
    }

    protected abstract void execute();
}
