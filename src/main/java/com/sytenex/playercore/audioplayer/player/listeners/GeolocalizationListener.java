/*
 * Callback that receives one boolean result through isGeolocalized.
 */
package com.sytenex.playercore.audioplayer.player.listeners;

public interface GeolocalizationListener {

    void isGeolocalized(boolean isGeolocalized);
}
