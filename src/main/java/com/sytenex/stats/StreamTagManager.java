/*
 * Builds comScore streaming-tag label maps from a Metadata object and passes them to one shared
 * StreamingTag for content, ad and stop calls. A single lazily created instance holds the current
 * label map, and each prepare call replaces it, so the matching prepare call must run before each
 * play call. StatsManage runs these prepare and play pairs on background threads. Missing values
 * are sent as "*null", except the publisher, which falls back to "RTVE".
 */
package com.sytenex.stats;

import com.comscore.streaming.AdType;
import com.comscore.streaming.ContentType;
import com.comscore.streaming.StreamingTag;
import com.sytenex.stats.model.Metadata;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public class StreamTagManager {

	/**
	 * Label keys for the comScore streaming tag; prepareMetaData puts exactly one entry for each
	 * key declared here.
	 */
	public static final String NS_ST_CI = "ns_st_ci";
	public static final String NS_ST_CL = "ns_st_cl";
	public static final String NS_ST_ST = "ns_st_st";
	public static final String NS_ST_PU = "ns_st_pu";
	public static final String NS_ST_PR = "ns_st_pr";

	public static final String NS_ST_EP = "ns_st_ep";
	public static final String NS_ST_SN = "ns_st_sn";
	public static final String NS_ST_EN = "ns_st_en";
	public static final String NS_ST_GE = "ns_st_ge";

	public static final String NS_ST_TI = "ns_st_ti";

	public static final String NS_ST_IA = "ns_st_ia";
	public static final String NS_ST_CE = "ns_st_ce";
	public static final String NS_ST_DDT = "ns_st_ddt";
	public static final String NS_ST_TDT = "ns_st_tdt";

	public static final String C_3 = "c3";
	public static final String C_4 = "c4";
	public static final String C_6 = "c6";

	/**
	 * Labels from the last prepare call, passed as they are to the StreamingTag; null until a
	 * prepare method has run on this instance.
	 */
	private HashMap<String, String> metadata;

	
	private static StreamingTag myStreamingTag;
	
	/**
	 * Created lazily; newInstance is synchronized because StatsManage calls it from several
	 * threads, so only one instance and one StreamingTag are ever created.
	 */
	private static StreamTagManager _INSTANCE;
	
	public static synchronized StreamTagManager newInstance() {
		if (_INSTANCE == null) {
			_INSTANCE = new StreamTagManager();
			myStreamingTag = new StreamingTag();
		}
		
		return  _INSTANCE;
	}
	
	public void prepareMetaData(Metadata m) {
		metadata = new HashMap<>();
		
		metadata.put(NS_ST_CI, (m.getAssetId() != null) ? m.getAssetId() : "*null");
		// The clip length is turned into text with String.valueOf, since every label value must be
		// a String.
		metadata.put(NS_ST_CL,
				(m.getClipLenght() != null) ? String.valueOf(m.getClipLenght()) : "*null");

		metadata.put(NS_ST_ST, (m.getStationTitle() != null) ? m.getStationTitle() : "*null");
		metadata.put(NS_ST_PU, (m.getPublisherBrandName() != null) ? m.getPublisherBrandName() : "RTVE");

		metadata.put(NS_ST_PR, (m.getProgramTitle() != null) ? m.getProgramTitle() : "*null");
		metadata.put(NS_ST_EP, (m.getEpisodeTitle() != null) ? m.getEpisodeTitle() : "*null");
		metadata.put(NS_ST_SN, (m.getEpisodeSeasonNumber() != null) ? m.getEpisodeSeasonNumber() : "*null");
		metadata.put(NS_ST_EN, (m.getEpisodeNumber() != null) ? m.getEpisodeNumber() : "*null");

		metadata.put(NS_ST_GE, (m.getContentGenre() != null) ? m.getContentGenre() : "*null");

		metadata.put(NS_ST_TI, (m.getTmsId() != null) ? m.getTmsId() : "*null");

		// Flags are sent as "1" or "0"; for example, a complete episode gives ns_st_ce the value
		// "1".
		metadata.put(NS_ST_IA, (m.isIdenticalAdAssignmentFlag()) ? "1" : "0");
		metadata.put(NS_ST_CE, (m.isCompleteEpisodeFlag()) ? "1" : "0");

		// Air dates are formatted as yyyy-MM-dd with an English locale, so the text does not
		// change with the device locale.
		String dad = "*null";
		if (m.getDigitalAirDate() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.ENGLISH);
			dad = sdf.format(m.getDigitalAirDate());
		}
		metadata.put(NS_ST_DDT, dad);

		String tdt = "*null";
		if (m.getTvAirDate() != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
					Locale.ENGLISH);
			tdt = sdf.format(m.getTvAirDate());
		}
		metadata.put(NS_ST_TDT, tdt);

		metadata.put(C_3, (m.getDictionaryClassification() != null) ? m
				.getDictionaryClassification() : "*null");
		metadata.put(C_4, (m.getUnusedDictionaryClassification() != null) ? m
				.getUnusedDictionaryClassification() : "*null");
		metadata.put(C_6, (m.getUnusedDictionaryClassification2() != null) ? m
				.getUnusedDictionaryClassification2() : "*null");
	}
	
	/**
	 * The ad map holds only the clip length and replaces the content map, so content play needs a
	 * new prepareMetaData call first.
	 */
	public void prepareMetaDataForAdvertisement(Metadata m) {
		metadata = new HashMap<>();
		
		metadata.put(NS_ST_CL, (m.getClipLenght() != null) ? String.valueOf(m.getClipLenght()) : "*null");
	}
	
	/**
	 * Sends whichever map was prepared last, content or ad.
	 */
	public void playVideoContentPart(ContentType contentType) {
		this.myStreamingTag.playVideoContentPart(metadata, contentType);
	} 
	
	public void playVideoAdvertisement(AdType adType) {
		this.myStreamingTag.playVideoAdvertisement(metadata, adType);
	} 
	
	/**
	 * Stopping does not clear the map, so the next play call reuses it unless a prepare method
	 * runs first.
	 */
	public void endOfPlayback() {
		this.myStreamingTag.stop();
	}
	
}
