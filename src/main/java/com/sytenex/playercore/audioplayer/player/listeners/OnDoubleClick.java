/*
 * Callback with a single no-argument method, onDoubleClick.
 */
package com.sytenex.playercore.audioplayer.player.listeners;

public interface OnDoubleClick {


    public void onDoubleClick();
}
