/*
 * Tests ImageCache's two memory layers on one instance, then its SQLite store. Fresh instances
 * read that store, and a write purges rows older than a day unless they are marked persistent.
 * Rows are aged by writing the database file directly.
 */
package com.torvatec.android.library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Each test bitmap is 4x3 and one solid colour, so a copy decoded from the database can be
	 * checked by width and one pixel instead of identity.
	 */
	private static Bitmap bitmap(int color) {
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * Sets every row's date to now minus ageMillis on a separate connection to the cache's file,
	 * so purging by age is tested without waiting.
	 */
	private void ageAllRows(long ageMillis) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("diotaimagecache.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("update images set date = ?", new Object[] { System.currentTimeMillis() - ageMillis });
		db.close();
	}

	@Test
	public void memoryCacheKeepsEvictedInSoftCache() {
		// With these arguments, adding b pushes a out of the first memory layer, yet the same
		// instance still comes back from the soft layer.
		ImageCache cache = new ImageCache(context, 1, 0);
		Bitmap first = bitmap(Color.RED);
		cache.addBitmapToCache("a", "http://img.example/a", first, false);
		cache.addBitmapToCache("b", "http://img.example/b", bitmap(Color.BLUE), false);
		assertSame(first, cache.getBitmapFromCache("a", false));
		assertNull(cache.getBitmapFromCache("c", true));
		cache.clearCache();
		assertNull(cache.getBitmapFromCache("a", false));
	}

	@Test
	public void sqliteCacheOutlivesInstanceAndDayOldPurgeSparesPersistentRows() {
		ImageCache writer = new ImageCache(context);
		writer.addBitmapToCache("plain", "http://img.example/plain", bitmap(Color.GREEN), true);
		writer.addBitmapToCache("promoted", "http://img.example/promoted", bitmap(Color.RED), true);
		writer.addBitmapToCache("kept", "http://img.example/kept", bitmap(Color.BLUE), true, true);

		ImageCache reader = new ImageCache(context);
		// A new instance starts with empty memory, so a lookup that skips the database finds
		// nothing.
		assertNull(reader.getBitmapFromCache("plain", false));
		Bitmap stored = reader.getBitmapFromCache("plain", true);
		assertEquals(4, stored.getWidth());
		assertEquals(Color.GREEN, stored.getPixel(1, 1));
		// The trailing true marks the row persistent, which is why 'promoted' outlives the purge
		// below.
		assertNotNull(reader.getBitmapFromCache("promoted", true, true));

		// At 23 hours a write keeps old rows, since a fresh instance still finds 'plain'. At 25
		// hours the next write drops every non-persistent row, 'recent' included because it was
		// aged too.
		ageAllRows(23 * 60 * 60 * 1000L);
		reader.addBitmapToCache("recent", "http://img.example/recent", bitmap(Color.BLACK), true);
		assertNotNull(new ImageCache(context).getBitmapFromCache("plain", true));

		ageAllRows(25 * 60 * 60 * 1000L);
		reader.addBitmapToCache("new", "http://img.example/new", bitmap(Color.WHITE), true);
		ImageCache after = new ImageCache(context);
		assertNull(after.getBitmapFromCache("plain", true));
		assertNull(after.getBitmapFromCache("recent", true));
		assertNotNull(after.getBitmapFromCache("promoted", true));
		assertNotNull(after.getBitmapFromCache("kept", true));
		assertNotNull(after.getBitmapFromCache("new", true));
	}
}
