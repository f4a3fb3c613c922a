/*
 * Represents one video in two forms: a row of the tVideo table through the framework's @Table and
 * @TableField annotations, and a Parcelable that Android can pass between components. The
 * annotated fields are the stored columns; videoRelatedByLang, qualities and urlVideo carry no
 * annotation and live only in memory. Parceling keeps just six fields, so a Video rebuilt by
 * CREATOR has every other field null. Besides the accessors, getTitle chooses between the two
 * titles, hoursSincePublished turns publicationDate into elapsed hours, and addQuiality builds the
 * quality list lazily.
 */
package com.sytenex.apiclient.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.desandroid.framework.ada.annotations.Table;
import com.desandroid.framework.ada.annotations.TableField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Table(name = "tVideo")
public class Video extends ParentData implements Parcelable
{

   @TableField(datatype = 6, name = "idVideo")
   private String id;

   @TableField(datatype = 6, name = "configPlayerRef")
   private String configPlayerRef;

   @TableField(datatype = 6, name = "cuePointsRef")
   private String cuePointsRef;

   @TableField(datatype = 6, name = "description")
   private String description;

   @TableField(datatype = 6, name = "expirationDate")
   private String expirationDate;

   @TableField(datatype = 6, name = "htmlUrl")
   private String htmlUrl;

   @TableField(datatype = 6, name = "htmlShortUrl")
   private String htmlShortUrl;

   @TableField(datatype = 6, name = "imageSEO")
   private String imageSEO;

   @TableField(datatype = 6, name = "language")
   private String language;

   @TableField(datatype = 6, name = "longTitle")
   private String longTitle;

   @TableField(datatype = 6, name = "mainCategoryRef")
   private String mainCategoryRef;

   @TableField(datatype = 6, name = "mainTopic")
   private String mainTopic;

   @TableField(datatype = 6, name = "numVisits")
   private String numVisits;

   @TableField(datatype = 6, name = "otherTopicsRefs")
   private String otherTopicsRefs;

   @TableField(datatype = 6, name = "popularity")
   private String popularity;

   @TableField(datatype = 6, name = "programRef")
   private String programRef;

   @TableField(datatype = 6, name = "publicationDate")
   private String publicationDate;

   @TableField(datatype = 6, name = "relatedByLangRef")
   private String relatedByLangRef;

   @TableField(datatype = 6, name = "shortDescription")
   private String shortDescription;

   @TableField(datatype = 6, name = "shortTitle")
   private String shortTitle;

   @TableField(datatype = 6, name = "subtitleRef")
   private String subtitleRef;

   @TableField(datatype = 6, name = "temporadasRef")
   private String temporadasRef;

   @TableField(datatype = 6, name = "transcriptionRef")
   private String transcriptionRef;

   @TableField(datatype = 6, name = "dateOfEmission")
   private String dateOfEmission;

   @TableField(datatype = 6, name = "thumbnail")
   private String thumbnail;

   @TableField(datatype = 6, name = "uri")
   private String uri;

   /**
    * The episode number is stored in the column named permalink and, unlike the string fields,
    * uses datatype 2.
    */
   @TableField(datatype = 2, name = "permalink")
   private Integer episode;

   @TableField(datatype = 6, name = "relManualesRef")
   private String relManualesRef;

   @TableField(datatype = 6, name = "relacionadosRef")
   private String relacionadosRef;

   @TableField(datatype = 11, name = "type")
   private Type type;

   /**
    * In-memory link to the same video in another language; relatedByLangRef holds the stored
    * reference, and nothing in this class fills this field from it.
    */
   private Video videoRelatedByLang;

   /**
    * Stays null until addQuiality creates it; there is no setter, so that method is the only way
    * this class fills it.
    */
   private List<QualityVideo> qualities;

   public Integer getEpisode()
   {
	  return episode;
   }

   public void setEpisode(Integer episode)
   {
	  this.episode = episode;
   }

   public String getSubtitleRef()
   {
	  return subtitleRef;
   }

   public void setSubtitleRef(String subtitleRef)
   {
	  this.subtitleRef = subtitleRef;
   }

   public String getDateOfEmission()
   {
	  return dateOfEmission;
   }

   public void setDateOfEmission(String dateOfEmission)
   {
	  this.dateOfEmission = dateOfEmission;
   }

   public String getThumbnail()
   {
	  return thumbnail;
   }

   public void setThumbnail(String thumbnail)
   {
	  this.thumbnail = thumbnail;
   }

