package com.jalverix.android.duonews;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalverix.android.duonews.initial.ConfigComments;
import com.jalverix.android.slovar.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;

/**
 * Affiche le formulaire permettant de poster un commentaire
 *
 */
public class PostCommentaireActivity extends Activity {

	private int id;
	private EditText userName;
	private EditText email;
	private EditText site;
	private EditText commentaire;
	private ScrollView sv;
	private TextView tv;
	private String idVideo = null;

	// Permet de déterminer qu'on est sur une autre page
	private boolean otherActivity = false;
	
	// Class qui contient les infos d'API Comments
	private ConfigComments cc = null;

	/**
	 * Initialise et gère l'affichage de l'activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView. setFeatureInt only works after
		// the content is set, so these three calls keep this order.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.post_commentaire);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_postcoms);

		// Récupère l'id de l'article en cours
		Bundle bd = getIntent().getExtras();
		// getInt returns 0 when the extra is absent. postForm treats 0 as "no article id" and
		// falls back to idVideo.
		this.id = bd.getInt("idArticle");
		this.idVideo = bd.getString("idVideo");
		
		// Récupère l'instance de la class ConfigComments
		cc = bd.getParcelable("configComments");
		
		tv = (TextView) findViewById(R.id.titre);
		
		tv.setTextColor(Color.parseColor("#B81C01"));
		
		Button btn = (Button) findViewById(R.id.btn_send);

		// Gère l'envoi du formulaire
		btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Cache le clavier
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Each field is passed as a window token; any one of them closes the keyboard for
				// the whole window.
				imm.hideSoftInputFromWindow(userName.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(site.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(commentaire.getWindowToken(), 0);

				verifInfos();
			}
		});

		sv = (ScrollView) findViewById(R.id.scroll);

		userName = (EditText) findViewById(R.id.pseudo);
		email = (EditText) findViewById(R.id.email);
		site = (EditText) findViewById(R.id.site);
		commentaire = (EditText) findViewById(R.id.com);

		// Charge les préférences (infos saisis par l'utilisateur)
		loadPreferences();
		
		/*
		 * Gère les scrolls de la ScrollView quand un champ est actif. 
		 * Permet de toujours voir le champ de saisi
		 */
		userName.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// The scroll is posted so it runs after the focus change has been handled. It
				// fires both when the field gains focus and when it loses it.
				sv.post(new Runnable() {
		             @Override
		             public void run() {
		                 sv.scrollTo(0, 0);
		             }
		         });
			}
		});
		
		email.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				sv.post(new Runnable() {
		             @Override
		             public void run() {
		                 // Fixed pixel offsets per field, so they must follow the field order in
		                 // the layout.
		                 sv.scrollTo(0, 80);
		             }
		         });
			}
		});
		
		site.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				sv.post(new Runnable() {
		             @Override
		             public void run() {
		                 sv.scrollTo(0, 150);
		             }
		         });
			}
		});
		
		commentaire.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				sv.post(new Runnable() {
		             @Override
		             public void run() {
		                 sv.scrollTo(0, 130);
		             }
		         });
			}
		});
	}

	/**
	 * Vérifie si les informations sont bien remplis dans le formulaire
	 */
	public void verifInfos() {

		boolean ok = true;

		// Retire les espaces éventuels en début et fin du champ
		userName.setText(userName.getText().toString().trim());
		email.setText(email.getText().toString().trim());
		site.setText(site.getText().toString().trim());
		commentaire.setText(commentaire.getText().toString().trim());

		// Checks run in order: name, email, comment, email format, then URL. Only the first
		// failure is shown and focused, and nothing is posted.
		if (userName.length() == 0) {
			Toast.makeText(this, R.string.msg_no_username, 1500).show();
			userName.requestFocus();
			ok = false;
		}
		else if (email.getText().length() == 0) {
			Toast.makeText(this, R.string.msg_no_email, 1500).show();
			email.requestFocus();
			ok = false;
		}
		else if (commentaire.length() == 0) {
			Toast.makeText(this, R.string.msg_no_comment, 1500).show();
			commentaire.requestFocus();
			ok = false;
		}
		else {
			// Vérifie si le format de l'email est correct
			String expr = "^([a-zA-Z0-9_+]+((\\.|\\-)?[a-zA-Z0-9_+]+)*)@([a-zA-Z]+((\\.|\\-)?[a-zA-Z0-9]+)*)(\\.[a-zA-Z0-9]+)+$";

			Pattern p = Pattern.compile(expr);

			Matcher m = p.matcher(email.getText());

			if (!m.matches()) {
				Toast.makeText(this, R.string.msg_email_not_valide, 1500).show();
				email.requestFocus();
				ok = false;
			}
			else {
				// Vérifie si le format de l'URL (facultatif) est correct
				if (site.getText().length() != 0) {
					p = Pattern.compile("^(https?://)([a-zA-Z0-9-]+\\.)+([a-zA-Z0-9-]{2,4})(/\\S*)?");
					m = p.matcher(site.getText());

					if (!m.matches()) {
						Toast.makeText(this, R.string.msg_site_no_valid, 1500)
								.show();
						site.requestFocus();
						ok = false;
					}
				}
			}
		}

		if (ok) {
			postForm();
		}
	}

	/**
	 * Construit et envoi le formulaire pour l'envoi du commentaire
	 */
	public void postForm() {
		HttpClient hc = new DefaultHttpClient();
		HttpPost hp = new HttpPost(cc.getmUrlAPI());
		
		// Contient l'ensemble des paramètres
		List<NameValuePair> parametres = new ArrayList<NameValuePair>();
		
		parametres.add(new BasicNameValuePair("username", userName.getText().toString()));
		parametres.add(new BasicNameValuePair("email", email.getText().toString()));
		parametres.add(new BasicNameValuePair("url", site.getText().toString()));
		
		try {
			parametres.add(new BasicNameValuePair("comment", new String(commentaire.getText().toString().getBytes(), "ISO-8859-1")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		parametres.add(new BasicNameValuePair("api_key", cc.getmPublicKey()));
		parametres.add(new BasicNameValuePair("format", "xml"));
		parametres.add(new BasicNameValuePair("method", "comment.add"));
		parametres.add(new BasicNameValuePair("type", "article"));
		
		// If both ids are absent, no object_id is sent.
		if(this.id != 0) {
			parametres.add(new BasicNameValuePair("object_id", String.valueOf(this.id)));
		}
		else if(this.idVideo != null) {
			parametres.add(new BasicNameValuePair("object_id", this.idVideo));
		}
		
		// The signature is the MD5 hex of private key + public key + method name, in that order.
		// The method text must stay equal to the "method" parameter.
		parametres.add(new BasicNameValuePair("api_sig", getMd5Hex(cc.getmPrivateKey() + cc.getmPublicKey() + "comment.add")));
		parametres.add(new BasicNameValuePair("state", "published"));
		
		// Name and email are stored before sending, so they are kept even if the post fails.
		registerPreferences();

		try {
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parametres);

			hp.setEntity(formEntity);

			CustomRedirectHandler redirectHandler = new CustomRedirectHandler(hp);

			((AbstractHttpClient) hc).setRedirectHandler(redirectHandler);

			try {
				HttpResponse hr = hc.execute(hp);

				// After a 301 or 302, the handler has already re-posted and shown the result, so
				// this response is read only when no redirect was seen.
				if (!redirectHandler.isRedirect) {
					try {
						// Contient la réponse de la requête POST
						BufferedReader br = new BufferedReader(new InputStreamReader(hr.getEntity().getContent()));
						StringBuffer sb = new StringBuffer();

						String line = br.readLine();

						while (line != null) {
							sb.append(line);
							sb.append("\n");

							line = br.readLine();
						}
						br.close();

						// Success means only that the body lacks stat="fail". Any other body,
						// empty included, counts as sent.
						if (sb.toString().contains("stat=\"fail\"")) {
							Log.w("POST", sb.toString());
							// The flag is written on both outcomes, so an earlier success is not
							// carried over.
							CommentaireActivity.comPoster = false;
							Toast.makeText(this, R.string.msg_not_send, 2000).show();
						} else {
							Log.i("POST", sb.toString());
							Toast.makeText(this, R.string.msg_send, 1500).show();
							
							// On indique qu'un commentaire est envoyé et on ferme la page
							CommentaireActivity.comPoster = true;
							finish();
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
				Toast.makeText(this, R.string.msg_not_send, 2000).show();
			} catch (IOException e1) {
				e1.printStackTrace();
				Toast.makeText(this, R.string.msg_not_send, 2000).show();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		hc.getConnectionManager().shutdown();
	}

	/**
	 * Enregistre les préférences
	 */
	public void registerPreferences() {
		SharedPreferences preferences = getSharedPreferences("PreferencesJalveRix",MODE_PRIVATE);
		Editor editor = preferences.edit();
		
		editor.putString("userName", userName.getText().toString());
		editor.putString("email", email.getText().toString());
		
		editor.commit();
	}

	/**
	 * Charge les préférences
	 */
	public void loadPreferences() {
		SharedPreferences preferences = getSharedPreferences("PreferencesJalveRix",MODE_PRIVATE);
		String param = null;
		boolean ok = false;

		param = preferences.getString("userName", null);

		if (param != null) {
			userName.setText(param);
			ok = true;
		} else {
			userName.requestFocus();
		}

		param = preferences.getString("email", null);

		if (param != null) {
			email.setText(param);
		} else {
			if (ok) {
				email.requestFocus();
			}
			ok = false;
		}

		if (ok) {
			site.requestFocus();
		}
	}

	/**
	 * Calcule le hash MD5 (hexadécimal) d'une chaine
	 * 
	 * @param uniqueKey 
	 * 				Chaine à hacher
	 * @return String 
	 * 				Hash MD5
	 */
	public static String getMd5Hex(String uniqueKey) {
		byte[] uniqueKeyBytes = uniqueKey.getBytes();
		byte[] md5Bytes = null;

		try {
			md5Bytes = MessageDigest.getInstance("MD5").digest(uniqueKeyBytes);

		} catch (NoSuchAlgorithmException e) {
			// With no MD5 the signature cannot be built, so this is raised as an Error rather than
			// a checked exception.
			throw new Error("no MD5 support in this VM");
		}

		StringBuffer hexValue = new StringBuffer();

		// toHexString sign-extends negative bytes: byte -1 gives "ffffffff", so only the last two
		// characters are kept. Byte 10 gives "a", padded to "0a". The 16 MD5 bytes always yield 32
		// characters.
		for (int i = 0; i < md5Bytes.length; i++) {

			String val = Integer.toHexString(md5Bytes[i]);

			if (val.length() == 1) {
				hexValue.append('0');
				hexValue.append(val.charAt(val.length() - 1));
			} else {
				hexValue.append(val.substring(val.length() - 2));
			}
		}
		return hexValue.toString();
	}

	/**
	 * Envoie les statistiques
	 */
	@Override
	public void onRestart() {
		super.onRestart();

		// When otherActivity is set, one restart skips sending stats and clears the flag.
		if (!otherActivity) {
			Utils.sendStats(this, 0);
		} else {
			otherActivity = false;
		}
	}

	/**
	 * Enregistre les statistiques
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (!otherActivity) {
			Utils.saveStats(this, System.currentTimeMillis(), MainActivity.nbPageViews);
		}
	}

	/**
	 * Only 301 and 302 count as redirects; isRedirect tells postForm not to read the first
	 * response.
	 */
	class CustomRedirectHandler implements RedirectHandler {

		// Effectue la requête
		private HttpClient hc;

		// Contient la réponse
		private HttpResponse hr;

		// POST
		private HttpPost hp;
		
		// Vrai si la requête a été redirigée
		boolean isRedirect = false;

		/**
		 * 
		 * Constructeur
		 * 
		 * @param hp POST
		 * 
		 */
		public CustomRedirectHandler(HttpPost hp) {
			this.hp = hp;
		}

		/**
		 * Detecte si la requète post va etre redirigé ou non
		 * 
		 * @param hr HttpResponse
		 * @param context HttpContext
		 */
		public boolean isRedirectRequested(HttpResponse hr, HttpContext context) {
			// Contient le code de la réponse
			int responseCode = hr.getStatusLine().getStatusCode();

			// Flag ok : Vrai s'il la requete doit etre redirigé, sinon faux.
			boolean ok = false;

			// Type de code si on tombe dessus => redirigé la requete
			switch (responseCode) {
			case HttpStatus.SC_MOVED_PERMANENTLY:
			case HttpStatus.SC_MOVED_TEMPORARILY:
				isRedirect = true;
				ok = true;

				break;
			}

			return ok;
		}

		/**
		 * Renvoie le POST vers l'URL de redirection et retourne cette URL
		 * 
		 * @param hr HttpResponse
		 * @param context HttpContext
		 */
		public URI getLocationURI(HttpResponse hr, HttpContext context)
				throws ProtocolException {
			// Création d'un nouvel URI après la requete POST
			URI uri = URI.create(hr.getFirstHeader("location").getValue());

			// Ajoute le nouvel URI
			this.hp.setURI(uri);

			try {
				// The same HttpPost, body included, is sent again from a new client to the
				// Location URI, and the result is shown here instead of in postForm.
				this.hc = new DefaultHttpClient();
				this.hr = this.hc.execute(this.hp);

				displayResult();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				Toast.makeText(PostCommentaireActivity.this, R.string.msg_not_send, 2000).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(PostCommentaireActivity.this, R.string.msg_not_send, 2000).show();
			}

			return uri;
		}

		/**
		 * Affiche le résultat du POST et envoie un Toast en fonction de la réponse
		 */
		private void displayResult() {
			try {
				// Contient la réponse de la requête POST
				BufferedReader br = new BufferedReader(new InputStreamReader(
						this.hr.getEntity().getContent()));
				StringBuffer sb = new StringBuffer();

				String line = br.readLine();

				while (line != null) {
					sb.append(line);
					sb.append("\n");

					line = br.readLine();
				}

				// Echec si le XML de retour contient fail
				if (sb.toString().contains("stat=\"fail\"")) {
					Log.w("POST", sb.toString());
					CommentaireActivity.comPoster = false;
					Toast.makeText(PostCommentaireActivity.this, R.string.msg_not_send, 2000).show();
				} else {
					Log.i("POST", sb.toString());
					Toast.makeText(PostCommentaireActivity.this, R.string.msg_send, 1500).show();

					// On indique qu'un commentaire est envoyé et on ferme la page
					CommentaireActivity.comPoster = true;

					finish();
				}

				br.close();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
