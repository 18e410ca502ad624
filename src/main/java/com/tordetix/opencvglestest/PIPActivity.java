/*
 * Runs a picture-in-picture camera screen: a filtered live camera view feeds frames back through
 * an encoder listener, and each frame is copied, blurred with RenderScript and painted into
 * CameraFrameSurfaceView as a blurred full background with a sharp crop clipped to the chosen
 * frame shape. A horizontal list of 26 frame thumbnails sets currentFrameIndex, swaps the overlay
 * drawable in frameBackground and repaints from the last captured bitmaps. The shutter flattens
 * the surface view's bitmap and the overlay ImageView into one bitmap, saves it as JPEG on an
 * AsyncTask and opens the share screen with the file path. On API 23 and up the shutter first
 * obtains storage write permission. Lifecycle calls drive encoding: onResume starts it after a
 * short delay and sets the mirror flag, onPause stops it and cancels any save, and a local
 * "receiver_finish" broadcast closes the screen.
 */
package com.tordetix.opencvglestest;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.common.helper.RecyclerViewHelper;
import com.base.common.helper.SpeedLinearLayoutManager;
import com.base.common.helper.DebugLog;
import com.base.common.helper.PackageChecker;
import com.base.common.helper.PhotoFileHelper;
import com.base.common.toast.ToastUtil;
import com.camera.Analytics;
import com.sylaren.faceswap.ImageUtils;
import com.seu.magicfilter.widget.MagicCameraView;

import java.io.File;

/**
 * Keeps the last camera frame and its blur as fields so that a frame change can repaint without
 * waiting for a new capture; the mirror flag and destroyed flag are static and so outlive a single
 * instance within the process.
 */
public class PIPActivity extends AppCompatActivity {
    /**
     * Starts true. onCreate sets it false and onDestroy true again, and the delayed runnable in
     * onResume reads it to decide mirrorFrontCamera.
     */
    static boolean activityDestroyed = true;
    private ImageView backButton;
    /**
     * Live filtered camera preview; its camera id (0 or 1) picks the switch target and decides
     * mirroring.
     */
    private MagicCameraView cameraView;
    private ImageView takePictureButton;
    private LinearLayoutManager frameLayoutManager;
    FrameLayout cameraLayout;
    ImageView switchCameraButton;
    /**
     * Created in onCreate and only dropped in onDestroy; its static startEncoding is what onResume
     * and frame clicks call.
     */
    com.seu.magicfilter.MagicEngine filterManager;
    /**
     * Blurred copy of cameraBitmap, same size, drawn stretched over the whole surface as the
     * background.
     */
    Bitmap blurredBitmap;
    /**
     * Copy of the latest encoded camera frame, mirrored for the front camera when the mirror rules
     * hold; drawCameraFrame crops it into the frame shape.
     */
    Bitmap cameraBitmap;
    RecyclerView frameList;
    ImageView frameBackground;
    /**
     * Output of the last shutter tap, sized to cameraLayout; handed to SaveImageTask and recycled
     * in onPause only when no save is still running.
     */
    Bitmap compositeBitmap;
    /**
     * At most one save runs at a time: a new shutter tap cancels the previous task before starting
     * another.
     */
    SaveImageTask saveTask;
    /**
     * Surface that drawCameraFrame locks and paints directly; its public fields hold the per-frame
     * geometry and the bitmaps being drawn.
     */
    CameraFrameSurfaceView cameraFrameView;
    private com.seu.magicfilter.MagicEngine.Builder filterConfig;
    /**
     * Read by the encoder listener; set only by the delayed runnable in onResume, so it stays at
     * its initial false until that runnable first runs.
     */
    private static boolean mirrorFrontCamera;
    // 模糊
    private RenderScript renderScript;
    /**
     * Script, allocations and output bitmap are rebuilt on every blurBitmap call; the fields only
     * hold the latest ones.
     */
    private ScriptIntrinsicBlur blurScript;
    private Allocation blurInputAllocation;
    private Allocation blurOutputAllocation;
    /**
     * Returned by blurBitmap and then stored as blurredBitmap, so this field and blurredBitmap
     * point at the same bitmap after each blur.
     */
    private Bitmap blurOutputBitmap;
    // loading
    private View loadingMask;
    /**
     * Supplies one thumbnail per entry of frameResIds and writes the clicked position into
     * currentFrameIndex.
     */
    private FrameAdapter frameAdapter;

    // frame资源
    private int[] frameResIds = new int[]{
            R.drawable.pip_frame_1,
            R.drawable.pip_frame_2,
            R.drawable.pip_frame_3,
            R.drawable.pip_frame_4,
            R.drawable.pip_frame_5,
            R.drawable.pip_frame_6,
            R.drawable.pip_frame_7,
            R.drawable.pip_frame_8,
            R.drawable.pip_frame_9,
            R.drawable.pip_frame_10,
            R.drawable.pip_frame_11,
            R.drawable.pip_frame_12,
            R.drawable.pip_frame_13,
            R.drawable.pip_frame_14,
            R.drawable.pip_frame_15,
            R.drawable.pip_frame_16,
            R.drawable.pip_frame_17,
            R.drawable.pip_frame_18,
            R.drawable.pip_frame_19,
            R.drawable.pip_frame_20,
            R.drawable.pip_frame_21,
            R.drawable.pip_frame_22,
            R.drawable.pip_frame_23,
            R.drawable.pip_frame_24,
            R.drawable.pip_frame_25,
            R.drawable.pip_frame_26,};

