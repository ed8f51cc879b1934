/*
 * Holds one Flickr picture's title, image and thumbnail URLs, pixel size, type and description,
 * and can be passed between components as a Parcelable. Height and width are stored as ints but
 * set from strings, so the parcel stores them as text and reads them back through the same
 * setters. Two pictures count as equal when their URLs, title and description match.
 */
package com.jalverix.android.duonews.flickr;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Model class for a flickr picture
 *
 */
public class FlickrPicture implements Parcelable{
	/** Picture sizes */
	private int pictureHeight;
	private int pictureWidth;
	/**
	 * Picture type
	 */
    private String pictureType;
    /** Picture title */
    private String pictureTitle;
    /** URL to the thumbnail */
    private String pictureUrlThumbnail;
    /** URL to the picture */
    private String pictureUrl;
    /** Picture description */
    private String pictureDescription;
    
    public int getPictureHeight() {
		return pictureHeight;
	}
	/**
	 * Parses the text with Integer.parseInt, so "75" becomes 75, and a non-numeric or null string
	 * throws NumberFormatException.
	 */
	public void setPictureHeight(String  pictureHeight) {
		this.pictureHeight = Integer.parseInt(pictureHeight);
	}
	public int getPictureWidth() {
		return pictureWidth;
	}
	public void setPictureWidth(String  pictureWidth) {
		this.pictureWidth = Integer.parseInt(pictureWidth);
	}
	public String getPictureType() {
		return pictureType;
	}
	public void setPictureType(String pictureType) {
		this.pictureType = pictureType;
	}
	public String getPictureTitle() {
		return pictureTitle;
	}
	public void setPictureTitle(String pictureTitle) {
		this.pictureTitle = pictureTitle;
	}
	public String getPictureUrlThumbnail() {
		return pictureUrlThumbnail;
	}
	
	public void setPictureUrlThumbnail(String pictureUrlThumbnail) {
		this.pictureUrlThumbnail = pictureUrlThumbnail;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	public String getPictureDescription() {
		return pictureDescription;
	}

	public void setPictureDescription(String pictureDescription) {
		this.pictureDescription = pictureDescription;
	}
	   
	// Parcel methods
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pictureTitle);
		dest.writeString(pictureUrlThumbnail);
		dest.writeString(pictureUrl);
		// The sizes go in as strings so that createFromParcel can pass them straight to the String
		// setters.
		dest.writeString(String.valueOf(pictureHeight));
		dest.writeString(String.valueOf(pictureWidth));
		dest.writeString(pictureType);
		dest.writeString(pictureDescription);
		
	}
	public static final Parcelable.Creator<FlickrPicture> CREATOR =
		new Parcelable.Creator<FlickrPicture>() {
	
			@Override
			public FlickrPicture[] newArray(int size) {
				return new FlickrPicture[size];
			}
	
			@Override
			public FlickrPicture createFromParcel(Parcel source) {
				// Fields must be read in the same order writeToParcel wrote them (title, thumbnail
				// URL, URL, height, width, type, description), or each value lands in the wrong
				// field.
				FlickrPicture mPicture = new FlickrPicture();
				mPicture.setPictureTitle(source.readString());
				mPicture.setPictureUrlThumbnail(source.readString());
				mPicture.setPictureUrl(source.readString());		   
				mPicture.setPictureHeight(source.readString());
				mPicture.setPictureWidth(source.readString());
				mPicture.setPictureType(source.readString());
				mPicture.setPictureDescription(source.readString());
				return mPicture;
			}
	};
	@Override
	public boolean equals(Object o)
	{
		FlickrPicture fp = (FlickrPicture)o;
		
		// Checks the picture URL, thumbnail URL, title and description in that order and stops at
		// the first mismatch; size and type are not compared.
		if(!fp.pictureUrl.equals( this.pictureUrl))
			return false;
		else if(!fp.pictureUrlThumbnail.equals( this.pictureUrlThumbnail))
			return false;
		else if(!fp.pictureTitle.equals( this.pictureTitle))
			return false;
		else if(!fp.pictureDescription.equals( this.pictureDescription))
			return false;
		else
			return true;
	}
}
