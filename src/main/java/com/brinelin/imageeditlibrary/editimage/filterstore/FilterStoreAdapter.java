/*
 * Backs a RecyclerView list of filter groups taken from a FilterShopModel, one row per group with
 * a background image, class, name and size text. Each row is put into one of three states: locked
 * (free or prime icon), downloading (animated transition) or applied (apply icon). The state comes
 * from per-row int unlock flags read from default SharedPreferences in the constructor, the
 * group's applied and downloading flags, and boolean preferences for ad removal, monthly prime and
 * per-row "unlock_filter_N". Taps send local broadcasts, open the prime view or start a download
 * through OnFilterActionListener. The host reports a finished download through onFilterDownloaded,
 * which marks the row applied and rebinds the list.
 */
package com.brinelin.imageeditlibrary.editimage.filterstore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.helper.DebugLog;
import com.base.common.helper.PackageChecker;
import com.camera.Analytics;
import com.brinelin.editlibrary.RecyclingTransitionView;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterGroupInfo;
import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShopModel;
import com.brinelin.imageeditlibrary.editimage.FilterShop.json.JsonFilterData;

import java.util.ArrayList;

/**
 * getItemViewType returns VIEW_TYPE_GROUP for every position, so each row is bound as a group row
 * and positions index filters, imageResIds, unlockStates and UNLOCK_NUMBERS alike.
 */
