/*
 * Extends the basic episode model with the many text fields an episode record carries (references,
 * descriptions, titles, dates, URLs and counts), and makes it Parcelable so it can be passed
 * between Android components. writeToParcel and the Parcel constructor move the fields declared
 * here in one fixed order, and fields inherited from Episode are not written. getTitle and
 * hoursSincePublished are overridden to read shortTitle/longTitle and publicationDate instead of
 * the inherited fields. CREATOR is how Android rebuilds instances from a parcel.
 */
package com.sytenex.apiclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EpisodeDto extends Episode implements Parcelable {
    private String episode;
    private String subtitleRef;
    private String dateOfEmission;
    private String thumbnail;
    private String cuePointsRef;
    private String configPlayerRef;
    private String transcriptionRef;
    private String programRef;
    private String shortDescription;
    private String description;
    private String otherTopicsRefs;
    private String mainTopic;
    private String language;
    private String languageItem;
    private String longTitle;
    /**
     * Protected rather than private, so subclasses and classes in this package can read it
     * directly; getTitle prefers it over longTitle.
     */
    protected String shortTitle;
    private String mainCategoryRef;
    /**
     * Kept as text like every other field here, so a caller needing a number has to parse it.
     */
    private String popularity;
    private String numVisits;
    private String publicationDate;
    private String expirationDate;
    private String uri;
    private String htmlUrl;
    private String htmlShortUrl;
    private String id;
    private String temporadasRef;
    private String duration;
    private String relatedByLangRef;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getSubtitleRef() {
        return subtitleRef;
    }

    public void setSubtitleRef(String subtitleRef) {
        this.subtitleRef = subtitleRef;
    }

    public String getDateOfEmission() {
        return dateOfEmission;
    }

    public void setDateOfEmission(String dateOfEmission) {
        this.dateOfEmission = dateOfEmission;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCuePointsRef() {
        return cuePointsRef;
    }

    public void setCuePointsRef(String cuePointsRef) {
        this.cuePointsRef = cuePointsRef;
    }

    public String getConfigPlayerRef() {
        return configPlayerRef;
    }

    public void setConfigPlayerRef(String configPlayerRef) {
        this.configPlayerRef = configPlayerRef;
    }

    public String getTranscriptionRef() {
        return transcriptionRef;
    }

    public void setTranscriptionRef(String transcriptionRef) {
        this.transcriptionRef = transcriptionRef;
    }

    public String getProgramRef() {
        return programRef;
    }

    public void setProgramRef(String programRef) {
        this.programRef = programRef;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOtherTopicsRefs() {
        return otherTopicsRefs;
    }

    public void setOtherTopicsRefs(String otherTopicsRefs) {
        this.otherTopicsRefs = otherTopicsRefs;
    }

    public String getMainTopic() {
        return mainTopic;
    }

    public void setMainTopic(String mainTopic) {
        this.mainTopic = mainTopic;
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

    public String getRelatedByLangRef(){
        return relatedByLangRef;
    }

    public void setRelatedByLangRef(String relatedByLangRef){
        this.relatedByLangRef = relatedByLangRef;
    }


    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageItem(String languageItem) {
        this.languageItem = languageItem;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageItem() {
        return languageItem;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;

    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getMainCategoryRef() {
        return mainCategoryRef;
    }

    public void setMainCategoryRef(String mainCategoryRef) {
        this.mainCategoryRef = mainCategoryRef;
    }

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getNumVisits() {
        return numVisits;
    }

    public void setNumVisits(String numVisits) {
        this.numVisits = numVisits;
    }

    public String getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }


    /**
     * Reads only shortTitle and longTitle, so a value passed to the inherited setTitle is not what
     * this returns. Example: shortTitle "Ep 3" with longTitle "Episode 3: Finale" gives "Ep 3"; a
     * null shortTitle gives the long title; both null gives null. An empty shortTitle is not null
     * and still wins.
     */
    public String getTitle(){
        return (shortTitle != null) ? shortTitle : longTitle;
    }

    public void setTemporadasRef(String seasonsRef) {
        temporadasRef = seasonsRef;
    }
    public String getTemporadasRef() { return temporadasRef; }

    /**
     * Uses publicationDate in "dd-MM-yyyy HH:mm:ss" rather than the base pubDate. Returns -1 when
     * publicationDate is missing or does not parse.
     */
    @Override
    public long hoursSincePublished() {
        long res = -1;
        Date date;
        // The pattern includes the time of day and is parsed in the device's default time zone;
        // text such as "01-03-2020" without the time part fails to parse and yields -1.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        if (this.getPublicationDate() == null) return res;

        try {
            // DateFormat.parse reads from the start and may ignore trailing text, so "01-03-2020
            // 10:00:00 UTC" still parses. The formatter is lenient by default, so out-of-range
            // values such as month 13 roll over into the next year rather than fail.
            date = sdf.parse(this.getPublicationDate());

            // Example: published 3 h 59 min ago is 14,340,000 ms; dividing step by step gives
            // 14,340 s, 239 min, then 3 hours, because each integer division drops the remainder.
            res = (System.currentTimeMillis() - date.getTime())/1000/60/60;
        } catch (ParseException e) {
        }

        return res;
    }


    /**
     * Leaves every field declared here null, while inherited text fields stay empty strings;
     * setters fill the object afterwards.
     */
    public EpisodeDto() {
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them, and readString gives back null
     * for a null that was written, so absent values survive the trip. A new field has to be
     * inserted at the same position in both methods, or every later field shifts into the wrong
     * slot. Inherited Episode fields are not read and keep their defaults.
     */
    protected EpisodeDto(Parcel in) {
        episode = in.readString();
        subtitleRef = in.readString();
        dateOfEmission = in.readString();
        thumbnail = in.readString();
        cuePointsRef = in.readString();
        configPlayerRef = in.readString();
        transcriptionRef = in.readString();
        programRef = in.readString();
        shortDescription = in.readString();
        description = in.readString();
        otherTopicsRefs = in.readString();
        mainTopic = in.readString();
        language = in.readString();
        languageItem = in.readString();
        longTitle = in.readString();
        shortTitle = in.readString();
        mainCategoryRef = in.readString();
        popularity = in.readString();
        numVisits = in.readString();
        publicationDate = in.readString();
        expirationDate = in.readString();
        uri = in.readString();
        htmlUrl = in.readString();
        htmlShortUrl = in.readString();
        id = in.readString();
        temporadasRef = in.readString();
        duration = in.readString();
        relatedByLangRef = in.readString();
    }



    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors, which matches writing only
        // strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format the Parcel constructor reads back. seriesTitle, title, pubDate,
        // statsUrl, thumbnailUrl and the bitmap from Episode are not written, so a rebuilt object
        // has them at their defaults.
        dest.writeString(episode);
        dest.writeString(subtitleRef);
        dest.writeString(dateOfEmission);
        dest.writeString(thumbnail);
        dest.writeString(cuePointsRef);
        dest.writeString(configPlayerRef);
        dest.writeString(transcriptionRef);
        dest.writeString(programRef);
        dest.writeString(shortDescription);
        dest.writeString(description);
        dest.writeString(otherTopicsRefs);
        dest.writeString(mainTopic);
        dest.writeString(language);
        dest.writeString(languageItem);
        dest.writeString(longTitle);
        dest.writeString(shortTitle);
        dest.writeString(mainCategoryRef);
        dest.writeString(popularity);
        dest.writeString(numVisits);
        dest.writeString(publicationDate);
        dest.writeString(expirationDate);
        dest.writeString(uri);
        dest.writeString(htmlUrl);
        dest.writeString(htmlShortUrl);
        dest.writeString(id);
        dest.writeString(temporadasRef);
        dest.writeString(duration);
        dest.writeString(relatedByLangRef);
    }

    /**
     * Android looks up this public static field by name to unparcel instances. createFromParcel
     * delegates to the protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<EpisodeDto> CREATOR = new Creator<EpisodeDto>() {
        @Override
        public EpisodeDto createFromParcel(Parcel in) {
            return new EpisodeDto(in);
        }

        @Override
        public EpisodeDto[] newArray(int size) {
            return new EpisodeDto[size];
        }
    };
}
