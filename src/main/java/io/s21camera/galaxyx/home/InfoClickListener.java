/*
 * Shows a details dialog for the item currently shown, filled from the MediaStore and, for images,
 * from the file header. Videos read their name, date taken, size, width, height, duration and path
 * from the video table. Images take width and height from a decode using the fragment's
 * decodeOptions, the rest from the image table, and an optional address from default preferences
 * stored under the path. Values are parked in the fragment's selected* fields and then formatted
 * into dialog_detail_x, which is shown 330 dp wide. A missing row prints null or failure in the
 * affected rows.
 */
package io.s21camera.galaxyx.home;

import android.app.Dialog;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.common.toast.ToastUtil;
import com.camera.Analytics;
import com.camera.utilcode.util.DensityUtil;

import io.s21camera.galaxyx.R;

import java.io.File;
import java.util.Date;

public final class InfoClickListener implements View.OnClickListener {

    final ProductionImageShowFragment fragment;

    public InfoClickListener(ProductionImageShowFragment fragment_) {
        this.fragment = fragment_;
    }

    @Override
    public final void onClick(View v) {
        try {
            // Same shared 500 ms gate. When any step below throws, the outer catches end the click
            // without updating lastClickTime, so the next tap is not delayed.
            if (System.currentTimeMillis() - fragment.lastClickTime > 500) {
                Analytics.onEvent(fragment.getContext(), "gallery_click_info");
                int curSelected = fragment.snapHelper.position;
                if (curSelected >= 0 && curSelected < fragment.imagePaths.size()) {
                    fragment.selectedPath = fragment.imagePaths.get(curSelected);
                    // A path containing .mp4 anywhere takes the video branch, which adds width,
                    // height and duration columns.
                    if (fragment.selectedPath.contains(".mp4")) {
                        String[] mediaColumns = new String[]{"_id",
                                "_display_name", "_data", "_size", "width",
                                "height", "duration", "datetaken"};
                        // The whole video table is fetched and filtered in code; nothing narrows
                        // the query.
                        Cursor videoCursor =
                                fragment.getContext().getContentResolver()
                                        .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                                mediaColumns, null, null, null);
                        // Rows are compared with File.getPath(), which is the path string as
                        // given, not a canonical form.
                        File file = new File(fragment.selectedPath);
                        // Cleared first, so a path with no row shows none of another item's details.
                        fragment.selectedTitle = fragment.selectedDateTaken = fragment.selectedSize = null;
                        fragment.selectedWidth = fragment.selectedHeight = fragment.selectedFilePath = null;
                        fragment.selectedDuration = 0;
                        if (videoCursor != null) {
                            // No break, so the last row with this path wins.
                            while (videoCursor.moveToNext()) {
                                if (file.getPath().equals(videoCursor.getString(videoCursor
                                        .getColumnIndexOrThrow(
                                                "_data")))) {

                                    fragment.selectedTitle =
                                            videoCursor.getString(videoCursor.getColumnIndexOrThrow("_display_name"));
                                    fragment.selectedDateTaken =
                                            videoCursor
                                                    .getString(videoCursor.getColumnIndexOrThrow("datetaken"));
                                    fragment.selectedSize =
                                            videoCursor.getString(videoCursor.getColumnIndexOrThrow("_size"));
                                    fragment.selectedWidth =
                                            videoCursor.getString(videoCursor.getColumnIndexOrThrow("width"));
                                    fragment.selectedHeight =
                                            videoCursor.getString(videoCursor.getColumnIndexOrThrow("height"));
                                    fragment.selectedDuration =
                                            videoCursor.getLong(videoCursor.getColumnIndexOrThrow("duration"));
                                    fragment.selectedFilePath = videoCursor.getString(videoCursor.getColumnIndexOrThrow("_data"));

                                }

                            }
                            videoCursor.close();
                        }

                        // Both branches inflate the same layout and differ only in which rows they
                        // show and how width and height are found.
                        View contentView =
                                View.inflate(fragment.getContext(), R.layout.dialog_detail_x,
                                        null);//加载布局文件


                        TextView title = (TextView) contentView.findViewById(R.id.title);
                        TextView address = (TextView) contentView.findViewById(R.id.address);
                        // Videos never show an address row.
                        address.setVisibility(View.GONE);
                        TextView time = (TextView) contentView.findViewById(R.id.time);
                        TextView width = (TextView) contentView.findViewById(R.id.width);
                        TextView height = (TextView) contentView.findViewById(R.id.height);

                        TextView duration = (TextView) contentView.findViewById(R.id.duration);
                        // Made visible here because the image branch hides it in its own copy of
                        // the layout.
                        duration.setVisibility(View.VISIBLE);
                        TextView size = (TextView) contentView.findViewById(R.id.size);
                        TextView path = (TextView) contentView.findViewById(R.id.path);
                        LinearLayout ok = (LinearLayout) contentView.findViewById(R.id.ok);
                        // The extension is cut at the last dot: IMG_1.final.jpg shows as
                        // IMG_1.final. A name without a dot stays whole, and a null title prints
                        // as the text null.
                        if (fragment.selectedTitle != null) {
                            if (fragment.selectedTitle.contains(".")) {
                                fragment.selectedTitle = fragment.selectedTitle.substring(0, fragment.selectedTitle.lastIndexOf("."));
                            }
                        }
                        title.setText(fragment.getResources().getString(R.string.image_title) + ": " + fragment.selectedTitle);
                        try {
                            // Long.valueOf(null) throws NumberFormatException, so a path with no
                            // row, or a datetaken that is not a number, shows failure instead of a
                            // date. A number is formatted with the fragment's dateFormat.
                            time.setText(fragment.getResources().getString(R.string.image_time) + ":" + " " + fragment.dateFormat.format(Long.valueOf(fragment.selectedDateTaken)));

                        } catch (Resources.NotFoundException | NumberFormatException e) {
                            time.setText(fragment.getResources().getString(R.string.image_time) + ":" + " " + "failure");
                        }

                        // Width and height are printed as the strings read from the row; with no
                        // row they print null.
                        width.setText(fragment.getResources().getString(R.string.image_width) + ": " + fragment.selectedWidth);
                        height.setText(fragment.getResources().getString(R.string.image_height) + ": " + fragment.selectedHeight);

                        // The milliseconds are formatted as an instant from the epoch, in UTC, so
                        // the text does not depend on the device's time zone.
                        duration.setText(fragment.getResources().getString(R.string.video_duration) + ": " + fragment.durationFormat.format(new Date(fragment.selectedDuration)));

                        if (fragment.selectedSize != null) {
                            // Bytes are divided by whole steps of 1024. Example: 3145728 gives
                            // 3072 KB, which is over 1024, so it shows 3 MB. 1048576 gives exactly
                            // 1024 and stays 1024 KB. A size that is not a number throws
                            // NumberFormatException, which the outer IllegalArgumentException
                            // catch absorbs before any dialog is shown.
                            if (Long.valueOf(fragment.selectedSize) / 1024 > 1024) {
                                size.setText(fragment.getResources().getString(R.string.image_size) + ": " + Long.valueOf(fragment.selectedSize) / 1024 / 1024 + " MB");
                            } else {
                                size.setText(fragment.getResources().getString(R.string.image_size) + ": " + Long.valueOf(fragment.selectedSize) / 1024 + " KB");
                            }

                        } else {
                            size.setText(fragment.getResources().getString(R.string.image_size) + ":" + " " + "failure");
                        }
                        // The stored _data path, or null when no row matched.
                        path.setText(fragment.getResources().getString(R.string.image_path) + ": " + fragment.selectedFilePath);


                        final Dialog dialog = new Dialog(fragment.getActivity());
                        dialog.setContentView(contentView);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


                        // Hides the platform title divider when the theme provides one; otherwise
                        // the lookup gives null and nothing changes.
                        View dividerView =
                                dialog
                                        .findViewById(fragment.getResources().getIdentifier("android:id/titleDivider", null, null));

                        if (dividerView != null) {
                            dividerView.setBackgroundColor(Color.TRANSPARENT);
                        }

                        // The OK row only closes the dialog; nothing is saved.
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // Sizing comes after show(): 330 dp wide, with content height and vertical
                        // centring. A failure here is ignored, and the gate time is still updated
                        // below.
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
                        } catch (Exception ignored) {
                        }
                    } else {
                        // Width and height come from the file itself, through outWidth and
                        // outHeight, not from the MediaStore. When decodeOptions has
                        // inJustDecodeBounds set, only the header is read.
                        BitmapFactory.decodeFile(fragment.selectedPath, fragment.decodeOptions);
                        fragment.selectedWidth = String.valueOf(fragment.decodeOptions.outWidth);
                        fragment.selectedHeight = String.valueOf(fragment.decodeOptions.outHeight);
                        // Cleared straight after use, so a later decode with these shared options
                        // returns pixels unless the flag is set again first.
                        fragment.decodeOptions.inJustDecodeBounds = false;
                        // No width or height columns here, because those were taken from the file
                        // above.
                        String[] mediaColumns = new String[]{"_id",
                                "_display_name", "_data", "_size", "datetaken"};
                        Cursor imageCursor =
                                fragment.getContext().getContentResolver()
                                        .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                mediaColumns, null, null, null);
                        // Same exact-string comparison against File.getPath() as for videos.
                        File file = new File(fragment.selectedPath);
                        // No break, so the last row with this path wins. The fields are cleared
                        // first, so a path with no row shows none of another item's details.
                        fragment.selectedTitle = fragment.selectedDateTaken = fragment.selectedSize = null;
                        fragment.selectedFilePath = null;
                        if (imageCursor != null) {
                            // As with videos, the last matching row overwrites earlier ones.
                            while (imageCursor.moveToNext()) {
                                if (file.getPath().equals(imageCursor.getString(imageCursor
                                        .getColumnIndexOrThrow("_data")))) {
                                    fragment.selectedTitle =
                                            imageCursor
                                                    .getString(imageCursor.getColumnIndexOrThrow("_display_name"));
                                    fragment.selectedDateTaken =
                                            imageCursor
                                                    .getString(imageCursor.getColumnIndexOrThrow("datetaken"));
                                    fragment.selectedSize =
                                            imageCursor
                                                    .getString(imageCursor.getColumnIndexOrThrow("_size"));

                                    fragment.selectedFilePath =
                                            imageCursor
                                                    .getString(imageCursor.getColumnIndexOrThrow("_data"));

                                }

                            }
                            imageCursor.close();
                        }

                        View contentView =
                                View.inflate(fragment.getContext(), R.layout.dialog_detail_x,
                                        null);//加载布局文件


                        TextView title = (TextView) contentView.findViewById(R.id.title);
                        TextView time = (TextView) contentView.findViewById(R.id.time);
                        TextView address = (TextView) contentView.findViewById(R.id.address);
                        TextView width = (TextView) contentView.findViewById(R.id.width);
                        TextView height = (TextView) contentView.findViewById(R.id.height);

                        TextView duration = (TextView) contentView.findViewById(R.id.duration);
                        // Images never show a duration row.
                        duration.setVisibility(View.GONE);
                        TextView size = (TextView) contentView.findViewById(R.id.size);
                        TextView path = (TextView) contentView.findViewById(R.id.path);
                        LinearLayout ok = (LinearLayout) contentView.findViewById(R.id.ok);
                        // Same extension cut as for videos, at the last dot only.
                        if (fragment.selectedTitle != null) {
                            if (fragment.selectedTitle.contains(".")) {
                                fragment.selectedTitle = fragment.selectedTitle.substring(0, fragment.selectedTitle.lastIndexOf("."));
                            }
                        }
                        title.setText(fragment.getResources().getString(R.string.image_title) + ": " + fragment.selectedTitle);
                        try {
                            // Same rule as for videos: a missing or non-numeric datetaken shows
                            // failure.
                            time.setText(fragment.getResources().getString(R.string.image_time) + ":" + " " + fragment.dateFormat.format(Long.valueOf(fragment.selectedDateTaken)));

                        } catch (Resources.NotFoundException | NumberFormatException e) {

                            time.setText(fragment.getResources().getString(R.string.image_time) + ":" + " " + "failure");

                        }
                        // The address is the string kept in default preferences under the full
                        // path, which DeleteClickListener removes when the image is deleted. With
                        // no entry it prints null.
                        if (fragment.showAddress) {
                            address.setVisibility(View.VISIBLE);
                            String locationString =
                                    PreferenceManager.getDefaultSharedPreferences(fragment.getContext())
                                            .getString(fragment.selectedPath, null);
                            address.setText(fragment.getResources().getString(R.string.image_address) + ": " + locationString);
                        } else {
                            address.setVisibility(View.GONE);
                        }
                        // These are the decoded dimensions, so a file that could not be decoded
                        // prints whatever the options were left holding.
                        width.setText(fragment.getResources().getString(R.string.image_width) + ": " + fragment.selectedWidth);
                        height.setText(fragment.getResources().getString(R.string.image_height) + ": " + fragment.selectedHeight);

                        // Same KB/MB rule as for videos: 2097152 bytes is 2048 KB, so it shows 2
                        // MB; 512000 bytes shows 500 KB.
                        if (fragment.selectedSize != null) {
                            if (Long.valueOf(fragment.selectedSize) / 1024 > 1024) {
                                size.setText(fragment.getResources().getString(R.string.image_size) + ": " + Long.valueOf(fragment.selectedSize) / 1024 / 1024 + " MB");
                            } else {
                                size.setText(fragment.getResources().getString(R.string.image_size) + ": " + Long.valueOf(fragment.selectedSize) / 1024 + " KB");
                            }

                        } else {
                            size.setText(fragment.getResources().getString(R.string.image_size) + ":" + " " + "failure");
                        }
                        path.setText(fragment.getResources().getString(R.string.image_path) + ": " + fragment.selectedFilePath);


                        final Dialog dialog = new Dialog(fragment.getActivity());
                        dialog.setContentView(contentView);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


                        View dividerView =
                                dialog
                                        .findViewById(fragment.getResources().getIdentifier("android:id/titleDivider", null, null));

                        if (dividerView != null) {
                            dividerView.setBackgroundColor(Color.TRANSPARENT);
                        }

                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // Same sizing as the video dialog: 330 dp wide, content height, vertically
                        // centred, with back allowed and outside taps ignored.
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
                        } catch (Exception ignored) {
                        }
                    }
                } else {
                    // An out-of-range position, including an empty list, shows a toast and still
                    // updates lastClickTime.
                    ToastUtil.makeText(fragment.getContext(), "An error occurred")
                            .show();
                }
                fragment.lastClickTime = System.currentTimeMillis();
            }
        } catch (IllegalArgumentException ignored) {
        } catch (Exception ignored) {
        }
    }
}
