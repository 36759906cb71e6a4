package stubs;

import SYVAVO.aosi.com.TvApplication;

/**
 * Stand-in plumbing, not part of the app: the app's own Application, with the stand-in server
 * started and routed to before the app makes its first request. Tests and the start run use it
 * (src/test/resources/robolectric.properties).
 */
public class StandInApplication extends TvApplication {

	@Override
	public void onCreate() {
		try {
			StubServer.start();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
