/*
 * start passes the source path, output path and caller tag. onCreate decodes the photo at screen
 * size, detects the face and turns on the tool chosen on the home page, and render rebuilds result
 * from original by running paint for each tool that is switched on. paint works from the contour
 * point list, partly through region helpers from the layout package, while the pixel tools
 * (smooth, tintHair) work on a window around the face box together with a face mask. The save,
 * edit, reselect and camera buttons each end the screen with a different result or hand-off.
 * Without a detected face, every tool and save is refused and only the tip is shown.
 */
package image.beauty.com.imagebeauty;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.base.common.helper.ImageUtil;
import com.base.common.toast.ToastUtil;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.sylaren.faceswap.FaceContourDetector;
import com.sylaren.faceswap.ImageUtils;

import image.beauty.com.imagebeauty.layout.AnchoredRect;
import image.beauty.com.imagebeauty.layout.ContourRegionBuilder;
import image.beauty.com.imagebeauty.layout.CoordPoint;
import image.beauty.com.imagebeauty.layout.FaceRect;
import image.beauty.com.imagebeauty.layout.PaddedRegionBuilder;
import image.beauty.com.imagebeauty.layout.RegionLayout;
import image.beauty.com.imagebeauty.layout.RegionSplitter;
import io.s21camera.galaxyx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The beauty editor: smoothing and makeup on the face of one photo, saved to the output path.
 * Each tool is switched on or off; the photo is repainted from the original with the tools that
 * are on, in the order of TOOLS.
 */
public class BeautyActivity extends AppCompatActivity implements View.OnClickListener {
    /** The tools, named as the home page's beauty_&lt;tool&gt; flags; smoothing is the default. */
    static final String[] TOOLS = {"smooth", "haircolor", "blush", "shadow", "eyebrow", "eyelash", "lipstick"};
    /**
     * These are in the same order as TOOLS: index i of applied, TOOLS and TOOL_IDS names the same
     * tool.
     */
    private static final int[] TOOL_IDS = {R.id.tool_smooth, R.id.tool_haircolor, R.id.tool_blush,
            R.id.tool_shadow, R.id.tool_eyebrow, R.id.tool_eyelash, R.id.tool_lipstick};

    private String srcPath;
    private String outputPath;
    private Bitmap original;
    private Bitmap result;
    /** The face's contour points in the photo's pixels; null when the photo has no face. */
    private ArrayList<CoordPoint> contour;
    /**
     * On or off for each tool, indexed like TOOLS; render reads it and clicks flip it.
     */
    private final boolean[] applied = new boolean[TOOLS.length];
    private ImageView imageView;

