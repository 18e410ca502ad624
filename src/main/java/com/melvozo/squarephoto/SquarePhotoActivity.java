/*
 * Lets the user place one photo on a SquareLayoutView, pick a blur, colour, gradient or texture
 * background plus a ratio and a shadow, then save the result and hand it to ShareActivity.
 * onCreate reads the file_path and extra_output extras, builds five panel fragments inside a
 * pager, registers a local broadcast receiver for panel actions and starts LoadImageTask. The task
 * decodes and rotates the photo into the layout, and LayoutListener.onLoadComplete then stops the
 * spinner and reveals the save button. Panel broadcasts reach ActionReceiver, which changes the
 * layout and clears the static ImageUtil.saved flag that back() checks before leaving. Saving runs
 * from onClick, through the save dialog or stored preferences, into saveSettings, then finishSave,
 * scaleBitmap and SaveBitmapTask, which writes the file, adds it to the media store and opens
 * ShareActivity.
 */
package com.melvozo.squarephoto;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.ShareActivity;
import com.base.common.helper.ExitHelper;
import com.base.common.helper.SelectionHelper;
import com.base.common.save.QualityOption;
import com.base.common.save.SaveCallback;
import com.base.common.save.SaveOption;
import com.base.common.save.SaveOptionsDialog;
import com.base.common.toast.ToastUtil;
import com.base.common.helper.DebugLog;
import com.base.common.helper.DownloadTimeReporter;
import com.base.common.download.NetworkUtil;
import com.base.common.helper.ImageUtil;
import com.base.common.helper.ResolutionUtils;
import com.camera.Analytics;
import com.camera.utilcode.util.DensityUtil;
import com.brinelin.imageeditlibrary.BaseActivity;
import com.brinelin.imageeditlibrary.editimage.data.download.DownloadListener;
import com.brinelin.imageeditlibrary.editimage.data.download.EditImageResources;
import com.brinelin.imageeditlibrary.editimage.data.download.ResourceDownloader;
import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;
import com.melvozo.squarephoto.adapter.ColorAdapter;
import com.melvozo.squarephoto.adapter.GradientAdapter;
import com.melvozo.squarephoto.adapter.PanelPagerAdapter;
import com.melvozo.squarephoto.adapter.RatioAdapter;
import com.melvozo.squarephoto.adapter.TextureAdapter;
import com.melvozo.squarephoto.fragment.BlurPanel;
import com.melvozo.squarephoto.fragment.ColorPanel;
import com.melvozo.squarephoto.fragment.GradientPanel;
import com.melvozo.squarephoto.fragment.RatioPanel;
import com.melvozo.squarephoto.fragment.TexturePanel;
import com.melvozo.squarephoto.util.BitmapSampler;
import com.melvozo.squarephoto.util.ImageSaver;
import com.melvozo.squarephoto.util.MediaScannerHelper;
import com.melvozo.squarephoto.view.CustomViewPager;
import com.melvozo.squarephoto.view.SquareLayoutView;
import com.progress.loading.LoadingDialog;
import com.progress.loading.rotate.RotateLoading;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs and panels share one index: 0 blur, 1 colour, 2 gradient, 3 texture, 4 ratio. The pager
 * page, currentTab and updateTabIcons all use these numbers, so the order panels are added to
 * panelFragments in onCreate must stay the same.
 */
