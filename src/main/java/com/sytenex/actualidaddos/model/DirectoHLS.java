/*
 * Carries one entry of the live feed exactly as DirectosHLSParser reads it from each object of the
 * JSON "items" array. The parser sets a field only when its key is present and not null, so any
 * absent key leaves that field null. Dates and counts stay as strings, and
 * DirectosHLSParser.toDirectos later copies the entry into a Directo, choosing between paired
 * fields.
 */
package com.sytenex.actualidaddos.model;

public class DirectoHLS {
	/**
	 * Also becomes the Directo display time and, once parsed with the day/month/year patterns, its
	 * reminder moment.
	 */
	private String startDate;
	private String endDate;
	/**
	 * Used as the Directo stream only when liveUrl is null.
	 */
	private String iphoneUrl;
	private String liveUrl;
	/**
	 * Boxed so it can stay null when the key is absent; toDirectos counts null as not featured.
	 */
	private Boolean outstanding;
	private String eventDescription;
	private String image;
	/**
	 * Passed through Utils.getCodigoCadena to build the Directo channel code.
	 */
	private String channelRef;
	private String programRef;
	private String language;
	/**
	 * Preferred as the Directo title; shortTitle is used only when this is null.
	 */
	private String longTitle;
	protected String shortTitle;
	private String mainCategoryRef;
	/**
	 * Read with getString, so numeric values arrive as their text.
	 */
	private String popularity;
	private String numVisits;
	private String publicationDate;
	private String expirationDate;
	private String uri;
	private String htmlUrl;
	private String htmlShortUrl;
	/**
	 * Copied as the Directo id.
	 */
	private String id;
	
	
	public String getEventDescription() {
		return eventDescription;
	}
	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}
	public String getInfoUrl() {
		return infoUrl;
	}
	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

	/**
	 * Not set by the parser; only setInfoUrl writes it.
	 */
	private String infoUrl;
	
	public String getLiveUrl() {
		return liveUrl;
	}
	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}
	public String getIphoneUrl() {
		return iphoneUrl;
	}
	public void setIphoneUrl(String iphoneUrl) {
		this.iphoneUrl = iphoneUrl;
	}
	/**
	 * Returns null when the feed had no value, so unboxing it directly would throw.
	 */
	public Boolean getOutstanding() {
		return outstanding;
	}
	public void setOutstanding(Boolean outstanding) {
		this.outstanding = outstanding;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getChannelRef() {
		return channelRef;
	}
	public void setChannelRef(String channelRef) {
		this.channelRef = channelRef;
	}
	public String getProgramRef() {
		return programRef;
	}
	public void setProgramRef(String programRef) {
		this.programRef = programRef;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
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

	
}
