package SYVAVO.aosi.com;

import android.app.Application;

import com.ralromex.air.core.SPSettings;
import com.ralromex.air.core.SmartPlatform;

/**
 * Starts the platform SDK with this app's settings: its app id and the consumer keys of the
 * login providers that its login dialog offers.
 */
public class TvApplication extends Application {

	public static final String APP_ID = "hv74mww5q8y74mww5r3kaph";

	@Override
	public void onCreate() {
		super.onCreate();
		SPSettings settings = new SPSettings(APP_ID, false);
		for (String code : SPSettings.LoginType) {
			settings.setLoginKey(code, code + "-consumer-key", code + "-consumer-secret");
		}
		SmartPlatform.get().initialize(this, settings);
	}
}
