/*
 * Builds the root settings screen and routes each category entry to its sub-screen. Every entry
 * click logs two analytics events, then adds a new sub-fragment into the prefs_container on top of
 * this one with a back-stack entry, passing along this fragment's own arguments. The rate entry
 * shows a rating dialog instead. setupTitleBar makes the activity's title bar show the settings
 * title and installs a back handler that leaves settings. Sub-screens call it again after popping
 * themselves so control of the title bar returns here.
 */
package io.s21camera.galaxyx.settings;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.UI.RateStar.RateStarDialog;
import com.camera.Analytics;

import io.s21camera.galaxyx.EventLogger;
import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.R;
import io.s21camera.galaxyx.state.Flags;

public final class MainPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // Every click listener below captures this bundle and passes it on unchanged, which is how
        // flags such as supports_face_detection reach the camera sub-screen.
        final Bundle extras = getArguments();
        // Runs after the preferences are loaded. Each sub-screen's back button calls it again
        // after popping itself.
        setupTitleBar();

        findPreference("preference_camera").setOnPreferenceClickListener(new
                                                                              Preference.OnPreferenceClickListener() {
                                                                                  @Override
                                                                                  public boolean onPreferenceClick(Preference preference) {
                                                                                      // Each entry logs the same parameter value under two
                                                                                      // event names, one for the settings click and one
                                                                                      // for the main click.
                                                                                      EventLogger.logEvent(getActivity(), "setting_click_para", "camera");

                                                                                      EventLogger.logEvent(getActivity(), "main_click_setting_para", "camera");
                                                                                      // A new fragment is created on each click. Using add
                                                                                      // rather than replace keeps this fragment in the
                                                                                      // container underneath, so sub-screens can still
                                                                                      // find it by tag.
                                                                                      CameraPreferenceFragment fragment = new CameraPreferenceFragment();
                                                                                      fragment.setArguments(extras);
                                                                                      // addToBackStack lets a later popBackStack remove
                                                                                      // the sub-screen. commitAllowingStateLoss permits
                                                                                      // the commit even after the activity has saved its
                                                                                      // state, at the cost that the transaction may be
                                                                                      // lost if the activity is recreated.
                                                                                      getActivity().getFragmentManager().beginTransaction()
                                                                                              .add(R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_CAMERA")
                                                                                              .addToBackStack(null).commitAllowingStateLoss();
                                                                                      // Returning false leaves the click unhandled, so
                                                                                      // default preference handling continues.
                                                                                      return false;
                                                                                  }
                                                                              });
        findPreference("preference_gui").
                setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                                 @Override
                                                 public boolean onPreferenceClick(Preference preference) {
                                                     EventLogger.logEvent(getActivity(), "setting_click_para", "gui");

                                                     EventLogger.logEvent(getActivity(), "main_click_setting_para", "gui");
                                                     // Same pattern for the interface screen, under the
                                                     // PREFERENCE_FRAGMENT_GUI tag.
                                                     GuiPreferenceFragment fragment = new GuiPreferenceFragment();
                                                     fragment.setArguments(extras);
                                                     getActivity().getFragmentManager().beginTransaction()
                                                             .add(R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_GUI")
                                                             .addToBackStack(null).commitAllowingStateLoss();
                                                     return false;
                                                 }
                                             });
        findPreference("preference_photo").
                setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                                 @Override
                                                 public boolean onPreferenceClick(Preference preference) {
                                                     EventLogger.logEvent(getActivity(), "setting_click_para", "photo");

                                                     EventLogger.logEvent(getActivity(), "main_click_setting_para", "photo");
                                                     // Same pattern for the photo screen, under the
                                                     // PREFERENCE_FRAGMENT_PHOTO tag.
                                                     PhotoPreferenceFragment fragment = new PhotoPreferenceFragment();
                                                     fragment.setArguments(extras);
                                                     getActivity().getFragmentManager().beginTransaction()
                                                             .add(R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_PHOTO")
                                                             .addToBackStack(null).commitAllowingStateLoss();
                                                     return false;
                                                 }
                                             });
        findPreference("preference_video").
                setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                                 @Override
                                                 public boolean onPreferenceClick(Preference preference) {
                                                     EventLogger.logEvent(getActivity(), "setting_click_para", "video");

                                                     EventLogger.logEvent(getActivity(), "main_click_setting_para", "video");
                                                     // Same pattern for the video screen, under the
                                                     // PREFERENCE_FRAGMENT_VIDEO tag.
                                                     VideoPreferenceFragment fragment = new VideoPreferenceFragment();
                                                     fragment.setArguments(extras);
                                                     getActivity().getFragmentManager().beginTransaction()
                                                             .add(R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_VIDEO")
                                                             .addToBackStack(null).commitAllowingStateLoss();
                                                     return false;
                                                 }
                                             });
        findPreference("preference_save").
                setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                                 @Override
                                                 public boolean onPreferenceClick(Preference preference) {
                                                     EventLogger.logEvent(getActivity(), "setting_click_para", "save");
                                                     EventLogger.logEvent(getActivity(), "main_click_setting_para", "save");
                                                     // Same pattern for the save screen, under the
                                                     // PREFERENCE_FRAGMENT_SAVE tag.
                                                     SavePreferenceFragment fragment = new SavePreferenceFragment();
                                                     fragment.setArguments(extras);
                                                     getActivity().getFragmentManager().beginTransaction()
                                                             .add(R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_SAVE")
                                                             .addToBackStack(null).commitAllowingStateLoss();
                                                     return false;
                                                 }
                                             });
        findPreference("preference_about").
                setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                                                 @Override
                                                 public boolean onPreferenceClick(Preference preference) {
                                                     EventLogger.logEvent(getActivity(), "setting_click_para", "about");
                                                     EventLogger.logEvent(getActivity(), "main_click_setting_para", "about");
                                                     // The about screen also receives the arguments
                                                     // bundle and goes on the back stack like the other
                                                     // sub-screens.
                                                     AboutFragment fragment = new AboutFragment();
                                                     fragment.setArguments(extras);
                                                     getActivity().getFragmentManager().beginTransaction().
                                                             add(R.id.prefs_container, fragment, "PREFERENCE_FRAGMENT_ABOUT")
                                                             .addToBackStack(null).commitAllowingStateLoss();
                                                     return false;
                                                 }
                                             });
        findPreference("preference_rate").
                setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        EventLogger.logEvent(getActivity(), "setting_click_para", "rate");
                        EventLogger.logEvent(getActivity(), "main_click_setting_para", "rate");
                        // The static suppressCancelLog flag is set before showRateDialog, so it is
                        // already in place for this showing of the dialog.
                        RateStarDialog.suppressCancelLog = true;
                        RateStarDialog.showRateDialog(getActivity());
                        return false;
                    }
                });
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The page is reported as MyPreferenceFragment, and onPause ends it under the same name,
        // so the two calls stay paired.
        Analytics.onPageStart("MyPreferenceFragment");
        Analytics.onResume(getActivity());
        final TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[]
                {
                        android.R.attr.colorBackground,
                });
        // The theme background colour, with opaque black as the fallback, gives this screen a
        // solid fill. Sub-screens are added over it in the same container.
        final int backgroundColor = typedArray.getColor(0, 0xFF000000);
        getView().setBackgroundColor(backgroundColor);
        ((ListView) getView().findViewById(android.R.id.list)).setDivider(null);
        ((ListView) getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((ListView) getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);
        typedArray.recycle();
        // Registered here and removed in onPause, so only the resumed screen syncs its switches.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Analytics.onPageEnd("MyPreferenceFragment");
        Analytics.onPause(getActivity());
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Keys not on this screen give null and are ignored. A boolean key absent from the
        // preferences reads as checked.
        Preference pref = findPreference(key);
        if (pref instanceof TwoStatePreference) {
            TwoStatePreference twoStatePref = (TwoStatePreference) pref;
            twoStatePref.setChecked(prefs.getBoolean(key, true));
        }
    }

    @Override
    public final boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Nested screens are left to the base class. Category navigation goes through the click
        // listeners set in onCreate instead.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the activity's title bar, sets the settings title and installs the back handler. Each
     * call replaces any listener a sub-screen put on the same button, which is how sub-screens
     * hand the title bar back here.
     */
    public final void setupTitleBar() {
        final MainActivity activity = (MainActivity) getActivity();
        final View titleBar = activity.findViewById(R.id.title_bar);
        final TextView titleTextView = (TextView) activity.findViewById(R.id.title);
        ImageButton backButton = (ImageButton) activity.findViewById(R.id.back);
        // These views are looked up on the activity and may be absent, so each one is checked
        // before use.
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
        if (titleTextView != null) {
            titleTextView.setText(getResources().getString(R.string.settings));
        }
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
                        Flags.settingsShown = false;
                    }
                    // Leaving settings clears Flags.settingsShown, pops the top back-stack entry,
                    // hides the title bar and then asks the activity to refresh its layout, in
                    // that order.
                    activity.getFragmentManager().popBackStack();
                    titleBar.setVisibility(View.GONE);
                    activity.refreshLayout();
                }
            });
        }
    }
}
