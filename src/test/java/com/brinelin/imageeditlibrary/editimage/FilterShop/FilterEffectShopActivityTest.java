/*
 * Drives FilterEffectShopActivity, whose ViewPager holds a filter group list and a sticker pack
 * list, against the local content server. The tests cover a locked group asking for prime, a free
 * group downloading then applying, and the rate dialog gating the first sticker download. They
 * also cover offline taps and connectivity broadcasts, and back resetting main_filter_more. Before
 * each test the server is started, free space is faked, and a receiver records chosen local
 * broadcast actions in order, so assertions compare the full sequence.
 */
package com.brinelin.imageeditlibrary.editimage.FilterShop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.base.common.download.LocalServer;
import com.base.common.download.ServerAddress;
import com.brinelin.imageeditlibrary.R;
import com.brinelin.imageeditlibrary.editimage.filterstore.StickerStoreAdapter;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class FilterEffectShopActivityTest {
    /**
     * Filled by the receiver in arrival order and compared as one string.
     */
    private final List<String> broadcasts = new ArrayList<>();
    private SharedPreferences prefs;

    @Before
    public void listen() throws Exception {
        LocalServer.start();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000); // 200 MB free
        Context context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        IntentFilter filter = new IntentFilter("show_prime_view");
        // One filter carries all four actions, so the receiver sees them interleaved in true
        // order.
        for (String action : new String[]{"click_filter_mellow", "finish_filter_effect_shop_activity", "apply_store_face"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    private ActivityController<FilterEffectShopActivity> open(boolean filters) {
        // main_filter_more is written true here, so the back test can prove the shop resets it.
        prefs.edit().putBoolean("main_filter_more", true).putBoolean("is_show_filter_item", filters).commit();
        ActivityController<FilterEffectShopActivity> controller = Robolectric.buildActivity(FilterEffectShopActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** A view of a row of the filter list (page 0) or the sticker list (page 1). */
    private static View row(FilterEffectShopActivity shop, int page, int position, int id) {
        ViewPager pager = shop.findViewById(R.id.viewpager);
        RecyclerView list = null;
        // The pager's children are the two lists; the one with a StickerStoreAdapter is page 1 and
        // the other page 0. If several children matched, the last would win.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView child = (RecyclerView) pager.getChildAt(i);
            if ((child.getAdapter() instanceof StickerStoreAdapter) == (page == 1)) {
                list = child;
            }
        }
        // Laid out 5000 px tall so rows up to position 4 have view holders; without layout the
        // lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void freeGroupDownloadsAndAppliesLockedGroupAsksForPrime() throws Exception {
        prefs.edit().putBoolean("unlock_filter_2", true).commit(); // the home page's number for mellow
        final FilterEffectShopActivity shop = open(true).get();
        ViewPager pager = shop.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Stickers", pager.getAdapter().getPageTitle(1));

        // Row 0 is locked, so tapping its free button only broadcasts show_prime_view and
        // downloads nothing.
        row(shop, 0, 0, R.id.free).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[show_prime_view]", broadcasts.toString());

        row(shop, 0, 4, R.id.free).performClick();
        final File lut = new File(shop.getFilesDir(), "filter/portrait_m/portrait_m_1.png");
        // Waits for both the unpacked image and the "portrait_m" count of 1, which is written once
        // the pack is in place.
        LocalServer.waitFor(() -> lut.isFile() && prefs.getInt("portrait_m", 0) == 1);
        assertTrue(lut.length() > 0);
        View apply = row(shop, 0, 4, R.id.apply);
        assertEquals(View.VISIBLE, apply.getVisibility());

        apply.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is cumulative: the earlier prime broadcast, then the filter choice, then the
        // request to close the shop.
        assertEquals("[show_prime_view, click_filter_mellow, finish_filter_effect_shop_activity]", broadcasts.toString());
        assertTrue(shop.isFinishing());
    }

    @Test
    public void stickerPackRateGateThenDownloadThenApply() throws Exception {
        final FilterEffectShopActivity shop = open(false).get();
        // The first sticker tap shows the rate dialog instead of downloading and records that it
        // was shown; the second tap goes ahead.
        row(shop, 1, 1, R.id.free).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(com.base.common.R.id.go_rate));
        assertTrue(prefs.getBoolean("prime_first_show_mix_rate_dialog", false));

        row(shop, 1, 1, R.id.free).performClick();
        final File pack = new File(shop.getFilesDir(), "Scamera/Sticker/face");
        LocalServer.waitFor(() -> prefs.getBoolean("download_face", false));
        assertTrue(new File(pack, "face_1.png").length() > 0);
        // The zip is downloaded into the external cache and removed after unpacking.
        assertFalse(new File(shop.getExternalCacheDir(), "PhotoEditor/face.zip").exists());
        View apply = row(shop, 1, 1, R.id.apply);
        assertEquals(View.VISIBLE, apply.getVisibility());

        apply.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[apply_store_face, finish_filter_effect_shop_activity]", broadcasts.toString());
        assertTrue(shop.isFinishing());

        // The camera's sticker thumbnails come from the same server through the address setting.
        String thumb = ServerAddress.resolve("http://203.0.113.10/camera/s20_camera/emoji/plant_thumbnail/1.png");
        try (InputStream in = new URL(thumb).openStream()) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
    }

    @Test
    public void withoutNetworkTheUserIsToldAndNothingIsFetched() throws Exception {
        // Marked as already shown so the rate dialog cannot appear, leaving only the network check
        // to act.
        prefs.edit().putBoolean("prime_first_show_mix_rate_dialog", true).commit();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        FilterEffectShopActivity shop = open(false).get();
        Dialog before = ShadowDialog.getLatestDialog();

        row(shop, 1, 2, R.id.free).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("No network", ShadowToast.getTextOfLatestToast());
        // The same latest dialog shows no download dialog opened.
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertFalse(new File(shop.getFilesDir(), "Scamera/Sticker/glass").exists());

        // A filter group tapped offline stays queued; a row attached after a refresh, before
        // layout gives it a position again, is passed over.
        prefs.edit().putBoolean("unlock_filter_2", true).commit();
        View item = row(shop, 0, 4, R.id.free);
        item.performClick();
        // Climbs from the button to the row's root view, the direct child of the list.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        RecyclerView filters = (RecyclerView) item.getParent();
        filters.getAdapter().notifyDataSetChanged();
        filters.getAdapter().onViewAttachedToWindow(filters.getChildViewHolder(item));

        // The system's connectivity broadcast reaches both shops, which tell the user.
        Robolectric.buildActivity(FilterShopActivity.class).setup();
        int toasts = ShadowToast.shownToastCount();
        shop.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // One toast from each shop, so exactly two more.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(shop.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheShopAndResetsMainFilterMore() {
        ActivityController<FilterEffectShopActivity> controller = open(true);
        controller.get().findViewById(R.id.back_btn).performClick();
        assertTrue(controller.get().isFinishing());
        // The flag is only checked after full teardown, so either back or destroy may be what
        // resets it.
        controller.pause().stop().destroy();
        assertFalse(prefs.getBoolean("main_filter_more", true));
    }
}
