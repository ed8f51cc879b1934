/*
 * Holds one video's metadata as strings, plus a comments flag and an optional thumbnail bitmap.
 * The feed handlers fill it, and it can be passed between Android components as a Parcelable.
 * writeToParcel and CREATOR must handle the same twelve values in the same order. The bitmap is
 * not written, so it is absent after a round trip. Equality compares several text fields ignoring
 * case, and the hash uses only the id with matching case folding.
 */
package com.jalverix.android.duonews.video;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.StringTokenizer;

public class YoutubeVideo implements Parcelable {

	private String		mId;
	private String		mTitle;
	private boolean		mComments	= false;
	private String		mPublished;
	private String		mContent;
	private String		mLink;
	private String		mURLThumbnail;
	private String		mURLVideo;
	private String		mDuration;
	private String		mTotalVotes;
	private String		mNote;
	private Bitmap		mThumbnail;
	private String		mTotalViews;
	
	



	public YoutubeVideo() {

	}

	public static final Parcelable.Creator<YoutubeVideo>	CREATOR	= new Parcelable.Creator<YoutubeVideo>() {
																		@Override
																		public YoutubeVideo[] newArray(int size) {
																			return new YoutubeVideo[size];
																		}

																		@Override
																		public YoutubeVideo createFromParcel(Parcel source) {
																			// Reads values in exactly the order writeToParcel
																			// writes them. setId is applied again but leaves the
																			// id unchanged, since a stored id holds no "/".
																			YoutubeVideo video = new YoutubeVideo();
																			video.setId(source.readString());
																			video.setTitle(source.readString());
																			video.setComments(Boolean.parseBoolean(source.readString()));
																			video.setPublished(source.readString());
																			video.setContent(source.readString());
																			video.setLink(source.readString());
																			video.setURLThumbnail(source.readString());
																			video.setURLVideo(source.readString());
																			video.setDuration(source.readString());
																			video.setTotalVotes(source.readString());
																			video.setNote(source.readString());
																			video.setTotalViews(source.readString());
																			return video;
																		}};
																

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		// Keeps the last "/"-separated token. For example "a/b/c" gives "c" and "abc" stays "abc",
		// while an empty string or one made only of "/" gives an empty id.
		StringTokenizer st = new StringTokenizer(id, "/");
		String tmpId = "";
		while (st.hasMoreTokens())
			tmpId = st.nextToken();

		this.mId = tmpId;
	}

	public Bitmap getThumbnail() {
		return mThumbnail;
	}

	public void setThumbnail(Bitmap mThumbnail) {
		this.mThumbnail = mThumbnail;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getPublished() {
		return mPublished;
	}

	public void setPublished(String mPublished) {
		this.mPublished = mPublished;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String mContent) {
		this.mContent = mContent;
	}
	
	
	public String getLink() {
		return mLink;
	}

	public void setLink(String mLink) {
		this.mLink = mLink;
	}

	public String getURLThumbnail() {
		return mURLThumbnail;
	}

	public void setURLThumbnail(String mURLThumbnail) {
		this.mURLThumbnail = mURLThumbnail;
	}

	public String getURLVideo() {
		return mURLVideo;
	}

	public void setURLVideo(String mURLVideo) {
		this.mURLVideo = mURLVideo;
	}

	public String getDuration() {
		return mDuration;
	}

	public void setDuration(String mDuration) {
		this.mDuration = mDuration;
	}

	public String getTotalVotes() {
		return mTotalVotes;
	}

	public void setTotalVotes(String mTotalVotes) {
		this.mTotalVotes = mTotalVotes;
	}

	public String getNote() {
		return mNote;
	}

	public void setNote(String mNote) {
		this.mNote = mNote;
	}

	public String getTotalViews() {
		return mTotalViews;
	}

	public void setTotalViews(String mTotalViews) {
		this.mTotalViews = mTotalViews;
	}

	public boolean isComments() {
		return mComments;
	}

	public void setComments(boolean mComments) {
		this.mComments = mComments;
	}

	@Override
	public boolean equals(Object o) {
		// Compares title, id, view count, vote count and note, each ignoring case, and the first
		// mismatch decides. Content, link, URLs, date and duration are not compared.
		boolean result = true;
		YoutubeVideo yv = (YoutubeVideo) o;
		if ((!getTitle().equalsIgnoreCase(yv.getTitle())))
			result = false;
		else if (!getId().equalsIgnoreCase(yv.getId()))
			result = false;
		else if (!getTotalViews().equalsIgnoreCase(yv.getTotalViews()))
			result = false;
		else if (!getTotalVotes().equalsIgnoreCase(yv.getTotalVotes()))
			result = false;
		else if (!getNote().equalsIgnoreCase(yv.getNote()))
			result = false;

		return result;
	}

	@Override
	public int hashCode() {
		// From the id alone, each character folded as equalsIgnoreCase folds it
		int h = 0;
		// A null id is hashed as the text "null". Because equals requires the ids to match
		// ignoring case, folded ids keep the two consistent: "Ab" and "aB" both give 31*97+98 =
		// 3105.
		for (char c : String.valueOf(getId()).toCharArray())
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(c));
		return h;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mId);
		dest.writeString(mTitle);
		// The boolean is written as the text "true" or "false", and CREATOR parses it back with
		// parseBoolean.
		dest.writeString(String.valueOf(mComments));
		dest.writeString(mPublished);
		dest.writeString(mContent);
		dest.writeString(mLink);
		dest.writeString(mURLThumbnail);
		dest.writeString(mURLVideo);
		dest.writeString(mDuration);
		dest.writeString(mTotalVotes);
		dest.writeString(mNote);
		dest.writeString(mTotalViews);
	}

}
