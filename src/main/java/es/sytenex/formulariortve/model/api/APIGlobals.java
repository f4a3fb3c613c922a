/*
 * Constant values for the form submission: the base URL, the request path, the form id, and the
 * field names under which APIRequester places each value in the encoded body.
 */
package es.sytenex.formulariortve.model.api;

public abstract class APIGlobals {

    public static final String ENDPOINT         = "http://forms.example";

    /**
     * The query string carries the same id as FORM_ID, so pointing at another form means changing
     * both.
     */
    public static final String FORM_PATH        = "/view.php?id=162578";
    public static final String FORM_ID          = "162578";
    public static final String EMAIL_KEY        = "element_1";
    public static final String CONTENT_KEY      = "element_2";
    public static final String APP_NAME_KEY     = "element_4";
    public static final String PLATFORM_KEY     = "element_5";
    public static final String OSVERSION_KEY    = "element_6";
    public static final String DEVICE_KEY       = "element_7";
    public static final String MESSAGE_TYPE_KEY = "element_8";
    public static final String APP_VERSION_KEY  = "element_9";
    /**
     * These two lack the _KEY suffix of the other field names but are used the same way, as body
     * keys in APIRequester.
     */
    public static final String IP               = "element_10";
    public static final String IP_COUNTRY       = "element_11";
    public static final String FORM_ID_KEY      = "form_id";
    public static final String SUBMIT_FORM_KEY  = "submit_form";
    public static final String PAGE_NUMBER_KEY  = "page_number";
    public static final String SUBMIT_FORM      = "1";
    public static final String PAGE_NUMBER      = "1";
}