public class SquarePhotoActivity extends BaseActivity
    implements View.OnClickListener
{
    /**
     * Set as the SquareLayoutView listener in onCreate, so the layout can call back into the
     * activity's blur panel, spinner and save button.
     */
    public final class LayoutListener
        implements SquareLayoutView.Listener
    {

        @Override
        public final void onBlurChanged()
        {
            // Pushes the blur panel's stored progress back to its seek bar and to the layout, so
            // the two stay in step when the layout reports a change.
            BlurPanel blurpanel = blurPanel;
            if (blurpanel.seekBar != null)
            {
                blurpanel.seekBar.setProgress(blurpanel.progress);
            }
            if (blurpanel.layoutView != null)
            {
                // The layout radius is a third of the progress, using integer division: progress
                // 30 gives radius 10, and progress 31 or 32 also gives 10.
                blurpanel.layoutView.setBlurRadius(blurpanel.progress / 3);
            }
        }

        @Override
        public final void onLoadComplete()
        {
            // The save button starts GONE in onCreate and becomes VISIBLE only here, after the
            // layout reports its first load.
            if ((loadingView != null) && (loadingView.isLoading))
            {
                loadingView.stop();
            }
            if ((saveButton != null) && (!saveButton.isShown()))
            {
                saveButton.setVisibility(View.VISIBLE);
            }
        }

        public LayoutListener()
        {
        }
    }

    /**
     * Registered with LocalBroadcastManager in onCreate for the six actions in the filter and
     * unregistered in onDestroy. Each branch returns once it has handled its action, so an intent
     * triggers at most one of them.
     */
    final class ActionReceiver extends BroadcastReceiver
    {

        @Override
        public final void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("select_image".equals(action))
            {
                // Request code 0 is the one onActivityResult accepts, so the selector's result is
                // routed back to loadImage.
                ImageSingleSelectorActivity.start(SquarePhotoActivity.this, 0);
                overridePendingTransition(R.anim.activity_in_from_left_to_screen, R.anim.activity_stay_alpha_out);
                return;
            }
            if ("set_background_color".equals(action))
            {
                // A missing position extra selects item 0. A missing color extra gives 0, which as
                // an ARGB int is fully transparent.
                int position = intent.getIntExtra("position", 0);
                SelectionHelper.select(colorPanel.recyclerView, position);
                int color = intent.getIntExtra("color", 0);
                layoutView.setBackgroundColor(color);
                // Any background change marks the work unsaved, so back() shows the exit-or-save
                // dialog again.
                ImageUtil.saved = false;
                return;
            }
            if ("set_background_gradient".equals(action))
            {
                int position = intent.getIntExtra("position", 0);
                SelectionHelper.select(gradientPanel.recyclerView, position);
                String gradient = intent.getStringExtra("gradient");
                // With a null gradient extra the list selection still moves and the saved flag is
                // still cleared, but the layout background stays as it was.
                if (gradient != null)
                {
                    layoutView.setBackgroundGradient(gradient);
                }
                ImageUtil.saved = false;
                return;
            }
            if ("set_background_texture".equals(action))
            {
                int position = intent.getIntExtra("position", 0);
                SelectionHelper.select(texturePanel.recyclerView, position);
                String texture = intent.getStringExtra("texture");
                if (texture != null)
                {
                    layoutView.setBackgroundTexture(texture);
                }
                ImageUtil.saved = false;
                return;
            }
            // receiver_finish closes with the activity_out exit animation, while finish_activity
            // closes with the default transition.
            if ("receiver_finish".equals(action))
            {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                return;
            }
            if ("finish_activity".equals(action))
            {
                finish();
            }
        }

        private ActionReceiver()
        {
        }
    }

    /**
     * Decodes the path passed as its first parameter on a background thread. The rotation step
     * reads the inputPath field instead, so callers set inputPath before calling loadImage, as
     * onCreate and onActivityResult both do.
     */
    final class LoadImageTask extends AsyncTask
    {

        @Override
        protected final Object doInBackground(Object[] params)
        {
            String[] paths = (String[]) params;
            DebugLog.log();
            long startTime = System.currentTimeMillis();
            String path = paths[0];
            // Targets come from onCreate: a 1080 x 1920 screen gives a request of 540 x 960, and
            // BitmapSampler picks the sample size from the image bounds and these two values.
            int reqWidth = halfWidth;
            int reqHeight = halfHeight;
            // First pass reads only the bounds to pick a sample size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = BitmapSampler.calculateInSampleSize(options, reqWidth, reqHeight);
            // RGB_565 stores 2 bytes per pixel with no alpha channel, half the memory of
            // ARGB_8888, which suits a photo that needs no transparency.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            // decodeFile returns null for a missing or undecodable file, and that null takes the
            // error branch in onPostExecute.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            long endTime = System.currentTimeMillis();
            new StringBuilder("\u52a0\u8f7d\u56fe\u7247\u65f6\u95f4\uff1a ").append(endTime - startTime);
            DebugLog.log();
            return bitmap;
        }

        /**
         * Both onCancelled overloads stop the spinner, because loadImage cancels a running task
         * before it starts a new one.
         */
        @Override
        protected final void onCancelled(Object result)
        {
            super.onCancelled(result);
            loadingView.stop();
        }

        /**
         * On success the spinner is left running here; LayoutListener.onLoadComplete stops it once
         * the layout has finished loading. On a null bitmap the spinner stops here and a retry
         * toast appears.
         */
        @Override
        protected final void onPostExecute(Object result)
        {
            Bitmap bitmap = (Bitmap) result;
            super.onPostExecute(bitmap);
            if (bitmap != null)
            {
                DebugLog.log();
                // The angle comes from the file at inputPath, and the same rotated bitmap goes to
                // the blur preview and to the layout.
                Bitmap rotated = ImageUtil.rotateBitmap(ImageUtil.getRotationDegrees(inputPath), bitmap);
                BlurPanel blurpanel = blurPanel;
                if (blurpanel.previewView != null)
                {
                    blurpanel.previewView.setImageBitmap(rotated);
                }
                layoutView.setBitmap(rotated);
                return;
            }
            loadingView.stop();
            ToastUtil.makeText(SquarePhotoActivity.this, "Error, please try again").show();
        }

        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
            loadingView.start();
            DebugLog.log();
        }

        @Override
        protected final void onCancelled()
        {
            super.onCancelled();
            loadingView.stop();
        }

        LoadImageTask()
        {
        }
    }

    /**
     * Writes resultBitmap, passed as its only parameter, to outputPath in the format held in
     * saveSettings and returns a Boolean. finishSave starts it after scaleBitmap has succeeded.
     */
    final class SaveBitmapTask extends AsyncTask
    {

        /**
         * Created in onPreExecute and dismissed in onPostExecute or in either onCancelled
         * overload.
         */
        private Dialog loadingDialog;

        @Override
        protected final Object doInBackground(Object[] params)
        {
            Bitmap[] bitmaps = (Bitmap[]) params;
            // An empty outputPath, a null saveSettings, or a format other than ".png" or ".jpg"
            // all return FALSE, which onPostExecute reports as a save error.
            if (!TextUtils.isEmpty(outputPath) && saveSettings != null)
            {
                String format = saveSettings.format;
                if (".png".equals(format))
                {
                    // The output path is rewritten in the field itself, so ShareActivity and the
                    // media store entry both see the name of the format saved this time.
                    outputPath = outputPath.replace(".jpg", ".png");
                    return ImageSaver.savePng(bitmaps[0], outputPath);
                }
                if (".jpg".equals(format))
                {
                    // Example: "/pics/a.png" becomes "/pics/a.jpg". String.replace changes every
                    // ".png" in the path, not only the suffix.
                    outputPath = outputPath.replace(".png", ".jpg");
                    return ImageSaver.saveJpeg(bitmaps[0], outputPath);
                }
            }
            return Boolean.FALSE;
        }

        @Override
        protected final void onCancelled(Object result)
        {
            super.onCancelled(result);
            loadingDialog.dismiss();
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            final Boolean success = (Boolean) result;
            super.onPostExecute(success);
            loadingDialog.dismiss();
            (new Handler()).postDelayed(new Runnable() {

                @Override
                public final void run()
                {
                    if (success)
                    {
                        // The file is written, so the full-size render is freed before
                        // ShareActivity is launched.
                        if ((resultBitmap != null) && (!resultBitmap.isRecycled()))
                        {
                            resultBitmap.recycle();
                            resultBitmap = null;
                        }
                        Intent intent = new Intent(SquarePhotoActivity.this, ShareActivity.class);
                        intent.putExtra("file_path", inputPath);
                        intent.putExtra("extra_output", outputPath);
                        Context applicationContext = getApplicationContext();
                        String savedPath = outputPath;
                        if (!TextUtils.isEmpty(savedPath) && applicationContext != null)
                        {
                            // "mime_type" and "_data" are the MediaStore column names for the MIME
                            // type and the file path of the new image row.
                            ContentValues contentvalues = new ContentValues(2);
                            int dot;
                            String extension;
                            // The check dot < length - 1 rejects a trailing dot, so "a." counts as
                            // having no extension.
                            if (savedPath != null && savedPath.length() > 0 && (dot = savedPath.lastIndexOf('.')) >= 0 && dot < savedPath.length() - 1)
                            {
                                extension = savedPath.substring(dot + 1);
                            } else
                            {
                                extension = "";
                            }
                            // Worked cases: "/p/a.png" gives "image/png", "/p/a.jpg" gives
                            // "image/jpg", and a path with no extension, or one ending in a dot,
                            // gives "image/jpeg".
                            contentvalues.put("mime_type", (new StringBuilder("image/")).append(TextUtils.isEmpty(extension) ? "jpeg" : extension).toString());
                            contentvalues.put("_data", savedPath);
                            applicationContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentvalues);
                            // Only the constructor is called and the instance is not kept, so any
                            // scanning happens from inside that constructor.
                            new MediaScannerHelper.Scanner(applicationContext, savedPath);
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, R.anim.activity_stay_alpha_out);
                        // Marks the work as saved, so a later back() leaves through ExitHelper
                        // without asking.
                        ImageUtil.saved = true;
                    } else
                    {
                        // On failure the reference is cleared and the save_error toast is shown.
                        resultBitmap = null;
                        ToastUtil.makeText(SquarePhotoActivity.this, R.string.save_error).show();
                    }
                    // Cleared after either outcome, so the next save through stored preferences in
                    // onClick builds a new SaveOption.
                    saveSettings = null;
                }
            }, 200L);
        }

        @Override
        protected final void onCancelled()
        {
            super.onCancelled();
            loadingDialog.dismiss();
        }

        @Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
            // The dialog is a LoadingDialog, as the cast below shows. Attaching it to R.id.work
            // and showing it are posted to the container, so they run on a later pass of the main
            // loop while the background work may already be running.
            loadingDialog = createLoadingDialog(SquarePhotoActivity.this);
            final FrameLayout container = findViewById(R.id.work);
            container.post(new Runnable() {

                @Override
                public final void run()
                {
                    ((LoadingDialog)loadingDialog).attach(container);
                    loadingDialog.show();
                }
            });
        }

        private SaveBitmapTask()
        {
        }
    }

    /**
     * An empty input path shows a toast and launches nothing. The caller gets the result under
     * request code 17.
     */
    public static void start(Activity activity, String inputPath, String outputPath)
    {
        // When the input path is non-empty, the output path is passed on as extra_output even if
        // it is null or empty; SaveBitmapTask then returns FALSE for an empty outputPath.
        if (TextUtils.isEmpty(inputPath))
        {
            ToastUtil.makeText(activity, R.string.no_choose).show();
            return;
        }
        Intent intent = new Intent(activity, SquarePhotoActivity.class);
        intent.putExtra("file_path", inputPath);
        intent.putExtra("extra_output", outputPath);
        activity.startActivityForResult(intent, 17);
        // Each launch through this method stores square_to_camera as false in the default shared
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("square_to_camera", false).apply();
    }

    /**
     * If the current result is marked saved, leaving is handed to ExitHelper. Otherwise a custom
     * dialog asks the user to exit or stay: Cancel only closes it, and Exit finishes the activity
     * without saving.
     */
    public void back()
    {
        if (ImageUtil.saved)
        {
            ExitHelper.handleExit(this);
            return;
        }
        View view = View.inflate(this, R.layout.dialog_exit, null);
        TextView messageView = view.findViewById(R.id.exit_msg);
        TextView cancelView = view.findViewById(R.id.cancel);
        TextView exitView = view.findViewById(R.id.exit);
        messageView.setText(R.string.exit_or_save);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Looks up the platform title divider by its resource name. Where the id does not exist
        // the lookup finds no view, and the null check skips it.
        View divider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
        if (divider != null)
        {
            // Colour 0 is fully transparent, which hides the divider line under the dialog title.
            divider.setBackgroundColor(0);
        }
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view1)
            {
                if (dialog != null)
                {
                    dialog.dismiss();
                }
            }
        });
        exitView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view1)
            {
                if (dialog != null)
                {
                    // isDestroyed exists only from API 17, so older systems fall back to
                    // isFinishing; either way a screen already closing is not finished a second
                    // time.
                    boolean gone = Build.VERSION.SDK_INT >= 17 ? isDestroyed() : isFinishing();
                    if (gone)
                    {
                        return;
                    }
                    finish();
                    overridePendingTransition(R.anim.activity_trans_anim_close_enter, R.anim.activity_trans_anim_close_exit);
                }
            }
        });
        // The window parameters are applied after show(): 330 dp wide, WRAP_CONTENT high, and
        // centred vertically. The back key cancels the dialog but an
        // outside touch does not. Any failure to show is ignored.
        try
        {
            dialog.show();
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = Math.round(DensityUtil.dpToPx(330F));
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER_VERTICAL;
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(attributes);
        }
        catch (Exception exception) { }
    }

    /**
     * Requires saveSettings to be set, as both save paths in onClick do before calling this. If
     * scaling fails it shows save_error and starts no task. Otherwise it cancels any save still
     * running and starts a new one on resultBitmap.
     */
    final void finishSave()
    {
        boolean scaled = scaleBitmap();
        (new StringBuilder("isSuccessful: ")).append(scaled);
        DebugLog.log();
        if (!scaled)
        {
            ToastUtil.makeText(getApplicationContext(), R.string.save_error).show();
            return;
        }
        if (saveTask != null)
        {
            saveTask.cancel(true);
        }
        saveTask = new SaveBitmapTask();
        saveTask.execute(new Bitmap[] {
            resultBitmap
        });
    }

    // Renders the layout and scales it to the width of the chosen quality.
    private boolean scaleBitmap()
    {
        // No settings means no target width, so nothing is rendered.
        if (saveSettings == null)
        {
            return false;
        }
        QualityOption quality = saveSettings.quality;
        if (quality != null)
        {
            // Example: a 1080 x 1080 render with a quality width of 2160 gives scale 2.0 and a
            // 2160 x 2160 result. Both axes share one factor, so the aspect ratio is kept.
            int targetWidth = quality.width;
            try
            {
                resultBitmap = layoutView.getSaveBitmap();
                int width = resultBitmap.getWidth();
                int height = resultBitmap.getHeight();
                float scale = targetWidth * 1.0F / width;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                // The last argument turns on filtering, which smooths the scaled pixels. The
                // unscaled render is then recycled, and resultBitmap holds only the scaled copy.
                Bitmap bitmap = Bitmap.createBitmap(resultBitmap, 0, 0, width, height, matrix, true);
                resultBitmap.recycle();
                resultBitmap = bitmap;
                return true;
            }
            catch (Exception | OutOfMemoryError error) { }
        }
        return false;
    }

    /**
     * Called directly when the gradient resources are already on disk, or from the download
     * listener once they arrive.
     */
    final void showGradientPanel()
    {
        bottomGallery.setCurrentItem(2);
        gradientPanel.show();
        updateTabIcons(currentTab, 2);
        currentTab = 2;
    }

    final void showTexturePanel()
    {
        bottomGallery.setCurrentItem(3);
        texturePanel.show();
        updateTabIcons(currentTab, 3);
        currentTab = 3;
    }

    private void loadImage(String path)
    {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest load
        // can set the layout bitmap.
        if (loadTask != null)
        {
            loadTask.cancel(true);
        }
        loadTask = new LoadImageTask();
        loadTask.execute(new String[] {
            path
        });
    }

    // Restores the icon of the previous tab and highlights the new one.
    private void updateTabIcons(int previousTab, int newTab)
    {
        // Values outside 0 to 4 change no icon. A null icon view is skipped in both switches.
        switch (previousTab)
        {
        case 0:
            if (blurIcon != null)
            {
                blurIcon.setImageResource(R.drawable.square_icon_blur);
            }
            break;
        case 1:
            if (colorIcon != null)
            {
                colorIcon.setImageResource(R.drawable.square_icon_color);
            }
            break;
        case 2:
            if (gradientIcon != null)
            {
                gradientIcon.setImageResource(R.drawable.square_icon_gradient);
            }
            break;
        case 3:
            if (textureIcon != null)
            {
                textureIcon.setImageResource(R.drawable.square_icon_texture);
            }
            break;
        case 4:
            if (ratioIcon != null)
            {
                ratioIcon.setImageResource(R.drawable.square_icon_ratio);
            }
            break;
        default:
            break;
        }
        switch (newTab)
        {
        case 0:
            if (blurIcon != null)
            {
                blurIcon.setImageResource(R.drawable.square_icon_blur_selected);
                return;
            }
            break;
        case 1:
            if (colorIcon != null)
            {
                colorIcon.setImageResource(R.drawable.square_icon_color_selected);
                return;
            }
            break;
        case 2:
            if (gradientIcon != null)
            {
                gradientIcon.setImageResource(R.drawable.square_icon_gradient_selected);
                return;
            }
            break;
        case 3:
            if (textureIcon != null)
            {
                textureIcon.setImageResource(R.drawable.square_icon_texture_selected);
                return;
            }
            break;
        case 4:
            if (ratioIcon != null)
            {
                ratioIcon.setImageResource(R.drawable.square_icon_ratio_selected);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 0 matches the one passed to
        // ImageSingleSelectorActivity.start. Only the first selected path is used, and the list
        // must not be empty.
        if (resultCode == RESULT_OK && requestCode == 0 && intent != null)
        {
            // Plays the reverse of the slide animation used when the selector was opened.
            overridePendingTransition(R.anim.activity_stay_alpha_in, R.anim.activity_out_from_screen_to_left);
            ArrayList<String> selected = intent.getStringArrayListExtra("select_result");
            if (selected != null)
            {
                // The new path is stored before loadImage, because LoadImageTask reads inputPath
                // to rotate the result.
                inputPath = selected.get(0);
                loadImage(inputPath);
                ImageUtil.saved = false;
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // Checks run in a fixed order: back, save, shadow, and any other view is treated as a tab.
        // Exceptions thrown while handling a tab click are swallowed.
        if (view.getId() == R.id.back_up)
        {
            back();
            return;
        }
        if (view.getId() == R.id.save)
        {
            if (layoutView != null)
            {
                // The flag defaults to true, so the save dialog appears until the user turns it
                // off in the dialog. After that the stored quality name and format are reused and
                // no dialog is shown.
                if (!PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("square_save_dialog_need_show", true))
                {
                    DebugLog.log();
                    String quality = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("square_save_quality_without_show_save_dialog", null);
                    String format = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("square_save_format_without_show_save_dialog", null);
                    if (quality != null && format != null)
                    {
                        if (saveSettings == null)
                        {
                            saveSettings = new SaveOption();
                        }
                        // The stored quality name is matched against options rebuilt for the
                        // layout's current size. If that gives a null option, scaleBitmap returns
                        // false and the user sees save_error.
                        QualityOption option = ResolutionUtils.findResolutionOption(ResolutionUtils.createResolutionOptions(getResources(), layoutView.getWidth(), layoutView.getHeight()), quality);
                        saveSettings.quality = option;
                        saveSettings.format = format;
                        finishSave();
                        return;
                    }
                    // Either stored value missing means the remembered choice cannot be rebuilt,
                    // so the save is abandoned with an error toast.
                    ToastUtil.makeText(getApplicationContext(), R.string.save_error).show();
                    return;
                }
                DebugLog.log();
                ArrayList<QualityOption> options = ResolutionUtils.createResolutionOptions(getResources(), layoutView.getWidth(), layoutView.getHeight());
                (new SaveOptionsDialog(this, "Original", ".jpg", outputPath, options, new SaveCallback() {

                    @Override
                    public final void onFailure()
                    {
                        ToastUtil.makeText(getApplicationContext(), "An error occurred while saving").show();
                    }

                    @Override
                    public final void onSave(SaveOption saveoption, boolean flag)
                    {
                        // A false flag makes the dialog's choice permanent: the dialog is turned
                        // off and the quality name and format are stored for the path above.
                        // commit writes synchronously, so the values are stored before the save
                        // starts.
                        if (!flag)
                        {
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean("square_save_dialog_need_show", false).commit();
                            String qualityName = ResolutionUtils.resolutionNameOf(saveoption);
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("square_save_quality_without_show_save_dialog", qualityName).putString("square_save_format_without_show_save_dialog", saveoption.format).commit();
                        }
                        saveSettings = saveoption;
                        finishSave();
                    }
                })).show();
            }
            return;
        }
        if (view.getId() == R.id.iv_shadow)
        {
            // Turning the shadow on marks the work unsaved, but turning it off leaves the saved
            // flag as it was.
            isShadowShown = !isShadowShown;
            if (isShadowShown)
            {
                shadowIcon.setImageResource(R.drawable.square_icon_shadow_selected);
                ImageUtil.saved = false;
            } else
            {
                shadowIcon.setImageResource(R.drawable.square_icon_shadow);
            }
            layoutView.setShadowMode(isShadowShown);
            return;
        }
        try
        {
            onTabClick(view);
        }
        catch (Exception exception) { }
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);
        // Reads density before the layout is set.
        screenDensity = getResources().getDisplayMetrics().densityDpi;
        setContentView(R.layout.activity_square);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Half the screen size in pixels is the decode target for LoadImageTask; a 1080 x 1920
        // screen gives 540 x 960.
        halfWidth = displayMetrics.widthPixels / 2;
        halfHeight = displayMetrics.heightPixels / 2;
        backUpIcon = findViewById(R.id.back_up);
        saveButton = findViewById(R.id.save);
        saveButton.setVisibility(View.GONE);
        ratioIcon = findViewById(R.id.iv_bg_ratio);
        blurIcon = findViewById(R.id.iv_bg_blur);
        colorIcon = findViewById(R.id.iv_bg_color);
        gradientIcon = findViewById(R.id.iv_bg_gradient);
        textureIcon = findViewById(R.id.iv_bg_texture);
        gradientDownloadIcon = findViewById(R.id.gradient_download_icon);
        textureDownloadIcon = findViewById(R.id.texture_download_icon);
        shadowIcon = findViewById(R.id.iv_shadow);
        layoutView = findViewById(R.id.square_layout_view);
        ratioPanel = new RatioPanel();
        blurPanel = new BlurPanel();
        colorPanel = new ColorPanel();
        gradientPanel = new GradientPanel();
        texturePanel = new TexturePanel();
        // The blur panel and the ratio panel reach the layout through these references, so both
        // are set before any tab click or blur callback can use them.
        blurPanel.layoutView = layoutView;
        // The add order fixes the page index of each panel and must match the tab numbers used by
        // setCurrentItem and updateTabIcons.
        panelFragments = new ArrayList<>();
        panelFragments.add(blurPanel);
        panelFragments.add(colorPanel);
        panelFragments.add(gradientPanel);
        panelFragments.add(texturePanel);
        panelFragments.add(ratioPanel);
        pagerAdapter = new PanelPagerAdapter(getSupportFragmentManager(), panelFragments);
        bottomGallery = findViewById(R.id.bottom_gallery);
        bottomGallery.setAdapter(pagerAdapter);
        ratioPanel.activity = this;
        loadingView = findViewById(R.id.loading);
        gradientLoading = findViewById(R.id.loading_gradient);
        textureLoading = findViewById(R.id.loading_texture);
        // When the resources are already on disk, the download badges are hidden (GONE).
        if (EditImageResources.isGradientReady(getApplicationContext()))
        {
            gradientDownloadIcon.setVisibility(View.GONE);
        }
        if (EditImageResources.isTextureReady(getApplicationContext()))
        {
            textureDownloadIcon.setVisibility(View.GONE);
        }
        backUpIcon.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        ratioIcon.setOnClickListener(this);
        blurIcon.setOnClickListener(this);
        colorIcon.setOnClickListener(this);
        gradientIcon.setOnClickListener(this);
        textureIcon.setOnClickListener(this);
        shadowIcon.setOnClickListener(this);
        layoutView.setListener(new LayoutListener());
        IntentFilter filter = new IntentFilter();
        filter.addAction("select_image");
        filter.addAction("set_background_color");
        filter.addAction("set_background_gradient");
        filter.addAction("set_background_texture");
        filter.addAction("receiver_finish");
        filter.addAction("finish_activity");
        actionReceiver = new ActionReceiver();
        // Registered before the image starts loading, so panel broadcasts that arrive during the
        // load are not lost.
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
        Intent intent = getIntent();
        inputPath = intent.getStringExtra("file_path");
        outputPath = intent.getStringExtra("extra_output");
        (new StringBuilder("getIntentData() mSaveFilePath: ")).append(outputPath);
        DebugLog.log();
        loadImage(inputPath);
        // A fresh screen starts unsaved with the blur tab as current.
        ImageUtil.saved = false;
        currentTab = 0;
    }

    /**
     * Unregisters the receiver, cancels both tasks so their onCancelled stops the spinner or
     * dismisses the dialog, drops references to the pager, panels and adapters, and recycles the
     * layout's bitmaps. Exceptions during bitmap release are swallowed so the remaining steps
     * still run.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (actionReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        }
        if (loadTask != null)
        {
            loadTask.cancel(true);
        }
        if (saveTask != null)
        {
            saveTask.cancel(true);
        }
        if (bottomGallery != null)
        {
            bottomGallery = null;
        }
        if (pagerAdapter != null)
        {
            pagerAdapter = null;
        }
        if (panelFragments != null && panelFragments.size() > 0)
        {
            panelFragments.clear();
            panelFragments = null;
        }
        if (ratioPanel != null)
        {
            ratioPanel = null;
        }
        if (blurPanel != null)
        {
            blurPanel = null;
        }
        if (colorPanel != null)
        {
            ColorPanel colorpanel = colorPanel;
            if (colorpanel.recyclerView != null)
            {
                // Clearing the adapter detaches it from the RecyclerView before both references
                // are dropped.
                colorpanel.recyclerView.setAdapter(null);
                colorpanel.recyclerView = null;
            }
            if (colorpanel.adapter != null)
            {
                colorpanel.adapter = null;
            }
            colorPanel = null;
        }
        if (gradientPanel != null)
        {
            GradientPanel gradientpanel = gradientPanel;
            if (gradientpanel.recyclerView != null)
            {
                gradientpanel.recyclerView.setAdapter(null);
                gradientpanel.recyclerView = null;
            }
            if (gradientpanel.adapter != null)
            {
                GradientAdapter gradientadapter = gradientpanel.adapter;
                gradientadapter.context = null;
                gradientadapter.items = null;
                gradientadapter.listener = null;
                gradientpanel.adapter = null;
            }
            gradientPanel = null;
        }
        if (texturePanel != null)
        {
            TexturePanel texturepanel = texturePanel;
            if (texturepanel.recyclerView != null)
            {
                texturepanel.recyclerView.setAdapter(null);
                texturepanel.recyclerView = null;
            }
            if (texturepanel.adapter != null)
            {
                TextureAdapter textureadapter = texturepanel.adapter;
                textureadapter.context = null;
                textureadapter.items = null;
                textureadapter.listener = null;
                texturepanel.adapter = null;
            }
            texturePanel = null;
        }
        if (layoutView != null)
        {
            layoutView.setIsChangeRatio(false);
            SquareLayoutView squarelayoutview = layoutView;
            try
            {
                // Each bitmap is recycled only when it is present and not already recycled, so a
                // bitmap shared by two fields is not recycled twice.
                if (squarelayoutview.sourceBitmap != null && !squarelayoutview.sourceBitmap.isRecycled())
                {
                    squarelayoutview.sourceBitmap.recycle();
                    squarelayoutview.sourceBitmap = null;
                }
                if (squarelayoutview.renderBitmap != null && !squarelayoutview.renderBitmap.isRecycled())
                {
                    squarelayoutview.renderBitmap.recycle();
                    squarelayoutview.renderBitmap = null;
                }
                if (squarelayoutview.currentBackground != null && !squarelayoutview.currentBackground.isRecycled())
                {
                    squarelayoutview.currentBackground.recycle();
                    squarelayoutview.currentBackground = null;
                }
                if (squarelayoutview.previousBackground != null && !squarelayoutview.previousBackground.isRecycled())
                {
                    squarelayoutview.previousBackground.recycle();
                    squarelayoutview.previousBackground = null;
                }
                if (squarelayoutview.blurBackground != null && !squarelayoutview.blurBackground.isRecycled())
                {
                    squarelayoutview.blurBackground.recycle();
                    squarelayoutview.blurBackground = null;
                }
                if (squarelayoutview.backgroundView != null)
                {
                    Drawable drawable = squarelayoutview.backgroundView.getDrawable();
                    if (drawable != null)
                    {
                        // Clearing the callback stops the drawable from keeping a reference to its
                        // view after the view is released.
                        drawable.setCallback(null);
                    }
                    squarelayoutview.backgroundView.setImageDrawable(null);
                    squarelayoutview.backgroundView = null;
                }
                if (squarelayoutview.overlayView != null)
                {
                    Drawable drawable1 = squarelayoutview.overlayView.getDrawable();
                    if (drawable1 != null)
                    {
                        drawable1.setCallback(null);
                    }
                    squarelayoutview.overlayView.setImageDrawable(null);
                    squarelayoutview.overlayView = null;
                }
            }
            catch (Exception exception) { }
            layoutView = null;
        }
        // ImageUtil.saved is static and outlives this activity, so it is reset here for the next
        // screen.
        ImageUtil.saved = false;
        currentTab = 0;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Analytics.onPageEnd("SquarePhotoActivity");
        Analytics.onPause(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Analytics.onPageStart("SquarePhotoActivity");
        Analytics.onResume(this);
    }

    /**
     * Each branch switches the pager to its panel, refreshes that panel's state, then moves the
     * highlight with updateTabIcons. Gradient and texture may first need a download.
     */
    public void onTabClick(View view)
    {
        if (view.getId() == R.id.iv_bg_blur)
        {
            bottomGallery.setCurrentItem(0);
            BlurPanel blurpanel = blurPanel;
            blurpanel.layoutView.setStatus(SquareLayoutView.STATUS.BLUR);
            SquareLayoutView squarelayoutview = blurpanel.layoutView;
            // Remember the background that belongs to the status the view was in.
            switch (squarelayoutview.status)
            {
            // BLUR fades from previousBackground to blurBackground over transitionDuration and
            // records the result as previous for the next switch. The other cases only point
            // currentBackground at their stored background.
            case BLUR:
                DebugLog.log();
                squarelayoutview.currentBackground = squarelayoutview.blurBackground;
                squarelayoutview.switchBackground(squarelayoutview.previousBackground, squarelayoutview.currentBackground, squarelayoutview.transitionDuration);
                squarelayoutview.previousBackground = squarelayoutview.currentBackground;
                break;
            case COLOR:
                DebugLog.log();
                squarelayoutview.currentBackground = squarelayoutview.colorBackground;
                break;
            case GRADIENT:
                DebugLog.log();
                squarelayoutview.currentBackground = squarelayoutview.gradientBackground;
                break;
            case TEXTURE:
                DebugLog.log();
                squarelayoutview.currentBackground = squarelayoutview.textureBackground;
                break;
            default:
                break;
            }
            updateTabIcons(currentTab, 0);
            currentTab = 0;
            return;
        }
        if (view.getId() == R.id.iv_bg_color)
        {
            bottomGallery.setCurrentItem(1);
            ColorAdapter coloradapter = colorPanel.adapter;
            if (-1 <= BackgroundColors.colors.length - 1 && coloradapter.selectedPosition != -1)
            {
                // Clears the colour selection, so no swatch is highlighted when the tab opens.
                coloradapter.selectedPosition = -1;
                coloradapter.notifyDataSetChanged();
            }
            updateTabIcons(currentTab, 1);
            currentTab = 1;
            return;
        }
        if (view.getId() == R.id.iv_bg_gradient)
        {
            // A tap while the gradient archive is downloading is ignored, so a second download is
            // not started.
            if (gradientLoading.isLoading)
            {
                return;
            }
            // Resources are prepared and checked first. If they are on disk the panel opens at
            // once, with no network needed.
            EditImageResources.prepare(getApplicationContext());
            if (EditImageResources.isGradientReady(getApplicationContext()))
            {
                showGradientPanel();
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext()))
            {
                ToastUtil.makeText(this, "No network").show();
                return;
            }
            // Slot 0 holds the start time and slot 1 the end time. A start at 1000 and an end at
            // 4500 reports 3500 ms.
            final long[] downloadTimes = new long[2];
            ResourceDownloader.download(getApplicationContext(), EditImageResources.downloadUrls[1], EditImageResources.getGradientDir(getApplicationContext()), "ByTypeThree.zip", EditImageResources.extractDirs[1], new DownloadListener() {

                @Override
                public final void onFailure()
                {
                    // Shows the download badge again after a failure, so the tab still shows that
                    // a download is needed.
                    if (gradientLoading != null)
                    {
                        gradientLoading.stop();
                    }
                    if (gradientDownloadIcon != null)
                    {
                        gradientDownloadIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public final void onStart()
                {
                    downloadTimes[0] = System.currentTimeMillis();
                    if (gradientLoading != null)
                    {
                        gradientLoading.start();
                    }
                    if (gradientDownloadIcon != null)
                    {
                        gradientDownloadIcon.setVisibility(View.GONE);
                    }
                }

                @Override
                public final void onSuccess()
                {
                    downloadTimes[1] = System.currentTimeMillis();
                    DownloadTimeReporter.reportDownloadTime(getApplicationContext(), downloadTimes[1] - downloadTimes[0]);
                    if (gradientLoading != null)
                    {
                        gradientLoading.stop();
                    }
                    showGradientPanel();
                }
            }, this);
            return;
        }
        if (view.getId() == R.id.iv_bg_texture)
        {
            // A tap while the texture archive is downloading is ignored, so a second download is
            // not started.
            if (textureLoading.isLoading)
            {
                return;
            }
            EditImageResources.prepare(getApplicationContext());
            if (EditImageResources.isTextureReady(getApplicationContext()))
            {
                showTexturePanel();
                return;
            }
            if (!NetworkUtil.isNetworkAvailable(getApplicationContext()))
            {
                ToastUtil.makeText(this, "No network").show();
                return;
            }
            final long[] downloadTimes = new long[2];
            ResourceDownloader.download(getApplicationContext(), EditImageResources.downloadUrls[2], EditImageResources.getTextureDir(getApplicationContext()), "ByTypeFour.zip", EditImageResources.extractDirs[2], new DownloadListener() {

                @Override
                public final void onFailure()
                {
                    if (textureLoading != null)
                    {
                        textureLoading.stop();
                    }
                    if (textureDownloadIcon != null)
                    {
                        textureDownloadIcon.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public final void onStart()
                {
                    downloadTimes[0] = System.currentTimeMillis();
                    if (textureLoading != null)
                    {
                        textureLoading.start();
                    }
                    if (textureDownloadIcon != null)
                    {
                        textureDownloadIcon.setVisibility(View.GONE);
                    }
                }

                @Override
                public final void onSuccess()
                {
                    downloadTimes[1] = System.currentTimeMillis();
                    DownloadTimeReporter.reportDownloadTime(getApplicationContext(), downloadTimes[1] - downloadTimes[0]);
                    if (textureLoading != null)
                    {
                        textureLoading.stop();
                    }
                    showTexturePanel();
                }
            }, this);
            return;
        }
        if (view.getId() == R.id.iv_bg_ratio)
        {
            bottomGallery.setCurrentItem(4);
            RatioPanel ratiopanel = ratioPanel;
            // Reads the layout's current ratio into the panel and its adapter, then highlights the
            // entry equal to it.
            ratiopanel.ratio = ratiopanel.activity.layoutView.getRatio();
            if (ratiopanel.adapter != null)
            {
                RatioAdapter ratioadapter = ratiopanel.adapter;
                float ratio = ratioadapter.currentRatio = ratiopanel.ratio;
                // Select the entry matching the current ratio.
                for (int i = 0; i < ratioadapter.ratios.length; i++)
                {
                    // Matching uses exact float equality. If no entry is equal, selectedPosition
                    // keeps its previous value.
                    if (ratio == ratioadapter.ratios[i])
                    {
                        ratioadapter.selectedPosition = i;
                        break;
                    }
                }
                ratioadapter.notifyDataSetChanged();
            }
            updateTabIcons(currentTab, 4);
            currentTab = 4;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes through back() and is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            back();
            return true;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Download badges: hidden in onCreate when the resource is on disk, hidden when a download
     * starts, and shown again if it fails.
     */
    ImageView gradientDownloadIcon;
    ImageView textureDownloadIcon;
    private CustomViewPager bottomGallery;
    private PanelPagerAdapter pagerAdapter;
    private RatioPanel ratioPanel;
    private BlurPanel blurPanel;
    private ColorPanel colorPanel;
    private GradientPanel gradientPanel;
    private TexturePanel texturePanel;
    private ActionReceiver actionReceiver;
    private List<Fragment> panelFragments;
    private SaveBitmapTask saveTask;
    /**
     * Save choice for the current save: set in onClick, read by scaleBitmap and SaveBitmapTask,
     * and cleared once a save finishes.
     */
    SaveOption saveSettings;
    private RotateLoading loadingView;
    RotateLoading gradientLoading;
    RotateLoading textureLoading;
    /**
     * The scaled render being saved. It is recycled and cleared after a successful save.
     */
    Bitmap resultBitmap;
    /**
     * Source image path. LoadImageTask rotates by it, and it goes to ShareActivity as file_path.
     */
    String inputPath;
    /**
     * Target file path, which SaveBitmapTask may rewrite to match the chosen format's extension.
     */
    String outputPath;
    public SquareLayoutView layoutView;
    private int halfWidth;
    private int halfHeight;
    private int screenDensity;
    private LoadImageTask loadTask;
    private ImageView backUpIcon;
    private TextView saveButton;
    private ImageView ratioIcon;
    private ImageView blurIcon;
    private ImageView colorIcon;
    private ImageView gradientIcon;
    private ImageView textureIcon;
    private ImageView shadowIcon;
    /**
     * Index of the highlighted tab, 0 to 4, passed to updateTabIcons as the tab to restore.
     */
    private int currentTab = 0;
    /**
     * A message whose what is 0 stops the main loading spinner; every other message is ignored.
     */
    public Handler mHandler = new Handler() {

        @Override
        public final void handleMessage(Message message)
        {
            super.handleMessage(message);
            if (message.what == 0)
            {
                loadingView.stop();
            }
        }
    };
    /**
     * Shadow toggle state, flipped on each tap of the shadow icon and passed to the layout.
     */
    private boolean isShadowShown = false;
}
