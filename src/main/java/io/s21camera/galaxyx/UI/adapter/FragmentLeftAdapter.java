/*
 * Backs the eleven-row quick-settings list in the camera's left panel, where each row shows an
 * icon and a label and changes one camera setting when tapped. onBindViewHolder draws each row
 * from one of three sources: a SharedPreferences flag, the audioEnabled field, or a state key in
 * modes read through bindItem. It also attaches a click listener that dispatches by position to a
 * toggle or cycle method. Those methods write the new value to the default SharedPreferences, and
 * some also write a key to activity.modeStates. They then redraw either the tapped row through
 * bindItem or every row through notifyDataSetChanged, and call MainActivity for toasts, settings
 * and Analytics events.
 */
package io.s21camera.galaxyx.UI.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.camera.Analytics;

import io.s21camera.galaxyx.HdrTipDismissListener;
import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter positions follow the titles array: 0 Setting, 1 Pro, 2 Burst, 3 Timer, 4 HDR, 5 Audio, 6
 * Face, 7 Grid, 8 Sound, 9 Touch Shot, 10 Straighten.
 */
public final class FragmentLeftAdapter extends RecyclerView.Adapter {
	private final String TAG = "FragmentLeftAdapter";
    /**
     * Set by casting the constructor's Context, so the adapter can only be built from a
     * MainActivity; any other Context throws ClassCastException.
     */
    MainActivity activity;
    /**
     * These are indices into modes and activity.modeStates, not adapter positions; for example the
     * Burst row at position 2 reads modes index 6.
     */
    private final int gridIndex = 1;
    private final int burstIndex = 6;
    private final int timerIndex = 4;
    private final int proIndex = 1;
    private final int touchIndex = 5;
    private final int hdrIndex = 3;
    /**
     * Target icon angle in degrees; every bind animates the icon from its current rotation toward
     * this value.
     */
    private float rotation;
    /**
     * State keys such as "3s", "10x" or "touch_single", looked up by bindItem at the index fields
     * above.
     */
    private List<String> modes;
    /**
     * Maps a state key to its drawable; several keys share one drawable, for example "2x2" and
     * "3x3" both map to the selected grid icon.
     */
    private Map<String, Integer> iconMap = new HashMap<>();
    /**
     * Holds labels only for burst, timer and grid keys, the only indices for which bindItem
     * replaces the row title.
     */
    private Map<String, Integer> labelMap = new HashMap<>();
    /**
     * Only the Audio row at position 5 reads this flag when it is bound.
     */
    public boolean audioEnabled = false;
    public boolean expanded = false;
    /**
     * The order here fixes each row's position and, through getItemCount, the number of rows, so
     * it must stay in step with both switch statements in onBindViewHolder.
     */
    private String[] titles = new String[]{
    		"Setting",
    		"Pro",
    		"Burst",
    		"Timer",
    		"HDR",
    		"Audio",
    		"Face",
    		"Grid",
    		"Sound",
    		"Touch Shot",
    		"Straighten"
    };

    /**
     * State keys that count as "off"; bindItem gives them a white label and gives any key not
     * listed here the highlight colour.
     */
    private String[] keys = new String[]{
    		"beauty",
    		"beauty_forbid",
    		"flash_off",
    		"none",
    		"preference_ratio_fs",
    		"preference_ratio_1x1",
    		"preference_ratio_4x3",
    		"std",
    		"hdr_forbid",
    		"0s",
    		"touch_none",
    		"1x",
    		"scene",
    		"iso",
    		"white_balance",
    		"led_off",
    		"straighten_off"
    };
    private List<String> offKeys = new ArrayList<>();
   

