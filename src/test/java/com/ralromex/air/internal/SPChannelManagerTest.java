package com.ralromex.air.internal;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SPChannelManagerTest {

	@BeforeClass
	public static void server() throws Exception {
		stubs.StubServer.start();
	}

	@Test
	public void currentProgramAndNextStart() {
		// the stand-in's C01 starts P100 90 min ago, P200 30 min ago, P300 in 30 min
		SPChannelManager channel = new SPChannelManager("C01");
		long now = System.currentTimeMillis();
		assertEquals("P200", channel.getCurrentProgram().getProgramCode());
		assertEquals(now + 30 * 60 * 1000, channel.getNextProgramTime(), 5000);
		// before the first start; after the last one
		assertNull(new SPChannelManager("C02").getCurrentProgram());
		SPChannelManager late = new SPChannelManager("C03");
		assertEquals("P200", late.getCurrentProgram().getProgramCode());
		// no later start: look again in 30 s
		assertEquals(System.currentTimeMillis() + 30 * 1000, late.getNextProgramTime(), 5000);
		// C09's schedule row is broken, so the stand-in answers 500: no program, no crash
		SPChannelManager down = new SPChannelManager("C09");
		assertNull(down.getCurrentProgram());
		assertEquals(System.currentTimeMillis() + 30 * 1000, down.getNextProgramTime(), 5000);
	}

	@Test
	public void timeStrings() {
		long time = 1700000000000L;
		assertEquals("20231115071320", SPChannelManager.timeToString(time));
		assertEquals(time, SPChannelManager.stringToTimeMillis(SPChannelManager.timeToString(time)));
		assertEquals(-1, SPChannelManager.stringToTimeMillis("202311150713"));
	}
}
