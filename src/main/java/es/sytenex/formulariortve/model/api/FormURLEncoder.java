/*
 * Turns a map of form fields into a URL-encoded key=value body wrapped in a Retrofit TypedString.
 */
package es.sytenex.formulariortve.model.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit.mime.TypedString;

public class FormURLEncoder {

    private static final String INITIAL_CHARACTER = "?";
    private static final String SEPARATOR = "&";
    private static final String EQUAL = "=";
    private static final String CHARSET_ENCODING = "UTF-8";

    public static TypedString encode(HashMap<String, String> hashMap) throws UnsupportedEncodingException {

        StringBuilder formattedStringBuffer = new StringBuilder();

        Iterator<Map.Entry<String, String>> it = hashMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> pair = it.next();
            // Keys go in unescaped while values are encoded as UTF-8, so keys must already be
            // URL-safe.
            formattedStringBuffer.append(pair.getKey());
            formattedStringBuffer.append(EQUAL);
            // A null value becomes the text "null". For example {element_1: "a b"} gives
            // "element_1=a+b&": a separator follows every pair, the last included, and an empty
            // map gives an empty body.
            formattedStringBuffer.append(URLEncoder.encode(String.valueOf(pair.getValue()), CHARSET_ENCODING));
            formattedStringBuffer.append(SEPARATOR);
        }

        String formattedString = formattedStringBuffer.toString();

        TypedString typedString = new TypedString(formattedString);

        return typedString;
    }
}
