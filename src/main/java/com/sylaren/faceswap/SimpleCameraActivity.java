/*
 * The swap flow: onCreate loads the model list for the "tabfragment" tab, clamps "choosed_type"
 * into it, shows the models in a CenterChooserFragment strip and opens the photo picker.
 * onActivityResult decodes the picked photo, detects a face and cuts it out along its outline into
 * face. render composes the current model with that face into result, and save writes result out.
 * Every change of model or face goes back through render, which redraws from the model picture
 * each time. face stays null until a photo with a detectable face arrives, and save refuses to run
 * until then.
 */
package com.sylaren.faceswap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.helper.ImageUtil;
import com.base.common.toast.ToastUtil;
import com.gallery.editimagesingleselector.ImageSingleSelectorActivity;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;

import image.beauty.com.imagebeauty.layout.CoordPoint;
import io.s21camera.galaxyx.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The swap screen: takes a photo of the user's face (picked from the photos), puts the face on the
 * chosen model, lets the template strip change the model and saves the result.
 */
public class SimpleCameraActivity extends AppCompatActivity implements CenterChooserFragment.OnItemSelectListener, View.OnClickListener {
    private static final int REQUEST_FACE_PHOTO = 1;
    /** The long side, in pixels, that the face photo is brought down to. */
    private static final int PHOTO_SIZE = 1024;

