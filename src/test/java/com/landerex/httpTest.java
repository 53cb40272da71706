/*
 * Checks the page parsers of http on pages built here: wfdo on the vehicle and violation page,
 * getinfo on the basic-info page, getchunck on a raw response, and two encoders. Failures expect
 * state 8 on the getvehicle object, with a message in info.
 */
package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The page parsers of http, fed pages written here.
 */
@RunWith(RobolectricTestRunner.class)
public class httpTest {

	/**
	 * Spans and cells carry attributes and padding that the expected values lack; the violation
	 * rows have no fine or points column, and the code is each row's sixth cell.
	 */
	static final String VEHICLE_PAGE = "<table><tr><td><span class=\"t\">机动车详细信息</span></td></tr>"
			+ "<tr><td><span id=\"a\">豫B12345</span></td><td><span id=\"b\">小型汽车</span></td></tr>"
			+ "<tr><td><span>小型轿车</span></td><td><span>大众牌</span></td></tr>"
			+ "<tr><td><span>白</span></td><td><span>正常</span></td></tr>"
			+ "<tr><td><span> 张伟 </span></td><td><span>2027-08-31 </span></td></tr></table>\n"
			+ "<span>非现场违法记录</span><table><tr><th>序号</th><th>号牌号码</th></tr>"
			+ "<tr><td>1</td><td>豫B12345</td><td>2026-09-01 07:45</td><td>郑开大道</td><td>不按标线行驶</td>"
			+ "<td class=\"c\"> 1345 </td><td>未处理</td><td>未缴款</td><td>交警支队</td></tr>"
			+ "<tr><td>2</td><td>豫B12345</td><td>2026-10-12 18:03</td><td>大梁路</td><td>占用专用车道</td>"
			+ "<td>1019</td><td>已处理</td><td>已缴款</td><td>交警支队</td></tr></table>";

	@Test
	public void wfdoReadsVehicleAndViolationsWithFineAndPointsFromTheCodeTable() {
		http h = new http();
		vehicle v = h.getvehicle();
		v.号牌号码 = "豫B12345";
		h.wfdo(VEHICLE_PAGE);
		assertEquals(0, v.state);
		assertEquals("小型汽车", v.号牌种类);
		assertEquals("大众牌", v.品牌);
		assertEquals("白", v.车身颜色);
		assertEquals("正常", v.状态);
		assertEquals("张伟", v.所有人);
		assertEquals("2027-08-31", v.yxqz);
		assertEquals(2, h.getbswfs().size());
		wfinfo known = h.getbswfs().get(0);
		assertEquals("豫B12345", known.号牌号码);
		assertEquals("2026-09-01 07:45", known.违法时间);
		assertEquals("1345", known.违法代码);
		// Neither number is on the page; both come from code 1345 in the local code table.
		assertEquals("200", known.罚款金额);
		assertEquals("3", known.违法记分);
		assertEquals("交警支队", known.采集机关);
		wfinfo unknown = h.getbswfs().get(1);
		assertEquals("1019", unknown.违法代码);
		// 1019 has no row in the local table, so both stay empty, though the app server in
		// sitesTest answers 1019.
		assertEquals("", unknown.罚款金额);
		assertEquals("", unknown.违法记分);
	}

	@Test
	public void wfdoWithoutTheTablesOrOwnerLeavesState8() {
		http h = new http();
		h.wfdo("<html><body>系统维护中</body></html>");
		assertEquals(8, h.getvehicle().state);
		assertEquals("请确认输入的车辆信息的正确性,修改后重新查询。", h.getvehicle().info);

		h = new http();
		// Without the owner's name the page fails with another message and keeps no violations,
		// though the violation table is intact.
		h.wfdo(VEHICLE_PAGE.replace(" 张伟 ", ""));
		assertEquals(8, h.getvehicle().state);
		assertEquals("请确认车辆信息的正确性,修改后重新查询。", h.getvehicle().info);
		assertTrue(h.getbswfs().isEmpty());
	}

