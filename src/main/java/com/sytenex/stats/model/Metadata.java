/*
 * Collects descriptive labels for one played clip as a mutable bean, with a getter and setter per
 * field; no value is validated or derived. Reference fields start null and the two flags start
 * false, so a reader cannot tell an unset flag from an explicit false. Every setter writes only
 * its own field.
 */
package com.sytenex.stats.model;

import java.util.Date;

/**
 * Labels of a played clip for the comScore stream tags. Any field may stay null; StreamTagManager
 * sends "*null" for it.
 */
public class Metadata {

	/**
	 * Stored as given, with no check for empty or repeated ids.
	 */
	private String assetId;
	/**
	 * Boxed so an unknown length can stay null instead of 0; unboxing it into a long while unset
	 * throws NullPointerException.
	 */
	private Long clipLenght;
	private String stationTitle;
	private String publisherBrandName;
	private String programTitle;
	private String episodeTitle;
	/**
	 * Season and episode numbers are strings, so they are kept exactly as given, with no numeric
	 * check or ordering.
	 */
	private String episodeSeasonNumber;
	private String episodeNumber;
	private String contentGenre;
	private String tmsId;
	/**
	 * A primitive boolean, so it defaults to false and can never be null, unlike the fields around
	 * it.
	 */
	private boolean identicalAdAssignmentFlag;
	private boolean completeEpisodeFlag;
	/**
	 * Date is mutable, and the setter stores and the getter returns the same object, so changing a
	 * returned Date also changes this Metadata.
	 */
	private Date digitalAirDate;
	private Date tvAirDate;
	private String dictionaryClassification;
	private String unusedDictionaryClassification;
	private String unusedDictionaryClassification2;

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	/**
	 * Returns the boxed value exactly as stored: null when never set.
	 */
	public Long getClipLenght() {
		return clipLenght;
	}

	public void setClipLenght(Long clipLenght) {
		this.clipLenght = clipLenght;
	}

	public String getStationTitle() {
		return stationTitle;
	}

	public void setStationTitle(String stationTitle) {
		this.stationTitle = stationTitle;
	}

	public String getPublisherBrandName() {
		return publisherBrandName;
	}

	public void setPublisherBrandName(String publisherBrandName) {
		this.publisherBrandName = publisherBrandName;
	}

	public String getProgramTitle() {
		return programTitle;
	}

	public void setProgramTitle(String programTitle) {
		this.programTitle = programTitle;
	}

	public String getEpisodeTitle() {
		return episodeTitle;
	}

	public void setEpisodeTitle(String episodeTitle) {
		this.episodeTitle = episodeTitle;
	}

	public String getEpisodeSeasonNumber() {
		return episodeSeasonNumber;
	}

	public void setEpisodeSeasonNumber(String episodeSeasonNumber) {
		this.episodeSeasonNumber = episodeSeasonNumber;
	}

	public String getEpisodeNumber() {
		return episodeNumber;
	}

	public void setEpisodeNumber(String episodeNumber) {
		this.episodeNumber = episodeNumber;
	}

	public String getContentGenre() {
		return contentGenre;
	}

	public void setContentGenre(String contentGenre) {
		this.contentGenre = contentGenre;
	}

	public String getTmsId() {
		return tmsId;
	}

	public void setTmsId(String tmsId) {
		this.tmsId = tmsId;
	}

	public boolean isIdenticalAdAssignmentFlag() {
		return identicalAdAssignmentFlag;
	}

	public void setIdenticalAdAssignmentFlag(boolean identicalAdAssignmentFlag) {
		this.identicalAdAssignmentFlag = identicalAdAssignmentFlag;
	}

	public boolean isCompleteEpisodeFlag() {
		return completeEpisodeFlag;
	}

	public void setCompleteEpisodeFlag(boolean completeEpisodeFlag) {
		this.completeEpisodeFlag = completeEpisodeFlag;
	}

	public Date getDigitalAirDate() {
		return digitalAirDate;
	}

	/**
	 * Keeps the reference passed in; a later change to that Date object shows up here, and the
	 * same holds for the tvAirDate setter.
	 */
	public void setDigitalAirDate(Date digitalAirDate) {
		this.digitalAirDate = digitalAirDate;
	}

	public Date getTvAirDate() {
		return tvAirDate;
	}

	public void setTvAirDate(Date tvAirDate) {
		this.tvAirDate = tvAirDate;
	}

	public String getDictionaryClassification() {
		return dictionaryClassification;
	}

	public void setDictionaryClassification(String dictionaryClassification) {
		this.dictionaryClassification = dictionaryClassification;
	}

	public String getUnusedDictionaryClassification() {
		return unusedDictionaryClassification;
	}

	public void setUnusedDictionaryClassification(String unusedDictionaryClassification) {
		this.unusedDictionaryClassification = unusedDictionaryClassification;
	}

	/**
	 * Like every accessor here, it returns null until its setter has run.
	 */
	public String getUnusedDictionaryClassification2() {
		return unusedDictionaryClassification2;
	}

	/**
	 * Stores the value as given, null included, like every other setter in this class.
	 */
	public void setUnusedDictionaryClassification2(String unusedDictionaryClassification2) {
		this.unusedDictionaryClassification2 = unusedDictionaryClassification2;
	}
}
