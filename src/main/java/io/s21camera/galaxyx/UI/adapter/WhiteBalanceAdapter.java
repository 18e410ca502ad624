/*
 * Shows one icon per white balance key and highlights the key stored in the preference
 * "preference_white_balance", which defaults to "auto". The preference is read on every bind, so
 * the highlight follows the stored value after a rebind. Each bind also turns the icon toward
 * currentRotation by the shorter direction. A tap only reports the position to the listener.
 */
package io.s21camera.galaxyx.UI.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import io.s21camera.galaxyx.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WhiteBalanceAdapter extends RecyclerView.Adapter {

    public OnWhiteBalanceSelectedListener listener;
    private Context context;
    /**
     * Public, and used as a filter: a key without an entry here gets no image, no rotation and no
     * click handler.
     */
    public Map<String, Integer> iconResources;
    private Map<String, Integer> selectedIconResources;
    private List<String> whiteBalanceKeys;
    private SharedPreferences preferences;
    /**
     * Target angle in degrees that bound icons are animated toward. Set it, then rebind to rotate
     * the icons.
     */
    public float currentRotation;

    public WhiteBalanceAdapter(Context context, List<String> whiteBalanceKeys) {
        this.iconResources = new HashMap<>();
        this.selectedIconResources = new HashMap<>();

        this.context = context;
        this.whiteBalanceKeys = whiteBalanceKeys;

        iconResources.put("auto",               R.drawable.wb_auto);
        iconResources.put("cloudy-daylight",    R.drawable.wb_cloudy_daylight);
        iconResources.put("daylight",           R.drawable.wb_daylight);
        iconResources.put("incandescent",       R.drawable.wb_incandescent);
        iconResources.put("manual-cct",         R.drawable.wb_manual_cct);
        iconResources.put("shade",              R.drawable.wb_shade);
        iconResources.put("twilight",           R.drawable.wb_twilight);
        iconResources.put("warm-fluorescent",   R.drawable.wb_warm_fluorescent);

        selectedIconResources.put("auto",               R.drawable.wb_auto_slt);
        selectedIconResources.put("cloudy-daylight",    R.drawable.wb_cloudy_daylight_slt);
        selectedIconResources.put("daylight",           R.drawable.wb_daylight_slt);
        selectedIconResources.put("incandescent",       R.drawable.wb_incandescent_slt);
        selectedIconResources.put("manual-cct",         R.drawable.wb_manual_cct_slt);
        selectedIconResources.put("shade",              R.drawable.wb_shade_slt);
        selectedIconResources.put("twilight",           R.drawable.wb_twilight_slt);
        selectedIconResources.put("warm-fluorescent",   R.drawable.wb_warm_fluorescent_slt);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_white_balance, parent, false);
        return new WhiteBalanceViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final String prefWB = preferences.getString("preference_white_balance", "auto");
        if (viewHolder instanceof WhiteBalanceViewHolder) {
            String key = whiteBalanceKeys.get(position);
            // When the key is unknown, the cell is left untouched, so a recycled view keeps its
            // previous image and click handler.
            if (iconResources.get(key) != null) {
                if (key.equals(prefWB)) {
                    ((WhiteBalanceViewHolder) viewHolder).icon.setImageResource(selectedIconResources.get(key));
                } else {
                    ((WhiteBalanceViewHolder) viewHolder).icon.setImageResource(iconResources.get(key));
                }

                View icon = ((WhiteBalanceViewHolder) viewHolder).icon;
                float rotateDegree = icon.getRotation();
                // Turns by the shorter way round. For example, a target of 270 with the icon at 0
                // gives 270, which is over 181, so it becomes -90: a 90-degree turn the other way
                // over 100 ms.
                float remain = currentRotation - rotateDegree;
                if (remain > 181) {
                    remain = remain - 360;
                } else if (remain < -181) {
                    remain = remain + 360;
                }
                icon.animate()
                        .rotationBy(remain)
                        .setDuration(100L)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();

                // Only the position is reported. The highlight changes only after the preference
                // is updated and the cells are rebound.
                if (listener != null) {
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        public final void onClick(View v) {
                            listener.onWhiteBalanceSelected(position);
                        }
                    });
                }
            }
        }
    }

    @Override
    public final int getItemCount() {
        return whiteBalanceKeys.size();
    }

    public interface OnWhiteBalanceSelectedListener {
        void onWhiteBalanceSelected(int selectedPosition);
    }

    final class WhiteBalanceViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        WhiteBalanceViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_white_balance);
        }
    }
}
