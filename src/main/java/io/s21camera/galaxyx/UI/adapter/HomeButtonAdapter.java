/*
 * Fills a fixed grid of nine tiles from two parallel resource arrays indexed by adapter position,
 * so LABELS and ICONS must keep the same length and order. onCreateViewHolder stretches each tile
 * for long screens once per created view. onBindViewHolder sets icon and label, shows or hides the
 * prime badge from the default preferences, and passes taps to itemClickListener with the bound
 * position.
 */
package io.s21camera.galaxyx.UI.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.s21camera.galaxyx.R;

/**
 * The home page's nine tiles: Edit, Beauty, Collage, Square, Blur, Splash, PIP, Albums and the ad
 * slot. Tiles 2 to 6 carry the prime badge until the user is prime. Taller screens get taller
 * tiles.
 */
public final class HomeButtonAdapter extends RecyclerView.Adapter {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Set by the host after construction; while it is null, taps are ignored.
     */
    public OnItemClickListener itemClickListener;
    private final Context context;
    private final float screenRatio;
    private static final int[] LABELS = {R.string.home_edit, R.string.home_beauty, R.string.home_collage,
            R.string.home_square, R.string.home_blur, R.string.home_splash, R.string.home_pip,
            R.string.home_albums, R.string.home_ad};
    private static final int[] ICONS = {R.drawable.home_tile_edit, R.drawable.home_tile_beauty,
            R.drawable.home_tile_collage, R.drawable.home_tile_square, R.drawable.home_tile_blur,
            R.drawable.home_tile_splash, R.drawable.home_tile_pip, R.drawable.home_tile_albums, R.drawable.home_tile_ad};

    /**
     * screenRatio is compared against 1.78 when tiles are sized, so it is expected as the long
     * screen side over the short one.
     */
    public HomeButtonAdapter(Context context, float screenRatio) {
        this.context = context;
        this.screenRatio = screenRatio;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_button, parent, false);
        View tile = view.findViewById(R.id.ll_home_button);
        // 96dp tiles on a 16:9 screen, taller in proportion on longer screens.
        tile.getLayoutParams().height = Math.round(tile.getLayoutParams().height * Math.max(1f, screenRatio / 1.78f));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        View view = holder.itemView;
        ((ImageView) view.findViewById(R.id.iv_home_button)).setImageResource(ICONS[position]);
        ((TextView) view.findViewById(R.id.tv_home_button)).setText(LABELS[position]);
        // Read on every bind, so a change to is_prime_month shows only once the tiles are rebound.
        boolean prime = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_prime_month", false);
        // Positions 2 through 6 are Collage, Square, Blur, Splash and PIP. GONE rather than
        // INVISIBLE lets the badge give up its space.
        view.findViewById(R.id.tv_home_prime).setVisibility(!prime && position >= 2 && position <= 6 ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind, so a recycled row reports the position it was last
        // bound to.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return LABELS.length;
    }
}
