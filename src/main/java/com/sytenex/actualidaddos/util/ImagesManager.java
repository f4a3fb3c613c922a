package com.sytenex.actualidaddos.util;

/**
 * Construye las URL de las imágenes del servidor de imágenes a partir del tipo de contenido
 * ("n" noticia, "v" vídeo, "im" imagen), su id y el tamaño pedido.
 */
public class ImagesManager {

    private static final String URL_IMAGENES = "http://img.sytenex.es/";

    /**
     * Por ejemplo ("123", "im", 320, 0, "no", null) da "http://img.sytenex.es/im/123?w=320&crop=no".
     *
     * @param id id del contenido
     * @param type tipo de contenido: "n", "v" o "im"
     * @param width ancho en píxeles
     * @param height alto en píxeles; 0 deja que el servidor lo calcule
     * @param crop "si" o "no"
     * @param preview nombre de la imagen de vista previa, o null
     * @return la URL de la imagen
     */
    public static String getUrlService(String id, String type, int width, int height, String crop, String preview) {
        // id and type are concatenated without encoding, so they must already be URL-safe.
        String url = URL_IMAGENES + type + "/" + id + "?w=" + width;
        // A height of 0 or less leaves out "h".
        if (height > 0) {
            url = url + "&h=" + height;
        }
        // Always present; a null crop is written as "crop=null".
        url = url + "&crop=" + crop;
        // For example, ("7", "n", 100, 50, "si", "p") ends in "n/7?w=100&h=50&crop=si&preview=p".
        if (preview != null) {
            url = url + "&preview=" + preview;
        }
        return url;
    }
}
