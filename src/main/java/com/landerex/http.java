/*
 * Queries remote web pages over HTTP and turns the HTML replies into field values on a held
 * vehicle or driver and into lists of violation records. Query pages get hand-written HTTP/1.1
 * requests over a port-80 Socket; the other calls use Apache HttpClient. Each query method stores
 * its argument in a field, then parses the reply with driverinforead or wfdo, which write into
 * that stored object; failures set state to 8 and info to a message instead of throwing. getcookie
 * writes into the currently held vehicle, so a later query sends that cookie only when given the
 * same object, e.g. from getvehicle.
 */
package com.landerex;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class http {

	private int xh = 0;
	private int retest = 0;
	/**
	 * Current vehicle: replaced by getwfinfo and getwfinfo2, and written by wfdo, getcookie,
	 * getchunck, getinfo and getvehinfo. It starts as a fresh object, so those writers work before
	 * any query has run.
	 */
	private vehicle vehicle = new vehicle();
	public String updateDataTime = "";

	/**
	 * Current driver: replaced by getdriverinfo, then filled by driverinforead.
	 */
	private driver driver = new driver();
	List<wfinfo> wdwfs = new ArrayList<wfinfo>();
	/**
	 * Records from both driver tables. driverinforead only appends to this list, so results
	 * accumulate across calls on one instance.
	 */
	List<driverwfinfo> driverwfobjs = new ArrayList<driverwfinfo>();
	/**
	 * Records from the vehicle violation table. wfdo only appends to this list, so results
	 * accumulate across calls on one instance.
	 */
	List<wfinfo> bswfs = new ArrayList<wfinfo>();

	List<NameValuePair> nvpsref = new ArrayList<NameValuePair>();

	/**
	 * Sends a GET to a fixed endpoint with ref appended as the raw query string, so ref must
	 * already be URL-encoded. Only the first line of the UTF-8 body is returned. An empty body
	 * yields null, and any network or read error yields "". Each call builds a new client with
	 * 10-second timeouts.
	 */
	public String getdm(String ref) {
		String strUrl = "http://m.appserver.example/android/qwfdm.asp?" + ref;

		new system().p(strUrl);

		try {
			HttpGet httpget = new HttpGet(strUrl);

			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000); // 设置连接超时和
																			// Socket
																			// 超时
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			HttpResponse response = httpclient.execute(httpget);

			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream, "UTF-8"));
			String line;
			line = reader.readLine();
			new system().p("查询返回信息:" + line);
			reader.close();
			inputstream.close();
			return line;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Fetches strUrl and joins every body line decoded with encode, dropping the line breaks, so
	 * "a\nb" comes back as "ab". Timeouts are 20 seconds. An unknown charset name or any I/O error
	 * returns "".
	 */
	public String get(String strUrl, String encode) {
		StringBuilder buff = new StringBuilder();

		try {
			HttpGet httpget = new HttpGet(strUrl);
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000); // 设置连接超时和
																			// Socket
																			// 超时
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			HttpResponse response = httpclient.execute(httpget);

			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream, encode));
			String line = null;
			while ((line = reader.readLine()) != null) {
				buff.append(line);
			}
			return buff.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Posts body as a UTF-8 form-urlencoded entity and returns the reply lines joined without
	 * separators. The reply is decoded with the platform default charset, not UTF-8. Errors return
	 * "".
	 */
	public String post(String strUrl, String body) {
		StringBuilder buff = new StringBuilder();

		try {
			HttpPost httppost = new HttpPost(strUrl);
			StringEntity entity = new StringEntity(body, "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded");
			httppost.setEntity(entity);
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000); // 设置连接超时和
																			// Socket
																			// 超时
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			HttpResponse response = httpclient.execute(httppost);

			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream));
			String line = null;
			while ((line = reader.readLine()) != null) {
				buff.append(line);
			}
			return buff.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Builds the GET by hand so the exact headers, the Referer and the driver's stored cookie go
	 * out as written; jszh and dabh are put into the path unencoded. The reply, headers included,
	 * is read as UTF-8 until the server closes or a line holding the closing body tag appears;
	 * that line is left out. The joined text goes to driverinforead, which fills this same driver.
	 */
	public void getdriverinfo(driver driver) {
		this.driver = driver;
		String server = "www.kfpolice.com";
		String ref = "/web/wsbs/DriverQuery.aspx?jszh=" + driver.jszh + "&dabh=" + driver.dabh;
		StringBuilder sb = new StringBuilder();
		StringBuilder response = new StringBuilder();

		Socket s;
		try {
			s = new Socket(server, 80);

			OutputStream out = s.getOutputStream();
			PrintWriter output = new PrintWriter(out, true);

			sb.append("GET " + ref + " HTTP/1.1\r\n");
			sb.append("Host: " + server + "\r\n");
			sb.append("Connection: close\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Referer: http://www.kfpolice.com/web/default.aspx\r\n");
			sb.append("Accept-Encoding: identity\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			// The double CRLF ends the header block with a blank line, and println then adds one
			// more line separator.
			sb.append("Cookie: " + driver.cookie + "\r\n\r\n");
			output.println(sb.toString());

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					s.getInputStream(), "utf-8"));
			String line;

			while (true) {
				line = reader.readLine();
				if (line == null) {
					break;
				} else if (line.indexOf("</body>") > -1) {
					break;
				}
				response.append(line);
				new system().p(line);
			}
			s.close();

			driverinforead(response.toString());

		} catch (UnknownHostException e) {
			e.printStackTrace();
			driver.state = 8;
			driver.info = "连接服务器出现错误，请确认手机联网是否正常。";
		} catch (Exception e) {
			e.printStackTrace();
			driver.state = 8;
			driver.info = "连接服务器出现错误，请稍候再试。。。";
		}
	}

	/**
	 * Reads a raw HTTP response (status line, headers and body) from is and returns the body with
	 * chunked transfer encoding removed, decoded as GBK. At most 20240 bytes are collected in
	 * buff; anything beyond that is not read.
	 */
	public String getchunck(InputStream is) {
		byte[] buff = new byte[20240];
		byte[] use = new byte[20240];
		int buffpos = 0;
		int usepos = 0;
		int i;
		int readcount = 0;
		int bytecount = 0;

		boolean chunked = false; // 是否开始进行分段处理标志。
		boolean encodechunked = false; // 是否是分段传输方式。

		byte[] buffer = new byte[512];

		try {
			// Reads 512 bytes at a time and stops early when a read ends with the bytes '0' CR LF
			// CR LF, the last-chunk marker of chunked encoding. Only the current read is checked;
			// otherwise reading continues to end of stream.
			while ((readcount = is.read(buffer)) != -1) {
				for (i = 0; i < readcount && buffpos < buff.length; i++) {
					buff[buffpos++] = buffer[i];
				}
				bytecount += readcount;
				if (buffpos >= buff.length) {
					break;
				}
				if (readcount >= 5 && (buffer[readcount - 5] == 0x30 && buffer[readcount
						- 4] == 0x0d && buffer[readcount - 3] == 0x0a
						&& buffer[readcount - 2] == 0x0d && buffer[readcount
						- 1] == 0x0a)) {
					break;
				}
				new system().p("读取:" + bytecount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		int start = 0;
		int line = 0;
		String tmp = "";
		byte[] nums;
		int a;
		int num;

		Log.d("test1", "获取到的数量:" + bytecount);

		// Splits buff at each CRLF, decoding the bytes from start up to the CR as GBK into tmp.
		// Lines before the header/body boundary are headers; after it, every line visited is a
		// chunk-size line.
		for (i = 1; i + 1 < buffpos; i++) {
			if (buff[i] == 13 && buff[i + 1] == 10) {
				line++;
				nums = new byte[i - start];
				for (a = start; a < i; a++) {
					nums[a - start] = buff[a];
				}
				try {
					tmp = new String(nums, "GBK");
				} catch (UnsupportedEncodingException e) {
					tmp = "";
					e.printStackTrace();
				}

				// A line that is exactly "0" is the final zero-size chunk and ends parsing.
				if (tmp.equals("0")) {
					Log.d("test1", "第" + line + "行退出");
					break;
				} else {
					Log.d("test1", "第" + line + "行" + tmp);
				}
				// This exact header line makes the method record a failure on the held vehicle and
				// return "" without decoding any body.
				if (tmp.trim().equals("Content-Length: 43")) {
					vehicle.state = 8;
					vehicle.info = "验证码有误,请返回重新查询。";
					return "";
				} else if (tmp.indexOf("Transfer-Encoding: chunked") > -1) {
					encodechunked = true;
				}
				// Example: the size line "1a" parses as 26. i moves past its CRLF to the first
				// data byte, 26 bytes are copied into use, and i then skips the data and its
				// trailing CRLF, so start lands on the next size line. A size that is not hex, is
				// negative, or runs past the bytes read or past use ends parsing and keeps what
				// was already copied.
				if (chunked) {
					try {
						num = Integer.parseInt(tmp, 16);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						break;
					}
					Log.d("test1", "分段数量" + num);
					i += 2;
					if (num < 0 || i + num > buffpos
							|| usepos + num > use.length) {
						break;
					}
					Log.d("test1", "第分段读取开始:" + usepos);
					for (a = i; a < i + num; a++) {
						use[usepos++] = buff[a];
					}
					i = i + num + 2;
				}
				// The header ending on this CRLF is the last one when a blank line follows. i then
				// jumps past both CRLFs, so the next line is read as the first chunk size. Without
				// a chunked header this flag stays off, nothing is copied, and the result is "".
				if (encodechunked) {
					if (!chunked && i + 3 < buffpos
							&& buff[i] == 13 && buff[i + 1] == 10
							&& buff[i + 2] == 13 && buff[i + 3] == 10) {
						i += 4;
						chunked = true; // 开始分段显示。
					}
				}
				start = i;
			}
		}
		BufferedReader reader;
		String line1;
		StringBuilder sb = new StringBuilder();
		// The decoded body lines are concatenated with their line breaks dropped.
		try {
			reader = new BufferedReader(new InputStreamReader(
					new ByteArrayInputStream(use, 0, usepos), "GBK"));
			while ((line1 = reader.readLine()) != null) {
				new system().p(line1);
				sb.append(line1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * 二进制转字符串
	 */
	public static String bytesToHexString(byte[] src) {
		// Renders each byte as two uppercase hex digits followed by a space, e.g. {10, -1} gives
		// "0A FF ". Null or empty input returns null, not "".
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv.toUpperCase());
			stringBuilder.append(" ");
		}
		return stringBuilder.toString();
	}

	public void driverinforead(String html) {
		// Parses the driver page in three passes: the details block, the on-site violation table,
		// then the compulsory-measure table. Each pass cuts a region with str.getStr, from a
		// section marker to the next closing table tag, then runs getSimpleStr on it and splits it
		// with getArrayStr.
		String part = "";
		List<String> tds;
		List<String> trs;
		List<String> td;
		List<String> forced;
		int a;
		int b;
		driverwfinfo info;
		part = new str().getStr(html, ">驾驶人详细信息</span>", "</table>");
		part = new str().getSimpleStr(part);
		tds = new str().getArrayStr(part, "<span>", "</span>");
		for (b = 0; b < tds.size(); b++) {
			new system().p(b + ":" + tds.get(b));
		}
		// Exactly eight span values are expected; index 1 is not read. A different count records a
		// failure, but the two tables below are still parsed. Only a value shorter than three
		// characters at index 2 returns early.
		if (tds.size() == 8) {
			driver.姓名 = tds.get(0);
			driver.有效期止 = tds.get(2);
			if (driver.有效期止.length() < 3) {
				driver.state = 8;
				driver.info = "服务器返回查询结果存在问题，查询失败。\n请确认驾驶证信息输入正确。";
				return;
			}
			driver.准驾车型 = tds.get(3);
			driver.当前积分 = tds.get(4);
			driver.证件状态 = tds.get(5);
			driver.清分日期 = tds.get(6);
			driver.审验有效期止 = tds.get(7);
		} else {
			driver.state = 8;
			driver.info = "服务器返回查询结果存在问题，查询失败。\n请确认驾驶证信息输入正确。";
		}

		part = new str().getStr(html, ">现场违法记录</span></a>", "</table>");
		part = new str().getSimpleStr(part);
		trs = new str().getArrayStr(part, "<tr>", "</tr>");
		// Row 0 is skipped, and only rows with exactly ten cells are used. Cells 1 to 7, a
		// single-space field, cells 8 and 9, and the section label are joined as eleven
		// "<#>"-terminated fields. A record is kept only when setvalue returns true.
		for (a = 1; a < trs.size(); a++) {
			td = new str().getArrayStr(trs.get(a), "<td>", "</td>");
			for (b = 0; b < td.size(); b++) {
				new system().p(b + ":" + td.get(b).trim());
			}
			if (td.size() == 10) {
				info = new driverwfinfo();
				if (info.setvalue(td.get(1).trim() + "<#>"
						+ td.get(2).trim()
						+ "<#>"
						+ td.get(3).trim()
						+ "<#>"
						+ td.get(4).trim()
						+ "<#>"
						+ td.get(5).trim()
						+ "<#>"
						+ td.get(6).trim()
						+ "<#>"
						+ td.get(7).trim()
						+ "<#> "
						+ "<#>"
						+ td.get(8).trim()
						+ "<#>"
						+ td.get(9).trim()
						+ "<#>"
						+ "现场违法记录" + "<#>")) {
					driverwfobjs.add(info);
				}
			}
		}

		part = new str().getStr(html, ">强制措施记录</span></a>", "</table>");
		part = new str().getSimpleStr(part);
		forced = new str().getArrayStr(part, "<tr>", "</tr>");
		// These rows need eleven cells and build the same eleven-field shape differently: two
		// empty fields, cells 1, 2, 3 and 5, two single-space fields, then cells 4 and 10 and this
		// section's label. Cells 0 and 6 to 9 are not used.
		for (a = 1; a < forced.size(); a++) {
			td = new str().getArrayStr(forced.get(a), "<td>", "</td>");
			for (b = 0; b < td.size(); b++) {
				new system().p(b + ":" + td.get(b).trim());
			}
			if (td.size() == 11) {
				info = new driverwfinfo();
				if (info
						.setvalue("<#><#>"
								+ td.get(1).trim()
								+ "<#>"
								+ td.get(2).trim()
								+ "<#>"
								+ td.get(3).trim()
								+ "<#>"
								+ td.get(5).trim()
								+ "<#> "
								+ "<#> "
								+ "<#>"
								+ td.get(4).trim()
								+ "<#>"
								+ td.get(10).trim()
								+ "<#>"
								+ "强制措施记录" + "<#>")) {
					driverwfobjs.add(info);
				}
			}
		}

	}

	public String getunicode(String s) {
		// Builds %uXXXX escapes from URLEncoder's UTF-16LE output. The percent signs are removed,
		// and the two bytes in each four-hex-digit group are swapped. Example: U+4E2D encodes as
		// "%2D%4E", becomes "2D4E", and is emitted as "%u4E2D".
		String temp = "";
		try {
			temp = URLEncoder.encode(s, "UTF-16LE");
			temp = temp.replace("%", "");
			StringBuilder a = new StringBuilder();
			for (int i = 0; i < temp.length() - 3; i += 4) {
				a.append("%u");
				a.append(temp.substring(i + 2, i + 4));
				a.append(temp.substring(i, i + 2));
			}
			temp = a.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return temp;
	}

	public void getwfinfo(vehicle vehicle) {
		// Submits the query form with a hand-built POST whose body is a fixed form template; its
		// bracketed placeholders are replaced with URL-encoded vehicle values. The plate's first
		// character fills [SF] and the rest fills [HPHM]. For one CJK character followed by
		// "A12345", [SF] becomes a nine-character %XX%XX%XX UTF-8 escape and [HPHM] becomes
		// "A12345". An empty plate number makes substring throw before anything is sent, and that
		// exception leaves the method.
		this.vehicle = vehicle;
		String server = "www.bxjj.gov.cn";
		String ref = "__VIEWSTATE=%2FwEPDwUKLTkzODgxMzQ3MmRkSp3mMH2f7dT4vkDMPR97hrZ7d9Q%3D&tb_hphm=[SF][HPHM]&ddl_hpzl=[HPZL]&tb_clsbdm=[ENG]&tb_vCode=[YZM]&Button1=%E6%9F%A5%E8%AF%A2&tb_xm=&tb_jszh=&tb_vCode0=&__EVENTVALIDATION=%2FwEWIAKWiovkCQKIkq7lDgLI4%2Bn%2FDQLI4%2B3%2FDQLI49H%2FDQLI49X%2FDQLI49n%2FDQLI493%2FDQLI48H%2FDQLI44X8DQLI44n8DQLX4%2BX%2FDQLX4%2Bn%2FDQLX4%2B3%2FDQLX49H%2FDQLX49X%2FDQLX49n%2FDQLX493%2FDQLX48H%2FDQLW4%2BX%2FDQLW4%2Bn%2FDQLW4%2B3%2FDQLW49H%2FDQLW49X%2FDQLW49n%2FDQLb77l7Atyx5ccGAoznisYGApzGs%2BYEArjW9KQBAvnLndsCArursYYI%2ByiBezMaOUNMBWGsZHPmDZNCqX8%3D";
		String ss = "";
		try {
			ss = URLEncoder.encode(vehicle.号牌号码.substring(0, 1), "UTF-8");
			ref = ref.replace("[HPZL]", URLEncoder.encode(vehicle.hpzl, "UTF-8"));
			ref = ref.replace("[HPHM]", URLEncoder.encode(vehicle.号牌号码.substring(1), "UTF-8"));
			ref = ref.replace("[ENG]", URLEncoder.encode(vehicle.engine, "UTF-8"));
			ref = ref.replace("[YZM]", URLEncoder.encode(vehicle.yzm, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		ref = ref.replace("[SF]", ss);

		StringBuilder sb = new StringBuilder();
		Socket s;
		try {
			s = new Socket(server, 80);
			OutputStream out = s.getOutputStream();
			PrintWriter output = new PrintWriter(out, true);

			sb.append("POST /wfcx/index.aspx HTTP/1.1\r\n");
			sb.append("Host: " + server + "\r\n");
			sb.append("Connection: close\r\n");
			// ref.length() counts characters. It equals the byte count sent because every value
			// placed into the ASCII template was percent-encoded.
			sb.append("Content-Length: " + ref.length() + "\r\n");
			sb.append("Cache-control: max-age=0\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Content-Type: application/x-www-form-urlencoded\r\n");
			sb.append("Origin: http://www.bxjj.gov.cn\r\n");
			sb.append("Referer: http://www.bxjj.gov.cn/wfcx/index.aspx\r\n");
			sb.append("Accept-Encoding: identity\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			sb.append("Accept-Charset: GBK,utf-8;q=0.7,*;q=0.3\r\n");
			sb.append("Cookie: " + vehicle.cookie + "\r\n\r\n");
			sb.append(ref);
			output.println(sb.toString());

			new system().p(sb.toString());

			StringBuilder response = new StringBuilder();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					s.getInputStream(), "utf-8"));
			String line;

			while (true) {
				if ((line = reader.readLine()) == null)
					break;
				if (line.indexOf("版权所有") > -1) {
					break;
				}
				response.append(line);
				new system().p(line);
			}
			s.close();

			wfdo(response.toString());

		} catch (Exception e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
		}
		return;
	}

	public boolean getcookie() {
		// Requests the verification image only to obtain the session cookies; the image bytes are
		// never read. The client's stored cookies are joined as "name=value;" pairs, e.g. A=1 and
		// B=2 give "A=1;B=2;", and written to the currently held vehicle. Returns true on success.
		// On any failure it records state 8 and a connectivity message and returns false.
		String imgUrl = "http://www.bxjj.gov.cn/wfcx/VerifyImg.aspx";
		try {
			HttpGet httpget = new HttpGet(imgUrl);
			httpget.setHeader("Referer", "http://www.bxjj.gov.cn/wfcx/index.aspx");
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParams = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000); // 设置连接超时和
																			// Socket
																			// 超时
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();

			// 打印Cookie

			CookieStore mCookieStore = ((AbstractHttpClient) httpclient)
					.getCookieStore();
			List<Cookie> cookies = mCookieStore.getCookies();
			Log.d("test1", mCookieStore.getCookies().toString());

			String cookieStr = "";
			for (int i = 0; i < cookies.size(); i++) {
				cookieStr += cookies.get(i).getName() + "="
						+ cookies.get(i).getValue() + ";"; // 键值对以分号分隔
			}

			vehicle.cookie = cookieStr;
			inputstream.close();
			httpclient.getConnectionManager().shutdown();

			return true;
		} catch (Exception e) {
			vehicle.state = 8;
			vehicle.info = "连接服务器失败，请确认手机联网正常。";
			e.printStackTrace();
		}
		return false;
	}

	public void getwfinfo2(vehicle vehicle) {
		// Follows the getdriverinfo flow for a vehicle. Path placeholders are replaced with the
		// URL-encoded plate prefix, plate remainder, hpzl, zs and engine values, and the request
		// carries the vehicle's cookie. The reply up to the closing body tag is parsed by wfdo. As
		// in getwfinfo, an empty plate number throws out of the method before any connection is
		// made.
		this.vehicle = vehicle;
		String server = "www.kfpolice.com";
		String ref = "/web/wsbs/VehicleQuery.aspx?hphm=[SF][HPHM]&fdjh=[ENG]&hpzl=[HPZL]&sbdm=[ZS]";
		StringBuilder sb = new StringBuilder();
		StringBuilder response = new StringBuilder();

		String ss = "";
		try {
			ss = URLEncoder.encode(vehicle.号牌号码.substring(0, 1), "UTF-8");
			ref = ref.replace("[HPZL]", URLEncoder.encode(vehicle.hpzl, "UTF-8"));
			ref = ref.replace("[HPHM]", URLEncoder.encode(vehicle.号牌号码.substring(1), "UTF-8"));
			ref = ref.replace("[ZS]", URLEncoder.encode(vehicle.zs, "UTF-8"));
			ref = ref.replace("[ENG]", URLEncoder.encode(vehicle.engine, "UTF-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		ref = ref.replace("[SF]", ss);

		Socket s;
		try {
			s = new Socket(server, 80);

			OutputStream out = s.getOutputStream();
			PrintWriter output = new PrintWriter(out, true);

			sb.append("GET " + ref + " HTTP/1.1\r\n");
			sb.append("Host: " + server + "\r\n");
			sb.append("Connection: close\r\n");
			sb.append("Accept: text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8\r\n");
			sb.append("User-Agent: Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.27 (KHTML, like Gecko) Chrome/26.0.1386.0 Safari/537.27\r\n");
			sb.append("Referer: http://www.kfpolice.com/web/wsbs/OnRedirect.aspx\r\n");
			sb.append("Accept-Encoding: identity\r\n");
			sb.append("Accept-Language: zh-CN,zh;q=0.8\r\n");
			sb.append("Cookie: " + vehicle.cookie + "\r\n\r\n");
			output.println(sb.toString());

			new system().p(sb.toString());
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					s.getInputStream(), "UTF-8"));
			String line;

			while (true) {
				if ((line = reader.readLine()) == null)
					break;
				else if (line.indexOf("</body>") > -1) {
					break;
				}
				response.append(line);
				new system().p(line);
			}
			s.close();
			wfdo(response.toString());
		} catch (Exception e) {
			e.printStackTrace();
			vehicle.state = 8;
			vehicle.info = "连接服务器出现错误，请稍候再试。。。";
		}
	}

	public void getinfo(String userStr) {
		// A reply shorter than 100 characters is treated as empty and recorded as a failure on the
		// held vehicle. Otherwise the basic-information section, up to its closing table tag, is
		// passed to getvehinfo.
		new system().p("接收到的信息:" + userStr);
		if (userStr.length() < 100) {
			vehicle.state = 8;
			vehicle.info = "交警查询服务器出现故障，服务器未返回任何数据。请稍候再试。";
		} else {
			String tmp = new str().getStr(userStr, "机动车基本信息", "</table>");
			getvehinfo(tmp);
		}
	}

	public void getvehinfo(String userStr) {
		// Removes line breaks, tabs and &nbsp; first. The regex then rewrites td tags that carry
		// attributes into a bare "<td>", so getArrayStr can split on one literal marker.
		userStr = userStr.replace("\n", "");
		userStr = userStr.replace("\t", "");
		userStr = userStr.replace("\r", "");
		userStr = userStr.replace("&nbsp;", "");
		Pattern p = Pattern.compile("<td[^>]+.>");
		userStr = p.matcher(userStr).replaceAll("<td>").trim();
		List<String> tds = new str().getArrayStr(userStr, "<td>", "</td>");

		// More than 19 cells are required, and only the odd positions 1 to 19 are read. With fewer
		// cells the fields are left unchanged and no failure is recorded.
		if (tds.size() > 19) {
			vehicle.机动车所有人 = tds.get(19);
			vehicle.号牌种类 = tds.get(1);
			vehicle.号牌号码 = tds.get(3);
			vehicle.中文品牌 = tds.get(5);
			vehicle.车辆型号 = tds.get(7);
			vehicle.车辆类型 = tds.get(9);
			vehicle.车身颜色 = tds.get(11);
			vehicle.检验有效期止 = tds.get(13);
			vehicle.强制报废期止 = tds.get(15);
			vehicle.机动车状态 = tds.get(17);
		}
	}

	public List<wfinfo> getwdwfs() {
		return wdwfs;
	}

	public List<wfinfo> getbswfs() {
		return bswfs;
	}

	public vehicle getvehicle() {
		return vehicle;
	}

	/**
	 * 解析车辆违法信息。
	 */
	public void wfdo(String userStr) {
		// Fills the held vehicle and bswfs from a query page. The details block must yield exactly
		// eight span values; indexes 0 and 2 are not read. If the owner value at index 6 is
		// shorter than two characters, or the count differs, a failure is recorded and the
		// violation table is skipped.
		String tempstr = "";
		List<String> spans;
		tempstr = new str().getStr(userStr,
				">机动车详细信息<", "</table>");

		tempstr = new str().getSimpleStr(tempstr);
		new system().p("获取到的违法数据:" + tempstr);
		spans = new str().getArrayStr(tempstr, "<span>", "</span>");
		for (int i = 0; i < spans.size(); i++) {
			new system().p(i + ":" + spans.get(i));
		}
		if (spans.size() == 8) {
			vehicle.品牌 = spans.get(3);
			vehicle.号牌种类 = spans.get(1);
			vehicle.车身颜色 = spans.get(4);
			vehicle.状态 = spans.get(5);
			vehicle.yxqz = spans.get(7).trim();
			vehicle.所有人 = spans.get(6).trim();
			if (vehicle.所有人.length() < 2) {
				vehicle.state = 8;
				vehicle.info = "请确认车辆信息的正确性,修改后重新查询。";
			} else {
				tempstr = new str().getStr(userStr,
						">非现场违法记录</span>", "</table>");
				tempstr = new str().getSimpleStr(tempstr);
				List<String> trs = new str().getArrayStr(tempstr, "<tr>",
						"</tr>");

				// Row 0 is skipped, and rows need exactly nine cells. Each record starts with the
				// vehicle's plate-number field, followed by cells 2 to 5, then the fk and jf
				// values looked up for cell 5 (each with a trailing space), then cells 6 to 8,
				// every field ending in "<#>".
				for (int i = 1; i < trs.size(); i++) {

					String tempstr1 = trs.get(i);
					List<String> td = new str().getArrayStr(tempstr1, "<td>",
							"</td>");
					for (int a = 0; a < td.size(); a++) {
						new system().p(a + ":" + td.get(a));
					}
					if (td.size() == 9) {
						wfinfo info = new wfinfo();
						String xingwei = td.get(5).trim();

						// A new database is created for every row to look up the cell 5 text.
						database db = new database();
						wfdm dm = db.getdm(xingwei);

						if (info.setvalue(vehicle.号牌号码 + "<#>"
								+ td.get(2).trim() + "<#>"
								+ td.get(3).trim() + "<#>"
								+ td.get(4).trim() + "<#>"
								+ xingwei + "<#>" + dm.fk + " <#>"
								+ dm.jf + " <#>"
								+ td.get(6).trim() + "<#>"
								+ td.get(7).trim() + "<#>"
								+ td.get(8).trim() + "<#>")) {
							bswfs.add(info);
						}
					}
				}
			}
		} else {
			vehicle.state = 8;
			vehicle.info = "请确认输入的车辆信息的正确性,修改后重新查询。";
		}
	}
	/**
	 * 获取车辆图片地址信息。
	 */
	public List<String> getImgUrl(vehicle vehicle){
		// Fetches the markup for vehicle.id, sending the vehicle's cookie and a Referer, decodes
		// it as GBK and extracts image addresses through detaildo. The random ran value gives
		// every call a distinct URL, and no timeouts are set. On failure the error goes to the
		// held vehicle rather than the argument, and an empty list is returned.
		List<String> imgUrl = new ArrayList<String>();
		String strUrl = "http://www.jhga.gov.cn/Ajax/jdcwz.aspx?ran="+Math.random()+"&id="+vehicle.id;
		String Referer = "http://www.jhga.gov.cn/Service/Interface/JDCList.aspx";
		Log.d("test1", strUrl);
		StringBuilder sb = new StringBuilder();
		try{
			HttpGet httpget = new HttpGet(strUrl.trim());
			httpget.setHeader("Referer",Referer);
			httpget.setHeader("Cookie",vehicle.cookie);
			
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity httpentity = response.getEntity();
			InputStream inputstream = httpentity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputstream, "GBK"));
			String line;
			while (true) {
				if ((line = reader.readLine()) == null)
					break;
				sb.append(line);
				new system().p(line);
			}
			imgUrl = detaildo(sb.toString());
		}catch(Exception e){
			this.vehicle.state = 8;
			this.vehicle.info = "连接服务器出现错误，请稍候再试。。。";
			e.printStackTrace();
		}
		return imgUrl;
	}
	/**
	 * 解析车辆图片地址。
	 */
	public List<String> detaildo(String userStr){
		// Returns what getArrayStr collects between the "src='" and "'/>" markers. The log line
		// prints the list size in front of each entry.
		List<String> imgUrl = new str().getArrayStr(userStr, "src='", "'/>");
		for (int i = 0; i < imgUrl.size(); i++) {
			Log.d("test1","获取到的图片数据"+imgUrl.size()+imgUrl.get(i));
		}
		return imgUrl;
	}
}
