/*
 * Backs a list of sticker category cells, each showing a thumbnail from the app assets, with a
 * highlighted thumbnail for the selected position. Tapping position 0 selects it at once. Any
 * other position is selected at once if its files already exist under the sticker directory. If
 * not, positions 1 and 2 show a preview dialog while the is_prime_month preference is false;
 * otherwise the category's zip is downloaded behind a progress dialog, its entries are checked, it
 * is unpacked, and the new position is selected and reported with its folder path. The selection
 * is mirrored into Flags, and two position sets keep the download icon hidden while a download
 * runs or after it finishes.
 */
package io.s21camera.galaxyx.UI.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import io.s21camera.galaxyx.UI.MarqueeTextView;
import com.base.common.toast.ToastUtil;
import com.base.common.helper.DesDecryptor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.Analytics;
import com.camera.utilcode.util.FileUtils;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.camera.utilcode.util.DensityUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import com.base.common.download.NetworkUtil;
import com.base.common.download.ServerAddress;
import io.s21camera.galaxyx.R;
import io.s21camera.galaxyx.ScreenUtil;
import io.s21camera.galaxyx.Sticker.StickerFiles;
import io.s21camera.galaxyx.state.Flags;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Adapter for displaying sticker category options in a RecyclerView.
 */
public final class StickerTypeAdapter extends RecyclerView.Adapter {

    /**
     * Callback for a changed selection. The one-argument form is used only for position 0, which
     * needs no files. The two-argument form passes the folder of an unpacked category, built as
     * the sticker directory plus the category name.
     */
    public interface OnStickerTypeSelectedListener {
        void onTypeSelected(int selectedPosition);
        void onTypeSelected(int selectedPosition, String stickerPath);
    }

    /**
     * Read inside click handlers when they run, but a click handler is only attached when this is
     * non-null at bind time, so set it before the list is first bound.
     */
    public OnStickerTypeSelectedListener listener;
    /**
     * Starts at 0, so position 0 shows its highlighted thumbnail before any tap. Clicks,
     * setSelectedPosition and a finished download change it, and bindThumbnail compares each
     * position against it.
     */
    public int selectedPosition = 0;

    Context context;
    /**
     * One name per cell, and its length is the item count. Each name is the lookup key into
     * assetPaths, the sub-folder name under the sticker directory and the preference key that
     * stores a downloaded zip's path.
     */
    String[] stickerFileNames;
    AssetManager assets;
    /**
     * Maps a category name to its normal thumbnail asset. It is used for the cell image and for
     * the logo in the download dialog.
     */
    Map<String, String> assetPaths;
    /**
     * Highlighted thumbnails, looked up through selectedKeys by position rather than by category
     * name. The highlighted image for position i is therefore selectedKeys[i], whatever name
     * stickerFileNames[i] holds.
     */
    private Map<String, String> selectedAssetPaths;
    /**
     * Nine entries, so any position that can become selected must lie in 0..8, or bindThumbnail
     * throws an index error that its IOException handler does not catch.
     */
    private String[] selectedKeys;

    /**
     * Created lazily on the first download and filled only in the click handler. A position is in
     * the set while its request is active, and any cleanup path removes it.
     */
    HashSet<Integer> downloadingPositions;
    /**
     * Created lazily and filled only after a successful unzip. Together with downloadingPositions
     * and the on-disk check, it decides whether a cell shows its download icon.
     */
    HashSet<Integer> downloadedPositions;

    /**
     * One field for the whole adapter, replaced each time a download starts. The success callback
     * and the close button dismiss whichever dialog it holds at that moment.
     */
    Dialog downloadDialog;
    /**
     * Set to false when a download starts and to true at the start of the success handler's
     * processing. The close and dismiss handlers use it to decide whether to show the download
     * icon again.
     */
    boolean downloadSucceeded = false;

    /**
     * Item count for the preview grid. It is set to 17 or 15 just before that grid's adapter is
     * attached, and that adapter's getItemCount reads it.
     */
    int primeItemCount;

