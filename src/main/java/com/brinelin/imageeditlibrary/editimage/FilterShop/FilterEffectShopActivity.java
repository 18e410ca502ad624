/*
 * Shows a two-page store, filters and stickers, in a ViewPager with a tab strip, and handles
 * filter group downloads requested through the filter adapter's listener. A download request
 * checks free internal storage against the group's size and then network availability. It then
 * creates the group directory and hands the zip URL to DownloadDialogHelper with a
 * GroupDownloadCallback, which on success notifies the adapter and records the group's flag in the
 * default SharedPreferences. One receiver serves both app-local broadcasts and connectivity
 * changes; it is registered twice in onCreate and unregistered twice in onDestroy.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.base.common.download.DownloadDialogHelper;
import com.base.common.download.NetworkUtil;
import com.base.common.helper.DebugLog;
import com.base.common.helper.FreeSpaceCalculator;
import com.base.common.toast.ToastUtil;
import com.camera.Analytics;
import com.camera.utilcode.util.DensityUtil;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.filterstore.FilterStoreAdapter;
import com.brinelin.imageeditlibrary.editimage.filterstore.StickerStoreAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * 滤镜商店界面，滤镜效果选择界面
 */

public class FilterEffectShopActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Pages for the pager, added in onCreate as filters then stickers; FilterPagerAdapter indexes
     * this list by page position, so its order must match titles.
     */
    private final ArrayList<RecyclerView> pageViews = new ArrayList<RecyclerView>();
    private RecyclerView filterList;
    private RecyclerView stickerList;
    private ImageView backButton;
    private LinearLayoutManager filterLayoutManager;
    private LinearLayoutManager stickerLayoutManager;
    private FilterStoreAdapter filterAdapter;
    private StickerStoreAdapter stickerAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Its length sets the page count, and each entry titles the page at the same index in
     * pageViews.
     */
    private String[] titles = {"Filters", "Stickers"};

    /**
     * One Toast is kept and its text is replaced, so repeated network-loss or download-finished
     * messages update a single toast rather than queueing new ones.
     */
    private Toast toast;

    /**
     * Registered through LocalBroadcastManager for the app's own actions, and on the context for
     * connectivity changes.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On connectivity loss, pending downloads in the filter adapter are cleared and a
            // toast is shown; when the network is back, only the adapter's animation flag is
            // turned on again.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetworkUtil.isNetworkUnavailable(getApplicationContext())) {
                    if (filterAdapter != null) {
                        filterAdapter.clearDownloads();
                    }
                    // Any exception from creating or showing the toast is caught and dropped, so
                    // it cannot escape onReceive.
                    try {
                        if (toast == null) {
                            toast = ToastUtil.makeText(FilterEffectShopActivity.this, R.string.network_unavailable);
                        } else {
                            toast.setText(R.string.network_unavailable);
                        }
                        toast.show();
                    } catch (Exception e) {

                    }
                } else {
                    if (filterAdapter != null) {
                        filterAdapter.animationsEnabled = true;
                    }
                }
            }

            if (intent.getAction().equals("show_filter_rewarded_video_ad")) {
                if (shopOpen) {

                }
            }

            if (intent.getAction().equals("finish_filter_effect_shop_activity")) {
                finish();
            }
        }
    };

    /**
     * Set on filterAdapter in onCreate; the adapter calls it to start a group download or to apply
     * a filter.
     */
    private FilterStoreAdapter.OnFilterActionListener listener = new FilterStoreAdapter.OnFilterActionListener() {
        @Override
        public void onFilterDownload(FilterGroupInfo group) {
            // size is expected in the form "40.5M". The text before the first "M" is parsed as
            // megabytes, and a value with no number there throws NumberFormatException.
            final String filterFileSizeGroup = group.size;//40.5M
            // Free space is read for the data partition, which holds getFilesDir(), where the
            // group directory is made below.
            File path = Environment.getDataDirectory();
            long availableSpaceInBytes = FreeSpaceCalculator.getAvailableBytes(path);
            final String formatAvailableStorage = Formatter.formatFileSize(getApplicationContext(), availableSpaceInBytes);

            boolean hasEnoughStorage = true;

            "内部存储可用空间大小为： ".concat(String.valueOf(availableSpaceInBytes));
            DebugLog.log();
            "格式化后的可用空间大小为： ".concat(String.valueOf(formatAvailableStorage));
            DebugLog.log();


            // For "40.5M", split gives ["40.5"] and filterSizeFloat becomes 40.5.
            final String[] filterSize = filterFileSizeGroup.split("M");
            final float filterSizeFloat = Float.parseFloat(filterSize[0]);

            new StringBuilder("待下载的滤镜组大小： ").append(filterSizeFloat).append("M");
            DebugLog.log();

            // The megabytes are turned into bytes as a float: 40.5 M needs 1048576 × 40.5 =
            // 42467328 bytes, and less free space than that stops the download.
            if (availableSpaceInBytes < 1024 * 1024 * filterSizeFloat) {
                DebugLog.log();
                // The toast is shown only while this window has focus, but the download is refused
                // either way.
                if (hasWindowFocus()) {
                    ToastUtil.makeText(FilterEffectShopActivity.this, R.string.have_not_enough_storage).show();
                }

                hasEnoughStorage = false;

            }

            // Storage is checked before the network, so a device that is both full and offline
            // reports only the storage message.
            if (!hasEnoughStorage) {
                return;
            }
            // When offline, the adapter's animations are turned off and the group is not marked
            // downloading, since this return comes before group.downloading is set.
            if (NetworkUtil.isNetworkUnavailable(getApplicationContext())) {
                if (filterAdapter != null) {
                    filterAdapter.disableAnimations();
                }
                if (hasWindowFocus()) {
                    ToastUtil.makeText(FilterEffectShopActivity.this, "No network").show();
                }
                return;
            }

            group.downloading = true;

            final String zipUrl = group.zipUrl;
            final String groupClass = group.groupClass;
            final String groupName = group.groupName;
            final String localDirName = group.localDirectory;

            // getFilterUrls returns null for a localDirectory that is not one of the
            // FilterGroupLocalDirectory names, so an unknown group throws here before any
            // directory is created.
            final ArrayList<String> urls = FilterShop.getFilterUrls(group);

            if(urls == null || urls.size() == 0){
                throw new RuntimeException("filterGroupUrl = null || filterGroupUrl.size() == 0  !!!");
            }

            // Resolves to filesDir + separator + groupDirPrefix + localDirName; mkdirs also
            // creates any missing parent directories.
            final String filtersDir = FilterShop.getGroupDirectory(getFilesDir().getAbsolutePath(), localDirName);
            final File localDirFile = new File(filtersDir);
            if(!localDirFile.exists()){
                localDirFile.mkdirs();
            }

            // A new GroupDownloadCallback is made for each download, so each request keeps its own
            // start and end times.
            final DownloadDialogHelper downloadDialogHelper = DownloadDialogHelper.getInstance(getApplicationContext());
            // The first argument is group.zipUrl. The callback gets the outcome and the flag
            // used to mark the group as downloaded.
            downloadDialogHelper.showDownloadDialog(zipUrl,
                    filtersDir,
                    new GroupDownloadCallback(),
                    groupClass + " - " + groupName,
                    localDirName,
                    FilterEffectShopActivity.this);
        }

        @Override
        public void onApplyFilter(String filterName) {
            Intent result = new Intent();
            result.putExtra("apply_filter", filterName);
            setResult(1, result);
            finish();
        }
    };

    /**
     * Static, so it is shared by every instance; this class only clears it, in onBackPressed and
     * onDestroy.
     */
    public static boolean shopOpen;

    boolean timingEnabled = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter_effect_shop);

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        new FilterShopLoader();
        final FilterShopModel shopModel = FilterShopLoader.load(getApplicationContext());

        filterAdapter = new FilterStoreAdapter(this, shopModel);
        // Without this listener, the adapter has no way to start downloads or return an applied
        // filter.
        filterAdapter.listener = listener;
        stickerAdapter = new StickerStoreAdapter(this);

        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        filterList = new RecyclerView(this);
        filterList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        filterList.setVerticalScrollBarEnabled(false);
        filterList.setLayoutManager(filterLayoutManager);
        filterList.setAdapter(filterAdapter);

        stickerList = new RecyclerView(this);
        stickerList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        stickerList.setVerticalScrollBarEnabled(false);
        stickerList.setLayoutManager(stickerLayoutManager);
        stickerList.setAdapter(stickerAdapter);

        pageViews.add(filterList);
        pageViews.add(stickerList);

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new FilterPagerAdapter());

        // Defaults to false, so unless the preference is set, the shop opens on the Stickers page
        // (index 1).
        final boolean isShowFilterItem = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_show_filter_item", false);
        if (isShowFilterItem) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }

        // PagerSlidingTabStrip takes its tab titles from the pager's adapter, so setViewPager
        // comes after the adapter is set above.
        tabStrip = findViewById(R.id.tabs);
        tabStrip.setTextSize(DensityUtil.dpToPx(11f));
        tabStrip.setTextColor(Color.WHITE);
        tabStrip.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ColorTube-2.otf"), Typeface.NORMAL);
        tabStrip.setViewPager(viewPager);

        final TextView title = findViewById(R.id.title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/ColorTube-2.otf"));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("show_filter_rewarded_video_ad");
        intentFilter.addAction("finish_filter_effect_shop_activity");
        // The same receiver is also registered on the context below, so it is held by two
        // registries at once.
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, intentFilter);
        // Connectivity changes are system broadcasts: they reach only a receiver on the context.
        registerReceiver(actionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both registrations made in onCreate are undone here; dropping either one would leave the
        // receiver attached after the activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        unregisterReceiver(actionReceiver);

        shopOpen = false;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("main_filter_more", false).apply();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            onBackPressed();
        }
    }

    /**
     * Clears shopOpen and plays R.anim.activity_out as the exit transition, with no enter
     * animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        shopOpen = false;
        finish();
        overridePendingTransition(0, R.anim.activity_out);
    }

    /**
     * Redraws the filter list on every return to the screen, so rows reflect any state that
     * changed while the shop was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("FilterEffectShopActivity");
        Analytics.onResume(this);
        if (filterAdapter != null) {
            filterAdapter.notifyDataSetChanged();
        }

        // Runs only for non-prime users who tapped the rate button. The seconds since the tap are
        // logged, capped at "301" above 300, and a tap within 10 seconds sets
        // prime_is_need_to_show_rate_dialog to true. For example, 8 s logs "8" and sets true, 45 s
        // logs "45" and sets false, and 400 s logs "301".
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_prime_month", false)) {
            if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prime_is_click_btn_to_rate", false)) {
                // A missing tap time defaults to 0, which makes over the whole epoch time, so the
                // event logs "301" and the dialog flag goes false.
                long over = System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(this).getLong("prime_click_btn_to_rate_time", 0);
                if (over / 1000 > 300) {
                    Analytics.onEvent(this, "new_rating_free_prime_click_rate_sec_p", "301");
                } else {
                    Analytics.onEvent(this, "new_rating_free_prime_click_rate_sec_p", String.valueOf(over / 1000));
                }

                if (over / 1000 > 10) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prime_is_need_to_show_rate_dialog", false).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prime_is_need_to_show_rate_dialog", true).apply();
                }
                // Clearing the tap flag makes this block run once per tap, not on every resume.
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("prime_is_click_btn_to_rate", false).apply();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("FilterEffectShopActivity");
        Analytics.onPause(this);
    }

    /**
     * Serves the prebuilt RecyclerViews as pages: instantiateItem adds the view itself and returns
     * it as the page key, which is why isViewFromObject compares by identity.
     */
    final class FilterPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pageViews.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view stays in pageViews, so a later instantiateItem for the same position adds
            // the same RecyclerView back.
            container.removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    final class GroupDownloadCallback implements DownloadDialogHelper.DownloadCallback {
        /**
         * startTime and endTime are set in onStart and onSuccess only while timingEnabled is true,
         * and stay 0 otherwise.
         */
        long startTime;

        long endTime;

        @Override
        public void onStart() {
            if (timingEnabled) {
                startTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onSuccess(final String name, final String flag) {
            if (timingEnabled) {
                endTime = System.currentTimeMillis();

            }

            // The UI and preference work is posted with runOnUiThread, so it runs on the main
            // thread whichever thread the helper calls onSuccess from.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (toast == null) {
                            toast = ToastUtil.makeText(FilterEffectShopActivity.this, name + " finished ！");
                        } else {
                            toast.setText(name + " finished !");
                        }
                        toast.show();
                    } catch (Exception e) {

                    }

                    if (filterAdapter != null) {
                        filterAdapter.onFilterDownloaded(flag);
                    }

                    "设置本地标记： flag - ".concat(String.valueOf(flag));
                    DebugLog.log();
                    // The flag is used as the preference key and 1 is stored, so the group stays
                    // marked as downloaded across launches.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putInt(flag, 1).apply();
                }
            });
        }

        @Override
        public void onFailure() {
            // A failed download clears the adapter's pending downloads, as a connectivity loss
            // does.
            if (filterAdapter != null) {
                filterAdapter.clearDownloads();
            }
        }
    }
}
