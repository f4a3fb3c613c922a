/*
 * Resolution runs in two asynchronous steps: a request for the server time through DateTime, then,
 * inside its success handler, building the token, encrypting it through Encrypt and filling a URL
 * pattern from string resources. Every path through both handlers ends in one call on the
 * StreamUrlResolver.Callback. A failed time request or unparseable time is reported as TIMEZONE,
 * and an empty cipher text or an encoding failure as ENCRYPT.
 */
package com.sytenex.ztnr.impl;

import android.content.Context;

import com.sytenex.ztnr.custom.MediaClientError;
import com.sytenex.ztnr.interfaces.DateTime;
import com.sytenex.ztnr.interfaces.Encrypt;
import com.sytenex.ztnr.interfaces.StreamUrlResolver;
import com.sytenex.ztnr.model.Asset;
import com.sytenex.ztnr.model.ContentType;
import com.sytenex.ztnr_lib.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Obtiene la URL del stream de un Asset: pide la hora al servidor, compone el token
 * (id|idioma|tipo|fecha), lo cifra con la clave del consumer y lo pone en la URL del consumer.
 */
public class ZtnrClient implements StreamUrlResolver {

    /**
     * Joins the four token fields, for example 100001|<language>|AUDIO|<formatted date>.
     */
    private static final String SEPARATOR = "|";

    private final Context mContext;
    private final Encrypt mEncrypt;
    private final DateTime mDateTime;

    public ZtnrClient(Context context, Encrypt encrypt, DateTime dateTime) {
        mContext = context;
        mEncrypt = encrypt;
        mDateTime = dateTime;
    }

    @Override
    public void resolve(final Asset asset, final Callback callback) {
        // Read once before the request, so an Asset without its own endpoint falls back to the
        // defaultEndpoint resource.
        final String endpoint = asset.getEndpoint() != null
                ? asset.getEndpoint() : mContext.getString(R.string.defaultEndpoint);

        mDateTime.getTimeZone(mContext.getString(R.string.time), new DateTime.Callback() {
            @Override
            public void onSuccess(String body) {
                Date time;
                try {
                    time = parse(R.string.time_zone_format, body.trim());
                } catch (ParseException e) {
                    // Routed through this callback's own onError, which ignores its argument, so a
                    // parse failure reports the fixed time_zone_error message and not
                    // e.toString().
                    onError(e.toString());
                    return;
                }

                // The time is written back with the fullDateTime pattern in UTC, so the token
                // carries the server's time rather than the device clock.
                String token = asset.getId() + SEPARATOR + asset.getLanguage() + SEPARATOR
                        + asset.getContentType().name() + SEPARATOR + format(R.string.fullDateTime, time);
                String key = mContext.getString(asset.getConsumer().getKeyResource());
                String encrypted = mEncrypt.encrypt(token, key);
                // A null or empty result ends resolution without a URL.
                if (encrypted == null || encrypted.length() == 0) {
                    callback.onResolvingError(new MediaClientError(MediaClientError.Type.ENCRYPT, "Encrypt error"));
                    return;
                }

                // Only AUDIO picks the audio pattern; VIDEO uses the video pattern.
                int urlFormat = asset.getContentType() == ContentType.AUDIO
                        ? R.string.audioUrlConsumer : R.string.videoUrlConsumer;
                String consumer = mContext.getString(asset.getConsumer().getNameResource());
                try {
                    // The pattern takes three arguments in order: endpoint, consumer name and the
                    // cipher text. URL-encoding turns characters such as '+', '/' or '=' into %2B,
                    // %2F and %3D.
                    callback.onResolved(String.format(mContext.getString(urlFormat), endpoint, consumer,
                            URLEncoder.encode(encrypted, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    // Java always supports UTF-8, so this branch should not run; if it does, it is
                    // reported as ENCRYPT.
                    callback.onResolvingError(new MediaClientError(MediaClientError.Type.ENCRYPT, e.toString()));
                }
            }

            @Override
            public void onError(String error) {
                // Both a failed request and a failed parse end here with the time_zone_error
                // resource text.
                callback.onResolvingError(new MediaClientError(MediaClientError.Type.TIMEZONE,
                        mContext.getString(R.string.time_zone_error)));
            }
        });
    }

    /**
     * Los dos patrones se leen en UTC, como los escribe el servidor.
     */
    private Date parse(int pattern, String date) throws ParseException {
        // A new SimpleDateFormat on each call, because the class is not thread-safe. Locale.US
        // keeps names and digits the same whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat(mContext.getString(pattern), Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.parse(date);
    }

    /**
     * Uses the same locale and UTC zone as parse, so the parsed time is written back unchanged.
     */
    private String format(int pattern, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(mContext.getString(pattern), Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }
}
