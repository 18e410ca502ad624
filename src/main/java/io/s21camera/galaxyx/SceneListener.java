/*
 * Reacts to a pick in the scene list. It writes the mode at that position to two preference keys,
 * then has the activity reload its settings and scene list. It records in modeStates whether a
 * non-auto scene is active, sends an analytics event, shows a label overlay, and refreshes the
 * pro-mode list and the scene view. The preferences are applied before any refresh so the
 * refreshes read the new mode.
 */
package io.s21camera.galaxyx;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.camera.Analytics;

import io.s21camera.galaxyx.UI.MainPageController;
import io.s21camera.galaxyx.UI.adapter.SceneAdapter.SceneSelectListener;

import java.util.List;

/**
 * Applies a scene mode picked from the list. It saves the mode, refreshes settings and lists, and
 * marks slot 2 of modeStates.
 */
public final class SceneListener implements SceneSelectListener {
   final MainActivity activity;
   /**
    * Raw list of mode strings; each element is cast to String when read.
    */
   final List supportedSceneModes;

   public SceneListener(MainActivity activity, List supportedSceneModes) {
      this.activity = activity;
      this.supportedSceneModes = supportedSceneModes;
   }

   @Override
   public final void onSceneSelected(int position) {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
      // position indexes supportedSceneModes and must be in range, or get throws.
      String sceneMode = (String)this.supportedSceneModes.get(position);
      editor.putString("preference_scene_mode", sceneMode);
      // Both literals are equal, so this condition is always true and the record key is always
      // written.
      if(TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
         // The record key gets the same value in the same batch.
         editor.putString("preference_camera2_scene_record_value", sceneMode);
      }

      editor.apply();
      // apply has already put the new mode in memory, so refreshSettings and refreshSceneList see
      // it without waiting for the disk write.
      this.activity.refreshSettings();
      this.activity.mainPage.refreshSceneList();
      // "auto" means no particular scene, so slot 2 keeps its plain state.
      if(sceneMode.equals("auto")) {
         this.activity.modeStates.set(2, "scene");
      } else {
         this.activity.modeStates.set(2, "scene_selected");
      }

      if(!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
         MainPageController mainPage = this.activity.mainPage;
      }

      // The event name is the prefix joined directly to the mode, for example
      // "scn_select_paraauto" when the mode is "auto".
      Analytics.onEvent(this.activity, "scn_select_para" + sceneMode);
      // The overlay shows the label that ParamLabels gives for the mode, not the raw preference
      // string.
      this.activity.showOverlayText(ParamLabels.label(sceneMode), 16);
      if(TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
         this.activity.mainPage.refreshProModeList();
         this.activity.refreshView(R.id.rv_scene);
      }

   }
}
