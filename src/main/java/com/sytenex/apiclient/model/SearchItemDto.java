/*
 * Holds one search result as Gson fills it from JSON. The title and characters fields come from
 * the keys titulo and personajes, the age list comes from recommendAgesForChilds, and every other
 * field comes from a key with its own name. The accessors do no checks or conversion, so a key
 * absent from the JSON leaves its field null or false.
 */
package com.sytenex.apiclient.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchItemDto
{
	@SerializedName("titulo")
	private String title;

	@SerializedName("personajes")
	private String characters;

	private String id;
	private String url;
	private String permalink;

	private boolean hasActiveGames;
	private boolean hasActiveAct;
	private boolean hasActiveQuiz;
	private boolean hasVideos;
	private boolean hasForeignVideos;

	/**
	 * Renamed so the Java field reads recommendedAges while the JSON key stays
	 * recommendAgesForChilds; an absent key leaves the list null, not empty.
	 */
	@SerializedName("recommendAgesForChilds")
	private List<RecommendedAges> recommendedAges;

	/**
	 * Starts as false, and nothing in this class ever sets it to true.
	 */
	public boolean isEmpty = false;

	@Override
	public String toString()
	{
		// String concatenation prints a missing value as the text null, so an item with neither
		// key shows as null/null.
		return title + "/" + characters;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getCharacters()
	{
		return characters;
	}

	public void setCharacters(String characters)
	{
		this.characters = characters;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getPermalink()
	{
		return permalink;
	}

	public void setPermalink(String permalink)
	{
		this.permalink = permalink;
	}

	public boolean isHasActiveGames()
	{
		return hasActiveGames;
	}

	public void setHasActiveGames(boolean hasActiveGames)
	{
		this.hasActiveGames = hasActiveGames;
	}

	public boolean isHasActiveAct()
	{
		return hasActiveAct;
	}

	public void setHasActiveAct(boolean hasActiveAct)
	{
		this.hasActiveAct = hasActiveAct;
	}

	public boolean isHasActiveQuiz()
	{
		return hasActiveQuiz;
	}

	public void setHasActiveQuiz(boolean hasActiveQuiz)
	{
		this.hasActiveQuiz = hasActiveQuiz;
	}

	public boolean isHasVideos()
	{
		return hasVideos;
	}

	public void setHasVideos(boolean hasVideos)
	{
		this.hasVideos = hasVideos;
	}

	public boolean isHasForeignVideos()
	{
		return hasForeignVideos;
	}

	public void setHasForeignVideos(boolean hasForeignVideos)
	{
		this.hasForeignVideos = hasForeignVideos;
	}

	public List<RecommendedAges> getRecommendedAges()
	{
		return recommendedAges;
	}

	public void setRecommendedAges(List<RecommendedAges> recommendedAges)
	{
		this.recommendedAges = recommendedAges;
	}

	/**
	 * Non-static inner class, so each instance keeps a reference to an enclosing SearchItemDto;
	 * its two fields map to JSON keys with the same names.
	 */
	public class RecommendedAges
	{
		private String ageRangeInfUid;
		private String ageRangeInf;

		public String getAgeRangeInfUid()
		{
			return ageRangeInfUid;
		}

		public void setAgeRangeInfUid(String ageRangeInfUid)
		{
			this.ageRangeInfUid = ageRangeInfUid;
		}

		public String getAgeRangeInf()
		{
			return ageRangeInf;
		}

		public void setAgeRangeInf(String ageRangeInf)
		{
			this.ageRangeInf = ageRangeInf;
		}
	}
}
