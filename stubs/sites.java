/*
 * Stand-in for the four servers that http.java talks to and that can't be had here: the police sites
 * www.kfpolice.com, www.bxjj.gov.cn and www.jhga.gov.cn, and the app's own server m.appserver.example.
 * One JDK-only HTTP server on 127.0.0.1 port 80 serves all four by path; stubs/hosts points their names here.
 * Every answer is computed from the request and the records in stubs/sites.txt, or in the file named as
 * the first argument. A request that accepts gzip or deflate gets its answer compressed, as web servers do.
 * The captcha is a plain stand-in: no image is drawn, no text is read from it.
 *
 * Run from the project's root: java stubs/sites.java [records]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Reads the records file into pipe-split rows whose first field names a kind, such as driver,
 * vehicle, site, forced, violation, photo or code, and whose next fields are lookup keys; handle
 * merges query and form parameters and then dispatches on path. The all method returns every row
 * of a kind whose leading fields equal the given keys, and find takes the first of these. The
 * index.aspx lookup answers only when the request carries a session id that VerifyImg.aspx handed
 * out and a non-empty tb_vCode. VehicleQuery.aspx also drops a match unless its fifth field ends
 * with sbdm. A page with no match still has its full layout, with empty spans and header-only
 * tables.
 */
public class sites {

