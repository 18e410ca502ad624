/*
 * The list is stored as indexed preference entries: key_size holds the count, and key_0 up to
 * key_(size-1) hold the locations in order. The constructor reads them back and skips missing
 * ones. add moves a location to the end, drops the oldest entries past six, and rewrites every
 * index so the stored order matches the list.
 */
package io.s21camera.galaxyx;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The last save locations (folder paths or SAF tree URIs), oldest first and newest last, kept in
 * the preferences under one key name. The save-folder menu lists them newest first.
 */
public class FolderHistory {
    /**
     * When a seventh location arrives, the oldest one, at index 0, is dropped.
     */
    private static final int MAX_ENTRIES = 6;

    public final List<String> entries = new ArrayList<>();
    private final SharedPreferences prefs;
    private final String key;

    /**
     * Loads the history stored under key. An empty history starts with current, the location in
     * use now.
     */
    public FolderHistory(Context context, String key, String current) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.key = key;
        int size = prefs.getInt(key + "_size", 0);
        for (int i = 0; i < size; i++) {
            // A null entry for an index below the stored size is skipped, so the loaded list can
            // be shorter than that size.
            String entry = prefs.getString(key + "_" + i, null);
            if (entry != null) {
                entries.add(entry);
            }
        }
        // This seeding happens in memory only; nothing is written until add is called with save
        // set.
        if (entries.isEmpty() && current != null && current.length() > 0) {
            entries.add(current);
        }
    }

    public String get(int index) {
        return entries.get(index);
    }

    /**
     * Starts the history afresh with this one location: the answer to "clear folder history",
     * which keeps only the location in use.
     */
    public void add(String location) {
        // Clearing first leaves exactly one entry, so the save writes size 1 and removes every
        // other stored index.
        entries.clear();
        add(location, true);
    }

    /**
     * Makes location the newest entry, dropping an older copy of it and the oldest entries past
     * the limit. With save the history is written to the preferences.
     */
    public void add(String location, boolean save) {
        // Removing before appending moves an existing location to the end; for example, [a, b, c]
        // plus a gives [b, c, a].
        entries.remove(location);
        entries.add(location);
        while (entries.size() > MAX_ENTRIES) {
            entries.remove(0);
        }
        if (save) {
            SharedPreferences.Editor editor = prefs.edit();
            // The old size is read before it is overwritten, so stale keys past the new size can
            // be removed; for example, old size 6 and new size 1 removes key_1 to key_5.
            int oldSize = prefs.getInt(key + "_size", 0);
            for (int i = entries.size(); i < oldSize; i++) {
                editor.remove(key + "_" + i);
            }
            editor.putInt(key + "_size", entries.size());
            for (int i = 0; i < entries.size(); i++) {
                editor.putString(key + "_" + i, entries.get(i));
            }
            editor.apply();
        }
    }
}
