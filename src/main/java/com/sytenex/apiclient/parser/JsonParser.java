/*
 * Downloads JSON over HTTP, parses it with org.json, and turns it into DTO lists. A fetch runs
 * getStringFromUrl, then downloadFile, which unzips gzip bodies in uncompressInputStream, and then
 * getJSONfromURL parses the text into a JSONObject. For reflective mapping, creaObjetosDTO walks
 * the "page.items" array and calls creaObjetoDTOByItem for each entry, matching JSON keys to the
 * DTO's declared field names. Synchronous methods block the calling thread. The listener overloads
 * do the download on a new thread and deliver the result on the main looper. The static methods
 * keep no shared state between calls.
 */
package com.sytenex.apiclient.parser;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.sytenex.apiclient.interfaces.JsonListener;
import com.sytenex.apiclient.interfaces.JsonParserListener;
import com.sytenex.apiclient.model.EpisodeDto;
import com.sytenex.apiclient.model.SearchItemDto;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    private static final String TAG = "JsonParser";

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message inputMessage) {
        }
    };

    /**
     * Reads the top-level "infoBuscador" array and lets Gson map it to SearchItemDto objects.
     * Returns null if the download or parse fails, or if the key is missing.
     */
    public static List<SearchItemDto> getSearchObjects(String url) {

        List<SearchItemDto> lista = null;
        JSONObject jsonObj;
        jsonObj = getJSONfromURL(url);
        if (jsonObj != null) {

            try {
                JSONArray arrayItems = jsonObj.getJSONArray("infoBuscador");

                // The anonymous TypeToken subclass keeps the generic type List<SearchItemDto>, so
                // Gson knows the element type of the list it builds.
                Type listOfSearchItemsType = new TypeToken<List<SearchItemDto>>() {
                }.getType();
                lista = new Gson().fromJson(arrayItems.toString(), listOfSearchItemsType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return lista;
    }

    /**
     * Blocking variant that maps "page.items" to instances of the class named by nombreClase. The
     * class is loaded by its fully qualified name. It must have an accessible no-argument
     * constructor, because one instance serves as the template passed to creaObjetosDTO. Any
     * failure is printed and gives null.
     */
    public static List<?> getObjetosUrl(String url, Context context, String nombreClase) {
        List<?> lista = null;
        JSONObject jsonObj;
        jsonObj = getJSONfromURL(url);
        if (jsonObj != null) {
            try {
                Class<?> clase = Class.forName(nombreClase);
                lista = creaObjetosDTO(jsonObj, clase.newInstance());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return lista;
    }

    /**
     * Non-blocking variant. getJSONfromURL downloads on a worker thread, and both callbacks below
     * then run on the main thread. A class lookup or mapping exception is passed to
     * listener.onError as its toString text.
     */
    public static void getObjetosUrl(final String url, Context context, final String nombreClase, final JsonParserListener listener) {
        getJSONfromURL(url, context, new JsonListener() {

            @Override
            public void onSuccess(JSONObject jsonObj) {
                if (jsonObj == null) listener.onError("null");
                try {
                    Class<?> clase = Class.forName(nombreClase);
                    List<?> listaObjetosDTO = creaObjetosDTO(jsonObj, clase.newInstance());
                    listener.onSuccess(listaObjetosDTO);

                } catch (Exception e) {
                    listener.onError(e.toString());

                }
            }

            @Override
            public void onError(String mensaje) {
                listener.onError(mensaje);
            }
        });


    }

    /**
     * Requests the first page by adding "?page=1" to the URL, so "/videos" becomes
     * "/videos?page=1", and converts the items of that response.
     */
    public static List<?> getObjetosPaginadosUrl(String url, Context context, String nombreClase) {
        List<?> lista = null;
        List<?> listaAux = new ArrayList();
        JSONObject jsonObj;
        int paginas;
        jsonObj = getJSONfromURL(url + "?page=1");
        if (jsonObj != null) {
            try {
                // A response without "page.totalPages" is only logged here. Item conversion below
                // still runs on the same object.
                JSONObject pageObj = jsonObj.getJSONObject("page");
                paginas = pageObj.getInt("totalPages");
            } catch (JSONException e) {
                Log.e(TAG, "Error al parsear JSON " + e.toString());
                e.printStackTrace();
            }
            try {
                Class<?> clase = Class.forName(nombreClase);
                lista = creaObjetosDTO(jsonObj, clase.newInstance());
            } catch (Exception e1) {
                Log.e(TAG, "Error al creaObjetosDTO " + e1.toString());
                e1.printStackTrace();
            }
        }
        return lista;
    }


    public static List<EpisodeDto> getVideosUrl(String url, Context context, String page) {
        List<EpisodeDto> listaVideos = new ArrayList<EpisodeDto>();
        JSONObject jsonObj;

        jsonObj = getJSONfromURL(url);
        return listaVideos;
    }

    /**
     * Same mapping as the three-argument overload, but the URL is fetched exactly as given, with
     * no page query added.
     */
    public static List<?> getObjetosPaginadosUrl(String url, Context context, String nombreClase, String page) {
        List<?> lista = null;
        List<?> listaAux = new ArrayList();
        JSONObject jsonObj;
        int paginas;
        jsonObj = getJSONfromURL(url);
        if (jsonObj != null) {
            try {
                JSONObject pageObj = jsonObj.getJSONObject("page");
                paginas = pageObj.getInt("totalPages");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                Class<?> clase = Class.forName(nombreClase);
                lista = creaObjetosDTO(jsonObj, clase.newInstance());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return lista;
    }

    /**
     * Copies the stream into a growable buffer in 1024-byte chunks until read returns -1. The
     * stream is not closed here, so the caller still owns it.
     */
    public static String streamToString(InputStream is) {
        byte[] b = null;
        String str;

        try {
            // Reads to the end of the stream, as downloadFile does.
            ByteArrayBuffer baf = new ByteArrayBuffer(1024);
            byte[] leido = new byte[1024];
            int current;
            while ((current = is.read(leido)) != -1) {
                baf.append(leido, 0, current);
            }
            b = baf.toByteArray();

        } catch (IOException e) {
            Log.e(TAG, "streamToString" + e.getMessage());
            e.printStackTrace();
        }

        // A read error leaves b null and gives null, which getJSONfromSrc checks for. Bytes are
        // decoded with the platform default charset.
        str = (b != null) ? new String(b) : null;

        return str;
    }

    /**
     * Parses a complete stream as one JSON object. Returns null when reading fails or the text is
     * not a JSON object, and logs the cause.
     */
    public static JSONObject getJSONfromSrc(InputStream is) {
        JSONObject jsonObject = null;

        String json = streamToString(is);

        if (json != null) {
            try {
                jsonObject = JSONObjectInstrumentation.init(json);
                Log.d(TAG, "JSON DESCARGADO CORRECTAMENTE");
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing data " + e.toString());
                e.printStackTrace();
            }
        }
        return jsonObject;


    }

    /**
     * StrictMode exists from API level 9, the Gingerbread release, which is why the method is
     * marked for that level.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static JSONObject getJSONfromURL(String UrlStr) {

        JSONObject jsonObject = null;

        StringBuffer res = new StringBuffer("");

        // Se permite el acceso a red temporalmente en el hilo actual
        StrictMode.ThreadPolicy old = StrictMode.getThreadPolicy();
        // The builder starts from the current policy, so only disk reads and network are relaxed.
        // Every other rule the thread already had stays in force. The old policy is put back right
        // after the download.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(old).permitDiskReads().permitNetwork().build());
        // When getStringFromUrl fails it returns null, and StringBuffer.append(null) writes the
        // text "null". That text is not a JSON object, so the parse below fails and the method
        // returns null.
        res.append(getStringFromUrl(UrlStr));
        StrictMode.setThreadPolicy(old);


        if ((res != null) && (res.toString() != null) && !res.toString().equals("")) {

            try {
                jsonObject = JSONObjectInstrumentation.init(res.toString());
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing data " + e.toString());
                e.printStackTrace();
            }
        }

        return jsonObject;

    }


    /**
     * Descarga el JSON de la url en un hilo aparte y notifica el resultado al listener en el hilo principal
     *
     * @param url
     * @param context
     * @param jsonListener
     */

    public static void getJSONfromURL(final String url, final Context context, final JsonListener jsonListener) {


        // The handler is bound to the context's main looper, so both runnables below run on the UI
        // thread whatever thread called this method.
        final Handler mainHandler = new Handler(context.getMainLooper());
        // This call's own result and error, so that concurrent calls cannot overwrite them.
        final JSONObject[] jsonObject = new JSONObject[1];
        final String[] error = new String[1];

        // Delivers the parsed object. It is posted only after jsonObject[0] has been written on
        // the worker thread.
        final Runnable myRunnable = new Runnable() {
            public void run() {
                jsonListener.onSuccess(jsonObject[0]);

            }
        };

        final Runnable myRunnableError = new Runnable() {
            public void run() {
                jsonListener.onError(error[0]);

            }
        };


        final StringBuffer res = new StringBuffer("");
        // Each call starts its own thread for the blocking download, because network access on the
        // main thread is restricted.
        Thread myThread = new Thread(new Runnable() {

            @Override
            public void run() {
                res.append(getStringFromUrl(url));
                // A failed download appends "null", which fails to parse and posts the error.
                if ((res != null) && (res.toString() != null) && !res.toString().equals("")) {
                    try {
                        jsonObject[0] = JSONObjectInstrumentation.init(res.toString());
                        mainHandler.post(myRunnable);
                    } catch (JSONException e) {
                        Log.e(TAG, "Error parsing data " + e.toString());
                        error[0] = e.toString();
                        mainHandler.post(myRunnableError);
                    }

                } else {
                    // The error text includes the requested URL.
                    error[0] = "Respuesta vacía de " + url;
                    mainHandler.post(myRunnableError);
                }
            }
        });
        myThread.start();


    }

    /**
     * For responses whose top level is a JSON array rather than an object. Returns null if the
     * download fails, or if the text does not parse as an array.
     */
    public static JSONArray getJSONArrayfromURL(String UrlStr) {

        JSONArray jArray = null;


        String result = getStringFromUrl(UrlStr);


        if ((result == null)) {

        } else {
            try {
                jArray = JSONArrayInstrumentation.init(result);
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing data " + e.toString());
                e.printStackTrace();
            }
        }

        return jArray;

    }

    /**
     * Asks the server for a gzip body and allows 3000 ms to connect. The read has no timeout set
     * here. Any exception, including a malformed URL, is logged and gives null.
     */
    public static String getStringFromUrl(String url) {
        String result = null;
        try {
            java.net.URL urlObject = new URL(url);
            URLConnection connection = HttpInstrumentation.openConnection(urlObject.openConnection());
            connection.addRequestProperty("Accept-Encoding", "gzip");
            connection.setConnectTimeout(3000);
            //Realizamos la descarga del archivo
            result = downloadFile(connection);
        } catch (Exception e) {
            Log.e(TAG, "Error in http connection " + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The Content-Encoding header picks the decoder. A missing or non-gzip value reads the raw
     * bytes one at a time through a BufferedInputStream. A "gzip" value, in any letter case, goes
     * to uncompressInputStream. Both results become a String in the platform default charset. An
     * IOException is logged with the URL and gives null.
     */
    private static String downloadFile(URLConnection connection) {
        byte[] buffer = null;
        try {
            InputStream is = connection.getInputStream();
            //Si no viene GZIP
            if (connection.getContentEncoding() == null ||
                    !"gzip".equalsIgnoreCase(connection.getContentEncoding().toString())) {
                BufferedInputStream bis = new BufferedInputStream(is);
                ByteArrayBuffer baf = new ByteArrayBuffer(50);
                int current = 0;
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
                buffer = baf.toByteArray();
            }
            else {
                buffer = uncompressInputStream(is);
            }
            return new String(buffer);
        } catch (IOException e) {
            Log.e(TAG, "Error descargando " + connection.getURL().toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the unzipped bytes as UTF-8 one line at a time and appends "\n" after every line.
     * Any "\r\n" endings therefore come back as "\n", and a body without a final newline gains
     * one. The text is then encoded again with the platform default charset, so downloadFile can
     * decode it the same way as an uncompressed body.
     */
    private static byte[] uncompressInputStream(InputStream in)
            throws IOException {
        StringBuilder value = new StringBuilder();
        GZIPInputStream zis = null;
        InputStreamReader gzin = null;
        BufferedReader bf = null;
        try {
            zis = new GZIPInputStream(in);
            gzin = new InputStreamReader(zis, "UTF-8");
            bf = new BufferedReader(gzin);
            String line;
            while ((line = bf.readLine()) != null) {
                value.append(line + "\n");
            }

        } finally {
            // This runs on both the normal and the exception path. A failure while closing is only
            // printed.
            try {
                if (zis != null) zis.close();
                if (gzin != null) gzin.close();
                if (bf != null) bf.close();
            } catch (IOException ignore) {
                ignore.printStackTrace();
            }
        }
        return value.toString().getBytes();

    }

    /**
     * Reads "page.total" and accepts it as a number or a numeric string. For example, "total":
     * "25" gives 25. Returns null only when the download or parse fails.
     */
    public static Integer getTotalItems(String url) {
        JSONObject jsonObj;
        Integer totalitems = null;
        ///OBJETO PRINCIPAL
        jsonObj = getJSONfromURL(url);
        if (jsonObj == null) {

        } else {
            try {
                // Set to 0 before parsing. A missing "page" object or a missing "total" key
                // therefore gives 0, not null.
                totalitems = 0;
                JSONObject pageObj = jsonObj.getJSONObject("page");
                if (pageObj.has("total")) {
                    String totalString = pageObj.getString("total");
                    totalitems = Integer.valueOf(totalString);
                }
            } catch (NumberFormatException e) {
                // A total that is not an integer, such as "25.0", also gives 0.
                totalitems = 0;
            } catch (Exception e) {
                Log.e(TAG, "Error parsing data principal " + e.toString());
                e.printStackTrace();
            }

        }
        return totalitems;
    }


    /**
     * Crea una lista de objetos DTO con los items del json
     *
     * @param jsonObj
     * @param objetoDTOaCrear
     * @return
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public static List<Object> creaObjetosDTO(JSONObject jsonObj, Object objetoDTOaCrear) throws IllegalArgumentException, IllegalAccessException {
        List<Object> lista;

        try {
            JSONObject pageObj = jsonObj.getJSONObject("page");
            JSONArray itemsArray = pageObj.getJSONArray("items");
            lista = new ArrayList<Object>(itemsArray.length());
            for (int i = 0; i < itemsArray.length(); i++) {
                JSONObject itemObj = itemsArray.getJSONObject(i);
                Object objetoDTO = creaObjetoDTOByItem(itemObj, objetoDTOaCrear);
                lista.add(objetoDTO);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error parsing data principal " + e.toString());
            e.printStackTrace();
            lista = null;
        }
        return lista;
    }

    /**
     * Sets the field named "duration" through reflection and returns the same object. Only fields
     * declared directly on the object's class are searched. A failed assignment, for example a
     * non-String field, is logged and the field is left as it was.
     */
    public static Object addDuration(Object objetoDTO, String durationParam) {

        Field[] camposObjeto = objetoDTO.getClass().getDeclaredFields();

        for (int j = 0; j < camposObjeto.length; j++) {
            Field campoObjeto = camposObjeto[j];
            campoObjeto.setAccessible(true);
            if (campoObjeto.getName().equals("duration")) {
                try {
                    campoObjeto.set(objetoDTO, durationParam);
                } catch (IllegalArgumentException e) {
                    Log.d(TAG, e.toString());
                } catch (IllegalAccessException e) {
                    Log.d(TAG, e.toString());
                }
            }
        }
        return objetoDTO;
    }

    /**
     * Creates a new instance of the template's class and fills its declared fields from one JSON
     * item. A failure in one field is logged and leaves that field at its default. A failure to
     * create the instance or read the item returns null.
     */
    public static Object creaObjetoDTOByItem(JSONObject itemObj, Object objetoDTOaCrear) {
        Object objetoDTO = null;

        try {
            Field[] camposDTO = objetoDTOaCrear.getClass().getDeclaredFields();
            objetoDTO = objetoDTOaCrear.getClass().newInstance();
            String languageItem = null;
            // "lang" is read from the outer item before it may be replaced. The language therefore
            // comes from the wrapper even when the other values come from "related".
            if (itemObj.has("lang")) languageItem = itemObj.getString("lang");
            // When a "related" object is present, every other field is taken from it instead of
            // the outer item.
            if (itemObj.has("related")) itemObj = itemObj.getJSONObject("related");

            for (int j = 0; j < camposDTO.length; j++) {
                Field campoDTO = camposDTO[j];
                campoDTO.setAccessible(true);
                try {


                    if (campoDTO.getName().equals("languageItem")) {
                        if (languageItem != null) campoDTO.set(objetoDTO, languageItem);
                    } else if (campoDTO.getName().equals("duration")) {
                        // The duration always comes from the first entry of "qualities". A missing
                        // or empty array throws, which leaves duration unset.
                        campoDTO.set(objetoDTO, itemObj.getJSONArray("qualities").getJSONObject(0).getString("duration"));
                    } else if (campoDTO.getName().equals("imagenTvHigh")) {
                        JSONArray jsonArray;
                        jsonArray = itemObj.getJSONArray("qualities");
                        // Every entry is scanned, so if several have preset "HIGH", the last
                        // previewPath wins. For example, qualities [{MED, "a"}, {HIGH, "b"}] gives
                        // imagenTvHigh "b" and imagenTvMedium "a". An entry without "preset"
                        // throws and stops the scan for this field.
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(k);
                            String preset = jsonObject.getString("preset");
                            if (preset != null && preset.equals("HIGH")) {
                                campoDTO.set(objetoDTO, jsonObject.getString("previewPath"));
                            }
                        }
                    }
                    if (campoDTO.getName().equals("imagenTvMedium")) {
                        JSONArray jsonArray;
                        jsonArray = itemObj.getJSONArray("qualities");
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(k);
                            String preset = jsonObject.getString("preset");
                            if (preset != null && preset.equals("MED")) {
                                campoDTO.set(objetoDTO, jsonObject.getString("previewPath"));
                            }
                        }
                    }
                    // Generic path: each remaining field takes the JSON value stored under its own
                    // name. getString throws when the key is missing, so such fields keep their
                    // default value. A JSON null, which reads back as the text "null", is skipped.
                    // The three fields handled above are excluded so they are not overwritten.
                    if (itemObj.getString(campoDTO.getName()) != null && !itemObj.getString(campoDTO.getName()).equals("null") && !campoDTO.getName().equals("imagenTvMedium") && !campoDTO.getName().equals("imagenTvHigh") && !campoDTO.getName().equals("duration")) {

                        if (campoDTO.getName().equals("id")) {
                            // The id is always stored as text, so a numeric id of 42 becomes "42".
                            campoDTO.set(objetoDTO, String.valueOf(itemObj.get(campoDTO.getName())));
                        } else {
                            // The raw JSON value is assigned as it is. If its type does not match
                            // the field, for example an Integer for a String field, set throws and
                            // the field is skipped.
                            campoDTO.set(objetoDTO, itemObj.get(campoDTO.getName()));
                        }
                    }

                } catch (Exception e) {
                    Log.d(TAG, "Campo del JSON no parseado " + e.toString());

                }
            }
        } catch (Exception e) {
            Log.d(TAG, "Error parsing data secundario " + e.toString());
            objetoDTO = null;
        }
        return objetoDTO;
    }

}