	static List<String[]> records = new ArrayList<>();
	static Set<String> sessions = ConcurrentHashMap.newKeySet();
	static final byte[] GIF = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0x99, (byte) 0x99,
			(byte) 0x99, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';' };

	public static void main(String[] args) throws IOException {
		for (String line : Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/sites.txt"))) {
			if (!line.isBlank() && !line.startsWith("#")) {
				records.add(line.split("\\|", -1));
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", sites::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("sites: serving " + records.size() + " records on 127.0.0.1:80");
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
				q.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
			}
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + q);
			if (path.equals("/web/wsbs/DriverQuery.aspx")) {
				send(ex, "text/html; charset=utf-8", driverPage(q.get("jszh"), q.get("dabh")), StandardCharsets.UTF_8);
			} else if (path.equals("/web/wsbs/VehicleQuery.aspx")) {
				String[] v = find("vehicle", q.get("hphm"), q.get("hpzl"), q.get("fdjh"));
				if (v != null && !v[4].endsWith(q.getOrDefault("sbdm", ""))) {
					v = null;
				}
				send(ex, "text/html; charset=utf-8", vehiclePage(v), StandardCharsets.UTF_8);
			} else if (path.equals("/wfcx/VerifyImg.aspx")) {
				String id = UUID.randomUUID().toString().replace("-", "");
				sessions.add(id);
				ex.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + id + "; path=/");
				ex.getResponseHeaders().set("Content-Type", "image/gif");
				reply(ex, GIF);
			} else if (path.equals("/wfcx/index.aspx")) {
				boolean ok = sessions.contains(cookie(ex.getRequestHeaders().getFirst("Cookie"), "ASP.NET_SessionId"))
						&& !q.getOrDefault("tb_vCode", "").isEmpty();
				String[] v = ok ? find("vehicle", q.get("tb_hphm"), q.get("ddl_hpzl"), q.get("tb_clsbdm")) : null;
				send(ex, "text/html; charset=utf-8", vehiclePage(v), StandardCharsets.UTF_8);
			} else if (path.equals("/Ajax/jdcwz.aspx")) {
				StringBuilder sb = new StringBuilder();
				for (String[] r : all("photo", q.get("id"))) {
					sb.append("<img src='").append(r[2]).append("'/>\n");
				}
				send(ex, "text/html; charset=gbk", sb.toString(), Charset.forName("GBK"));
			} else if (path.equals("/android/qwfdm.asp")) {
				String[] c = find("code", q.get("dm"));
				send(ex, "text/plain; charset=utf-8", c == null ? "\n" : c[2] + "<#>" + c[3] + "<#>" + c[4] + "\n",
						StandardCharsets.UTF_8);
			} else {
				ex.getResponseHeaders().set("Connection", "close");
				ex.sendResponseHeaders(404, -1);
			}
		} finally {
			ex.close();
		}
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null) {
			for (String pair : s.trim().split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					m.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}

	static String cookie(String header, String name) {
		for (String c : header == null ? new String[0] : header.split(";")) {
			if (c.trim().startsWith(name + "=")) {
				return c.trim().substring(name.length() + 1);
			}
		}
		return "";
	}

	/** The records of a kind whose first fields equal the keys. */
	static List<String[]> all(String kind, String... keys) {
		List<String[]> found = new ArrayList<>();
		for (String[] r : records) {
			boolean match = r[0].equals(kind) && r.length > keys.length;
			for (int i = 0; match && i < keys.length; i++) {
				match = r[i + 1].equals(keys[i]);
			}
			if (match) {
				found.add(r);
			}
		}
		return found;
	}

	static String[] find(String kind, String... keys) {
		List<String[]> found = all(kind, keys);
		return found.isEmpty() ? null : found.get(0);
	}

	static String driverPage(String jszh, String dabh) {
		String[] d = find("driver", jszh, dabh);
		StringBuilder sb = head("驾驶人信息查询");
		details(sb, "驾驶人详细信息", d == null ? null : Arrays.copyOfRange(d, 3, 11));
		sb.append("<a href=\"#xc\"><span class=\"t\">现场违法记录</span></a>\n");
		table(sb, d == null ? new ArrayList<>() : all("site", jszh), 2, "序号", "决定书编号", "号牌号码", "违法时间",
				"违法地点", "违法行为", "罚款金额", "违法记分", "处理机关", "处理状态");
		sb.append("<a href=\"#qz\"><span class=\"t\">强制措施记录</span></a>\n");
		table(sb, d == null ? new ArrayList<>() : all("forced", jszh), 2, "序号", "违法时间", "违法地点", "违法行为",
				"处理机关", "罚款金额", "强制措施类型", "凭证编号", "号牌号码", "扣留物品", "处理状态");
		return foot(sb);
	}

	static String vehiclePage(String[] v) {
		StringBuilder sb = head("机动车信息查询");
		details(sb, "机动车详细信息", v == null ? null : Arrays.copyOfRange(v, 6, 14));
		sb.append("<span class=\"t\">非现场违法记录</span>\n");
		table(sb, v == null ? new ArrayList<>() : all("violation", v[1]), 1, "序号", "号牌号码", "违法时间", "违法地点", "违法内容", "违法代码", "处理状态", "缴款状态", "采集机关");
		return foot(sb);
	}

	static StringBuilder head(String title) {
		return new StringBuilder("<!DOCTYPE html>\n<html>\n<head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head>\n<body>\n");
	}

	static String foot(StringBuilder sb) {
		return sb.append("<div class=\"foot\">版权所有 公安局交通警察支队</div>\n</body>\n</html>\n").toString();
	}

	/** A table of 8 value spans under its title; empty values where no record matched. */
	static void details(StringBuilder sb, String title, String[] values) {
		sb.append("<table class=\"info\">\n<tr><td colspan=\"2\"><span class=\"t\">").append(title).append("</span></td></tr>\n");
		for (int i = 0; i < 8; i++) {
			sb.append("<tr><td>").append(i + 1).append("</td><td><span id=\"v").append(i).append("\">")
					.append(values == null ? "" : values[i]).append("</span></td></tr>\n");
		}
		sb.append("</table>\n");
	}

	/** A header row, then a row for each record: its number, then the record's fields from index first on. */
	static void table(StringBuilder sb, List<String[]> rows, int first, String... header) {
		sb.append("<table class=\"list\">\n<tr>");
		for (String h : header) {
			sb.append("<th>").append(h).append("</th>");
		}
		sb.append("</tr>\n");
		for (int n = 0; n < rows.size(); n++) {
			sb.append("<tr class=\"row\"><td>").append(n + 1).append("</td>");
			for (int i = 1; i < header.length; i++) {
				sb.append("<td class=\"c\">").append(rows.get(n)[first + i - 1]).append("</td>");
			}
			sb.append("</tr>\n");
		}
		sb.append("</table>\n");
	}

	static void send(HttpExchange ex, String type, String body, Charset cs) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		reply(ex, body.getBytes(cs));
	}

	static void reply(HttpExchange ex, byte[] body) throws IOException {
		String accept = String.valueOf(ex.getRequestHeaders().getFirst("Accept-Encoding"));
		if (accept.contains("gzip") || accept.contains("deflate")) {
			String coding = accept.contains("gzip") ? "gzip" : "deflate";
			ByteArrayOutputStream packed = new ByteArrayOutputStream();
			try (OutputStream z = coding.equals("gzip") ? new GZIPOutputStream(packed) : new DeflaterOutputStream(packed)) {
				z.write(body);
			}
			ex.getResponseHeaders().set("Content-Encoding", coding);
			body = packed.toByteArray();
		}
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
	}
}
