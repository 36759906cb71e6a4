/*
 * Keeps the signed-in user of the platform and that user's friends, restores them at startup from
 * shared preferences, an AES-encrypted serialized AccessToken file and the tb_friends table, and
 * saves them again on each refresh. The single instance comes from get, and onLogin starts a
 * worker that in turn starts refreshFriendList. refreshFriendList repeats about once a minute: it
 * fetches the user's SNS friend IDs, resolves them to platform users in batches of 29, and merges
 * them into friendsMap and tb_friends with a CursorJoiner. onLogout and finish interrupt these
 * threads, and onLogout also wipes every stored copy of the session. Listeners hear of changes
 * through a Handler message, and the friend collections are edited under the instance's own lock.
 */
package com.ralromex.air.internal;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tortetro.util.EncriptionUtils;
import com.tortetro.util.ExtendedRunnable;
import com.tortetro.util.sns.AccessToken;
import com.tortetro.util.sns.FacebookOAuth;
import com.tortetro.util.sns.Friend;
import com.tortetro.util.sns.Me2dayOAuth;
import com.tortetro.util.sns.NateOAuth;
import com.tortetro.util.sns.TwitterOAuth;
import com.tortetro.util.sns.YozmOAuth;
import com.ralromex.air.core.SPSettings;
import com.ralromex.air.core.SmartPlatform;
import com.ralromex.air.data.SPUser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * The constructor is private, so callers reach the one shared instance through get; finish drops
 * it, and the next get builds a fresh one that reloads from storage.
 */
public class SPLoginManager
{

	private SPDataManager mDataManager;
	private SPDBManager dbManager;
    private static SPLoginManager instance;
    /**
     * Friends keyed by platform user ID. The constructor fills it from tb_friends, and joinData
     * keeps it in step with that table.
     */
    private HashMap<String, SPUser> friendsMap;
    /**
     * SNS friend list from the last successful refresh. It is replaced under the instance lock,
     * and getSnsFriends hands out copies of it.
     */
    private ArrayList<Friend> friendsIDs;//할때마다 안전을 위해 매번 가져옴
    private Context context;
    private SPUser currentUser;
    private AccessToken accessToken;
    private OnFriendsUpdateListener onFriendsUpdateListener;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that built this instance. OnUpdated therefore runs there even when a worker thread posts.
     */
    private Handler handler;
    
    /**
     * Serializes the token into memory, encrypts the bytes with AES keyed by KEY plus "0", and
     * writes them over the file in the app's files directory. If encryption throws, the exception
     * is swallowed and the already truncated file is left empty; the stream is closed in every
     * case.
     */
    private void writeAccessToken(AccessToken accessToken) throws IOException {
		File f = new File(context.getFilesDir().toString()+SERIALOBJECT_DAT);

		FileOutputStream fos = new FileOutputStream(f);
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(accessToken);
        
        byte [] original = bos.toByteArray();
        
        try
        {
	        byte[] encripted = EncriptionUtils.encryptAES((KEY+"0").getBytes(), original);
			
			fos.write(encripted);
        }
        catch (InvalidKeyException e) { }
        catch (IllegalBlockSizeException e) { }
        catch (BadPaddingException e) { }
        finally { fos.close(); }
    }
	
	/**
	 * Reverses writeAccessToken: it reads the whole file, decrypts it with the same key and
	 * deserializes the token. Any failure, a missing file included, yields null, which the
	 * constructor treats as no saved login.
	 */
	private AccessToken readAccessToken(){
		AccessToken accessToken = null;
    	File f = new File(context.getFilesDir().toString()+SERIALOBJECT_DAT);
    
    	try
    	{
    		FileInputStream fis = new FileInputStream(f);
    
    		byte [] encripted = new byte[fis.available()];
    		fis.read(encripted);
    		fis.close();
    		
    		byte[] original = EncriptionUtils.decryptAES((KEY+"0").getBytes(), encripted);
    		
    		ByteArrayInputStream bis = new ByteArrayInputStream(original);
    		
    		ObjectInputStream ois = new ObjectInputStream(bis);
    		accessToken = (AccessToken)ois.readObject();
    		ois.close();
    	}
    	catch (Exception e) { }
    	
		return accessToken;
    }
	
