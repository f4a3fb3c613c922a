/*
 * Carries an episode's display data: series and episode titles, a publication date kept as text, a
 * stats URL, a thumbnail URL and an optional decoded thumbnail bitmap. Text fields start as empty
 * strings and the bitmap as null, and all are set through plain setters. hoursSincePublished turns
 * the stored date text into an age in whole hours, and subclasses may override it to read another
 * date field.
 */
package com.sytenex.apiclient.model;

import android.graphics.Bitmap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Episode{
    String seriesTitle = "";
    String title = "";
    String pubDate = "";
    String statsUrl = "";
    String thumbnailUrl = "";
    /**
     * Filled only through its setter; it is not derived from thumbnailUrl.
     */
    Bitmap thumnailBitmap = null;

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getStatsUrl() {
        return statsUrl;
    }

    public void setStatsUrl(String statsUrl) {
        this.statsUrl = statsUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Bitmap getThumnailBitmap() {
        return thumnailBitmap;
    }

    public void setThumnailBitmap(Bitmap thumnailBitmap) {
        this.thumnailBitmap = thumnailBitmap;
    }

    /**
     * Whole hours since pubDate, parsed as "dd/MM/yyyy" at local midnight; -1 when pubDate is
     * missing or does not parse. A future date gives a negative count.
     */
    public long hoursSincePublished() {
        long res = -1;
        Date date;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        if (this.getPubDate() == null) return res;

        try {
            date = sdf.parse(this.getPubDate());

            // Each integer division truncates: 90 minutes ago is 5,400,000 ms, then 5,400 s, 90
            // min and 1 hour.
            res = (System.currentTimeMillis() - date.getTime())/1000/60/60;
        } catch (ParseException e) {
        }

        return res;
    }
}
