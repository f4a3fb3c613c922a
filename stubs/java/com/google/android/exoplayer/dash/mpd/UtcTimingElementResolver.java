// Stand-in for ExoPlayer 1.x (not served by any registry here): works out the server's clock from a UTCTiming element.
// The direct scheme carries the time in its value; the http-iso and http-xsdate schemes name a URL whose body is
// the time, loaded on a background thread and answered on the caller's looper. The offset given is server time in
// ms minus SystemClock.elapsedRealtime() at the moment that time was read.
package com.google.android.exoplayer.dash.mpd;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.upstream.UriDataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;

public final class UtcTimingElementResolver {

    public interface UtcTimingCallback {
        void onTimestampResolved(UtcTimingElement utcTiming, long elapsedRealtimeOffset);

        void onTimestampError(UtcTimingElement utcTiming, IOException e);
    }

    public static void resolveTimingElement(UriDataSource uriDataSource, UtcTimingElement timingElement, long timingElementElapsedRealtime,
            UtcTimingCallback callback) {
        switch (String.valueOf(timingElement.schemeIdUri)) {
            case "urn:mpeg:dash:utc:direct:2012":
                try {
                    callback.onTimestampResolved(timingElement, parseDateTime(timingElement.value) - timingElementElapsedRealtime);
                } catch (IOException e) {
                    callback.onTimestampError(timingElement, e);
                }
                break;
            case "urn:mpeg:dash:utc:http-iso:2014":
            case "urn:mpeg:dash:utc:http-xsdate:2014":
                Handler handler = new Handler(Looper.myLooper());
                new Thread(() -> {
                    try (InputStream in = uriDataSource.open(Uri.parse(timingElement.value))) {
                        String text = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).readLine();
                        long offset = parseDateTime(text) - SystemClock.elapsedRealtime();
                        handler.post(() -> callback.onTimestampResolved(timingElement, offset));
                    } catch (IOException e) {
                        handler.post(() -> callback.onTimestampError(timingElement, e));
                    }
                }, "UtcTimingElementResolver").start();
                break;
            default:
                callback.onTimestampError(timingElement, new IOException("Unsupported UTCTiming scheme: " + timingElement.schemeIdUri));
                break;
        }
    }

    /** An xs:dateTime in ms since the epoch; one without a zone is taken as UTC. */
    private static long parseDateTime(String text) throws IOException {
        if (text == null) {
            throw new IOException("No time given");
        }
        try {
            TemporalAccessor time = DateTimeFormatter.ISO_DATE_TIME.parse(text.trim());
            ZoneOffset offset = time.isSupported(ChronoField.OFFSET_SECONDS) ? ZoneOffset.from(time) : ZoneOffset.UTC;
            return LocalDateTime.from(time).toInstant(offset).toEpochMilli();
        } catch (DateTimeParseException e) {
            throw new IOException(e);
        }
    }
}
