/*
 * Two separate caches share this class. The instance from getInstance keeps weak references to
 * drawables in memory plus files in the app cache directory, both keyed by an MD5 hash of the URL;
 * a per-hash callback list lets concurrent requests for one URL share a single loader thread.
 * Instances built with a Context instead keep strong maps keyed by the raw URL, filled by running
 * IconDownloadAsynctask and blocking on its result. Each constructor fills only its own maps, so
 * loadAsync and myImageLoadForWidget work with the singleton, while getImage and getBitmap work
 * with a Context-built instance.
 */
package com.sytenex.actualidaddos.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.sytenex.actualidaddos.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Esta clase recoge los metodos necesarios para almacenar, acceder y manejar
 * la imágenes en caché
 * 
 */
public final class ImageCache {

    /* -------------------------------------------------- */
    /* Constants */
    /* -------------------------------------------------- */

    static final String TAG = ImageCache.class.getSimpleName();

    /**
     * Buffer size in bytes for both buffered streams in IconDownloadAsynctask.
     */
    private static final int IO_BUFFER_SIZE = 500000;
    /**
     * 1000 * 60 * 5 = 300000 ms; loadSync treats a disk file last modified longer ago than this as
     * expired and downloads it again.
     */
    private static long CACHE_TIMEOUT = 1000 * 60 * 5; // 5 minutos

    /* -------------------------------------------------- */
    /* Interfaces */
    /* -------------------------------------------------- */

    public static interface ImageCallback {
        /**
         * Called on the loader thread, not the UI thread; image is null when loading failed.
         */
        public void onImageLoaded(Drawable image, String url);
    }

    /* -------------------------------------------------- */
    /* Fields */
    /* -------------------------------------------------- */
    private static ImageCache _instance = null;
    /**
     * Values are weak references, so the garbage collector may clear a drawable at any time;
     * drawableFromCache then drops the stale entry.
     */
    private HashMap<String, WeakReference<Drawable>> _cache;
    /**
     * A key being present means a load for that hash is in progress; its list holds every caller
     * waiting for the result.
     */
    private HashMap<String, List<ImageCallback>> _callbacks;
    /**
     * Strong map keyed by the raw URL; exists only on instances built with a Context.
     */
    private HashMap<String, Drawable> imageCache = null;
    private HashMap<String, Bitmap> imageCacheBitmap = null;
    /**
     * Guards every read and write of _cache and _callbacks, which the caller's thread and loader
     * threads both touch.
     */
    private final Object _lock = new Object();
    private Context ctx = null;

    /* -------------------------------------------------- */
    /* Constructor */
    /* -------------------------------------------------- */

    private ImageCache() {
        // Fills only the weak cache and the callback map; ctx and the strong maps stay null.
        _cache = new HashMap<String, WeakReference<Drawable>>();
        _callbacks = new HashMap<String, List<ImageCallback>>();
    }

    /**
     * Fills only ctx and the strong maps; _cache and _callbacks stay null on these instances.
     */
    public ImageCache(Context context) {
        ctx = context;
        imageCache = new HashMap<String, Drawable>();
        imageCacheBitmap = new HashMap<String, Bitmap>();

    }

    /* -------------------------------------------------- */
    /* Class methods */
    /* -------------------------------------------------- */

    public synchronized static ImageCache getInstance() {
        // The method is synchronized, so two threads calling it at once cannot create two
        // instances.
        if (_instance == null) {
            _instance = new ImageCache();
        }
        return _instance;
    }

    /* -------------------------------------------------- */
    /* Helper methods */
    /* -------------------------------------------------- */

    private String getHash(String url) {
        // The digest becomes a signed BigInteger in hex, so leading zero bytes are dropped and a
        // digest with its top bit set gives a leading '-'. The string still maps one URL to one
        // file name. If MD5 is unavailable, the URL itself is returned.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            digest.update(url.getBytes());
            url = new BigInteger(digest.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
        }
        return url;
    }

    /**
     * Returns null both for a hash never cached and for one whose drawable was collected; in the
     * second case the entry is removed.
     */
    private Drawable drawableFromCache(String url, String hash) {
        Drawable d = null;
        synchronized (_lock) {
            if (_cache.containsKey(hash)) {
                WeakReference<Drawable> ref = _cache.get(hash);
                if (ref != null) {
                    d = ref.get();
                    if (d == null) {
                        _cache.remove(hash);
                    }
                }
            }
        }
        return d;
    }