    // camera frame资源
    int[] cameraFrameResIds = new int[]{
            R.drawable.pip_camera_frame_1,
            R.drawable.pip_camera_frame_2,
            R.drawable.pip_camera_frame_3,
            R.drawable.pip_camera_frame_4,
            R.drawable.pip_camera_frame_5,
            R.drawable.pip_camera_frame_6,
            R.drawable.pip_camera_frame_7,
            R.drawable.pip_camera_frame_8,
            R.drawable.pip_camera_frame_9,
            R.drawable.pip_camera_frame_10,
            R.drawable.pip_camera_frame_11,
            R.drawable.pip_camera_frame_12,
            R.drawable.pip_camera_frame_13,
            R.drawable.pip_camera_frame_14,
            R.drawable.pip_camera_frame_15,
            R.drawable.pip_camera_frame_16,
            R.drawable.pip_camera_frame_17,
            R.drawable.pip_camera_frame_18,
            R.drawable.pip_camera_frame_19,
            R.drawable.pip_camera_frame_20,
            R.drawable.pip_camera_frame_21,
            R.drawable.pip_camera_frame_22,
            R.drawable.pip_camera_frame_23,
            R.drawable.pip_camera_frame_24,
            R.drawable.pip_camera_frame_25,
            R.drawable.pip_camera_frame_26,};

    // 当前选择的相框位置
    int currentFrameIndex = 0;

