/*
 * Builds the photo settings screen from R.xml.preference_photo, puts its title and back handler on
 * the host's title bar, and removes the photo mode entry when the arguments say HDR is
 * unsupported. While resumed, it listens to the default preferences and re-syncs any switch on
 * this screen whose key changes. The back button pops this screen and has the main preference list
 * restore its own title bar.
 */
package io.s21camera.galaxyx.settings;

import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.camera.Analytics;

import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.R;

/**
 * Photo settings sub-screen: photo mode, aspect ratio, self-timer, burst and the front camera's
 * mirroring, the photo preferences the camera reads. Same host contract as its siblings: the host
 * is MainActivity, and the main list is tagged "PREFERENCE_FRAGMENT".
 */
public final class PhotoPreferenceFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be inflated before any findPreference call below.
        addPreferencesFromResource(R.xml.preference_photo);
        // Any failure here, such as a host that is not MainActivity or a layout without the back
        // button, is swallowed. The back button may then stay unwired, but the preferences still
        // load.
        try {
            final MainActivity activity = (MainActivity) getActivity();
            TextView titleTextView = (TextView) activity.findViewById(R.id.title);
            ImageButton backButton = (ImageButton) activity.findViewById(R.id.back);
            if (titleTextView != null) {
                titleTextView.setText(getResources().getString(R.string.settings_photo));
            }
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // popBackStack runs before setupTitleBar, so the main list, found by its tag,
                    // puts back the title that this screen had replaced.
                    FragmentManager fragmentManager = ((MainActivity) getActivity()).getFragmentManager();
                    fragmentManager.popBackStack();
                    ((MainPreferenceFragment) fragmentManager.findFragmentByTag("PREFERENCE_FRAGMENT")).setupTitleBar();
                }
            });
        } catch (Exception e) {}

        // getArguments must be non-null. A missing supports_hdr key reads as false and removes
        // photo mode.
        final Bundle extras = getArguments();
        // HDR is a photo mode only where the camera has an HDR scene.
        if (!extras.getBoolean("supports_hdr")) {
            PreferenceGroup photoPreferenceGroup = (PreferenceGroup) findPreference("preference_screen_photo_settings");
            photoPreferenceGroup.removePreference(findPreference("preference_photo_mode"));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.onPageStart("PhotoPreferenceFragment");
        Analytics.onResume(getActivity());
        final TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[]
                {
                        android.R.attr.colorBackground,
                });
        // Falls back to opaque black when the theme has no colorBackground. recycle below returns
        // the TypedArray once it has been read.
        final int backgroundColor = typedArray.getColor(0, 0xFF000000);
        getView().setBackgroundColor(backgroundColor);
        ((ListView) getView().findViewById(android.R.id.list)).setDivider(null);
        ((ListView) getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((ListView) getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);
        typedArray.recycle();
        // Registered here and unregistered in onPause, so changes made while the screen is paused
        // are not mirrored.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Analytics.onPageEnd("PhotoPreferenceFragment");
        Analytics.onPause(getActivity());
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // findPreference gives null for keys that are not on this screen; null fails the
        // instanceof test, so the change is ignored.
        Preference pref = findPreference(key);
        if (pref instanceof TwoStatePreference) {
            TwoStatePreference twoStatePref = (TwoStatePreference) pref;
            // A missing value reads as true.
            twoStatePref.setChecked(prefs.getBoolean(key, true));
        }
    }

}
