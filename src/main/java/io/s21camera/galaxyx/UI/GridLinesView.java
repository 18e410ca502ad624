/*
 * On each onDraw, draws evenly spaced grid lines and an optional tilt line, reading both settings
 * fresh from preferences so a change shows at the next redraw. The tilt line turns by the opposite
 * of preview's getLevelAngle, so it holds level on screen.
 */
package io.s21camera.galaxyx.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;

import io.s21camera.galaxyx.Preview.CameraPreview;

/**
 * Over the camera image: the grid of "preference_grid" (2x2 or 3x3) and, with
 * "preference_show_angle_line", a line that stays level while the phone tilts.
 */
public class GridLinesView extends View {
    private final CameraPreview preview;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridLinesView(Context context, CameraPreview preview) {
        super(context);
        this.preview = preview;
        paint.setColor(0x99FFFFFF);
        // One density-independent pixel wide, e.g. 3 px where density is 3.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /** Lines per side: 0 without a grid, 2 for 2x2, 3 for 3x3. */
    public int getCells() {
        String grid = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("preference_grid", "preference_grid_none");
        return grid.equals("preference_grid_3x3") ? 3 : grid.equals("preference_grid_2x2") ? 2 : 0;
    }

    public boolean showsAngleLine() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("preference_show_angle_line", false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        int cells = getCells();
        // cells - 1 lines each way split the view into cells by cells; e.g. a width of 1080 with
        // cells 3 gives x = 360 and 720. With 0 the loop draws nothing.
        for (int i = 1; i < cells; i++) {
            canvas.drawLine(w * i / cells, 0, w * i / cells, h, paint);
            canvas.drawLine(0, h * i / cells, w, h * i / cells, paint);
        }
        if (showsAngleLine()) {
            canvas.save();
            canvas.rotate((float) -preview.getLevelAngle(), w / 2f, h / 2f);
            // Half the view's width long, centred on the view's centre.
            canvas.drawLine(w / 4f, h / 2f, w * 3 / 4f, h / 2f, paint);
            canvas.restore();
            // the line follows the tilt while it shows
            postInvalidateDelayed(100);
        }
    }
}
