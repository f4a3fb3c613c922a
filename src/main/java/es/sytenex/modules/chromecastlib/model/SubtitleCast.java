/*
 * Parcelable value for one subtitle track used when casting: an integer track id, a title, a vtt
 * value and a language, each with a getter and a setter.
 */
package es.sytenex.modules.chromecastlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SubtitleCast implements Parcelable {

    private int idTrack;
    private String title;
    private String vtt;
    private String lang;

    public SubtitleCast(int idTrack, String title, String vtt, String lang) {
        this.idTrack = idTrack;
        this.title = title;
        this.vtt = vtt;
        this.lang = lang;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (the int id, then title, vtt
     * and lang); changing one order without the other mixes up the fields.
     */
    protected SubtitleCast(Parcel in) {
        idTrack = in.readInt();
        title = in.readString();
        vtt = in.readString();
        lang = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idTrack);
        dest.writeString(title);
        dest.writeString(vtt);
        dest.writeString(lang);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR to rebuild single
     * instances and arrays from a Parcel.
     */
    public static final Creator<SubtitleCast> CREATOR = new Creator<SubtitleCast>() {
        @Override
        public SubtitleCast createFromParcel(Parcel in) {
            return new SubtitleCast(in);
        }

        @Override
        public SubtitleCast[] newArray(int size) {
            return new SubtitleCast[size];
        }
    };

    public int getIdTrack() {
        return idTrack;
    }

    public void setIdTrack(int idTrack) {
        this.idTrack = idTrack;
    }

    public String getVtt() {
        return vtt;
    }

    public void setVtt(String vtt) {
        this.vtt = vtt;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }


}