   public String getCuePointsRef()
   {
	  return cuePointsRef;
   }

   public void setCuePointsRef(String cuePointsRef)
   {
	  this.cuePointsRef = cuePointsRef;
   }

   public String getConfigPlayerRef()
   {
	  return configPlayerRef;
   }

   public void setConfigPlayerRef(String configPlayerRef)
   {
	  this.configPlayerRef = configPlayerRef;
   }

   public String getTranscriptionRef()
   {
	  return transcriptionRef;
   }

   public void setTranscriptionRef(String transcriptionRef)
   {
	  this.transcriptionRef = transcriptionRef;
   }

   public String getProgramRef()
   {
	  return programRef;
   }

   public void setProgramRef(String programRef)
   {
	  this.programRef = programRef;
   }

   public String getShortDescription()
   {
	  return shortDescription;
   }

   public void setShortDescription(String shortDescription)
   {
	  this.shortDescription = shortDescription;
   }

   public String getDescription()
   {
	  return description;
   }

   public void setDescription(String description)
   {
	  this.description = description;
   }

   public String getOtherTopicsRefs()
   {
	  return otherTopicsRefs;
   }

   public void setOtherTopicsRefs(String otherTopicsRefs)
   {
	  this.otherTopicsRefs = otherTopicsRefs;
   }

   public String getMainTopic()
   {
	  return mainTopic;
   }

   public void setMainTopic(String mainTopic)
   {
	  this.mainTopic = mainTopic;
   }

   public String getUri()
   {
	  return uri;
   }

   public void setUri(String uri)
   {
	  this.uri = uri;
   }

   public String getHtmlUrl()
   {
	  return htmlUrl;
   }

   public void setHtmlUrl(String htmlUrl)
   {
	  this.htmlUrl = htmlUrl;
   }

   public String getHtmlShortUrl()
   {
	  return htmlShortUrl;
   }

   public void setHtmlShortUrl(String htmlShortUrl)
   {
	  this.htmlShortUrl = htmlShortUrl;
   }

   public String getId()
   {
	  return id;
   }

   public void setId(String id)
   {
	  this.id = id;
   }

   public void setLanguage(String language)
   {
	  this.language = language;
   }

   public String getLanguage()
   {
	  return language;
   }

   public String getLongTitle()
   {
	  return longTitle;
   }

   public void setLongTitle(String longTitle)
   {
	  this.longTitle = longTitle;
   }

   public String getShortTitle()
   {
	  return shortTitle;
   }

   public void setShortTitle(String shortTitle)
   {
	  this.shortTitle = shortTitle;
   }

   public String getMainCategoryRef()
   {
	  return mainCategoryRef;
   }

   public void setMainCategoryRef(String mainCategoryRef)
   {
	  this.mainCategoryRef = mainCategoryRef;
   }

   public String getPopularity()
   {
	  return popularity;
   }

   public void setPopularity(String popularity)
   {
	  this.popularity = popularity;
   }

   public String getNumVisits()
   {
	  return numVisits;
   }

   public void setNumVisits(String numVisits)
   {
	  this.numVisits = numVisits;
   }

   public String getPublicationDate()
   {
	  return publicationDate;
   }

   public void setPublicationDate(String publicationDate)
   {
	  this.publicationDate = publicationDate;
   }

   public String getExpirationDate()
   {
	  return expirationDate;
   }

   public void setExpirationDate(String expirationDate)
   {
	  this.expirationDate = expirationDate;
   }

   /**
    * Falls back to longTitle only when shortTitle is null: shortTitle null with longTitle Full
    * name gives Full name, while an empty shortTitle is returned unchanged. After unparceling,
    * longTitle is always null, so a video without a shortTitle then has no title.
    */
   public String getTitle()
   {
	  return shortTitle != null ? shortTitle : longTitle;
   }

   public String getTemporadasRef()
   {
	  return temporadasRef;
   }

   public void setTemporadasRef(String temporadasRef)
   {
	  this.temporadasRef = temporadasRef;
   }

