/*
 * The editor keeps three bitmaps: the decoded source, which never changes; current, which is the
 * source or the source run through the chosen LUT; and a small preview used for the filter
 * thumbnails. Filters always start from the source, so picking another one replaces the last
 * instead of stacking. Stickers stay on a separate layer until compose draws them into a copy of
 * current. The filter and sticker tabs share one pack row and one item row, which showFilters and
 * showStickers rebuild. Store downloads and filter picks arrive as local broadcasts, and the
 * result goes back to the caller through setResult.
 */
package com.brinelin.imageeditlibrary.editimage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.toast.ToastUtil;
import com.brinelin.editlibrary.EmojiResources;
import com.brinelin.imageeditlibrary.BaseActivity;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterGroupInfo;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopActivity;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopLoader;
import com.brinelin.imageeditlibrary.editimage.filterstore.FilterShopBase;
import com.brinelin.imageeditlibrary.editimage.filterstore.FoodieFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.filterstore.PackFilterAdapter;
import com.brinelin.imageeditlibrary.editimage.fliter.FilterCallback;
import com.brinelin.imageeditlibrary.editimage.view.StickerLayerView;
import com.filter.easylut.filter.Filter;
import com.progress.loading.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The photo editor: filters from the downloaded LUT packs and stickers from the downloaded sticker
 * packs on one photo, saved to the output path (PNG when it ends in .png, else JPEG).
 */
public class EditImageActivity extends BaseActivity implements View.OnClickListener, FilterCallback {
    public static final String FILE_PATH = "file_path";
    public static final String EXTRA_OUTPUT = "extra_output";
    public static final String FROM = "from";

    /** The home page's filter names (preference "edit_filter_NAME") and their packs. */
    static final String[][] FILTER_NAMES = {{"retro", "outside_r"}, {"classic", "blackwhite"}, {"festive", "life"},
            {"blonde", "portrait_b"}, {"mellow", "portrait_m"}, {"seaside", "seaside_a"}, {"foodie", "foodie_a"},
            {"chromatic", "stilllife_c"}, {"minimumism", "architecture_m"}, {"vibrant", "outside_v"}, {"season", "season"}};
    /** The home page's sticker names (preference "edit_NAME") and their pack folders. */
    static final String[][] STICKER_NAMES = {{"emoji", "emojis"}, {"face", "face"}, {"glass", "glass"},
            {"love", "heart"}, {"flicker", "shines"}, {"star", "stars"}};
    /**
     * Limit for the decoded photo's longer side. A 5000x3000 photo decodes at sample 4 to
     * 1250x750, since at sample 2 its 2500 is still over 2048.
     */
    private static final int MAX_SIDE = 2048;

    private String srcPath;
    private String outputPath;
    /**
     * Never replaced after onCreate; every filter is applied to it.
     */
    private Bitmap source;
    /**
     * What the screen shows and what compose starts from.
     */
    private Bitmap current;
    /**
     * A copy at most 96 pixels on its longer side, handed to the filter adapters.
     */
    private Bitmap preview;
    private ImageView imageView;
    private StickerLayerView stickerLayer;
    private RecyclerView packList;
    private RecyclerView itemList;
    private TextView emptyText;
    /**
     * The current tab's downloaded packs as {id, title} pairs. PackAdapter reads this list
     * directly, so it is refilled before a new adapter is set.
     */
    private final List<String[]> packs = new ArrayList<>();
    private boolean stickerMode;
    /**
     * The open pack's id; null only when the current tab has no downloaded pack.
     */
    private String selectedPack;
    /**
     * Kept so the background save can dismiss it on the UI thread.
     */
    private LoadingDialog loadingDialog;

