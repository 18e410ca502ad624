/*
 * Builds the interface settings sub-screen from its XML resource and removes four entries from its
 * camera settings group on every creation. It takes over the activity's title bar, and its back
 * button pops back to the main settings screen, which then restores its own title and back
 * handling. While resumed, it mirrors shared-preference changes into its switches.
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

public final class GuiPreferenceFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_gui);
        // Any exception while wiring the activity-owned title views is caught so the removals
        // below still run.
        try {
            final MainActivity activity = (MainActivity) getActivity();
            TextView titleTextView = (TextView) activity.findViewById(R.id.title);
            ImageButton backButton = (ImageButton) activity.findViewById(R.id.back);
            if (titleTextView != null) {
                titleTextView.setText(getResources().getString(R.string.settings_gui));
            }
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pop this screen, then let the fragment under the PREFERENCE_FRAGMENT tag
                    // reinstate the main title and back-button behavior.
                    FragmentManager fragmentManager = ((MainActivity) getActivity()).getFragmentManager();
                    fragmentManager.popBackStack();
                    ((MainPreferenceFragment) fragmentManager.findFragmentByTag("PREFERENCE_FRAGMENT")).setupTitleBar();
                }
            });
        } catch (Exception e) {}

        final Bundle extras = getArguments();

        {
            // Each entry is removed from the group that directly contains it. None of the removals
            // depend on the arguments bundle.
            PreferenceGroup cameraPreferenceGroup = (PreferenceGroup) findPreference("preference_screen_camera_settings");
            cameraPreferenceGroup.removePreference(findPreference("preference_thumbnail_animation"));
            cameraPreferenceGroup.removePreference(findPreference("preference_show_take_photo"));
            cameraPreferenceGroup.removePreference(findPreference("preference_show_time"));
            cameraPreferenceGroup.removePreference(findPreference("preference_show_battery"));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.onPageStart("GUIPreferenceFragment");
        Analytics.onResume(getActivity());
        final TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[]
                {
                        android.R.attr.colorBackground,
                });
        // The theme background colour, or opaque black if unset, gives the screen a solid fill.
        // The TypedArray is recycled once the list is styled.
        final int backgroundColor = typedArray.getColor(0, 0xFF000000);
        getView().setBackgroundColor(backgroundColor);
        ((ListView) getView().findViewById(android.R.id.list)).setDivider(null);
        ((ListView) getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((ListView) getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);
        typedArray.recycle();
        // Listening only between onResume and onPause keeps updates limited to the resumed screen.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Analytics.onPageEnd("GUIPreferenceFragment");
        Analytics.onPause(getActivity());
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Keys not on this screen yield null and are skipped. A boolean key absent from the
        // preferences reads as checked.
        Preference pref = findPreference(key);
        if (pref instanceof TwoStatePreference) {
            TwoStatePreference twoStatePref = (TwoStatePreference) pref;
            twoStatePref.setChecked(prefs.getBoolean(key, true));
        }
    }

}