   /**
    * Builds a new SimpleDateFormat on every call, so no formatter is shared between threads. The
    * default formatter is lenient, so an out-of-range day such as 32 rolls into the next month
    * instead of failing.
    */
   public long hoursSincePublished()
   {
	  // Stays -1 when publicationDate is missing or cannot be parsed as "dd-MM-yyyy HH:mm:ss".
	  long hoursInt = -1;
	  if (getPublicationDate() == null) return hoursInt;
	  try
	  {
		 // Parsed in the device's default time zone, so the result depends on that zone.
		 // SimpleDateFormat also throws ParseException only when no prefix of the text parses, so
		 // text with extra trailing characters still parses.
		 Date d = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").parse(getPublicationDate());
		 long t = d.getTime();
		 long now = System.currentTimeMillis();

		 long diff = now - t;
		 // Each division truncates toward zero: a diff of 7,199,999 ms gives 7199 s, then 119 min,
		 // then 1 hour.
		 long sec = diff / 1000;
		 long min = sec / 60;
		 // A future publication date makes diff negative. Thirty minutes ahead truncates to 0,
		 // while 60 to 119 minutes ahead gives -1, the same value as the missing-date case.
		 hoursInt = min / 60;

	  }
	  catch (ParseException e) {}

	  // Still -1 after a parse failure, because the empty catch leaves hoursInt untouched.
	  return hoursInt;
   }

   public String getRelatedByLangRef()
   {
	  return relatedByLangRef;
   }

   public void setRelatedByLangRef(String relatedByLangRef)
   {
	  this.relatedByLangRef = relatedByLangRef;
   }

   public String getRelManualesRef()
   {
	  return relManualesRef;
   }

   public void setRelManualesRef(String relManualesRef)
   {
	  this.relManualesRef = relManualesRef;
   }

   public void setRelacionadosRef(String relacionados)
   {
	  this.relacionadosRef = relacionados;
   }

   public String getRelacionadosRef()
   {
	  return relacionadosRef;
   }

   /**
    * Returns the live list, or null before the first addQuiality call; a caller that changes it
    * changes this Video.
    */
   public List<QualityVideo> getQualities()
   {
	  return qualities;
   }

   public Type getType()
   {
	  return type;
   }

   public void setType(Type type)
   {
	  this.type = type;
   }

   @Override
   public int describeContents()
   {
	  // Zero declares that the parcel holds no file descriptors.
	  return 0;
   }

   /**
    * Declaring the Parcel constructor below removes Java's implicit default constructor, so this
    * one is what new Video() needs.
    */
   public Video()
   {
   }

   @Override
   public void writeToParcel(Parcel out, int flags)
   {
	  // Writes six strings in a fixed order that Video(Parcel) reads back one for one. Adding,
	  // removing or reordering a write here without the same change there shifts every later field
	  // into the wrong slot. writeString accepts null, which reads back as null.
	  out.writeString(id);
	  out.writeString(shortTitle);
	  out.writeString(description);
	  out.writeString(dateOfEmission);
	  out.writeString(thumbnail);
	  out.writeString(uri);
   }

   /**
    * Android looks up this public static field by the name CREATOR to rebuild Video objects from a
    * parcel.
    */
   public static final Parcelable.Creator<Video> CREATOR
	 = new Parcelable.Creator<Video>()
   {
	  public Video createFromParcel(Parcel in)
	  {
		 return new Video(in);
	  }

	  public Video[] newArray(int size)
	  {
		 // Returns an array of nulls of the requested size for the platform to fill.
		 return new Video[size];
	  }
   };

   /**
    * Reads the six strings in exactly the order writeToParcel wrote them; every other field,
    * including type, episode and qualities, stays null.
    */
   private Video(Parcel in)
   {
	  id = in.readString();
	  shortTitle = in.readString();
	  description = in.readString();
	  dateOfEmission = in.readString();
	  thumbnail = in.readString();
	  uri = in.readString();
   }

   private String urlVideo;

   public String getUrlVideo()
   {
	  return urlVideo;
   }

   public void setUrlVideo(String urlVideo)
   {
	  this.urlVideo = urlVideo;
   }

   public Video getVideoRelatedByLang()
   {
	  return videoRelatedByLang;
   }

   public void setVideoRelatedByLang(Video videoRelatedByLang)
   {
	  this.videoRelatedByLang = videoRelatedByLang;
   }

   public String getImageSEO()
   {
	  return imageSEO;
   }

   public void setImageSEO(String imageSEO)
   {
	  this.imageSEO = imageSEO;
   }

   /**
    * Creates the list on first use and appends in call order; duplicates and null entries are
    * added as given.
    */
   public void addQuiality(QualityVideo qualityVideo)
   {
	  if (qualities == null)
	  {
		 qualities = new ArrayList<QualityVideo>();
	  }
	  qualities.add(qualityVideo);
   }
}
