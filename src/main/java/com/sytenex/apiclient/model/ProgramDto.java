/*
 * Models a program record: titles, descriptions, people, images, language, age range, emission
 * state, related references and URLs, plus local counters for new episodes and a paint flag. It is
 * Parcelable so Android components can pass it around. writeToParcel and the Parcel constructor
 * agree on one field order and encode the nullable outOfEmission as a three-valued byte. Only some
 * fields go into the parcel, so a rebuilt copy loses the lists, counters and several other values.
 * Nested RelatedProgram and RecommendedAge hold list entries, and containsRecommendAge searches
 * the latter by age uid.
 */
package com.sytenex.apiclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProgramDto implements Parcelable {

    /**
     * Public as well as exposed by getter and setter, and not written to the parcel, so it comes
     * back null after unparceling.
     */
    public String imgBackground;

    /**
     * Public like imgBackground, but it is parcelled, between uri and htmlUrl.
     */
    public String imgPinta;

    /**
     * Local state that starts at 0 and false and is not parcelled, so an unparcelled copy resets
     * it.
     */
    private int newEpisodesNumber = 0;
    private boolean hasPaint = false;
    /**
     * Boxed types where null means unknown; unboxing them without a null check throws
     * NullPointerException.
     */
    private Integer totalEpisodes;
    private Boolean outOfEmission;
    /**
     * Single values parcelled as text, separate from the recommendAgesForChilds list that
     * containsRecommendAge searches.
     */
    private String ageRangeUid ;
    private String ageRange ;
    private String logo;
    private String emission;
    private String thumbnail;
    private String contact;
    private String director;
    private String showMan;
    private String longDescription;
    private String description;
    /**
     * Protected, so subclasses and package classes can read it directly.
     */
    protected String shortTitle;
    private String longTitle;
    private String language;
    private String permalink;
    private String name;
    private String uid;
    //RTVE website
    private String webRtve;
    private ArrayList<String> videos;
    private ArrayList<RelatedProgram> relatedsByLang;
    private ArrayList<RecommendedAge> recommendAgesForChilds;
    private String relatedByLangRef;

    private String fanBoxID;
    private String seccionesRef;
    private String temporadasRef;
    private String agrupadoresRef;
    private String uri;
    private String htmlUrl;
    private String htmlShortUrl;
    private String id;

    public ProgramDto(){

    }

    //Parcel implementation

    protected ProgramDto(Parcel in) {
        // Reads in the exact order writeToParcel writes. A field added to one method must go to
        // the same position in the other, or every later value lands in the wrong field.
        // newEpisodesNumber, hasPaint, totalEpisodes, webRtve, videos, relatedsByLang,
        // recommendAgesForChilds and imgBackground are not read and keep their defaults.
        uid = in.readString();
        name = in.readString();
        permalink = in.readString();
        language = in.readString();
        longTitle = in.readString();
        shortTitle = in.readString();
        description = in.readString();
        longDescription = in.readString();
        showMan = in.readString();
        director = in.readString();
        contact = in.readString();
        emission = in.readString();
        thumbnail = in.readString();
        logo = in.readString();
        ageRange = in.readString();
        ageRangeUid = in.readString();
        // 2 marks a null value, 1 true and 0 false
        byte outOfEmissionVal = in.readByte();
        // Any byte other than 2 or 0 also reads as true.
        outOfEmission = outOfEmissionVal == 2 ?null : (outOfEmissionVal==0?false:true);
        relatedByLangRef = in.readString();
        fanBoxID = in.readString();
        seccionesRef = in.readString();
        temporadasRef = in.readString();
        agrupadoresRef = in.readString();
        uri = in.readString();
        imgPinta = in.readString();
        htmlUrl = in.readString();
        htmlShortUrl = in.readString();
        id = in.readString();
    }

    public int getNewEpisodesNumber() {
        return newEpisodesNumber;
    }

    /**
     * Has no upper bound; past Integer.MAX_VALUE the int wraps to a negative number.
     */
    public void incrementNewEpisodesNumber() {
        newEpisodesNumber++;
    }

    public void setNewEpisodesNumber(int newEpisodesNumber) {
        this.newEpisodesNumber = newEpisodesNumber;
    }

    public boolean isHasPaint() {
        return hasPaint;
    }

    public void setHasPaint(boolean hasPaint) {
        this.hasPaint = hasPaint;
    }

    /**
     * Has no setter and is not parcelled, so it is null both after the no-argument constructor and
     * after unparceling.
     */
    public ArrayList<String> getVideos() {
        return videos;
    }

    public String getWebRtve() {
        return webRtve;
    }

    public void setWebRtve(String webRtve) {
        this.webRtve = webRtve;
    }

    public ArrayList<RelatedProgram> getRelatedsByLang() {
        return relatedsByLang;
    }

    public void setRelatedsByLang(ArrayList<RelatedProgram> relatedsByLang) {
        this.relatedsByLang = relatedsByLang;
    }


    public ArrayList<RecommendedAge> getRecommendAgesForChilds() {
        return recommendAgesForChilds;
    }

    public void setRecommendAgesForChilds(ArrayList<RecommendedAge> recommendAgesForChilds) {
        this.recommendAgesForChilds = recommendAgesForChilds;
    }

    /**
     * Scans every entry without stopping at the first match and returns true if any ageRangeInfUid
     * equals age. A null list gives false, an entry whose uid is null throws NullPointerException,
     * and a null age matches nothing. Example: uids "a" and "b" with age "b" give true; with age
     * "c" they give false.
     */
    public boolean containsRecommendAge(String age){
        boolean res = false;

        if(recommendAgesForChilds != null){
            for(RecommendedAge recom : recommendAgesForChilds){
                if(recom.ageRangeInfUid.equals(age)){
                    res = true;
                }
            }
        }

        return res;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getHtmlShortUrl() {
        return htmlShortUrl;
    }

    public void setHtmlShortUrl(String htmlShortUrl) {
        this.htmlShortUrl = htmlShortUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public void setLongTitle(String mainTitle) {
        this.longTitle = mainTitle;

    }

    public String getRelatedByLangRef() {
        return relatedByLangRef;
    }

    public void setRelatedByLangRef(String relatedProgramsRef) {
        this.relatedByLangRef = relatedProgramsRef;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getShowMan() {
        return showMan;
    }

    public void setShowMan(String showMan) {
        this.showMan = showMan;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getEmission() {
        return emission;
    }

    public void setEmission(String broadcast) {
        this.emission = broadcast;
    }


    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String image) {
        this.thumbnail = image;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getFanBoxID() {
        return fanBoxID;
    }

    public void setFanBoxID(String fanBoxID) {
        this.fanBoxID = fanBoxID;
    }


    public String getSeccionesRef() {
        return seccionesRef;
    }

    public void setSeccionesRef(String seccionesRef) {
        this.seccionesRef = seccionesRef;
    }

    public String getTemporadasRef() {
        return temporadasRef;
    }

    public void setTemporadasRef(String temporadasRef) {
        this.temporadasRef = temporadasRef;
    }

    public String getAgrupadoresRef() {
        return agrupadoresRef;
    }

    public void setAgrupadoresRef(String agrupadoresRef) {
        this.agrupadoresRef = agrupadoresRef;
    }

    public String getAgeRange() {
        return ageRange;
    }

    public void setAgeRange(String ageRange) {
        this.ageRange = ageRange;
    }

    /**
     * May return null for unknown; the parcel keeps that null through the byte encoding.
     */
    public Boolean getOutOfEmission() {
        return outOfEmission;
    }

    public void setOutOfEmission(Boolean outOfEmission) {
        this.outOfEmission = outOfEmission;
    }

    public String getAgeRangeUid() {
        return ageRangeUid;
    }

    public void setAgeRangeUid(String ageRangeUid) {
        this.ageRangeUid = ageRangeUid;
    }

    public String getImgBackground() {
        return imgBackground;
    }

    public void setImgBackground(String imgBackground) {
        this.imgBackground = imgBackground;
    }

    public String getImgPinta() {return imgPinta;}

    public void setImgPinta(String imgPinta){this.imgPinta = imgPinta;}

    @Override
    public int describeContents() {
        // Zero, since only strings and one byte are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format; ProgramDto(Parcel) must read the same sequence,
        // including the status byte written after ageRangeUid.
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(permalink);
        dest.writeString(language);
        dest.writeString(longTitle);
        dest.writeString(shortTitle);
        dest.writeString(description);
        dest.writeString(longDescription);
        dest.writeString(showMan);
        dest.writeString(director);
        dest.writeString(contact);
        dest.writeString(emission);
        dest.writeString(thumbnail);
        dest.writeString(logo);
        dest.writeString(ageRange);
        dest.writeString(ageRangeUid);
        // A plain boolean cannot hold null, so a third byte value, 2, keeps the unknown state
        // distinct from false.
        if(outOfEmission == null) {
            dest.writeByte((byte) (2));
        }else {
            dest.writeByte((byte) (outOfEmission ? 1 : 0));
        }
        dest.writeString(relatedByLangRef);
        dest.writeString(fanBoxID);
        dest.writeString(seccionesRef);
        dest.writeString(temporadasRef);
        dest.writeString(agrupadoresRef);
        dest.writeString(uri);
        dest.writeString(imgPinta);
        dest.writeString(htmlUrl);
        dest.writeString(htmlShortUrl);
        dest.writeString(id);
    }

    /**
     * Required by Android to rebuild instances from a parcel; newArray only allocates a
     * null-filled array.
     */
    public static final Creator<ProgramDto> CREATOR = new Creator<ProgramDto>() {
        @Override
        public ProgramDto createFromParcel(Parcel in) {
            return new ProgramDto(in);
        }

        @Override
        public ProgramDto[] newArray(int size) {
            return new ProgramDto[size];
        }
    };

    /**
     * Null until set, and not parcelled.
     */
    public Integer getTotalEpisodes() {
        return totalEpisodes;
    }

    public void setTotalEpisodes(Integer totalEpisodes) {
        this.totalEpisodes = totalEpisodes;
    }

    /**
     * Inner (non-static) class, so an instance needs an enclosing ProgramDto; it has getters only.
     */
    public class RelatedProgram {
        private Long id;
        private String lang;

        public Long getId() {
            return id;
        }

        public String getLang() {
            return lang;
        }


    }

    /**
     * Entry type that containsRecommendAge matches on ageRangeInfUid; like RelatedProgram, it
     * needs an enclosing ProgramDto.
     */
    public class RecommendedAge {
        private String ageRangeInfUid ;
        private String ageRangeInf ;

        public String getAgeRangeInf() {
            return ageRangeInf;
        }

        public void setAgeRangeInf(String ageRangeInf) {
            this.ageRangeInf = ageRangeInf;
        }

        public String getAgeRangeInfUid() {
            return ageRangeInfUid;
        }

        public void setAgeRangeInfUid(String ageRangeInfUid) {
            this.ageRangeInfUid = ageRangeInfUid;
        }

    }

}
