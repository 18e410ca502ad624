/*
 * Test support shared by the gallery tests, with an order of calls to keep. setUp must run first
 * in every test: it installs a fresh media provider, points public storage at external storage,
 * empties the file provider's root cache and grants write access. add then writes a file under
 * DCIM plus its row in that provider. waitFor and rows read the outcome of the gallery's
 * background work.
 */
package com.image.singleselector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: a MediaStore (content://media) backed by SQLite, media files the tests write
 * themselves, and waiting for the gallery's worker threads.
 */
public final class TestMedia {

    /** content://media: the images and video tables, with the columns the gallery reads. */
    public static final class Provider extends ContentProvider {
        /**
         * Created in onCreate. setUp installs a new provider each test, so each test starts with
         * empty tables.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database with no file behind it.
            db = SQLiteDatabase.create(null);
            for (String table : new String[]{"images", "video"}) {
                // Every column but _id is nullable, so a row holding only _id, as one gallery test
                // inserts, is accepted.
                db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, date_added INTEGER,"
                        + " datetaken INTEGER, duration INTEGER, _size INTEGER, _display_name TEXT, width INTEGER, height INTEGER,"
                        + " mime_type TEXT)");
            }
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        /**
         * For an item URI such as .../images/media/7, the id becomes the whole selection, "_id=7",
         * replacing the caller's. For .../images/media the last segment is "media", so the
         * caller's selection is used as given.
         */
        private static String where(Uri uri, String selection) {
            String last = uri.getLastPathSegment();
            return last.matches("\\d+") ? "_id=" + last : selection;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(table(uri), projection, where(uri, selection), args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the table URI; the first image insert, for example,
            // yields .../images/media/1.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), where(uri, selection), args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, where(uri, selection), args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /** Sets up the media store and grants storage access. */
    public static void setUp() {
        // Registers the provider under the "media" authority so that the MediaStore URIs used by
        // the app and by add resolve to it.
        Robolectric.setupContentProvider(Provider.class, "media");
        // As on a phone, DCIM lies on the shared storage that the file provider serves.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // The file provider keeps the roots it first resolved, and each test has its own storage.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Application app = RuntimeEnvironment.getApplication();
        // Granted so the gallery's storage permission checks pass and it goes on to load and
        // delete.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** Writes a file under DCIM/folder and its MediaStore row, added dateAdded seconds after 2024-03-01. */
    public static String add(String folder, String name, byte[] content, long dateAdded, long duration) throws Exception {
        // DCIM here lies under external storage because of setUp, which must run first.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        // The .mp4 suffix alone picks the video table; every other name goes to images.
        boolean video = name.endsWith(".mp4");
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        // date_added is in seconds and datetaken in milliseconds, both from the same base. An
        // offset of 86400 lands exactly one day later and so under a separate day header.
        values.put("date_added", 1709251200L + dateAdded);
        values.put("datetaken", (1709251200L + dateAdded) * 1000L);
        values.put("_size", content.length);
        values.put("_display_name", name);
        // Only videos get a duration; image rows leave it null.
        if (video) {
            values.put("duration", duration);
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(video
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    /**
     * Short form with three bytes of content and no duration, for photos whose pixels do not
     * matter.
     */
    public static String add(String folder, String name, long dateAdded) throws Exception {
        return add(folder, name, new byte[]{1, 2, 3}, dateAdded, 0L);
    }

    /** Runs the main looper until the condition holds (worker threads post to it). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the looper clock 10 ms and sleeps 10 ms of real time so worker
        // threads can run. 3000 rounds caps the wait at roughly 30 s.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // One last idle runs anything posted just as the condition turned true, before the final
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /**
     * Counts every row in the given table through the content resolver.
     */
    public static int rows(Uri uri) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
