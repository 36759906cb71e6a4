/*
 * Downloads and caches bitmaps by id and type, using an in-memory SPCacher and a file cache on
 * external storage. The file cache has one subfolder per type, and each file is named by the hex
 * MD5 of the id. Callers queue jobs with add or addFront; one background thread takes jobs from
 * the front, runs decode and posts each result to OnUpdateListener through a Handler. decode tries
 * memory first, then disk, then the network, cropping profile images to a centered square and
 * scaling icons down to 72 pixels on the short side. finish stops the thread, clears the queue and
 * memory, and deletes cached files older than seven days.
 */
package com.ralromex.air.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.tortetro.util.ByteUtils;
import com.tortetro.util.EncriptionUtils;
import com.tortetro.util.HttpUtils;
import com.ralromex.air.core.SmartPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedList;

public class SPImageCacher {
	/**
	 * 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which is seven days and still fits in an int.
	 */
	public static final int VALID_DURATION = 7 * 24 * 60 * 60 * 1000;
	public static final int TYPE_PROFILE = 0;
	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_ICON = 2;
	
	private static SPImageCacher instance;
	private LinkedList<Job> downloadQueue;
	private Thread mLoopThread;
	private Handler mHandler;
	private SPCacher mImageCacher;
	private String mCacheDir;
	private OnUpdateListener mOnDownloadedListener;

