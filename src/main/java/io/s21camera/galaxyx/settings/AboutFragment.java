/*
 * Builds the About settings screen and wires the click handlers of its entries in onCreate. The
 * entries are a diagnostic dialog listing the camera capabilities passed in the fragment
 * arguments, the privacy policy screen, a reset that clears all preferences and relaunches the
 * app, and a version entry that opens the store listing. Camera data comes only from the argument
 * bundle, which the caller must fill before the fragment is created. Device data and saved
 * settings are read at the moment the dialog opens. onResume and onPause pair analytics page
 * tracking with registering and unregistering the preference listener.
 */
package io.s21camera.galaxyx.settings;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.TwoStatePreference;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.helper.MarketLauncher;
import com.camera.Analytics;

import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.R;
import io.s21camera.galaxyx.privacy.PrivacyDetailActivity;
import io.s21camera.galaxyx.state.Flags;

import java.util.Locale;

/** Fragment to handle the "About" settings.
 */
public class AboutFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * All setup happens once here: inflate the preference XML, adapt the host title bar, read the
     * arguments, attach click handlers, then prune entries that this screen does not show.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        addPreferencesFromResource(R.xml.preference_about);
        try {
            // The title bar and back button belong to the host activity. Any exception here, such
            // as a host that is not MainActivity or a missing back button, is swallowed so the
            // preferences still load.
            MainActivity activity = (MainActivity)getActivity();
            TextView showTitle=(TextView) activity.findViewById(R.id.title);
            ImageButton imgBtn=(ImageButton)activity.findViewById(R.id.back);
            if (showTitle!=null){
                showTitle.setText(getResources().getString(R.string.settings_about));
            }
            // Back pops this fragment off the stack, then asks the fragment tagged
            // PREFERENCE_FRAGMENT to redraw its own title bar, since this screen had changed the
            // shared title.
            imgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    FragmentManager fm = ((MainActivity)getActivity()).getFragmentManager();
                    fm.popBackStack();
                    ((MainPreferenceFragment)fm.findFragmentByTag("PREFERENCE_FRAGMENT")).setupTitleBar();
                }
            });
        }catch (Exception e){

        }


        // getArguments must not be null, or the reads below fail. A missing int key reads as 0, a
        // missing boolean as false, and a missing array or string as null, which the dialog code
        // handles per field.
        Bundle bundle = this.getArguments();
        final int cameraId = bundle.getInt("cameraId");
        final int nCameras = bundle.getInt("nCameras");
        final String camera_api = bundle.getString("camera_api");
        // Read again on every dialog open and reset, so the values shown are current at click time
        // rather than at creation.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final boolean supports_auto_stabilise = bundle.getBoolean("supports_auto_stabilise");
        final boolean supports_face_detection = bundle.getBoolean("supports_face_detection");
        final int preview_width = bundle.getInt("preview_width");
        final int preview_height = bundle.getInt("preview_height");
        final int [] preview_widths = bundle.getIntArray("preview_widths");
        final int [] preview_heights = bundle.getIntArray("preview_heights");
        final int [] video_widths = bundle.getIntArray("video_widths");
        final int [] video_heights = bundle.getIntArray("video_heights");
        final int resolution_width = bundle.getInt("resolution_width");
        final int resolution_height = bundle.getInt("resolution_height");
        final int [] resolution_widths = bundle.getIntArray("resolution_widths");
        final int [] resolution_heights = bundle.getIntArray("resolution_heights");
        final boolean supports_raw = bundle.getBoolean("supports_raw");
        final boolean supports_hdr = bundle.getBoolean("supports_hdr");
        final boolean supports_expo_bracketing = bundle.getBoolean("supports_expo_bracketing");
        final int max_expo_bracketing_n_images = bundle.getInt("max_expo_bracketing_n_images");
        final boolean supports_exposure_compensation = bundle.getBoolean("supports_exposure_compensation");
        final boolean supports_iso_range = bundle.getBoolean("supports_iso_range");
        final boolean supports_exposure_time = bundle.getBoolean("supports_exposure_time");
        final boolean supports_white_balance_temperature = bundle.getBoolean("supports_white_balance_temperature");
        final String [] video_quality = bundle.getStringArray("video_quality");
        final String current_video_quality = bundle.getString("current_video_quality");
        final int video_frame_width = bundle.getInt("video_frame_width");
        final int video_frame_height = bundle.getInt("video_frame_height");
        final int video_bit_rate = bundle.getInt("video_bit_rate");
        final int video_frame_rate = bundle.getInt("video_frame_rate");
        final boolean supports_video_stabilization = bundle.getBoolean("supports_video_stabilization");
        final boolean can_disable_shutter_sound = bundle.getBoolean("can_disable_shutter_sound");

        // The dialog text is built afresh on every click from the captured argument values, live
        // device data and stored settings.
        final Preference aboutPreference = findPreference("preference_about");
        aboutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if( aboutPreference.getKey().equals("preference_about") ) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setTitle(getActivity().getResources().getString(R.string.preference_about));
                    final StringBuilder message = new StringBuilder();
                    String version_name = "UNKNOWN_VERSION";
                    int version_code = -1;
                    try {
                        synchronized( AboutFragment.class ) {
                            version_name = "6.2";
                            version_code = 57;
                        }
                    }
                    catch(Exception ignored) {
                    }
                    message.append("S9 Camera v").append(version_name);
                    message.append("\nCode: ").append(version_code);
                    message.append("\n(c) 2013-2017 Jane Doe");
                    message.append("\nReleased under the GPL v3 or later");
                    message.append("\nPackage: ").append(getActivity().getPackageName());
                    message.append("\nAndroid API version: ").append(android.os.Build.VERSION.SDK_INT);
                    message.append("\nDevice manufacturer: ").append(android.os.Build.MANUFACTURER);
                    message.append("\nDevice model: ").append(android.os.Build.MODEL);
                    message.append("\nDevice code-name: ").append(android.os.Build.HARDWARE);
                    message.append("\nDevice variant: ").append(android.os.Build.DEVICE);
                    message.append("\nLanguage: ").append(Locale.getDefault().getLanguage());
                    // Both memory class values are in megabytes, as ActivityManager reports them.
                    final ActivityManager activityManager =
                            (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
                    message.append("\nStandard max heap?: ").append( activityManager.getMemoryClass() );
                    message.append("\nLarge max heap?: ").append( activityManager.getLargeMemoryClass() );
                    {
                        // Display.getSize gives the area available to the app in pixels. For
                        // example, a 1080 by 2340 screen with a navigation bar may report a
                        // smaller height.
                        Point display_size = new Point();
                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        display.getSize(display_size);
                        message.append("\nDisplay size: ").append(display_size.x).append("x").append(display_size.y);
                    }
                    message.append("\nCurrent camera ID: ").append(cameraId);
                    message.append("\nNo. of cameras: ").append(nCameras);
                    message.append("\nCamera API: ").append(camera_api);
                    // The stored error defaults to empty, so the line appears only after a video
                    // error has been saved.
                    String last_video_error = sharedPreferences.getString("last_video_error", "");
                    if( last_video_error.length() > 0 ) {
                        message.append("\nLast video error: ").append(last_video_error);
                    }
                    // Widths and heights are parallel arrays walked by the width count, so the
                    // height array must be at least as long. For example, {1920,1280} and
                    // {1080,720} print "1920x1080, 1280x720".
                    if( preview_widths != null && preview_heights != null ) {
                        message.append("\nPreview resolutions: ");
                        for(int i=0;i<preview_widths.length;i++) {
                            if( i > 0 )
                                message.append(", ");
                            message.append(preview_widths[i]).append("x").append(preview_heights[i]);
                        }
                    }
                    // The current preview size is printed even when the lists are absent, as 0x0
                    // if the arguments lacked it.
                    message.append("\nPreview resolution: ");
                    message.append(preview_width).append("x").append(preview_height);
                    if( resolution_widths != null && resolution_heights != null ) {
                        message.append("\nPhoto resolutions: ");
                        for(int i=0;i<resolution_widths.length;i++) {
                            if( i > 0 )
                                message.append(", ");
                            message.append(resolution_widths[i]).append("x").append(resolution_heights[i]);
                        }
                    }
                    message.append("\nPhoto resolution: ");
                    message.append(resolution_width).append("x").append(resolution_height);
                    // Video quality strings are printed as given, comma-separated, and the line is
                    // left out when the array is null.
                    if( video_quality != null ) {
                        message.append("\nVideo qualities: ");
                        for(int i=0;i<video_quality.length;i++) {
                            if( i > 0 )
                                message.append(", ");
                            message.append(video_quality[i]);
                        }
                    }
                    if( video_widths != null && video_heights != null ) {
                        message.append("\nVideo resolutions: ");
                        for(int i=0;i<video_widths.length;i++) {
                            if( i > 0 )
                                message.append(", ");
                            message.append(video_widths[i]).append("x").append(video_heights[i]);
                        }
                    }
                    message.append("\nVideo quality: ");
                    message.append(current_video_quality);
                    message.append("\nVideo frame width: ");
                    message.append(video_frame_width);
                    message.append("\nVideo frame height: ");
                    message.append(video_frame_height);
                    message.append("\nVideo bit rate: ");
                    message.append(video_bit_rate);
                    message.append("\nVideo frame rate: ");
                    message.append(video_frame_rate);
                    // Capability flags print localized available or not-available text, while the
                    // stored auto-stabilise setting prints as raw true or false.
                    message.append("\nAuto-stabilise?: ").append(getString(supports_auto_stabilise ? R.string.about_available : R.string.about_not_available));
                    message.append("\nAuto-stabilise enabled?: ").append(sharedPreferences.getBoolean("preference_auto_stabilise", false));
                    message.append("\nFace detection?: ").append(getString(supports_face_detection ? R.string.about_available : R.string.about_not_available));
                    message.append("\nRAW?: ").append(getString(supports_raw ? R.string.about_available : R.string.about_not_available));
                    message.append("\nHDR?: ").append(getString(supports_hdr ? R.string.about_available : R.string.about_not_available));
                    message.append("\nExpo?: ").append(getString(supports_expo_bracketing ? R.string.about_available : R.string.about_not_available));
                    message.append("\nExpo compensation?: ").append(getString(supports_exposure_compensation ?  R.string.about_available : R.string.about_not_available));
                    message.append("\nManual ISO?: ").append(getString(supports_iso_range ?  R.string.about_available : R.string.about_not_available));
                    message.append("\nManual exposure?: ").append(getString(supports_exposure_time ?  R.string.about_available : R.string.about_not_available));
                    message.append("\nManual WB?: ").append(getString(supports_white_balance_temperature ?  R.string.about_available : R.string.about_not_available));
                    message.append("\nVideo stabilization?: ").append(getString(supports_video_stabilization ?  R.string.about_available : R.string.about_not_available));
                    // Shutter sound uses yes or no wording instead of available or not available.
                    message.append("\nCan disable shutter sound?: ").append(getString(can_disable_shutter_sound ?  R.string.answer_yes : R.string.answer_no));

                    // Unlike the resolution lists, the mode lists always print a heading and fall
                    // back to "None" when the array is null or empty.
                    message.append("\nFlash modes: ");
                    String [] flash_values = bundle.getStringArray("flash_values");
                    if( flash_values != null && flash_values.length > 0 ) {
                        for(int i=0;i<flash_values.length;i++) {
                            if( i > 0 )
                                message.append(", ");
                            message.append(flash_values[i]);
                        }
                    }
                    else {
                        message.append("None");
                    }
                    message.append("\nFocus modes: ");
                    String [] focus_values = bundle.getStringArray("focus_values");
                    if( focus_values != null && focus_values.length > 0 ) {
                        for(int i=0;i<focus_values.length;i++) {
                            if( i > 0 )
                                message.append(", ");
                            message.append(focus_values[i]);
                        }
                    }
                    else {
                        message.append("None");
                    }
                    message.append("\nMColor effects: ");
                    String [] color_effects = bundle.getStringArray("color_effects");
                    if( color_effects != null && color_effects.length > 0 ) {
                        for(int i=0;i<color_effects.length;i++) {
                            if( i > 0 )
                                message.append(", ");
                            message.append(color_effects[i]);
                        }
                    }
                    else {
                        message.append("None");
                    }
                    message.append("\nScene modes: ");
                    String [] scene_modes = bundle.getStringArray("scene_modes");
                    if( scene_modes != null && scene_modes.length > 0 ) {
                        for(int i=0;i<scene_modes.length;i++) {
                            if( i > 0 )
                                message.append(", ");
                            message.append(scene_modes[i]);
                        }
                    }
                    else {
                        message.append("None");
                    }
                    message.append("\nWhite balances: ");
                    String [] white_balances = bundle.getStringArray("white_balances");
                    if( white_balances != null && white_balances.length > 0 ) {
                        for(int i=0;i<white_balances.length;i++) {
                            if( i > 0 )
                                message.append(", ");
                            message.append(white_balances[i]);
                        }
                    }
                    else {
                        message.append("None");
                    }
                    message.append("\nISOs: ");
                    String [] isos = bundle.getStringArray("isos");
                    if( isos != null && isos.length > 0 ) {
                        for(int i=0;i<isos.length;i++) {
                            if( i > 0 )
                                message.append(", ");
                            message.append(isos[i]);
                        }
                    }
                    else {
                        message.append("None");
                    }
                    // The ISO key line appears only when the caller supplied one.
                    String iso_key = bundle.getString("iso_key");
                    if( iso_key != null ) {
                        message.append("\nISO key: ").append(iso_key);
                    }
                    message.append("\nUsing SAF?: ").append(sharedPreferences.getBoolean("preference_using_saf", false));
                    // Defaults shown here apply only when the preference has never been written.
                    String save_location = sharedPreferences.getString("preference_save_location", "S9 Camera");
                    message.append("\nSave Location: ").append(save_location);
                    String save_location_saf = sharedPreferences.getString("preference_save_location_saf", "");
                    message.append("\nSave Location SAF: ").append(save_location_saf);
                    message.append("\nParameters: ");
                    // A prebuilt parameter dump, printed verbatim or as "None".
                    String parameters_string = bundle.getString("parameters_string");
                    if( parameters_string != null ) {
                        message.append(parameters_string);
                    }
                    else {
                        message.append("None");
                    }

                    // A StringBuilder is a CharSequence, so the builder is passed directly. The
                    // clipboard handler below reuses the same builder, so copied text matches what
                    // is shown.
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveButton(android.R.string.ok, null);
                    alertDialog.setNegativeButton(R.string.about_copy_to_clipboard, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("OpenCamera About", message);
                            clipboard.setPrimaryClip(clip);
                        }
                    });
                    alertDialog.show();
                    // Returning false leaves the click to the default preference handling as well.
                    return false;
                }
                else{
                    return false;
                }
            }
        });
        // Opens the privacy policy screen with a custom enter animation. Passing 0 as the exit
        // animation leaves the current screen without one.
        final Preference privacypolicyPreference = findPreference("preference_privacy_policy");
        privacypolicyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if( privacypolicyPreference.getKey().equals("preference_privacy_policy") ) {
                    getActivity().startActivity(new Intent(getActivity(),PrivacyDetailActivity.class));
                    getActivity().overridePendingTransition(R.anim.activity_in, 0);

                    return false;
                }
                else{
                    return false;
                }
            }
        });


        // A confirmation dialog guards the reset; choosing no does nothing.
        final Preference resetPreference = findPreference("preference_reset");
        resetPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if( resetPreference.getKey().equals("preference_reset") ) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setTitle(R.string.preference_reset);
                    alertDialog.setMessage(R.string.preference_reset_question);
                    alertDialog.setPositiveButton(R.string.answer_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Every preference is cleared, then done_first_time is written back as
                            // true. It is the only key restored, so the first-run state is not
                            // entered again after the relaunch.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.clear();
                            editor.putBoolean("done_first_time", true);
                            editor.apply();
                            ((MainActivity) getActivity()).resetSettings();

                            // relaunch the app so it starts from the reset state
                            Intent i = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage( getActivity().getBaseContext().getPackageName() );
                            // A new task in place of the old one: the camera screen under the
                            // settings is finished too, so the app restarts from its start.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);//重启
                            // Both names are the same literal, so Flags.recording is set on every
                            // confirmed reset.
                            String mPackageName = "io.s21camera.galaxyx";
                            String myPackageName= "io.s21camera.galaxyx";

                            if (TextUtils.equals(myPackageName,mPackageName)){
                                Flags.recording = true;
                            }

                            ((MainActivity) getActivity()).findViewById(R.id.back).setEnabled(false);
                        }
                    });
                    alertDialog.setNegativeButton(R.string.answer_no, null);
                    alertDialog.show();
                }
                // Both outcomes return false, whether the key matched or not.
                return false;
            }
        });

        // remove entries that are not shown on this screen
        final PreferenceGroup preference_screen_about_settings = (PreferenceGroup)findPreference("preference_screen_about_settings");
        // These entries exist in the XML but are hidden here. Removing preference_about takes it
        // off this screen even though its click listener was attached above.
        preference_screen_about_settings.removePreference(findPreference("preference_about"));
        preference_screen_about_settings.removePreference(findPreference("preference_terms_of_use"));
        preference_screen_about_settings.removePreference(findPreference("preference_feedback"));

        // The summary shows a fixed version label. A click passes this app's package name to
        // MarketLauncher.openInPlayStore.
        final Preference versionPreference = findPreference("preference_version");
        try {
            synchronized( AboutFragment.class ) {
                versionPreference.setSummary("v6.2(57)");
            }
        }
        catch(Exception e) {
        }
        versionPreference.setOnPreferenceClickListener( new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                MarketLauncher.openInPlayStore(getActivity(),getActivity().getPackageName());
                return false;
            }
        });
    }

    /**
     * The list view exists only after onCreateView, so background and list styling are applied
     * here rather than in onCreate.
     */
    @Override
    public void onResume(){
        super.onResume();
        Analytics.onPageStart("AboutPreferenceFragment");
        Analytics.onResume(getActivity());
        // manually set the background colour from the theme
        TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorBackground});
        // Falls back to opaque black when the theme defines no colorBackground.
        int backgroundColor = typedArray.getColor(0, 0xFF000000);
        getView().setBackgroundColor(backgroundColor);
        ((ListView) getView().findViewById(android.R.id.list)).setDivider(null);
        ((ListView) getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((ListView) getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);
        // The TypedArray must be recycled after its last read, and it is not touched again after
        // this call.
        typedArray.recycle();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences( getActivity() );
        // Registered on resume and unregistered in onPause, so change callbacks only arrive while
        // the screen is visible.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("AboutPreferenceFragment");
        Analytics.onPause(getActivity());
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Keeps a checkbox or switch on this screen in step when its stored value changes elsewhere. A
     * key missing from storage reads as true, so a removed key shows as checked. Keys with no
     * matching preference, or with a non two-state preference, are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Preference pref = findPreference(key);
        if( pref instanceof TwoStatePreference )
        {
            ((TwoStatePreference) pref).setChecked( prefs.getBoolean(key,  true) );
        }
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preference_screen, Preference preference)
    {
        // Adds nothing to the default handling of preference tree clicks.
        return super.onPreferenceTreeClick(preference_screen, preference);
    }

    @Override
    public void onDestroy() {
        // No extra teardown is needed, since the listener was already unregistered in onPause.
        super.onDestroy();

    }
}