    public static void start(Activity activity, String srcPath, String outputPath, int requestCode, String from) {
        Intent intent = new Intent(activity, BeautyActivity.class);
        intent.putExtra("file_path", srcPath);
        intent.putExtra("extra_output", outputPath);
        intent.putExtra("from", from);
        // By requestCode, the caller gets back RESULT_OK with "file_path" after a save, or codes
        // 17 and 18 for reselect and camera.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beauty);
        srcPath = getIntent().getStringExtra("file_path");
        outputPath = getIntent().getStringExtra("extra_output");
        imageView = findViewById(R.id.beauty_image);
        for (int id : TOOL_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        for (int id : new int[]{R.id.beauty_back, R.id.beauty_reselect, R.id.beauty_camera, R.id.beauty_edit, R.id.beauty_save}) {
            findViewById(id).setOnClickListener(this);
        }
        // The tool is read before decoding, so the home page flags are cleared even when the photo
        // cannot be opened.
        int tool = preselectedTool();
        original = srcPath == null ? null : decode(srcPath);
        if (original == null) {
            ToastUtil.makeText(this, R.string.beauty_open_failed).show();
            finish();
            return;
        }
        // Detection runs on the decoded, screen-sized bitmap, so every contour point is in that
        // bitmap's pixels.
        FirebaseVisionFace face = new FaceContourDetector().detect(original);
        if (face == null) {
            findViewById(R.id.beauty_tip).setVisibility(View.VISIBLE);
        } else {
            contour = FaceContourDetector.contourPoints(face);
            // The preselected tool is switched on only when there is a face; without one the photo
            // is shown as it is.
            applied[tool] = true;
            findViewById(TOOL_IDS[tool]).setSelected(true);
        }
        render();
    }

    /** The tool that the home page's makeup tile chose (smoothing if none); the flags are cleared. */
    private int preselectedTool() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The default 0 is smoothing; the loop starts at 1 because smoothing has no flag of its
        // own.
        int tool = 0;
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 1; i < TOOLS.length; i++) {
            // A tool counts only if the main flag is also set; if several are set, the last in
            // TOOLS wins, so blush and lipstick together give lipstick.
            if (prefs.getBoolean("select_main_beauty_feature", false) && prefs.getBoolean("beauty_" + TOOLS[i], false)) {
                tool = i;
            }
            // Every tool flag is cleared whether or not it was read, so a choice applies to one
            // opening only.
            editor.putBoolean("beauty_" + TOOLS[i], false);
        }
        editor.putBoolean("select_main_beauty_feature", false).apply();
        return tool;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.beauty_back) {
            finish();
        } else if (id == R.id.beauty_reselect) {
            // The intent's action tells the caller what to do next; the screen ends without
            // saving.
            setResult(17, new Intent("reselect_image_Action"));
            finish();
        } else if (id == R.id.beauty_camera) {
            setResult(18, new Intent("go_to_camera_action"));
            finish();
        } else if (id == R.id.beauty_save) {
            if (contour == null) {
                ToastUtil.makeText(this, R.string.beauty_no_face).show();
            } else if (save()) {
                setResult(RESULT_OK, new Intent().putExtra("file_path", outputPath));
                finish();
            }
        } else if (id == R.id.beauty_edit) {
            // The editor gets the photo as it stands: the saved result, or the source when nothing
            // was changed.
            String handed = srcPath;
            if (contour != null) {
                // A failed save keeps the screen open and sends nothing to the editor.
                if (!save()) {
                    return;
                }
                handed = outputPath;
                setResult(RESULT_OK, new Intent().putExtra("file_path", outputPath));
            }
            // The receiver finds the path in preferences; apply updates the in-memory value at
            // once, so the path is there when the broadcast arrives.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("beauty_file_path", handed).apply();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("beauty_to_edit"));
            finish();
        } else {
            for (int i = 0; i < TOOL_IDS.length; i++) {
                if (TOOL_IDS[i] == id) {
                    // Without a face the tools stay off, since every tool reads contour.
                    if (contour == null) {
                        ToastUtil.makeText(this, R.string.beauty_no_face).show();
                        return;
                    }
                    // The tool is toggled and the photo repainted from the original, so turning a
                    // tool off removes it entirely.
                    applied[i] = !applied[i];
                    v.setSelected(applied[i]);
                    render();
                }
            }
        }
    }

    /** The photo, upright and no larger than the screen, whose pixels the makeup regions are measured in. */
    private Bitmap decode(String path) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only pass reads the size without allocating pixels; an unreadable file leaves a
        // non-positive size, and the method returns null.
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        options.inSampleSize = 1;
        // inSampleSize doubles while the halved long side still reaches the screen's: a 4000-pixel
        // photo on a 1920-pixel screen gives 2 (2000 pixels), since 4000/4 = 1000 is too small.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= longSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        bitmap = ImageUtil.rotateBitmap(ImageUtil.getRotationDegrees(path), bitmap);
        // The photo is then fitted within the screen's width and height: 2000x1500 on a 1080x1920
        // screen scales by 0.54 to 1080x810, and photos already within the screen are never
        // enlarged.
        float scale = Math.min(1f, Math.min((float) metrics.widthPixels / bitmap.getWidth(), (float) metrics.heightPixels / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        }
        // Everything after this works on ARGB_8888; render makes the mutable copy.
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    private void render() {
        // Painting always starts from the untouched original, in TOOLS order, so smoothing runs
        // before the makeup lands on top.
        result = original.copy(Bitmap.Config.ARGB_8888, true);
        for (int i = 0; i < TOOLS.length; i++) {
            if (applied[i]) {
                paint(TOOLS[i], result);
            }
        }
        imageView.setImageBitmap(result);
    }

    private boolean save() {
        File out = new File(outputPath);
        // A bare file name has no parent, so no folders are made.
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is used only for a .png output path; everything else is JPEG at quality 100.
            result.compress(outputPath.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, stream);
        } catch (IOException e) {
            ToastUtil.makeText(this, R.string.beauty_save_failed).show();
            return false;
        }
        // This is reached only after the stream closed without an exception.
        ImageUtils.insertImageToMediaStore(this, outputPath);
        return true;
    }

    private void paint(String tool, Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        // The package name is handed to each region helper along with the contour.
        String model = getPackageName();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        switch (tool) {
            case "smooth":
                smooth(bitmap);
                break;
            case "haircolor":
                tintHair(bitmap);
                break;
            case "blush":
                // Each region is filled with a pink radial fade, from alpha 120 at the centre to 0
                // at a radius of half the smaller side. abs keeps a region with negative height
                // usable, and the 1-pixel minimum keeps the gradient radius positive.
                for (FaceRect cheek : RegionSplitter.split(contour, model)) {
                    RectF rect = cheek.rect;
                    paint.setShader(new RadialGradient(rect.centerX(), rect.centerY(), Math.max(1f, Math.min(rect.width(), Math.abs(rect.height())) / 2),
                            Color.argb(120, 240, 80, 110), Color.argb(0, 240, 80, 110), Shader.TileMode.CLAMP));
                    canvas.drawOval(rect, paint);
                }
                break;
            case "shadow": {
                // On the lid, above the middle of the eye, but not on the eye itself.
                AnchoredRect[] lids = RegionLayout.computeRegions(this, contour, model);
                AnchoredRect[] eyes = ContourRegionBuilder.build(this, contour, model);
                for (int i = 0; i < 2; i++) {
                    RectF lid = placed(lids[i]);
                    RectF eye = placed(eyes[i]);
                    Path eyeball = new Path();
                    eyeball.addOval(eye, Path.Direction.CW);
                    canvas.save();
                    // The DIFFERENCE clip keeps paint off the eye oval; save and restore undo the
                    // clip before the next eye.
                    canvas.clipPath(eyeball, Region.Op.DIFFERENCE);
                    // The fade is centred on the lid's anchor, purple at alpha 150 fading to 0
                    // over half the lid width.
                    paint.setShader(new RadialGradient((float) lids[i].anchor.x, (float) lids[i].anchor.y, Math.max(1f, lid.width() / 2),
                            Color.argb(150, 110, 50, 150), Color.argb(0, 110, 50, 150), Shader.TileMode.CLAMP));
                    // The oval runs from the lid top down only to the eye's middle height.
                    canvas.drawOval(new RectF(lid.left, lid.top, lid.right, eye.centerY()), paint);
                    canvas.restore();
                }
                break;
            }
            case "eyebrow": {
                AnchoredRect[] brows = RegionLayout.computeAltRegions(this, contour, model);
                paint.setColor(Color.argb(150, 70, 40, 25));
                for (int i = 0; i < 2; i++) {
                    // Brows use points 36-45 and 46-55: for the first brow, the path goes 36 to 40
                    // along one edge, then 45 back to 41, and closes the shape.
                    int top = 36 + 10 * i;
                    Path brow = polygon(top, top + 4, top + 9, top + 5);
                    canvas.save();
                    // The brow is clipped to its region as placed() centres it on the anchor, so
                    // colour outside that region is cut off.
                    canvas.clipRect(placed(brows[i]));
                    canvas.drawPath(brow, paint);
                    canvas.restore();
                }
                break;
            }
            case "eyelash": {
                // A line along each upper lid, and lashes from it outwards, inside the padded eye region.
                AnchoredRect[] areas = PaddedRegionBuilder.build(this, contour, model);
                paint.setColor(Color.rgb(25, 15, 15));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                for (int i = 0; i < 2; i++) {
                    // Eyes use points 56-71 and 72-87; corner and corner + 8 serve as the two ends
                    // of the eye, and the points between them form the lid line.
                    int corner = 56 + 16 * i;
                    RectF area = placed(areas[i]);
                    float eyeWidth = (float) (contour.get(corner + 8).x - contour.get(corner).x);
                    float eyeX = (float) (contour.get(corner).x + contour.get(corner + 8).x) / 2;
                    float eyeY = (float) (contour.get(corner).y + contour.get(corner + 8).y) / 2;
                    // Lash length is 30% of the eye width, but no more than the room from point
                    // corner + 4 up to the region top; for example, a width of 60 with 12 pixels
                    // of room gives 12.
                    float length = Math.min(eyeWidth * 0.3f, (float) contour.get(corner + 4).y - area.top);
                    canvas.save();
                    canvas.clipRect(area);
                    // The lid line is 1/14 of the eye width thick and the lashes 1/30, never under
                    // 1 pixel.
                    paint.setStrokeWidth(Math.max(1f, eyeWidth / 14));
                    // An open path (back is -1) through corner to corner + 8, stroked as a line.
                    canvas.drawPath(polygon(corner, corner + 8, -1, -1), paint);
                    paint.setStrokeWidth(Math.max(1f, eyeWidth / 30));
                    for (int k = corner + 1; k < corner + 8; k++) {
                        float x = (float) contour.get(k).x;
                        float y = (float) contour.get(k).y;
                        float dx = x - eyeX;
                        float dy = y - eyeY;
                        // This is the unit direction away from the midpoint between the eye's
                        // corners; the 1e-3 floor avoids dividing by zero for a point lying on
                        // that midpoint.
                        float norm = (float) Math.max(1e-3, Math.hypot(dx, dy));
                        canvas.drawLine(x, y, x + dx / norm * length, y + dy / norm * length, paint);
                    }
                    canvas.restore();
                }
                break;
            }
            case "lipstick": {
                // The outer lip line less the opening between the lips.
                Path lips = polygon(88, 98, 125, 117);
                Path opening = polygon(99, 107, 116, 108);
                lips.addPath(opening);
                lips.setFillType(Path.FillType.EVEN_ODD);
                paint.setColor(Color.argb(140, 200, 20, 60));
                canvas.drawPath(lips, paint);
                break;
            }
        }
    }

    /** The region moved sideways so that it is centred on its anchor. */
    private static RectF placed(AnchoredRect region) {
        RectF rect = new RectF(region.rect);
        // The move is only horizontal: rect 10-30 with anchor x 50 moves by 30 to 40-60, while top
        // and bottom stay.
        rect.offset((float) region.anchor.x - rect.centerX(), 0);
        return rect;
    }

    /** The contour points from..to, then back..end (when back is not -1), as one closed path. */
    private Path polygon(int from, int to, int back, int end) {
        // The path is closed only when back is given; a filled open path still draws as if closed,
        // which faceMask relies on with (0, 35, -1, -1).
        Path path = new Path();
        path.moveTo((float) contour.get(from).x, (float) contour.get(from).y);
        for (int i = from + 1; i <= to; i++) {
            path.lineTo((float) contour.get(i).x, (float) contour.get(i).y);
        }
        if (back >= 0) {
            for (int i = back; i >= end; i--) {
                path.lineTo((float) contour.get(i).x, (float) contour.get(i).y);
            }
            path.close();
        }
        return path;
    }

    /** Blends the skin inside the face oval with its blurred self. */
    private void smooth(Bitmap bitmap) {
        float[] box = faceBox();
        // The window is the face box clipped to the bitmap, floored on the near edges and ceiled
        // on the far ones so no edge pixel is lost.
        int left = Math.max(0, (int) box[0]);
        int top = Math.max(0, (int) box[1]);
        int right = Math.min(bitmap.getWidth(), (int) Math.ceil(box[2]));
        int bottom = Math.min(bitmap.getHeight(), (int) Math.ceil(box[3]));
        int w = right - left;
        int h = bottom - top;
        // A window this small is not blurred, and nothing changes.
        if (w <= 2 || h <= 2) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, left, top, w, h);
        int[] mask = faceMask(left, top, w, h);
        // A horizontal pass then a vertical pass, with radius w/30 but at least 2: a 300-pixel
        // face gives 10.
        int[] blurred = boxBlur(boxBlur(pixels, w, h, Math.max(2, w / 30), true), w, h, Math.max(2, w / 30), false);
        for (int i = 0; i < pixels.length; i++) {
            int inside = Color.alpha(mask[i]);
            if (inside > 0 && isSkin(pixels[i])) {
                // The mix is 80% blur at full mask alpha and less at the anti-aliased edge,
                // applied only to skin-coloured pixels, so eyes, brows and lips keep their detail.
                pixels[i] = blend(pixels[i], blurred[i], 0.8f * inside / 255f);
            }
        }
        bitmap.setPixels(pixels, 0, w, left, top, w, h);
    }

    /** Gives the dark hair above and beside the face a copper tint, keeping its light and shade. */
    private void tintHair(Bitmap bitmap) {
        float[] box = faceBox();
        float faceWidth = box[2] - box[0];
        float faceHeight = box[3] - box[1];
        // The window reaches 30% of the face width out on each side, from half a face height above
        // the face top down to 0.55 face heights below it.
        int left = Math.max(0, (int) (box[0] - 0.3f * faceWidth));
        int top = Math.max(0, (int) (box[1] - 0.5f * faceHeight));
        int right = Math.min(bitmap.getWidth(), (int) (box[2] + 0.3f * faceWidth));
        int bottom = Math.min(bitmap.getHeight(), (int) (box[1] + 0.55f * faceHeight));
        int w = right - left;
        int h = bottom - top;
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, left, top, w, h);
        int[] mask = faceMask(left, top, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            float light = (0.299f * Color.red(pixel) + 0.587f * Color.green(pixel) + 0.114f * Color.blue(pixel)) / 255f;
            // The tint applies outside the face oval and below 0.45 luma: light 0.2 gives shade
            // 0.65 and tint (123, 55, 26), blended in at 60%.
            if (Color.alpha(mask[i]) == 0 && light < 0.45f) {
                float shade = 0.35f + light * 1.5f;
                int tint = Color.rgb(Math.min(255, (int) (190 * shade)), Math.min(255, (int) (85 * shade)), Math.min(255, (int) (40 * shade)));
                pixels[i] = blend(pixel, tint, 0.6f);
            }
        }
        bitmap.setPixels(pixels, 0, w, left, top, w, h);
    }

    /** left, top, right, bottom of the face oval (contour points 0-35). */
    private float[] faceBox() {
        // The box starts inverted so the first point sets every edge.
        float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int i = 0; i < 36; i++) {
            box[0] = Math.min(box[0], (float) contour.get(i).x);
            box[1] = Math.min(box[1], (float) contour.get(i).y);
            box[2] = Math.max(box[2], (float) contour.get(i).x);
            box[3] = Math.max(box[3], (float) contour.get(i).y);
        }
        return box;
    }

    /** The face oval drawn into a w x h window at left, top: alpha 255 inside, 0 outside. */
    private int[] faceMask(int left, int top, int w, int h) {
        Bitmap maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        // The shift puts photo coordinates inside the window.
        canvas.translate(-left, -top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Anti-aliasing gives partial alpha along the edge, which smooth uses as a soft falloff.
        canvas.drawPath(polygon(0, 35, -1, -1), paint);
        int[] mask = new int[w * h];
        maskBitmap.getPixels(mask, 0, w, 0, 0, w, h);
        return mask;
    }

    private static boolean isSkin(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // Cb and Cr come from the full-range YCbCr conversion; skin is the box Cb 77-127, Cr
        // 133-173.
        double cb = 128 - 0.168736 * r - 0.331264 * g + 0.5 * b;
        double cr = 128 + 0.5 * r - 0.418688 * g - 0.081312 * b;
        return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    private static int blend(int from, int to, float amount) {
        // A linear mix with alpha dropped: amount 0 keeps from, 1 gives to, and the result is
        // always opaque.
        return Color.rgb(Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * amount),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * amount),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * amount));
    }

    /** A running-sum box blur along rows (horizontal) or columns. */
    private static int[] boxBlur(int[] pixels, int w, int h, int radius, boolean horizontal) {
        int[] out = new int[pixels.length];
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long r = 0;
            long g = 0;
            long b = 0;
            int count = 0;
            // The window is k-radius..k+radius, clipped at the ends, and k starts at -radius so
            // the sum is primed before the first output; with radius 2 over 5 pixels, output 0
            // averages 0-2, output 2 averages 0-4 and output 4 averages 2-4.
            for (int k = -radius; k < length + radius; k++) {
                int add = k + radius;
                if (add < length) {
                    int c = pixels[horizontal ? line * w + add : add * w + line];
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                    count++;
                }
                // This is the pixel leaving the window; count tracks the clipped size, so edge
                // averages divide by the pixels actually summed.
                int drop = k - radius - 1;
                if (drop >= 0) {
                    int c = pixels[horizontal ? line * w + drop : drop * w + line];
                    r -= Color.red(c);
                    g -= Color.green(c);
                    b -= Color.blue(c);
                    count--;
                }
                if (k >= 0 && k < length) {
                    // Integer averages per channel; alpha comes out as 255.
                    out[horizontal ? line * w + k : k * w + line] = Color.rgb((int) (r / count), (int) (g / count), (int) (b / count));
                }
            }
        }
        return out;
    }
}
