/*
 * Downloads a fixed channel-list text file over HTTP GET and stores each line as one row through
 * DataBaseStart.DBinsert. Each line is cut into ten fields by repeated indexOf and substring on
 * commas, and the last field ends at "]". A malformed line is only logged, while a connection or
 * read failure ends the download and keeps the rows already inserted. Rows are appended to
 * whatever the table already holds, and the DataBaseStart passed in must already have had
 * DataBaseMethod called.
 */
package TVDataBase;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class parserList {
	int SingerCount = 0;
	/**
	 * TitleCount counts the rows passed to DBinsert and is written into the outer error log.
	 */
	int TitleCount = 0;
	int settitlecheckcount = 0;

	public String DownloadHtml(String addr, String method, DataBaseStart dbs) {
		StringBuilder html = new StringBuilder();
		HttpURLConnection conn = null;
		BufferedReader source = null;
		try {
			String CommonUrl = "https://tvlist.example/bbs/download/text/channellist.txt";
			URL url = new URL(CommonUrl);
			conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				conn.setConnectTimeout(30000);
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("GET");
				// Any status other than 200 skips reading entirely and leaves the table unchanged.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					source = new BufferedReader(
							new InputStreamReader(conn.getInputStream(), "utf-8"));
					while (true) {

						String line = source.readLine();

						if (line == null) {
							source.close();
							break;
						}
						
						// A malformed line is skipped, so the lines after it are still stored.
						try {
							// replace removes every "[" in the line, not just the leading one, so
							// a "[" inside a field is dropped too.
							line = line.replace("[", "");

							// Each line: [title,tab,app,home,image,chart,tving,appVisible,homeVisible,directVisible]
							String mark = ",";
							// A missing comma makes indexOf return -1, and substring(0, -1) then
							// throws StringIndexOutOfBoundsException, which the per-line catch
							// handles. For example, "[A,7,a,h,i,c,t,Y,N,Y]" gives Title "A" and
							// TapNumber "7", and so on, ending with "Y".
							int TitleIndexStart = line.indexOf(mark);
							String Title = line.substring(0, TitleIndexStart);
							line = line.substring(TitleIndexStart + 1);

							TitleIndexStart = line.indexOf(mark);
							String TapNumber = line.substring(0, TitleIndexStart);
							line = line.substring(TitleIndexStart + 1);

							TitleIndexStart = line.indexOf(mark);
							String AppAdress = line.substring(0, TitleIndexStart);
							line = line.substring(TitleIndexStart + 1);

							TitleIndexStart = line.indexOf(mark);
							String HomeAdress = line.substring(0, TitleIndexStart);
							line = line.substring(TitleIndexStart + 1);

							TitleIndexStart = line.indexOf(mark);
							String ImageUrl = line.substring(0, TitleIndexStart);
							line = line.substring(TitleIndexStart + 1);

							TitleIndexStart = line.indexOf(mark);
							String Charturl = line.substring(0, TitleIndexStart);
							line = line.substring(TitleIndexStart + 1);

							TitleIndexStart = line.indexOf(mark);
							String tvingcode = line.substring(0, TitleIndexStart);
							line = line.substring(TitleIndexStart + 1);

							TitleIndexStart = line.indexOf(mark);
							String AppVisible = line.substring(0, TitleIndexStart);
							line = line.substring(TitleIndexStart + 1);

							TitleIndexStart = line.indexOf(mark);
							String HomeVisible = line.substring(0, TitleIndexStart);
							line = line.substring(TitleIndexStart + 1);
						
							// The final field runs up to "]". An extra value such as "[...,Y,Z]"
							// would become DirectVisible "Y,Z", and text after "]" is ignored.
							TitleIndexStart = line.indexOf("]");
							String DirectVisible = line.substring(0, TitleIndexStart);

							dbs.DBinsert(Title, TapNumber, AppAdress, HomeAdress,
									ImageUrl, Charturl, tvingcode, AppVisible,HomeVisible ,DirectVisible);
							TitleCount++;
						} catch (RuntimeException ex) {
							Log.e("Error List", ex + " " + line);
						}
					}

				}
			}
		} catch (Exception ex) {
			Log.e("Error List", ex + " " + TitleCount);
		} finally {
			// The loop normally closes source already, and closing it again here covers the paths
			// where an exception left it open.
			try {
				if (source != null)
					source.close();
			} catch (Exception ex) {
			}
			if (conn != null)
				conn.disconnect();
		}

		return html.toString();
	}
}
