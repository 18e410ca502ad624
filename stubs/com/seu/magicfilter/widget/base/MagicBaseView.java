package com.seu.magicfilter.widget.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.seu.magicfilter.filter.helper.MagicFilterType;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the MagicCamera GL filter library's base view (com.seu.magicfilter): a
 * GLSurfaceView that is its own renderer. The real library runs the camera frames through the
 * chosen colour filter and skin-smoothing shaders; a renderer is not rebuilt here, so this one
 * keeps the chosen filter and beauty level and draws a clear, see-through frame.
 */
public class MagicBaseView extends GLSurfaceView implements GLSurfaceView.Renderer {
    protected MagicFilterType filterType = MagicFilterType.NONE;
    protected int beautyLevel;

    public MagicBaseView(Context context) {
        this(context, null);
    }

    public MagicBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setFilter(MagicFilterType type) {
        filterType = type;
        requestRender();
    }

    public MagicFilterType getFilter() {
        return filterType;
    }

    /** Skin smoothing, 0 (off) to 5. */
    public void setBeautyLevel(int level) {
        beautyLevel = level;
        requestRender();
    }

    public int getBeautyLevel() {
        return beautyLevel;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
