/*
 * Lists six downloadable sticker packs in a RecyclerView and lets the user download or apply each
 * one. A row shows a free (download) icon until its pack directory exists under the app's files
 * directory, and after that an apply icon. Each click first passes a rate-dialog gate, which keeps
 * its state in default SharedPreferences and in the static RateDialogHelper.showCount. A click
 * that gets through either broadcasts local apply and finish intents or calls downloadSticker.
 * downloadSticker opens a progress dialog, fetches the zip with OkGo, unzips it, sets a download_*
 * preference flag and calls notifyDataSetChanged, so rows are rebound with their new state.
 */
package com.brinelin.imageeditlibrary.editimage.filterstore;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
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
import com.base.common.download.ServerAddress;
import com.base.common.helper.RateDialogHelper;
import com.base.common.toast.ToastUtil;
import com.camera.Analytics;
import com.brinelin.editlibrary.EmojiResources;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.brinelin.editlibrary.RecyclingTransitionView;
import com.camera.utilcode.util.DensityUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

public final class StickerStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for preferences, assets, broadcasts and dialogs. downloadSticker reads it through the
     * adapter reference, and a null value there makes it treat the network as unavailable.
     */
    Context context;
    SharedPreferences prefs;
    /**
     * One editor, made in the constructor and reused for every write in downloadSticker. Each put
     * is followed by apply(), so each write is committed on its own.
     */
    SharedPreferences.Editor prefsEditor;

    Typeface typeface;
    private String fontPath = "fonts/ColorTube-2.otf";
    /**
     * Per-pack directories tested in onBindViewHolder, where a row counts as installed only if its
     * directory exists. They are set once in the constructor, and their existence is checked again
     * on every bind.
     */
    private File emojiDir;
    private File faceDir;
    private File glassDir;
    private File heartDir;
    private File shinesDir;
    private File starsDir;

    /**
     * Six entries, so getItemCount returns 6 and rows run 0..5. The order here matches the case
     * order in onBindViewHolder and the apply_store_* broadcast names.
     */
    private int[] stickerIcons = {com.brinelin.imageeditlibrary.R.drawable.ic_store_emoji, com.brinelin.imageeditlibrary.R.drawable.ic_store_face, com.brinelin.imageeditlibrary.R.drawable.ic_store_glass,
            com.brinelin.imageeditlibrary.R.drawable.ic_store_love, com.brinelin.imageeditlibrary.R.drawable.ic_store_flicker, com.brinelin.imageeditlibrary.R.drawable.ic_store_star};

    /**
     * Seven entries, indexed by the 1-based pack number that downloadSticker receives (row + 1).
     * Row 0 reads index 1 "emojis" and row 5 reads index 6 "stars". The name read here becomes the
     * preference key that stores the downloaded file path.
     */
    String stickerNames[] = {"stamp", "emojis", "face", "glass", "heart", "shines", "stars"};
    /**
     * Uses the same 1-based indexing as stickerNames and supplies the icon shown in the download
     * dialog. Index 0 repeats the emoji icon, so indexes 1..6 line up with stickerIcons 0..5.
     */
    int stickerIconIds[] = {com.brinelin.imageeditlibrary.R.drawable.ic_store_emoji, com.brinelin.imageeditlibrary.R.drawable.ic_store_emoji, com.brinelin.imageeditlibrary.R.drawable.ic_store_face, com.brinelin.imageeditlibrary.R.drawable.ic_store_glass,
            com.brinelin.imageeditlibrary.R.drawable.ic_store_love, com.brinelin.imageeditlibrary.R.drawable.ic_store_flicker, com.brinelin.imageeditlibrary.R.drawable.ic_store_star};
    /**
     * Holds the most recently created download dialog and is replaced on each downloadSticker
     * call. The network callbacks use their own local reference instead.
     */
    Dialog downloadDialog;

    /**
     * Builds everything once: the preferences and editor, the typeface from assets and the six
     * directory paths. Typeface.createFromAsset throws if the font asset cannot be read, in which
     * case construction fails.
     */
    public StickerStoreAdapter(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefsEditor = prefs.edit();
        typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        emojiDir = new File(context.getFilesDir() + File.separator + "Scamera/Sticker/emojis");
        faceDir = new File(context.getFilesDir() + File.separator + "Scamera/Sticker/face");
        glassDir = new File(context.getFilesDir() + File.separator + "Scamera/Sticker/glass");
        heartDir = new File(context.getFilesDir() + File.separator + "Scamera/Sticker/heart");
        shinesDir = new File(context.getFilesDir() + File.separator + "Scamera/Sticker/shines");
        starsDir = new File(context.getFilesDir() + File.separator + "Scamera/Sticker/stars");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.brinelin.imageeditlibrary.R.layout.item_filter_effect_shop, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // The cast holds because onCreateViewHolder returns a StickerViewHolder for every view
        // type.
        final StickerViewHolder stickerViewHolder = (StickerViewHolder) viewHolder;
        stickerViewHolder.downloadView.setTag(position);

        stickerViewHolder.background.setImageResource(stickerIcons[position]);

        // Each case sets the row label, shows the download button while the pack directory is
        // missing, and shows the apply button once it exists. Holders are reused, so both helpers
        // set all three controls rather than only the one that changes.
        switch (position) {
            case 0:
                stickerViewHolder.nameText.setText("EMOJI");
                if (emojiDir == null || !emojiDir.exists()) {
                    showDownloadButton(stickerViewHolder);
                } else {
                    showApplyButton(stickerViewHolder);
                }
                break;
            case 1:
                stickerViewHolder.nameText.setText("FACE");
                if (faceDir == null || !faceDir.exists()) {
                    showDownloadButton(stickerViewHolder);
                } else {
                    showApplyButton(stickerViewHolder);
                }
                break;
            case 2:
                stickerViewHolder.nameText.setText("GLASS");
                if (glassDir == null || !glassDir.exists()) {
                    showDownloadButton(stickerViewHolder);
                } else {
                    showApplyButton(stickerViewHolder);
                }
                break;
            case 3:
                stickerViewHolder.nameText.setText("LOVE");
                if (heartDir == null || !heartDir.exists()) {
                    showDownloadButton(stickerViewHolder);
                } else {
                    showApplyButton(stickerViewHolder);
                }
                break;
            case 4:
                stickerViewHolder.nameText.setText("FLICKER");
                if (shinesDir == null || !shinesDir.exists()) {
                    showDownloadButton(stickerViewHolder);
                } else {
                    showApplyButton(stickerViewHolder);
                }
                break;
            case 5:
                stickerViewHolder.nameText.setText("STAR");
                if (starsDir == null || !starsDir.exists()) {
                    showDownloadButton(stickerViewHolder);
                } else {
                    showApplyButton(stickerViewHolder);
                }
                break;
        }


        // Apply click. The position is captured as final at bind time, and because
        // notifyDataSetChanged rebinds every row, the listeners are replaced along with their
        // positions.
        stickerViewHolder.applyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rate-dialog gate, repeated in all three listeners. It runs only for users
                // without is_prime_month while prime_is_need_to_show_rate_dialog is true, which is
                // the default. The first gated click shows the dialog, records the flag and the
                // time, and returns, so that click does nothing else.
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false) &&
                        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                        RateDialogHelper.showRateDialog(context);
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                        return;
                    } else {
                        // Later clicks count up in the static RateDialogHelper.showCount, which is
                        // shared by all rows and all three listeners. On the fifth click the
                        // dialog reappears only if more than 600 seconds have passed since the
                        // stored time, and either way the count restarts at 0. Example: a stored
                        // time 700 s ago gives timeGap 700 > 600, so the dialog shows and the
                        // click is consumed. A stored time 300 s ago only resets the count and
                        // lets the click go on.
                        RateDialogHelper.showCount++;
                        if (RateDialogHelper.showCount == 5) {
                            // Milliseconds divided by 1000 give whole seconds. A missing time
                            // reads as 0, which makes the gap far above 600.
                            long timeGap = (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context)
                                    .getLong("show_prime_rate_dialog_time", 0)) / 1000;
                            if (timeGap > 10 * 60) {
                                RateDialogHelper.showCount = 0;
                                RateDialogHelper.showRateDialog(context);
                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                        .putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                        .putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                return;
                            } else {
                                RateDialogHelper.showCount = 0;
                            }
                        }
                    }
                }

                // Applying needs main_filter_more to be true; otherwise a click that passes the
                // gate does nothing. The apply intent is sent before the finish intent, and local
                // broadcasts are delivered in the order they are sent.
                if (prefs.getBoolean("main_filter_more", false)) {
                    switch (position) {
                        case 0:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_emoji"));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            break;
                        case 1:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_face"));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            break;
                        case 2:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_glass"));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            break;
                        case 3:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_love"));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            break;
                        case 4:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_flicker"));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            break;
                        case 5:
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_star"));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            break;
                    }
                }
            }
        });

        // Free (download) click. After the same gate it starts a download for pack number position
        // + 1 without checking main_filter_more, then logs an analytics event naming the pack.
        stickerViewHolder.freeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false) &&
                        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                        RateDialogHelper.showRateDialog(context);
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                        return;
                    } else {
                        RateDialogHelper.showCount++;
                        if (RateDialogHelper.showCount == 5) {
                            long timeGap = (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context)
                                    .getLong("show_prime_rate_dialog_time", 0)) / 1000;
                            if (timeGap > 10 * 60) {
                                RateDialogHelper.showCount = 0;
                                RateDialogHelper.showRateDialog(context);
                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                        .putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                        .putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                return;
                            } else {
                                RateDialogHelper.showCount = 0;
                            }
                        }
                    }
                }

                // Pack numbers are 1-based, so row 0 (EMOJI) downloads number 1 and row 5 (STAR)
                // downloads number 6.
                downloadSticker(StickerStoreAdapter.this, position + 1);
                switch (position) {
                    case 0:
                        Analytics.onEvent(context, "store_click_sticker_para", "emoji");
                        break;
                    case 1:
                        Analytics.onEvent(context, "store_click_sticker_para", "face");
                        break;
                    case 2:
                        Analytics.onEvent(context, "store_click_sticker_para", "glass");
                        break;
                    case 3:
                        Analytics.onEvent(context, "store_click_sticker_para", "love");
                        break;
                    case 4:
                        Analytics.onEvent(context, "store_click_sticker_para", "flicker");
                        break;
                    case 5:
                        Analytics.onEvent(context, "store_click_sticker_para", "star");
                        break;
                }
            }
        });

        // Background click. After the gate, and only when main_filter_more is true, it applies the
        // pack if its download_* flag is set and otherwise downloads it, as the free icon does.
        stickerViewHolder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false) &&
                        PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_is_need_to_show_rate_dialog", true)) {
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prime_first_show_mix_rate_dialog", false)) {
                        RateDialogHelper.showRateDialog(context);
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putBoolean("prime_first_show_mix_rate_dialog", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(context).edit()
                                .putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                        return;
                    } else {
                        RateDialogHelper.showCount++;
                        if (RateDialogHelper.showCount == 5) {
                            long timeGap = (System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context)
                                    .getLong("show_prime_rate_dialog_time", 0)) / 1000;
                            if (timeGap > 10 * 60) {
                                RateDialogHelper.showCount = 0;
                                RateDialogHelper.showRateDialog(context);
                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                        .putBoolean("prime_other_show_mix_rate_dialog", true).apply();
                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                        .putLong("show_prime_rate_dialog_time", System.currentTimeMillis()).apply();
                                return;
                            } else {
                                RateDialogHelper.showCount = 0;
                            }
                        }
                    }
                }

                if (prefs.getBoolean("main_filter_more", false)) {
                    switch (position) {
                        case 0:
                            // Chooses by the download_emoji flag written in downloadSticker's
                            // success path, whereas the row's button state comes from the
                            // directory test in onBindViewHolder.
                            if (prefs.getBoolean("download_emoji", false)) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_emoji"));
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            } else {
                                downloadSticker(StickerStoreAdapter.this, position + 1);
                                Analytics.onEvent(context, "store_click_sticker_para", "emoji");
                            }
                            break;
                        case 1:
                            if (prefs.getBoolean("download_face", false)) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_face"));
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            } else {
                                downloadSticker(StickerStoreAdapter.this, position + 1);
                                Analytics.onEvent(context, "store_click_sticker_para", "face");
                            }
                            break;
                        case 2:
                            if (prefs.getBoolean("download_glass", false)) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_glass"));
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            } else {
                                downloadSticker(StickerStoreAdapter.this, position + 1);
                                Analytics.onEvent(context, "store_click_sticker_para", "glass");
                            }
                            break;
                        case 3:
                            if (prefs.getBoolean("download_love", false)) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_love"));
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            } else {
                                downloadSticker(StickerStoreAdapter.this, position + 1);
                                Analytics.onEvent(context, "store_click_sticker_para", "love");
                            }
                            break;
                        case 4:
                            if (prefs.getBoolean("download_flicker", false)) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_flicker"));
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            } else {
                                downloadSticker(StickerStoreAdapter.this, position + 1);
                                Analytics.onEvent(context, "store_click_sticker_para", "flicker");
                            }
                            break;
                        case 5:
                            if (prefs.getBoolean("download_star", false)) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("apply_store_star"));
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            } else {
                                downloadSticker(StickerStoreAdapter.this, position + 1);
                                Analytics.onEvent(context, "store_click_sticker_para", "star");
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * Not-yet-downloaded state: the free icon is visible and the apply icon and progress view are
     * hidden. The progress view is reset so a recycled holder shows no earlier progress.
     */
    private static void showDownloadButton(StickerViewHolder stickerViewHolder) {
        stickerViewHolder.freeIcon.setVisibility(View.VISIBLE);
        stickerViewHolder.downloadView.reset();
        stickerViewHolder.applyIcon.setVisibility(View.GONE);
        stickerViewHolder.downloadView.setVisibility(View.GONE);
    }

    /**
     * Installed state: only the apply icon stays visible, and the progress view is reset and
     * hidden for the same recycling reason.
     */
    private static void showApplyButton(StickerViewHolder stickerViewHolder) {
        stickerViewHolder.freeIcon.setVisibility(View.GONE);
        stickerViewHolder.downloadView.reset();
        stickerViewHolder.downloadView.setVisibility(View.GONE);
        stickerViewHolder.applyIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        // The row count comes from stickerIcons (6), not from the 7-entry name and icon arrays.
        return stickerIcons.length;
    }

    /**
     * An inner, non-static class, so its constructor can read the adapter's typeface.
     */
    final class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView background;
        public TextView nameText;
        public ImageView freeIcon;
        public ImageView applyIcon;
        public RecyclingTransitionView downloadView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(com.brinelin.imageeditlibrary.R.id.background);
            nameText = itemView.findViewById(com.brinelin.imageeditlibrary.R.id.text_name);
            downloadView = itemView.findViewById(com.brinelin.imageeditlibrary.R.id.download);
            freeIcon = itemView.findViewById(com.brinelin.imageeditlibrary.R.id.free);
            applyIcon = itemView.findViewById(com.brinelin.imageeditlibrary.R.id.apply);
            // Every row label gets the custom font once, when the holder is created.
            nameText.setTypeface(typeface);
        }
    }

    /**
     * A static method that takes the adapter explicitly. Its position argument is the 1-based pack
     * number used to index stickerNames, stickerIconIds, the EmojiResources lookups and the
     * download_* switches. It checks connectivity, then either shows a toast or builds the dialog,
     * starts the request and shows the dialog; the callbacks run later and refresh the adapter.
     */
    final static void downloadSticker(final StickerStoreAdapter adapter, final int position) {
        boolean isAvailableNet = false;
        Context context = adapter.context;
        if (context != null) {
            //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which leaves
            // isAvailableNet false and leads to the No network toast.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                isAvailableNet = networkInfo.isAvailable();
            }
        }

        if (isAvailableNet) {
            // The field is replaced on every call; the callbacks below capture the local dialog
            // variable instead.
            adapter.downloadDialog = new Dialog(adapter.context);
            adapter.downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // Looks up the platform title divider by name, and the null check covers layouts that
            // lack it.
            int dividerId = adapter.context.getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = adapter.downloadDialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }

            final Dialog dialog = adapter.downloadDialog;
            View downloadView = View.inflate(adapter.context, com.brinelin.imageeditlibrary.R.layout.dialog_download_store, null);
            ImageView icon = downloadView.findViewById(com.brinelin.imageeditlibrary.R.id.logo);
            FrameLayout closeButton = downloadView.findViewById(com.brinelin.imageeditlibrary.R.id.close);
            final MarqueeTextView contentTextView = downloadView.findViewById(com.brinelin.imageeditlibrary.R.id.content);
            final NumberProgressBar numberBar = downloadView.findViewById(com.brinelin.imageeditlibrary.R.id.number_bar);
            dialog.setContentView(downloadView);
            // The back key dismisses the dialog, but touches outside it do not. Dismissing does
            // not cancel the request: the download keeps running and its callbacks still fire.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);

            // All four lookups use the same 1-based number; for example, number 3 gives the glass
            // icon, stickerNames[3] = "glass", and the EmojiResources entries at index 3.
            icon.setImageResource(adapter.stickerIconIds[position]);
            String zipUrl = EmojiResources.getEmojiUrl(position);
            final String sourceName = adapter.stickerNames[position];
            // Used as the file name of the downloaded zip inside downloadDir.
            final String stickerName = EmojiResources.zipNames[position];
            final String stickerDir = EmojiResources.getStickerDir(adapter.context);

            // Zips are saved in a PhotoEditor folder under the external cache, created together
            // with any missing parents.
            String downloadDir = adapter.context.getExternalCacheDir().getAbsolutePath() + File.separator + "PhotoEditor";
            File file = new File(downloadDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            // The request is tagged with the pack number so that onError can cancel requests for
            // this pack by tag.
            OkGo.<File>get(ServerAddress.resolve(zipUrl))
                    .tag(position)
                    .execute(new FileCallback(downloadDir, stickerName) {
                        @Override
                        public void onSuccess(Response<File> response) {
                            // An unsuccessful response does nothing here, so the dialog stays open
                            // with its last text.
                            if (response.isSuccessful()) {
                                try {
                                    // Dismisses this download's own dialog, not the latest one.
                                    dialog.dismiss();
                                    // Extracts the zip into the directory returned by
                                    // EmojiResources.getStickerDir.
                                    com.camera.utilcode.util.FileUtils.unzip(response.body().getAbsolutePath(), stickerDir);
                                    // Stores the zip's path under the pack name, for example key
                                    // "face" for number 2. This write happens before the zip is
                                    // deleted below.
                                    adapter.prefsEditor.putString(sourceName, response.body().getAbsolutePath()).apply();

                                    File zipFile = response.body();
                                    if (zipFile != null && zipFile.exists()) {
                                        zipFile.delete();
                                    }

                                    // Maps the 1-based number to the flag that the background
                                    // click checks: 1 emoji, 2 face, 3 glass, 4 love, 5 flicker, 6
                                    // star.
                                    switch (position) {
                                        case 1:
                                            adapter.prefsEditor.putBoolean("download_emoji", true).apply();
                                            break;
                                        case 2:
                                            adapter.prefsEditor.putBoolean("download_face", true).apply();
                                            break;
                                        case 3:
                                            adapter.prefsEditor.putBoolean("download_glass", true).apply();
                                            break;
                                        case 4:
                                            adapter.prefsEditor.putBoolean("download_love", true).apply();
                                            break;
                                        case 5:
                                            adapter.prefsEditor.putBoolean("download_flicker", true).apply();
                                            break;
                                        case 6:
                                            adapter.prefsEditor.putBoolean("download_star", true).apply();
                                            break;
                                    }

                                    // Any exception in this block skips the rest, leaving the
                                    // download_* flag unset and this refresh not run. The dismiss
                                    // listener still refreshes the rows; the zip is dropped and
                                    // the user told.
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    response.body().delete();
                                    ToastUtil.makeText(adapter.context, "The server is busy, please try later").show();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<File> response) {
                            super.onError(response);

                            // The dialog stays open showing the error text; closing it refreshes
                            // the rows through the dismiss listener.
                            contentTextView.setText("The server is busy, please try later");
                            // Cancels any other requests carrying this pack number's tag.
                            OkGo.getInstance().cancelTag(position);
                            // Removes any partial file, then clears this pack's flag so a
                            // background click downloads again instead of applying.
                            File zipFile = response.body();
                            if (zipFile != null && zipFile.exists()) {
                                zipFile.delete();
                            }

                            switch (position) {
                                case 1:
                                    adapter.prefsEditor.putBoolean("download_emoji", false).apply();
                                    break;
                                case 2:
                                    adapter.prefsEditor.putBoolean("download_face", false).apply();
                                    break;
                                case 3:
                                    adapter.prefsEditor.putBoolean("download_glass", false).apply();
                                    break;
                                case 4:
                                    adapter.prefsEditor.putBoolean("download_love", false).apply();
                                    break;
                                case 5:
                                    adapter.prefsEditor.putBoolean("download_flicker", false).apply();
                                    break;
                                case 6:
                                    adapter.prefsEditor.putBoolean("download_star", false).apply();
                                    break;
                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                            super.downloadProgress(progress);
                            // Fraction done; for example, 512 KB of 2048 KB gives 0.25, which
                            // rounds to 25 on the bar.
                            float result = progress.currentSize * 1.0f / progress.totalSize;
                            //更新进度
                            int rate = Math.round(result * 1.0f * 100);
                            numberBar.setProgress(rate);
                            // Shows Downloaded once the byte counts match; onSuccess may dismiss
                            // the dialog right after.
                            if (progress.currentSize == progress.totalSize) {
                                contentTextView.setText("Downloaded");
                            }
                        }
                    });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Any dismissal, whether by the close button, the back key or onSuccess, rebinds every
            // row so it picks up the new directory state.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    adapter.notifyDataSetChanged();
                }
            });
            // The attributes are set after show(), on the live window. Any exception from showing
            // or sizing is ignored, so the request started above keeps running even if no dialog
            // appears.
            try {
                dialog.show();
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                // The width is fixed at 330 dp, converted by DensityUtil and rounded to whole
                // pixels. The height wraps its content.
                float dpWidth = DensityUtil.dpToPx(adapter.context, 330);
                params.width = Math.round(dpWidth);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(params);
            } catch (Exception e) {
            }
        } else {
            // A failure while showing the toast is ignored. Without a network no dialog or request
            // is created.
            try {
                ToastUtil.makeText(adapter.context, "No network").show();
            } catch (Exception e) {
            }
        }
    }
}
