/*
 * Holds one advertisement as read from the ad XML: its id, type, image URL, image height and
 * target URL, with plain getters and setters.
 */
package com.jalverix.android.duonews.pub;

public class Publicite {

    private int id;
    private String typePub;
    private String urlImage;
    private int hauteurImage;
    private String urlPub;
    
    /**
     * Strings start empty rather than null, so the SAX handler can append text chunks to the two
     * URLs without a null check.
     */
    public Publicite() {
        this.id = 0;
        this.typePub = "";
        this.urlImage = "";
        this.hauteurImage = 0;
        this.urlPub = "";
    }
    
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getTypePub() {
        return typePub;
    }
    public void setTypePub(String typePub) {
        this.typePub = typePub;
    }
    public String getUrlImage() {
        return urlImage;
    }
    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }
    public int getHauteurImage() {
        return hauteurImage;
    }
    public void setHauteurImage(int hauteurImage) {
        this.hauteurImage = hauteurImage;
    }
    public String getUrlPub() {
        return urlPub;
    }
    public void setUrlPub(String urlPub) {
        this.urlPub = urlPub;
    }
}
