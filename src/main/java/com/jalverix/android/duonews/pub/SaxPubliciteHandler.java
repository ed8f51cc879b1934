/*
 * Builds a CampagnePublicitaire from ad-campaign XML through SAX callbacks. startElement records
 * the current tag in typeBalise and creates the campaign or a new Publicite, characters writes
 * text into the object that tag targets, and endElement clears the tag and files each finished PUB
 * into listePub. At endDocument the collected list is attached to the campaign, which
 * getOptionsPub then returns.
 */
package com.jalverix.android.duonews.pub;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxPubliciteHandler extends DefaultHandler {

    private static String TAG_LISTE = "ACTIVELISTE";
    private static String TAG_ARTICLE = "ACTIVEARTICLE";
    private static String TAG_TYPE = "TYPE";
    private static String TAG_PUB = "PUB";
    private static String TAG_HAUTEUR = "HEIGHT";
    private static String TAG_URL = "URL";
    private static String TAG_URLPUB = "URLPUB";
    private static String TAG_OPTIONS = "OPTIONSCAMPAGNE";

    /**
     * Null until an OPTIONSCAMPAGNE element has been seen, and it carries no ad list until parsing
     * ends.
     */
    public CampagnePublicitaire getOptionsPub() {
        return optionsPub;
    }

    private ArrayList<Publicite> listePub = new ArrayList<Publicite>();
    private CampagnePublicitaire optionsPub = null;
    /**
     * The ad being built between a PUB start and end tag; null outside one.
     */
    private Publicite pub = null;

    // la balise courante
    private String typeBalise = "";
    
    // balise dans laquelle on se trouve
    private boolean balisePub = false;

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
        // Requires an OPTIONSCAMPAGNE element somewhere in the document, since optionsPub is only
        // created at that tag.
        optionsPub.setListePub(listePub);
        System.out.println("fin du parsage...");
    }

    @Override
    public void startElement(String nameSpaceURI, String localName,
            String qName, Attributes atts) throws SAXException {

        if (localName.equalsIgnoreCase(TAG_OPTIONS)) {
            typeBalise = TAG_OPTIONS;
            // A second OPTIONSCAMPAGNE replaces the campaign and drops values already set on the
            // first one, while listePub keeps its ads.
            optionsPub = new CampagnePublicitaire();
        } else if (localName.equalsIgnoreCase(TAG_LISTE)) {
            typeBalise = TAG_LISTE;
        } else if (localName.equalsIgnoreCase(TAG_ARTICLE)) {
            typeBalise = TAG_ARTICLE;
        } else if (localName.equalsIgnoreCase(TAG_TYPE)) {
            typeBalise = TAG_TYPE;
        } else if (localName.equalsIgnoreCase(TAG_PUB)) {
            typeBalise = TAG_PUB;
            pub = new Publicite();
            // When present, the id attribute must parse as an int or parseInt throws and the parse
            // stops; a missing type leaves the empty default.
            if (atts.getValue("id") != null)
                pub.setId(Integer.parseInt(atts.getValue("id")));
            if (atts.getValue("type") != null)
                pub.setTypePub(atts.getValue("type"));
            balisePub = true;
        } else if (localName.equalsIgnoreCase(TAG_URL)) {
            typeBalise = TAG_URL;
        } else if (localName.equalsIgnoreCase(TAG_HAUTEUR)) {
            typeBalise = TAG_HAUTEUR;
        } else if (localName.equalsIgnoreCase(TAG_URLPUB)) {
            typeBalise = TAG_URLPUB;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {

        // ACTIVELISTE, ACTIVEARTICLE and TYPE must hold bare integers, because any surrounding
        // whitespace makes parseInt throw.
        if (typeBalise.equalsIgnoreCase(TAG_LISTE)) {
            optionsPub.setActiveListe(Integer.parseInt(new String(ch, start, length)));
        } else if (typeBalise.equalsIgnoreCase(TAG_ARTICLE)) {
            optionsPub.setActiveArticle(Integer.parseInt(new String(ch, start, length)));
        } else if (typeBalise.equalsIgnoreCase(TAG_TYPE)) {
            optionsPub.setType(Integer.parseInt(new String(ch, start, length)));
        } else if (balisePub && typeBalise.equalsIgnoreCase(TAG_URL)) {
            // SAX may split one text node across several characters calls, so URL text is appended
            // rather than set.
            pub.setUrlImage(pub.getUrlImage() + new String(ch, start, length));
        } else if (balisePub && typeBalise.equalsIgnoreCase(TAG_HAUTEUR)) {
            pub.setHauteurImage(Integer.parseInt(new String(ch, start, length)));
        } else if (balisePub && typeBalise.equalsIgnoreCase(TAG_URLPUB)) {
            pub.setUrlPub(pub.getUrlPub() + new String(ch, start, length));
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) {
        
        // Clearing the tag on every end element keeps whitespace between elements from reaching
        // the last field's branch in characters.
        typeBalise = "";

        if (localName.equalsIgnoreCase(TAG_PUB)) {
            listePub.add(pub);
            pub = null;
            balisePub = false;
        }
    }
}
