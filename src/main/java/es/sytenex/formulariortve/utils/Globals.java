/*
 * Mutable static strings shared by the whole process for device, app and form details; each is
 * empty until other code assigns it.
 */
package es.sytenex.formulariortve.utils;

public class Globals {

    public static String DEVICE_NAME = "";
    public static String OS_VERSION = "";
    public static String APP_VERSION = "";

    public static String APP_NAME = "";
    public static String PLATFORM = "";

    public static String FORM_ID = "";
    public static String SUBMIT_FORM = "";
    public static String PAGE_NUMBER = "";
    public static String IP = "";
    public static String IP_COUNTRY = "";

}
