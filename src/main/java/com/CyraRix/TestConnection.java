/*
 * Downloads the page at addr, decodes it as EUC-KR and scans each line for two marker patterns.
 * One pattern yields a title that is passed to setVersionCodeSame. The other yields notice text
 * that is appended to Common's notice list, which is fetched once when the object is built, so
 * repeated calls keep adding to it. Errors are logged and end the scan.
 */
package com.CyraRix;

import SYVAVO.aosi.com.Common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class TestConnection {
	int SingerCount = 0;
	int TitleCount = 0;
	int settitlecheckcount = 0;
	ArrayList<String> arraynotice = Common.getInstance().getarraynotice();

	public String DownloadHtml(String addr, String method) {

		StringBuilder html = new StringBuilder();
		HttpURLConnection conn = null;
		BufferedReader source = null;
		try {
			String CommonUrl = addr;
			URL url = new URL(CommonUrl);

			conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				conn.setConnectTimeout(10000);
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("GET"); 

				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

					source = new BufferedReader(
							new InputStreamReader(conn.getInputStream(),
									"euc-kr"));
					while (true) {

						String line = source.readLine();

						if (line == null) {
							source.close();
							break;
						}

						Log.e("LogError", line);

						/* 제목 추출 시작 지점 */

						int selectTitleStart = line.indexOf("list_han>");
						int selectTitleEnd = line.indexOf("<br");

						// The substring starts at the marker itself, so "list_han>" is removed
						// only as part of the fixed prefix in replace. If "<br" comes before the
						// marker, substring throws and the outer catch stops the scan.
						if (selectTitleStart != -1 && selectTitleEnd != -1) {
							/* 제목 추출 시 */
							/* 값을 맵핑 시작 */

							String StringTitle = line
									.substring(selectTitleStart,
											selectTitleEnd).replace(
											"list_han>공지사항 - ", "");
							Common.getInstance().setVersionCodeSame(StringTitle);

							TitleCount++;
						}

						int titleStart = line.indexOf("&nbsp");
						int titleEnd = line.indexOf("&nbsp<br");
						
						// titleEnd can never precede titleStart, because "&nbsp<br" begins with
						// "&nbsp". For example, "&nbspHello&nbsp<br>" gives substring(0, 10) =
						// "&nbspHello", and removing every "&nbsp" leaves "Hello".
						if (titleStart != -1 && titleEnd != -1) {
							/* 공지 내용 추출 */
							String StringTitle = line
									.substring(titleStart,
											titleEnd).replace(
											"&nbsp", "");
							arraynotice.add(StringTitle);
						    Common.getInstance().setarraynotice(arraynotice);
							
							TitleCount++;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("Error Notice", e + " " + TitleCount);
		} finally {
			try {
				if (source != null)
					source.close();
			} catch (Exception e) {
			}
			if (conn != null)
				conn.disconnect();
		}
		return html.toString();
	}
}