    public interface DownloadImageListener {
        public void onFinish();
    }

    /**
     * Devuelve la carga de las imagenes
     *
     * @param url     Url de la imagen
     * @param hash    Cadena para identificar la imagen
     * @param context Contexto
     * @return imagen
     */
    private Drawable loadSync(String url, String hash, Context context) {
        Drawable d = null;
        try {
            d = drawableFromCache(url, hash);
            // The disk copy is named by the hash, so the same URL always maps to the same file.
            File cacheFile = new File(context.getCacheDir(), hash);
            // lastModified is 0 for a missing file, so 0 + 300000 < now makes timeout true; a
            // missing file is handled like an expired one.
            boolean timeout = cacheFile.lastModified() + CACHE_TIMEOUT < new Date().getTime();
            // expired or n/a?
            if (d == null
                    || timeout) {
                // Deleting the expired file makes the exists check below false, which forces a new
                // download; for a missing file this does nothing.
                if (timeout) {
                    cacheFile.delete();
                }
                // When only the memory copy was lost but the file is still fresh, the network is
                // skipped and the image is decoded from disk.
                if (!cacheFile.exists()) {
                    Log.d(TAG, "Getting image " + url);
                    InputStream is = new URL(url).openConnection()
                            .getInputStream();
                    // createNewFile returns false if the file appeared since the exists check; the
                    // download is then not written and the existing file is decoded.
                    if (cacheFile.createNewFile()) {
                        FileOutputStream outStream = new FileOutputStream(cacheFile);
                        byte[] buffer = new byte[256];
                        int size;
                        while ((size = is.read(buffer)) > 0) {
                            outStream.write(buffer, 0, size);
                        }
                        // no more data
                        outStream.flush();
                        outStream.close();
                        Log.d(TAG, "Saving image " + url + " as " + cacheFile.getAbsolutePath());
                    }
                }
                Log.d(TAG, "Loading image from disk cache " + url + " as " + cacheFile.getAbsolutePath());
                // createFromPath gives null when the file cannot be decoded; that null is stored
                // too and is removed by the next drawableFromCache call.
                d = Drawable.createFromPath(cacheFile.getAbsolutePath());
                synchronized (_lock) {
                    // Replaces any older entry for this hash.
                    _cache.put(hash, new WeakReference<Drawable>(d)); // hold
                    // cache
                }
            }
        } catch (Exception ex) {
            // Every failure ends here, and the method returns whatever d held: the cached drawable
            // or null.
            Log.e(getClass().getName(), ex.getMessage(), ex);
        }
        return d;
    }

    /* -------------------------------------------------- */
    /* Public methods */
    /* -------------------------------------------------- */

