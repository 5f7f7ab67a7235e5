package com.baidu.gamesdk;

/**
 * The result the SDK hands back to the game: a code (0 success), its text and the call's data.
 */
public interface IResponse<T> {
    /**
     * extraData is null for calls whose type is Void.
     */
    void onResponse(int resultCode, String resultDesc, T extraData);
}
