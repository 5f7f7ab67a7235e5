/*
 * Called on the game when the player confirms leaving in the exit dialog.
 */
package com.baidu.gamesdk;

/**
 * 退出框中确认退出游戏
 */
public interface OnGameExitListener {
    void onGameExit();
}
