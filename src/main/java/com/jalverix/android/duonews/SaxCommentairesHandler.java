/*
 * Parses comment XML through SAX callbacks into a list of Commentaire objects. Each COMMENTAIRE
 * start tag creates a new comment, numbered from 1, and text inside AUTEUR, DATE and CONTENU goes
 * to a buffer chosen by the current element name. When CONTENU closes, its escaped text and the
 * author and date collected so far are set on the current comment. The comment is added to the
 * list when COMMENTAIRE closes. AUTEUR and DATE therefore need to come before CONTENU within a
 * comment to be attached to it.
 */
package com.jalverix.android.duonews;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SaxCommentairesHandler extends DefaultHandler {


	//Declaration de variables XML
	private ArrayList<Commentaire> listeCom;
	Commentaire commentaire;
	/**
	 * Number given to the next comment: the first gets 1, the second 2, and so on.
	 */
	int nbCom;
	/**
	 * Element whose text characters() is collecting; holds "indefinie" outside AUTEUR, DATE and
	 * CONTENU.
	 */
	private String typeBalise;
	private StringBuffer sbDate = null;
	private StringBuffer sbAuteur = null;
	private String concatContenu;


	private static String TAG_COMMENTAIRE = "COMMENTAIRE";
	private static String TAG_AUTEUR = "AUTEUR";
	private static String TAG_DATE = "DATE";
	private static String TAG_CONTENU = "CONTENU";


	//constructeur
	public SaxCommentairesHandler() {
		super();
		listeCom = new ArrayList<Commentaire>();
		nbCom=1;
		typeBalise ="indefinie";
		concatContenu = "";

	}


	/**
	 * @return the listeCom
	 */
	public ArrayList<Commentaire> getListeCom() {
		return listeCom;
	}


	@Override
	public void startDocument() throws SAXException {
	}


	@Override
	public void endDocument() throws SAXException {
	}


	@Override
	public void startElement(String nameSpaceURI, String localName, String qName,
			Attributes atts) throws SAXException {

		if (localName.equalsIgnoreCase(TAG_COMMENTAIRE)) {
			commentaire = new Commentaire();
			commentaire.setNum(nbCom);
			nbCom++;

		} else if (localName.equalsIgnoreCase(TAG_AUTEUR)) {
			sbAuteur = new StringBuffer();
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_DATE)) {
			sbDate = new StringBuffer();
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_CONTENU)) {
			typeBalise = localName;
		} 

	}


	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {

		// SAX may deliver one element's text in several calls, so text is appended.
		if (typeBalise.equalsIgnoreCase(TAG_AUTEUR)) {
			sbAuteur.append(new String(ch, start, length));
		} else if (typeBalise.equalsIgnoreCase(TAG_DATE)) {
			sbDate.append(new String(ch, start, length));			
		} else if (typeBalise.equalsIgnoreCase(TAG_CONTENU)) {
			concatContenu = concatContenu + (new String(ch, start, length));
		}

	}


	@Override
	public void endElement(String namespaceURI, String localName, String qName) {

		// Reset first so that text between elements, such as whitespace after a closing tag, is
		// not appended to the last field.
		typeBalise = "indefinie";
		
	
		if (localName.equalsIgnoreCase(TAG_CONTENU)) {
			// Accented letters and "%" in the content become HTML entities, for example "é"
			// becomes "&eacute;".
			concatContenu = concatContenu.replace("%", "&#37;");
			
			concatContenu = concatContenu.replace("\u00e0", "&agrave;");
			concatContenu = concatContenu.replace("\u00e8", "&egrave;");
			concatContenu = concatContenu.replace("\u00e9", "&eacute;");
			concatContenu = concatContenu.replace("\u00ea", "&ecirc;");
			concatContenu = concatContenu.replace("\u00f4", "&ocirc;");
			concatContenu = concatContenu.replace("\u00e2", "&acirc;");
			concatContenu = concatContenu.replace("\u00ee", "&icirc;");
			concatContenu = concatContenu.replace("\u00e7", "&ccedil;");
			concatContenu = concatContenu.replace("\u00f9", "&ugrave;");
			
			commentaire.setContenu(concatContenu);
			// Cleared so the next comment's content does not start with this one's text.
			concatContenu = "";
			commentaire.setAuteur(sbAuteur.toString());
			commentaire.setDate(sbDate.toString());
				
		} else if (localName.equalsIgnoreCase(TAG_COMMENTAIRE)) {
			listeCom.add(commentaire);
		}
	}

}