    /**
     * Wires views and listeners and registers the finish receiver; the camera encoder listener is
     * attached later, in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_camera_view);
        // Cleared here and set again in onDestroy, so the delayed runnable in onResume sees false
        // for the whole life of a live screen.
        activityDestroyed = false;
        this.cameraView = this.findViewById(R.id.glsurfaceview_camera);
        this.filterConfig = new com.seu.magicfilter.MagicEngine.Builder();
        // MagicParams fields are static, so after this the filter library refers to this
        // activity's view; onPause reads magicBaseView back to stop encoding.
        com.seu.magicfilter.utils.MagicParams.context = this.cameraView.getContext();
        com.seu.magicfilter.utils.MagicParams.magicBaseView = this.cameraView;
        this.filterManager = new com.seu.magicfilter.MagicEngine();
        this.cameraLayout = this.findViewById(R.id.camera_layout);
        this.backButton = this.findViewById(R.id.back_up);
        this.takePictureButton = this.findViewById(R.id.take_camera_picture);
        this.switchCameraButton = this.findViewById(R.id.switch_camera);
        this.frameBackground = this.findViewById(R.id.camera_frame_bg);
        this.frameList = this.findViewById(R.id.frame_list);
        // The adapter reads frameResIds and cameraFrameResIds from this activity, both already
        // filled by field initializers before onCreate runs.
        this.frameAdapter = new FrameAdapter();
        this.cameraFrameView = this.findViewById(R.id.camera_frame_surfaceview);
        // The loading overlay starts visible per the layout's state and is hidden by the first
        // encoded frame.
        loadingMask = this.findViewById(R.id.view);

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Goes through onBackPressed rather than onKeyDown, so the hardware back path and
                // this button path are handled separately.
                PIPActivity.this.onBackPressed();
            }
        });
        this.switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // 切换前后摄像头
                try {
                    // Only ids 0 and 1 toggle; any other id leaves the camera unchanged. Id 1 is
                    // the one the mirror check treats as the front camera.
                    if (PIPActivity.this.cameraView.getCameraId() == 1) {
                        PIPActivity.this.cameraView.switchCamera(0);
                    } else if (PIPActivity.this.cameraView.getCameraId() == 0) {
                        PIPActivity.this.cameraView.switchCamera(1);
                    }
                } catch (Exception e) {
                }
            }
        });
        // Permission first, then compose and save. Request code 4 here must match the check in
        // onRequestPermissionsResult, which replays this click once the permission is granted.
        this.takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // 没有存储写入权限时先申请权限
                if (Build.VERSION.SDK_INT >= 23
                        && ContextCompat.checkSelfPermission(PIPActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")
                        != PackageManager.PERMISSION_GRANTED) {
                    // When the system says a rationale should be shown, a dialog explains first
                    // and the request is sent only when the dialog is dismissed, whether by OK or
                    // otherwise; without a rationale the request goes out at once.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(PIPActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            final String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                            new AlertDialog.Builder(PIPActivity.this).setTitle("Permission required")
                                    .setMessage("Storage read/write permission is required to save photos")
                                    .setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.ok, null)
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            // Fires on any dismissal of the dialog, so tapping OK
                                            // or closing it both lead to the system permission
                                            // prompt.
                                            ActivityCompat.requestPermissions(PIPActivity.this, permissions, 4);
                                        }
                                    }).show();
                        }
                        return;
                    }
                    // Both branches return, so no bitmap is built until the permission result
                    // comes back and performClick reruns this handler.
                    ActivityCompat.requestPermissions(PIPActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 4);
                    return;
                }
                try {
                    // 创建点击拍照后最终输出的Bitmap，画布
                    PIPActivity.this.compositeBitmap = Bitmap.createBitmap(PIPActivity.this.cameraLayout.getWidth(), PIPActivity.this.cameraLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    final Canvas canvas = new Canvas(PIPActivity.this.compositeBitmap);
                    // 创建相框背景的Bitmap
                    Bitmap frameBitmap = Bitmap.createBitmap(PIPActivity.this.frameBackground.getWidth(), PIPActivity.this.frameBackground.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas frameCanvas = new Canvas(frameBitmap);
                    // 画出相框背景到Bitmap
                    PIPActivity.this.frameBackground.draw(frameCanvas);
                    // 获取相机框Bitmap
                    Bitmap cameraFrameBitmap = PIPActivity.this.cameraFrameView.getDrawBitmap();
                    // When getDrawBitmap returns null no task is started and a save error toast is
                    // shown instead.
                    if (cameraFrameBitmap != null && frameBitmap != null) {
                        // 将相机框画到画布
                        canvas.drawBitmap(cameraFrameBitmap, 0.0F, 0.0F, null);
                        // 将相框画到画布
                        canvas.drawBitmap(frameBitmap, 0.0F, 0.0F, null);
                        // A cancelled AsyncTask skips onPostExecute, so only the newest tap can
                        // open the share screen.
                        if (PIPActivity.this.saveTask != null) {
                            PIPActivity.this.saveTask.cancel(true);
                        }
                        PIPActivity.this.saveTask = PIPActivity.this.new SaveImageTask();
                        // The bitmap goes in as the task argument, so the task keeps its own
                        // reference even after onPause sets compositeBitmap to null.
                        PIPActivity.this.saveTask.execute(new Bitmap[]{PIPActivity.this.compositeBitmap});
                    } else {
                        // Reached only when getDrawBitmap returned null.
                        ToastUtil.makeText(PIPActivity.this, "Save error!").show();
                    }

                    // 统计拍照点击
                    Analytics.onEvent(PIPActivity.this, "pip_click_shutter");
                } catch (Exception e) {
                }
            }
        });
        // Horizontal list of frame thumbnails; the speed-adjusting manager affects the smooth
        // scroll issued from a thumbnail click.
        this.frameLayoutManager = new SpeedLinearLayoutManager(this);
        this.frameLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.frameList.setLayoutManager(this.frameLayoutManager);
        this.frameList.setAdapter(this.frameAdapter);

        // 注册相机页关闭广播接收器
        IntentFilter filter = new IntentFilter();
        // Any component can close this screen by sending "receiver_finish" through
        // LocalBroadcastManager; the receiver is unregistered in onDestroy.
        filter.addAction("receiver_finish");
        LocalBroadcastManager.getInstance(this).registerReceiver(this.finishReceiver, filter);
        // 移除窗口背景
        this.getWindow().setBackgroundDrawable(null);
    }

    /**
     * Registers the listener every time the screen becomes visible, replacing whichever listener
     * was set before.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Receives each encoded camera frame; every path below copies it, blurs the copy and
        // repaints the current frame, and hides the loading overlay.
        cameraView.setOnImageEncoderListener(new com.seu.magicfilter.encoder.image.ImageEncoder.OnImageEncoderListener() {
            @Override
            public final void onImageEncoded(Bitmap bitmap) {
                try {
                    // Mirroring needs the flag, the front camera (id 1) and the preference. The
                    // preference defaults to the mirror-photo value, so a user who never changed
                    // it gets mirrored front-camera images whenever the flag is true.
                    boolean isMirror = mirrorFrontCamera && cameraView.getCameraId() == 1
                            && PreferenceManager.getDefaultSharedPreferences(PIPActivity.this)
                            .getString("preference_front_camera_mirror",
                                    "preference_front_camera_mirror_photo")
                            .equals("preference_front_camera_mirror_photo");
                    // A null frame leaves the previous bitmaps and the surface as they are.
                    if (bitmap != null) {
                        if (isMirror) {
                            Bitmap mirroredBitmap = bitmap;
                            // Repeats the null check and also skips recycled input, in which case
                            // the unmirrored bitmap is used as is.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                Matrix matrix = new Matrix();
                                // A scale of -1 on x flips left to right; createBitmap applies the
                                // matrix and, with filter true, smooths the result.
                                matrix.preScale(-1.0F, 1.0F);
                                // Builds a new bitmap, leaving the encoder's bitmap untouched, so
                                // the encoder can reuse or free its own bitmap without affecting
                                // this one.
                                mirroredBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            }
                            // 去掉loading
                            PIPActivity.this.loadingMask.setVisibility(View.GONE);

                            // 复制镜像后的Bitmap
                            PIPActivity.this.cameraBitmap = Bitmap.createBitmap(mirroredBitmap);
                            // 创建模糊Bitmap
                            PIPActivity.this.blurredBitmap = PIPActivity.this.blurBitmap(PIPActivity.this.cameraBitmap, PIPActivity.this);
                            // Repaints with currentFrameIndex so a new frame keeps the shape the
                            // user last picked.
                            PIPActivity.this.drawCameraFrame(PIPActivity.this.currentFrameIndex);
                            // Returns so the unmirrored path below does not overwrite cameraBitmap
                            // with the raw frame.
                            return;
                        }
                        // 去掉loading
                        PIPActivity.this.loadingMask.setVisibility(View.GONE);

                        // 复制相机Bitmap
                        PIPActivity.this.cameraBitmap = Bitmap.createBitmap(bitmap);
                        // 创建模糊Bitmap
                        PIPActivity.this.blurredBitmap = PIPActivity.this.blurBitmap(PIPActivity.this.cameraBitmap, PIPActivity.this);
                        PIPActivity.this.drawCameraFrame(PIPActivity.this.currentFrameIndex);
                    }
                } catch (Exception e) {
                    // On any exception in the mirror logic, such as reading preferences or
                    // building the flipped copy, the raw frame is used unmirrored, so a frame is
                    // still shown.
                    PIPActivity.this.loadingMask.setVisibility(View.GONE);
                    PIPActivity.this.cameraBitmap = Bitmap.createBitmap(bitmap);
                    PIPActivity.this.blurredBitmap = PIPActivity.this.blurBitmap(PIPActivity.this.cameraBitmap, PIPActivity.this);
                    PIPActivity.this.drawCameraFrame(PIPActivity.this.currentFrameIndex);
                }
            }
        });
    }

    // 高斯模糊Bitmap
    public final Bitmap blurBitmap(Bitmap bitmap, Context context) {
        // Blurs with radius 4 into a new ARGB_8888 bitmap (the 8-bit RGBA that the U8_4 script
        // writes) of the same width and height as the input. Each call builds a fresh RenderScript
        // context and destroys it before returning, so the script and allocation fields refer to a
        // destroyed context between calls and are not reused. ScriptIntrinsicBlur accepts radii
        // above 0 and up to 25.
        blurOutputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // A new RenderScript context is made per call; creating one is costly, so each encoded
        // frame pays that cost.
        renderScript = RenderScript.create(context);
        // U8_4 matches ARGB_8888 pixels, four 8-bit channels, the only layout this blur script
        // handles here.
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // Both allocations wrap the bitmaps' pixels; the input must be ARGB_8888 or the element
        // check on setInput fails.
        blurInputAllocation = Allocation.createFromBitmap(renderScript, bitmap);
        blurOutputAllocation = Allocation.createFromBitmap(renderScript, blurOutputBitmap);
        // Radius 4 in pixels: on a 1080-wide frame the blur spreads each pixel over roughly 9
        // pixels across.
        blurScript.setRadius(4.0F);
        blurScript.setInput(blurInputAllocation);
        // Runs the blur over every cell of the output allocation, reading neighbours from the
        // input set above.
        blurScript.forEach(blurOutputAllocation);
        // The result only reaches blurOutputBitmap after this copy; returning without it would
        // give a blank bitmap.
        blurOutputAllocation.copyTo(blurOutputBitmap);
        // Destroyed before returning, so blurScript and both allocations no longer work; onStop
        // only drops the references.
        renderScript.destroy();
        return blurOutputBitmap;
    }

    // 将模糊背景和相机画面绘制到当前相框
    final void drawCameraFrame(int position) {
        // Draws nothing unless both bitmaps exist and are unrecycled and the surface view is
        // present, so calls from a frame click before the first capture do nothing.
        if (this.blurredBitmap != null && !this.blurredBitmap.isRecycled() && this.cameraBitmap != null
                && !this.cameraBitmap.isRecycled() && this.cameraFrameView != null) {
            // The switch below reads frameView.framePosition, not the position argument, so this
            // call must come before drawing.
            this.cameraFrameView.setFramePosition(position);

            // Local alias only; every field below belongs to the surface view, which owns canvas,
            // paint, rects and per-frame geometry.
            CameraFrameSurfaceView frameView = this.cameraFrameView;

            // The surface view keeps these bitmap references, and its getDrawBitmap is later read
            // by the shutter.
            frameView.blurBitmap = this.blurredBitmap;
            frameView.cameraBitmap = this.cameraBitmap;
            // Only the blur's width is stored; the background step below uses it for both sides of
            // the source rectangle.
            frameView.blurWidth = frameView.blurBitmap.getWidth();
            frameView.cameraWidth = frameView.cameraBitmap.getWidth();
            frameView.cameraHeight = frameView.cameraBitmap.getHeight();

            // 绘制Canvas
            try {
                // 锁定当前canvas
                frameView.canvas = frameView.surfaceHolder.lockCanvas();
                // lockCanvas gives null when the surface is not ready yet; then nothing is drawn
                // and the finally block skips posting.
                if (frameView.canvas != null) {
                    // The view's own draw filter, applied before any drawing so every bitmap below
                    // is scaled with it.
                    frameView.canvas.setDrawFilter(frameView.drawFilter);

                    // 设置区域尺寸
                    frameView.canvasWidth = frameView.canvas.getWidth();
                    frameView.canvasHeight = frameView.canvas.getHeight();
                    // The destination covers the whole canvas. The next step draws the top-left
                    // blurWidth by blurWidth square of the blur stretched to it: a 1080 by 1440
                    // blur on a 720 by 960 canvas maps source 0,0,1080,1080 onto 720 by 960.
                    frameView.canvasRect.set(0, 0, frameView.canvasWidth, frameView.canvasHeight);

                    // 将背景模糊的图片缩放到当前相框尺寸
                    frameView.canvas.drawBitmap(frameView.blurBitmap, new Rect(0, 0, frameView.blurWidth, frameView.blurWidth), frameView.canvasRect, frameView.paint);

                    // 绘制前景相机框Bitmap
                    switch (frameView.framePosition) {
                        // Every case follows one pattern: clip to the frame's path, move the
                        // origin to its left and top, then scale a top-left crop of the camera
                        // image into the frame's width and height.
                        case 0:
                            // The clip is set before save, so restore only undoes the translate;
                            // the clip stays until the canvas is posted, which happens right
                            // after.
                            frameView.canvas.clipPath(frameView.frame1Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame1Left, frameView.frame1Top);
                            // Full-width crop whose height follows the ratio: a 1080-wide image
                            // with ratio 2 gives a source height of Math.round(1080 / 2) = 540.
                            frameView.frame1SrcHeight = Math.round(frameView.cameraWidth / frameView.frame1Ratio);
                            // Cases 0, 3, 8, 11 and 17 to 25 keep the full camera width and cut
                            // the height from the top.
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.frame1SrcHeight);
                            // Destination starts at 0,0 because the translate above has already
                            // moved the origin to the frame's corner.
                            frameView.dstRect.set(0, 0, frameView.frame1Width, frameView.frame1Height);
                            // drawBitmap scales the source rectangle into the destination, so a
                            // ratio that matches the frame's shape avoids stretching.
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            // Undoes the translate so the finally block posts a canvas with its
                            // matrix back at the origin.
                            frameView.canvas.restore();
                            break;
                        case 1:
                            frameView.canvas.clipPath(frameView.frame2Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame2Left, frameView.frame2Top);
                            // Cases 1, 2, 7, 10 and 15 take a square of cameraWidth on each side
                            // from the top-left, e.g. 1080 by 1080 from a 1080 by 1440 frame.
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.cameraWidth);
                            frameView.dstRect.set(0, 0, frameView.frame2Width, frameView.frame2Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 2:
                            frameView.canvas.clipPath(frameView.frame3Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame3Left, frameView.frame3Top);
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.cameraWidth);
                            frameView.dstRect.set(0, 0, frameView.frame3Width, frameView.frame3Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 3:
                            frameView.canvas.clipPath(frameView.frame4Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame4Left, frameView.frame4Top);
                            frameView.frame4SrcHeight = Math.round(frameView.cameraWidth / frameView.frame4Ratio);
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.frame4SrcHeight);
                            frameView.dstRect.set(0, 0, frameView.frame4Width, frameView.frame4Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        // Cases 4, 5, 6, 9, 12, 13, 14 and 16 keep the full camera height and cut
                        // the width from the left instead.
                        case 4:
                            frameView.canvas.clipPath(frameView.frame5Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame5Left, frameView.frame5Top);
                            // Width follows the ratio from the height: a 1440-high image with
                            // ratio 2 gives Math.round(1440 / 2) = 720 pixels of width.
                            frameView.frame5SrcWidth = Math.round(frameView.cameraHeight / frameView.frame5Ratio);
                            frameView.srcRect.set(0, 0, frameView.frame5SrcWidth, frameView.cameraHeight);
                            frameView.dstRect.set(0, 0, frameView.frame5Width, frameView.frame5Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 5:
                            frameView.canvas.clipPath(frameView.frame6Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame6Left, frameView.frame6Top);
                            frameView.frame6SrcWidth = Math.round(frameView.cameraHeight / frameView.frame6Ratio);
                            frameView.srcRect.set(0, 0, frameView.frame6SrcWidth, frameView.cameraHeight);
                            frameView.dstRect.set(0, 0, frameView.frame6Width, frameView.frame6Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 6:
                            frameView.canvas.clipPath(frameView.frame7Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame7Left, frameView.frame7Top);
                            frameView.frame7SrcWidth = Math.round(frameView.cameraHeight / frameView.frame7Ratio);
                            frameView.srcRect.set(0, 0, frameView.frame7SrcWidth, frameView.cameraHeight);
                            frameView.dstRect.set(0, 0, frameView.frame7Width, frameView.frame7Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 7:
                            frameView.canvas.clipPath(frameView.frame8Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame8Left, frameView.frame8Top);
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.cameraWidth);
                            frameView.dstRect.set(0, 0, frameView.frame8Width, frameView.frame8Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 8:
                            frameView.canvas.clipPath(frameView.frame9Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame9Left, frameView.frame9Top);
                            frameView.frame9SrcHeight = Math.round(frameView.cameraWidth / frameView.frame9Ratio);
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.frame9SrcHeight);
                            frameView.dstRect.set(0, 0, frameView.frame9Width, frameView.frame9Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 9:
                            frameView.canvas.clipPath(frameView.frame10Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame10Left, frameView.frame10Top);
                            frameView.frame10SrcWidth = Math.round(frameView.cameraHeight / frameView.frame10Ratio);
                            frameView.srcRect.set(0, 0, frameView.frame10SrcWidth, frameView.cameraHeight);
                            frameView.dstRect.set(0, 0, frameView.frame10Width, frameView.frame10Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 10:
                            frameView.canvas.clipPath(frameView.frame11Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame11Left, frameView.frame11Top);
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.cameraWidth);
                            frameView.dstRect.set(0, 0, frameView.frame11Width, frameView.frame11Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 11:
                            frameView.canvas.clipPath(frameView.frame12Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame12Left, frameView.frame12Top);
                            frameView.frame12SrcHeight = Math.round(frameView.cameraWidth / frameView.frame12Ratio);
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.frame12SrcHeight);
                            frameView.dstRect.set(0, 0, frameView.frame12Width, frameView.frame12Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 12:
                            frameView.canvas.clipPath(frameView.frame13Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame13Left, frameView.frame13Top);
                            frameView.frame13SrcWidth = Math.round(frameView.cameraHeight / frameView.frame13Ratio);
                            frameView.srcRect.set(0, 0, frameView.frame13SrcWidth, frameView.cameraHeight);
                            frameView.dstRect.set(0, 0, frameView.frame13Width, frameView.frame13Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 13:
                            frameView.canvas.clipPath(frameView.frame14Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame14Left, frameView.frame14Top);
                            frameView.frame14SrcWidth = Math.round(frameView.cameraHeight / frameView.frame14Ratio);
                            frameView.srcRect.set(0, 0, frameView.frame14SrcWidth, frameView.cameraHeight);
                            frameView.dstRect.set(0, 0, frameView.frame14Width, frameView.frame14Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 14:
                            frameView.canvas.clipPath(frameView.frame15Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame15Left, frameView.frame15Top);
                            frameView.frame15SrcWidth = Math.round(frameView.cameraHeight / frameView.frame15Ratio);
                            frameView.srcRect.set(0, 0, frameView.frame15SrcWidth, frameView.cameraHeight);
                            frameView.dstRect.set(0, 0, frameView.frame15Width, frameView.frame15Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 15:
                            frameView.canvas.clipPath(frameView.frame16Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame16Left, frameView.frame16Top);
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.cameraWidth);
                            frameView.dstRect.set(0, 0, frameView.frame16Width, frameView.frame16Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 16:
                            frameView.canvas.clipPath(frameView.frame17Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame17Left, frameView.frame17Top);
                            frameView.frame17SrcWidth = Math.round(frameView.cameraHeight / frameView.frame17Ratio);
                            frameView.srcRect.set(0, 0, frameView.frame17SrcWidth, frameView.cameraHeight);
                            frameView.dstRect.set(0, 0, frameView.frame17Width, frameView.frame17Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 17:
                            frameView.canvas.clipPath(frameView.frame18Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame18Left, frameView.frame18Top);
                            frameView.frame18SrcHeight = Math.round(frameView.cameraWidth / frameView.frame18Ratio);
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.frame18SrcHeight);
                            frameView.dstRect.set(0, 0, frameView.frame18Width, frameView.frame18Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 18:
                            frameView.canvas.clipPath(frameView.frame19Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame19Left, frameView.frame19Top);
                            frameView.frame19SrcHeight = Math.round(frameView.cameraWidth / frameView.frame19Ratio);
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.frame19SrcHeight);
                            frameView.dstRect.set(0, 0, frameView.frame19Width, frameView.frame19Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 19:
                            frameView.canvas.clipPath(frameView.frame20Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame20Left, frameView.frame20Top);
                            frameView.frame20SrcHeight = Math.round(frameView.cameraWidth / frameView.frame20Ratio);
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.frame20SrcHeight);
                            frameView.dstRect.set(0, 0, frameView.frame20Width, frameView.frame20Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 20:
                            frameView.canvas.clipPath(frameView.frame21Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame21Left, frameView.frame21Top);
                            frameView.frame21SrcHeight = Math.round(frameView.cameraWidth / frameView.frame21Ratio);
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.frame21SrcHeight);
                            frameView.dstRect.set(0, 0, frameView.frame21Width, frameView.frame21Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 21:
                            frameView.canvas.clipPath(frameView.frame22Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame22Left, frameView.frame22Top);
                            frameView.frame22SrcHeight = Math.round(frameView.cameraWidth / frameView.frame22Ratio);
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.frame22SrcHeight);
                            frameView.dstRect.set(0, 0, frameView.frame22Width, frameView.frame22Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 22:
                            frameView.canvas.clipPath(frameView.frame23Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame23Left, frameView.frame23Top);
                            frameView.frame23SrcHeight = Math.round(frameView.cameraWidth / frameView.frame23Ratio);
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.frame23SrcHeight);
                            frameView.dstRect.set(0, 0, frameView.frame23Width, frameView.frame23Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 23:
                            frameView.canvas.clipPath(frameView.frame24Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame24Left, frameView.frame24Top);
                            frameView.frame24SrcHeight = Math.round(frameView.cameraWidth / frameView.frame24Ratio);
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.frame24SrcHeight);
                            frameView.dstRect.set(0, 0, frameView.frame24Width, frameView.frame24Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 24:
                            frameView.canvas.clipPath(frameView.frame25Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame25Left, frameView.frame25Top);
                            frameView.frame25SrcHeight = Math.round(frameView.cameraWidth / frameView.frame25Ratio);
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.frame25SrcHeight);
                            frameView.dstRect.set(0, 0, frameView.frame25Width, frameView.frame25Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        case 25:
                            frameView.canvas.clipPath(frameView.frame26Path);
                            frameView.canvas.save();
                            frameView.canvas.translate(frameView.frame26Left, frameView.frame26Top);
                            frameView.frame26SrcHeight = Math.round(frameView.cameraWidth / frameView.frame26Ratio);
                            frameView.srcRect.set(0, 0, frameView.cameraWidth, frameView.frame26SrcHeight);
                            frameView.dstRect.set(0, 0, frameView.frame26Width, frameView.frame26Height);
                            frameView.canvas.drawBitmap(frameView.cameraBitmap, frameView.srcRect, frameView.dstRect, frameView.paint);
                            frameView.canvas.restore();
                            break;
                        // Any other position leaves only the blurred background on the surface.
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // 绘制失败时忽略，画布在finally中释放
            } finally {
                // Posts whatever was drawn, even if an exception stopped drawing part way, so a
                // locked canvas is never left unposted.
                if (frameView.canvas != null) {
                    frameView.surfaceHolder.unlockCanvasAndPost(frameView.canvas);
                }
            }
        }
    }

    /**
     * Handles the result of the shutter's permission request, with code 4 as the link between the
     * two.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4) {
            // An empty grantResults, as when the request is interrupted, counts as denial and
            // shows the settings dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                DebugLog.log();
                // Replays the shutter tap, which now passes the permission check and saves the
                // photo.
                this.takePictureButton.performClick();
            } else {
                // Not cancelable, so the user must choose Cancel, which only closes it, or Ok,
                // which opens settings.
                new AlertDialog.Builder(this).setCancelable(false)
                        .setTitle("Tip")
                        .setMessage("Storage read/write permission is required to save photos")
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //跳转到应用设置界面
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The "package" scheme with this app's package name opens this
                                // app's own details page in system settings.
                                intent.setData(Uri.fromParts("package", PIPActivity.this.getPackageName(), null));
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Stops encoding and drops the last composite before the screen goes to the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("PIPActivity");
        Analytics.onPause(this);
        // instanceof is also false when the static view is null, so no null check is needed before
        // the cast.
        if (com.seu.magicfilter.utils.MagicParams.magicBaseView instanceof MagicCameraView) {
            ((MagicCameraView) com.seu.magicfilter.utils.MagicParams.magicBaseView).encoding = false;
        }
        // The save task is cancelled, so that capture never reaches onPostExecute to open the
        // viewer. Cancelling does not stop a compress already running, so a bitmap still being
        // saved is not recycled.
        boolean saving = saveTask != null && saveTask.getStatus() != AsyncTask.Status.FINISHED;
        if (saveTask != null) {
            saveTask.cancel(true);
            saveTask = null;
        }
        if (null != compositeBitmap) {
            // A save still running holds the same bitmap, so recycling here could break the JPEG
            // write in progress.
            if (!saving) {
                compositeBitmap.recycle();
            }
            compositeBitmap = null;
        }
    }

    /**
     * Shows the loading overlay so that, on return, the old surface contents stay covered until a
     * new frame arrives.
     */
    @Override
    public void onStop() {
        super.onStop();

        // loading显示出来
        this.loadingMask.setVisibility(View.VISIBLE);
        // 释放模糊资源
        if (renderScript != null) {
            // Only the references go; the context was already destroyed at the end of the last
            // blurBitmap call.
            renderScript = null;
        }

        if (blurScript != null) {
            blurScript = null;
        }

        if (blurInputAllocation != null) {
            blurInputAllocation = null;
        }

        if (blurOutputAllocation != null) {
            blurOutputAllocation = null;
        }
    }

