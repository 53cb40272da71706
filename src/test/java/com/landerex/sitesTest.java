package com.landerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The network jobs of http, run against the stand-in sites of stubs/ (started here on port 80 when none answers).
 */
@RunWith(RobolectricTestRunner.class)
public class sitesTest {

	/**
	 * Set only when this class started the server; it stays null when one already answered, so
	 * stopStub leaves that server running.
	 */
	static Process stub;

	@BeforeClass
	public static void startStub() throws Exception {
		if (answers()) {
			return;
		}
		stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/sites.java")
				.redirectErrorStream(true).redirectOutput(new File("target/sites.log")).start();
		// Polls up to 300 times at 100 ms, about 30 seconds plus connect timeouts, before failing.
		for (int i = 0; i < 300 && !answers(); i++) {
			Thread.sleep(100);
		}
		assertTrue("the stub in stubs/ did not start, see target/sites.log", answers());
	}

	static boolean answers() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", 80), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@AfterClass
	public static void stopStub() {
		if (stub != null) {
			stub.destroy();
		}
	}

	@Test
	public void getdriverinfoReadsTheLicenceAndItsRecords() {
		http h = new http();
		driver d = new driver();
		d.jszh = "410102198001011234";
		d.dabh = "410100123456";
		h.getdriverinfo(d);
		assertEquals(0, d.state);
		assertEquals("张伟", d.姓名);
		assertEquals("2028-05-20", d.有效期止);
		assertEquals("C1", d.准驾车型);
		assertEquals("9", d.当前积分);
		assertEquals("正常", d.证件状态);
		assertEquals("2027-05-20", d.清分日期);
		assertEquals("2027-05-20", d.审验有效期止);
		assertEquals(2, h.driverwfobjs.size());
		driverwfinfo site = h.driverwfobjs.get(0);
		assertEquals("现场违法记录", site.记录类型);
		assertEquals("4101021600012345", site.决定书编号);
		assertEquals("1625", site.违法行为);
		assertEquals("6", site.违法记分);
		assertEquals("已处理", site.处理状态);
		driverwfinfo forced = h.driverwfobjs.get(1);
		assertEquals("强制措施记录", forced.记录类型);
		// The stub's enforcement table orders its columns differently from the on-site table
		// (time, place, act, authority, fine), yet both fill the same driverwfinfo fields.
		assertEquals("", forced.决定书编号);
		assertEquals("2026-06-02 22:10", forced.违法时间);
		assertEquals("1711", forced.违法行为);
		assertEquals("开封市公安局交警支队", forced.处理机关);
		assertEquals("未处理", forced.处理状态);

		h = new http();
		// The stub matches a driver only when both keys agree, so a wrong dabh gives empty details
		// and empty record tables.
		d.dabh = "410100000000";
		h.getdriverinfo(d);
		assertEquals(8, d.state);
		assertEquals("服务器返回查询结果存在问题，查询失败。\n请确认驾驶证信息输入正确。", d.info);
		assertTrue(h.driverwfobjs.isEmpty());
	}

	/**
	 * Both vehicle routes render through the stub's vehiclePage, so one set of expectations serves
	 * both.
	 */
	static void assertVehicleRecords(http h) {
		vehicle v = h.getvehicle();
		assertEquals(0, v.state);
		assertEquals("小型汽车", v.号牌种类);
		assertEquals("大众牌", v.品牌);
		assertEquals("张伟", v.所有人);
		assertEquals("2027-08-31", v.yxqz);
		assertEquals(2, h.getbswfs().size());
		assertEquals("1345", h.getbswfs().get(0).违法代码);
		assertEquals("200", h.getbswfs().get(0).罚款金额);
		assertEquals("3", h.getbswfs().get(0).违法记分);
		assertEquals("1019", h.getbswfs().get(1).违法代码);
		assertEquals("", h.getbswfs().get(1).罚款金额);
		assertEquals("", h.getbswfs().get(1).违法记分);
	}

	static vehicle query(vehicle v) {
		v.号牌号码 = "豫B12345";
		v.hpzl = "02";
		v.engine = "A7K3021";
		return v;
	}

	@Test
	public void getwfinfo2ReadsTheVehicleAndItsViolations() {
		http h = new http();
		vehicle v = query(new vehicle());
		// The stub's VehicleQuery path also checks that a record field ends with sbdm; a missing
		// sbdm passes, since every string ends with the empty string.
		v.zs = "4521";
		h.getwfinfo2(v);
		assertVehicleRecords(h);

		h = new http();
		v = query(new vehicle());
		// The engine number differs in its last digit, so the stub finds no vehicle and returns a
		// page with empty details.
		v.engine = "A7K3020";
		h.getwfinfo2(v);
		assertEquals(8, v.state);
		assertEquals("请确认车辆信息的正确性,修改后重新查询。", v.info);
	}

	@Test
	public void getwfinfoSendsTheSessionCookieAndCaptchaAnswer() {
		http h = new http();
		// getcookie must come first: only the captcha-image path hands out ASP.NET_SessionId, and
		// the index path accepts only the ids it handed out.
		assertTrue(h.getcookie());
		vehicle v = query(h.getvehicle());
		assertTrue(v.cookie.startsWith("ASP.NET_SessionId="));
		v.yzm = "7fk2";
		h.getwfinfo(v);
		assertVehicleRecords(h);

		h = new http();
		assertTrue(h.getcookie());
		// For a known session, the stub accepts any non-empty captcha answer; with yzm left empty,
		// it returns an empty page.
		h.getwfinfo(query(h.getvehicle()));
		assertEquals(8, h.getvehicle().state);
		assertTrue(h.getbswfs().isEmpty());
	}

	@Test
	public void getImgUrlListsTheVehiclePhotos() {
		http h = new http();
		vehicle v = h.getvehicle();
		v.id = "1001";
		assertEquals(Arrays.asList("http://www.jhga.gov.cn/wfpic/1001_1.jpg", "http://www.jhga.gov.cn/wfpic/1001_2.jpg",
				"http://www.jhga.gov.cn/wfpic/1001_3.jpg"), h.getImgUrl(v));
		assertEquals(0, v.state);

		v.id = "1002";
		assertEquals(Arrays.asList("http://www.jhga.gov.cn/wfpic/1002_1.jpg"), h.getImgUrl(v));
		assertEquals(0, v.state);
	}

	@Test
	public void theAppServerAnswersAViolationCodeByGetAndPost() {
		http h = new http();
		// All three calls reach the stub's code path, whose answer ends in a newline that the
		// expected strings lack.
		assertEquals("机动车违反禁止标线指示的<#>200<#>3", h.getdm("dm=1345"));
		assertEquals("机动车违反规定使用专用车道的<#>100<#>2",
				h.get("http://m.appserver.example/android/qwfdm.asp?dm=1019", "UTF-8"));
		// The stub reads a POST body only when its Content-Type is
		// application/x-www-form-urlencoded.
		assertEquals("驾驶机动车违反道路交通信号灯通行的<#>200<#>6",
				h.post("http://m.appserver.example/android/qwfdm.asp", "dm=1625"));
	}
}