    /**
     * Fills the lookup tables only; nothing is loaded here. The context must be an Activity,
     * because onCreateViewHolder casts it to one.
     */
    public StickerTypeAdapter(Context context, String[] stickerFileNames) {
        this.context = context;
        this.stickerFileNames = stickerFileNames;
        this.assets = context.getAssets();

        assetPaths = new HashMap<>();
        assetPaths.put("stamp",   "camera2_sticker_type/1.png");
        assetPaths.put("plant",   "camera2_sticker_type/2.png");
        assetPaths.put("article", "camera2_sticker_type/3.png");
        assetPaths.put("emojis",  "camera2_sticker_type/4.png");
        assetPaths.put("face",    "camera2_sticker_type/5.png");
        assetPaths.put("glass",   "camera2_sticker_type/6.png");
        assetPaths.put("heart",   "camera2_sticker_type/7.png");
        assetPaths.put("shines",  "camera2_sticker_type/8.png");
        assetPaths.put("stars",   "camera2_sticker_type/9.png");

        selectedAssetPaths = new HashMap<>();
        selectedAssetPaths.put("stamp_sel",   "sticker_type_sel/1_sel.png");
        selectedAssetPaths.put("plant_sel",   "sticker_type_sel/2_sel.png");
        selectedAssetPaths.put("article_sel", "sticker_type_sel/3_sel.png");
        selectedAssetPaths.put("emojis_sel",  "sticker_type_sel/4_sel.png");
        selectedAssetPaths.put("face_sel",    "sticker_type_sel/5_sel.png");
        selectedAssetPaths.put("glass_sel",   "sticker_type_sel/6_sel.png");
        selectedAssetPaths.put("heart_sel",   "sticker_type_sel/7_sel.png");
        selectedAssetPaths.put("shines_sel",  "sticker_type_sel/8_sel.png");
        selectedAssetPaths.put("stars_sel",   "sticker_type_sel/9_sel.png");

        selectedKeys = new String[]{
                "stamp_sel",
                "plant_sel",
                "article_sel",
                "emojis_sel",
                "face_sel",
                "glass_sel",
                "heart_sel",
                "shines_sel",
                "stars_sel"
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sticker_type, parent, false);
        FrameLayout root = (FrameLayout) view.findViewById(R.id.ll_sticker_type_root);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) root.getLayoutParams();
        // Each cell is one seventh of the screen width, using integer division; for example, 1080
        // px gives 154 px per cell.
        layoutParams.width = ScreenUtil.getScreenSize((Activity)this.context)[0] / 7;
        view.setLayoutParams(layoutParams);
        return new StickerViewHolder(view);
    }

    /**
     * Rebinds every cell, so both the previously selected and the newly selected thumbnail switch
     * images.
     */
    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof StickerViewHolder) {
            // Loads the normal thumbnail for this category. An IOException leaves the bitmap null,
            // and the cell then keeps whatever image its recycled view had.
            String key = stickerFileNames[position];
            String path = assetPaths.get(key);

            Bitmap bitmap = null;
            try {
                InputStream is = assets.open(path);
                bitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {}

            if (bitmap != null) {
                ((StickerViewHolder) viewHolder).thumbnail.setImageBitmap(bitmap);
            }

            final StickerViewHolder stickerViewHolder = (StickerViewHolder) viewHolder;
            // Runs after the normal image is set and replaces it with the highlighted asset when
            // this position is the selected one.
            bindThumbnail(stickerViewHolder, position);

            // Without a context the cell keeps its image but gets no download-icon update and no
            // click handler.
            if (this.context == null) {
                return;
            }

            // The download icon is shown only when all four checks fail: not position 0, no files
            // on disk, not finished in this session and not in progress. Any one of them hides it.
            boolean isDownloading = downloadingPositions != null && downloadingPositions.contains(position);
            boolean isDownloaded = downloadedPositions != null && downloadedPositions.contains(position);
            boolean isFileDownloaded = StickerFiles.isStickerDownloaded(context.getApplicationContext(), stickerFileNames[position]);
            boolean isPack = position == 0;

            if (!isPack && !isFileDownloaded && !isDownloaded && !isDownloading) {
                stickerViewHolder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                stickerViewHolder.downloadIcon.setVisibility(View.GONE);
            }

            // The handler captures this position and this holder. The download callbacks later use
            // that holder even if the view has since been recycled for another position.
            if (this.listener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(final View v) {
                        // Position 0 is selected directly without any file check and is reported
                        // through the one-argument callback.
                        if (position == 0) {
                            if (selectedPosition == position) return;

                            listener.onTypeSelected(position);
                            selectedPosition = position;
                            // Flags.stickerTypePosition mirrors the selected position whenever the
                            // selection changes.
                            Flags.stickerTypePosition = selectedPosition;
                            StickerTypeAdapter.this.notifyDataSetChanged();
                            return;
                        }

                        // Tapping the cell that is already selected does nothing, for downloaded
                        // and undownloaded categories alike.
                        if (selectedPosition == position) return;
                        // Files already on disk: the category is selected and reported with its
                        // folder path, which is also stored in Flags.lastPath. No dialog and no
                        // network are involved.
                        if (StickerFiles.isStickerDownloaded(context.getApplicationContext(), stickerFileNames[position])) {
                            String stickerPath = StickerFiles.getStickerDir(context.getApplicationContext()) + File.separator + stickerFileNames[position];
                            listener.onTypeSelected(position, stickerPath);
                            selectedPosition = position;
                            Flags.stickerTypePosition = selectedPosition;
                            Flags.lastPath = stickerPath;
                            StickerTypeAdapter.this.notifyDataSetChanged();
                            return;
                        }

                        // Position 1 is gated by the is_prime_month preference, which defaults to
                        // false. While it is false, a preview dialog is shown and the handler
                        // returns without downloading. When it is true, control falls through to
                        // the download flow below.
                        if (position == 1) {
                            SharedPreferences sharePreference = PreferenceManager.getDefaultSharedPreferences(context);
                            boolean is_prime_month = sharePreference.getBoolean("is_prime_month", false);
                            if (!is_prime_month) {
                                View dialogView = View.inflate(context, R.layout.dialog_prime, null);
                                TextView tip_title = (TextView) dialogView.findViewById(R.id.buy_title);
                                final TextView tip_des = (TextView) dialogView.findViewById(R.id.buy_describe);
                                TextView tip_action = (TextView) dialogView.findViewById(R.id.buy_btn);
                                RecyclerView item_recycler = (RecyclerView) dialogView.findViewById(R.id.buy_res);

                                // The same bundled font file is loaded for each of the three
                                // labels.
                                tip_title.setTypeface(Typeface.createFromAsset(context.getAssets(), "google_font/Roboto-Regular.ttf"));
                                tip_des.setTypeface(Typeface.createFromAsset(context.getAssets(), "google_font/Roboto-Regular.ttf"));
                                tip_action.setTypeface(Typeface.createFromAsset(context.getAssets(), "google_font/Roboto-Regular.ttf"));

                                // A plain Dialog with a transparent window background. The system
                                // title divider is looked up by name and made transparent if it
                                // exists.
                                final Dialog dialog = new Dialog(context);
                                dialog.setContentView(dialogView);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                                View divider = dialog.findViewById(dividerId);
                                if (divider != null) {
                                    divider.setBackgroundColor(Color.TRANSPARENT);
                                }

                                // Sets the labels and the grid size together. The grid adapter
                                // below reads primeItemCount when it is created, so this
                                // assignment must come first.
                                if (position == 1) {
                                    tip_title.setText("Plant");
                                    tip_des.setText("17 Stickers");
                                    primeItemCount = 17;
                                } else if (position == 2) {
                                    tip_title.setText("Article");
                                    tip_des.setText("15 Stickers");
                                    primeItemCount = 15;
                                }
                                item_recycler.setLayoutManager(new GridLayoutManager(context, 3));
                                // Preview grid with three columns. Each cell loads an image from a
                                // remote folder whose base is decrypted at runtime and combined
                                // with a one-based index, so grid cell 0 requests "1.png". Glide
                                // caches both the original and the resized image on disk.
                                RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
                                    @Override
                                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                                        View v = View.inflate(context, R.layout.dialog_prime_item, null);
                                        return new RecyclerView.ViewHolder(v) {
                                        };
                                    }

                                    @Override
                                    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position2) {
                                        if (position == 1) {
                                            Glide.with(context)
                                                    .load(ServerAddress.resolve(DesDecryptor.decryptDes("http://203.0.113.10/camera/s20_camera/emoji/plant_thumbnail/")
                                                    + (position2 + 1) + ".png"))
                                                    .centerCrop()
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .thumbnail(0.1f)
                                                    .into((ImageView) holder.itemView);
                                        } else if (position == 2) {
                                            Glide.with(context)
                                                    .load(ServerAddress.resolve(DesDecryptor.decryptDes("http://203.0.113.10/camera/s20_camera/emoji/article_thumbnail/")
                                                    + (position2 + 1) + ".png"))
                                                    .centerCrop()
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .thumbnail(0.1f)
                                                    .into((ImageView) holder.itemView);
                                        }
                                    }

                                    @Override
                                    public int getItemCount() {
                                        return primeItemCount;
                                    }
                                };
                                item_recycler.setAdapter(adapter);
                                // The action button sends the local broadcast "show_prime_view" in
                                // both branches and then closes the dialog.
                                tip_action.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (position == 1) {
                                            Intent intent = new Intent("show_prime_view");
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        } else if (position == 2) {
                                            Intent intent = new Intent("show_prime_view");
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        }
                                        dialog.dismiss();
                                    }
                                });

                                // Exceptions from show() are ignored, and the window attributes
                                // are then applied even if showing failed.
                                try {
                                    dialog.show();
                                } catch (Exception e) {}

                                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                                // 330 dp is converted to pixels and rounded. The height value -2
                                // is WRAP_CONTENT. The dialog can be dismissed with back but not
                                // by touching outside it.
                                layoutParams.width = Math.round(DensityUtil.dpToPx(context, 330.0f));
                                layoutParams.height = -2;
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.getWindow().setAttributes(layoutParams);
                                return;
                            }
                        } else if (position == 2) {
                            // Position 2 follows the same preference gate and builds the same
                            // dialog, titled "Article" with 15 preview cells.
                            SharedPreferences sharePreference = PreferenceManager.getDefaultSharedPreferences(context);
                            boolean is_prime_month = sharePreference.getBoolean("is_prime_month", false);
                            if (!is_prime_month) {

                                View dialogView = View.inflate(context, R.layout.dialog_prime, null);
                                TextView tip_title = (TextView) dialogView.findViewById(R.id.buy_title);
                                final TextView tip_des = (TextView) dialogView.findViewById(R.id.buy_describe);
                                TextView tip_action = (TextView) dialogView.findViewById(R.id.buy_btn);
                                RecyclerView item_recycler = (RecyclerView) dialogView.findViewById(R.id.buy_res);

                                tip_title.setTypeface(Typeface.createFromAsset(context.getAssets(), "google_font/Roboto-Regular.ttf"));
                                tip_des.setTypeface(Typeface.createFromAsset(context.getAssets(), "google_font/Roboto-Regular.ttf"));
                                tip_action.setTypeface(Typeface.createFromAsset(context.getAssets(), "google_font/Roboto-Regular.ttf"));

                                final Dialog dialog = new Dialog(context);
                                dialog.setContentView(dialogView);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                int dividerId = context
                                        .getResources().getIdentifier("android:id/titleDivider", null, null);
                                View divider = dialog.findViewById(dividerId);
                                if (divider != null) {
                                    divider.setBackgroundColor(Color.TRANSPARENT);
                                }

                                if (position == 1) {
                                    tip_title.setText("Plant");
                                    tip_des.setText("17 Stickers");
                                    primeItemCount = 17;
                                } else if (position == 2) {
                                    tip_title.setText("Article");
                                    tip_des.setText("15 Stickers");
                                    primeItemCount = 15;
                                }
                                item_recycler.setLayoutManager(new GridLayoutManager(context, 3));
                                RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
                                    @Override
                                    public RecyclerView.ViewHolder onCreateViewHolder(
                                            ViewGroup parent, int viewType) {
                                        View v = View.inflate(context, R.layout.dialog_prime_item, null);
                                        return new RecyclerView.ViewHolder(v) {
                                        };
                                    }

                                    @Override
                                    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position2) {
                                        if (position == 1) {
                                            Glide.with(context)
                                                    .load(ServerAddress.resolve(DesDecryptor.decryptDes("http://203.0.113.10/camera/s20_camera/emoji/plant_thumbnail/")
                                                    + (position2 + 1) + ".png"))
                                                    .centerCrop()
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .thumbnail(0.1f)
                                                    .into((ImageView) holder.itemView);
                                        } else if (position == 2) {
                                            Glide.with(context)
                                                    .load(ServerAddress.resolve(DesDecryptor.decryptDes("http://203.0.113.10/camera/s20_camera/emoji/article_thumbnail/")
                                                    + (position2 + 1) + ".png"))
                                                    .centerCrop()
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .thumbnail(0.1f)
                                                    .into((ImageView) holder.itemView);
                                        }
                                    }

                                    @Override
                                    public int getItemCount() {
                                        return primeItemCount;
                                    }
                                };
                                item_recycler.setAdapter(adapter);
                                tip_action.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (position == 1) {
                                            Intent intent = new Intent("show_prime_view");
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        } else if (position == 2) {
                                            Intent intent = new Intent("show_prime_view");
                                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        }
                                        dialog.dismiss();
                                    }
                                });

                                try {
                                    dialog.show();
                                } catch (Exception ex) {}

                                // Window sizing and cancel rules are the same as in the position 1
                                // dialog.
                                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                                layoutParams.width = Math.round(DensityUtil.dpToPx(context, 330.0f));
                                layoutParams.height = -2;
                                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.getWindow().setAttributes(layoutParams);
                                return;
                            }
                        }

                        // Download flow. It is reached for positions 3 and up, and for positions 1
                        // and 2 when is_prime_month is true, in every case only when the
                        // category's files are not yet on disk.
                        final StickerViewHolder stickerViewHolder = (StickerViewHolder) viewHolder;
                        // Without a network the icon is shown again and a toast appears. No
                        // request, dialog or set change happens.
                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            stickerViewHolder.downloadIcon.setVisibility(View.VISIBLE);

                            ToastUtil.makeText(context, "No network").show();
                            return;
                        }

                        // A new dialog is built for every download and stored in the shared field,
                        // replacing any earlier reference.
                        downloadDialog = new Dialog(context);
                        downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                        int id = context.getResources().getIdentifier("android:id/titleDivider", null, null);
                        View divider = downloadDialog.findViewById(id);
                        if (divider != null) {
                            divider.setBackgroundColor(Color.TRANSPARENT);
                        }

                        View dialogView = View.inflate(context, R.layout.dialog_download, null);
                        final ImageView dialogLogo = (ImageView) dialogView.findViewById(R.id.logo);
                        FrameLayout genderClose = (FrameLayout) dialogView.findViewById(R.id.close);
                        final MarqueeTextView dialogContent = (MarqueeTextView) dialogView.findViewById(R.id.content);
                        final NumberProgressBar numberBar = (NumberProgressBar) dialogView.findViewById(R.id.number_bar);
                        downloadDialog.setContentView(dialogView);
                        // Back and outside taps cannot close this dialog. It closes through the
                        // close button or the dismiss call in the success handler.
                        downloadDialog.setCancelable(false);
                        downloadDialog.setCanceledOnTouchOutside(false);
                        try {
                            // The dialog logo reuses the category's normal thumbnail, and any load
                            // failure leaves the logo empty.
                            String stickerAssetPath = assetPaths.get(stickerFileNames[position]);
                            InputStream is = assets.open(stickerAssetPath);
                            Bitmap logoBitmap = BitmapFactory.decodeStream(is);
                            is.close();
                            dialogLogo.setImageBitmap(logoBitmap);
                        } catch (Exception e) {}

                        // The position is marked as downloading and the icon is hidden before the
                        // request starts, so a rebind during the download keeps the icon hidden.
                        if (downloadingPositions == null) {
                            downloadingPositions = new HashSet<>();
                        }
                        downloadingPositions.add(position);
                        downloadSucceeded = false;
                        stickerViewHolder.downloadIcon.setVisibility(View.GONE);
                        // The URL and the zip file name both come from StickerFiles by position,
                        // so they must line up with the order of stickerFileNames.
                        String url = StickerFiles.getUrl(position);
                        final String stickerName = stickerFileNames[position];
                        String stickerZipName = StickerFiles.zipNames[position];
                        final String stickerSaveDir = StickerFiles.getStickerDir(context);
                        // Zips are written to a PhotoEditor folder inside the external cache and
                        // unpacked into the sticker directory from there.
                        String photoEditorPath = context.getExternalCacheDir().getAbsolutePath() + File.separator + "PhotoEditor";
                        File photoEditorFile = new File(photoEditorPath);
                        if (!photoEditorFile.exists()) {
                            photoEditorFile.mkdirs();
                        }
                        // The request is tagged with the position, so the close button, the
                        // dismiss listener and onError can cancel it with cancelTag(position).
                        int tag = position;

                        OkGo.<File>get(ServerAddress.resolve(url))
                                .tag(tag)
                                .execute(new FileCallback(photoEditorPath, stickerZipName) {
                                    @Override
                                    public void onSuccess(Response<File> response) {
                                        // An unsuccessful response returns without closing the
                                        // dialog or clearing the position from either set.
                                        if (!response.isSuccessful()) {
                                            return;
                                        }
                                        try {
                                            // This dismissal also runs the dismiss listener set
                                            // further down, which cancels the tag and removes this
                                            // position from both position sets.
                                            downloadDialog.dismiss();
                                        } catch (Exception e) {}
                                        try {
                                            downloadSucceeded = true;
                                            // Every entry is checked before anything is unpacked.
                                            // If any entry resolves outside stickerSaveDir, an
                                            // IOException sends control to the catch block and no
                                            // files are written.
                                            checkZipEntries(response.body().getAbsolutePath(), stickerSaveDir);
                                            FileUtils.unzip(response.body().getAbsolutePath(), stickerSaveDir);
                                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                                            // Stores the zip's path under the category name with
                                            // commit(), which writes synchronously. The zip itself
                                            // is deleted just after.
                                            preferences.edit().putString(stickerName, response.body().getAbsolutePath()).commit();
                                            File zipFile = response.body();
                                            if (zipFile != null && zipFile.exists()) {
                                                zipFile.delete();
                                            }
                                            if (downloadedPositions == null) {
                                                downloadedPositions = new HashSet<>();
                                            }
                                            downloadedPositions.add(position);

                                            // The new category becomes the selection and Flags is
                                            // updated. The captured holder is redrawn at once, and
                                            // then all cells are rebound.
                                            String stickerPath = stickerSaveDir + File.separator + stickerName;
                                            selectedPosition = position;
                                            Flags.stickerTypePosition = selectedPosition;
                                            Flags.lastPath = stickerPath;
                                            bindThumbnail((StickerViewHolder) viewHolder, selectedPosition);

                                            listener.onTypeSelected(position, stickerPath);
                                            StickerTypeAdapter.this.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            Analytics.reportError(context, "main_sticker_type: other Exception!");

                                            if (!StickerFiles.isStickerDownloaded(context, stickerName)) {
                                                stickerViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                            }

                                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                                            preferences.edit().putString(stickerName, null).apply();
                                            if (downloadedPositions != null) {
                                                downloadedPositions.remove(position);
                                            }

                                            if (downloadingPositions != null) {
                                                downloadingPositions.remove(position);
                                            }
                                        }
                                    }

                                    // On failure the dialog stays open with a message. The request
                                    // is cancelled, any partial file is deleted, and the same
                                    // cleanup as the failure path of onSuccess runs.
                                    @Override
                                    public void onError(Response<File> response) {
                                        super.onError(response);
                                        downloadSucceeded = false;
                                        dialogContent.setText("The server is busy, please try later");
                                        OkGo.getInstance().cancelTag(position);

                                        File zipFile = response.body();
                                        if (zipFile != null && zipFile.exists()) {
                                            zipFile.delete();
                                        }
                                        if (!StickerFiles.isStickerDownloaded(context, stickerName)) {
                                            stickerViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                        }

                                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                                        preferences.edit().putString(stickerName, null).apply();
                                        if (downloadedPositions != null) {
                                            downloadedPositions.remove(position);
                                        }

                                        if (downloadingPositions != null) {
                                            downloadingPositions.remove(position);
                                        }
                                    }

                                    @Override
                                    public void downloadProgress(Progress progress) {
                                        super.downloadProgress(progress);
                                        // Percentage of bytes received, rounded; for example, 512
                                        // of 2048 bytes gives 25.
                                        numberBar.setProgress(Math.round(progress.currentSize * 1.0f / progress.totalSize * 1.0f * 100.0f));

                                        long currentSize = progress.currentSize;
                                        long totalSize = progress.totalSize;
                                        // The text changes only when the received size equals the
                                        // total size.
                                        if (currentSize == totalSize) {
                                            dialogContent.setText("Downloaded");
                                        }
                                    }
                                });
                        // Close button: closes the dialog, cancels the request, clears the
                        // position from both sets and shows the icon again unless the last
                        // download to reach onSuccess or onError succeeded.
                        genderClose.setOnClickListener(new View.OnClickListener() {
                            public final void onClick(View v) {
                                try {
                                    downloadDialog.dismiss();
                                } catch (Exception e) {
                                }
                                OkGo.getInstance().cancelTag(position);
                                if (downloadedPositions != null) {
                                    downloadedPositions.remove(position);
                                }
                                if (downloadingPositions != null) {
                                    downloadingPositions.remove(position);
                                }
                                // downloadSucceeded is one flag for the whole adapter, cleared
                                // when a download starts. It holds the outcome of whichever
                                // download last reached onSuccess or onError.
                                if (!StickerTypeAdapter.this.downloadSucceeded) {
                                    stickerViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // Runs for every dismissal of this dialog, including the close button and
                        // the success handler, and repeats the same cancel and cleanup steps.
                        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public final void onDismiss(DialogInterface dialog) {
                                OkGo.getInstance().cancelTag(position);
                                if (downloadedPositions != null) {
                                    downloadedPositions.remove(position);
                                }
                                if (downloadingPositions != null) {
                                    downloadingPositions.remove(position);
                                }
                                if (!StickerTypeAdapter.this.downloadSucceeded) {
                                    stickerViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // If showing or sizing throws, the handler returns, but the request has
                        // already started and its callbacks stay registered.
                        try {
                            downloadDialog.show();
                            WindowManager.LayoutParams layoutParams = downloadDialog.getWindow().getAttributes();
                            layoutParams.width = Math.round(DensityUtil.dpToPx(context, 330.0f));
                            layoutParams.height = -2;
                            layoutParams.gravity = Gravity.CENTER;
                            downloadDialog.getWindow().setAttributes(layoutParams);
                        } catch (Exception e) {
                            return;
                        }

                    }
                });
            }
        }
    }

    /**
     * Rejects a zip if any entry's canonical target lies outside destDir. For destDir /d/stickers,
     * the entry "a/1.png" maps to /d/stickers/a/1.png and passes, and "../x.png" maps to /d/x.png
     * and throws. The base path plus separator is used as the prefix so that /d/stickers2 does not
     * pass. The zip is closed in every case.
     */
    private static void checkZipEntries(String zipPath, String destDir) throws IOException {
        String base = new File(destDir).getCanonicalPath();
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String target = new File(destDir, entry.getName()).getCanonicalPath();
                if (!target.equals(base) && !target.startsWith(basePrefix)) {
                    throw new IOException("Zip entry outside target directory: " + entry.getName());
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * Chooses the highlighted asset through selectedKeys when the position is selected and the
     * normal asset otherwise. On an IOException the view keeps its current image.
     */
    final void bindThumbnail(StickerViewHolder stickerViewHolder, int position) {
        Bitmap bitmap = null;
        try {
            InputStream is;
            if (position == this.selectedPosition) {
                is = assets.open(selectedAssetPaths.get(selectedKeys[position]));
            } else {
                String key = stickerFileNames[position];
                String path = assetPaths.get(key);
                is = assets.open(path);
            }
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {}

        if (bitmap != null) {
            stickerViewHolder.thumbnail.setImageBitmap(bitmap);
        }
    }

    /**
     * One cell per entry in stickerFileNames, including position 0.
     */
    @Override
    public final int getItemCount() {
        return stickerFileNames.length;
    }

    /**
     * Holds the cell image and the download icon, which is shown or hidden on each bind and in the
     * download callbacks.
     */
    final class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageView downloadIcon;

        StickerViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_sticker_type);
            downloadIcon = (ImageView) itemView.findViewById(R.id.download);
        }
    }
}
