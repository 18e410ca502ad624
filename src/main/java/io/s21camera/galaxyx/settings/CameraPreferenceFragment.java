/*
 * Builds the camera settings sub-screen from an XML resource and then removes entries from it.
 * Some removals depend on boolean flags in the arguments bundle and the rest happen on every
 * creation. The screen takes over the activity's shared title bar, and its back button pops this
 * screen and hands the title bar back to the main settings fragment. The level-calibration entry
 * opens a dialog that writes or clears a stored angle in the default shared preferences. While
 * resumed, the fragment listens to those preferences and keeps its on-screen switches in step with
 * changes made elsewhere.
 */
package io.s21camera.galaxyx.settings;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.toast.ToastUtil;
import com.camera.Analytics;

import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.R;

public final class CameraPreferenceFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_camera);
        // The title and back views belong to the activity layout, not this fragment. Any exception
        // thrown while wiring them, such as from a missing back button, is caught so the
        // preference removals below still run.
        try {
            final MainActivity activity = (MainActivity) getActivity();
            TextView titleTextView = (TextView) activity.findViewById(R.id.title);
            ImageButton backButton = (ImageButton) activity.findViewById(R.id.back);
            if (titleTextView != null) {
                titleTextView.setText(getResources().getString(R.string.settings_camera));
            }
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pop this screen first, then call setupTitleBar on the fragment found under
                    // the PREFERENCE_FRAGMENT tag so the main settings title and back handling
                    // come back. This relies on a MainPreferenceFragment being registered under
                    // that tag.
                    FragmentManager fragmentManager = ((MainActivity) getActivity()).getFragmentManager();
                    fragmentManager.popBackStack();
                    ((MainPreferenceFragment) fragmentManager.findFragmentByTag("PREFERENCE_FRAGMENT")).setupTitleBar();
                }
            });
        } catch (Exception e) {}

        // This is the bundle the main settings screen hands to each sub-screen. Bundle.getBoolean
        // returns false for an absent key, so a missing flag hides the matching entry.
        final Bundle extras = getArguments();
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        {
            // Removal goes through the owning group because findPreference searches nested entries
            // but removePreference only acts on that group's direct children.
            if (!extras.getBoolean("supports_face_detection")) {
                Preference pref = findPreference("preference_face_detection");
                PreferenceGroup preferenceGroup = (PreferenceGroup) findPreference("preference_common");
                preferenceGroup.removePreference(pref);
            }
        }

        {
            boolean can_disable = extras.getBoolean("can_disable_shutter_sound");
            // JELLY_BEAN_MR1 is API 17, so the entry stays only on API 17 or later with
            // can_disable_shutter_sound true. For example, API 16 with the flag true still removes
            // it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !can_disable) {
                Preference pref = findPreference("preference_shutter_sound");
                ((PreferenceGroup) findPreference("preference_common")).removePreference(pref);
            }
        }

        {
            final Preference calibratePreference = findPreference("preference_calibrate_level");
            calibratePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (calibratePreference.getKey().equals("preference_calibrate_level")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        builder.setTitle(getActivity().getResources().getString(R.string.preference_calibrate_level));
                        builder.setMessage(R.string.preference_calibrate_level_dialog);
                        builder.setPositiveButton(R.string.preference_calibrate_level_calibrate, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final MainActivity activity = (MainActivity) getActivity();
                                // If the level preview is not ready, the button only dismisses the
                                // dialog, with nothing saved and no toast.
                                if (activity.levelPreview.ready) {
                                    // The offset is baseline minus the current pitch, narrowed to
                                    // float for storage. For example, baseline 0 and pitch 2.5
                                    // store -2.5.
                                    double angle = activity.levelPreview.baseline - activity.levelPreview.pitch;
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putFloat("preference_calibrate_level_angle", (float) angle);
                                    // apply updates the in-memory preferences at once and writes
                                    // to disk later, so reloadCalibration, called next, can
                                    // already read the new angle.
                                    editor.apply();
                                    activity.levelPreview.reloadCalibration();
                                    ToastUtil.makeText(activity, R.string.preference_calibrate_level_calibrated)
                                            .show();
                                }
                            }
                        });
                        builder.setNegativeButton(R.string.preference_calibrate_level_reset, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                final MainActivity activity = (MainActivity) getActivity();
                                SharedPreferences.Editor editor = prefs.edit();
                                // Reset stores 0.0 without checking whether the preview is ready.
                                editor.putFloat("preference_calibrate_level_angle", 0.0f);
                                editor.apply();
                                activity.levelPreview.reloadCalibration();
                                ToastUtil.makeText(activity, R.string.preference_calibrate_level_calibration_reset)
                                        .show();
                            }
                        });
                        builder.show();
                    }
                    // Returning false reports the click as unhandled, so the framework's default
                    // preference click handling still runs after the dialog is shown.
                    return false;
                }
            });
        }
        // These removals do not depend on the arguments. Each entry is removed from the group that
        // directly holds it.
        PreferenceGroup commonPreferenceGroup = (PreferenceGroup) findPreference("preference_common");
        commonPreferenceGroup.removePreference(findPreference("preference_touch_capture"));
        if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
            commonPreferenceGroup.removePreference(findPreference("preference_pause_preview"));
        }
        PreferenceGroup camerascreenGroup = (PreferenceGroup) findPreference("preference_screen_camera_settings");
        camerascreenGroup.removePreference(findPreference("preference_audio"));
        PreferenceGroup seniorPreferenceGroup = (PreferenceGroup) findPreference("preference_senior");
        seniorPreferenceGroup.removePreference(findPreference("preference_show_when_locked"));
    }

    @Override
    public final void onResume() {
        super.onResume();
        Analytics.onPageStart("CameraPreferenceFragment");
        Analytics.onResume(getActivity());
        // Reads the theme's background colour, with opaque black 0xFF000000 as the fallback if the
        // attribute is unset. The TypedArray is recycled only after the list styling is applied.
        final TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[]
                {
                        android.R.attr.colorBackground,
                });
        final int backgroundColor = typedArray.getColor(0, 0xFF000000);
        getView().setBackgroundColor(backgroundColor);
        ((ListView) getView().findViewById(android.R.id.list)).setDivider(null);
        ((ListView) getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((ListView) getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);
        typedArray.recycle();
        // Registering here and unregistering in onPause limits switch syncing to the time this
        // screen is resumed.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Analytics.onPageEnd("CameraPreferenceFragment");
        Analytics.onPause(getActivity());
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // findPreference returns null for keys not on this screen, such as the calibration angle,
        // so those changes are ignored. A boolean key that is absent reads as true.
        Preference pref = findPreference(key);
        if (pref instanceof TwoStatePreference) {
            TwoStatePreference twoStatePref = (TwoStatePreference) pref;
            twoStatePref.setChecked(prefs.getBoolean(key, true));
        }
    }

}