	/**
	 * The file is deleted on a background thread, so this returns before the file is gone.
	 */
	private void deleteAccessToken(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				File f = new File(context.getFilesDir().toString()+SERIALOBJECT_DAT);
				f.delete();
			}
		}).start();
		
    }
    
    /**
     * Names the shared-preferences file that holds the user fields. With "0" appended, it also
     * supplies the AES key bytes for the token file.
     */
    private final static String KEY = "tving_air_prefs";
    
    /**
     * Appended straight to the files directory path, which is why it begins with a separator.
     */
    private final static String SERIALOBJECT_DAT = "/serialobject.dat";
    
	/**
	 * Keeps the application context rather than the caller's, so the long-lived singleton holds no
	 * Activity. When either the saved user ID or the token is missing, it empties tb_friends so
	 * that friends never outlive a lost login.
	 */
	private SPLoginManager(Context context)
	{
		this.context = context.getApplicationContext();
		friendsMap = new HashMap<String, SPUser>();
		friendsIDs = new ArrayList<Friend>();
    	mDataManager = SPDataManager.get();
    	dbManager = new SPDBManager(this.context);
    	SharedPreferences settings = this.context.getSharedPreferences(KEY, Activity.MODE_PRIVATE);
    	String userID = settings.getString(SPUser.KEY_ID, null);
    	String email = settings.getString(SPUser.KEY_EMAIL, null);
    	String name = settings.getString(SPUser.KEY_NAME, null);
    	String nickname = settings.getString(SPUser.KEY_NICKNAME, null);
    	int videoCount = settings.getInt(SPUser.KEY_VIDEO_COUNT, 0);
    	int appCount = settings.getInt(SPUser.KEY_APP_COUNT, 0);
    	String lastView = settings.getString(SPUser.KEY_LAST_VIEW, null);
    	long lastViewDate  = settings.getLong(SPUser.KEY_LAST_VIEW_DATE, 0);
    	int status = settings.getInt(SPUser.KEY_STATUS, 0);
    	int type = settings.getInt(SPUser.KEY_TYPE, 0);

		accessToken = readAccessToken();
		
		if(accessToken==null || userID==null){
    		dbManager.open();
    		dbManager.deleteAll("tb_friends");
    		dbManager.close();
		}else{
    		currentUser = new SPUser(userID, email, name, nickname, videoCount, appCount, lastView, lastViewDate, status, type);
    		dbManager.open();
    		// This column order fixes the indexes 0 to 9 that the loop below reads.
    		Cursor cursor = dbManager.query("tb_friends", new String[]{"userid", "email", "name", "nickName", "videoCount", "appCount", "last_view", "last_view_date", "status", "type"}, null, null);
    		// A null cursor returns at once, which skips onLogin and the handler set-up below.
    		if(cursor==null) return;
    		cursor.moveToFirst();
    		while(cursor.isAfterLast() == false){
    			userID = cursor.getString(0);
    			email = cursor.getString(1);
    			name = cursor.getString(2);
    			nickname = cursor.getString(3);
    			videoCount = cursor.getInt(4);
    			appCount = cursor.getInt(5);
    			lastView = cursor.getString(6);
    			lastViewDate  = cursor.getLong(7);
    			status = cursor.getInt(8);
    			type = cursor.getInt(9);
    			
    			SPUser spUser = new SPUser(userID, email, name, nickname, videoCount, appCount, lastView, lastViewDate, status, type);
    			friendsMap.put(userID, spUser);
    			cursor.moveToNext();
    		}
    		cursor.close();
    		dbManager.close();
    		// Calling onLogin here restarts the background refresh for the restored session.
    		onLogin(accessToken, currentUser);
		}
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(onFriendsUpdateListener!=null) onFriendsUpdateListener.OnUpdated();
			}
		};
		
	}
    
    /**
     * Creates the singleton on first use. The context matters only on that first call; later calls
     * ignore it.
     */
    public static SPLoginManager get(Context context)
    {
        if (instance == null)
        {
            instance = new SPLoginManager(context);
        }
        
        return instance;
    }
    
    /**
     * Replaces the session and starts a fresh loopThread. That worker registers the app start,
     * renews the user's token and then starts refreshFriendList, which keeps repeating on threads
     * of its own.
     */
    public void onLogin(AccessToken accessToken, SPUser user)
    {
    	this.accessToken = accessToken;
    	currentUser = user;
    	
    	// Only one loopThread is kept. The previous one, and its friend refresh, are interrupted
    	// before it is replaced.
    	if (loopThread != null) loopThread.interrupt();
    	if (refreshThread != null) refreshThread.interrupt();
		loopThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// currentUser is read when the thread runs, not when onLogin was called.
				String userid = currentUser.getId();
				final SPSettings settings = SmartPlatform.get().getSettings();
				mDataManager.addAppNew(userid ,settings.getAppID()); //새로운 시작 알림
				mDataManager.getUserToken(currentUser); //토큰 갱신
				refreshFriendList(); //친구 목록 새로고침을 새 스레드에서 실행
			}//run()
		});
		loopThread.start();
    	
    }

    private String parentUserId;
    private String parentAccessToken;
    
    /**
     * Logs in on a new thread from a user ID and token supplied by a parent. If a user is already
     * signed in, it does nothing unless isForce is set. In that case it logs that user out, but
     * only after the parent user's info has been fetched successfully.
     */
    public void onParentLogin(String userId, String accessToken, boolean isForce){
    	this.parentUserId = userId;
    	this.parentAccessToken = accessToken;
    	new Thread(new ExtendedRunnable(isForce) {
			@Override
			public void run() {
				// params holds the values given to the ExtendedRunnable constructor; here index 0
				// is isForce.
				boolean isForce = (Boolean)params[0];
				boolean needToLogoutBefore = false;
				if(currentUser!=null){
					if(isForce) needToLogoutBefore = true;
					else return;
				}
				SPUser userNew = mDataManager.getUserInfo(parentUserId);
				if(userNew==null){
					return;
				}
				if(needToLogoutBefore) onLogout();
				// The token's array holds only the email. The login type comes from indexing
				// SPSettings.LoginType with the user's numeric type.
				AccessToken accessToken = new AccessToken(parentAccessToken, parentUserId, userNew.getName(), new String[] {userNew.getEmail()}, "", SPSettings.LoginType[userNew.getType()]);
				onLogin(accessToken, userNew);
			}
		}).start();
    }
    
    /**
     * Works like the three-argument form, except that sso arrives as params[1] and becomes a
     * second array entry after the email.
     */
    public void onParentLogin(String userId, String accessToken, boolean isForce, String sso){
    	this.parentUserId = userId;
    	this.parentAccessToken = accessToken;
    	new Thread(new ExtendedRunnable(isForce, sso) {
			@Override
			public void run() {
				boolean isForce = (Boolean)params[0];
				boolean needToLogoutBefore = false;
				if(currentUser!=null){
					if(isForce) needToLogoutBefore = true;
					else return;
				}
				SPUser userNew = mDataManager.getUserInfo(parentUserId);
				if(userNew==null){
					return;
				}
				if(needToLogoutBefore) onLogout();
				AccessToken accessToken = new AccessToken(parentAccessToken, parentUserId, userNew.getName(), new String[] {userNew.getEmail(), (String)params[1]}, "", SPSettings.LoginType[userNew.getType()]);
				onLogin(accessToken, userNew);
			}
		}).start();
    }
    
    /**
     * Logs out only when the signed-in user is the one the parent logged in. The parent fields are
     * cleared either way.
     */
    public void onParentLogout(){
    	if(currentUser!=null && currentUser.getId().equals(parentUserId)) onLogout();
    	this.parentUserId = null;
    	this.parentAccessToken = null;
    }
    
    public String getParentUserId() {
		return parentUserId;
	}

    public String getParentAccessToken() {
		return parentAccessToken;
	}
    
    /**
     * Stops both threads and empties the in-memory friend data, but leaves preferences, the token
     * file and the table untouched, so the next get restores the session from them.
     */
    public void finish()
    {
    	if (loopThread != null) loopThread.interrupt();
    	if (refreshThread != null) refreshThread.interrupt();
    	// Clearing this also ends a refresh that is already past its sleep, because a pass
    	// reschedules only while refreshThread is still its own thread.
    	refreshThread = null;
    	friendsIDs.clear();
    	friendsMap.clear();
        instance = null;
    }
    
    public SPUser getCurrentUser()
    {
        return currentUser;
    }
    
    /**
     * One minute in milliseconds: 1*60*1000 = 60000.
     */
    private final static int LOOPING_TIME = 1*60*1000;
    
    private Thread loopThread;
    
    /**
     * volatile because it is written by whichever thread starts a refresh and read by the refresh
     * thread when deciding whether to reschedule.
     */
    private volatile Thread refreshThread;
    
    /**
     * Runs under the same lock as the friendsMap edits in joinData and onLogout. The SPUser
     * objects put into the caller's list are the map's own instances, not copies.
     */
    public synchronized void friendKeySet(ArrayList<SPUser> friends){//스레드 세이프하게 채워서 반환
    	friends.clear();
    	Set<String> keySet = friendsMap.keySet();
    	for (String userID : keySet) {
    		SPUser friend = friendsMap.get(userID);
    		if(friend!=null) friends.add(friend);
    	}
    }
    
    public synchronized ArrayList<Friend> getSnsFriends(){
    	return new ArrayList<Friend>(friendsIDs);
    }
    
    /**
     * Tests membership by platform user ID, which is the key of friendsMap.
     */
    public boolean isUserFriend(String value){
    	return friendsMap.containsKey(value);
    }
    
    /**
     * Stops the threads and removes every WebView cookie. It then wipes each store the constructor
     * restores from (preferences, token file and tb_friends) and tells the listener through the
     * handler.
     */
    public void onLogout()
    {
    	//로그인 스레드 정지
		if (loopThread != null) loopThread.interrupt();
		if (refreshThread != null) refreshThread.interrupt();
    	//웹 로그아웃
    	CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        
        currentUser = null;
        synchronized (this) {
        	friendsMap.clear();
        	friendsIDs.clear();
		}
        
        SharedPreferences prefs = context.getSharedPreferences(KEY, Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
		deleteAccessToken();
		dbManager.open();
		dbManager.deleteAll("tb_friends");
		dbManager.close();
		handler.sendEmptyMessage(0);
    	
    }
    
    public void setOnFriendsUpdateListener(OnFriendsUpdateListener listener){
    	this.onFriendsUpdateListener = listener;
    }
    
    public void removeOnFriendsUpdateListener(){
    	this.onFriendsUpdateListener = null;
    }
    
    /**
     * Called on the handler's thread after a logout and after each sync that joinData completes.
     */
    public interface OnFriendsUpdateListener{
    	public void OnUpdated();
    }
    
    /**
     * The new thread is stored in refreshThread before it starts. Each pass saves the session,
     * refreshes the user's counts, fetches the SNS friends for the user's type, publishes them and
     * syncs friendsMap and tb_friends. It then sleeps and starts the next pass as a new thread.
     */
    public void refreshFriendList(){
    	(refreshThread = new Thread(new Runnable() {
			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				if(currentUser==null) return;
				// The user fields are written on every pass, so a restart restores the latest
				// values rather than those from the first login.
				SharedPreferences prefs = context.getSharedPreferences(KEY, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(SPUser.KEY_ID, currentUser.getId());
				editor.putString(SPUser.KEY_EMAIL, currentUser.getEmail());
				editor.putString(SPUser.KEY_NAME, currentUser.getName());
				editor.putString(SPUser.KEY_NICKNAME, currentUser.getNickname());
				editor.putInt(SPUser.KEY_VIDEO_COUNT, currentUser.getVideoCount());
				editor.putInt(SPUser.KEY_APP_COUNT, currentUser.getAppCount());
				editor.putString(SPUser.KEY_LAST_VIEW, currentUser.getLastView());
				editor.putLong(SPUser.KEY_LAST_VIEW_DATE, currentUser.getLastViewDate());
				editor.putInt(SPUser.KEY_STATUS, currentUser.getStatus());
				editor.putInt(SPUser.KEY_TYPE, currentUser.getType());
				try
				{
					writeAccessToken(accessToken);
				}
				catch (IOException e)
				{
				}
				// The preferences are committed only after the token file write has been
				// attempted.
				editor.commit();
				
				try{
					if(currentUser==null) return;
					// If updateUser gets no data for the user, this pass skips the SNS fetch and
					// the sync, but the loop still goes on.
					boolean userInfoUpdated = updateUser();
					if(userInfoUpdated){//사용자 정보 받기 성공
						ArrayList<Friend> friendsIDs = null;
						// Any type other than Facebook, Nate, me2day and Yozm, Twitter's included,
						// falls through to TwitterOAuth.
						if (currentUser.getType() == SPUser.TYPE_FACEBOOK) {
							FacebookOAuth mOAuth = new FacebookOAuth(accessToken);
							friendsIDs = mOAuth.getFriends();
						}else if (currentUser.getType() == SPUser.TYPE_NATE) {
							final SPSettings settings = SmartPlatform.get().getSettings();
							NateOAuth mOAuth = new NateOAuth(settings.getSNSAppId("NT"), settings.getSNSSecret("NT"), accessToken);
							friendsIDs = mOAuth.getFriends();
						}else if (currentUser.getType() == SPUser.TYPE_ME2DAY) {
							final SPSettings settings = SmartPlatform.get().getSettings();
							Me2dayOAuth mOAuth = new Me2dayOAuth(settings.getSNSAppId("MD"), accessToken);
							friendsIDs = mOAuth.getFriends();
						}else if (currentUser.getType() == SPUser.TYPE_YOZM) {
							final SPSettings settings = SmartPlatform.get().getSettings();
							YozmOAuth mOAuth = new YozmOAuth(settings.getSNSAppId("YZ"), settings.getSNSSecret("YZ"), accessToken);
							friendsIDs = mOAuth.getFriends();
						}else {//그외에 트위터
							final SPSettings settings = SmartPlatform.get().getSettings();
							String twitterAppId = settings.getTwitterAppId();
							String twitterSecret = settings.getTwitterSecret();
							TwitterOAuth mOAuth = new TwitterOAuth(twitterAppId, twitterSecret, accessToken);
							friendsIDs = mOAuth.getFriends();
						}
						// A logout or a new login while the friends were fetched keeps them out.
						if(Thread.currentThread().isInterrupted()) return;
						synchronized (SPLoginManager.this) {
							SPLoginManager.this.friendsIDs.clear();
					    	SPLoginManager.this.friendsIDs.addAll(friendsIDs);
						}
				    	// Passes the field itself, whose contents were just replaced under the
				    	// lock.
				    	joinData(SPLoginManager.this.friendsIDs);
				    	mDataManager.log();
					}
				}catch(Exception e){
					//친구 목록이나 사용자 정보를 받지 못하는 경우, 로그아웃 처리함.
					SPLoginManager.get(context).onLogout();
				}
				long currentTime = System.currentTimeMillis();
				// The sleep length is one minute minus the time the refresh took. If the refresh
				// took 15000 ms, it sleeps 60000-15000 = 45000 ms. If the refresh took a minute or
				// more, it does not sleep at all. Then the refresh runs again, until a logout, a new
				// login or finish interrupts or replaces this thread.
				long nextRefresh = LOOPING_TIME-(currentTime-startTime);
				if(nextRefresh>0){
					try {
						Thread.sleep(nextRefresh);
					} catch (InterruptedException e) {
						return;
					}
				}
				// Only the thread still recorded as refreshThread schedules the next pass. A
				// thread replaced by a later start, or cleared by finish, stops here.
				if(refreshThread==Thread.currentThread()) refreshFriendList();
			}
		})).start();
    }
    
    /**
     * Copies nickname, email, type and status from a fresh server lookup into currentUser. It
     * returns false when there is no user or no reply.
     */
    public boolean updateUserInfo(){
    	if(currentUser==null) return false;
    	SPUser spUser = mDataManager.getUserInfo(currentUser.getId());
    	if(spUser==null) return false;
		currentUser.setNickname(spUser.getNickname());
		currentUser.setEmail(spUser.getEmail());
		currentUser.setType(spUser.getType());
		currentUser.setStatus(spUser.getStatus());
    	return true;
    }
    
    /**
     * Looks up only the current user's ID and copies app count, last view, last view date and
     * video count, which are the fields updateUserInfo leaves alone. Any non-empty reply counts as
     * success, and only its first entry is used.
     */
    public boolean updateUser(){
    	if(currentUser==null) return false;
    	ArrayList<String> ids = new ArrayList<String>();
    	ids.add(currentUser.getId());
    	ArrayList<SPUser> myFriends = mDataManager.getUserInfo(ids, 1, 1, 0, 0);
    	if(myFriends.size()>0){
    		SPUser spUser = myFriends.get(0);
    		currentUser.setAppCount(spUser.getAppCount());
    		currentUser.setLastView(spUser.getLastView());
    		currentUser.setLastViewDate(spUser.getLastViewDate());
    		currentUser.setVideoCount(spUser.getVideoCount());
    		return true;//정상적인 받아이 성공
    	}else{
    		return false;//유저정보 받아오기 실패
    	}
    }
    
    /**
     * Resolves the SNS friends to platform users, adds their recent views, and merges the result
     * into friendsMap and tb_friends. Both ID lists are sorted ascending because CursorJoiner
     * needs its cursors sorted on the join column. It then reports each ID as LEFT (new only:
     * insert), RIGHT (old only: delete) or BOTH (update).
     */
    private void joinData(ArrayList<Friend> friendsIDs){
    	final ArrayList<SPUser> userOfFriends = getUserOfFriends(friendsIDs);//sort처리
    	Collections.sort(userOfFriends, new Comparator<SPUser>() {//순서 조정
			@Override
			public int compare(SPUser lhs, SPUser rhs) {
				String first = lhs.getId();
				String second = rhs.getId();
				return first.compareTo(second);
			}
		});
    	
    	// Thread.interrupted also clears the flag. A pending interrupt here abandons the sync
    	// before anything is changed.
    	if(Thread.interrupted()) return;

    	//친구 정보 갱신 부분~
    	HashMap<String, SPUser> friendsNew = new HashMap<String, SPUser>();//새로운 정보가 들어갈 맵
    	MatrixCursor joinCursorNew = new MatrixCursor(new String[]{"userid"});//신규 커서
		int friendCount = userOfFriends.size();
		int i=0;
		// Batches are MAX_USER_ITEM IDs long. With 65 users, 65/29 = 2 full batches cover indexes
		// 0-28 and 29-57, then 65%29 = 7 cover 58-64, so getUserClipViewRecent is called three
		// times. Each ID is also added, in sorted order, as a row of the new cursor.
		for(; i<friendCount/MAX_USER_ITEM; i++){
			ArrayList<String> userIDs = new ArrayList<String>();
			for (int j = i*MAX_USER_ITEM;j<(i+1)*MAX_USER_ITEM; j++) {//친구목록 갯수별로 분배
				SPUser user= userOfFriends.get(j);
				String userID = user.getId();
				userIDs.add(userID);
				joinCursorNew.newRow().add(userID);
				friendsNew.put(userID, user);
			}
			ArrayList<SPUser> list = mDataManager.getUserClipViewRecent(userIDs);
			for (Iterator<SPUser> iterator = list.iterator(); iterator.hasNext();) {
				SPUser spUser = iterator.next();
				String userID = spUser.getId();
				SPUser spUser2 = friendsNew.get(userID);
				// Views returned for IDs outside this batch's map entries are ignored.
				if(spUser2!=null){
					spUser2.setLastViewDate(spUser.getLastViewDate());
					spUser2.setLastView(spUser.getLastView());
				}
			}
		}
		
		if(friendCount%MAX_USER_ITEM>0){
			ArrayList<String> userIDs = new ArrayList<String>();
			for (int j = i*MAX_USER_ITEM;j<friendCount; j++) {//친구목록 갯수별로 분배
				SPUser user= userOfFriends.get(j);
				String userID = user.getId();
				userIDs.add(userID);
				joinCursorNew.newRow().add(userID);
				friendsNew.put(userID, user);
			}
			ArrayList<SPUser> list = mDataManager.getUserClipViewRecent(userIDs);
			for (Iterator<SPUser> iterator = list.iterator(); iterator.hasNext();) {
				SPUser spUser = iterator.next();
				String userID = spUser.getId();
				SPUser spUser2 = friendsNew.get(userID);
				if(spUser2!=null){
					spUser2.setLastViewDate(spUser.getLastViewDate());
					spUser2.setLastView(spUser.getLastView());
				}
			}
		}
    	
    	if(Thread.interrupted()) return;//인터럽터 확인
		
    	MatrixCursor joinCursorOld = new MatrixCursor(new String[]{"userid"});
		// The old side comes from the in-memory map, sorted by String's natural order, which
		// matches the comparator used for the new side.
		ArrayList<String> keyArray = new ArrayList<String>(friendsMap.keySet());
		Collections.sort(keyArray);
		for (Iterator<String> iterator = keyArray.iterator(); iterator.hasNext();) {
			String userId = iterator.next();
			joinCursorOld.newRow().add(userId);
		}
		
    	CursorJoiner joiner = new CursorJoiner(joinCursorNew, new String[]{"userid"}, joinCursorOld, new String[]{"userid"});

    	// All inserts, updates and deletes run in one transaction. endTransaction in the finally
    	// block commits only if setTransactionSuccessful was reached.
    	dbManager.open();
    	dbManager.beginTransaction();
    	try{
    		for (CursorJoiner.Result joinerResult : joiner) {
    			switch (joinerResult){
    			case RIGHT:
    				{
    					String id = joinCursorOld.getString(0);
    					//삭제
    					synchronized (this) {
    						friendsMap.remove(id);
						}
    					// The ID is quoted with sqlEscapeString before it goes into the where
    					// clause.
    					dbManager.delete("tb_friends", "userid = "+DatabaseUtils.sqlEscapeString(String.valueOf(id)));
    					break;
    				}
    			case LEFT:
    				{
    					String id = joinCursorNew.getString(0);
    					SPUser spUserNew = friendsNew.get(id);
    					//삽입
    					if(spUserNew!=null){
	    					synchronized (this) {
	    						friendsMap.put(id, spUserNew);
							}
	    					ContentValues cv = new ContentValues();
	        				cv.put("userid", id);
	        				cv.put("name", spUserNew.getName());
	        				cv.put("nickName", spUserNew.getNickname());
	        				cv.put("videoCount", spUserNew.getVideoCount());
	        				cv.put("last_view", spUserNew.getLastView());
	        				cv.put("last_view_date", spUserNew.getLastViewDate());
	        				cv.put("type", spUserNew.getType());
	        				dbManager.insert("tb_friends", cv);
    					}

	    				break;
    				}
    			case BOTH:
    				{
    					String id = joinCursorOld.getString(0);
    					SPUser spUserOld = friendsMap.get(id);
    					SPUser spUserNew = friendsNew.get(id);
    					//업데이트
    					if(spUserOld!=null&&spUserNew!=null){
    						spUserOld.setId(id);
    						spUserOld.setLastView(spUserNew.getLastView());
    						spUserOld.setLastViewDate(spUserNew.getLastViewDate());
    						spUserOld.setName(spUserNew.getName());
    						spUserOld.setNickname(spUserNew.getNickname());
    						spUserOld.setVideoCount(spUserNew.getVideoCount());
    						spUserOld.setType(spUserNew.getType());
    						
    						ContentValues cv = new ContentValues();
    						cv.put("userid", id);
    						cv.put("name", spUserNew.getName());
    						cv.put("nickName", spUserNew.getNickname());
    						cv.put("videoCount", spUserNew.getVideoCount());
    						cv.put("last_view", spUserNew.getLastView());
    						cv.put("last_view_date", spUserNew.getLastViewDate());
    						cv.put("type", spUserNew.getType());
            				dbManager.update("tb_friends", cv, "userid = " + DatabaseUtils.sqlEscapeString(String.valueOf(id)));
    					}
    					break;
    				}
    			}
    		}
    		dbManager.setTransactionSuccessful();
    	}finally{
    		dbManager.endTransaction();
    	}
    	dbManager.close();
    	// The listener is notified after every completed sync, even when nothing changed.
    	handler.sendEmptyMessage(0);
    }
    
    /**
     * Batch size shared by getUserOfFriends and by the view lookups in joinData.
     */
    private final int MAX_USER_ITEM = 29;//한 번에 요청하는 최대 사용자 수

	/**
	 * Works on a copy of the list and asks the data manager for users in batches of MAX_USER_ITEM
	 * IDs, with the remainder handled by a final shorter batch. The result holds whatever
	 * getUserInfo returns for each batch, so its size may differ from the input's.
	 */
	private ArrayList<SPUser> getUserOfFriends(ArrayList<Friend> friendsIDs){//잘라서 받아오기
		ArrayList<SPUser> userOfFriends = new ArrayList<SPUser>();
		ArrayList<Friend> friendsTemp = new ArrayList<Friend>(friendsIDs);
		
		int friendCount = friendsTemp.size();
		int i=0;
		for(; i<friendCount/MAX_USER_ITEM; i++){
			ArrayList<String> userIDs = new ArrayList<String>();
			for (int j = i*MAX_USER_ITEM;j<(i+1)*MAX_USER_ITEM; j++) {//친구목록 갯수별로 분배
				Friend spFriend= friendsTemp.get(j);
				String userID = spFriend.getId();
				userIDs.add(userID);
			}
			ArrayList<SPUser> list = mDataManager.getUserInfo(userIDs, 1, MAX_USER_ITEM, 0, 0);
			userOfFriends.addAll(list);
		}
		
		if(friendCount%MAX_USER_ITEM>0){
			ArrayList<String> userIDs = new ArrayList<String>();
			for (int j = i*MAX_USER_ITEM;j<friendCount; j++) {//친구목록 갯수별로 분배
				Friend spFriend= friendsTemp.get(j);
				String userID = spFriend.getId();
				userIDs.add(userID);
			}
			ArrayList<SPUser> list = mDataManager.getUserInfo(userIDs, 1, MAX_USER_ITEM, 0, 0);
			userOfFriends.addAll(list);
		}
		return userOfFriends;
	}

	public AccessToken getAccessToken()
	{
		return accessToken;
	}
	
}
