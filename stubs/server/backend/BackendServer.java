/*
 * STAND-IN for the app's backend server, which is not to be had: a small working replacement on
 * the JDK's HTTP server, for this machine only. It answers the calls the app makes, in the JSON
 * shape the app parses ("Result" "1", or another Result with an "ErrorInfor" text):
 *   user/register        stores a new user (username, a mobile number, is the UserID)
 *   user/changePassword  checks the old password and changes it
 *   apk/typeList         the version types of data/types.tsv
 *   apk/list             the files of one type, from data/apks.tsv
 *   files/...            the files under data/files, with Content-Length and byte ranges
 *   upload/photo         stores the multipart part "uploadFile" under the upload folder
 * Parameters come from the query string and, for a form POST, from the body. Users live in memory.
 * Run: java stubs/server/backend/BackendServer.java [port] [data folder] [upload folder]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

	public static final int PORT = 18765;

	/** The parameters of the last request to each path, as the server saw them. */
	public static final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();

	/** The raw query string of the last request to each path, "" for none. */
	public static final Map<String, String> lastQuery = new ConcurrentHashMap<>();

	private final File data;
	private final File uploads;
	private final Map<String, String> passwords = new ConcurrentHashMap<>();

	private BackendServer(File data, File uploads) {
		this.data = data;
		this.uploads = uploads;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
		File uploads = new File(args.length > 2 ? args[2] : System.getProperty("java.io.tmpdir"), "backend-uploads");
		start(port, data, uploads);
		System.out.println("backend stand-in on http://localhost:" + port + "/ serving " + data);
	}

	public static HttpServer start(int port, File data, File uploads) throws IOException {
		BackendServer backend = new BackendServer(data, uploads);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", backend::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			if (path.startsWith("files/")) {
				sendFile(ex, new File(data, path));
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
			}
			lastParams.put(path, params);
			lastQuery.put(path, Objects.toString(ex.getRequestURI().getRawQuery(), ""));
			System.out.println(ex.getRequestMethod() + " /" + path + " " + params.keySet());
			switch (path) {
			case "user/register":
				sendJson(ex, register(params));
				break;
			case "user/changePassword":
				sendJson(ex, changePassword(params));
				break;
			case "apk/typeList":
				sendJson(ex, list(rows("types.tsv", null, -1), "id", "lx", "name", "bz"));
				break;
			case "apk/list":
				List<String[]> apks = rows("apks.tsv", params.get("type"), 1);
				sendJson(ex, apks.isEmpty() ? error("没有该版本类型的文件") : list(apks, "id", "", "name", "bbname", "bbdz"));
				break;
			case "upload/photo":
				sendJson(ex, upload(type, body));
				break;
			default:
				ex.sendResponseHeaders(404, -1);
			}
		} finally {
			ex.close();
		}
	}

	private String register(Map<String, String> p) throws IOException {
		String username = p.get("username");
		if (username == null || username.isEmpty() || p.get("password") == null || p.get("password").isEmpty()) {
			return error("手机号码和密码不能为空");
		}
		if (passwords.putIfAbsent(username, p.get("password")) != null) {
			return error("该手机号码已注册");
		}
		String nickname = URLDecoder.decode(p.getOrDefault("nickname", ""), "UTF-8");
		System.out.println("registered " + username + " (" + nickname + ", " + p.get("email") + ", agent " + p.get("ssdls") + ")");
		return "{\"Result\":\"1\"}";
	}

	private String changePassword(Map<String, String> p) {
		String user = p.getOrDefault("UserID", "");
		String old = passwords.get(user);
		if (old == null) {
			return error("用户不存在");
		}
		if (!old.equals(p.get("password"))) {
			return error("原密码错误");
		}
		String now = p.get("newpassword");
		if (now == null || now.isEmpty()) {
			return error("新密码不能为空");
		}
		passwords.put(user, now);
		return "{\"Result\":\"1\"}";
	}

	private String upload(String type, byte[] body) throws IOException {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (!m.find()) {
			return error("不是文件上传");
		}
		byte[] boundary = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int start = at + boundary.length + 2;
			int next = indexOf(body, boundary, start);
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?").matcher(headers);
			if (name.find() && name.group(1).equals("uploadFile")) {
				String fileName = new File(name.group(2) == null ? "upload" : name.group(2)).getName();
				uploads.mkdirs();
				File stored = new File(uploads, fileName);
				try (OutputStream out = Files.newOutputStream(stored.toPath())) {
					out.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
				}
				return "{\"Result\":\"1\",\"FileName\":" + quote(fileName) + ",\"Size\":\"" + stored.length() + "\"}";
			}
			at = next;
		}
		return error("没有上传的文件");
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** The rows of a catalogue file; with a key, only those whose column keyColumn equals it. */
	private List<String[]> rows(String file, String key, int keyColumn) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(data, file).toPath(), StandardCharsets.UTF_8)) {
			String[] row = line.split("\t", -1);
			if (!line.startsWith("#") && !line.isEmpty() && (keyColumn < 0 || row[keyColumn].equals(key))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** {"Result":"1","list":[...]}: each row's columns under the given names ("" skips one). */
	private static String list(List<String[]> rows, String... names) {
		StringBuilder json = new StringBuilder("{\"Result\":\"1\",\"list\":[");
		for (String[] row : rows) {
			json.append(json.charAt(json.length() - 1) == '[' ? "{" : ",{");
			String sep = "";
			for (int i = 0; i < names.length; i++) {
				if (!names[i].isEmpty()) {
					json.append(sep).append(quote(names[i])).append(':').append(row[i].isEmpty() ? "null" : quote(row[i]));
					sep = ",";
				}
			}
			json.append('}');
		}
		return json.append("]}").toString();
	}

	private static String error(String text) {
		return "{\"Result\":\"0\",\"ErrorInfor\":" + quote(text) + "}";
	}

	private static String quote(String text) {
		StringBuilder s = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				s.append('\\').append(c);
			} else if (c < 0x20) {
				s.append(String.format("\\u%04x", (int) c));
			} else {
				s.append(c);
			}
		}
		return s.append('"').toString();
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new HashMap<>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static void sendJson(HttpExchange ex, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	/** The file, whole (200) or the byte range asked for ("Range: bytes=from-[to]", 206). */
	private void sendFile(HttpExchange ex, File file) throws IOException {
		if (!file.getCanonicalPath().startsWith(new File(data, "files").getCanonicalPath() + File.separator) || !file.isFile()) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		long size = file.length(), from = 0, to = size - 1;
		Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
		boolean partial = range.matches();
		if (partial) {
			from = Long.parseLong(range.group(1));
			to = range.group(2).isEmpty() ? size - 1 : Math.min(size - 1, Long.parseLong(range.group(2)));
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(from);
			byte[] buffer = new byte[8192];
			long left = to - from + 1;
			OutputStream out = ex.getResponseBody();
			int count;
			while (left > 0 && (count = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
				out.write(buffer, 0, count);
				left -= count;
			}
		}
	}
}
