/*
 * Carries one audio's id, stream uri, short and long titles and thumbnail between components as a
 * Parcelable. writeToParcel flattens the five strings, and CREATOR rebuilds an Audio from a Parcel
 * through the private constructor, which reads them back in the same sequence.
 */
package com.sytenex.apiclient.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Audio de la API: el gemelo de Video para los audios, con los campos que usan los reproductores.
 */
public class Audio implements Parcelable {

    /**
     * Any of the five strings may be null; Parcel.writeString and readString carry a null through
     * unchanged.
     */
    private String id;
    private String uri;
    private String shortTitle;
    private String longTitle;
    private String thumbnail;

    public Audio() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in Audio(Parcel).
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(uri);
        out.writeString(shortTitle);
        out.writeString(longTitle);
        out.writeString(thumbnail);
    }

    /**
     * Required by the Parcelable contract. newArray only allocates an empty array of the given
     * size, filled with nulls.
     */
    public static final Parcelable.Creator<Audio> CREATOR = new Parcelable.Creator<Audio>() {
        public Audio createFromParcel(Parcel in) {
            return new Audio(in);
        }

        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };

    /**
     * All five values are strings, so a sequence that differs from writeToParcel would not fail.
     * It would silently put, for example, the uri into id and the short title into uri.
     */
    private Audio(Parcel in) {
        id = in.readString();
        uri = in.readString();
        shortTitle = in.readString();
        longTitle = in.readString();
        thumbnail = in.readString();
    }
}
