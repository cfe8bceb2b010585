package com.torvatec.android.library.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCache {
    private static final String LOG_TAG = ImageCache.class.getSimpleName();

    private static final boolean DEBUG_ENABLED = false;

    /**
     * 24*60*60*1000 = 86,400,000 ms, which still fits in int arithmetic before widening to long.
     * Non-persistent rows are purged once the newest row is older than this.
     */
    private static final long DEFAULT_DELAY_OF_DELETION = 24 * 60 * 60 * 1000; // 1 day

    /**
     * Changing this value makes onUpgrade drop and recreate the table, discarding every cached
     * image, persistent ones included.
     */
    private static final int DATABASE_VERSION = 6;
    private static final String DATABASE_NAME = "diotaimagecache.db";
    public static final String TABLE_IMAGES = "images";
    public static final String KEY_IMAGE_ID = "image_id";
    public static final String KEY_IMAGE_URL = "image_url";
    public static final String KEY_IMAGE_BLOB = "image_blob";
    public static final String KEY_IMAGE_PERSISTANCE = "image_persistance";
    public static final String KEY_DATE = "date";
    private final Context mContext;

    /**
     * The url is the primary key and image_id must be unique, so an insert that repeats either one
     * fails with a constraint violation.
     */
    private static final String TABLE_IMAGES_CREATE =
            "create table "
                    + TABLE_IMAGES
                    + " ("
                    + KEY_IMAGE_ID + " text not null unique default 0, "
                    + KEY_IMAGE_URL + " text primary key, "
                    + KEY_IMAGE_PERSISTANCE + " integer not null default 0, "
                    + KEY_DATE + " long not null,"
                    + KEY_IMAGE_BLOB + " blob not null "
                    + ")";

    private final HashMap<String, Bitmap> sHardBitmapCache;
    /**
     * Static and shared by every ImageCache, but each constructor replaces it with a new map,
     * dropping entries evicted by earlier instances.
     */
    private static ConcurrentHashMap<String, SoftReference<Bitmap>> sSoftBitmapCache;

    private static final int DEFAULT_DELAY_BEFORE_PURGE = 10 * 1000; // in milliseconds

    private final int mCapacity;
    private final int mPurgeDelay;
    private static final int DEFAULT_HARD_CACHE_CAPACITY = 100;

    /**
     * Creates a new image cache with a hard size limit of pre-defined capacity.
     *
     * @param context The context to use to open database
     */
    public ImageCache(Context context) {
        super();
        this.mCapacity = DEFAULT_HARD_CACHE_CAPACITY;
        this.mPurgeDelay = DEFAULT_DELAY_BEFORE_PURGE;
        // The initial capacity is only a sizing hint; the real limit is enforced in
        // removeEldestEntry. With access order true, iteration runs from least to most recently
        // used.
        sHardBitmapCache = new MyLinkedHashMap<String, Bitmap>(mCapacity / 2, 0.75f, true);
        sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(mCapacity / 2);
        mContext = context;
    }

    /**
     * Creates a new image cache with a hard size limit of 'capacity'.
     *
     * @param context    The context to use to open database
     * @param capacity   Maximum number of bitmap to be saved in cache
     * @param purgeDelay the delay before purging elements from the memory
     */
    public ImageCache(Context context, int capacity, int purgeDelay) {
        super();
        this.mCapacity = capacity;
        this.mPurgeDelay = purgeDelay;
        sHardBitmapCache = new MyLinkedHashMap<String, Bitmap>(mCapacity / 2, 0.75f, true);
        sSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(mCapacity / 2);
        mContext = context;
    }

    /**
     * Custom implementation of the removeEldestEntry method from LinkedHashMap. <br>
     * When an element is deleted from the hard bitmap cache, it is put in the soft cache.
     */
    @SuppressWarnings("serial")
    private class MyLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
        public MyLinkedHashMap(int capacity, float loadFactor, boolean accessOrder) {
            super(capacity, loadFactor, accessOrder);
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            boolean sendToSoftCache = false;
            if (size() > mCapacity) {
                // Move the evicted entry to a soft cache
                sSoftBitmapCache.put((String) eldest.getKey(), new SoftReference<Bitmap>((Bitmap) eldest.getValue()));
                sendToSoftCache = true;
            }
            return sendToSoftCache;
        }
    }

    public void addBitmapToCache(String imageId, String url, Bitmap bitmap, boolean useSqliteCache) {
        addBitmapToCache(imageId, url, bitmap, useSqliteCache, false);
    }

    /**
     * Adds a bitmap to the hard memory cache and, if requested, to the database cache.
     *
     * @param imageId the id of the image to use as a key in the cache
     * @param url     the image's url
     * @param bitmap  The newly downloaded bitmap.
     */
    public void addBitmapToCache(String imageId, String url, Bitmap bitmap, boolean useSqliteCache, boolean persistant) {
        // Null bitmaps are ignored, so a null is never cached.
        if (bitmap != null) {
            // Add to memory cache
            synchronized (sHardBitmapCache) {
                sHardBitmapCache.put(imageId, bitmap);
                if (useSqliteCache) {
                    // open() returns null when the database cannot be opened; the image then stays
                    // only in memory.
                    DataBaseImageCache imageDB = new DataBaseImageCache(mContext).open();
                    if (imageDB != null) {
                        imageDB.addImage(imageId, url, bitmap, persistant);
                        imageDB.close();
                    }
                }
            }
        }
    }

    /**
     * @param imageId the id of the image used as a key in the cache
     * @return The bitmap associated to imageId, or null if not found.
     */
    public Bitmap getBitmapFromCache(String imageId, boolean useSqliteCache) {
        return getBitmapFromCache(imageId, useSqliteCache, false);
    }

    /**
     * @param imageId the id of the image used as a key in the cache
     * @return The bitmap associated to imageId, or null if not found.
     */
    public Bitmap getBitmapFromCache(String imageId, boolean useSqliteCache, boolean persistant) {
        // First try the hard reference cache
        Bitmap bitmap = null;
        synchronized (sHardBitmapCache) {
            try {
                bitmap = sHardBitmapCache.get(imageId);
            } catch (NullPointerException e) {
                Log.e(LOG_TAG, "Error to get image in hard cache");
            }

            if (bitmap != null) {
                // Bitmap found in hard cache
                // Move element to the most recently used position, so that it is removed last
                sHardBitmapCache.remove(imageId);
                sHardBitmapCache.put(imageId, bitmap);

                return bitmap;
            }
        }

        // Then try the soft reference cache
        SoftReference<Bitmap> bitmapReference = null;
        // ConcurrentHashMap rejects null keys, so a null id skips the soft cache.
        if (sSoftBitmapCache != null && imageId != null) {
            bitmapReference = sSoftBitmapCache.get(imageId);
        }
        if (bitmapReference != null) {
            bitmap = bitmapReference.get();
            if (bitmap != null) {
                // Bitmap found in soft cache
                return bitmap;
            } else {
                // Soft reference has been Garbage Collected
                sSoftBitmapCache.remove(imageId);
            }
        }

        bitmap = null;
        // try to get in DB
        if (useSqliteCache) {
            DataBaseImageCache imageDB = new DataBaseImageCache(mContext).open();
            if (imageDB != null) {
                bitmap = imageDB.getImage(imageId, persistant);
                imageDB.close();
            }
        }

        return bitmap;
    }

    /**
     * Only the memory caches are emptied; rows in the database stay.
     */
    public void clearCache() {
        synchronized (sHardBitmapCache) {
            sHardBitmapCache.clear();
        }
        sSoftBitmapCache.clear();
    }

    /**
     * Static, so it keeps its own Context rather than using the outer one.
     */
    private static class DataBaseImageCache {
        /***************************
         * Image Cache DATABASE METHODS
         **************************/

        private SQLiteDatabase mDb;
        private imageCacheDatabaseHelper mDbHelper;

        /**
         * Open the image cache database, creating it if needed.
         *
         * @return this instance, or null if the database could not be opened
         */
        public ImageCache.DataBaseImageCache open() throws SQLException {
            mDbHelper = new imageCacheDatabaseHelper(mContext);
            try {
                mDb = mDbHelper.getWritableDatabase();
            } catch (SQLiteDiskIOException e) {
                Log.e(LOG_TAG, "not enought memory");
                return null;
            } catch (SQLiteException e) {
                Log.e(LOG_TAG, "SQLiteException");
                return null;
            }
            return this;
        }

        public void close() {
            mDbHelper.close();
        }


        private final Context mContext;

        /**
         * Constructor - takes the context to allow the database to be
         * opened/created
         *
         * @param ctx the Context within which to work
         */
        public DataBaseImageCache(Context ctx) {
            this.mContext = ctx;
        }

        /**
         * When persistant is true, a stored non-persistent row is promoted to persistent. This
         * keeps it out of deleteAllNoPersistantImages.
         */
        public Bitmap getImage(String image_id, boolean persistant) {
            byte[] imageBlob = null;
            Cursor cursor = mDb.query(
                    TABLE_IMAGES,
                    new String[]{
                            KEY_IMAGE_URL,
                            KEY_IMAGE_BLOB,
                            KEY_IMAGE_PERSISTANCE,
                    },
                    KEY_IMAGE_ID + "=?", new String[]{String.valueOf(image_id)}, null, null, null
            );
            cursor.moveToFirst();
            if (cursor.getCount() > 0) {

                int blobIdx = cursor.getColumnIndex(ImageCache.KEY_IMAGE_BLOB);
                imageBlob = cursor.getBlob(blobIdx);

                if (persistant) {
                    int isNotPersistantIdx = cursor.getColumnIndexOrThrow(KEY_IMAGE_PERSISTANCE);
                    if (isNotPersistantIdx != -1 && cursor.getInt(isNotPersistantIdx) == 0) {
                        ContentValues updateValues = new ContentValues();
                        updateValues.put(KEY_IMAGE_PERSISTANCE, 1);
                        // Which row to update, based on the ID
                        String where = KEY_IMAGE_ID + "=?";

                        mDb.update(TABLE_IMAGES, updateValues, where, new String[]{String.valueOf(image_id)});
                    }
                }
            }

            Bitmap out = null;
            if (imageBlob != null) {
                try {
                    // A decode that runs out of memory leaves out null, so the caller sees a cache
                    // miss.
                    out = BitmapFactory.decodeByteArray(imageBlob, 0, imageBlob.length);
                } catch (OutOfMemoryError e) {

                }
            }
            cursor.close();

            return out;
        }


        /**
         * Returns the date of the newest row. Returns -1 for an empty table, which skips the
         * purge. Returns 0 when the query gives no cursor, which makes the purge run because the
         * age then exceeds one day. Only the first row of the descending sort is read.
         */
        private long getLastTimeOfInsert() {
            long out = -1;
            Cursor cursor = mDb.query(
                    TABLE_IMAGES,
                    null, null, null, null, null, KEY_DATE + " DESC"
            );
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    out = cursor.getLong(cursor.getColumnIndex(KEY_DATE));
                    cursor.close();
                } else {
                    cursor.close();
                }
            } else {
                out = 0;
            }


            return out;
        }


        public boolean addImage(String image_id, String url, Bitmap image, boolean persistant) {
            // Example: if the newest row was stored 25 hours ago, the difference of 90,000,000 ms
            // is over the one-day limit, so all non-persistent rows are deleted before this
            // insert.
            long current_time = new Date().getTime();
            long last_time_of_insert = -1;
            try {
                last_time_of_insert = getLastTimeOfInsert();
            } catch (SQLiteDiskIOException e) {
                // A disk I/O failure also triggers the purge to free space. last_time_of_insert
                // stays -1, so the purge below does not run a second time.
                Log.e(LOG_TAG, "not enought memory");
                deleteAllNoPersistantImages();
            }

            if (last_time_of_insert != -1 && current_time - last_time_of_insert > DEFAULT_DELAY_OF_DELETION) {
                // delete all non-persistent images
                deleteAllNoPersistantImages();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 80 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 80, out);
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_IMAGE_URL, url);
            initialValues.put(KEY_DATE, current_time);
            initialValues.put(KEY_IMAGE_BLOB, out.toByteArray());
            // When the flag is not set, the column default of 0 marks the row non-persistent.
            if (persistant)
                initialValues.put(KEY_IMAGE_PERSISTANCE, 1);
            initialValues.put(KEY_IMAGE_ID, image_id);

            long result = -1;
            try {
                // insertOrThrow throws on a conflicting url or image_id instead of returning -1,
                // so conflicts reach the catch below.
                result = mDb.insertOrThrow(TABLE_IMAGES, null, initialValues);
            } catch (SQLiteConstraintException e) {
                // Only persistent images overwrite an existing row with the same image_id; a
                // non-persistent duplicate is dropped.
                if (persistant) {
                    // update where image_id
                    String where = KEY_IMAGE_ID + " = ?";
                    mDb.update(TABLE_IMAGES, initialValues, where, new String[]{String.valueOf(image_id)});
                }
            } catch (SQLiteException e) {
                Log.e(LOG_TAG, "Database is locked, image don't put in cache");
            }

            // result stays -1 whenever the insert threw, so this returns false even if the update
            // above changed a row.
            return result > 0 ? true : false;
        }

        private boolean deleteAllNoPersistantImages() {
            int approvedForDeletion = 0;

            String selection = ImageCache.KEY_IMAGE_PERSISTANCE + " = 0";
            approvedForDeletion = mDb.delete(ImageCache.TABLE_IMAGES, selection, null);

            if (approvedForDeletion > 0) {
                return true;
            } else {
                return false;
            }
        }

        private static class imageCacheDatabaseHelper extends SQLiteOpenHelper {

            public imageCacheDatabaseHelper(Context context) {
                super(context, DATABASE_NAME, null, DATABASE_VERSION);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                try {
                    db.execSQL(TABLE_IMAGES_CREATE);
                } catch (SQLException e) {
                    Log.e(LOG_TAG, "Image cache table already exists");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // drop all the table
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGES);
                onCreate(db);
            }
        }


    }
}
