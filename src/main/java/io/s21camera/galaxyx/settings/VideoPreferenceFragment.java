/*
 * Builds the video-settings screen from the preference_video XML and the fragment arguments:
 * cameraId, a pair of quality arrays, and support flags. Preferences the device or the arguments
 * do not support are removed from their groups. The title text and back button are set up the same
 * way as on the other settings screens, with back popping this fragment and restoring the main
 * settings title bar. Between onResume and onPause, changes to the default SharedPreferences
 * update any matching two-state preference.
 */
package io.s21camera.galaxyx.settings;

import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.camera.Analytics;

import io.s21camera.galaxyx.CameraKeys;
import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.R;

public final class VideoPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.preference_video);
		
		// The back button is not null-checked, so a missing button throws here after the title is
		// set, and the catch swallows it.
		try {
			final MainActivity activity = (MainActivity) this.getActivity();
			
			final TextView textview = (TextView) activity.findViewById(R.id.title);
			final ImageButton back = (ImageButton) activity.findViewById(R.id.back);
			if (textview != null) {
				textview.setText(this.getResources().getString(R.string.settings_video));
			}
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					final MainActivity activity = (MainActivity) VideoPreferenceFragment.this.getActivity();
					final FragmentManager fragManager = activity.getFragmentManager();
					fragManager.popBackStack();
					((MainPreferenceFragment) fragManager.findFragmentByTag("PREFERENCE_FRAGMENT")).setupTitleBar();
				}
			});
		} catch (final Exception ex) {
		}
		
		// Arguments must be supplied, or the next line fails; getInt gives 0 when cameraId is
		// absent.
		final Bundle bundle = this.getArguments();
		final int cameraId = bundle.getInt("cameraId");
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
		
		// video-quality
		final String[] video_quality = bundle.getStringArray("video_quality");
		final String[] video_quality_string = bundle.getStringArray("video_quality_string");
		// The arrays are paired by index: video_quality_string gives the shown labels and
		// video_quality the stored values. The loop runs over video_quality, so the label array
		// must be at least as long. For example, with three values and three labels, entry 2 shows
		// label 2 and stores value 2.
		if (video_quality != null && video_quality_string != null) {
			final CharSequence[] entries = new CharSequence[video_quality.length];
			final CharSequence[] entries_values = new CharSequence[video_quality.length];
			for (int i = 0; i < video_quality.length; i++) {
				entries[i] = video_quality_string[i];
				entries_values[i] = video_quality[i];
			}
			// Video Quality Preference
			{
				final ListPreference video_quality_pref = (ListPreference) this.findPreference("preference_video_quality");
				video_quality_pref.setEntries(entries);
				video_quality_pref.setEntryValues(entries_values);
				// Each camera id has its own key, so each camera keeps its own quality. The value
				// is read under that key before setKey, so the list starts on the stored choice,
				// or on none when the result is the empty string.
				final String key = CameraKeys.getVideoQualityPreferenceKey(cameraId);
				video_quality_pref.setValue(prefs.getString(key, ""));
				video_quality_pref.setKey(key);
				
				final PreferenceGroup preferenceCategory = (PreferenceGroup) this.findPreference("preference_screen_video_settings");
				// Once configured, the preference is taken out of the video settings group, so it
				// is not shown.
				preferenceCategory.removePreference(video_quality_pref);
			}
		} else {
			// No video quality options were passed, so don't display the Video Quality preference.
			final Preference videoQualityChoose = this.findPreference("preference_video_quality");
			final PreferenceGroup preferenceCategory = (PreferenceGroup) this.findPreference("preference_screen_video_settings");
			preferenceCategory.removePreference(videoQualityChoose);
		}
		
		// 4KVideo
		if (!bundle.getBoolean("supports_force_video_4k") || video_quality == null || video_quality_string == null)
		{
			final Preference force4KChoose = this.findPreference("preference_force_video_4k");
			final PreferenceGroup preferenceCategory = (PreferenceGroup) this.findPreference("preference_category_video_debugging");
			preferenceCategory.removePreference(force4KChoose);
		}
		
		// Stabilization is shown only when the supports_video_stabilization argument is true.
		if (!bundle.getBoolean("supports_video_stabilization"))
		{
			final Preference videoStabilizationChoose = this.findPreference("preference_video_stabilization");
			final PreferenceGroup preferenceCategory = (PreferenceGroup) this.findPreference("preference_screen_video_settings");
			preferenceCategory.removePreference(videoStabilizationChoose);
		}
		
		// Make sure the Video Quality preference is never left on screen
		final Preference pref_sys_video_quality = this.findPreference("preference_video_quality");
		final PreferenceGroup pref_sys_quality_group = (PreferenceGroup) this.findPreference("preference_screen_video_settings");
		if (pref_sys_video_quality != null) {
			pref_sys_quality_group.removePreference(pref_sys_video_quality);
		}
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		Analytics.onPageStart("VideoPreferenceFragment");
		Analytics.onResume(this.getActivity());
		
		// colorBackground from the current theme, with black used if it is missing; the array is
		// recycled below once read.
		final TypedArray typedarray = this.getActivity().getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
		final int background = typedarray.getColor(0, Color.BLACK);
		
		this.getView().setBackgroundColor(background);
		((ListView) this.getView().findViewById(android.R.id.list)).setDivider(null);
		((ListView) this.getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
		((ListView) this.getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);
		
		typedarray.recycle();
		
		// Paired with the unregister call in onPause, so preference changes are handled only while
		// the screen is resumed.
		PreferenceManager.getDefaultSharedPreferences(this.getActivity()).registerOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		Analytics.onPageEnd("VideoPreferenceFragment");
		Analytics.onPause(this.getActivity());
		PreferenceManager.getDefaultSharedPreferences(this.getActivity()).unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		// findPreference gives null for keys with no preference on this screen, so those changes
		// are ignored.
		final Preference pref = this.findPreference(key);
		if (pref instanceof TwoStatePreference) {
			final TwoStatePreference twostate = (TwoStatePreference) pref;
			// The default of true applies only when the key is no longer stored.
			twostate.setChecked(sharedPreferences.getBoolean(key, true));
		}
	}
	
	@Override
	public final boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen, final Preference preference) {
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
	}
}
