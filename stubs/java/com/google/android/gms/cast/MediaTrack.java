// Stand-in for the Google Cast API in Google Play services (com.google.android.gms.cast, not
// served by any registry here): a media track (e.g. a subtitle file) holding what it is built with.
package com.google.android.gms.cast;

import java.util.Locale;

public class MediaTrack {

    public static final int TYPE_TEXT = 1;

    private final long mId;
    private final int mType;
    private int mSubtype;
    private String mName;
    private String mContentId;
    private String mContentType;
    private String mLanguage;

    private MediaTrack(long id, int type) {
        mId = id;
        mType = type;
    }

    public long getId() {
        return mId;
    }

    public int getType() {
        return mType;
    }

    public int getSubtype() {
        return mSubtype;
    }

    public String getName() {
        return mName;
    }

    public String getContentId() {
        return mContentId;
    }

    public String getContentType() {
        return mContentType;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public static class Builder {

        private final MediaTrack mTrack;

        /**
         * Any track type is accepted here, whereas the Cast SDK's Builder throws
         * IllegalArgumentException for a type it does not define.
         */
        public Builder(long trackId, int trackType) {
            mTrack = new MediaTrack(trackId, trackType);
        }

        public Builder setName(String name) {
            mTrack.mName = name;
            return this;
        }

        /**
         * The subtype is stored unchecked, whereas the Cast SDK throws IllegalArgumentException
         * for an invalid subtype.
         */
        public Builder setSubtype(int subtype) {
            mTrack.mSubtype = subtype;
            return this;
        }

        public Builder setContentId(String contentId) {
            mTrack.mContentId = contentId;
            return this;
        }

        public Builder setContentType(String contentType) {
            mTrack.mContentType = contentType;
            return this;
        }

        public Builder setLanguage(String language) {
            mTrack.mLanguage = language;
            return this;
        }

        public Builder setLanguage(Locale locale) {
            return setLanguage(locale.toLanguageTag());
        }

        public MediaTrack build() {
            return mTrack;
        }
    }
}
