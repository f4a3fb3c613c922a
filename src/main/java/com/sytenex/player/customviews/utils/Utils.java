package com.sytenex.player.customviews.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;

import es.sytenex.modules.chromecastlib.ChromeCastManager;

/**
 * Utilidades de Chromecast del reproductor: el gestor de cast compartido de la app y un consumidor
 * para registrar las pantallas que lo usan.
 */
public class Utils {

    private static VideoCastConsumerImpl castConsumer;

    /**
     * @return el VideoCastManager de la app (el de ChromeCastManager), o null si no se puede iniciar
     */
    public static VideoCastManager getCastManager(Context context) {
        // Callers must handle null, because any CastException is turned into null.
        try {
            return ChromeCastManager.getCastManager(context);
        } catch (CastException e) {
            Log.e("Utils", "No se puede iniciar el cast: " + e.getMessage());
            return null;
        }
    }

    public static VideoCastConsumerImpl getCastConsumer() {
        // Created on first use. Every later caller gets this same instance, so all screens add and
        // remove one shared consumer.
        if (castConsumer == null) {
            castConsumer = new VideoCastConsumerImpl();
        }
        return castConsumer;
    }
}
