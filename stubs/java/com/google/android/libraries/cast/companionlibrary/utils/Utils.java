// Stand-in for the Cast Companion Library (com.google.android.libraries.cast.companionlibrary, not
// served by any registry here): a MediaInfo to and from a Bundle (for fragment arguments).
package com.google.android.libraries.cast.companionlibrary.utils;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a MediaInfo into a Bundle and back under the private keys below, so the two methods must
 * change together. Only the content fields, the metadata's string values and image URLs, and each
 * track's listed fields are kept. Metadata and tracks are rebuilt only when their keys are
 * present.
 */
public class Utils {

    private static final String KEY_CONTENT_ID = "content-id";
    private static final String KEY_CONTENT_TYPE = "content-type";
    private static final String KEY_STREAM_TYPE = "stream-type";
    private static final String KEY_MEDIA_TYPE = "media-type";
    private static final String KEY_METADATA = "metadata";
    private static final String KEY_IMAGES = "images";
    private static final String KEY_TRACKS = "tracks";
    private static final String KEY_TRACK_ID = "track-id";
    private static final String KEY_TRACK_TYPE = "track-type";
    private static final String KEY_TRACK_SUBTYPE = "track-subtype";
    private static final String KEY_TRACK_NAME = "track-name";
    private static final String KEY_TRACK_CONTENT_ID = "track-content-id";
    private static final String KEY_TRACK_CONTENT_TYPE = "track-content-type";
    private static final String KEY_TRACK_LANGUAGE = "track-language";

    public static Bundle mediaInfoToBundle(MediaInfo info) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT_ID, info.getContentId());
        bundle.putString(KEY_CONTENT_TYPE, info.getContentType());
        bundle.putInt(KEY_STREAM_TYPE, info.getStreamType());
        MediaMetadata metadata = info.getMetadata();
        if (metadata != null) {
            bundle.putInt(KEY_MEDIA_TYPE, metadata.getMediaType());
            Bundle strings = new Bundle();
            for (String key : metadata.keySet()) {
                strings.putString(key, metadata.getString(key));
            }
            bundle.putBundle(KEY_METADATA, strings);
            ArrayList<String> images = new ArrayList<String>();
            for (WebImage image : metadata.getImages()) {
                images.add(image.getUrl().toString());
            }
            bundle.putStringArrayList(KEY_IMAGES, images);
        }
        if (info.getMediaTracks() != null) {
            ArrayList<Bundle> tracks = new ArrayList<Bundle>();
            for (MediaTrack track : info.getMediaTracks()) {
                Bundle trackBundle = new Bundle();
                trackBundle.putLong(KEY_TRACK_ID, track.getId());
                trackBundle.putInt(KEY_TRACK_TYPE, track.getType());
                trackBundle.putInt(KEY_TRACK_SUBTYPE, track.getSubtype());
                trackBundle.putString(KEY_TRACK_NAME, track.getName());
                trackBundle.putString(KEY_TRACK_CONTENT_ID, track.getContentId());
                trackBundle.putString(KEY_TRACK_CONTENT_TYPE, track.getContentType());
                trackBundle.putString(KEY_TRACK_LANGUAGE, track.getLanguage());
                tracks.add(trackBundle);
            }
            bundle.putParcelableArrayList(KEY_TRACKS, tracks);
        }
        return bundle;
    }

    public static MediaInfo bundleToMediaInfo(Bundle bundle) {
        MediaInfo.Builder builder = new MediaInfo.Builder(bundle.getString(KEY_CONTENT_ID))
                .setContentType(bundle.getString(KEY_CONTENT_TYPE))
                .setStreamType(bundle.getInt(KEY_STREAM_TYPE));
        Bundle strings = bundle.getBundle(KEY_METADATA);
        if (strings != null) {
            MediaMetadata metadata = new MediaMetadata(bundle.getInt(KEY_MEDIA_TYPE));
            for (String key : strings.keySet()) {
                metadata.putString(key, strings.getString(key));
            }
            for (String url : bundle.getStringArrayList(KEY_IMAGES)) {
                metadata.addImage(new WebImage(Uri.parse(url)));
            }
            builder.setMetadata(metadata);
        }
        ArrayList<Bundle> trackBundles = bundle.getParcelableArrayList(KEY_TRACKS);
        if (trackBundles != null) {
            List<MediaTrack> tracks = new ArrayList<MediaTrack>();
            for (Bundle trackBundle : trackBundles) {
                tracks.add(new MediaTrack.Builder(trackBundle.getLong(KEY_TRACK_ID), trackBundle.getInt(KEY_TRACK_TYPE))
                        .setSubtype(trackBundle.getInt(KEY_TRACK_SUBTYPE))
                        .setName(trackBundle.getString(KEY_TRACK_NAME))
                        .setContentId(trackBundle.getString(KEY_TRACK_CONTENT_ID))
                        .setContentType(trackBundle.getString(KEY_TRACK_CONTENT_TYPE))
                        .setLanguage(trackBundle.getString(KEY_TRACK_LANGUAGE))
                        .build());
            }
            builder.setMediaTracks(tracks);
        }
        return builder.build();
    }
}
