/*
 * Shows the paid-subscription screen. It has a two-page image banner with dot indicators and a
 * caption, a monthly or yearly plan choice, a looping shine animation, and a buy button that hands
 * the chosen plan to BillingManager. The activity passes itself as BillingManager's purchase
 * listener, so completed purchases come back through onPurchasesUpdated. That method records the
 * prime state in the default shared preferences, writes a timestamp file and sends a local
 * broadcast so other screens can refresh. The screen closes only through its close button or a
 * local "receiver_finish" broadcast, and onDestroy releases what onCreate and onResume set up.
 */
package io.s21camera.galaxyx.billing;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.base.common.toast.ToastUtil;
import com.camera.Analytics;
import com.camera.utilcode.util.FileIOUtils;
import com.camera.utilcode.util.ScreenUtils;

import io.s21camera.galaxyx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrimeActivity extends AppCompatActivity implements View.OnClickListener, BillingManager.PurchaseListener {

    private FrameLayout closeButton;
    private FrameLayout primeButton;
    ImageView pointOne;
    ImageView pointTwo;
    ImageView bannerIcon;
    TextView bannerText;
    private ViewPager bannerPager;
    private ArrayList<ImageView> pageViews = new ArrayList<>();
    private RelativeLayout monthlyLayout;
    private RelativeLayout yearlyLayout;
    private ImageView monthlyCheck;
    private ImageView yearlyCheck;
    private TextView yearlyHintText;
    private ImageView shineView;
    private ObjectAnimator shineAnimator;
    /**
     * Exactly one of these two flags is true at any time. Yearly is preselected, and each plan
     * click sets one flag and clears the other.
     */
    private boolean monthlySelected = false;
    private boolean yearlySelected = true;
    /**
     * Starts false on every creation and is not read from preferences. Only onPurchasesUpdated
     * sets it.
     */
    private boolean isPrimeUser;
    private BillingManager billingManager;

    /**
     * Screen height divided by width, for example 2160 / 1080 = 2.0. It is only read in onCreate.
     */
    private float heightRatio;

    /**
     * Lets other components close this screen with a local broadcast whose action is
     * "receiver_finish". It is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("receiver_finish")) {
                PrimeActivity.this.finish();
                PrimeActivity.this.overridePendingTransition(0, R.anim.activity_out);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        float screenWidth = 1.0F * getResources().getDisplayMetrics().widthPixels;
        float screenHeight = 1.0F * getResources().getDisplayMetrics().heightPixels;
        heightRatio = screenHeight / screenWidth;
        if (heightRatio > 1.9) {
            setContentView(R.layout.activity_prime);
        } else {
            setContentView(R.layout.activity_prime);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_finish");
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, filter);
        getWindow().setBackgroundDrawable(null);
        // The activity serves as both the context and the purchase listener, so results from
        // BillingManager arrive in onPurchasesUpdated.
        billingManager = new BillingManager(this, this);
        closeButton = (FrameLayout) findViewById(R.id.close);
        primeButton = (FrameLayout) findViewById(R.id.prime);
        pointOne = (ImageView) findViewById(R.id.point1);
        pointTwo = (ImageView) findViewById(R.id.point2);
        bannerIcon = (ImageView) findViewById(R.id.banner_icon);
        bannerText = (TextView) findViewById(R.id.banner_text);
        bannerPager = (ViewPager) findViewById(R.id.viewPager);
        // The two banner pages are built in code and kept in pageViews, which the adapter reads by
        // position. Page 0 shows the filters image and page 1 the no-ads image.
        ImageView firstBanner = new ImageView(this);
        firstBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        firstBanner.setImageResource(R.drawable.ic_prime_filter_max);
        ImageView secondBanner = new ImageView(this);
        secondBanner.setScaleType(ImageView.ScaleType.CENTER_CROP);
        secondBanner.setImageResource(R.drawable.ic_prime_ad_max);
        pageViews.add(firstBanner);
        pageViews.add(secondBanner);
        // The indicators, icon and caption are set for page 0 by hand, because ViewPager does not
        // call onPageSelected for the starting page.
        bannerPager.setCurrentItem(0);
        pointOne.setImageResource(R.drawable.ic_prime_point_select);
        pointTwo.setImageResource(R.drawable.ic_prime_point_unselect);
        bannerIcon.setImageResource(R.drawable.ic_prime_filter_store);
        bannerText.setText("More filters");
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageSelected(int position) {
                // Positions other than 0 and 1 leave the indicators unchanged, and the adapter
                // only ever has two pages.
                if (position == 0) {
                    pointOne.setImageResource(R.drawable.ic_prime_point_select);
                    pointTwo.setImageResource(R.drawable.ic_prime_point_unselect);
                    bannerIcon.setImageResource(R.drawable.ic_prime_filter_store);
                    bannerText.setText("More filters");
                } else if (position == 1) {
                    pointOne.setImageResource(R.drawable.ic_prime_point_unselect);
                    pointTwo.setImageResource(R.drawable.ic_prime_point_select);
                    bannerIcon.setImageResource(R.drawable.ic_prime_no_ad);
                    bannerText.setText("No ads");
                }
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public final void onPageScrollStateChanged(int state) {
            }
        });
        bannerPager.setAdapter(new ImagePagerAdapter());

        monthlyLayout = (RelativeLayout) findViewById(R.id.prime_monthly);
        yearlyLayout = (RelativeLayout) findViewById(R.id.prime_year);
        monthlyCheck = (ImageView) findViewById(R.id.check_monthly);
        yearlyCheck = (ImageView) findViewById(R.id.check_year);
        yearlyHintText = (TextView) findViewById(R.id.prime_text2);
        shineView = (ImageView) findViewById(R.id.prime_shinner);
        TextView freeText = (TextView) findViewById(R.id.free_text);
        Typeface freeTypeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-MediumItalic.otf");
        freeText.setTypeface(freeTypeface);
        TextView desc1 = (TextView) findViewById(R.id.desc_1);
        Typeface desc1Typeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Light.otf");
        desc1.setTypeface(desc1Typeface);
        TextView desc2 = (TextView) findViewById(R.id.desc_2);
        Typeface desc2Typeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Light.otf");
        desc2.setTypeface(desc2Typeface);
        TextView desc3 = (TextView) findViewById(R.id.desc_3);
        Typeface desc3Typeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Light.otf");
        desc3.setTypeface(desc3Typeface);
        TextView detailText = (TextView) findViewById(R.id.detail_text);
        Typeface detailTypeface = Typeface.createFromAsset(getAssets(), "fonts/Poppins-Regular.otf");
        detailText.setTypeface(detailTypeface);
        // Starts PrimeDetailActivity with "is_prime_detail" set to "prime", which makes it load
        // the subscription detail page rather than the privacy page.
        detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(PrimeActivity.this, PrimeDetailActivity.class);
                intent.putExtra("is_prime_detail", "prime");
                PrimeActivity.this.startActivity(intent);
                PrimeActivity.this.overridePendingTransition(R.anim.activity_in, 0);
            }
        });

        // A single onClick handles the close button, the buy button and both plan rows, choosing
        // by view id.
        closeButton.setOnClickListener(this);
        primeButton.setOnClickListener(this);
        monthlyLayout.setOnClickListener(this);
        yearlyLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onPageStart("PrimeActivity");
        // The shine starts half a second after resume, which gives layout time to measure
        // shineView so getWidth returns its real width. It sweeps from one view width left of its
        // place to the screen width, taking 3.5 s, and restarts without end (-1 is infinite, 1 is
        // restart).
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public final void run() {
                PrimeActivity.this.shineView.setVisibility(0);
                shineAnimator = ObjectAnimator.ofFloat(PrimeActivity.this.shineView, "translationX", new float[]{(float) (-PrimeActivity.this.shineView.getWidth()), ScreenUtils.getScreenWidth()});
                shineAnimator.setDuration(3500L);
                shineAnimator.setRepeatCount(-1);
                shineAnimator.setRepeatMode(1);
                shineAnimator.start();
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd("PrimeActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver, the animator and the billing manager. billingManager is nulled
        // after destroy so it is not destroyed twice.
        if (finishReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }
        if (shineAnimator != null) {
            shineAnimator.cancel();
        }
        if (billingManager != null) {
            billingManager.destroy();
            billingManager = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Selecting a plan swaps the check icons and the two selection flags. The yearly hint
            // text is shown only while yearly is selected.
            case R.id.prime_monthly:
                monthlyCheck.setImageResource(R.drawable.ic_check);
                yearlyCheck.setImageResource(R.drawable.ic_uncheck);
                monthlySelected = true;
                yearlySelected = false;
                yearlyHintText.setVisibility(View.GONE);
                Analytics.onEvent(this, "prime_click_monthly");
                break;
            case R.id.prime_year:
                monthlyCheck.setImageResource(R.drawable.ic_uncheck);
                yearlyCheck.setImageResource(R.drawable.ic_check);
                monthlySelected = false;
                yearlySelected = true;
                yearlyHintText.setVisibility(View.VISIBLE);
                Analytics.onEvent(this, "prime_click_year");
                break;
            case R.id.prime:
                // Monthly is checked first, and with the defaults yearly is the one chosen. A user
                // already marked prime gets a toast instead of a new purchase flow. In either case
                // the plan event and the generic "prime_click" event are logged.
                if (monthlySelected) {
                    if (isPrimeUser) {
                        ToastUtil.makeText(this, this.getResources().getString(R.string.prime_user_toast)).show();
                    } else {
                        billingManager.launchPurchase("io.s21camera.galaxyx.monthly", "subs");
                    }
                    Analytics.onEvent(this, "prime_click_month");
                } else if (yearlySelected) {
                    if (isPrimeUser) {
                        ToastUtil.makeText(this, this.getResources().getString(R.string.prime_user_toast)).show();
                    } else {
                        billingManager.launchPurchase("io.s21camera.galaxyx.yearly", "subs");
                    }
                    Analytics.onEvent(this, "prime_click_year");
                }
                Analytics.onEvent(this, "prime_click");
                break;
            case R.id.close:
                // "splash_to_prime" marks that the screen was opened from the splash. It is
                // cleared on close so a later open is not treated the same way. Both paths finish
                // with the same exit animation.
                boolean isFromSplash = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("splash_to_prime", false);
                if (isFromSplash) {
                    finish();
                    PrimeActivity.this.overridePendingTransition(0, R.anim.activity_out);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("splash_to_prime", false).apply();
                } else {
                    finish();
                    PrimeActivity.this.overridePendingTransition(0, R.anim.activity_out);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed; the screen is left through the close button.
        if (keyCode == 4) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPurchasesUpdated(List<Purchase> purchases) {
        if (purchases != null) {
            for (int index = 0; index < purchases.size(); index++) {
                Purchase purchase = purchases.get(index);
                if (TextUtils.equals(purchase.getSku(), "io.s21camera.galaxyx.monthly")
                        || TextUtils.equals(purchase.getSku(), "io.s21camera.galaxyx.yearly")) {
                    isPrimeUser = true;
                    PreferenceManager.getDefaultSharedPreferences(PrimeActivity.this).edit().putBoolean("is_prime_month", true).apply();
                    PreferenceManager.getDefaultSharedPreferences(PrimeActivity.this).edit().putBoolean("take_filter_photo_to_prime", false).apply();
                    LocalBroadcastManager.getInstance(PrimeActivity.this).sendBroadcast(new Intent("update_takephoto_btn_state"));
                    Analytics.onEvent(PrimeActivity.this, "remove_ad_success");
                    if (TextUtils.equals(purchase.getSku(), "io.s21camera.galaxyx.monthly")) {
                        // The file holds the current time in milliseconds as text. It is
                        // overwritten on each matching purchase, so it keeps the latest time a
                        // purchase was reported.
                        FileIOUtils.writeFileFromString(PrimeActivity.this.getFilesDir().getAbsolutePath() + File.separator + "sub_month.txt", String.valueOf(System.currentTimeMillis()));
                        Analytics.onEvent(PrimeActivity.this, "prime_click_month_success");
                    } else if (TextUtils.equals(purchase.getSku(), "io.s21camera.galaxyx.yearly")) {
                        FileIOUtils.writeFileFromString(PrimeActivity.this.getFilesDir().getAbsolutePath() + File.separator + "sub_year.txt", String.valueOf(System.currentTimeMillis()));
                        Analytics.onEvent(PrimeActivity.this, "prime_click_year_success");
                    }
                }
            }
        }
    }

    /**
     * Serves the prebuilt views in pageViews. Each page's view is its own key, so isViewFromObject
     * is an identity check. destroyItem removes the same view by position, so it can be added
     * again when the page comes back.
     */
    final class ImagePagerAdapter extends PagerAdapter {
        private ImagePagerAdapter() {
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View view = (View) PrimeActivity.this.pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) PrimeActivity.this.pageViews.get(position));
        }

        @Override
        public final int getCount() {
            return PrimeActivity.this.pageViews.size();
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
