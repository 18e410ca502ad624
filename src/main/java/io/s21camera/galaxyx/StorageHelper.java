/*
 * Resolves the save location from the default shared preferences, read anew on every call so a
 * settings change applies at once. In file mode, folderOf turns the stored location into a File
 * and createOutputFile picks a free name in it. In SAF mode, createOutputDocument makes a document
 * in the chosen tree, and toFile maps that tree back to a local folder where it can. createName
 * supplies the time-stamped names for both.
 */
package io.s21camera.galaxyx;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where photos and videos are saved. The location is a folder (preference_save_location: a folder
 * name under DCIM, or an absolute path) or, with the storage access framework on
 * (preference_using_saf), a document tree chosen by the user (preference_save_location_saf).
 * The menu and the settings reach the SAF side of it as "saf"; it is the same object.
 */
public class StorageHelper {
    /**
     * The app's own folder under DCIM, as the editors' PhotoFileHelper names it; "Camera" is the
     * system camera's folder.
     */
    public static final String DEFAULT_FOLDER = "Camera S21 ";

    public final StorageHelper saf = this;
    private final Context context;

    public StorageHelper(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isUsingSaf() {
        return prefs().getBoolean("preference_using_saf", false);
    }

    public boolean isSafMode() {
        // Gives the same answer as isUsingSaf.
        return isUsingSaf();
    }

    /** The chosen document tree, "" while none was chosen. */
    public String getSafUri() {
        return prefs().getString("preference_save_location_saf", "");
    }

    /** The save folder as the preference holds it: a folder name under DCIM or a path. */
    public String getFileUri() {
        return prefs().getString("preference_save_location", DEFAULT_FOLDER);
    }

    /** The folder a file-mode location names. */
    public static File folderOf(String location) {
        // A leading slash marks an absolute path, taken as it is; any other value is a folder
        // under the public DCIM directory, e.g. "Pictures" gives DCIM/Pictures.
        if (location.startsWith("/")) {
            return new File(location);
        }
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), location);
    }

    /**
     * The folder new photos and videos go to, as a file: in SAF mode the chosen tree's folder when
     * it lies on local storage, else null.
     */
    public File getImageFolder() {
        if (isUsingSaf()) {
            String tree = getSafUri();
            // With no tree chosen yet, or a tree from another provider, the result is null.
            return tree.length() == 0 ? null : toFile(Uri.parse(tree), true);
        }
        return folderOf(getFileUri());
    }

    /**
     * The file behind a document of the external storage provider, e.g. the tree
     * "primary:DCIM/Camera" is DCIM/Camera on the primary storage. null for other providers.
     */
    public File toFile(Uri uri, boolean isTree) {
        if (!"com.android.externalstorage.documents".equals(uri.getAuthority())) {
            return null;
        }
        // The id has the form volume:path; e.g. "ABCD-1234:Music" gives /storage/ABCD-1234/Music,
        // and an id with no colon names the volume's root.
        String id = isTree ? DocumentsContract.getTreeDocumentId(uri) : DocumentsContract.getDocumentId(uri);
        int colon = id.indexOf(':');
        String volume = colon < 0 ? id : id.substring(0, colon);
        String path = colon < 0 ? "" : id.substring(colon + 1);
        // Only the volume "primary", in any letter case, maps to the external storage directory.
        File root = "primary".equalsIgnoreCase(volume) ? Environment.getExternalStorageDirectory() : new File("/storage", volume);
        return path.length() == 0 ? root : new File(root, path);
    }

    /** A name for a new file: prefix, the time ("IMG_20240131_120000") and the extension. */
    public static String createName(String prefix, String extension) {
        // Locale.US keeps the digits ASCII whatever the device language.
        return prefix + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + extension;
    }

    /**
     * A new file in the save folder (file mode), named by createName; a second file within the
     * same second gets "_1", "_2" ... The folder is made when missing.
     */
    public File createOutputFile(String prefix, String extension) {
        File folder = folderOf(getFileUri());
        // mkdirs does nothing when the folder already exists.
        folder.mkdirs();
        // The name is built without the extension so that a counter goes before it, e.g.
        // NAME_1.jpg after NAME.jpg.
        String name = createName(prefix, "");
        File file = new File(folder, name + extension);
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, name + "_" + i + extension);
        }
        return file;
    }

    /** A new document in the chosen tree (SAF mode). */
    public Uri createOutputDocument(String prefix, String extension, String mimeType) throws FileNotFoundException {
        Uri tree = Uri.parse(getSafUri());
        // The tree's own document id addresses its top folder, where the new document is created.
        Uri folder = DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
        // Expects a tree to have been chosen; a null result from the provider becomes a
        // FileNotFoundException.
        Uri document = DocumentsContract.createDocument(context.getContentResolver(), folder, mimeType, createName(prefix, extension));
        if (document == null) {
            throw new FileNotFoundException("cannot create a document in " + tree);
        }
        return document;
    }
}
