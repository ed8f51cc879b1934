package com.jalverix.android.duonews;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.net.URI;

//Cette class definit la classe TimeLineEntry, elle contient les donnees d'un article
public class TimeLineEntry implements Parcelable {
	/**
	 * Must read fields in exactly the order writeToParcel writes them: title, comments flag,
	 * chapeau, type, content, date, author, id, image URI. Change both together.
	 */
	public static final Parcelable.Creator<TimeLineEntry> CREATOR = new Parcelable.Creator<TimeLineEntry>(){
		@Override
		public TimeLineEntry createFromParcel(Parcel source) {
			TimeLineEntry article = new TimeLineEntry(
					source.readString(),
					Boolean.parseBoolean(source.readString()),
					source.readString(),
					source.readString(),
					source.readString(),
					source.readString(),
					source.readString(),
					source.readInt(),
					URI.create(source.readString()));
			return (article);

		}
		@Override
		public TimeLineEntry[] newArray(int size) {
			return (new TimeLineEntry[size]);
		}
	};
	/**
	 * urlArticle and image are not parcelled. After a round trip they are back to "" and null.
	 */
	public String titreArticle = ""; 
	public boolean commentsArticle = true;
	public String chapeauArticle = "";
	private String urlArticle = "";
	public String typeChapeauArticle = "";
	public String contenuArticle = "";
	public String dateArticle = ""; // la date de parution de l'article
	public String auteurArticle = ""; //  l'auteur de l'article
	/**
	 * An id of 0 marks the advertising entry in TimeLineAdapter and TimeLineEntryWrapper.
	 */
	public int idArticle = 0;// L'id de l'article
	public URI urlImageArticle = null;// URI de l'image de l'article
	public Bitmap image = null;// image de l'article

	
	/**
	 * Leaves image null and urlArticle "". The URL is only set through setUrlArticle.
	 */
	public TimeLineEntry(String titreArticle, boolean commentsArticle,String chapeauArticle, String typeChapeauArticle,String contenuArticle, String dateArticle, String auteurArticle,int idArticle, URI urlImageArticle) {
		
		this.titreArticle = titreArticle;
		this.chapeauArticle = chapeauArticle;
		this.commentsArticle = commentsArticle;
		this.typeChapeauArticle = typeChapeauArticle;
		this.dateArticle = dateArticle;
		this.auteurArticle = auteurArticle;
		this.urlImageArticle = urlImageArticle;
		this.contenuArticle=contenuArticle;
		this.idArticle = idArticle;
		this.image = null;
		
	}
public TimeLineEntry(String titreArticle, boolean commentsArticle,String chapeauArticle, String typeChapeauArticle,String contenuArticle, String dateArticle, String auteurArticle,int idArticle, URI urlImageArticle, Bitmap image) {
		
		this.titreArticle = titreArticle;
		this.chapeauArticle = chapeauArticle;
		this.commentsArticle =commentsArticle;
		this.typeChapeauArticle = typeChapeauArticle;
		this.dateArticle = dateArticle;
		this.auteurArticle = auteurArticle;
		this.urlImageArticle = urlImageArticle;
		this.contenuArticle=contenuArticle;
		this.idArticle = idArticle;
		this.image = image;
		
	}

	/**
	 * @return the titreArticle
	 */
	public String getTitreArticle() {
		return titreArticle;
	}

	/**
	 * @param titreArticle the titreArticle to set
	 */
	public void setTitreArticle(String titreArticle) {
		this.titreArticle = titreArticle;
	}

	/**
	 * @return the chapeauArticle
	 */
	public String getChapeauArticle() {
		return chapeauArticle;
	}

	/**
	 * @param chapeauArticle the chapeauArticle to set
	 */
	public void setChapeauArticle(String chapeauArticle) {
		this.chapeauArticle = chapeauArticle;
	}

	/**
	 * @return the typeChapeauArticle
	 */
	public String getTypeChapeauArticle() {
		return typeChapeauArticle;
	}

	/**
	 * @param typeChapeauArticle the typeChapeauArticle to set
	 */
	public void setTypeChapeauArticle(String typeChapeauArticle) {
		this.typeChapeauArticle = typeChapeauArticle;
	}

	/**
	 * @return the contenuArticle
	 */
	public String getContenuArticle() {
		return contenuArticle;
	}

	/**
	 * @param contenuArticle the contenuArticle to set
	 */
	public void setContenuArticle(String contenuArticle) {
		this.contenuArticle = contenuArticle;
	}

	/**
	 * @return the dateArticle
	 */
	public String getDateArticle() {
		return dateArticle;
	}

	/**
	 * @param dateArticle the dateArticle to set
	 */
	public void setDateArticle(String dateArticle) {
		this.dateArticle = dateArticle;
	}

	/**
	 * @return the auteurArticle
	 */
	public String getAuteurArticle() {
		return auteurArticle;
	}

	/**
	 * @param auteurArticle the auteurArticle to set
	 */
	public void setAuteurArticle(String auteurArticle) {
		this.auteurArticle = auteurArticle;
	}

	/**
	 * @return the idArticle
	 */
	public int getIdArticle() {
		return idArticle;
	}

	/**
	 * @param idArticle the idArticle to set
	 */
	public void setIdArticle(int idArticle) {
		this.idArticle = idArticle;
	}
	
	/**
	 * @return the urlImageArticle
	 */
	public URI getUrlImageArticle() {
		return urlImageArticle;
	}

	/**
	 * @param urlImageArticle the urlImageArticle to set
	 */
	public void setUrlImageArticle(URI urlImageArticle) {
		this.urlImageArticle = urlImageArticle;
	}

	/**
	 * @return the urlArticle
	 */
	public String getUrlArticle() {
		return urlArticle;
	}

	/**
	 * @param urlArticle the urlArticle to set
	 */
	public void setUrlArticle(String urlArticle) {
		this.urlArticle = urlArticle;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special contents.
		return(0);

	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(titreArticle);
		dest.writeString(String.valueOf(commentsArticle));
		dest.writeString(chapeauArticle);
		dest.writeString(typeChapeauArticle);
		dest.writeString(contenuArticle);
		dest.writeString(dateArticle);
		dest.writeString(auteurArticle);
		dest.writeInt(idArticle);
		// Parcel strings carry no URI type, so the URI is written as its string form, with "" for
		// null.
		if (urlImageArticle!= null) {
			dest.writeString(urlImageArticle.toString());
		} else {
			dest.writeString("");	
		}
		
		
	}

}
