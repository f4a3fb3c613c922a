package es.sytenex.formulariortve.utils;

import android.os.Build;

/**
 * Datos del dispositivo para los mensajes de soporte.
 */
public class Devices {

    /**
     * Fabricante y modelo, p. ej. "Samsung GT-I9300"; solo el modelo si ya empieza por el
     * fabricante.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case is ignored, so a manufacturer "LGE" with the model "lge-x" gives just "lge-x".
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
