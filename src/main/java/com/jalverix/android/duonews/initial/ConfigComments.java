package com.jalverix.android.duonews.initial;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings of the comments service, handed from screen to screen in intents: the URL that lists an
 * object's comments, the API URL that takes new ones and the API's public and private keys.
 */
public class ConfigComments implements Parcelable {

	private String mUrlComments;
	private String mUrlAPI;
	private String mPublicKey;
	private String mPrivateKey;

	public ConfigComments(String urlComments, String urlAPI, String publicKey, String privateKey) {
		mUrlComments = urlComments;
		mUrlAPI = urlAPI;
		mPublicKey = publicKey;
		mPrivateKey = privateKey;
	}

	public String getmUrlComments() {
		return mUrlComments;
	}

	public String getmUrlAPI() {
		return mUrlAPI;
	}

	public String getmPublicKey() {
		return mPublicKey;
	}

	public String getmPrivateKey() {
		return mPrivateKey;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as createFromParcel
		dest.writeString(mUrlComments);
		dest.writeString(mUrlAPI);
		dest.writeString(mPublicKey);
		dest.writeString(mPrivateKey);
	}

	public static final Parcelable.Creator<ConfigComments> CREATOR = new Parcelable.Creator<ConfigComments>() {
		@Override
		public ConfigComments createFromParcel(Parcel source) {
			return new ConfigComments(source.readString(), source.readString(), source.readString(),
					source.readString());
		}

		@Override
		public ConfigComments[] newArray(int size) {
			return new ConfigComments[size];
		}
	};
}
