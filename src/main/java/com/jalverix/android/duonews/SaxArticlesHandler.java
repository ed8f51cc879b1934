package com.jalverix.android.duonews;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * Class qui gère le parse XML d'une série d'articles
 * 
 *
 */
public class SaxArticlesHandler extends DefaultHandler{
	
	// Contient l'ensemble des tags qu'on va retrouver dans le XML
	private static String TAG_ARTICLE = "ARTICLE";
	private static String TAG_CHAPEAU = "CHAPEAU";
	private static String TAG_TITRE = "TITRE";
	private static String TAG_MINIATURE = "MINIATURE";
	private static String TAG_URL = "IMAGEURL";
	private static String TAG_NOM = "IMAGENOM";
	private static String TAG_CONTENU = "CONTENU";
	private static String TAG_IMAGES = "IMAGES";
	private static String TAG_IMAGE = "IMAGE";
	private static String TAG_DATE = "DATE";
	private static String TAG_AUTEUR = "AUTEUR";
	private static String TAG_SHORT_URL = "SHORTURL";
	private static String TAG_PJ = "pj";
	private static String ATT_URL_PJ = "url";
	
	// Contient le type de la dernière balise traitée
	private String typeBalise = "indefinie";

	// Contient le nom d'une image de l'article
	private String nomImage = "";

	// Contient l'url d'une image de l'article
	private String urlImages = "";
	
	// Liste des images d'un article
	private ArrayList<ImagesArticle> liste = new ArrayList<ImagesArticle>();

	// HashMap contenant les URL et le contenu des pièces jointes de l'article
	private HashMap<String, String> hm = new HashMap<String, String>();
	
	// Contient l'URL d'une pièce jointe
	private String urlPJ = "";
	
	// Contient les informations d'une image
	private ImagesArticle ia = new ImagesArticle();
	
	// Contient les informations de l'article
	private Article mArticle = null;
	
	// Contient la liste des articles
	private Articles mArticles = new Articles();
	
	// Indique qu'on est en train de traiter une miniature
	private boolean baliseMiniature = false;
	
	// Indique qu'on est en train de traiter la liste des images d'un article
	private boolean baliseImages = false;
	
	// Balise contenant le contenu d'un article
	private StringBuffer sb = null;
	
	// Balise contenant le titre d'un article
	private StringBuffer sbTitre = null;
	
	// Balise contenant le chapeau d'un article
	private StringBuffer sbChapeau = null;
	
	// Balise contenant la date d'un article
	private StringBuffer sbDate = null;
	
	// Balise contenant l'auteur d'un article
	private StringBuffer sbAuteur = null;
	
	// Balise contenant l'URL court d'un article
	private StringBuffer sbShortUrl = null;
	
	// Balise contenant le texte d'une pièce jointe
	private StringBuffer sbPJ = null;
	
	// Concatene le contenu de la balise <CONTENU>
	private String concatContenu = "";
	
	// Contient l'URL d'une miniature
	private String urlMiniature = "";
	
	/**
	 * 
	 * Constructeur par défaut
	 * 
	 */
	public SaxArticlesHandler() {

	}

	/**
	 * 
	 * Retourne la liste des articles
	 * 
	 * @return Articles
	 * 
	 */
	public Articles getArticles() {
		return mArticles;
	}
	