	@Test
	public void bytesToHexStringGivesSpacedUpperCaseHex() {
		// Each byte gives two upper-case digits and a space, the last one included: 10 gives 0A,
		// 0xff gives FF, 0x30 gives 30; empty and null input give null.
		assertEquals("0A FF 30 ", http.bytesToHexString(new byte[] { 10, (byte) 0xff, 0x30 }));
		assertNull(http.bytesToHexString(new byte[0]));
		assertNull(http.bytesToHexString(null));
	}

	@Test
	public void getchunckJoinsTheChunks() throws Exception {
		// GBK takes two bytes per character here, so the chunk sizes are a (10) and c (12).
		byte[] one = "开封市交警".getBytes("GBK");
		byte[] two = "违法查询结果".getBytes("GBK");
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		// getchunck must skip the status line and headers; the zero-size chunk at the end closes
		// the body.
		raw.write("HTTP/1.1 200 OK\r\nContent-Type: text/html\r\nTransfer-Encoding: chunked\r\n\r\n".getBytes("GBK"));
		raw.write((Integer.toHexString(one.length) + "\r\n").getBytes("GBK"));
		raw.write(one);
		raw.write(("\r\n" + Integer.toHexString(two.length) + "\r\n").getBytes("GBK"));
		raw.write(two);
		raw.write("\r\n0\r\n\r\n".getBytes("GBK"));
		assertEquals("开封市交警违法查询结果", new http().getchunck(new ByteArrayInputStream(raw.toByteArray())));
	}

	@Test
	public void getchunckOnTheWrongCaptchaAnswerLeavesState8() throws Exception {
		http h = new http();
		// An alert about a wrong captcha gives an empty result, state 8 and the captcha message,
		// though the body is not chunked.
		String raw = "HTTP/1.1 200 OK\r\nContent-Length: 43\r\n\r\n<script>alert('验证码错误');</script>";
		assertEquals("", h.getchunck(new ByteArrayInputStream(raw.getBytes("GBK"))));
		assertEquals(8, h.getvehicle().state);
		assertEquals("验证码有误,请返回重新查询。", h.getvehicle().info);
	}

	@Test
	public void getinfoReadsTheTenBasicFields() {
		String[] values = { "小型汽车", "豫B12345", "大众牌", "SVW7182", "小型轿车", "白", "2027-08-31", "2099-12-31",
				"正常", "张伟" };
		StringBuilder page = new StringBuilder("<h3>机动车基本信息</h3>\n<table>\n");
		for (int i = 0; i < values.length; i++) {
			// Each value follows &nbsp; and each row ends in \r\n, and neither reaches the fields;
			// the label cells hold only placeholders.
			page.append("\t<tr><td class=\"l\">项目").append(i).append("</td><td class=\"v\">&nbsp;")
					.append(values[i]).append("</td></tr>\r\n");
		}
		page.append("</table>");
		http h = new http();
		h.getinfo(page.toString());
		vehicle v = h.getvehicle();
		assertEquals("小型汽车", v.号牌种类);
		assertEquals("豫B12345", v.号牌号码);
		assertEquals("大众牌", v.中文品牌);
		assertEquals("SVW7182", v.车辆型号);
		assertEquals("小型轿车", v.车辆类型);
		assertEquals("白", v.车身颜色);
		assertEquals("2027-08-31", v.检验有效期止);
		assertEquals("2099-12-31", v.强制报废期止);
		assertEquals("正常", v.机动车状态);
		assertEquals("张伟", v.机动车所有人);

		h = new http();
		h.getinfo("<html></html>");
		assertEquals(8, h.getvehicle().state);
		assertEquals("交警查询服务器出现故障，服务器未返回任何数据。请稍候再试。", h.getvehicle().info);
	}

	@Test
	public void getunicodeEscapesEachCharacter() {
		// 豫 is U+8C6B and 开 is U+5F00, each written as %u plus four upper-case hex digits.
		assertEquals("%u8C6B%u5F00", new http().getunicode("豫开"));
	}
}
