/*
 * Describes one ad slot for a forum: the ad network in type, the page and position in place and
 * location, a size, and a start position and frequency. The string constants name values for those
 * fields. Getters turn a null field into 0 or the empty string, while the public fields and
 * toString expose the raw, possibly null values. getWidth and getHeight read pixel dimensions from
 * a "WxH" size and fall back to 300 by 250 when it does not parse.
 */
package com.melvodex.base.cache.dao.entity;

import app.util.ForumUtils;

import java.io.Serializable;

public class TkForumAd implements Serializable
{
    public static final long serialVersionUID = 1737338985540650912L;
    
    public static final String TYPE_ADMOB = "admob";
    public static final String TYPE_FLURRY = "flurry";
    public static final String TYPE_DFP = "dfp";
    public static final String TYPE_DFP_NATIVE = "dfp_native";
    public static final String TYPE_FACEBOOK_NATIVE = "facebook";
    public static final String TYPE_MOPUB = "mopub";
    public static final String TYPE_MOPUB_BANNER = "mopub_banner";
    public static final String TYPE_FAKE_AD = "fake_ad";

    /**
     * Sizes come in three forms: relative labels, pixel strings in "WxH" form that getWidth and
     * getHeight parse, and named banner sizes, which those methods cannot parse and so report as
     * 300 by 250.
     */
    public static final String SIZE_SMALL = "small";
    public static final String SIZE_LARGE = "large";
    
    public static final String SIZE_320_50 = "320x50";
    public static final String SIZE_320_100 = "320x100";
    public static final String SIZE_300_250 = "300x250";
    public static final String SIZE_300_600 = "300x600";
    
    public static final String SIZE_FULL_BANNER = "FULL_BANNER";
    public static final String SIZE_MEDIUM_RECTANGLE = "MEDIUM_RECTANGLE";
    public static final String SIZE_LARGE_BANNER = "LARGE_BANNER";
    public static final String SIZE_LEADERBOARD = "LEADERBOARD";
    public static final String SIZE_SMART_BANNER = "SMART_BANNER";
    public static final String SIZE_HALF_PAGE = "HALF_PAGE";


    public static final String PLACE_TOPIC_LIST = "topic_list";
    public static final String PLACE_TOPIC_DETAIL = "topic_detail";
    public static final String PLACE_FORUM_CUSTOM = "custom";
    public static final String Place_Feed = "feed";
    
    public static final String LOCATION_INSIDE = "inside";
    public static final String LOCATION_TOP = "top";
    public static final String LOCATION_BOTTOM = "bottom";
    public static final String LOCATION_FAKE = "fake";

    /**
     * All fields are public and nullable, so code that reads them directly, rather than through
     * the getters, must handle null.
     */
    public Long id;
    public Long forumId;
    public Integer campaignId;
    public String place;
    public String location;
    public String body;
    public String type;
    public String size;
    public Integer startPos;
    public Integer frequency;

    public TkForumAd()
    {
    }

    public TkForumAd(Long id)
    {
        this.id = id;
    }

    public TkForumAd(Long id, Long forumId, Integer campaignId,
            String place, String location, String body, String type, String size, Integer startPos, Integer frequency)
    {
        this.id = id;
        this.forumId = forumId;
        this.campaignId = campaignId;
        this.place = place;
        this.location = location;
        this.body = body;
        this.type = type;
        this.size = size;
        this.startPos = startPos;
        this.frequency = frequency;
    }
    
    /**
     * Copies every field except id, which stays null. Values are read through the getters, so a
     * null field in the source becomes 0 or the empty string in the copy.
     */
    public TkForumAd(TkForumAd ad)
    {
        this.forumId = ad.getForumId();
        this.campaignId = ad.getCampaignId();
        this.place = ad.getPlace();
        this.location = ad.getLocation();
        this.body = ad.getBody();
        this.type = ad.getType();
        this.size = ad.getSize();
        this.startPos = ad.getStartPos();
        this.frequency = ad.getFrequency();
    }
    
    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    /**
     * Returns 0 when forumId is null, so unboxing the result cannot throw; the getters below use 0
     * or "" the same way.
     */
    public Long getForumId()
    {
        if(null == forumId)
            return 0l;
        return forumId;
    }
    
    public void setForumId(Long forumId)
    {
        this.forumId = forumId;
    }
    
    public Integer getCampaignId()
    {
        if(null == campaignId)
            return 0;
        return campaignId;
    }

    public void setCampaignId(Integer campaignId)
    {
        this.campaignId = campaignId;
    }

    public String getPlace()
    {
        if(null == place)
            return "";
        return place;
    }

    public void setPlace(String place)
    {
        this.place = place;
    }

    public String getLocation()
    {
        if(null == location)
            return "";
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getBody()
    {
        if(null == body)
            return "";
        return body;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public String getType()
    {
        if(null == type)
            return "";
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getSize()
    {
        if(null == size)
            return "";
        return size;
    }

    public void setSize(String size)
    {
        this.size = size;
    }

    public Integer getStartPos()
    {
        if(null == startPos)
            return 0;
        return startPos;
    }

    public void setStartPos(Integer startPos)
    {
        this.startPos = startPos;
    }

    public Integer getFrequency()
    {
        if(null == frequency)
            return 0;
        return frequency;
    }

    public void setFrequency(Integer frequency)
    {
        this.frequency = frequency;
    }
    
    /**
     * Splits the size on "x" and parses the first part, so "320x50" gives 320. A size that does
     * not start with a number, such as "small" or an unset size, yields 300.
     */
    public int getWidth()
    {
        String[] size = getSize().split("x");
        if(ForumUtils.isArrayEmpty(size))
            return 300;
        try
        {
            return Integer.valueOf(size[0]);
        }
        catch (Exception e)
        {
            return 300;
        }
    }
    
    /**
     * Parses the part after the "x", so "320x50" gives 50. A size with no "x", such as
     * "SMART_BANNER", splits into one part, so size[1] throws and the catch returns 250.
     */
    public int getHeight()
    {
        String[] size = getSize().split("x");
        if(ForumUtils.isArrayEmpty(size))
            return 250;
        try
        {
            return Integer.valueOf(size[1]);
        }
        catch (Exception e)
        {
            return 250;
        }
    }
    
    /**
     * Built from the raw fields, so unset values print as "null"; id, forumId, size and the
     * positions are not included.
     */
    public String toString()
    {
        return type + " - " + campaignId + " - " + body + " - " + place + " - " + location;
    }
    
}
