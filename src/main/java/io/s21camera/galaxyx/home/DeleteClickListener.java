/*
 * Asks for confirmation, then deletes the item currently shown from the device, from the
 * MediaStore and from the fragment's list. The outer handler resolves the path from the tracker
 * position, builds a dialog from dialog_delete_x and wires its buttons; the delete button does the
 * actual work. Deleting removes the matching MediaStore row, starts a MediaScanner on the path,
 * deletes the file, and then either shrinks the list or reopens the selector. Afterwards,
 * favourite entries for the path are dropped, the heart icon is refreshed, a reload broadcast goes
 * out and the host activity refreshes its list.
 */
package io.s21camera.galaxyx.home;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.camera.Analytics;
import com.base.common.toast.ToastUtil;
import com.camera.utilcode.util.DensityUtil;
import com.image.singleselector.util.FavoriteStore;

import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.R;

import java.io.File;

public final class DeleteClickListener implements View.OnClickListener {

    final ProductionImageShowFragment fragment;

    public DeleteClickListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onClick(View v) {
        try {
            // Same shared 500 ms gate as the other buttons. lastClickTime is updated at the end
            // even when only the error toast is shown.
            if (System.currentTimeMillis() - fragment.lastClickTime > 500) {
                Analytics.onEvent(fragment.getContext(), "gallery_click_delete");
                int curSelected = fragment.snapHelper.position;
                if (curSelected >= 0 && curSelected < fragment.imagePaths.size()) {
                    // curSelected is captured here and reused by the delete handler below to
                    // decide which list entry to remove and where the tracker moves.
                    fragment.selectedPath = fragment.imagePaths.get(curSelected);

                    View contentView =
                            View.inflate(fragment.getActivity(), R.layout.dialog_delete_x,
                                    null);//加载布局文件


                    TextView deleteMsg = (TextView) contentView.findViewById(R.id.delete_msg);
                    TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
                    TextView delete = (TextView) contentView.findViewById(R.id.delete);
                    // This is a substring test: any path containing .mp4 anywhere counts as a
                    // video. The same test later picks the MediaStore table that is searched.
                    if (fragment.selectedPath.contains(".mp4")) {
                        deleteMsg.setText(R.string.delete_video);
                    } else {
                        deleteMsg.setText(R.string.delete_photo);
                    }
                    // The dialog is built on the activity, so a detached fragment fails here and
                    // the outer catch ends the click silently.
                    final Dialog dialog = new Dialog(fragment.getActivity());

                    dialog.setContentView(contentView);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    // Looks up the platform title divider by its resource name. When the theme has
                    // no such divider the lookup gives null and nothing changes.
                    View dividerView =
                            dialog
                                    .findViewById(fragment.getResources()
                                            .getIdentifier("android:id/titleDivider", null, null));
                    if (dividerView != null) {
                        dividerView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // The dialog is dismissed before the work starts, so a failure inside
                            // the try below leaves no dialog open. The exception is swallowed, and
                            // the host refresh after the try still runs.
                            dialog.dismiss();
                            try {
                                if (fragment.selectedPath.contains(".mp4")) {
                                    fragment.selectedFile = new File(fragment.selectedPath);
                                    if (fragment.selectedFile.exists()) {
                                        // The whole video table is read and each row is compared
                                        // by _data in code; no selection is passed to the query.
                                        // The first row that matches is deleted by its _id, and
                                        // the loop stops there.
                                        String[] projection = new String[]{"_id", "_data"};
                                        Cursor videoCursor =
                                                fragment.getContext().getContentResolver()
                                                        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                                projection, null, null, null);
                                        if (videoCursor != null) {
                                            while (videoCursor.moveToNext()) {
                                                if (fragment.selectedFile.getPath().equals(videoCursor.getString(videoCursor
                                                        .getColumnIndexOrThrow(
                                                                "_data")))) {
                                                    String videoId =
                                                            videoCursor.getString(
                                                                    videoCursor.getColumnIndexOrThrow(
                                                                            "_id"));
                                                    fragment.getActivity().getContentResolver().delete(
                                                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                            "_id=" + videoId, null);
                                                    break;
                                                }

                                            }
                                            videoCursor.close();
                                        }

                                        // The scanner connects asynchronously, and its scan of
                                        // this path only starts from onMediaScannerConnected, not
                                        // from this constructor call.
                                        new ProductionImageShowFragment.MediaScanner(fragment.getActivity().getApplicationContext(), fragment.selectedFile.getPath());
                                        fragment.selectedFile.delete();
                                        // With more than one item, the list is shrunk in place.
                                        // Example: with 5 items, deleting index 4 moves the
                                        // tracker to 3, re-sets the adapter and hides the list
                                        // under the loading dialog until a scroll comes to rest.
                                        // Deleting index 2 just removes it, and the item that was
                                        // at 3 now shows at 2.
                                        if (fragment.imagePaths != null && fragment.imagePaths.size() > 1) {
                                            if (curSelected == fragment.imagePaths.size() - 1) {
                                                fragment.imagePaths.remove(curSelected);
                                                fragment.imageAdapter.paths = fragment.imagePaths;
                                                fragment.imageAdapter.notifyDataSetChanged();
                                                fragment.recyclerView.setAdapter(fragment.imageAdapter);

                                                fragment.snapHelper.position = curSelected - 1;
                                                fragment.snapHelper.attachToRecyclerView(fragment.recyclerView);
                                                fragment.loadingDialog.show();
                                                fragment.recyclerView.setAlpha(0);
                                            } else {
                                                fragment.imagePaths.remove(curSelected);
                                                fragment.imageAdapter.paths = fragment.imagePaths;
                                                fragment.imageAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            // With one item left or none, the list itself is not
                                            // touched and the selector is opened at galleryPath
                                            // instead.
                                            FavoriteStore.openSelector(fragment.getActivity(), fragment.galleryPath);
                                        }
                                        // Set in both branches above, including the one that only
                                        // opened the selector.
                                        fragment.deleted = true;
                                    } else {
                                        // The file no longer exists, so nothing is deleted. The
                                        // favourites cleanup, the icon refresh and the reload
                                        // broadcast below still run for this path.
                                        dialog.dismiss();
                                    }
                                } else {
                                    fragment.selectedFile = new File(fragment.selectedPath);
                                    if (fragment.selectedFile.exists()) {
                                        // Same flow as the video branch, but against the image
                                        // table, and it also removes the address stored in
                                        // preferences under this path.
                                        String[] projection = new String[]{"_id", "_data"};
                                        Cursor imageCursor =
                                                fragment.getContext().getContentResolver().query(
                                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                        projection, null, null, null);
                                        if (imageCursor != null) {
                                            while (imageCursor.moveToNext()) {
                                                if (fragment.selectedFile.getPath().equals(imageCursor.getString(imageCursor
                                                        .getColumnIndexOrThrow(
                                                                "_data")))) {
                                                    String imageId = imageCursor.getString(
                                                            imageCursor.getColumnIndexOrThrow("_id"));
                                                    fragment.getActivity().getContentResolver().delete(
                                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                            "_id=" + imageId, null);
                                                    break;
                                                }
                                            }
                                            imageCursor.close();
                                        }

                                        new ProductionImageShowFragment.MediaScanner(fragment.getActivity().getApplicationContext(), fragment.selectedFile.getPath());

                                        fragment.selectedFile.delete();
                                        // Drop the address stored for the deleted image
                                        if (PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).getString(fragment.selectedPath, null) != null) {
                                            PreferenceManager.getDefaultSharedPreferences(fragment.getContext()).edit().remove(fragment.selectedPath).apply();
                                        }

                                        if (fragment.imagePaths != null && fragment.imagePaths.size() > 1) {
                                            if (curSelected == fragment.imagePaths.size() - 1) {
                                                fragment.imagePaths.remove(curSelected);
                                                fragment.imageAdapter.paths = fragment.imagePaths;
                                                fragment.imageAdapter.notifyDataSetChanged();
                                                fragment.recyclerView.setAdapter(fragment.imageAdapter);

                                                fragment.snapHelper.position = curSelected - 1;
                                                fragment.snapHelper.attachToRecyclerView(fragment.recyclerView);
                                                fragment.loadingDialog.show();
                                                fragment.recyclerView.setAlpha(0);
                                            } else {
                                                fragment.imagePaths.remove(curSelected);
                                                fragment.imageAdapter.paths = fragment.imagePaths;
                                                fragment.imageAdapter.notifyDataSetChanged();
                                            }
                                        } else {

                                            FavoriteStore.openSelector(fragment.getActivity(), fragment.galleryPath);
                                        }

                                        fragment.deleted = true;
                                    } else {
                                        dialog.dismiss();
                                    }
                                }

                                // Runs after either branch, even for a missing file, so a
                                // favourite that points at a vanished path is dropped too. It only
                                // changes the in-memory list; the fragment's onStop writes it to
                                // the database.
                                if (FavoriteStore.favorites.size() > 0) {
                                    int size = FavoriteStore.favorites.size();
                                    // Walk backwards so removals do not shift entries still to be checked
                                    for (int i = size - 1; i >= 0; i--) {
                                        if (FavoriteStore.favorites.get(i).path.equals(fragment.selectedPath)) {
                                            FavoriteStore.favorites.remove(i);
                                        }
                                    }
                                }


                                // Reads the tracker position, which after deleting the last item
                                // already points one item earlier.
                                fragment.updateFavoriteIcon();

                                // Any receiver of reload_image_from_sdcard reloads after this; the
                                // fragment itself does not register for this action.
                                LocalBroadcastManager
                                        .getInstance(fragment.getActivity())
                                        .sendBroadcast(new Intent("reload_image_from_sdcard"));
                            } catch (Exception e) {

                            }


                            // Placed after the try, so the host list is refreshed even when
                            // deleting failed part way.
                            MainActivity activity = (MainActivity) fragment.getActivity();
                            activity.refreshAfterDelete();
                        }
                    });
                    // The window size is set after show(): 330 dp wide, with a height that wraps
                    // the content and vertical centring. Errors during sizing are ignored.
                    try {
                        dialog.show();//显示对话框
                        WindowManager.LayoutParams lp =
                                dialog.getWindow().getAttributes();
                        lp.width =
                                Math.round(DensityUtil.dpToPx(fragment.getActivity(),
                                        330.0F));
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        lp.gravity = Gravity.CENTER_VERTICAL;
                        dialog.setCancelable(true);//用户可以点击后退键关闭对话框
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.getWindow().setAttributes(lp);
                    } catch (Exception e) {

                    }
                } else {
                    // An out-of-range tracker position ends here, and an empty list is one such
                    // case.
                    ToastUtil.makeText(fragment.getContext(), "An error occurred")
                            .show();
                }
                fragment.lastClickTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
        }
    }
}
