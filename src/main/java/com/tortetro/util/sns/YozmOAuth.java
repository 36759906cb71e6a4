/*
 * Implements an OAuth 1.0 HMAC-SHA1 client for a microblog web API: getting a request token and
 * authorization URL, exchanging the verifier for an access token, checking that the account is
 * registered, reading the profile, listing mutual followers and posting a message. The static
 * getAuthorizeURI stores the request token secret in the static requestSecret. The four-argument
 * constructor must run after it, because it signs the access-token request with that secret. The
 * three-argument constructor instead takes a saved token and refreshes the static picture URL.
 * Every signed call builds an ordered map of oauth_* parameters, signs it with getSignature, adds
 * oauth_signature, and sends it through postMessage or getMessage, which turn I/O and bad-status
 * failures into OAuthException codes.
 */
package com.tortetro.util.sns;

import android.net.Uri;
import android.util.Log;

import org.apache.commons.codec.binary.Base64;
import com.tortetro.util.HttpUtils;
import com.ralromex.air.core.SmartPlatform;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.StringTokenizer;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance is usable once a constructor has produced or received an access token. The static
 * fields requestSecret and URI_USER_PICTURE are shared by every instance and by the static
 * methods.
 */
public class YozmOAuth {

	/** oauth 버전을 설정 */
	private static final String OAUTH_VERSION = "1.0";
	/** 암호화 프로토콜을 설정 */
	private static final String SIGNATURE_METHOD = "HMAC-SHA1";

	/** request token을 요청하는 URI */
	private static final String URI_REQUEST_TOKEN = "https://apis.daum.net/oauth/requestToken";
	/** 인증용 URI */
	private static final String URI_AUTHORIZE = "https://apis.daum.net/oauth/authorize";
	/** access token을 요청하는 URI */
	private static final String URI_ACCESS_TOKEN = "https://apis.daum.net/oauth/accessToken";

	/**
	 * Queried before any access token is built or accepted; the JSON reply carries a boolean
	 * "joined".
	 */
	private static final String URI_REGISTER_CHECK = "https://apis.daum.net/yozm/v1_0/user/joined.json";

	/** 대상 계정의 프로필 정보를 조회하는 URI */
	private static final String URI_USER_SHOW = "https://apis.daum.net/yozm/v1_0/user/show.json";

	/**
	 * Used by publishFeed as a signed GET, with the text passed in the "message" query parameter.
	 */
	private static final String URI_SEND_NOTE = "https://apis.daum.net/yozm/v1_0/message/add.json";

	/** One page of the ids the user follows, and the relations of such ids */
	private static final String URI_FOLLOWING_IDS = "https://apis.daum.net/yozm/v1_0/user/following_ids.json";
	/**
	 * Takes comma-joined url_names and returns a "users" array whose entries hold a "relation"
	 * array.
	 */
	private static final String URI_RELATION = "https://apis.daum.net/yozm/v1_0/user/relation.json";

	/**
	 * Set by getUserPicture from profile_img_url, and null when that reply could not be parsed;
	 * getUserPictureURI returns it for any user_id.
	 */
	private static String URI_USER_PICTURE = "";

	/** getAuthorizeURI 하면서 얻은 request token secret, access token 요청 시 사용됨 */
	private static String requestSecret = "";

	/** 애플리케이션의 consumer key */
	private String appId;
	/** 애플리케이션의 secret key */
	private String appSecret;

	/** Access token에 대한 정보를 저장하는 변수 */
	private AccessToken accessToken;

	/** Yozm 사용시 발생하는 에러들에 대한 예외 처리  */
	public static class OAuthException extends Exception {
		
		/** 네트워크에러 */
		public static final int ERROR_NETWORK = -1;
		/** 인증 필요 */
		public static final int ERROR_UNAUTHORIZED = -2;
		/** 서버 에러 */
		public static final int ERROR_SERVER = -3;
		/** 요즘 아이디로 연결한 사용자가 아닐때 발생하는 에러 */
		public static final int ERROR_NOT_REGISTER = -4;

		private static final long serialVersionUID = 1L;
		
		/**
		 * Holds one of the negative constants above, as passed by postMessage, getMessage or the
		 * constructors.
		 */
		private int errorCode;

		/**
		 * No message text is set, so callers have to branch on getErrorCode.
		 */
		public OAuthException(int errorCode) {
			super();
			this.errorCode = errorCode;
		}
		
