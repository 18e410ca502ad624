/*
 * Lists downloadable filter groups and lets the user either download a group or pick a filter to
 * apply. onCreate loads a FilterShopModel through FilterShopLoader, hands it to a
 * FilterStoreAdapter, and routes the adapter's actions to groupListener. One receiver instance
 * handles two app-local actions and system connectivity changes, and is registered with both
 * LocalBroadcastManager and the context, so onDestroy must unregister it from both. A download
 * checks free internal storage against the group's stated size, then connectivity, then creates
 * the save directory. It then passes the zip URL to DownloadDialogHelper with a
 * FilterDownloadCallback, which records the finished group in default SharedPreferences.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.base.common.download.DownloadDialogHelper;
import com.base.common.download.NetworkUtil;
import com.base.common.helper.DebugLog;
import com.base.common.helper.FreeSpaceCalculator;
import com.base.common.toast.ToastUtil;
import com.camera.Analytics;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.filterstore.FilterStoreAdapter;

import java.io.File;
import java.util.ArrayList;

public class FilterShopActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so the chosen filter can still be read after this activity finishes; it is set only
     * on the editor path of onApplyFilter.
     */
    public static String selectedFilter;
    /**
     * Reset to false on back press and on destroy; the rewarded-ad branch of the receiver checks
     * it.
     */
    public static boolean active = false;

    /**
     * Kept and reused so repeated network or download messages replace the text of one toast
     * instead of queuing new ones.
     */
    private Toast toast;

    private ImageView backButton;
    private RecyclerView filterGroupList;
    private FilterStoreAdapter adapter;
    private LinearLayoutManager layoutManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_shop);

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        new FilterShopLoader();
        // The model must exist before the adapter below is built from it; load is given the
        // application context.
        FilterShopModel filterShopModel = FilterShopLoader.load(getApplicationContext());
        DebugLog.log();
        new StringBuilder("filterShopModel: ").append(filterShopModel.toString());
        DebugLog.log();

        filterGroupList = findViewById(R.id.filter_group_lists);
        adapter = new FilterStoreAdapter(this, filterShopModel);
        // Set before the adapter is attached, so download and apply actions from any row reach
        // groupListener.
        adapter.listener = groupListener;
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        filterGroupList.setLayoutManager(layoutManager);
        filterGroupList.setAdapter(adapter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("show_filter_rewarded_video_ad");
        intentFilter.addAction("finish_filtershop_activity");
        // Registers the same receiver with the local manager for the two app actions; both
        // registrations are undone in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
        // Connectivity changes are system broadcasts: they reach only a receiver on the context.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        // Pairs with the context registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two registrations and two
        // unregistrations must stay matched.
        unregisterReceiver(receiver);
        active = false;
        // Clears the "main_filter_more" preference every time the shop is destroyed.
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putBoolean("main_filter_more", false).apply();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        active = false;
        finish();
        // 0 gives no enter animation to the screen being revealed, while this one leaves with
        // activity_out.
        overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("FilterShopActivity");
        Analytics.onResume(this);
        // Rebinds every row on return, so download state that changed while paused is shown.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("FilterShopActivity");
        Analytics.onPause(this);
    }

  private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The three action checks are separate ifs; since the actions differ, an intent
            // matches at most one of them.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Losing the network clears the adapter's downloads and shows a toast; regaining
                // it only re-enables animations and does not restart anything.
                if (NetworkUtil.isNetworkUnavailable(getApplicationContext())) {
                    if (adapter != null) {
                        DebugLog.log();
                        adapter.clearDownloads();
                    }
                    // Any exception from building or showing the toast is swallowed, so the
                    // message cannot break the receiver.
                    try {
                        if (toast == null) {
                            toast = ToastUtil.makeText(FilterShopActivity.this, R.string.network_unavailable);
                        } else {
                            toast.setText(R.string.network_unavailable);
                        }
                        toast.show();
                    } catch (Exception e) {
                    }


                } else {
                    if (adapter != null) {
                        adapter.animationsEnabled = true;
                    }
                }
            }

            if (intent.getAction().equals("show_filter_rewarded_video_ad")) {
                if (active) {

                }
            }

            if (intent.getAction().equals("finish_filtershop_activity")) {
                // Lets other screens close the shop by sending this local broadcast.
                finish();
            }
        }
    };


    private FilterStoreAdapter.OnFilterActionListener groupListener =
            new FilterStoreAdapter.OnFilterActionListener() {

                @Override
                public void onFilterDownload(FilterGroupInfo filterGroupInfo) {
                    String size = filterGroupInfo.size;

                    // Free bytes on the data partition, which holds the getFilesDir directory used
                    // as the download target below.
                    long availableInternalMemorySize
                            = FreeSpaceCalculator.getAvailableBytes(Environment.getDataDirectory());

                    String formattedFileSize = Formatter.formatFileSize(getApplicationContext(), availableInternalMemorySize);

                    "内部存储可用空间大小为： ".concat(String.valueOf(availableInternalMemorySize));
                    DebugLog.log();
                    "格式化后的可用空间大小为： ".concat(String.valueOf(formattedFileSize));
                    DebugLog.log();

                    // size is text in megabytes followed by "M": "12.5M" splits to ["12.5"],
                    // parses to 12.5, and is compared below as 12.5 * 1024 * 1024 = 13107200
                    // bytes. Text without a leading number makes parseFloat throw
                    // NumberFormatException.
                    String[] split = size.split("M");
                    float specifiedFilterGroupSize = Float.parseFloat(split[0]);

                    new StringBuilder("待下载的滤镜组大小： ").append(specifiedFilterGroupSize).append("M");
                    DebugLog.log();

                    boolean isEnoughSpace = true;

                    if (availableInternalMemorySize < specifiedFilterGroupSize * 1024 * 1024) {
                        DebugLog.log();
                        isEnoughSpace = false;
                        // The toast is shown only while the window has focus, so it is skipped
                        // when something covers the activity.
                        if (hasWindowFocus()) {
                            ToastUtil.makeText(FilterShopActivity.this, R.string.have_not_enough_storage).show();
                        }
                    }

                    if (!isEnoughSpace) {
                        // 剩余空间不足，就弹出提示，并且运行结束
                        return;
                    }

                    // Storage is checked before the network, so lack of space is reported even
                    // when offline.
                    boolean isOffline = NetworkUtil.isNetworkUnavailable(getApplicationContext());

                    if (isOffline) {
                        if (adapter != null) {
                            adapter.disableAnimations();
                        }
                        if (hasWindowFocus()) {
                            ToastUtil.makeText(FilterShopActivity.this, "No network").show();
                        }
                        return;
                    }

                    // Marked only after both checks pass; a rejected request leaves the group's
                    // downloading flag untouched.
                    filterGroupInfo.downloading = true;

                    String groupClass = filterGroupInfo.groupClass;
                    String groupName = filterGroupInfo.groupName;
                    String localDirectory = filterGroupInfo.localDirectory;
                    String zipUrl = filterGroupInfo.zipUrl;

                    String title = groupClass + " - " + groupName;

                    // An empty or null URL list is treated as bad shop data and stops the download
                    // by throwing rather than returning.
                    ArrayList<String> filterUrls = FilterShop.getFilterUrls(filterGroupInfo);

                    if (filterUrls == null || filterUrls.size() == 0) {
                        throw new RuntimeException("filterGroupUrl = null || filterGroupUrl.size() == 0  !!!");
                    }

                    // The group directory sits under the app's private files directory and is
                    // created if missing, so the download has somewhere to write.
                    String saveDir = FilterShop.getGroupDirectory(getFilesDir().getAbsolutePath(), localDirectory);
                    "saveDir: ".concat(String.valueOf(saveDir));
                    DebugLog.log();

                    File file = new File(saveDir);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // A new callback is made per download, so its start and end times belong to
                    // this one group.
                    DownloadDialogHelper.getInstance(getApplicationContext())
                            .showDownloadDialog(zipUrl, saveDir, new FilterDownloadCallback(), title, localDirectory, FilterShopActivity.this);
                }

                @Override
                public void onApplyFilter(String filter) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this);
                    // This flag marks that the editor opened the shop; it is cleared here, so a
                    // later visit without it returns the filter as an activity result instead.
                    if(sp.getBoolean("editor_to_filter_store", false))
                    {
                        LocalBroadcastManager.getInstance(FilterShopActivity.this).sendBroadcast(new Intent("filter_apply"));
                        selectedFilter = filter;
                        PreferenceManager.getDefaultSharedPreferences(FilterShopActivity.this).edit()
                                .putBoolean("editor_to_filter_store", false).apply();
                        finish();
                        return;
                    }

                    Intent result = new Intent();
                    result.putExtra("apply_filter", filter);
                    // The caller reads result code 1 and the "apply_filter" extra.
                    setResult(1, result);
                    finish();
                }
            };

    /**
     * Gates the timing capture in FilterDownloadCallback.
     */
    boolean logTiming = true;

    /**
     * Receives one download's lifecycle from DownloadDialogHelper; onSuccess posts its UI and
     * preference work through runOnUiThread, so it runs on the main thread whichever thread
     * reports success.
     */
    final class FilterDownloadCallback implements DownloadDialogHelper.DownloadCallback {
        long startTime;
        long endTime;

        @Override
        public void onStart() {
            if (logTiming) {
                startTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onSuccess(String filterGroup, String flag) {
            if (logTiming) {
                endTime = System.currentTimeMillis();
            }
            new StringBuilder("flag: ").append(flag).append(" 全部下载完成！");
            DebugLog.log();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (toast == null) {
                            toast = ToastUtil.makeText(FilterShopActivity.this, filterGroup + " finished ！");
                        } else {
                            toast.setText(filterGroup + " finished !");
                        }
                        toast.show();
                    } catch (Exception e) {
                    }

                    if (adapter != null) {
                        // Lets the adapter update the row that matches this group's flag.
                        adapter.onFilterDownloaded(flag);
                    }

                    "设置本地标记： flag - ".concat(String.valueOf(flag));
                    DebugLog.log();

                    // 设置本地标记，表示当前滤镜已下载
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                            .edit().putInt(flag, 1).apply();

                    if (logTiming) {
                        new StringBuilder("run: start: ").append(startTime);
                        new StringBuilder("run: end: ").append(endTime);
                        new StringBuilder("run: time: ").append(endTime - startTime);
                    }


                }
            });
        }

        @Override
        public void onFailure() {
            if (adapter != null) {
                // Failure clears every download in the adapter, not only this group's, and writes
                // no downloaded flag.
                adapter.clearDownloads();
            }
        }
    }

}
