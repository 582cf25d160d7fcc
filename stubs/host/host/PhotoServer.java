/*
 * Keeps articles and users in lists, and the synchronized handle method routes every request to
 * them. A Host starting with "image." gets an article's raw bytes, matched by the file's base name
 * and by a folder named after id/100. Paths ending in handler.ashx, comment.ashx, user.ashx and
 * Upload.ashx answer with JSON or the text "true". Query parameters and a form-urlencoded body
 * merge into one map, and the body wins on a duplicate key. An article's id is its list position
 * plus one, so article(id) indexes the list directly, and anything unmatched gets a 404 with no
 * body.
 */
package host;

import com.android.sky.IDougou.Tool.DesCode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's photo server (www.photoshare.example and image.photoshare.example),
 * which cannot be had here: a plain JDK HTTP server on 127.0.0.1 with an in-memory store. The app
 * reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so requests arrive with their
 * absolute URIs.
 */
public class PhotoServer {
	public static final String KEY = "YOUR_KEY";

	public static class Article {
		public int id, userID, goodCount, width, height, isgif, tag;
		public String des, name, date;
		public byte[] data;
		public List<String[]> comments = new ArrayList<String[]>();
	}

	public final List<Article> articles = new ArrayList<Article>();
	public final List<String[]> users = new ArrayList<String[]>();
	private final HttpServer server;

	public PhotoServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Points this JVM's HTTP proxy at the server. */
	public PhotoServer useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		return this;
	}

	/** Publishes each picture of a folder as a reviewed article, in file-name order. */
	public void preload(File dir) throws IOException {
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File f : files) {
			String base = f.getName().replaceAll("\\..*$", "");
			addArticle(0, base, base, Files.readAllBytes(f.toPath())).tag = 3;
		}
	}

	public synchronized Article addArticle(int userID, String des, String name, byte[] data) throws IOException {
		Article a = new Article();
		a.id = articles.size() + 1;
		a.userID = userID;
		a.des = des;
		a.name = name;
		a.data = data;
		a.date = now();
		a.isgif = data.length > 4 && new String(data, 0, 4, StandardCharsets.ISO_8859_1).equals("GIF8") ? 1 : 0;
		BufferedImage img = ImageIO.read(new ByteArrayInputStream(data));
		a.width = img == null ? 0 : img.getWidth();
		a.height = img == null ? 0 : img.getHeight();
		articles.add(a);
		return a;
	}

	public synchronized Article article(int id) {
		return id > 0 && id <= articles.size() ? articles.get(id - 1) : null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> query(String q) {
		Map<String, String> map = new HashMap<String, String>();
		if (q != null) {
			for (String pair : q.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String host = ex.getRequestHeaders().getFirst("Host");
		byte[] body = ex.getRequestBody().readAllBytes();
		Map<String, String> q = query(uri.getRawQuery());
		String contentType = ex.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))
			q.putAll(query(new String(body, StandardCharsets.UTF_8)));
		String path = uri.getPath();
		Object answer = null;
		byte[] bytes = null;
		if (host != null && host.startsWith("image.")) {
			String file = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\..*$", "");
			for (Article a : articles)
				if (a.name.equals(file) && path.contains("/" + a.id / 100 + "/"))
					bytes = a.data;
		} else if (path.endsWith("/handler.ashx")) {
			answer = handler(q);
		} else if (path.endsWith("/comment.ashx")) {
			answer = comment(q);
		} else if (path.endsWith("/user.ashx")) {
			answer = user(q);
		} else if (path.endsWith("/Upload.ashx")) {
			answer = upload(contentType, body);
		}
		if (answer != null)
			bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
		if (bytes != null) {
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		}
		ex.close();
	}

	private JSONObject json(Article a) {
		JSONObject o = new JSONObject();
		try {
			o.put("ID", a.id).put("des", a.des).put("name", a.name).put("userID", a.userID).put("date", a.date)
					.put("isgif", a.isgif).put("width", a.width).put("height", a.height).put("goodCount", a.goodCount)
					.put("commentCount", a.comments.size()).put("tag", a.tag);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return o;
	}

	private Object handler(Map<String, String> q) {
		String action = q.get("action");
		JSONArray array = new JSONArray();
		if ("index".equals(action)) {
			List<Article> list = new ArrayList<Article>(articles);
			Comparator<Article> newest = (a, b) -> b.id - a.id;
			list.sort("rank".equals(q.get("tag")) ? Comparator.<Article>comparingInt(a -> -a.goodCount).thenComparing(newest) : newest);
			int size = Integer.parseInt(q.get("size")), page = Integer.parseInt(q.get("page"));
			for (int i = (page - 1) * size; i < Math.min(page * size, list.size()); i++)
				array.put(json(list.get(i)));
			return array;
		} else if ("good".equals(action)) {
			Article a = article(Integer.parseInt(q.get("info").split("\\|")[1]));
			a.goodCount++;
			return "true";
		} else if ("userlist".equals(action)) {
			for (Article a : articles)
				if (a.userID == Integer.parseInt(q.get("userid")))
					array.put(json(a));
			return array;
		}
		return null;
	}

	private Object comment(Map<String, String> q) {
		if ("getlist".equals(q.get("action"))) {
			JSONArray array = new JSONArray();
			Article a = article(Integer.parseInt(q.get("ID")));
			for (int i = 0; a != null && i < a.comments.size(); i++) {
				String[] c = a.comments.get(i);
				array.put(new JSONObject(Map.of("ID", i + 1, "name", c[0], "content", c[1], "time", c[2])));
			}
			return array;
		}
		String[] info = q.get("info").split("\\|", 3);
		int userID = Integer.parseInt(info[1]);
		article(Integer.parseInt(info[0])).comments.add(new String[] { users.get(userID - 1)[0], info[2], now() });
		return "true";
	}

	private Object user(Map<String, String> q) {
		String plain = new DesCode().uc_authcode(URLDecoder.decode(q.get("info"), StandardCharsets.UTF_8), "DECODE", KEY, 0);
		String[] info = plain.split("\\|");
		String name = URLDecoder.decode(info[0], StandardCharsets.UTF_8);
		int found = 0;
		for (int i = 0; i < users.size(); i++)
			if (users.get(i)[0].equals(name))
				found = i + 1;
		String msg;
		if ("adduser".equals(q.get("action"))) {
			msg = found > 0 ? "repeat" : "OK";
			if (found == 0) {
				users.add(new String[] { name, info[1], info[2] });
				found = users.size();
			}
		} else {
			msg = found == 0 ? "nameerror" : users.get(found - 1)[1].equals(info[1]) ? "OK" : "passerror";
		}
		return new JSONObject(Map.of("msg", msg, "userID", "OK".equals(msg) ? found : 0));
	}

	/** Multipart form: text fields content (URL-encoded), name, userid and the file Filedata. */
	private Object upload(String contentType, byte[] body) throws IOException {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0];
		String raw = new String(body, StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		for (String part : raw.split(boundary)) {
			int end = part.indexOf("\r\n\r\n");
			int n = part.indexOf("name=\"");
			if (end < 0 || n < 0)
				continue;
			String name = part.substring(n + 6, part.indexOf('"', n + 6));
			parts.put(name, part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
		}
		String des = URLDecoder.decode(new String(parts.get("content"), StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		Article a = addArticle(Integer.parseInt(new String(parts.get("userid"), StandardCharsets.UTF_8)), des,
				"p" + (articles.size() + 1) + "_" + new String(parts.get("name"), StandardCharsets.UTF_8), parts.get("Filedata"));
		return new JSONObject(Map.of("ID", a.id, "name", a.name));
	}
}
