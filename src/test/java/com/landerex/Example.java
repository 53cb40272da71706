/*
 * Runs a driver query and a vehicle query against the servers the host names lead to, and prints
 * every public field of the results, checking nothing. Each query runs only when its system
 * property is given, so a plain test run does neither.
 */
package com.landerex;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example: a driver query and a vehicle query as an app screen makes them, printing what came back.
 * With the stub running (java stubs/sites.java), from the project's root:
 * mvn test -Dtest=Example -Djszh=410102198001011234 -Ddabh=410100123456 -Dhphm=豫B12345 -Dhpzl=02 -Dengine=A7K3021
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void query() throws Exception {
		if (System.getProperty("jszh") != null) {
			http h = new http();
			driver d = new driver();
			d.jszh = System.getProperty("jszh");
			d.dabh = System.getProperty("dabh", "");
			h.getdriverinfo(d);
			show("驾驶人", d);
			for (driverwfinfo info : h.driverwfobjs) {
				show("记录", info);
			}
		}
		if (System.getProperty("hphm") != null) {
			http h = new http();
			vehicle v = new vehicle();
			v.号牌号码 = System.getProperty("hphm");
			v.hpzl = System.getProperty("hpzl", "02");
			v.engine = System.getProperty("engine", "");
			h.getwfinfo2(v);
			show("机动车", v);
			for (wfinfo info : h.getbswfs()) {
				show("违法", info);
			}
		}
	}

	static void show(String title, Object o) throws Exception {
		StringBuilder sb = new StringBuilder("== " + title + ":");
		// getFields lists public fields only, in no guaranteed order, so the printed order may
		// differ between JVMs.
		for (Field f : o.getClass().getFields()) {
			sb.append(" ").append(f.getName()).append("=").append(f.get(o));
		}
		System.out.println(sb);
	}
}