		public int getErrorCode() {
			return errorCode;
		}
	}	
	
	/** 인증 후 받은 callback URI와 verifier로 access token을 요청한다 */
	public YozmOAuth(String appId,
			String appSecret,
			String receivedURI, 
			String oAuthVerifier) 
	throws OAuthException {
		// A missing callback URI means authorization did not finish, and it is reported as
		// unauthorized.
		if (receivedURI == null) throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);

		Uri uri = Uri.parse(receivedURI);
		if (uri == null) throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);

		// This must be the request token issued by getAuthorizeURI, because the signing key below
		// pairs it with the stored requestSecret.
		String oauthToken = uri.getQueryParameter("oauth_token");

		if (oauthToken == null || oAuthVerifier == null) throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);

		this.appId = appId;
		this.appSecret = appSecret;

		// The signing key is appSecret&requestSecret, and requestSecret is static. getAuthorizeURI
		// must therefore have run earlier in the same process, and its latest call decides which
		// secret is used.
		String secret = this.appSecret + "&" + requestSecret;

		String ts = getTimestamp();

		// getSignature concatenates keys in insertion order, so the keys are inserted
		// alphabetically, matching the sorted parameter order of the OAuth base string.
		LinkedHashMap<String, String> headerMap = new LinkedHashMap<String, String>();
		
		headerMap.put("oauth_consumer_key", this.appId);
		headerMap.put("oauth_nonce", getNonce(secret));
		headerMap.put("oauth_signature_method", SIGNATURE_METHOD);
		headerMap.put("oauth_timestamp", ts);
		headerMap.put("oauth_token", oauthToken);
		headerMap.put("oauth_verifier", oAuthVerifier);
		headerMap.put("oauth_version", OAUTH_VERSION);
	
		//key값과 secret값을 이용해서 시그너처 생성
		String signature = YozmOAuth.getSignature("POST", URI_ACCESS_TOKEN, headerMap, secret);
		
		// The signature is added only after signing, so it never becomes part of its own base
		// string.
		headerMap.put("oauth_signature", signature);
		
		String response = postMessage(URI_ACCESS_TOKEN, headerMap);
		String respondOauthToken = null;
		String respondOauthTokenSecret = null;
		
		// The reply is form-encoded, e.g. "oauth_token=abc&oauth_token_secret=def" gives "abc" and
		// "def"; values are kept as received and stay null if their key is absent.
		StringTokenizer st = new StringTokenizer(response,"&");
		while(st.hasMoreTokens()){
			String token = st.nextToken();
			if(token.startsWith("oauth_token=")){
				respondOauthToken = token.substring(token.indexOf('=')+1);
			}else if(token.startsWith("oauth_token_secret=")){
				respondOauthTokenSecret = token.substring(token.indexOf('=')+1);
			}
		}
	
		try {
			accessToken = makeAccessToken(
			respondOauthToken, 
			respondOauthTokenSecret);
		} catch (OAuthException e) {
			// The inner code is carried over unchanged, e.g. ERROR_NOT_REGISTER (-4) when the
			// account has not joined.
			throw new OAuthException(e.getErrorCode());
		}
	}

	public YozmOAuth(String appId,
                             String appSecret,
                             AccessToken accessToken)
	throws OAuthException {
		if (accessToken == null) throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);

		this.appId = appId;
		this.appSecret = appSecret;

		this.accessToken = accessToken;

		// Validates registration (throws ERROR_NOT_REGISTER) and overwrites the shared
		// URI_USER_PICTURE for the restored token.
		getUserPicture(accessToken.getOauthToken(), accessToken.getOauthTokenSecret());
	}

	/**
	 * Returns the "joined" flag. Any JSON parse failure yields false, which callers treat as not
	 * registered, while network and status errors still throw from postMessage.
	 */
	private boolean checkedYozmRegister(String oauthToken, String oauthTokenSecret) 
	throws OAuthException {
		String secret = this.appSecret + "&" + oauthTokenSecret;
		String ts = getTimestamp();

		LinkedHashMap<String, String> headerMap = new LinkedHashMap<String, String>();
		headerMap.put("oauth_consumer_key", appId);
		headerMap.put("oauth_nonce", getNonce(secret));
		headerMap.put("oauth_signature_method", SIGNATURE_METHOD);
		headerMap.put("oauth_timestamp", ts);
		headerMap.put("oauth_token", oauthToken);

		String signature = YozmOAuth.getSignature("POST", URI_REGISTER_CHECK, headerMap, secret);
		headerMap.put("oauth_signature", signature);

		String response = postMessage(URI_REGISTER_CHECK, headerMap);
		boolean resultBool = false;
		try {
			JSONObject jsonObject = new JSONObject(response);
			resultBool = jsonObject.getBoolean("joined");
			// resultBool is assigned before result_msg is read, so a missing result_msg does not
			// change the returned value.
			jsonObject.getString("result_msg");
		} catch (Exception e) {
		}
		return resultBool;
	}

	/**
	 * The parameters hold the access token and its secret as strings. Each call makes two signed
	 * requests: the registration check, then the profile.
	 */
	private void getUserPicture(String accessToken, String accessTokenSecret) 
	throws OAuthException {
		
		if (!checkedYozmRegister(accessToken, accessTokenSecret)) 
			throw new OAuthException(OAuthException.ERROR_NOT_REGISTER);

		String secret = appSecret + "&" + accessTokenSecret;
		String ts = getTimestamp();

		LinkedHashMap<String, String> headerMap = new LinkedHashMap<String, String>();
		headerMap.put("oauth_consumer_key", appId);
		headerMap.put("oauth_nonce", getNonce(secret));
		headerMap.put("oauth_signature_method", SIGNATURE_METHOD);
		headerMap.put("oauth_timestamp", ts);
		headerMap.put("oauth_token", accessToken);

		String signature = YozmOAuth.getSignature("POST", URI_USER_SHOW, headerMap, secret);
		
		headerMap.put("oauth_signature", signature);
		
		String response = postMessage(URI_USER_SHOW, headerMap);
		
		String result_user_profileImageUrl = null;
		
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject jsonObjectUser = jsonObject.getJSONObject("user");
			// real_name is read before profile_img_url, so if user_identity or real_name is
			// missing the exception skips the picture and the URL stays null.
			jsonObjectUser.getJSONObject("user_identity").getString("real_name");	
			result_user_profileImageUrl = jsonObjectUser.getString("profile_img_url");
		} catch (Exception e) {
		}
		// This replaces the value seen by every instance, and it is null when the reply lacked the
		// expected fields.
		URI_USER_PICTURE = result_user_profileImageUrl;
	}

	/**
	 * Sends the same signed profile request as getUserPicture, but reads real_name and url_name to
	 * build the token.
	 */
	private AccessToken makeAccessToken(String accessToken, String accessTokenSecret) 
	throws OAuthException {
		if (!checkedYozmRegister(accessToken, accessTokenSecret)) 
			throw new OAuthException(OAuthException.ERROR_NOT_REGISTER);

		String secret = appSecret + "&" + accessTokenSecret;
		String ts = getTimestamp();

		LinkedHashMap<String, String> headerMap = new LinkedHashMap<String, String>();
		headerMap.put("oauth_consumer_key", appId);
		headerMap.put("oauth_nonce", getNonce(secret));
		headerMap.put("oauth_signature_method", SIGNATURE_METHOD);
		headerMap.put("oauth_timestamp", ts);
		headerMap.put("oauth_token", accessToken);

		String signature = YozmOAuth.getSignature("POST", URI_USER_SHOW, headerMap, secret);
		
		headerMap.put("oauth_signature", signature);
		
		String response = postMessage(URI_USER_SHOW, headerMap);
		String result_user_realName = null;
		String result_user_urlName = null;
		
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject jsonObjectUser = jsonObject.getJSONObject("user");
			result_user_realName = jsonObjectUser.getJSONObject("user_identity").getString("real_name");	
			// If user_identity is missing both names stay null; if only url_name is missing the
			// real name is kept.
			result_user_urlName = jsonObjectUser.getString("url_name");	
		} catch (Exception e) {
		}
		// The id is url_name with the "yz" prefix (e.g. "alice" becomes "yzalice"), while the id
		// array keeps the unprefixed name; addPrefix passes null through.
		return new AccessToken(
				accessToken, 
				addPrefix(result_user_urlName),
				result_user_realName, 
				new String[]{result_user_urlName},
				accessTokenSecret, 
				"YZ");
	}

	/**
	 * Convenience form for signed POSTs with no body fields.
	 */
	private String postMessage(String url, LinkedHashMap<String, String> getMap) throws OAuthException {
		return postMessage(url, getMap, null);
	}
	
	/**
	 * getMap goes to HttpUtils.requestPostAuth as the signed OAuth parameters and
	 * RequestPostDataMap as the post fields, with a timeout argument of 10*1000.
	 */
	private String postMessage(String url, LinkedHashMap<String, String> getMap, LinkedHashMap<String, String> RequestPostDataMap) throws OAuthException {
		InputStream isData = null;
		InputStreamReader iSReader = null;
		BufferedReader bufReader = null;
		StringBuffer sBuffer = new StringBuffer();
		
		// respond doubles as a status: 1 marks success, and any other value is the error code
		// thrown after cleanup.
		int respond = OAuthException.ERROR_NETWORK;
		try {
			isData = HttpUtils.requestPostAuth(url, getMap,RequestPostDataMap, 10*1000);
			iSReader = new InputStreamReader(isData);
			bufReader = new BufferedReader(iSReader);

			String str = null;
			// readLine strips line breaks, so a multi-line body is joined with no separators.
			while ((str = bufReader.readLine()) != null) {
				sBuffer.append(str);
			}
			respond = 1;
		} catch (IOException e) {
			e.printStackTrace();
			respond = OAuthException.ERROR_NETWORK;
		} catch (HttpUtils.BadStatusException e) {
			// Every bad HTTP status maps to ERROR_UNAUTHORIZED; onBadStatus logs and closes the
			// error body.
			onBadStatus(e);
			respond = OAuthException.ERROR_UNAUTHORIZED;
		}finally {
			// The streams are closed outermost first, and each close failure is ignored, so one
			// failing close does not skip the others.
			if(bufReader != null){
				try {bufReader.close();} catch (Exception ignored) {}				
			}
			if(iSReader != null){
				try {iSReader.close();} catch (Exception ignored) {}				
			}
			if(isData != null){
				try {isData.close();} catch (Exception ignored) {}				
			}
		}
		
		// Thrown only after the finally block, so the streams are already closed.
		if (respond != 1) throw new OAuthException(respond);

		return sBuffer.toString();
	}
	
	/**
	 * Same flow as postMessage but issues a signed GET with no body; only publishFeed calls it.
	 */
	private String getMessage(String url, LinkedHashMap<String, String> getMap) throws OAuthException {
		
		InputStream isData = null;
		InputStreamReader iSReader = null;
		BufferedReader bufReader = null;
		StringBuffer sBuffer = new StringBuffer();
		
		int respond = OAuthException.ERROR_NETWORK;
		try {
			isData = HttpUtils.requestGetAuth(url, getMap, 10*1000);
			iSReader = new InputStreamReader(isData);
			bufReader = new BufferedReader(iSReader);

			String str = null;
			while ((str = bufReader.readLine()) != null) {
				sBuffer.append(str);
			}
			respond = 1;
		} catch (IOException e) {
			e.printStackTrace();
			respond = OAuthException.ERROR_NETWORK;
		} catch (HttpUtils.BadStatusException e) {
			onBadStatus(e);
			respond = OAuthException.ERROR_UNAUTHORIZED;
		}finally {
			if(bufReader != null){
				try {bufReader.close();} catch (Exception ignored) {}				
			}
			if(iSReader != null){
				try {iSReader.close();} catch (Exception ignored) {}				
			}
			if(isData != null){
				try {isData.close();} catch (Exception ignored) {}				
			}
		}

		if (respond != 1) throw new OAuthException(respond);

		return sBuffer.toString();
	}
	
	private static String getTimestamp() {
		// Whole seconds as OAuth expects, e.g. 12345678 ms becomes "12345".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
	
	/**
	 * The nonce is the Base64 HMAC-SHA1 of the current nanoTime string under the signing key. It
	 * can contain '+', '/' and '=', which encodeFirst escapes during signing.
	 */
	private static String getNonce(String secretKey) {
		String nonceStr = String.valueOf(System.nanoTime());

		return YozmOAuth.encryptHmacSHA1(secretKey, nonceStr);
	}

	/**
	 * Retrieves the unauthorized request token and returns the authorization URL
	 * @param appId 어플리케이션의 consumer key
	 * @param appSecret 어플리케이션의 비밀키
	 * @param callbackURI 콜백 링크 (사용되지 않음)
	 */
	public static String getAuthorizeURI(String appId, String appSecret, String callbackURI) throws OAuthException {
		
		// No token secret exists yet at this step, so the key is the app secret followed by '&'
		// alone.
		String secretKey = appSecret + "&";

		int result = OAuthException.ERROR_NETWORK;

		String ts = getTimestamp(); //초 단위 타임스탬프
		LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
		
		hashMap.put("oauth_callback", "oob"); //복사하기 방식
		hashMap.put("oauth_consumer_key", appId);
		hashMap.put("oauth_nonce", getNonce(secretKey));
		hashMap.put("oauth_signature_method", SIGNATURE_METHOD);
		hashMap.put("oauth_timestamp", ts);
		hashMap.put("oauth_version", OAUTH_VERSION);

		RequestToken rT = null;
		try {
			/*
			 *  secretKey 값과 URI_REQUEST_TOKEN값을 이용해서 signature의 값을 추출
			 */
			rT = new RequestToken("POST", URI_REQUEST_TOKEN, hashMap, secretKey);
			result = 1;
		} catch (IOException e) {
			e.printStackTrace();
			result = OAuthException.ERROR_NETWORK;
		} catch (HttpUtils.BadStatusException e) {
			e.printStackTrace();
			// A static method cannot call the instance method onBadStatus, so the error body is
			// closed here directly.
			InputStream is = e.getInputStream();
			try {is.close();} catch (IOException ignored) {}
			result =  OAuthException.ERROR_UNAUTHORIZED;
		}

		if (result != 1) throw new OAuthException(result);

		// Stored statically for the later constructor; a second call replaces it, so only the
		// newest request token can be exchanged.
		requestSecret = rT.getOauthTokenSecret();

		// The token is appended as received, e.g. "abc" gives URI_AUTHORIZE + "?oauth_token=abc".
		return URI_AUTHORIZE + "?oauth_token=" + rT.getOauthToken();
	}
	
	/**	Access token을 반환 */
	public AccessToken getAccessToken() {
		return accessToken;
	}

	/**
	 * True only for exactly two entries "following" and "followed_by" in either order. Bit 0x01
	 * marks following and 0x02 followed_by, so ["following","following"] gives 0x01 and false, and
	 * any other string returns false at once.
	 */
	private boolean isFriend(JSONArray relation) {
		boolean result = false;

		if (relation != null) {
			int count = relation.length();

			if (count == 2) {
				String[] relations = new String[count]; 
				try {
					for (int i = 0 ; i < count ; i++) {
						relations[i] =  relation.getString(i);
					}
				} catch (JSONException e) {
					return result;
				}

				int relationValue = 0;
				for (int i = 0 ; i < count ; i++) {
					if (relations[i].equals("following")) {
						relationValue |= 0x01;
					}
					else if (relations[i].equals("followed_by")) {
						relationValue |= 0x02;
					}
					else {
						return false;
					}
				}

				if (relationValue == 0x03) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * count is an exclusive end index, not a length: (["a","b","c"], 0, 3) gives "a,b,c". The list
	 * must have an element at start, which getFriends ensures by returning early on an empty list.
	 */
	private String createIdListString(List<String> strArray, int start, int count) {
		StringBuilder makeStr = new StringBuilder();

		String str = strArray.get(start);
		makeStr.append(str);

		for (int i = start + 1 ; i < count ; ++i) {
			String str1 = strArray.get(i);

			makeStr.append(",");
			makeStr.append(str1);
		}
		
		return makeStr.toString();
	}
	
	/**
	 * Fetches one page of followed ids, then their relations, and appends mutual followers to
	 * friendList. Returns the total_count from the first reply, or 0 if it was missing.
	 */
	private int getFriends(int page, int count, ArrayList<Friend> friendList) throws OAuthException {
		String secretKey = appSecret + "&" + accessToken.getOauthTokenSecret();

		// One page of the ids the user follows, and their total. Header and post fields are signed
		// together in key order: count, oauth_*, page.
		LinkedHashMap<String, String> headerMap = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> postMap = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> signatureMap = new LinkedHashMap<String, String>();
		postMap.put("count", String.valueOf(count));
		postMap.put("page", String.valueOf(page));
		headerMap.put("oauth_consumer_key", appId);
		headerMap.put("oauth_nonce", getNonce(secretKey));
		headerMap.put("oauth_signature_method", SIGNATURE_METHOD);
		headerMap.put("oauth_timestamp", getTimestamp());
		headerMap.put("oauth_token", accessToken.getOauthToken());
		// The post fields are signed alongside the header fields, inserted so the combined map
		// stays alphabetical: count, oauth_*, page.
		signatureMap.put("count", postMap.get("count"));
		signatureMap.putAll(headerMap);
		signatureMap.put("page", postMap.get("page"));
		headerMap.put("oauth_signature", YozmOAuth.getSignature("POST", URI_FOLLOWING_IDS, signatureMap, secretKey));

		int totalCount = 0;
		List<String> ids = new ArrayList<String>();
		try {
			// On a parse error, whatever was read before the failure is kept; a missing
			// total_count leaves 0, which ends paging in getFriends.
			JSONObject jsonObject = new JSONObject(postMessage(URI_FOLLOWING_IDS, headerMap, postMap));
			totalCount = jsonObject.getInt("total_count");
			JSONArray idArray = jsonObject.getJSONArray("ids");
			for (int i = 0; i < idArray.length(); i++) {
				ids.add(idArray.getString(i));
			}
		} catch (JSONException e) {
		}
		// A page with no ids skips the relation request entirely.
		if (ids.isEmpty()) return totalCount;

		// The relations of those ids: friends are the ones that follow back.
		headerMap = new LinkedHashMap<String, String>();
		postMap = new LinkedHashMap<String, String>();
		postMap.put("url_names", createIdListString(ids, 0, ids.size()));
		headerMap.put("oauth_consumer_key", appId);
		headerMap.put("oauth_nonce", getNonce(secretKey));
		headerMap.put("oauth_signature_method", SIGNATURE_METHOD);
		headerMap.put("oauth_timestamp", getTimestamp());
		headerMap.put("oauth_token", accessToken.getOauthToken());
		// url_names goes after the oauth_* keys, which keeps alphabetical order because 'u' sorts
		// after 'o'.
		signatureMap = new LinkedHashMap<String, String>(headerMap);
		signatureMap.put("url_names", postMap.get("url_names"));
		headerMap.put("oauth_signature", YozmOAuth.getSignature("POST", URI_RELATION, signatureMap, secretKey));

		try {
			JSONArray users = new JSONObject(postMessage(URI_RELATION, headerMap, postMap)).getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				if (isFriend(user.getJSONArray("relation"))) {
					// Friend ids get the same "yz" prefix as AccessToken user ids.
					friendList.add(new Friend(addPrefix(user.getString("url_name")), user.getString("nickname")));
				}
			}
		} catch (JSONException e) {
		}
		return totalCount;
	}

	/**
	 * Pages through 90 ids at a time and re-reads the total on each page. With total 200: page 1
	 * (90<200), page 2 (180<200), page 3 (270≥200) ends; a total of 0 makes a single call.
	 */
	public ArrayList<Friend> getFriends() throws OAuthException {
		if (this.accessToken == null) throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);

		ArrayList<Friend> friendList = new ArrayList<Friend>();

		int page = 1;
		int count = 90;

		int totalCount = getFriends(page, count, friendList);

		while (totalCount > (page * count)) {
			++page;
			totalCount = getFriends(page, count, friendList);
		}	

		return friendList;
	}

	public static String getUserPictureURI(String user_id) {
		return URI_USER_PICTURE;
	}
	
	/**
	 * 대상 계정에 대한 프로필 정보를 제공하는 URI를 반환한다.
	 * @param user_id 대상 계정의 문자열
	 * @return URI_USER_SHOW with user_id, its prefix removed, as url_name
	 */
	public static final String getUserInfoURI(String user_id) {
		// For example "yzalice" becomes "...show.json?url_name=alice"; the id is inserted without
		// URL encoding.
		return String.format(URI_USER_SHOW + "?url_name=%s", removePrefix(user_id));
	}
	
	/**
	 * Idempotent: "alice" becomes "yzalice", an id already starting with "yz" is unchanged, and
	 * null is returned as null.
	 */
	public static final String addPrefix(String user_id) {
		if (user_id != null && !user_id.startsWith("yz")) {
			return "yz" + user_id;
		}
		else return user_id;
	}
	
	/**
	 * Undoes addPrefix, but also strips "yz" from names that began with it before any prefix was
	 * added.
	 */
	public static final String removePrefix(String user_id) {
		if (user_id != null && user_id.startsWith("yz")) {
			return user_id.substring(2);
		}
		else return user_id;
	}

	/**
	 * Returns the "status" field of the reply, or the raw reply text when it is not JSON or has no
	 * status.
	 */
	public String publishFeed(String message,String appLink) 
	throws OAuthException {
		if (this.accessToken == null) throw new OAuthException(OAuthException.ERROR_UNAUTHORIZED);

		String secretKey = appSecret + "&" + accessToken.getOauthTokenSecret();
		String timeStamp = getTimestamp();
		String nonceStr = getNonce(secretKey);

		LinkedHashMap<String, String> headerMap = new LinkedHashMap<String, String>();
		LinkedHashMap<String, String> signatureMap = new LinkedHashMap<String, String>();

		headerMap.put("oauth_consumer_key", appId);
		headerMap.put("oauth_nonce", nonceStr);
		headerMap.put("oauth_signature_method", SIGNATURE_METHOD);
		headerMap.put("oauth_timestamp", timeStamp);
		headerMap.put("oauth_token", accessToken.getOauthToken());
		headerMap.put("oauth_version", OAUTH_VERSION);
		
		// The message is a query parameter, so it is signed too; "message" sorts before the
		// oauth_* keys, and the method is GET to match getMessage.
		signatureMap.put("message", message);
		signatureMap.put("oauth_consumer_key", appId);
		signatureMap.put("oauth_nonce", nonceStr);
		signatureMap.put("oauth_signature_method", SIGNATURE_METHOD);
		signatureMap.put("oauth_timestamp", timeStamp);
		signatureMap.put("oauth_token", accessToken.getOauthToken());
		signatureMap.put("oauth_version", OAUTH_VERSION);
		
		String signature = YozmOAuth.getSignature("GET", URI_SEND_NOTE, signatureMap, secretKey);
		
		headerMap.put("oauth_signature", signature);
		
		String response = getMessage(URI_SEND_NOTE + "?message=" + URLEncoder.encode(message), headerMap);

		try {
			JSONObject jsonObject = new JSONObject(response);
			response = jsonObject.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}
	
	/**
	 * Logs only the first line of the error body, and only in debug mode, then closes the streams;
	 * an I/O error while doing so is just printed.
	 */
	private void onBadStatus(HttpUtils.BadStatusException e) {
		InputStream is = e.getInputStream();

		try {
			DataInputStream dis = new DataInputStream(is);

			if (SmartPlatform.get().isDebug()) {
				Log.d("siva6", "onBadStatus:" + dis.readLine());
			}
			
			dis.close();
			is.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * A class which has request token and request token secret
	 *
	 */
	public static class RequestToken {

		private String mOAuthToken;
		private String mOAuthTokenSecret;
		/**
		 * Set from the reply; the token fields stay null if their key is absent, and this flag is
		 * true only for the exact value "true".
		 */
		private boolean mOAuthCallbackConfirmed;

		/**
		 * Signs urlMap, then posts a copy that adds oauth_signature, so the caller's map is not
		 * modified. IOException and BadStatusException propagate to getAuthorizeURI.
		 */
		public RequestToken(String method, String url, LinkedHashMap<String, String> urlMap, String secretKey) 
		throws IOException, HttpUtils.BadStatusException {
			String signature = YozmOAuth.getSignature(method, url, urlMap, secretKey);

			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
			hashMap.putAll(urlMap);
			hashMap.put("oauth_signature",signature);

			InputStream is = HttpUtils.requestPost(url, hashMap, 0);
			DataInputStream dis = new DataInputStream(is);
			try {
				String respondParam = dis.readLine();

				// An empty reply is parsed as "", leaving every field at its default.
				StringTokenizer st = new StringTokenizer(respondParam == null ? "" : respondParam,"&");
				while(st.hasMoreTokens()){
					String token = st.nextToken();
					if(token.startsWith("oauth_token=")){
						mOAuthToken = token.substring(token.indexOf('=')+1);
					}else if(token.startsWith("oauth_token_secret=")){
						mOAuthTokenSecret = token.substring(token.indexOf('=')+1);
					}else if(token.startsWith("oauth_callback_confirmed=")){
						String callbackConfirmed = token.substring(token.indexOf('=')+1);
						if("true".equals(callbackConfirmed)){
							mOAuthCallbackConfirmed = true;
						}else{
							mOAuthCallbackConfirmed = false;
						}
					}
				}
			} finally {
				dis.close();
				is.close();
			}
		}

		public String getOauthToken() {
			return mOAuthToken;
		}

		public String getOauthTokenSecret() {
			return mOAuthTokenSecret;
		}

		public boolean isOauthCallbackConfirmed() {
			return mOAuthCallbackConfirmed;
		}
	}

	/**
	 * signature 값을 생성 
	 * @param method method type
	 * @param url API url
	 * @param urlMap Key value pair
	 * @param secretKey secret key
	 * @return signature
	 */
	public static final String getSignature(String method, String url, LinkedHashMap<String, String> urlMap, String secretKey) {
		
		//step 1  url을 만들기 위해 [HTTP_method]&[API_URI]로 구성한다
		StringBuilder baseStringBuffer = new StringBuilder();
		// The base string is METHOD&enc(url)&enc(params), e.g. "POST&https%3A%2F%2F...&...".
		baseStringBuffer.append(method);
		baseStringBuffer.append("&");
		baseStringBuffer.append(Uri.encode(url));
		baseStringBuffer.append("&");
		
		//step 2  key 값을 1단계로 나오게된 url 값 마지막에 붙여주는 작업에 해당하며, 넣은 순서대로 value를 encode 해서 key=value 의 형태로 연결한다
		StringBuilder keyValueStringBuffer = new StringBuilder();
		
		if (SmartPlatform.get().isDebug()) {
			Log.d("siva6", "==============================");
		}
		
		// Entries are used in map iteration order without sorting, so every caller must insert
		// keys in sorted order.
		for(String key : urlMap.keySet()){
			
			if (SmartPlatform.get().isDebug()) {
				Log.d("siva6", key+"->" + urlMap.get(key));
			}
			
			// Each pair is prefixed with '&', and the first one is dropped by substring(1) below.
			keyValueStringBuffer.append("&");
			keyValueStringBuffer.append(key);
			keyValueStringBuffer.append("=");
			keyValueStringBuffer.append(encodeFirst(urlMap.get(key)));
		}
		
		//step3 파라미터 문자열을 다시 encode 해서 붙인 뒤 secretKey로 서명한다
		baseStringBuffer.append(Uri.encode(keyValueStringBuffer.substring(1)));
		String baseString = baseStringBuffer.toString();
		
		// The key is used as raw bytes, e.g. "appSecret&tokenSecret".
		return encryptHmacSHA1(secretKey, baseString);
	}
	//step2의 encode작업을 하는데 사용하는 함수
	private final static String encodeFirst(String str) {
		
		String encodedText = null;
		try {
			encodedText = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		
		StringBuffer buf = new StringBuffer(encodedText.length());
		
		for (int i = 0; i < encodedText.length(); i++) {
	    	char focus = encodedText.charAt(i);
			if (focus == '*') {
	    		buf.append("%2A");
	    	}else if (focus == '+') {
	    		buf.append("%20");
	    	}else if (focus == '%' && ((i+1) < encodedText.length()) && encodedText.charAt(i+1) == '7' && encodedText.charAt(i+2) == 'E') {
	    		buf.append('~');
	    		i += 2;
	    	}else {
	    		buf.append(focus);
	    	}
	    }
		
		return buf.toString();
	}
	/**
	 * encode the key and value using HMACSHA1
	 * @param keyString key string
	 * @param value value string
	 * @return encoded string
	 */
	private static String encryptHmacSHA1(String keyString, String value) {
		
		String encryptedString = null;
		
		try {
			// The key and value use getBytes with the platform default charset. The 20-byte digest
			// Base64-encodes to 28 characters, and the method returns null if HmacSHA1 is
			// unavailable or the key is rejected.
			SecretKey secretKey = new SecretKeySpec(keyString.getBytes(), "HmacSHA1");

			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(secretKey);

			byte[] hashBytes = mac.doFinal(value.getBytes());
			encryptedString = new String(Base64.encodeBase64(hashBytes));
			
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}

		return encryptedString;
	}
}
