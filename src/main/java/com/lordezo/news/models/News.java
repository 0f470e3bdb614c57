/*
 * Holds one news story as plain mutable fields, with a getter and a setter for each. No setter
 * checks or converts its argument, so a null or empty value is stored as given and returned
 * unchanged. Times, links and category are kept as text rather than parsed types, and the picture
 * is held as an in-memory Bitmap.
 */
package com.lordezo.news.models;

import android.graphics.Bitmap;

import java.io.Serializable;

/** 
 *  Represents News POJO
 */
public class News implements Serializable {

	/**
	 * Numeric identifier; stays 0 until setID is called.
	 */
	private int ID;

	private String title;

	private String shortTitle;

	private String shoulder;
	
	private String hanger;

	private String excerpt;

	/**
	 * Publication time, kept as text exactly as set; nothing here parses or orders it.
	 */
	private String publishDT;

	private String modifiedDT;
	
	private String link;

	/**
	 * Address of the story's image, separate from images, which holds decoded pixels.
	 */
	private String featuredImgSrc;
	
	private String categoryTerms;

	/**
	 * A single decoded Bitmap, despite the plural name.
	 */
	private Bitmap images;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getShoulder() {
		return shoulder;
	}

	public void setShoulder(String shoulder) {
		this.shoulder = shoulder;
	}
	
	public String getHanger() {
		return hanger;
	}

	public void setHanger(String hanger) {
		this.hanger = hanger;
	}

	public String getExcerpt() {
		return excerpt;
	}

	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public String getPublishDT() {
		return publishDT;
	}

	public void setPublishDT(String publishDT) {
		this.publishDT = publishDT;
	}

	public String getModifiedDT() {
		return modifiedDT;
	}

	public void setModifiedDT(String modifiedDT) {
		this.modifiedDT = modifiedDT;
	}
	
	public String getFeaturedImgSrc() {
		return featuredImgSrc;
	}

	public void setFeaturedImgSrc(String featuredImgSrc) {
		this.featuredImgSrc = featuredImgSrc;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * @return the category
	 */
	public String getCategoryTerms() {
		return categoryTerms;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategoryTerms(String category) {
		// Stores the argument in categoryTerms; the parameter name differs from the field it
		// fills.
		this.categoryTerms = category;
	}

	/**
	 * @return the images
	 */
	public Bitmap getImages() {
		return images;
	}

	/**
	 * @param images the images to set
	 */
	public void setImages(Bitmap images) {
		this.images = images;
	}
	
}
