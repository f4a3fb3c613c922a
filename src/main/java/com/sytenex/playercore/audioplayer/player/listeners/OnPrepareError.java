/*
 * Callback that receives an error message as a string.
 */
package com.sytenex.playercore.audioplayer.player.listeners;

public interface OnPrepareError {

    void error(String error);
}
