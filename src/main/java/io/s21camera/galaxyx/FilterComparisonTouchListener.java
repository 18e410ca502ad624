/*
 * ACTION_DOWN shows the "Original" message, turns the comparison icon on and sets the preview to
 * mainPage.filterTypes[1]. ACTION_UP hides the message, turns the icon off and restores
 * activity.savedFilter. In both cases the preview is only changed when it is a FilterPreview, so
 * other preview types just get the message and icon updates.
 */
package io.s21camera.galaxyx;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import io.s21camera.galaxyx.Preview.filter.FilterPreview;

// While pressed, the preview shows the original image; on release the saved filter returns.
final class FilterComparisonTouchListener implements View.OnTouchListener {
	final MainActivity activity;

	FilterComparisonTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, final MotionEvent event){
		// Only press and release are handled; other actions still return true below.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.showMessage("Original",25);

			activity.mainPage.setFilterComparisonIcon(true);

			// The preview is looked up on every event rather than cached, so a preview swapped
			// between press and release is still handled.
			final View preview = activity.previewHolder.getCurrentPreview();
			if(preview instanceof FilterPreview){
				if (activity.mainPage != null) {
					((FilterPreview)preview).setFilter(activity.mainPage.filterTypes[1]);
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			final TextView messageView = (TextView) activity.findViewById(R.id.tv_message);
			// The message view may be missing from the layout, so hiding the "Original" text is
			// skipped then.
			if(messageView != null){
				messageView.setVisibility(View.GONE);
			}

			activity.mainPage.setFilterComparisonIcon(false);

			final View preview = activity.previewHolder.getCurrentPreview();
			if(preview instanceof FilterPreview){
				// When no saved filter is stored, the preview keeps the comparison filter after
				// release.
				if (activity.savedFilter != null) {
					((FilterPreview)preview).setFilter(activity.savedFilter);
				}
			}
		}
		// Returning true consumes the press, which is what lets this listener receive the later
		// ACTION_UP.
		return true;
	}
}
