// Stand-in for the servers the app talks to, which can't be had here: the publisher's feeds and
// files, its comments service and stats endpoint, YouTube's video information and the Twitter REST
// calls of TwitterUtils. One small HTTP server on localhost:8765 (the port of the settings), serving
// the data files of stubs/data; started by the README's start command and by the tests.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

	public static final int PORT = 8765;
	public static final File DATA = new File("stubs/data");

	/** Query strings received by /stats, in order. */
	public static final List<String> statsHits = Collections.synchronizedList(new ArrayList<String>());
	/** Files served in place of those of DATA, by name (a test's own call sets them). */
	public static final Map<String, byte[]> overrides = Collections.synchronizedMap(new HashMap<String, byte[]>());
	/** Status updates received from a known token: token, text, in-reply-to id. */
	public static final List<String[]> tweets = Collections.synchronizedList(new ArrayList<String[]>());
	/** Retweets received from a known token: token, status id. */
	public static final List<String[]> retweets = Collections.synchronizedList(new ArrayList<String[]>());
	/** Comments by object id: author, date, content. */
	static final Map<String, List<String[]>> comments = new HashMap<String, List<String[]>>();

	private static HttpServer server;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on http://localhost:" + PORT + "/");
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		for (String line : Files.readAllLines(new File(DATA, "comments.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] c = line.split("\\|", 2);
			if (c.length == 2) {
				commentsOf(c[0]).add(c[1].split("\\|", 3));
			}
		}
		server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/files/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String name = ex.getRequestURI().getPath().substring("/files/".length());
				byte[] body = overrides.get(name);
				File file = new File(DATA, name);
				if (body == null && file.isFile() && !name.contains("..")) {
					body = Files.readAllBytes(file.toPath());
				}
				if (body == null) {
					reply(ex, 404, "text/plain", "not found".getBytes());
				} else {
					// Images go as octet-stream: the JVM's URL.getContent() (ListTabActivity's banner)
					// then gives an InputStream, as Android's does, not an image producer
					reply(ex, 200, name.endsWith(".xml") ? "text/xml" : "application/octet-stream", body);
				}
			}
		});
		server.createContext("/comments", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><COMMENTAIRES>");
				synchronized (comments) {
					for (String[] c : commentsOf(query(ex).get("id"))) {
						xml.append("<COMMENTAIRE><AUTEUR>").append(escape(c[0])).append("</AUTEUR><DATE>")
								.append(escape(c[1])).append("</DATE><CONTENU>").append(escape(c[2]))
								.append("</CONTENU></COMMENTAIRE>");
					}
				}
				reply(ex, 200, "text/xml", xml.append("</COMMENTAIRES>").toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		server.createContext("/api", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> form = decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
				String[] keys = keys();
				boolean ok = "comment.add".equals(form.get("method")) && keys[0].equals(form.get("api_key"))
						&& md5(keys[1] + keys[0] + "comment.add").equals(form.get("api_sig"))
						&& form.get("object_id") != null && form.get("username") != null && form.get("comment") != null;
				if (ok) {
					// The app sends the comment's UTF-8 bytes as ISO-8859-1 characters
					String text = new String(form.get("comment").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
					synchronized (comments) {
						commentsOf(form.get("object_id")).add(new String[] { form.get("username"),
								new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()), text });
					}
				}
				reply(ex, 200, "text/xml", ("<?xml version=\"1.0\"?><rsp stat=\"" + (ok ? "ok" : "fail") + "\"/>").getBytes());
			}
		});
		server.createContext("/stats", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				statsHits.add(ex.getRequestURI().getRawQuery());
				reply(ex, 200, "text/plain", "ok".getBytes());
			}
		});
		server.createContext("/youtube/video", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String id = query(ex).get("id");
				StringBuilder formats = new StringBuilder();
				for (String line : Files.readAllLines(new File(DATA, "youtube-formats.txt").toPath())) {
					String[] f = line.split(" ");
					if (f.length == 3 && f[0].equals(id)) {
						formats.append(f[1]).append(' ').append(f[2]).append('\n');
					}
				}
				if (formats.length() == 0) {
					reply(ex, 404, "text/plain", ("unknown video " + id).getBytes());
				} else {
					reply(ex, 200, "text/plain", formats.toString().getBytes());
				}
			}
		});
		server.createContext("/twitter/1.1/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				twitter(ex);
			}
		});
		server.start();
	}

	/**
	 * Twitter's REST calls of TwitterUtils (twitter4j's restBaseURL is http://localhost:8765/twitter/1.1/):
	 * account/settings.json, statuses/update.json and statuses/retweet/<id>.json, for the access
	 * tokens of twitter-tokens.txt ("token screen_name" a line); 401 for any other.
	 */
	static void twitter(HttpExchange ex) throws IOException {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		String token = null;
		if (auth != null && auth.contains("oauth_token=\"")) {
			int start = auth.indexOf("oauth_token=\"") + "oauth_token=\"".length();
			token = URLDecoder.decode(auth.substring(start, auth.indexOf('"', start)), StandardCharsets.UTF_8);
		}
		String screenName = null;
		for (String line : Files.readAllLines(new File(DATA, "twitter-tokens.txt").toPath())) {
			String[] t = line.split(" ");
			if (t.length == 2 && t[0].equals(token)) {
				screenName = t[1];
			}
		}
		if (screenName == null) {
			// Only the token is checked against the data file; the OAuth signature is not
			// verified, unlike Twitter, which rejects a request whose signature does not match.
			reply(ex, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}".getBytes());
			return;
		}
		String path = ex.getRequestURI().getPath().substring("/twitter/1.1/".length());
		Map<String, String> form = decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
				StandardCharsets.UTF_8);
		String user = "{\"id\":1,\"id_str\":\"1\",\"name\":\"" + screenName + "\",\"screen_name\":\"" + screenName
				+ "\",\"created_at\":\"Wed Aug 27 13:08:45 +0000 2008\"}";
		String now = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", java.util.Locale.US).format(new Date());
		String json;
		if (path.equals("account/settings.json")) {
			// The same fixed settings are returned for every token, unlike Twitter, which returns
			// the account's own settings.
			json = "{\"screen_name\":\"" + screenName + "\",\"sleep_time\":{\"enabled\":false,\"start_time\":null,"
					+ "\"end_time\":null},\"trend_location\":[],\"geo_enabled\":false,\"language\":\"fr\","
					+ "\"always_use_https\":true,\"discoverable_by_email\":false,\"time_zone\":{\"name\":\"Paris\","
					+ "\"utc_offset\":3600,\"tzinfo_name\":\"Europe/Paris\"},\"allow_dms_from\":\"following\"}";
		} else if (path.equals("statuses/update.json")) {
			tweets.add(new String[] { token, form.get("status"), form.get("in_reply_to_status_id") });
			// The new status's id is just 1000 plus the number recorded so far, and it restarts
			// whenever the JVM does, unlike Twitter's own ids.
			json = "{\"created_at\":\"" + now + "\",\"id\":" + (1000 + tweets.size()) + ",\"text\":\""
					+ form.get("status").replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"user\":" + user + "}";
		} else if (path.startsWith("statuses/retweet/") && path.endsWith(".json")) {
			String id = path.substring("statuses/retweet/".length(), path.length() - ".json".length());
			retweets.add(new String[] { token, id });
			// The retweeted status carries the requested id but empty text, unlike Twitter, which
			// returns the original tweet.
			json = "{\"created_at\":\"" + now + "\",\"id\":" + (5000 + retweets.size()) + ",\"text\":\"RT\",\"user\":"
					+ user + ",\"retweeted_status\":{\"created_at\":\"" + now + "\",\"id\":" + id
					+ ",\"text\":\"\",\"user\":" + user + "}}";
		} else {
			reply(ex, 404, "application/json", "{}".getBytes());
			return;
		}
		reply(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	public static List<String[]> commentsOf(String id) {
		List<String[]> list = comments.get(id);
		if (list == null) {
			list = new ArrayList<String[]>();
			comments.put(id, list);
		}
		return list;
	}

	/** The comments service's public and private keys, from the data file. */
	static String[] keys() throws IOException {
		return Files.readAllLines(new File(DATA, "comments-keys.txt").toPath()).get(0).split(" ");
	}

	static Map<String, String> query(HttpExchange ex) {
		String q = ex.getRequestURI().getRawQuery();
		return decode(q == null ? "" : q);
	}

	static Map<String, String> decode(String form) {
		return decode(form, StandardCharsets.ISO_8859_1);
	}

	static Map<String, String> decode(String form, java.nio.charset.Charset charset) {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(URLDecoder.decode(pair.substring(0, eq), charset),
						URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return values;
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes())) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
