/*
 * Checks the page URLs that Constant builds, with the appkey parameter placed after the page's own
 * parameters, such as a clip's id and type.
 */
package com.ralromex.air.common;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConstantTest {

	@BeforeClass
	public static void server() throws Exception {
		stubs.StubServer.start();
	}

	@Test
	public void pagesCarryTheAppKey() {
		assertEquals("http://air.ralromex.com/html/tvingAir/about.html?appkey=hv51eec6n6i04ugv4a2luuo", Constant.getAboutPage());
		assertEquals("http://air.ralromex.com/html/tvingAir/smart_detail.html?id=V101&type=clip&appkey=hv51eec6n6i04ugv4a2luuo",
				Constant.getDetailPage("V101"));
	}
}