    /**
     * Tears down the receiver, notifies another screen in some packages, and ends the process.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // 解注册广播
        if (null != finishReceiver) {
            // finishReceiver is assigned at construction, so this check always passes and the
            // receiver registered in onCreate is removed.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        }

        // For the package names these two checks accept, a local "finish_editor_item_activity"
        // broadcast is sent so a listening editor screen can close too.
        if (PackageChecker.isMainPackage(getPackageName()) || PackageChecker.isHuaweiPackage(getPackageName())) {
            Intent intent = new Intent("finish_editor_item_activity");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }

        // 释放相机资源
        if (filterManager != null) {
            // Only the reference is dropped; no release call is made on the engine here.
            filterManager = null;
        }

        // Read by a pending onResume runnable: if the screen is destroyed within the 50 ms delay,
        // mirroring ends up off.
        activityDestroyed = true;

        // 释放资源，避免内存泄漏
        System.gc();
        Runtime.getRuntime().gc();
        System.gc();
        Runtime.getRuntime().gc();
        System.gc();
        Runtime.getRuntime().gc();
        // Ends the whole app process after teardown, so every static field, including
        // activityDestroyed and mirrorFrontCamera, starts from its initializer in any next
        // process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Encoding and the mirror flag are set 50 ms after resume rather than at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        Analytics.onPageStart("PIPActivity");
        Analytics.onResume(this);

        // A Handler made on the main thread posts back to the main looper, so the runnable runs on
        // the UI thread after about 50 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Restarts encoding that onPause stopped; the listener attached in onStart then
                // receives the resulting frames.
                com.seu.magicfilter.MagicEngine.startEncoding();
                // True whenever the activity is between onCreate and onDestroy, which is the
                // normal case when this runs.
                if (!activityDestroyed) {
                    mirrorFrontCamera = true;
                } else {
                    mirrorFrontCamera = false;
                }
            }
        }, 50);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen with only the exit animation, and returning true keeps the
        // default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            this.overridePendingTransition(0, R.anim.activity_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Created with the activity and registered in onCreate; it closes the screen with the same
     * exit animation as the back key.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The filter only admits "receiver_finish", so this check passes for every intent that
            // reaches here.
            if (intent.getAction().equals("receiver_finish")) {
                PIPActivity.this.finish();
                PIPActivity.this.overridePendingTransition(0, R.anim.activity_out);
            }

        }
    };

    // 相框适配器
    public final class FrameAdapter extends RecyclerView.Adapter {
        /**
         * Index of the highlighted thumbnail; starts at 0 to match currentFrameIndex's initial
         * value.
         */
        int selectedPosition = 0;

