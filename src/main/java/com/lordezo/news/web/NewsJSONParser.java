/*
 * Parses a JSON array of story objects into News objects in array order, copying eleven fields by
 * name. Missing fields become 0 for ID and an empty string for the rest, since the opt getters
 * fall back to those values.
 */
package com.lordezo.news.web;

import android.util.Log;

import com.lordezo.news.models.News;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the site's JSON feed (an array of stories) into News objects.
 */
public class NewsJSONParser {

    /**
     * @return the stories in feed order; an empty list when the feed is empty or not valid JSON
     */
    public static List<News> parseFeed(String content) {
        List<News> newsList = new ArrayList<News>();
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an element is not an object, which ends the whole
                // parse.
                JSONObject obj = array.getJSONObject(i);
                News news = new News();
                news.setID(obj.optInt("ID"));
                news.setTitle(obj.optString("title"));
                news.setShortTitle(obj.optString("shortTitle"));
                news.setShoulder(obj.optString("shoulder"));
                news.setHanger(obj.optString("hanger"));
                news.setExcerpt(obj.optString("excerpt"));
                news.setPublishDT(obj.optString("publishDT"));
                news.setModifiedDT(obj.optString("modifiedDT"));
                news.setLink(obj.optString("link"));
                news.setFeaturedImgSrc(obj.optString("featuredImgSrc"));
                news.setCategoryTerms(obj.optString("categoryTerms"));
                newsList.add(news);
            }
        } catch (JSONException e) {
            Log.e("NewsJSONParser", "Invalid feed", e);
            // Stories parsed before the failure are dropped, so a partly bad feed yields an empty
            // list rather than a partial one; for example, [{},5] gives no stories.
            newsList.clear();
        }
        return newsList;
    }
}