    /**
     * Metodo para cargar las imagenes de forma asincrona
     *
     * @param url      Url de la imagen
     * @param callback Inerfaz para devolver la imagen
     */
    public void loadAsync(final String url, ImageCallback callback, final Context context, final ImageView imageView) {
        // With a null URL nothing is loaded and the callback is never called.
        if (url != null) {
            final String hash = getHash(url);
            Drawable d = drawableFromCache(url, hash);
            // A cache hit is only applied directly when there is an ImageView, and then the
            // callback is not called. With a null ImageView a hit still goes through the load
            // below.
            if (d != null
                    && imageView != null) {
                setBitmapRounded(context, imageView, d);
            } else {
                synchronized (_lock) {
                    // A list under this hash means another thread is already loading it, so the
                    // caller just waits on that result.
                    List<ImageCallback> callbacks = _callbacks.get(hash);
                    if (callbacks != null) {
                        // Already being loaded...
                        if (callback != null) {
                            callbacks.add(callback);
                        }
                        return;
                    } else {
                        callbacks = new ArrayList<ImageCallback>();
                        if (callback != null) {
                            callbacks.add(callback);
                        }
                        // The list is registered before the thread starts, so callers arriving
                        // during the download join it instead of starting another.
                        _callbacks.put(hash, callbacks);
                    }
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Drawable d = loadSync(url, hash, context);
                        // post results
                        List<ImageCallback> callbacks;
                        synchronized (_lock) {
                            // Removed under the lock before notifying, so a caller arriving after
                            // this point starts a fresh load instead of adding to a list that will
                            // not be read again.
                            callbacks = _callbacks.remove(hash);
                        }
                        // Callbacks run on this loader thread in the order they were added.
                        for (ImageCallback iter : callbacks) {
                            iter.onImageLoaded(d, url);
                        }
                    }
                }, "ImageCache loader: " + url).start();
            }
        }
    }

    /**
     * Obtiene la imagen a través de su url
     *
     * @param url Url de la imagen
     * @return imagen
     */
    public Drawable getImage(String url) {
        // Keyed by the raw URL, not the hash; getIconFromUrl blocks the calling thread until the
        // download task ends.
        if (!imageCache.containsKey(url)) {
            Drawable imagen = getIconFromUrl(url);
            // A failed download is not kept, so a later request tries again.
            if (((BitmapDrawable) imagen).getBitmap() != null)
                imageCache.put(url, imagen);
        }
        return imageCache.get(url);
    }

    /**
     * Obtiene la imagen a través de su url como Bitmap
     *
     * @param url Url de la imagen
     * @return imagen
     */
    public Bitmap getBitmap(String url) {
        // Same pattern as getImage, but the Bitmap is cached without wrapping it in a Drawable.
        if (!imageCacheBitmap.containsKey(url)) {
            Bitmap imagen = getIconBitmapFromUrl(url);
            // A failed download is not kept, so a later request tries again.
            if (imagen != null)
                imageCacheBitmap.put(url, imagen);
        }
        return imageCacheBitmap.get(url);
    }

    /**
     * Tarea asíncrona que se encarga de descargar las imagenes
     *
     */
    public class IconDownloadAsynctask extends AsyncTask<String, Void, Bitmap> {

        private Context context = null;
        /**
         * Holds the result; it stays null if reading or decoding fails.
         */
        Bitmap icono = null;

        public IconDownloadAsynctask() {
        }

        @Override
        protected void onPreExecute() {
            Log.e("ASYNC", "PRE EXECUTE");
        }

        @Override
        protected Bitmap doInBackground(String... params) {

            try {
                URL urlAux = new URL(params[0]);
                // Bytes are read one at a time, with the buffer cutting down the actual network
                // reads.
                BufferedInputStream in = new BufferedInputStream(urlAux.openStream(), IO_BUFFER_SIZE);

                final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                final BufferedOutputStream out = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);

                int b;
                while ((b = in.read()) != -1) {
                    out.write(b);
                }
                out.flush();

                // The whole response is held in memory before decoding; decodeByteArray returns
                // null for data that is not an image.
                final byte[] data = dataStream.toByteArray();
                icono = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Los datos pueden no ser una imagen válida
                if (icono != null) {
                    // Scaled by screen density, for example 48x32 pixels at density 2.0 becomes
                    // 96x64. This uses the outer ctx, so it needs an instance built with a
                    // Context.
                    float scale = ctx.getResources().getDisplayMetrics().density;
                    icono = Bitmap.createScaledBitmap(icono,
                            (int) (icono.getWidth() * scale),
                            (int) (icono.getHeight() * scale),
                            true);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Null on a malformed URL, an I/O error or undecodable data.
            return icono;
        }

        @Override
        protected void onPostExecute(Bitmap icono) {
            Log.e("ASYNC", "POST EXECUTE");
            // The error alert needs an Activity's window; with the Application the icon stays unset.
            if (icono == null && ctx instanceof Activity) {
                ((Activity) ctx).runOnUiThread(new Runnable() {

                    public void run() {
                        // Runs on the UI thread, as the dialog requires.
                        AlertDialog ad = new AlertDialog.Builder(ctx).create();
                        ad.setMessage(ctx.getString(R.string.error));

                        ad.setButton(ctx.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        });

                        ad.show();
                    }
                });
            }
        }
    }

    /**
     * Obtiene la imagen de un servidor y devuelve un Bitmap pero sin hacer nada más
     *
     * @param fileUrl URL de la imagen
     * @return Bitmap con la imagen correspondiente
     */
    public static Bitmap getImageFromServer(String fileUrl) {
        // Blocks the calling thread for the whole download. Returns null on a malformed URL or an
        // I/O error, and decodeStream also gives null for non-image data.
        Bitmap bitmap;
        URL myFileUrl = null;
        try {
            myFileUrl = new URL(fileUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (myFileUrl == null) {
            return null;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Obtiene los iconos para las noticias
     *
     * @param ruta Ruta al icono
     * @return imagen como un bitmap
     */
    private Bitmap getIconBitmapFromUrl(String ruta) {

        Bitmap icono = null;
        try {
            // get() blocks the caller until doInBackground returns; an interruption or an
            // exception in the task leaves null.
            IconDownloadAsynctask download = new IconDownloadAsynctask();
            download.execute(ruta);
            icono = download.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return icono;
    }

    /**
     * The Handler binds to the calling thread's looper, so this must be called from a thread that
     * has one. The loader thread's callback posts to it, so the RemoteViews are updated on that
     * thread.
     */
    public void myImageLoadForWidget(final Context context, final RemoteViews remoteViews, final int imageId, final String imageUrl, final ImageCache.DownloadImageListener listener) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Drawable d = (Drawable) message.obj;
                Log.i(ImageCache.TAG, "IMAGE: " + d);
                if (d != null) {
                    // Assumes the loaded drawable is a BitmapDrawable; a null result shows the
                    // default resource instead.
                    remoteViews.setImageViewBitmap(imageId, ((BitmapDrawable) d).getBitmap());
                } else {
                    remoteViews.setImageViewResource(imageId, R.drawable.rtve_default);
                }
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        loadAsync(imageUrl, new ImageCache.ImageCallback() {
            public void onImageLoaded(Drawable image, String url) {
                Message message = handler.obtainMessage(1, image);
                handler.sendMessage(message);
            }
        }, context, remoteViews, imageId);

    }

    /**
     * Unlike the ImageView version, a cache hit does not return early. The image is set now and
     * set again when the loader callback fires, and loadSync returns the cached drawable without a
     * download while the disk file is fresh.
     */
    public void loadAsync(final String url, ImageCache.ImageCallback callback, final Context context, final RemoteViews remoteViews, final int idImageView) {
        if (url != null) {
            final String hash = getHash(url);
            Drawable d = drawableFromCache(url, hash);
            if (d != null) {
                remoteViews.setImageViewBitmap(idImageView, ((BitmapDrawable) d).getBitmap());
            }
            synchronized (_lock) {
                List<ImageCache.ImageCallback> callbacks = _callbacks.get(hash);
                if (callbacks != null) {
                    // Already being loaded...
                    if (callback != null) {
                        callbacks.add(callback);
                    }
                    return;
                } else {
                    callbacks = new ArrayList<ImageCache.ImageCallback>();
                    if (callback != null) {
                        callbacks.add(callback);
                    }
                    _callbacks.put(hash, callbacks);
                }
            }
            new Thread(new Runnable() {
                public void run() {
                    final Drawable d = loadSync(url, hash, context);
                    // post results
                    List<ImageCache.ImageCallback> callbacks;
                    synchronized (_lock) {
                        callbacks = _callbacks.remove(hash);
                    }
                    for (ImageCache.ImageCallback iter : callbacks) {
                        iter.onImageLoaded(d, url);
                    }
                }
            }, "ImageCache loader: " + url).start();
        }
    }

    /**
     * Obtiene los iconos para las noticias
     *
     * @param ruta Ruta al icono
     * @return imagen
     */
    private Drawable getIconFromUrl(String ruta) {
        // A failed download still produces a BitmapDrawable, wrapping a null bitmap; getImage
        // checks for that before caching.
        Bitmap icono = getIconBitmapFromUrl(ruta);
        Drawable iconoDrawable = new BitmapDrawable(icono);
        return iconoDrawable;
    }

    /**
     * Método para asignar a una imagen el bitmap del drawable
     *
     * @param context Contexto
     * @param image   Imagen
     * @param drawable drawable
     * @return imagen
     */
    public Drawable setBitmapRounded(Context context, ImageView image, Drawable drawable) {
        // Any non-BitmapDrawable throws ClassCastException here. A null drawable leaves the
        // ImageView unchanged and returns null.
        BitmapDrawable bm = (BitmapDrawable) drawable;
        if (bm != null) {
            image.setImageBitmap(bm.getBitmap());
        }
        return bm;
    }

}
