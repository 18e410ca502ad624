package com.seu.magicfilter.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.seu.magicfilter.encoder.image.ImageEncoder;
import com.seu.magicfilter.widget.base.MagicBaseView;

/**
 * Stand-in for the GL filter library's camera view (com.seu.magicfilter). The real view renders
 * the camera through its shaders and reads each frame back as a Bitmap; a renderer is not rebuilt
 * here. This one opens the camera (android.hardware.Camera, id 0 back, 1 front) while its window
 * is shown, turns each preview frame into an upright Bitmap and hands it to the image-encoder
 * listener on the main thread. It starts on the front camera.
 */
public class MagicCameraView extends MagicBaseView implements Camera.PreviewCallback {
    /**
     * While true, preview frames go to the listener. Opening the camera sets it; a screen clears
     * it when it pauses and sets it again through MagicEngine.startEncoding.
     */
    public boolean encoding;
    private int cameraId = 1;
    private int rotation;
    private Camera camera;
    private SurfaceTexture previewTexture;
    private ImageEncoder.OnImageEncoderListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MagicCameraView(Context context) {
        this(context, null);
    }

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImageEncoderListener(ImageEncoder.OnImageEncoderListener listener) {
        this.listener = listener;
    }

    /** 0 for the back camera, 1 for the front one. */
    public int getCameraId() {
        return cameraId;
    }

    /** Closes the current camera and, while the view is shown, opens the one given. */
    public void switchCamera(int id) {
        releaseCamera();
        cameraId = id;
        if (getWindowVisibility() == VISIBLE && isAttachedToWindow()) {
            openCamera();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            openCamera();
        } else {
            releaseCamera();
        }
    }

    private void openCamera() {
        if (camera != null || getContext().checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            rotation = info.orientation;
            camera = Camera.open(cameraId);
            previewTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(previewTexture);
            camera.setPreviewCallback(this);
            camera.startPreview();
            encoding = true;
        } catch (Exception e) {
            releaseCamera();
        }
    }

    private void releaseCamera() {
        encoding = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!encoding || listener == null || camera != this.camera) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        final Bitmap bitmap = ImageEncoder.encode(data, size.width, size.height, rotation);
        final ImageEncoder.OnImageEncoderListener target = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onImageEncoded(bitmap);
            }
        });
    }
}
