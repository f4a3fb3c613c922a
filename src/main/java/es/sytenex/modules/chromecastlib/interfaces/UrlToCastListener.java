package es.sytenex.modules.chromecastlib.interfaces;

/**
 * Interface que devuelve la url resuelta para chromecast
 *
 */
public interface UrlToCastListener {
    /**
     * Devuelve la url necesaria para chromecast.
     * @param urlToPlay
     */
    void onUrlResolved(String urlToPlay);
}
