/*
 * Lists the ISO strings passed in, in their given order, using the ParamHolder row that
 * SceneAdapter declares. Each bind looks up a label in isoMap and compares the value with the
 * stored preference_iso to pick the highlight. Taps go to listener as a position into that same
 * list.
 */
package io.s21camera.galaxyx.UI.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.s21camera.galaxyx.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ISO values the camera offers: "auto", "m" (manual) and the numbers. The stored
 * "preference_iso" is drawn highlighted; a tap reports the position.
 */
public final class IsoAdapter extends RecyclerView.Adapter {
    public interface IsoSelectListener {
        void onIsoSelected(int position);
    }

    public IsoSelectListener listener;
    /**
     * Applied to each label only at bind time, so a new value takes effect once rows are rebound.
     */
    public float rotation;
    /** The ISO values this list can show, with their labels. */
    public final Map<String, String> isoMap = new LinkedHashMap<>();
    private final Context context;
    private final List<String> isos;

    public IsoAdapter(Context context, List<String> isos) {
        this.context = context;
        this.isos = isos;
        isoMap.put("auto", "Auto");
        isoMap.put("m", "M");
        // Doubling from 50 gives nine numeric entries, 50, 100, 200 up to 12800, after auto and m.
        for (int iso = 50; iso <= 12800; iso *= 2) {
            isoMap.put(String.valueOf(iso), String.valueOf(iso));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SceneAdapter.ParamHolder(LayoutInflater.from(context).inflate(R.layout.item_param, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        String iso = isos.get(position);
        // Defaults to auto when nothing is stored, so the auto row is drawn as current in that
        // case.
        String current = PreferenceManager.getDefaultSharedPreferences(context).getString("preference_iso", "auto");
        ((SceneAdapter.ParamHolder) holder).bind(isoMap.containsKey(iso) ? isoMap.get(iso) : iso, iso.equals(current), rotation);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIsoSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return isos.size();
    }
}