    /**
     * The list is built by FaceSwapModelActivity.models, so its positions agree with the chooser
     * grid.
     */
    private ArrayList<Bean> models;
    /**
     * An index into models; it is clamped at start and later set by the strip.
     */
    private int current;
    /** The face cut out of the photo along its outline; null until a photo with a face is chosen. */
    private Bitmap face;
    /**
     * The last composed picture; save writes exactly this bitmap.
     */
    private Bitmap result;
    private ImageView resultView;
    private TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_camera);
        int tab = getIntent().getIntExtra("tabfragment", FaceSwapModelActivity.TAB_HAIRSTYLE);
        models = FaceSwapModelActivity.models(tab);
        // For example, "choosed_type" 5 with three models gives 2, and -1 gives 0.
        current = Math.max(0, Math.min(models.size() - 1, getIntent().getIntExtra("choosed_type", 0)));
        resultView = findViewById(R.id.swap_result);
        tipView = findViewById(R.id.swap_tip);
        findViewById(R.id.swap_back).setOnClickListener(this);
        findViewById(R.id.swap_pick).setOnClickListener(this);
        findViewById(R.id.swap_save).setOnClickListener(this);

        CenterChooserFragment templates = CenterChooserFragment.newInstance(models);
        templates.listener = this;
        templates.selectedIndex = current;
        // commitNow attaches the strip at once, before the first render and before the picker is
        // opened.
        getSupportFragmentManager().beginTransaction().replace(R.id.swap_templates, templates).commitNow();
        render();
        // The picker opens only on a fresh start; after a recreation it is not reopened.
        if (savedInstanceState == null) {
            ImageSingleSelectorActivity.start(this, REQUEST_FACE_PHOTO);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.swap_back) {
            finish();
        } else if (id == R.id.swap_pick) {
            ImageSingleSelectorActivity.start(this, REQUEST_FACE_PHOTO);
        } else if (id == R.id.swap_save) {
            save();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_FACE_PHOTO) {
            return;
        }
        ArrayList<String> picked = data == null ? null : data.getStringArrayListExtra("select_result");
        // Cancelled picks, missing data and empty selections all land here.
        if (resultCode != RESULT_OK || picked == null || picked.isEmpty()) {
            // Nothing to swap without a photo.
            if (face == null) {
                finish();
            }
            return;
        }
        Bitmap photo = BitmapFactory.decodeFile(picked.get(0));
        if (photo != null) {
            // The photo is turned upright first, so detection and the cut-out work on the photo as
            // it is seen.
            photo = ImageUtil.rotateBitmap(ImageUtil.getRotationDegrees(picked.get(0)), photo);
            // Only photos whose long side exceeds PHOTO_SIZE are shrunk: a 3000x4000 photo is
            // brought down, while an 800x600 one is kept as it is.
            if (Math.max(photo.getWidth(), photo.getHeight()) > PHOTO_SIZE) {
                photo = ImageUtils.decodeSampledBitmap(photo, PHOTO_SIZE, PHOTO_SIZE);
            }
        }
        FirebaseVisionFace found = photo == null ? null : new FaceContourDetector().detect(photo);
        // A failed decode, no face, or a new photo without a face all set face to null, so an
        // earlier face is dropped.
        face = found == null ? null : cutOut(photo, FaceContourDetector.contourPoints(found));
        tipView.setText(R.string.beauty_no_face);
        tipView.setVisibility(face == null ? View.VISIBLE : View.GONE);
        if (face == null) {
            ToastUtil.makeText(this, R.string.beauty_no_face).show();
        }
        render();
    }

    @Override
    public void onItemSelected(int itemIndex) {
        current = itemIndex;
        render();
    }

    /** The face inside its outline (contour points 0-35), transparent around it. */
    private static Bitmap cutOut(Bitmap photo, ArrayList<CoordPoint> contour) {
        Path outline = new Path();
        // The bounds start inverted so that the first union sets all four edges.
        RectF bounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        // Points 0-35 are the face outline, so the contour must hold at least 36 points.
        for (int i = 0; i < 36; i++) {
            float x = (float) contour.get(i).x;
            float y = (float) contour.get(i).y;
            if (i == 0) {
                outline.moveTo(x, y);
            } else {
                outline.lineTo(x, y);
            }
            bounds.union(x, y);
        }
        outline.close();
        // Bounds from 100.4 to 300.6 across give a width of 200; the minimum of 1 keeps
        // createBitmap from getting a zero size.
        int width = Math.max(1, Math.round(bounds.width()));
        int height = Math.max(1, Math.round(bounds.height()));
        Bitmap cut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cut);
        // The shift moves photo coordinates so the outline's top-left corner lands at the cut's
        // origin; the photo is then drawn at 0,0 under the same shift.
        canvas.translate(-bounds.left, -bounds.top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(outline, paint);
        // SRC_IN keeps photo pixels only where the outline was painted and leaves everything else
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(photo, 0, 0, paint);
        return cut;
    }

    /** The current model, with the face scaled into its face area when there is one. */
    private void render() {
        Bean model = models.get(current);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The resource keeps its stored pixel size, so the face-area fractions map onto its real
        // pixels.
        options.inScaled = false;
        Bitmap picture = BitmapFactory.decodeResource(getResources(), model.getModel(), options);
        result = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Pixels for pixels: the model's density is not the screen's.
        canvas.setDensity(Bitmap.DENSITY_NONE);
        // White shows through wherever the model picture is transparent.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(picture, 0, 0, null);
        if (face != null) {
            RectF area = model.getFaceArea();
            // For a 600x800 picture with area 0.3,0.26-0.7,0.74, the face is placed at 180,208 and
            // stretched to 240x384, whatever the face's own proportions.
            int left = Math.round(area.left * picture.getWidth());
            int top = Math.round(area.top * picture.getHeight());
            int width = Math.max(1, Math.round(area.width() * picture.getWidth()));
            int height = Math.max(1, Math.round(area.height() * picture.getHeight()));
            // FILTER_BITMAP_FLAG smooths the scaled face.
            canvas.drawBitmap(ImageUtils.scaleBitmap(face, width, height), left, top, new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        resultView.setImageBitmap(result);
    }

    /** Writes the swapped picture as a JPEG into the app's photo folder and records it in MediaStore. */
    private void save() {
        if (face == null) {
            ToastUtil.makeText(this, R.string.beauty_no_face).show();
            return;
        }
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                ImageUtil.useDefaultCameraFolder() ? "Camera" : "Camera S21 ");
        folder.mkdirs();
        // The name is stamped to the second, and the format is pinned to Locale.US so the digits
        // do not follow the device language.
        File file = new File(folder, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
        // On failure the file is not recorded in MediaStore.
        if (!ImageUtils.saveBitmapToFile(this, file, result)) {
            ToastUtil.makeText(this, R.string.beauty_save_failed).show();
            return;
        }
        ImageUtils.insertImageToMediaStore(this, file.getAbsolutePath());
        ToastUtil.makeText(this, R.string.faceswap_saved).show();
    }
}
