/*
 * Browses the file system one folder at a time. showFolder refills the list with the folder's
 * parent and visible subfolders and makes it the current folder; a row click calls showFolder on
 * that row's folder, and makeFolder creates a child and then shows it. The positive button copies
 * currentFolder into chosenFolder, which the caller reads after dismissal.
 */
package io.s21camera.galaxyx.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.base.common.toast.ToastUtil;

import io.s21camera.galaxyx.R;
import io.s21camera.galaxyx.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The save-folder chooser: lists the folders in the current folder (".." goes up), makes a new
 * folder in it, and "Use this folder" sets chosenFolder to the current folder before the dialog
 * is dismissed. It starts at the save folder (preference_save_location), or the nearest folder
 * above it that exists. Cancelled, chosenFolder stays null.
 */
public class BaseDialogFragment extends DialogFragment {
    /** The chosen folder's absolute path; null until a folder is chosen. */
    public String chosenFolder;
    /**
     * The folder on screen; showFolder sets it before the dialog can show, so the positive button
     * never reads null.
     */
    private File currentFolder;
    /**
     * folders.get(i) is the folder behind adapter row i; showFolder fills both in the same order.
     */
    private final List<File> folders = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private AlertDialog dialog;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        File start = StorageHelper.folderOf(PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("preference_save_location", StorageHelper.DEFAULT_FOLDER));
        // Climbs until it finds a folder that exists, e.g. a removed DCIM/Trips opens DCIM; at the
        // root, getParentFile is null and the climb stops.
        while (start.getParentFile() != null && !start.isDirectory()) {
            start = start.getParentFile();
        }
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the parent when there is one, so ".." works through the same call.
                showFolder(folders.get(position));
            }
        });
        dialog = new AlertDialog.Builder(getActivity())
                .setTitle(start.getAbsolutePath())
                .setView(listView)
                .setPositiveButton(R.string.folder_chooser_use, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        chosenFolder = currentFolder.getAbsolutePath();
                    }
                })
                .setNeutralButton(R.string.folder_chooser_new, null)
                .setNegativeButton(R.string.folder_chooser_cancel, null)
                .create();
        // The neutral button would dismiss the chooser; it asks for the new folder's name instead.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton returns the button only once the dialog is shown, which is why this is
                // set here; a listener set straight on the button bypasses the dialog's own
                // dismissing handler.
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askNewFolder();
                    }
                });
            }
        });
        // Called after create, because showFolder writes to both the adapter and the dialog.
        showFolder(start);
        return dialog;
    }

    /** Shows the folders in folder; the first row goes up when it has a parent. */
    public void showFolder(File folder) {
        currentFolder = folder;
        folders.clear();
        adapter.clear();
        if (folder.getParentFile() != null) {
            folders.add(folder.getParentFile());
            adapter.add("..");
        }
        // listFiles gives null for an unreadable folder, which then lists only "..".
        File[] children = folder.listFiles();
        if (children != null) {
            // Sorting Files orders them by path, so siblings come out by name.
            Arrays.sort(children);
            for (File child : children) {
                // Plain files and hidden folders are left out.
                if (child.isDirectory() && !child.isHidden()) {
                    folders.add(child);
                    adapter.add(child.getName());
                }
            }
        }
        adapter.notifyDataSetChanged();
        dialog.setTitle(folder.getAbsolutePath());
    }

    private void askNewFolder() {
        final EditText nameText = new EditText(getActivity());
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.folder_chooser_new)
                .setView(nameText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Surrounding spaces are dropped from the typed name.
                        makeFolder(nameText.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.folder_chooser_cancel, null)
                .show();
    }

    /** Makes the folder name in the current folder and shows it. */
    public void makeFolder(String name) {
        File folder = new File(currentFolder, name);
        // An empty name, or one containing "/", is refused, so the new folder is always a direct
        // child; an existing folder of that name just opens. E.g. "Trips" in DCIM opens
        // DCIM/Trips, while "a/b" shows the toast.
        if (name.length() > 0 && !name.contains("/") && (folder.isDirectory() || folder.mkdirs())) {
            showFolder(folder);
        } else {
            ToastUtil.makeText(getActivity(), R.string.folder_chooser_cannot_create).show();
        }
    }
}
