/*
 * Fetches a fixed version text file over HTTP GET and passes each line, with every space removed,
 * to Common's setVersion, so the last line read is the value that stays. Failures are only logged.
 */
package TVDataBase;

import SYVAVO.aosi.com.Common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class parserVerCheck {
	int SingerCount = 0;
	int TitleCount = 0;
	int settitlecheckcount = 0;

	public void DownloadHtml(String addr, String method, DataBaseStart dbs) {
		try {
			String CommonUrl = "https://tvlist.example/bbs/download/text/version/version.txt";
			URL url = new URL(CommonUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			if (conn != null) {
				conn.setConnectTimeout(30000);
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("GET");
				// A non-200 response reads nothing and leaves the stored version unchanged.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader source = new BufferedReader(
							new InputStreamReader(conn.getInputStream(), "utf-8"));
					while (true) {
						String line = source.readLine();
						if (line == null) {
							source.close();
							break;
						}
						// Stripping spaces turns a line such as "1. 2" into "1.2" before it is
						// stored.
						line = line.replace(" ", "");
						Common.getInstance().setVersion(line);
					}
				}
			}
			conn.disconnect();
		} catch (Exception ex) {
			Log.e("Error List", ex + " " + TitleCount);
		}

	}
}