	@Override
	public void startDocument() throws SAXException {
		// Au début du document, initialisation de la liste des articles
		mArticles = new Articles();
	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startElement(String nameSpaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase(TAG_ARTICLE)) {
			// Nouvelle balise ARTICLE, initialisation d'un article
			sb = new StringBuffer();
			mArticle = new Article();
			// The id attribute must be present and numeric; otherwise parseInt throws and parsing
			// stops.
			mArticle.setId(Integer.parseInt(atts.getValue("id")));
			
			// An absent or empty comments attribute leaves the article's default value.
			if (!TextUtils.isEmpty(atts.getValue("comments"))) {
				mArticle.setComments(Boolean.parseBoolean(atts
						.getValue("comments")));
			}
			mArticle.setUrlArticle(atts.getValue("url"));
		} else if (localName.equalsIgnoreCase(TAG_TITRE)) {
			// Nouvelle balise TITRE, initialisation du titre d'un article
			sbTitre = new StringBuffer();
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_CHAPEAU)) {
			// Nouvelle balise CHAPEAU, initialisation du chapeau d'un article
			sbChapeau = new StringBuffer();
			// CHAPEAU is only valid inside an ARTICLE, because mArticle is null outside one.
			mArticle.setTypeChapeau(atts.getValue("type"));
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_CONTENU)) {
			// Nouvelle balise CONTENU, initialisation du contenu d'un article
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_IMAGES)) {
			// Nouvelle balise IMAGES, nouvelle liste d'images dans un article
			typeBalise = localName;
			baliseImages = true;
		} else if (localName.equalsIgnoreCase(TAG_NOM)) {
			// Nouvelle balise NOM, nom d'une image
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_URL)) {
			// Nouvelle balise URL, url d'une image
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_MINIATURE)) {
			// Nouvelle balise MINIATURE, nouvelle miniature
			typeBalise = localName;
			baliseMiniature = true;
		}  else if (localName.equalsIgnoreCase(TAG_DATE)) {
			// Nouvelle balise DATE, nouvelle date pour un article
			sbDate = new StringBuffer();
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_AUTEUR)) {
			// Nouvelle balise AUTEUR, nouvel auteur d'un article
			sbAuteur = new StringBuffer();
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_SHORT_URL)) {
			// Nouvelle balise SHORTURL, URL court de l'article
			sbShortUrl = new StringBuffer();
			typeBalise = localName;
		} else if (localName.equalsIgnoreCase(TAG_PJ)) {
			// Nouvelle balise pj, nouvelle pièce jointe d'un article
			sbPJ = new StringBuffer();
			urlPJ = atts.getValue(ATT_URL_PJ);
			typeBalise = localName;
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (typeBalise.equalsIgnoreCase(TAG_TITRE)) {
			// La balise actuelle est Titre, ajout du titre à la balise
			// concernée
			sbTitre.append(new String(ch, start, length));
		} else if (typeBalise.equalsIgnoreCase(TAG_CHAPEAU)) {
			// La balise actuelle est Chapeau, ajout du chapeau à la balise
			// concernée
			sbChapeau.append(new String(ch, start, length));
		} else if (typeBalise.equalsIgnoreCase(TAG_CONTENU)) {
			// La balise actuelle est Contenu, ajout du contenu à la balise
			// concernée
			sb.append(new String(ch, start, length));
		} else if (baliseImages) {
			// La balise actuelle est appartient à une liste d'images,
			// ajout du nom ou de l'URL dans les balises correspondantes
			if (typeBalise.equalsIgnoreCase(TAG_NOM)) {
				nomImage = nomImage + new String(ch, start, length);
			} else if (typeBalise.equalsIgnoreCase(TAG_URL)) {
				urlImages = urlImages + new String(ch, start, length);
			}
		} else if (baliseMiniature) {
			// La balise actuelle est appartient à une miniature
			// ajout du nom ou de l'URL dans les balises correspondantes
			if (typeBalise.equalsIgnoreCase(TAG_NOM)) {
				mArticle.setNomImage(mArticle.getNomImage() + new String(ch, start, length));
			} else if (typeBalise.equalsIgnoreCase(TAG_URL)) {
				urlMiniature = urlMiniature + new String(ch, start, length);
			}
		} else if (typeBalise.equalsIgnoreCase(TAG_DATE)) {
			// La balise actuelle est Date, ajout de la date à la balise
			// concernée
			sbDate.append(new String(ch, start, length));
		} else if (typeBalise.equalsIgnoreCase(TAG_AUTEUR)) {
			// La balise actuelle est Auteur, ajout de l'auteur à la balise
			// concernée
			sbAuteur.append(new String(ch, start, length));
		} else if (typeBalise.equalsIgnoreCase(TAG_SHORT_URL)) {
			// La balise actuelle est URL court, ajout de l'URL à la balise
			// concernée
			sbShortUrl.append(new String(ch, start, length));
		} else if (typeBalise.equalsIgnoreCase(TAG_PJ)) {
			// La balise actuelle est une pièce jointe, ajout du texte brut à
			// la balise concernée
			sbPJ.append(new String(ch, start, length));
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		// Reset on every end tag, so whitespace between elements is not appended to the field just
		// closed.
		typeBalise = "indefinie";

		if (baliseImages) {
			// Dans une liste d'images, ajout du nom et de l'URL
			// à l'ensemble des images contenu dans l'article
			if (localName.equalsIgnoreCase(TAG_IMAGE)) {
				ia.setNomImage(nomImage);
				ia.setUrlImage(urlImages);

				liste.add(ia);

				nomImage = "";
				urlImages = "";

				ia = new ImagesArticle();
			}
		}
		
		if (localName.equalsIgnoreCase(TAG_IMAGES)) {
			baliseImages = false;
			
			// Ajout de la liste des images à l'article
			if (liste.size() > 0) {
				// The list is attached as is and replaced at the end of ARTICLE, so two articles
				// never share it. An empty list is not attached.
				mArticle.setListeImg(liste);
			}
		} else if (localName.equalsIgnoreCase(TAG_MINIATURE)) {
			baliseMiniature = false;
			mArticle.setUrlImage(urlMiniature);
			
			urlMiniature = "";
		} else if (localName.equalsIgnoreCase(TAG_PJ)) {
			// Ajout à la liste la pièce jointe
			hm.put(urlPJ, sbPJ.toString());
		} else if (localName.equalsIgnoreCase(TAG_ARTICLE)) {
			// A la fin de la balise ARTICLE, traitement du contenu de l'article
			
			// Récupère le contenu de l'article
			concatContenu = sb.toString();
		
			// Encodage des caractères spéciaux
			concatContenu = concatContenu.replace("%", "&#37;");
			// Only these accented letters and "%" are turned into entities. For example "é"
			// becomes "&eacute;".
			concatContenu = concatContenu.replace("à", "&agrave;");
			concatContenu = concatContenu.replace("è", "&egrave;");
			concatContenu = concatContenu.replace("é", "&eacute;");
			concatContenu = concatContenu.replace("ê", "&ecirc;");
			concatContenu = concatContenu.replace("ô", "&ocirc;");
			concatContenu = concatContenu.replace("â", "&acirc;");
			concatContenu = concatContenu.replace("î", "&icirc;");
			concatContenu = concatContenu.replace("ç", "&ccedil;");
			concatContenu = concatContenu.replace("ù", "&ugrave;");

			// Traitement des URLs des photos : remplacer les URLs par leurs noms
			if (liste.size() > 0) {
				for (int i=0; i < liste.size(); i++) {
					concatContenu = concatContenu.replace("src=\""+ liste.get(i).getUrlImage(), "src=\"" + liste.get(i).getNomImage());
				}
			}

			mArticle.setHm(hm);
			
			// A new map for the next article, so attachments do not carry over.
			hm = new HashMap<String, String>();

			if (sbShortUrl != null) {
				mArticle.setShortUrlArticle(sbShortUrl.toString());
			}

			mArticle.setTitre(sbTitre.toString());
			
			if (sbAuteur == null) {
				mArticle.setAuteur("");
			} else {
				mArticle.setAuteur(sbAuteur.toString());
			}
			
			// Si le chapeau est de type mixte et que sa longueur est plus grande
			// que 301 on le tronque
			if (mArticle.getTypeChapeau().equalsIgnoreCase("mixte")
					&& sbChapeau.toString().length() > 301) {
				mArticle.setChapeau(sbChapeau.toString().substring(0,300));
			}
			else {
				mArticle.setChapeau(sbChapeau.toString());
			}

			// TITRE, CHAPEAU and DATE buffers are not cleared, so each ARTICLE must contain them.
			// A missing one repeats the previous article's text, or fails on the first article.
			mArticle.setDate(sbDate.toString());
			mArticle.setContenu(concatContenu);
			mArticles.addArticle(mArticle);

			// Prépare la prochain parse
			mArticle = null;
			
			concatContenu = "";
			
			liste = new ArrayList<ImagesArticle>();

			// Balises facultatives : ne pas les reporter sur l'article suivant
			sbAuteur = null;
			sbShortUrl = null;
		} 
	}
}