        /**
         * Binds a thumbnail and its click handler; the click updates the adapter's selection, the
         * activity's frame index, the overlay image and the surface, in that order.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            FrameHolder viewHolder = (FrameHolder) holder;
            // Position indexes both resource arrays, so frameResIds and cameraFrameResIds must
            // stay the same length and order.
            viewHolder.frameImage.setImageResource(PIPActivity.this.frameResIds[position]);
            if (this.selectedPosition == position) {
                viewHolder.itemView.setBackgroundResource(R.drawable.pip_frame_bg);
            } else {
                // Clears the highlight explicitly because holders are reused, and a reused holder
                // would otherwise keep the selected background.
                viewHolder.itemView.setBackgroundResource(0);
            }

            viewHolder.frameImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Scrolls the tapped thumbnail into view using the position captured when this
                    // holder was bound.
                    RecyclerViewHelper.smoothScrollToPosition(PIPActivity.this.frameList, position);
                    FrameAdapter.this.selectedPosition = position;
                    // Rebinds all rows so the old highlight is cleared and the new one drawn.
                    FrameAdapter.this.notifyDataSetChanged();
                    // Kept so that frames arriving later, through the encoder listener, are drawn
                    // in the new shape.
                    PIPActivity.this.currentFrameIndex = position;

                    // 更新相框背景图
                    PIPActivity.this.frameBackground.setImageResource(PIPActivity.this.cameraFrameResIds[position]);

                    // Repaints at once with the stored bitmaps, so the new shape shows before any
                    // fresh frame is encoded.
                    PIPActivity.this.drawCameraFrame(position);
                    // Requests a new encoded frame, which repaints the same shape with a current
                    // picture.
                    com.seu.magicfilter.MagicEngine.startEncoding();

                    // Event labels are one-based: position 0 logs "1", position 9 logs "10".
                    switch (position) {
                        case 0:
                            // 点击"1"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "1");
                            break;
                        case 1:
                            // 点击"2"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "2");
                            break;
                        case 2:
                            // 点击"3"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "3");
                            break;
                        case 3:
                            // 点击"4"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "4");
                            break;
                        case 4:
                            // 点击"5"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "5");
                            break;
                        case 5:
                            // 点击"6"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "6");
                            break;
                        case 6:
                            // 点击"7"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "7");
                            break;
                        case 7:
                            // 点击"8"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "8");
                            break;
                        case 8:
                            // 点击"9"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "9");
                            break;
                        case 9:
                            // 点击"10"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "10");
                            break;
                        case 10:
                            // 点击"11"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "11");
                            break;
                        case 11:
                            // 点击"12"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "12");
                            break;
                        case 12:
                            // 点击"13"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "13");
                            break;
                        case 13:
                            // 点击"14"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "14");
                            break;
                        case 14:
                            // 点击"15"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "15");
                            break;
                        case 15:
                            // 点击"16"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "16");
                            break;
                        case 16:
                            // 点击"17"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "17");
                            break;
                        case 17:
                            // 点击"18"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "18");
                            break;
                        case 18:
                            // 点击"19"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "19");
                            break;
                        case 19:
                            // 点击"20"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "20");
                            break;
                        case 20:
                            // 点击"21"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "21");
                            break;
                        case 21:
                            // 点击"22"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "22");
                            break;
                        case 22:
                            // 点击"23"号图片总数
                            Analytics.onEvent(PIPActivity.this, "pip_select_para", "23");
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public final int getItemCount() {
            // 26 thumbnails, one per entry of frameResIds.
            return PIPActivity.this.frameResIds.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            View view = LayoutInflater.from(PIPActivity.this).inflate(R.layout.pip_frame_item, parent, false);
            return new FrameHolder(view);
        }
    }

    /**
     * Static, as it needs nothing from the activity; it only caches the thumbnail ImageView.
     */
    public static final class FrameHolder extends RecyclerView.ViewHolder {
        ImageView frameImage;

