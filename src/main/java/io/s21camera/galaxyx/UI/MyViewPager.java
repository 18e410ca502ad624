/*
 * A ViewPager whose swiping is gated by camera-screen state held on the hosting MainActivity. On
 * page 1 it forwards every touch to the activity's preview view, then an ordered chain of checks
 * decides whether paging may handle the event. On page 2 it can take over a rightward drag when
 * the gallery holds at most one image.
 */
package io.s21camera.galaxyx.UI;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import io.s21camera.galaxyx.MainActivity;
import io.s21camera.galaxyx.R;
import io.s21camera.galaxyx.state.CameraMode;
import io.s21camera.galaxyx.state.Flags;

public class MyViewPager extends ViewPager {
    private final String tag = "MyViewPager";
    private MainActivity mainActivity;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires the view to be inflated from a MainActivity context; both touch
        // handlers read that activity's fields through this reference.
        mainActivity = (MainActivity) context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // While camera mode is enabled, every event is consumed without paging.
        if (CameraMode.isEnabled()) return true;

        if (getCurrentItem() == 1) {
            // The preview gets each page-1 event before the checks below, so it sees touches even
            // when paging is blocked.
            mainActivity.previewView.dispatchTouchEvent(ev);
            new StringBuilder("CurrentItem is:").append(getCurrentItem());
        }


        // These early returns run before super in this order, so the first match decides: false
        // hands the event back to parent views, and true consumes it without paging.
        if (mainActivity.isPreviewing() && getCurrentItem() == 1
                && TextUtils.equals("io.s21camera.galaxyx", "io.s21camera.galaxyx") && mainActivity.overlayPanel != null && mainActivity.overlayPanel.expanded) {
            return false;
        }
        else if (Flags.settingsShown) {
            return false;
        }
        else if (mainActivity.findViewById(R.id.hide_mode).isShown() && getCurrentItem() == 1) {
            return true;
        }
        else if (mainActivity.touchBlocked && getCurrentItem() == 1) {
            return true;
        }
        else if (ev.getPointerCount() != 1 && getCurrentItem() == 1) {
            //在相机页面时，多指事件不交给 ViewPager 处理
            return false;
        }

        // 父类可能抛出 IllegalArgumentException
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return true;
    }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // 图库页内容不超过一项时，拦截向右滑动
            if (getCurrentItem() == 2 &&
                    (mainActivity.pagerAdapter.galleryFragment!=null? mainActivity.pagerAdapter.galleryFragment.imagePaths.size() : 0) <= 1) {
                // For example, a down at x = 200 followed by a move to x = 215 gives a distance of
                // 15, over the 10 px threshold. The pager then intercepts, and the rest of the
                // gesture reaches its own onTouchEvent instead of the gallery's child views.
                float nowX = ev.getX();
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = nowX;
                } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    float nowDistance = nowX - lastX;
                    if (nowDistance > 10) {
                        return true;
                    }
                }
            }

            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // a pointer the parent lost track of: the event is not intercepted
            return false;
        }
    }

    /**
     * The x of the last ACTION_DOWN seen on the gallery page, used as the baseline for the
     * rightward-drag check.
     */
    private float lastX;
}