	private SPImageCacher() {
		downloadQueue = new LinkedList<Job>();
		mImageCacher = new SPCacher(200);
		// If building the path throws NullPointerException, mCacheDir stays null, which turns off
		// all disk reads, writes and cleanup.
		try {
			mCacheDir = getCacheDir();
		} catch (NullPointerException e) {
			mCacheDir = null;
		}
		// The no-argument Handler binds to the constructing thread's Looper, so that thread needs
		// one, and listener calls arrive on it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (mOnDownloadedListener != null) {
					Object[] obj = (Object[])msg.obj;
					// obj is laid out as {id, boxed Integer type, bitmap}, matching what loop and
					// notiftDataSetChanged post.
					mOnDownloadedListener.onUpdate((String)obj[0], (Integer)obj[1], (Bitmap)obj[2]);
				}
			};
		};
		mLoopThread = new Thread(new Runnable() {
			@Override
			public void run() {
				loop();
			}
		});
		mLoopThread.start();
	}

	public static SPImageCacher get() {
		if (instance == null) {
			instance = new SPImageCacher();
		}
		
		return instance;
	}

	public void addFront(String id, int type, String source) {
		synchronized (downloadQueue) {
			// addFirst makes this the next job the loop takes, ahead of jobs added earlier.
			downloadQueue.addFirst(new Job(id, type, source));
			// notify wakes the loop thread if it is waiting on an empty queue, and it must be
			// called while holding the queue lock.
			downloadQueue.notify();
		}
	}

	public void add(String id, int type, String source) {
		synchronized (downloadQueue) {
			downloadQueue.addLast(new Job(id, type, source));
			downloadQueue.notify();
		}
	}

	public Bitmap decodeChacheFile(String id, int type) {
		Bitmap bitmap = mImageCacher.get(id);
		if (bitmap == null && mCacheDir != null) {
			// The disk path is cacheDir/type/hex(md5(id)), the same name decode writes, so a file
			// cached under one type is not found under another.
			byte[] rawId = EncriptionUtils.md5(id.getBytes());
			String file = ByteUtils.toHexString(rawId);
			String dir = mCacheDir + "/" + type + "/" + file;
			File descFile = new File(dir);
			if (descFile.exists()) {
				bitmap = BitmapFactory.decodeFile(dir);
				if (bitmap != null) {
					// Profile images are cropped to a centered square: 300x200 becomes 200x200,
					// taken from x = 50.
					if (type == TYPE_PROFILE) {
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();

						if (width > height) {
							bitmap = Bitmap.createBitmap(bitmap, (width - height) / 2, 0, height, height);
						} else if (width < height) {
							bitmap = Bitmap.createBitmap(bitmap, 0, (height - width) / 2, width, width);
						}
					}
					// Disk hits are stored in memory after cropping, so the next call skips the
					// file.
					mImageCacher.put(id, bitmap);
				}
			}
		}
		
		return bitmap;
	}
	
	public Bitmap decode(String id, int type, String source) {
		Bitmap bitmap = decodeChacheFile(id, type);

		if (bitmap == null) {
			InputStream is = null;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				if (type == TYPE_PROFILE) {
					is = HttpUtils.requestGet(source, 0);
					bitmap = BitmapFactory.decodeStream(is, null, options);
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();

					if (width > height) {
						bitmap = Bitmap.createBitmap(bitmap, (width - height) / 2, 0, height, height);
					} else if (width < height) {
						bitmap = Bitmap.createBitmap(bitmap, 0, (height - width) / 2, width, width);
					}
				} else if(type ==TYPE_ICON){
					is = HttpUtils.requestGet(source, 0);
					bitmap = BitmapFactory.decodeStream(is, null, options);
					
					int h = bitmap.getHeight();
					int w = bitmap.getWidth();					

					int resizeAppIcon = 72;
					// For 144x96, the factor is 72 / 96 = 0.75, giving 108x72; a 60x60 icon gives
					// 1.2 and is kept at its size.
					float percentageOfReduction = (float) resizeAppIcon / (float) Math.min(h, w);

					if (percentageOfReduction <= 1) {
						int nw = (int) (w * percentageOfReduction);
						int nh = (int) (h * percentageOfReduction);

						bitmap = Bitmap.createScaledBitmap(bitmap, nw, nh, true);
					}
				} else {
					is = HttpUtils.requestGet(source, 0);
					bitmap = BitmapFactory.decodeStream(is, null, options);
				}

				// is is set to null after closing, so the finally block does not close it a second
				// time.
				is.close();
				is = null;
			} catch (Exception e) { 
				e.printStackTrace();
			} finally {
				try {
					if (is != null) is.close();
				} catch (Exception e) {}
			}
			
			// Freshly downloaded images go to memory and, when a cache folder exists, to disk
			// under the same path that decodeChacheFile reads.
			if (bitmap != null) {
				mImageCacher.put(id, bitmap);
				if (mCacheDir != null) {
					try {
						File file = new File(mCacheDir + "/" + type);
						if (!file.exists()) file.mkdirs();
						byte[] rawId = EncriptionUtils.md5(id.getBytes());
						String hexId = ByteUtils.toHexString(rawId);
						FileOutputStream fos = new FileOutputStream(file.getPath() + "/" + hexId);
						// Icons are saved as PNG and other images as JPEG, both at quality 100.
						if(type==TYPE_ICON){
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						}else{
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						}
						fos.close();
						file = null;
					} catch (Exception e) {}
				}
			}
		}
		
		return bitmap;
	}
	
	public String getCacheDir() throws NullPointerException {
		return Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + SmartPlatform.get().getApplicationContext().getPackageName() + "/cache/tvingair";
	}
	
	public void setOnUpdateListener(OnUpdateListener onDownloadedListener) {
		mOnDownloadedListener = onDownloadedListener;
	}
	
	public void removeOnDownloadedListener() {
		mOnDownloadedListener = null;
	}
	
	private void loop() {
		while (!mLoopThread.isInterrupted()) {
			Job job = null;
			
			synchronized (downloadQueue) {
				if (downloadQueue.size() < 1) {
					try {
						// Waits until add or addFront notifies; an interrupt during the wait ends
						// the loop.
						downloadQueue.wait();
					} catch (InterruptedException e) {
						break;
					}
				} else {
					job = downloadQueue.getFirst();
					// The job is removed under the lock but decoded outside it, so callers can
					// keep queueing during a download.
					downloadQueue.removeFirst();
				}
			}
			
			if (job != null) {
				Bitmap bitmap = decode(job.id, job.type, job.source);
				// Dropping the pending message before posting means that jobs finishing within 250
				// ms of each other deliver only the last result to the listener.
				mHandler.removeMessages(0);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = new Object[] { job.id, job.type, bitmap };
				mHandler.sendMessageDelayed(msg, 250);
			}
		}
	}
	
	public void finish() {
		// The interrupt ends loop at its next wait or loop check; a decode already running
		// completes first.
		mLoopThread.interrupt();
		mImageCacher.clear();
		synchronized (downloadQueue) {
			downloadQueue.clear();
		}
		
		// Clearing instance lets the next get() build a fresh cacher with a new thread.
		instance = null;
		
		new Thread() {
			public void run() {
				cleanCacheFile();
			};
		}.start();
	}
	
	/**
	 * Posts {"", 0, null} through the same coalescing path, so the listener gets an update with an
	 * empty id and no bitmap.
	 */
	public void notiftDataSetChanged() {
		mHandler.removeMessages(0);
		Message msg = new Message();
		msg.what = 0;
		msg.obj = new Object[] { "", 0, null };
		mHandler.sendMessageDelayed(msg, 250);
	}
	
	public void cleanCacheFile() {
		if (mCacheDir != null) {
			File root = new File(mCacheDir);
			
			if (root.exists() && root.isDirectory()) {
				cleanFromFolders(root);
			}
		}
	}
	
	private void cleanFromFolders(File directory) {
		long currentTime = System.currentTimeMillis();
		File[] files = directory.listFiles();
		for (int i=0; i<files.length; i++) {
			File file = files[i];
			if (file.isDirectory()) {
				cleanFromFolders(file);
			} else {
				long lastModified = file.lastModified();
				// Age counts from the last modification time, so a file written exactly seven days
				// ago is deleted.
				if ((currentTime - lastModified) >= VALID_DURATION) {
					try {
						file.delete();
					} catch (Exception e) {}
				}
			}
		}
	}

	class Job {
		public String id;
		public String source;
		public int type;
		public Job(String id, int type, String source) {
			this.id = id;
			this.type = type;
			this.source = source;
		}
	}

	public interface OnUpdateListener {
		public void onUpdate(String id, int type, Bitmap bitmap);
	}

}