    public FragmentLeftAdapter(Context context, List<String> modes) {
        activity = (MainActivity) context;
        this.modes = modes;
        labelMap.put("1x", R.string.burst_off);
        labelMap.put("2x", R.string.burst_2x);
        labelMap.put("3x", R.string.burst_3x);
        labelMap.put("4x", R.string.burst_4x);
        labelMap.put("5x", R.string.burst_5x);
        labelMap.put("10x", R.string.burst_10x);
        labelMap.put("0s", R.string.timer_0s);
        labelMap.put("3s", R.string.timer_3s);
        labelMap.put("5s", R.string.timer_5s);
        labelMap.put("10s", R.string.timer_10s);
        labelMap.put("15s", R.string.timer_15s);
        labelMap.put("none", R.string.grid_none);
        labelMap.put("2x2", R.string.grid_2x2);
        labelMap.put("3x3", R.string.grid_3x3);
        

        iconMap.put("beauty", R.drawable.beauty);
        iconMap.put("beauty_selected", R.drawable.beauty_slt);
        iconMap.put("beauty_forbid", R.drawable.beauty);
        
        iconMap.put("flash_off", R.drawable.flash_off);
        iconMap.put("flash_auto", R.drawable.flash_auto);
        iconMap.put("flash_on", R.drawable.flash_on);
        
        iconMap.put("none", R.drawable.camera2_left_grid);
        iconMap.put("2x2", R.drawable.camera2_left_grid_sel);
        iconMap.put("3x3", R.drawable.camera2_left_grid_sel);
        
        iconMap.put("preference_ratio_fs", R.drawable.ratio_none);
        iconMap.put("preference_ratio_1x1", R.drawable.ratio_1x1);
        iconMap.put("preference_ratio_4x3", R.drawable.ratio_3x4);
        
        iconMap.put("std", R.drawable.hdr_off);
        iconMap.put("hdr", R.drawable.hdr_on);
        
        iconMap.put("0s", R.drawable.camera2_left_timer);
        iconMap.put("3s", R.drawable.camera2_left_timer_sel);
        iconMap.put("5s", R.drawable.camera2_left_timer_sel);
        iconMap.put("10s", R.drawable.camera2_left_timer_sel);
        iconMap.put("15s", R.drawable.camera2_left_timer_sel);
        
        iconMap.put("touch_single", R.drawable.touch_on);
        iconMap.put("touch_none", R.drawable.touch_off);
        
        iconMap.put("1x", R.drawable.camera2_left_burst);
        iconMap.put("2x", R.drawable.camera2_left_burst_sel);
        iconMap.put("3x", R.drawable.camera2_left_burst_sel);
        iconMap.put("4x", R.drawable.camera2_left_burst_sel);
        iconMap.put("5x", R.drawable.camera2_left_burst_sel);
        iconMap.put("10x", R.drawable.camera2_left_burst_sel);
        
        
        iconMap.put("scene", R.drawable.ic_scene);
        iconMap.put("iso", R.drawable.ic_iso);
        iconMap.put("white_balance", R.drawable.ic_white_balance);
        //highlighted
        iconMap.put("scene_selected", R.drawable.ic_scene_slt);
        iconMap.put("iso_selected", R.drawable.ic_iso_slt);
        iconMap.put("white_balance_selected", R.drawable.ic_white_balance_slt);
        
        iconMap.put("led_off", R.drawable.led_off);
        iconMap.put("led_on", R.drawable.led_on);
        
        iconMap.put("straighten_off", R.drawable.ic_straighten_off);
        iconMap.put("straighten_on", R.drawable.ic_straighten_on);
        
        // Arrays.asList returns a fixed-size view backed by keys, so calling add or remove on
        // offKeys throws UnsupportedOperationException.
        offKeys = Arrays.asList(keys);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false lets the item take its layout params from the RecyclerView
        // without attaching it, because the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_left_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ItemHolder item = (ItemHolder) holder;

        View v = item.icon;
        // rotate by the shortest way to the target rotation
        float newRotation = this.rotation - v.getRotation();
        if (newRotation > 181) {
            newRotation = newRotation - 360;
        } else if (newRotation < -181) {
            newRotation = newRotation + 360;
        }
        v.animate().rotationBy(newRotation)
                .setDuration(100)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();

        // Colour and title are reset on every bind because holders are reused. Without this, a
        // recycled holder would keep the previous row's highlight; bindItem then overwrites the
        // title for grid, timer and burst.
        item.label.setTextColor(this.activity.getResources().getColor(R.color.colorWhite));
        item.label.setText(this.titles[position]); 

        // A white label marks an option that is off, and camera_left_text_color marks one that is
        // on. bindItem follows the same rule through offKeys.
        switch (position) {
            case 0:
                // The Settings row has a fixed icon and keeps the white label set above.
                item.icon.setImageResource(R.drawable.settings);
                break;

            case 1:
                // Pro mode reads the same preference that toggleProMode flips, with false when the
                // preference is unset.
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
                boolean proMode = sharedPref.getBoolean("preference_show_camera2_pro_mode", false);// default false
                if (proMode) {
                    item.icon.setImageResource(R.drawable.camera2_left_pro_sel);
                    item.label.setTextColor(this.activity.getResources().getColor(R.color.camera_left_text_color));
                } else {
                    item.icon.setImageResource(R.drawable.camera2_left_pro);
                    item.label.setTextColor(this.activity.getResources().getColor(R.color.colorWhite));
                }
                break;
            case 2:
                // Rows 2, 3, 4, 7 and 9 are drawn from modes at the matching index field, not from
                // their own position.
                bindItem(item,burstIndex);
                break;
            case 3:
                bindItem(item,timerIndex);
                break;
            case 4:
                bindItem(item,hdrIndex);
                break;

            case 5:
                // This row follows the audioEnabled field rather than a preference. toggleAudio()
                // does not change that field.
                if (audioEnabled) {
                    item.icon.setImageResource(R.drawable.camera2_left_audio_sel);
                    item.label.setTextColor(this.activity.getResources().getColor(R.color.camera_left_text_color));
                } else {
                    item.icon.setImageResource(R.drawable.camera2_left_audio);
                    item.label.setTextColor(this.activity.getResources().getColor(R.color.colorWhite));
                }
                break;
                
            case 6:
            	sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
                boolean checked = sharedPref.getBoolean("preference_face_detection", false);// default false
                if (checked) {
                    item.icon.setImageResource(R.drawable.ic_face);
                    item.label.setTextColor(this.activity.getResources().getColor(R.color.camera_left_text_color));
                } else {
                    item.icon.setImageResource(R.drawable.ic_face_close);
                    item.label.setTextColor(this.activity.getResources().getColor(R.color.colorWhite));
                }
                break;
            case 7:
                 bindItem(item,gridIndex);
            	break;
            case 8:
            	sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
                checked = sharedPref.getBoolean("preference_shutter_sound", false);// default false
                if (checked) {
                    item.icon.setImageResource(R.drawable.ic_shuttersound);
                    item.label.setTextColor(this.activity.getResources().getColor(R.color.camera_left_text_color));
                } else {
                    item.icon.setImageResource(R.drawable.ic_shuttersound_close);
                    item.label.setTextColor(this.activity.getResources().getColor(R.color.colorWhite));
                }
                break;
            case 9:
            	bindItem(item,touchIndex);
        
            	break;
            case 10:
            	sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
                 checked = sharedPref.getBoolean("preference_show_angle_line", false);// default false
                if (checked) {
                    item.icon.setImageResource(R.drawable.ic_straighten_on);
                    item.label.setTextColor(this.activity.getResources().getColor(R.color.camera_left_text_color));
                } else {
                    item.icon.setImageResource(R.drawable.ic_straighten_off);
                    item.label.setTextColor(this.activity.getResources().getColor(R.color.colorWhite));
                }
                break;    
        }

        // A new listener is made on each bind and captures this position. Because the row set is
        // fixed at eleven, the captured position still names the right row when the click arrives.
        item.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                switch (position) {
                    case 0://settings
                        // Any open popup is dismissed before the settings screen opens, so the two
                        // are not shown together.
                        if (activity.popup != null && activity.popup.isShowing()) {
                            activity.popup.dismiss();
                        }
                        // A new throwaway View is passed only to satisfy the clickedSettings
                        // parameter.
                        activity.clickedSettings(new View(activity));
                        break;

                    case 1://pro
                    	toggleProMode();
                        break;
                        
                    case 2://burst
                        // The holder is passed so the cycle method can redraw only this row
                        // through bindItem after the state changes.
                        cycleBurst((ItemHolder) holder);
                        break;
                        
                    case 3://timer
                    	cycleTimer((ItemHolder) holder);
                        break;
                        
                    case 4://hdr
                    	toggleHdr((ItemHolder) holder);
                        break;

                    case 5://audio
                    	// Audio, face, sound and straighten take no holder; they redraw every row
                    	// through notifyDataSetChanged instead.
                    	toggleAudio(); 
                        break;
                        
                    case 6://face
                    	toggleFace();
                        break;
                    case 7://grid
                    	cycleGrid((ItemHolder) holder);
                        break;
                    case 8://Sound
                    	toggleSound();
                        break;
                        
                    case 9://touch(Touch Shot)
                    	toggleTouch((ItemHolder) holder);                  
                        break;
                    case 10://straighten
                    	toggleStraighten();
                        break;
                }
            }
        });
    }

    @Override
    public final int getItemCount() {
        // Always eleven, the length of titles.
        return titles.length;
    }

   

    /**
     * Caches the three views of one fragment_left_item row so binding does not repeat
     * findViewById.
     */
    final class ItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView icon;
        public TextView label;

        public ItemHolder(View root) {
            super(root);
            // The layout must contain a LinearLayout with this id, because the click listener is
            // set on it and the cast would fail on any other view type.
            this.root = (LinearLayout) root.findViewById(R.id.ll_item_root);
            this.icon = (ImageView) root.findViewById(R.id.iv_fragment_left_item);
            this.label = (TextView) root.findViewById(R.id.tv_fragment_left_item);
        }
    }
    
    /**
     * Sets the icon, and for grid, timer and burst also the label, from the key stored at
     * modes[index]. Keys listed in offKeys count as "off" and get a white label; any other key
     * gets the highlight colour.
     */
    final void bindItem(ItemHolder holder, int index) {
    	try {	
        	// If modes is shorter than index, get throws and the catch below swallows it, leaving
        	// the row as onBindViewHolder reset it.
        	String key = modes.get(index);
        	if (key != null){
        		// Unboxing a missing key's null throws NullPointerException, which the catch
        		// swallows, so an unknown key leaves the icon unchanged.
        		int iconId = iconMap.get(key);
          	  	holder.icon.setImageResource(iconId);
          	  	// HDR and touch rows keep their title from onBindViewHolder; only these three show
          	  	// the value label, such as timer_3s.
          	  	if (index==gridIndex||index==timerIndex|| index==burstIndex){
          		  // A key without a label throws here after the icon is already set, so the colour
          		  // step below is skipped.
          		  int labelId = labelMap.get(key);
          		  holder.label.setText(labelId);
          	  	}
          	  	
          	  	// For example, "0s" is in offKeys and gets white, while "3s" is not and gets
          	  	// camera_left_text_color.
          	  	if (offKeys.contains(key)){
          		  	holder.label.setTextColor(activity.getResources().getColor(R.color.colorWhite));
          		} else {
          			holder.label.setTextColor(activity.getResources().getColor(R.color.camera_left_text_color));
          		}
        	}
        	 	
        } catch (Resources.NotFoundException e){

        } catch (Exception e){

        }
    }
    
    final void cycleBurst(ItemHolder holder){
    	if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")){
		  // These are the burst counts in cycle order; the stored preference uses the bare number
		  // and modeStates uses the number followed by "x".
		  List<String> burstList = new ArrayList<>();
		  burstList.add("1");
		  burstList.add("2");
		  burstList.add("3");
		  burstList.add("4");
		  burstList.add("5");
		  burstList.add("10");
		  SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
		  // With no stored value the count starts at "1", so the first tap moves to "2".
		  String current = sharedPref.getString("preference_burst_mode", "1");
		  SharedPreferences.Editor editor = sharedPref.edit();
		  // move on to the next burst count, wrapping around at the end
		  int index = burstList.indexOf(current);
		  // Trace: "5" is at index 4, so the next value is "10"; "10" is at the last index, so it
		  // wraps to "1". A stored value not in the list gives index -1, which also yields "1".
		  String burst = burstList.get(index != burstList.size() - 1 ? index + 1 : 0);
		  editor.putString("preference_burst_mode", burst);
		  editor.apply();
		  // Writes keys such as "10x", which match both iconMap and labelMap.
		  activity.modeStates.set(burstIndex, burst + "x");
		  if(TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")){
			  if(burst.equals("1")){
				  // A count of "1" means burst is off, so the toast and event say "off" rather
				  // than "1x".
				  activity.showToast(activity.getResources().getString(R.string.burst_shooting) +" Off");
				  Analytics.onEvent(activity,"main_click_burst_off");
			  }else{
				  activity.showToast(activity.getResources().getString(R.string.burst_shooting) +" "+ burst + "x");
				  Analytics.onEvent(activity,"main_click_burst_" + burst + "x");
			  }
			  
		  }else{
			  if(burst.equals("1")){
				  activity.showToastAt(activity.getResources().getString(R.string.burst_shooting) +" Off", 16);  
			  }else{
				  activity.showToastAt(activity.getResources().getString(R.string.burst_shooting) +" "+ burst + "x", 16);
				  Analytics.onEvent(activity,"main_click_burst_" + burst + "x"); 
			  }
		  }
    	}
		  // Redraws this row from modes at burstIndex after modeStates has been written.
		  bindItem(holder, burstIndex);
    }
    
    final void cycleTimer(ItemHolder holder){
    	if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")){
			List<String> timerList = new ArrayList<>();
			timerList.add("0");
			timerList.add("3");
			timerList.add("5");
			timerList.add("10");
			timerList.add("15");
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
			// With no stored value the timer starts at "0", so the first tap moves to "3".
			String current = sharedPref.getString("preference_timer", "0");
			SharedPreferences.Editor editor = sharedPref.edit();
			// move on to the next delay, wrapping around at the end
			int index = timerList.indexOf(current);
			// Trace: "10" is at index 3, so the next value is "15"; "15" is last, so it wraps to
			// "0".
			String timer_delay = timerList.get(index != timerList.size() - 1 ? index + 1 : 0);
			editor.putString("preference_timer", timer_delay);
			editor.apply();
			// Writes keys such as "3s", which match iconMap and labelMap.
			activity.modeStates.set(timerIndex, timer_delay + "s");
    		if(TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")){
    			if(timer_delay.equals("0")){
    				activity.showToast("Timer Off");
    				Analytics.onEvent(activity,"main_click_timer_off");
    			}else{
    				activity.showToast("Timer "+ timer_delay + "s");
    				Analytics.onEvent(activity,"main_click_timer_" + timer_delay + "s");
    			}
    		}else{
    			Analytics.onEvent(activity,"main_click_timer_" + timer_delay + "s");
    			if(timer_delay.equals("0")){
    				activity.showToastAt("Timer Off", 16);
    			}else{
    				activity.showToastAt("Timer "+ timer_delay + "s", 16);  
    			}
    		}
    	}
    	
    	// Redraws this row from modes at timerIndex after modeStates has been written.
    	bindItem(holder, timerIndex);
    }
    
    final void toggleHdr(ItemHolder holder){
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
    	// When pro mode is on, it is left first through toggleProMode, and only then is HDR
    	// toggled.
    	if(sharedPref.getBoolean("preference_show_camera2_pro_mode", false)){
    		toggleProMode();
    	}
    	if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")){
    		activity.toggleHdrMode();
    	}
    	// The row is redrawn from modes at hdrIndex, whose "std" or "hdr" keys choose the icon;
    	// this method does not write modeStates.
    	bindItem(holder, hdrIndex);
    	// The photo mode is read after toggleHdrMode, so it reflects the state the tap just
    	// produced.
    	String photo_mode = sharedPref.getString("preference_photo_mode", "preference_photo_mode_std");
    	if(photo_mode.equals("preference_photo_mode_hdr")){
    		// The tip preference defaults to true, so the dialog appears each time HDR is switched
    		// on until something stores false.
    		if(sharedPref.getBoolean("preference_camera2_hdr_tip", true)){
    			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    			builder.setTitle(R.string.camera2_hdr_title);
    			builder.setMessage(R.string.camera2_hdr_tip);
    			// Because the dialog is not cancelable, only the positive button with
    			// HdrTipDismissListener closes it.
    			builder.setCancelable(false);
    			builder.setPositiveButton(R.string.camera2_hdr_ok, new HdrTipDismissListener(activity));
    			builder.show();
    		}
    	}
    	Analytics.onEvent(activity,"main_click_hdr");
    }
    
    final void toggleAudio(){
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
	  	SharedPreferences.Editor editor = sharedPref.edit();
		// The value "noise" is written on every tap, whether audio control is being turned on or
		// off.
		editor.putString("preference_audio_control", "noise");
		editor.apply();
    	// The direction of the toggle depends only on whether activity.audioListener exists, not
    	// on any preference.
    	if (activity.audioListener != null) {
    		activity.stopAudioListener(false);
    		if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
    			activity.mainUI.setMoreMenuEnabled(false);
    			activity.showToast("Audio Control Off");
    		}
    		Analytics.onEvent(activity,"main_click_audio_off");
    	} else {
    		activity.startAudioListener();
    		if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
    			activity.mainUI.setMoreMenuEnabled(true);
    			activity.showToast("Audio Control On");
    		}
    		 	Analytics.onEvent(activity,"main_click_audio");
	  	}
	  	// Rebinds every row; the Audio row's look then depends on audioEnabled.
	  	this.notifyDataSetChanged();
	}
    
    final void toggleFace(){
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
	  	SharedPreferences.Editor editor = sharedPref.edit();
		// The stored flag is read and its negation written back, so each tap flips face detection.
		boolean checked = sharedPref.getBoolean("preference_face_detection", false);// default false
	  	editor.putBoolean("preference_face_detection", !checked);
    	editor.apply();
    	// apply() updates the in-memory SharedPreferences at once, so this read already returns
    	// the new value.
    	if (sharedPref.getBoolean("preference_face_detection", false)) {
    		activity.showToast("Detect Face On");
    		Analytics.onEvent(activity,"main_click_face");
    	} else {
    		activity.showToast("Detect Face Off");
    		Analytics.onEvent(activity,"main_click_face_off");
    	}
    	sharedPref.getBoolean("preference_face_detection", false);
    	// The rows are redrawn first, and then applySettings is called so the activity picks up
    	// the changed preference.
    	this.notifyDataSetChanged();
    	activity.applySettings();
   }
    
    
    final void toggleProMode() {
        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this.activity);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The recorded white balance, ISO and scene values, each "auto" if unset, are copied to
        // the active keys on every call, whether pro mode is being turned on or off.
        String preference_white_balance = sharedPref.getString("preference_camera2_white_balance_record_value",
				"auto");
        editor.putString("preference_white_balance", preference_white_balance);
        String preference_iso = sharedPref.getString("preference_camera2_iso_record_value",
				"auto");
        editor.putString("preference_iso", preference_iso);
        String preference_scene_mode = sharedPref.getString("preference_camera2_scene_record_value",
				"auto");
        editor.putString("preference_scene_mode", preference_scene_mode);
         
        // toggle the pro mode flag
        boolean checked = sharedPref.getBoolean("preference_show_camera2_pro_mode", false);// default false
        editor.putBoolean("preference_show_camera2_pro_mode", !checked);
        editor.apply();
        // When checked is false, pro mode was off before this call and is being turned on.
        if (!checked) {
        	this.notifyDataSetChanged();
        	if(this.activity.mainUI!=null){
        		 this.activity.mainUI.ensureProModeList();
        	}
            if (this.activity.popup != null && this.activity.popup.isShowing()) {
                this.activity.popup.dismiss();
            }
            // Shows the pro list and pro panel, hides the bottom bar while keeping its space, and
            // removes the exposure lock button from the layout.
            this.activity.findViewById(R.id.rv_camera2_pro).setVisibility(View.VISIBLE);
            this.activity.findViewById(R.id.rl_camera2_pro_mode).setVisibility(View.VISIBLE);
            this.activity.findViewById(R.id.camera2_bottom_bar).setVisibility(View.INVISIBLE);
            this.activity.findViewById(R.id.ib_exp_lock).setVisibility(View.GONE);
            String photo_mode = sharedPref.getString("preference_photo_mode", "preference_photo_mode_std");
            // If the photo mode is HDR when pro mode turns on, activity.clickedHdr is called.
            if (photo_mode.equals("preference_photo_mode_hdr")) {
                this.activity.clickedHdr(new View(this.activity));
            }
            else if (!"auto".equals(preference_scene_mode) || !"auto".equals(
                    preference_iso) || !"auto".equals(preference_white_balance)) {
                this.activity.applySettings();
            }
            Analytics.onEvent(activity,"main_click_pro");
        } else {
        	// Turning pro mode off is handed to activity.clickedTvPro; this branch does not call
        	// notifyDataSetChanged itself.
        	this.activity.clickedTvPro(new View(this.activity));
        }
    }
    
    final void cycleGrid(ItemHolder holder){
    	String grid_mode = null;
    	if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")){
    		List<String> List = new ArrayList<>();

	    	// The full preference values, in cycle order; the bare mode name used in modeStates is
	    	// cut from these below.
	    	List.add("preference_grid_none");
	    	List.add("preference_grid_2x2");
	    	List.add("preference_grid_3x3");
    		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
	    	// With no stored value the grid starts at none, so the first tap moves to 2x2.
	    	String grid = sharedPref.getString("preference_grid", "preference_grid_none");

    		// Trace: "preference_grid_2x2" is at index 1, so the next value is index 2 (3x3);
    		// index 2 wraps to 0. A stored value not in the list gives -1, which becomes 0.
    		int index = List.indexOf(grid);
    		if (index != List.size() - 1) {
    			index = index + 1;
    		} else {
    			index = 0;
    		}
        
    		SharedPreferences.Editor editor = sharedPref.edit();    	
    		String str = List.get(index);
    		// strip the "preference_grid_" prefix
    		grid_mode = str.substring(16, str.length());
    		editor.putString("preference_grid", List.get(index));
    		editor.apply();
    		// Writes "none", "2x2" or "3x3", the keys that iconMap and labelMap use for the grid.
    		activity.modeStates.set(gridIndex, grid_mode);
    		if(TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")){
    			if (grid_mode.equals("none")) {
    				activity.showToast("Grid Off");  
    				Analytics.onEvent(activity,"main_click_grid_off");
    			}else{
    				activity.showToast("Grid "+grid_mode);
    				Analytics.onEvent(activity,"main_click_grid_" + grid_mode);
    			}
    			
    		}else{
    			Analytics.onEvent(activity,"main_click_grid_" + grid_mode);
    			if (grid_mode.equals("none")) {
    				activity.showToastAt("Grid Off", 16);  
    			}else{
    				activity.showToastAt("Grid "+grid_mode, 16);
    			}
    		}
    	}
    	// Redraws this row from modes at gridIndex after modeStates has been written.
    	bindItem(holder, gridIndex); 
    }
    
    final void toggleSound(){
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
	  	SharedPreferences.Editor editor = sharedPref.edit();
		// The stored flag is read and its negation written; as in toggleFace, the read after
		// apply() sees the new value.
		boolean checked = sharedPref.getBoolean("preference_shutter_sound", false);// default false
	  	editor.putBoolean("preference_shutter_sound", !checked);
    	editor.apply();
    	if (sharedPref.getBoolean("preference_shutter_sound", false)) {
    		activity.showToast("Shutter Sound On");
    		Analytics.onEvent(activity,"main_click_sound");
    	} else {
    		activity.showToast("Shutter Sound Off");
    		Analytics.onEvent(activity,"main_click_sound_off");
    	}
    	// All rows are redrawn, but unlike face and straighten, applySettings is not called for
    	// this preference.
    	this.notifyDataSetChanged();
    	sharedPref.getBoolean("preference_shutter_sound", false);
    }
    
    final void toggleStraighten(){
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
	  	SharedPreferences.Editor editor = sharedPref.edit();
		// The stored flag is read and its negation written, which flips whether the angle line is
		// shown.
		boolean checked = sharedPref.getBoolean("preference_show_angle_line", false);// default false
      	editor.putBoolean("preference_show_angle_line", !checked);
    	editor.apply();
    	if (sharedPref.getBoolean("preference_show_angle_line", false)) {
    		activity.showToast("Straighten On");
    		Analytics.onEvent(activity,"main_click_straighten_on");
    	} else {
    		activity.showToast("Straighten Off");
    		Analytics.onEvent(activity,"main_click_straighten_off");
    	}
    	sharedPref.getBoolean("preference_show_angle_line", false);
    	this.notifyDataSetChanged();
    	// applySettings runs after the redraw so the activity picks up the new angle-line
    	// preference.
    	activity.applySettings();
    }
    
    final void toggleTouch(ItemHolder holder){
    	if (TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
    		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.activity);
        	// With no stored value touch shot is treated as "none", so the first tap turns it on.
        	String touch_shot = sharedPref.getString("preference_touch_capture", "none");
        	String str  = "";
        	// Any stored value other than "none" switches to "none", so an unexpected value turns
        	// touch shot off.
        	if (touch_shot.equals("none")) {
        		str = "single";
        	} else {
        		str = "none";
        	}
    		SharedPreferences.Editor editor = sharedPref.edit();    	
    		editor.putString("preference_touch_capture", str);
    		editor.apply();
    		// Writes "touch_single" or "touch_none", the keys that iconMap holds for this row.
    		activity.modeStates.set(touchIndex, "touch_" + str); 
    		if(TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")){
	    		Analytics.onEvent(activity,"main_click_touchshot");
	    		if (str.equals("single")) {
	    			Analytics.onEvent(activity,"main_click_touch_on");
	    			// A toast is shown only when touch shot turns on; turning it off only logs an
	    			// event.
	    			activity.showToast(activity.getResources().getString(R.string.touch_a_screen_to_capture)); 
	    		} else{
	    			Analytics.onEvent(activity,"main_click_touch_off");
	    		}
    		}else{
    			if (str.equals("single")) {
	    			Analytics.onEvent(activity,"main_click_touch_on");
	    			activity.showToastAt(activity.getResources().getString(R.string.touch_a_screen_to_capture), 16); 
	    		} else{
	    			Analytics.onEvent(activity,"main_click_touch_off");
	    		}
    		}
    	}
    	// Redraws this row from modes at touchIndex; the row keeps its "Touch Shot" title because
    	// bindItem sets labels only for grid, timer and burst.
    	bindItem(holder, touchIndex);
    }
}
