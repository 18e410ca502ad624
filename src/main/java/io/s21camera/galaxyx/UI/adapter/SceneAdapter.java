/*
 * Shows the scene mode strings passed in, mapping known keys to short labels through labelMap and
 * falling back to the raw key. Each bind reads preference_scene_mode from the default preferences,
 * so the highlight follows the stored value. ParamHolder, nested here, is also the row type of
 * IsoAdapter, so a change to item_param or to bind affects both lists.
 */
package io.s21camera.galaxyx.UI.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.s21camera.galaxyx.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The scene modes the camera offers, each under its short label. The stored
 * "preference_scene_mode" is drawn highlighted; a tap reports the position.
 */
public final class SceneAdapter extends RecyclerView.Adapter {
    public interface SceneSelectListener {
        void onSceneSelected(int position);
    }

    public SceneSelectListener listener;
    /**
     * Applied only when a row is bound, so changing it needs a rebind to turn the labels already
     * on screen.
     */
    public float rotation;
    /** The scene modes this list can show, with their labels. */
    public final Map<String, String> labelMap = new LinkedHashMap<>();
    private final Context context;
    private final List<String> scenes;

    public SceneAdapter(Context context, List<String> scenes) {
        this.context = context;
        this.scenes = scenes;
        // Pairs of key and label. The LinkedHashMap keeps this order, and a repeated key would
        // overwrite the earlier label.
        String[][] labels = {{"auto", "Auto"}, {"action", "Action"}, {"barcode", "Barcode"}, {"beach", "Beach"},
                {"candlelight", "Candle"}, {"fireworks", "Fireworks"}, {"landscape", "Landscape"}, {"night", "Night"},
                {"night-portrait", "Night Portrait"}, {"party", "Party"}, {"portrait", "Portrait"}, {"snow", "Snow"},
                {"sports", "Sports"}, {"steadyphoto", "Steady"}, {"sunset", "Sunset"}, {"theatre", "Theatre"}, {"hdr", "HDR"}};
        for (String[] label : labels) {
            labelMap.put(label[0], label[1]);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ParamHolder(LayoutInflater.from(context).inflate(R.layout.item_param, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        String scene = scenes.get(position);
        String current = PreferenceManager.getDefaultSharedPreferences(context).getString("preference_scene_mode", "auto");
        ((ParamHolder) holder).bind(labelMap.containsKey(scene) ? labelMap.get(scene) : scene, scene.equals(current), rotation);
        // A new listener is set on each bind, so a recycled row reports the position it was last
        // bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSceneSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    /** One label of the scene and ISO lists: white, or yellow when it is the current value. */
    static final class ParamHolder extends RecyclerView.ViewHolder {
        final TextView label;

        ParamHolder(View view) {
            super(view);
            label = (TextView) view.findViewById(R.id.tv_param);
        }

        /**
         * current picks opaque yellow, 0xFFFFD900 in ARGB, over opaque white. rotation turns only
         * the text view, about its centre.
         */
        void bind(String text, boolean current, float rotation) {
            label.setText(text);
            label.setTextColor(current ? 0xFFFFD900 : 0xFFFFFFFF);
            label.setRotation(rotation);
        }
    }
}
