/*
 * Checks SPImageCacher against images served by the stub server. A queued download must reach the
 * listener, and decode must resize by type and write a disk copy that a new cacher can read.
 * cleanCacheFile must remove only files older than VALID_DURATION.
 */
package com.ralromex.air.internal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.tortetro.util.ByteUtils;
import com.tortetro.util.EncriptionUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SPImageCacherTest {

	private static final String IMG = "http://air.ralromex.com/img/";

	@BeforeClass
	public static void server() throws Exception {
		stubs.StubServer.start();
	}

	@Test
	public void queuedImageReachesListener() throws Exception {
		// The listener writes into an array because an anonymous class can only capture
		// effectively final locals.
		final Object[] got = new Object[2];
		SPImageCacher cacher = SPImageCacher.get();
		cacher.setOnUpdateListener(new SPImageCacher.OnUpdateListener() {
			public void onUpdate(String id, int type, Bitmap bitmap) {
				got[0] = id;
				got[1] = bitmap;
			}
		});
		cacher.add("q1", SPImageCacher.TYPE_VIDEO, IMG + "160x90.png");
		// The download runs on another thread and is delivered through the main looper, so the
		// loop idles it in 100 ms steps, for up to 100 rounds.
		for (int i = 0; i < 100 && got[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		assertEquals("q1", got[0]);
		assertEquals(160, ((Bitmap) got[1]).getWidth());
		cacher.finish();
	}

	@Test
	public void decodeCropsScalesCachesOnDiskAndCleansOld() throws Exception {
		SPImageCacher cacher = SPImageCacher.get();
		// A 300x200 profile image comes back as 200x200, a square of its shorter side.
		Bitmap profile = cacher.decode("u1", SPImageCacher.TYPE_PROFILE, IMG + "300x200.png");
		assertEquals(200, profile.getWidth());
		assertEquals(200, profile.getHeight());
		// A 144x96 icon comes back as 108x72, each side times 3/4, while a 48x48 icon keeps its
		// width of 48.
		Bitmap icon = cacher.decode("a1", SPImageCacher.TYPE_ICON, IMG + "144x96.png");
		assertEquals(108, icon.getWidth());
		assertEquals(72, icon.getHeight());
		assertEquals(48, cacher.decode("a2", SPImageCacher.TYPE_ICON, IMG + "48x48.png").getWidth());

		// a new cacher has an empty memory cache: the icon comes from the disk
		cacher.finish();
		cacher = SPImageCacher.get();
		Bitmap fromDisk = cacher.decodeChacheFile("a1", SPImageCacher.TYPE_ICON);
		assertEquals(108, fromDisk.getWidth());

		File old = cacheFile(cacher, "a1", SPImageCacher.TYPE_ICON);
		// Backdating one second past VALID_DURATION makes this the only expired file.
		old.setLastModified(System.currentTimeMillis() - SPImageCacher.VALID_DURATION - 1000);
		cacher.cleanCacheFile();
		assertFalse(old.exists());
		assertTrue(cacheFile(cacher, "u1", SPImageCacher.TYPE_PROFILE).exists());
		cacher.finish();
	}

	private static File cacheFile(SPImageCacher cacher, String id, int type) {
		// Mirrors the cacher's file layout: cache dir, type number, then the hex MD5 of the id.
		return new File(cacher.getCacheDir() + "/" + type + "/" + ByteUtils.toHexString(EncriptionUtils.md5(id.getBytes())));
	}
}