public final class FilterStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for preferences, local broadcasts, analytics events and loading the font asset.
     */
    Context context;
    private FilterShopModel shopData;
    private ArrayList<JsonFilterData> filterDataList;
    /**
     * Same list object as shopData.filterGroupInfos, so the applied and downloading flags set here
     * are also seen through the model.
     */
    private ArrayList<FilterGroupInfo> filters;

    private static int VIEW_TYPE_BANNER = 0;
    private static int VIEW_TYPE_GROUP = 1;

    private final int bannerCount;
    /**
     * Row count returned by getItemCount; it comes from the model rather than filters.size(), so
     * the two must agree.
     */
    private final int filterCount;

    /**
     * May be null; every call on it is guarded.
     */
    public OnFilterActionListener listener;
    /**
     * Groups whose download was started from a row tap. onFilterDownloaded removes them one at a
     * time and clearDownloads empties the list. While it is empty, onViewAttachedToWindow does
     * nothing.
     */
    ArrayList<FilterGroupInfo> downloadingFilters;
    /**
     * Background drawable per row, indexed by adapter position, so the row order of filters must
     * match this order.
     */
    private int[] imageResIds = new int[]{
            R.drawable.filter_store_outside_r,
            R.drawable.filter_store_blackwhite,
            R.drawable.filter_store_life,
            R.drawable.filter_store_portrait_b,
            R.drawable.filter_store_portrait_beauty,
            R.drawable.filter_store_seaside_a,
            R.drawable.filter_store_foodie_a,
            R.drawable.filter_store_stillife_c,
            R.drawable.filter_store_architecture_m,
            R.drawable.filter_store_outside_v,
            R.drawable.filter_store_outside_season
    };
    /**
     * One int per row, where 1 means the group was downloaded. The constructor loads it from
     * preferences and onFilterDownloaded sets it in memory. Both bind passes read it.
     */
    private int[] unlockStates = new int[imageResIds.length];
    /**
     * The number of each row's "unlock_filter_N" key, in row order. The home page numbers the
     * keys of its three filters 1 = blonde, 2 = mellow, 7 = vibrant (rows 3, 4 and 9).
     */
    private static final int[] UNLOCK_NUMBERS = {3, 4, 5, 1, 2, 6, 8, 9, 10, 7, 11};
    private String fontPath = "google_font/Roboto-Regular.ttf";
    /**
     * Created once in the constructor and set on the three text views of each GroupViewHolder when
     * it is created.
     */
    private Typeface typeface;

    /**
     * When false, bind and attach never show the downloading animation, so downloading rows fall
     * through to the applied or locked state.
     */
    public boolean animationsEnabled = true;

    public FilterStoreAdapter(Context context, FilterShopModel shopData) {

        this.context = context;
        // Loaded before any holder exists because GroupViewHolder's constructor applies it.
        typeface = Typeface.createFromAsset(context.getAssets(), fontPath);

        this.shopData = shopData;
        filterDataList = shopData.filterData;
        filters = shopData.filterGroupInfos;
        bannerCount = shopData.groupClassAmount;
        filterCount = shopData.totalGroupAmount;
        downloadingFilters = new ArrayList<>();

        // Each index matches the row at the same position. A missing key reads as 0, which leaves
        // the row locked.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        unlockStates[0] = preferences.getInt("outside_r", 0);
        unlockStates[1] = preferences.getInt("blackwhite", 0);
        unlockStates[2] = preferences.getInt("life", 0);
        unlockStates[3] = preferences.getInt("portrait_b", 0);
        unlockStates[4] = preferences.getInt("portrait_m", 0);
        unlockStates[5] = preferences.getInt("seaside_a", 0);
        unlockStates[6] = preferences.getInt("foodie_a", 0);
        unlockStates[7] = preferences.getInt("stilllife_c", 0);
        unlockStates[8] = preferences.getInt("architecture_m", 0);
        unlockStates[9] = preferences.getInt("outside_v", 0);
        unlockStates[10] = preferences.getInt("season", 0);

        // Marks groups with a stored state of 1 as applied; for example, "outside_r" = 1 sets
        // filters.get(0).applied. The bound is filterCount, so filterCount may be at most 11 and
        // at most filters.size().
        for (int i = 0; i < filterCount; i++) {
            if (unlockStates[i] == 1) {
                filters.get(i).applied = true;
            }
        }

    }

    /**
     * The banner branch is only taken for VIEW_TYPE_BANNER, and getItemViewType always returns
     * VIEW_TYPE_GROUP.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_BANNER) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_filter_shop_banner, parent, false);
            return new BannerViewHolder(itemView);
        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_shop_group, parent, false);
        return new GroupViewHolder(itemView);

    }

    /**
     * Fills the texts, picks the free or prime icon, then sets the row state twice. The second
     * pass, based on the downloading and applied flags, runs last and wins, because every show*
     * helper sets the visibility of all three state views.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        int type = getItemViewType(position);

        if (type != VIEW_TYPE_BANNER && type == VIEW_TYPE_GROUP) {

            final GroupViewHolder holder = (GroupViewHolder) viewHolder;

            // With no groups there is nothing to index, so the holder is left as it was.
            if (filters == null || filters.size() == 0) {
                DebugLog.log();
                return;
            }

            final FilterGroupInfo filterGroupInfo = filters.get(position);
            "绑定数据 position: ".concat(String.valueOf(position));
            DebugLog.log();

            holder.downloadView.setTag(position);

            // Requires position below 11, the length of imageResIds.
            holder.backgroundView.setImageResource(imageResIds[position]);

            holder.groupClassView.setText(filterGroupInfo.groupClass);

            holder.groupNameView.setText(filterGroupInfo.groupName);

            // Shown in parentheses; for example, a size of 12 displays "(12)".
            holder.groupSizeView.setText("(" + filterGroupInfo.size + ")");

            // The new badge is hidden on every row.
            holder.newView.setVisibility(View.GONE);

            // If either "is_remove_ad" or "is_prime_month" is true, every row shows the free icon.
            // Otherwise the row's own key decides; for example, row 3 reads "unlock_filter_1" and
            // gets the free icon only if it is true.
            if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                    && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                // Each row reads its own "unlock_filter_N" key (UNLOCK_NUMBERS).
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unlock_filter_" + UNLOCK_NUMBERS[position], false)) {
                    //付费免费就是普通免费下载的滤镜
                    holder.freeView.setImageResource(R.drawable.selector_filter_store_free);
                } else {
                    //免费付费就是付费专属滤镜
                    holder.freeView.setImageResource(R.drawable.selector_filter_store_prime);
                }
            } else {
                holder.freeView.setImageResource(R.drawable.selector_filter_store_free);
            }

            // First pass: a downloaded row is shown applied only if the user is premium or the row
            // is unlocked; otherwise it is shown locked.
            if (unlockStates[position] == 1) {
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                        && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unlock_filter_" + UNLOCK_NUMBERS[position], false)) {
                        //付费免费就是普通免费下载的滤镜
                        showAppliedState(holder);
                    } else {
                        //免费付费就是付费专属滤镜
                        showLockedState(holder);
                    }
                } else {
                    showAppliedState(holder);
                }
            } else {
                showLockedState(holder);
            }

            // Second pass, which overrides the first. Downloading with animations on shows the
            // transition. An applied group repeats the premium and unlock check. Anything else is
            // shown locked.
            if (filterGroupInfo.downloading && animationsEnabled) {
                "开启下载动画 position: ".concat(String.valueOf(position));
                DebugLog.log();
                showDownloadingState(holder);
            } else {
                if (filterGroupInfo.applied) {
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unlock_filter_" + UNLOCK_NUMBERS[position], false)) {
                            //付费免费就是普通免费下载的滤镜
                            showAppliedState(holder);
                        } else {
                            //免费付费就是付费专属滤镜
                            showLockedState(holder);
                        }
                    } else {
                        showAppliedState(holder);
                    }
                } else {
                    showLockedState(holder);
                }
            }


            // The listener is set on every bind, so the captured position and group always belong
            // to the row currently shown.
            holder.applyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With "main_filter_more" set, the tap is turned into a per-row broadcast
                    // instead of the listener call, and both shop screens are told to finish.
                    if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("main_filter_more", false)) {
                        // Maps rows 0 to 10 to their click actions. A position with no case sends
                        // only the two finish broadcasts.
                        switch (position) {
                            case 0:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_retro"));
                                break;
                            case 1:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_classic"));
                                break;
                            case 2:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_festive"));
                                break;
                            case 3:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_blonde"));
                                break;
                            case 4:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_mellow"));
                                break;
                            case 5:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_seaside"));
                                break;
                            case 6:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_foodie"));
                                break;
                            case 7:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_chromatic"));
                                break;
                            case 8:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_minimumism"));
                                break;
                            case 9:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_vibrant"));
                                break;
                            case 10:
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_season"));
                                break;
                        }
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filtershop_activity"));
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                        return;
                    }

                    // Analytics gets the 1-based row, so position 0 is reported as "1".
                    Analytics.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                    if (listener != null) {
                        listener.onApplyFilter(filterGroupInfo.filterName);
                    }
                }
            });
            // Order matters: the prime gate comes first, then the duplicate guard, then the
            // download start.
            holder.freeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A non-premium user tapping a row without its unlock_filter_N key is sent to
                    // the prime view, and no download starts.
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unlock_filter_" + UNLOCK_NUMBERS[position], false)) {
                            //付费免费就是普通免费下载的滤镜
                        } else {
                            //免费付费就是付费专属滤镜
                            if (PackageChecker.isMainPackage(context.getPackageName())) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_prime_view"));
                                return;
                            } else {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_prime_view"));
                                return;
                            }
                        }
                    }

                    // Within this adapter the downloading flag is only ever cleared. A true value
                    // comes from the shared FilterGroupInfo objects, and it stops a second
                    // download of the same group.
                    if (filterGroupInfo.downloading) { // 本地判断是否已经有一个进入下载中队列
                        new StringBuilder().append(filterGroupInfo.filterName).append(" 已经在下载了");
                        DebugLog.log();
                        return;
                    }
                    Analytics.onEvent(context, "filter_store_download_para", filterGroupInfo.groupClass + "-" + filterGroupInfo.groupName);
                    // The group is added before the listener is called, so the list is non-empty
                    // when rows re-attach while the download is still running.
                    downloadingFilters.add(filterGroupInfo);
                    // The row switches to the animation right away, without waiting for a rebind.
                    showDownloadingState(holder);
                    if (listener != null) {
                        listener.onFilterDownload(filterGroupInfo);
                    }

                }
            });
            // Only the applied flag is checked here. The premium and unlock_filter_N preferences
            // are read only for groups not yet applied.
            holder.backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An applied group behaves like a tap on the apply icon: the broadcast path or
                    // analytics plus onApplyFilter.
                    if (filterGroupInfo.applied) {
                        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("main_filter_more", false)) {
                            switch (position) {
                                case 0:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_retro"));
                                    break;
                                case 1:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_classic"));
                                    break;
                                case 2:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_festive"));
                                    break;
                                case 3:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_blonde"));
                                    break;
                                case 4:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_mellow"));
                                    break;
                                case 5:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_seaside"));
                                    break;
                                case 6:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_foodie"));
                                    break;
                                case 7:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_chromatic"));
                                    break;
                                case 8:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_minimumism"));
                                    break;
                                case 9:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_vibrant"));
                                    break;
                                case 10:
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("click_filter_season"));
                                    break;
                            }
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filtershop_activity"));
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("finish_filter_effect_shop_activity"));
                            return;
                        }

                        Analytics.onEvent(context, "main_click_livestore_apply_para", String.valueOf(position + 1));
                        if (listener != null) {
                            listener.onApplyFilter(filterGroupInfo.filterName);
                        }
                        return;
                    }

                    // A group that is not applied follows the same gate, guard and download steps
                    // as the free icon.
                    if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_remove_ad", false)
                            && !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false)) {
                        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("unlock_filter_" + UNLOCK_NUMBERS[position], false)) {
                            //付费免费就是普通免费下载的滤镜
                        } else {
                            //免费付费就是付费专属滤镜
                            if (PackageChecker.isMainPackage(context.getPackageName())) {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_prime_view"));
                                return;
                            } else {
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show_prime_view"));
                                return;
                            }
                        }
                    }

                    if (filterGroupInfo.downloading) { // 本地判断是否已经有一个进入下载中队列
                        new StringBuilder().append(filterGroupInfo.filterName).append(" 已经在下载了");
                        DebugLog.log();
                        return;
                    }
                    Analytics.onEvent(context, "filter_store_download_para", filterGroupInfo.groupClass + "-" + filterGroupInfo.groupName);
                    downloadingFilters.add(filterGroupInfo);
                    showDownloadingState(holder);
                    if (listener != null) {
                        listener.onFilterDownload(filterGroupInfo);
                    }

                }
            });
        }
    }

    /**
     * Locked: only the free or prime icon is visible. The transition is stopped so a hidden
     * download view keeps no animation running.
     */
    private static void showLockedState(GroupViewHolder holder) {
        holder.freeView.setVisibility(View.VISIBLE);
        holder.downloadView.stopTransition();
        holder.applyView.setVisibility(View.GONE);
        holder.downloadView.setVisibility(View.GONE);
    }

    /**
     * Downloading: only the animated download view is visible.
     */
    private static void showDownloadingState(GroupViewHolder holder) {
        holder.freeView.setVisibility(View.GONE);
        holder.downloadView.setVisibility(View.VISIBLE);
        holder.downloadView.startTransition();
        holder.applyView.setVisibility(View.GONE);
    }

    /**
     * Applied: only the apply icon is visible, and any running transition is stopped.
     */
    private static void showAppliedState(GroupViewHolder holder) {
        holder.freeView.setVisibility(View.GONE);
        holder.downloadView.stopTransition();
        holder.downloadView.setVisibility(View.GONE);
        holder.applyView.setVisibility(View.VISIBLE);
    }

    /**
     * Matches the first group whose filterName equals the argument, which must not be null. It
     * clears downloading, sets applied and the unlock state, and drops the group from
     * downloadingFilters. The whole list is rebound even when no group matches.
     */
    public void onFilterDownloaded(String filterName) {
        for (int i = 0; i < filters.size(); i++) {
            FilterGroupInfo filterGroupInfo = filters.get(i);
            if (filterGroupInfo != null && filterName.equals(filterGroupInfo.filterName)) {
                filterGroupInfo.downloading = false;
                filterGroupInfo.applied = true;
                unlockStates[i] = 1;
                downloadingFilters.remove(filterGroupInfo);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Rebinding makes rows that were animating show their applied or locked state instead.
     */
    public void disableAnimations() {
        animationsEnabled = false;
        notifyDataSetChanged();
    }

    /**
     * Resets the downloading flag on every group, whether or not the group is in
     * downloadingFilters, then rebinds.
     */
    public void clearDownloads() {
        downloadingFilters.clear();
        for (FilterGroupInfo group : filters) {
            group.downloading = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Re-applies the downloading animation when a row scrolls back into view while downloads are
     * pending.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {

        super.onViewAttachedToWindow(viewHolder);

        if (downloadingFilters.size() == 0) {
            DebugLog.log();
            return;
        }

        int adapterPosition = viewHolder.getAdapterPosition();
        "onViewAttachedToWindow() adapterPosition: ".concat(String.valueOf(adapterPosition));
        DebugLog.log();

        // Every row is a group row, so the adapter position indexes filters directly. A holder
        // whose position is not known yet (after a refresh, before layout) is rebound anyway.
        if (adapterPosition == RecyclerView.NO_POSITION) return;
        // Reads filters directly, which works only because every row is a group row.
        FilterGroupInfo filterGroupInfo = filters.get(adapterPosition);
        if (filterGroupInfo == null) return;

        GroupViewHolder holder = (GroupViewHolder) viewHolder;
        if (holder == null) return;

        // Only turns the animation on; rows that are not downloading keep the state set at bind
        // time.
        if (filterGroupInfo.downloading && animationsEnabled) {
            DebugLog.log();
            showDownloadingState(holder);
        }

    }

    /**
     * RecyclerView asks for exactly filterCount rows.
     */
    @Override
    public int getItemCount() {
        return filterCount;
    }

    /**
     * Returns the group type for every position.
     */
    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_GROUP;
    }

    /**
     * Holds views from the banner layout; created only for VIEW_TYPE_BANNER.
     */
    final class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView bannerView;
        TextView groupClassView;

        public BannerViewHolder(View itemView) {

            super(itemView);

            bannerView = itemView.findViewById(R.id.banner);
            groupClassView = itemView.findViewById(R.id.group_class);
        }
    }

    /**
     * Looks up each row's views once, so a recycled holder keeps both its views and its font.
     */
    final class GroupViewHolder extends RecyclerView.ViewHolder {

        public ImageView backgroundView;
        public TextView groupClassView;
        public TextView groupNameView;
        public TextView groupSizeView;
        public RecyclingTransitionView downloadView;
        public ImageView freeView;
        public ImageView applyView;
        public ImageView newView;

        public GroupViewHolder(View itemView) {

            super(itemView);

            backgroundView = itemView.findViewById(R.id.background);
            groupClassView = itemView.findViewById(R.id.tv_filter_group_class);
            groupNameView = itemView.findViewById(R.id.tv_filter_group_name);
            groupSizeView = itemView.findViewById(R.id.tv_filter_group_size);
            downloadView = itemView.findViewById(R.id.download);
            freeView = itemView.findViewById(R.id.free);
            applyView = itemView.findViewById(R.id.apply);
            newView = itemView.findViewById(R.id.filter_new);

            groupClassView.setTypeface(typeface);
            groupNameView.setTypeface(typeface);
            groupSizeView.setTypeface(typeface);
        }

    }

    /**
     * onFilterDownload is called after the row has been put into the downloading state.
     * onApplyFilter gets the group's filterName. onFilterDownloaded is how this adapter learns
     * that a download has finished.
     */
    public interface OnFilterActionListener {
        void onFilterDownload(FilterGroupInfo filterGroupInfo);
        void onApplyFilter(String filterName);
    }
}
