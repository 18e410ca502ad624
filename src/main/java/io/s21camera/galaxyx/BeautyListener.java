/*
 * Handles a level picked in the beauty list. It logs analytics events, sets the level on the
 * FilterPreview, and updates slot 0 of the activity's menu icons, the on-screen message and the
 * main page icon. It then saves the level and refreshes the list. The level travels as a decimal
 * string, and that same string is the preview argument, the message suffix and the stored
 * preference value. The shared editor is only written after the preview and icons have changed.
 */
package io.s21camera.galaxyx;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.seu.magicfilter.filter.helper.MagicFilterType;

import io.s21camera.galaxyx.Preview.filter.FilterPreview;
import io.s21camera.galaxyx.UI.MainPageController;
import io.s21camera.galaxyx.UI.adapter.BeautyAdapter;

/**
 * Applies a picked beauty level to the preview, updates the menu icon and message, and saves the
 * level. preview must be a FilterPreview or the casts throw.
 */
final class BeautyListener implements BeautyAdapter.BeautyLevelListener {
	final MainActivity activity;
	final SurfaceView preview;
	/**
	 * The editor is handed in by the caller; this listener only puts values into it and applies
	 * them.
	 */
	final SharedPreferences.Editor editor;

	BeautyListener(MainActivity activity, SurfaceView preview, SharedPreferences.Editor editor) {
		this.activity = activity;
		this.preview = preview;
		this.editor = editor;
	}

	@Override
	public final void onSelect(int number){
		// For example, a pick of 3 becomes "3": it is sent to setBeauty, shown as "Beauty 3" and
		// stored under preference_beauty.
		final String level = String.valueOf(number);

		EventLogger.logEvent(activity, "main_click_beauty_para", level);
		// Both literals are equal, so the skin event is always logged as well.
		if(TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
			EventLogger.logEvent(activity, "main_click_skin_para", level);
		}

		// Only "0" turns beauty off; every other number, including negatives, goes to the else
		// branch.
		if(level.equals("0")){
			// The literals are equal, so this test is false and beauty is switched off with
			// setBeauty("0") rather than by clearing the filter.
			if(!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
				((FilterPreview)preview).setFilter(MagicFilterType.NONE);
			}else {
				((FilterPreview) preview).setBeauty("0");
			}

			// Slot 0 of menuIcons holds the beauty icon name.
			activity.menuIcons.set(0, "beauty");

			activity.showMessage("Beauty Off",16);

			if(TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
				activity.mainPage.setBeautyIcon(false);
			}
		}else {
			// prepareBeautyFilter runs before setBeauty, so whatever it sets up is in place when
			// the level is applied.
			activity.prepareBeautyFilter();
			activity.menuIcons.set(0, "beauty_selected");

			((FilterPreview)preview).setBeauty(level);

			activity.showMessage("Beauty "+level,16);

			if(TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
				activity.mainPage.setBeautyIcon(true);
			}
		}

		// With identical literals this block never runs.
		if(!TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx")) {
			editor.putString("preference_filter", "Original");
			MainPageController mainPageController = activity.mainPage;
		}

		// apply() writes asynchronously after the preview is already updated.
		editor.putString("preference_beauty", level);
		editor.apply();

		// apply updates the in-memory preferences at once, so a read from them made during this
		// refresh already sees the new level.
		activity.mainPage.refreshBeautyList();
	}
}
