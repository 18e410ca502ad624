/*
 * Builds the save-settings screen from the preference_save XML and points the activity's title and
 * back button at it. Tapping the save location opens either the activity's SAF folder chooser or a
 * FolderPickerFragment dialog, and that dialog reports its chosenFolder to the activity when
 * dismissed. Below Lollipop the SAF toggle is removed; from Lollipop on, switching it on prompts
 * for a new folder. Between onResume and onPause the fragment listens to the default
 * SharedPreferences so that two-state preferences follow outside changes.
 */
package io.s21camera.galaxyx.settings;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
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

import com.base.common.toast.ToastUtil;
import com.camera.Analytics;

import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.R;
import io.s21camera.galaxyx.UI.BaseDialogFragment;

public final class SavePreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Dialog whose dismissal, for any reason, passes its inherited chosenFolder to
	 * MainActivity.updateSaveFolder.
	 */
	public static final class FolderPickerFragment extends BaseDialogFragment {
		@Override
		public final void onDismiss(final DialogInterface dialog) {
			final MainActivity activity = (MainActivity) this.getActivity();
			// getActivity is null once the dialog is detached, so no folder is reported in that
			// case.
			if (activity != null) {
				activity.updateSaveFolder(this.chosenFolder);
			}
			super.onDismiss(dialog);
		}
	}
	
	
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addPreferencesFromResource(R.xml.preference_save);
		
		// Any exception here, such as a failed cast when the host is not a MainActivity, skips
		// only the title-bar setup; the preference setup below still runs.
		try {
            final MainActivity activity = (MainActivity) this.getActivity();
            
            final TextView textview = (TextView) activity.findViewById(R.id.title);
            final ImageButton back = (ImageButton) activity.findViewById(R.id.back);
            if (textview != null) {
            	textview.setText(this.getResources().getString(R.string.settings_save));
            }
            if (back != null) {
            	back.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(final View view) {
            			final MainActivity activity = (MainActivity) SavePreferenceFragment.this.getActivity();
            			final FragmentManager fragManager = activity.getFragmentManager();
            			// This fragment took over the shared title text and back listener, so
            			// after popping it, the fragment tagged PREFERENCE_FRAGMENT is asked to
            			// set up the title bar again.
            			fragManager.popBackStack();
            			((MainPreferenceFragment) fragManager.findFragmentByTag("PREFERENCE_FRAGMENT")).setupTitleBar();
					}
            	});
            }
        } catch (final Exception ex) {
        }
		
		this.getArguments();
		// Captured by the SAF toggle's click listener below, which reads the stored flag at click
		// time.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());

		{
            final Preference pref = this.findPreference("preference_save_location");
            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                	final MainActivity activity = (MainActivity) SavePreferenceFragment.this.getActivity();
                	// In SAF mode the activity's document-tree chooser replaces the in-app folder
                	// dialog.
                	if (activity.cameraInterface.storage.isUsingSaf()) {
                		activity.openSafFolderChooser(true);
                		return true;
    				}
                    final FolderPickerFragment fragment = new FolderPickerFragment();
					fragment.show(SavePreferenceFragment.this.getFragmentManager(), "FOLDER_FRAGMENT");
                    return true;
                }
            });
		}
		
		// Storage Access Framework folder selection needs API 21, so older devices never see the
		// toggle.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			final Preference pref = this.findPreference("preference_using_saf");
			final PreferenceGroup preferenceCategory = (PreferenceGroup) this.findPreference("preference_save");
			preferenceCategory.removePreference(pref);
		} else {
			final Preference pref = this.findPreference("preference_using_saf");
			pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                	// we display a toast to warn the user about having to select a new save folder
                	if (pref.getKey().equals("preference_using_saf") && prefs.getBoolean("preference_using_saf", false)) {
                		final MainActivity activity = (MainActivity) SavePreferenceFragment.this.getActivity();
                		ToastUtil.makeText(activity, R.string.saf_select_save_location).show();
                		activity.openSafFolderChooser(true);
                	}
                	// Returning false leaves the click unconsumed, so normal preference-tree click
                	// handling still follows.
                	return false;
                }
            });
		}
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		Analytics.onPageStart("SavePreferenceFragment");
		Analytics.onResume(this.getActivity());
		
		// Reads the theme's colorBackground so the list matches the theme, with black used if the
		// attribute is not set.
		final TypedArray typedarray = this.getActivity().getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
		final int background = typedarray.getColor(0, Color.BLACK);
		
		this.getView().setBackgroundColor(background);
		((ListView)this.getView().findViewById(android.R.id.list)).setDivider(null);
		((ListView)this.getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
		((ListView)this.getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);
		
		// The TypedArray must be recycled once its color has been read.
		typedarray.recycle();
		
		// Registered here and unregistered in onPause, so changes are only handled while the
		// screen is in the foreground.
		PreferenceManager.getDefaultSharedPreferences(this.getActivity()).registerOnSharedPreferenceChangeListener(this);
	}
	@Override
	public final void onPause() {
		super.onPause();
		Analytics.onPageEnd("SavePreferenceFragment");
		Analytics.onPause(this.getActivity());
		PreferenceManager.getDefaultSharedPreferences(this.getActivity()).unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@Override
	public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
		// Keys with no preference on this screen give null, which fails the instanceof test and is
		// ignored.
		final Preference pref = this.findPreference(key);
		if (pref instanceof TwoStatePreference) {
			final TwoStatePreference twostate = (TwoStatePreference) pref;
			// Keeps the checkbox in step when the value is written elsewhere; true is used only if
			// the key has since been removed.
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