    public static void start(Activity activity, String srcPath, String outputPath, int requestCode, String from) {
        Intent intent = new Intent(activity, EditImageActivity.class);
        intent.putExtra(FILE_PATH, srcPath);
        intent.putExtra(EXTRA_OUTPUT, outputPath);
        intent.putExtra(FROM, from);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Handles the two registered actions. A filter picked in the store opens its pack with the
     * first filter chosen. Any other case (a finished download, or an apply with no pick) rebuilds
     * the filter tab on the same pack, but leaves the sticker tab alone.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("filter_apply".equals(intent.getAction()) && FilterShopActivity.selectedFilter != null) {
                showFilters(FilterShopActivity.selectedFilter, 0);
            } else if (!stickerMode) {
                showFilters(selectedPack, -1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        srcPath = getIntent().getStringExtra(FILE_PATH);
        outputPath = getIntent().getStringExtra(EXTRA_OUTPUT);
        source = decode(srcPath);
        if (source == null) {
            ToastUtil.makeText(this, "Can't open the photo").show();
            finish();
            return;
        }
        current = source;
        // Scales the longer side to 96, so a 2048x1536 photo gives 96x72. Math.max keeps a very
        // thin photo at least 1 pixel wide or tall.
        float scale = 96f / Math.max(source.getWidth(), source.getHeight());
        preview = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        imageView = findViewById(R.id.edit_image);
        imageView.setImageBitmap(current);
        stickerLayer = findViewById(R.id.edit_sticker_layer);
        emptyText = findViewById(R.id.edit_empty);
        packList = findViewById(R.id.edit_packs);
        packList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        itemList = findViewById(R.id.edit_items);
        itemList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        for (int id : new int[]{R.id.edit_back, R.id.edit_save, R.id.edit_reselect, R.id.edit_camera,
                R.id.edit_beauty, R.id.edit_tab_filter, R.id.edit_tab_sticker, R.id.edit_store}) {
            findViewById(id).setOnClickListener(this);
        }
        IntentFilter filter = new IntentFilter("all_download_successful");
        filter.addAction("filter_apply");
        // Registered before the early returns below, and removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // One-shot flags set by the home page decide the opening tab and pack. Sticker flags are
        // checked first, and the first true flag is cleared before use so it acts only once.
        for (String[] name : STICKER_NAMES) {
            if (prefs.getBoolean("edit_" + name[0], false)) {
                prefs.edit().putBoolean("edit_" + name[0], false).apply();
                showStickers(name[1]);
                return;
            }
        }
        for (String[] name : FILTER_NAMES) {
            if (prefs.getBoolean("edit_filter_" + name[0], false)) {
                prefs.edit().putBoolean("edit_filter_" + name[0], false).apply();
                // A filter flag also picks that pack's first filter.
                showFilters(name[1], 0);
                return;
            }
        }
        // With no flag set, the editor opens the filter tab on the first downloaded pack, with no
        // filter applied.
        showFilters(null, -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // Asks for 32-bit ARGB pixels, the same config compose copies to.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The downloaded filter packs: their folder holds the pack's LUTs. */
    private List<String[]> downloadedFilterPacks() {
        List<String[]> list = new ArrayList<>();
        for (FilterGroupInfo info : FilterShopLoader.load(this).filterGroupInfos) {
            // A pack counts as downloaded when the first of its filter paths exists as a file;
            // packs follow the loader's order.
            String[] paths = FilterShop.getFilterPaths(getFilesDir().getAbsolutePath(), info.localDirectory);
            if (new File(paths[0]).isFile()) {
                // Stored as {folder, group name}, with the folder serving as the pack id.
                list.add(new String[]{info.localDirectory, info.groupName});
            }
        }
        return list;
    }

    /** The downloaded sticker packs: their folder under the sticker directory holds images. */
    private List<String[]> downloadedStickerPacks() {
        List<String[]> list = new ArrayList<>();
        for (String[] name : STICKER_NAMES) {
            if (stickerFiles(name[1]).length > 0) {
                // The title is the home page name and the id is the folder; packs keep the
                // STICKER_NAMES order.
                list.add(new String[]{name[1], name[0]});
            }
        }
        return list;
    }

    private String[] stickerFiles(String pack) {
        String[] files = new File(EmojiResources.getStickerDir(this), pack).list();
        // A missing folder lists as null and gives no stickers.
        if (files == null) {
            return new String[0];
        }
        // Sorted by name, because the directory listing has no set order.
        Arrays.sort(files);
        List<String> paths = new ArrayList<>();
        for (String file : files) {
            // Only these extensions count, matched case-sensitively, so a ".PNG" file is not
            // listed.
            if (file.endsWith(".png") || file.endsWith(".webp") || file.endsWith(".jpg")) {
                paths.add(EmojiResources.getStickerDir(this) + File.separator + pack + File.separator + file);
            }
        }
        return paths.toArray(new String[0]);
    }

    /** Shows the filter packs with the given one open (the first when null); picks a filter when index >= 0. */
    void showFilters(String pack, int index) {
        stickerMode = false;
        showPacks(downloadedFilterPacks(), pack);
        // With no downloaded filter pack, this clears the item row and leaves the photo as it is.
        if (selectedPack == null) {
            itemList.setAdapter(null);
            return;
        }
        // The foodie pack has its own adapter, which takes no pack id or title; every other pack
        // shares PackFilterAdapter.
        FilterShopBase adapter = "foodie_a".equals(selectedPack)
                ? new FoodieFilterAdapter(this, preview, this)
                : new PackFilterAdapter(this, preview, this, selectedPack, titleOf(selectedPack));
        itemList.setAdapter(adapter);
        if (index >= 0) {
            // A negative index opens the pack without changing the photo.
            adapter.select(index);
        }
    }

    /** Shows the sticker packs with the given one open (the first when null). */
    void showStickers(String pack) {
        stickerMode = true;
        showPacks(downloadedStickerPacks(), pack);
        // A fresh adapter on each call, holding the open pack's sorted files.
        itemList.setAdapter(selectedPack == null ? null : new StickerAdapter(stickerFiles(selectedPack)));
    }

    private void showPacks(List<String[]> list, String pack) {
        packs.clear();
        packs.addAll(list);
        // A requested pack is kept only if it is in the list. Otherwise, or when it is null, the
        // first pack opens, and none opens when the list is empty.
        selectedPack = null;
        for (String[] p : packs) {
            if (p[0].equals(pack)) {
                selectedPack = pack;
            }
        }
        if (selectedPack == null && !packs.isEmpty()) {
            selectedPack = packs.get(0)[0];
        }
        emptyText.setVisibility(packs.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter redraws the row with the new selection highlighted.
        packList.setAdapter(new PackAdapter());
    }

    private String titleOf(String pack) {
        for (String[] p : packs) {
            if (p[0].equals(pack)) {
                return p[1];
            }
        }
        // An id that is not in the list is shown as its own title.
        return pack;
    }

    @Override
    public void onFilterSelected(Filter lut, int index, String path) {
        // Applied to the source, not to current, so choosing a filter replaces the previous one.
        // Stickers are untouched, since they sit on their own layer.
        current = lut.applyFilterToBitmap(source);
        imageView.setImageBitmap(current);
    }

    void addSticker(String path) {
        Bitmap sticker = BitmapFactory.decodeFile(path);
        // A file that can't be decoded is skipped without a message.
        if (sticker != null) {
            stickerLayer.addSticker(sticker);
        }
    }

    /** The photo as edited: the filtered image with the stickers drawn in its own pixels. */
    private Bitmap compose() {
        // A mutable copy, so current stays free of stickers and editing can go on after a failed
        // save.
        Bitmap out = current.copy(Bitmap.Config.ARGB_8888, true);
        Matrix viewToImage = new Matrix();
        // The image matrix maps the bitmap into the view's content box, which starts after the
        // padding, so the padding is added to reach view coordinates.
        Matrix imageToView = new Matrix(imageView.getImageMatrix());
        imageToView.postTranslate(imageView.getPaddingLeft(), imageView.getPaddingTop());
        // Inverted so it maps view points to bitmap pixels. With no padding and a 2048-wide bitmap
        // fitted to 1024 view pixels, a sticker at view x 100 lands at bitmap x 200.
        imageToView.invert(viewToImage);
        stickerLayer.drawStickers(new Canvas(out), viewToImage);
        return out;
    }

    private static boolean write(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Creates any missing parent folders; if that fails, the stream fails below.
            file.getParentFile().mkdirs();
        }
        // The format follows the output name: .png in any case gives lossless PNG, and anything
        // else gives JPEG at 95.
        boolean png = path.toLowerCase().endsWith(".png");
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 95, out);
        } catch (Exception e) {
            return false;
        }
    }

    private void save() {
        // Composed on the UI thread because it reads the view's matrix; only the slow file write
        // moves to the worker thread.
        final Bitmap edited = compose();
        loadingDialog = createLoadingDialog(this);
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = write(edited, outputPath);
                // Goes back to the UI thread to touch the dialog and finish.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        if (!saved) {
                            // On failure the editor stays open with its edits.
                            ToastUtil.makeText(EditImageActivity.this, "Can't save the photo").show();
                            return;
                        }
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputPath}, null, null);
                        // The caller gets the output path back under the same key it was passed in
                        // with.
                        setResult(RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT, outputPath));
                        finish();
                    }
                });
            }
        }).start();
    }

    /** Hands the edited photo to the beauty editor through the home page. */
    private void toBeauty() {
        // One fixed cache file, overwritten by each hand-off.
        String path = new File(getCacheDir(), "edit_to_beauty.jpg").getAbsolutePath();
        // Written on the UI thread; a failed write leaves the editor open with no message.
        if (!write(compose(), path)) {
            return;
        }
        // The broadcast carries no extras; the path travels in the "edit_file_path" preference.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("edit_file_path", path).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("edit_to_beauty"));
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_back) {
            onBackPressed();
        } else if (id == R.id.edit_save) {
            save();
        } else if (id == R.id.edit_reselect) {
            // Result codes 17 and 18, and their actions, tell the caller which way the editor was
            // left.
            setResult(17, new Intent("reselect_image_Action"));
            finish();
        } else if (id == R.id.edit_camera) {
            setResult(18, new Intent("go_to_camera_action"));
            finish();
        } else if (id == R.id.edit_beauty) {
            toBeauty();
        } else if (id == R.id.edit_tab_filter) {
            // The tab buttons open the first downloaded pack of their tab.
            showFilters(null, -1);
        } else if (id == R.id.edit_tab_sticker) {
            showStickers(null);
        } else if (id == R.id.edit_store) {
            // Sets the "editor_to_filter_store" flag before opening the store; nothing in this
            // class reads it back.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("editor_to_filter_store", true).apply();
            startActivity(new Intent(this, FilterShopActivity.class));
        }
    }

    /** The row of downloaded packs; a tap opens that pack. */
    final class PackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            // 8 dp of padding converted to pixels; at density 3 that is 24.
            int pad = Math.round(8 * getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(0xFFFFFFFF);
            // The highlight follows the selected state set in onBindViewHolder.
            text.setBackgroundResource(R.drawable.selector_edit_item);
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String[] pack = packs.get(position);
            ((TextView) holder.itemView).setText(pack[1]);
            // Highlights the open pack; the pack captured at bind time is the one the click opens.
            holder.itemView.setSelected(pack[0].equals(selectedPack));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap stays in the current tab and reopens it on that pack.
                    if (stickerMode) {
                        showStickers(pack[0]);
                    } else {
                        showFilters(pack[0], -1);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return packs.size();
        }
    }

    /** The stickers of the open pack; a tap places one on the photo. */
    final class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] paths;

        StickerAdapter(String[] paths) {
            this.paths = paths;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            // Cells are 64 dp squares with an eighth of that as padding; at density 2 that is 128
            // pixels with 16 of padding.
            int size = Math.round(64 * getResources().getDisplayMetrics().density);
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            image.setPadding(size / 8, size / 8, size / 8, size / 8);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(paths[position]));
            // The sticker is decoded again from its file at every bind; a failed decode leaves the
            // cell empty.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Places the sticker through addSticker, which decodes the file again at full
                    // size.
                    addSticker(paths[position]);
                }
            });
        }

        @Override
        public int getItemCount() {
            return paths.length;
        }
    }
}
