package smoke;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void starts() throws Exception {
		assertEquals("stubs.StandInApplication", RuntimeEnvironment.getApplication().getClass().getName());
		assertNotNull(stubs.StubServer.get());
	}
}
