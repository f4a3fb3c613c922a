package com.sytenex.playercore.audioplayer.player.listeners;

/**
 * Interfaz para indicar a los listener que la URL ha sido resuelta.
 */
public interface OnUrlResolved {

    /**
     * Receives the resolved URL as a plain string.
     */
    public void onUrlResolved(String Url);
}
