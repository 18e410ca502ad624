/*
 * Shows each beauty level as a row of a RecyclerView list. It draws the row with the level's
 * number and marks it selected when it matches the level stored under "preference_beauty". A tap
 * calls back the optional listener with the row position. The caller must assign the listener
 * before rows are bound, because a click handler is attached only at bind time.
 */
package io.s21camera.galaxyx.UI.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.s21camera.galaxyx.R;
import io.s21camera.galaxyx.UI.BeautyLevelView;

public final class BeautyAdapter extends RecyclerView.Adapter {
	public BeautyLevelListener listener;
	private String[] levels;
	private Context context;

	public BeautyAdapter(String[] levels, Context context) {
		this.levels = levels;
		this.context = context;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_beauty, parent, false);
		BeautyViewHolder holder = new BeautyViewHolder(view);
		return holder;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The preference is read again on every bind, so a call to notifyDataSetChanged after the
		// stored level changes moves the highlight. The default is "0".
		String currentLevel = PreferenceManager.getDefaultSharedPreferences(context).getString("preference_beauty", "0");
		if (holder instanceof BeautyViewHolder) {
			BeautyViewHolder temp = (BeautyViewHolder) holder;

			// Each level string must parse as an int, or binding throws NumberFormatException.
			temp.levelView.setBeautyLevel(Integer.parseInt(levels[position]));
			// Matching is by exact string, so a stored "1" does not match a level written "01".
			if (currentLevel.equals(levels[position])) {
				temp.levelView.setIsSelect(true);
			} else {
				temp.levelView.setIsSelect(false);
			}

			// A null listener leaves the row without a new click handler. Rows bound before the
			// listener is set stay unclickable until they are bound again.
			if (listener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onSelect(position);
					}

				});
			}
		}
	}

	@Override
	public final int getItemCount() {
		return levels.length;
	}

	final class BeautyViewHolder extends RecyclerView.ViewHolder {
		BeautyLevelView levelView;

		public BeautyViewHolder(View view) {
			super(view);
			levelView = (BeautyLevelView) view.findViewById(R.id.level);
		}
	}

	public interface BeautyLevelListener {
		public void onSelect(int selectPosition);
	}
}