        public FrameHolder(View view) {
            super(view);
            // The item layout must contain frame_item, or frameImage is null and binding fails.
            this.frameImage = view.findViewById(R.id.frame_item);
        }
    }

    // 保存拍照的照片
    public final class SaveImageTask extends AsyncTask<Bitmap, Integer, Boolean> {

        /**
         * Set on the main thread in onPreExecute before doInBackground reads it, so the path is
         * fixed before the write begins.
         */
        private File outputFile;

        /**
         * Creates the destination file path on the UI thread before the background write starts.
         */
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // 生成存储文件路径
            outputFile = PhotoFileHelper.createPhotoFile();
        }

        @Override
        protected final Boolean doInBackground(Bitmap... bitmaps) {
            // Writes the first argument as JPEG on a worker thread; the Boolean result goes to
            // onPostExecute unless the task was cancelled.
            return com.melvozo.squarephoto.util.ImageSaver.saveJpeg(bitmaps[0], outputFile.getAbsolutePath());
        }

        @Override
        protected final void onPostExecute(Boolean saved) {
            super.onPostExecute(saved);
            // On success the file path goes to ShareActivity as "extra_output" with
            // "extra_from" set to "pip". Otherwise a toast is shown and the screen stays.
            if (saved) {
                // The share screen reads the saved path from "extra_output" and the source screen
                // from "extra_from".
                Intent intent = new Intent(PIPActivity.this, com.base.common.ShareActivity.class);
                intent.putExtra("extra_output", outputFile.getAbsolutePath());
                intent.putExtra("extra_from", "pip");
                // Registers the file in the media store before opening the share screen.
                ImageUtils.insertImageToMediaStore(PIPActivity.this.getApplicationContext(), outputFile.getAbsolutePath());
                PIPActivity.this.startActivity(intent);
                PIPActivity.this.overridePendingTransition(R.anim.activity_in, 0);
                return;
            }
            ToastUtil.makeText(PIPActivity.this, "Save error!").show();
        }
    }
}
