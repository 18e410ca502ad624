/*
 * Reacts to the gallery pager for ImageProductionActivity by reading and writing that activity's
 * fields directly. Selecting page 0 may load a deferred default album and records the shown folder
 * name in FavoriteStore. Any other page hides the jump-to-top button and restores the tab strip
 * 150 ms later through ShowTabStrip. When scrolling goes idle while a picked album is shown,
 * swiping is locked.
 */
package com.image.singleselector;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.image.singleselector.util.FavoriteStore;

/**
 * Page change listener. Returning to page 0 can reload the default album and records the folder
 * name; leaving page 0 hides the jump-to-top button.
 */
final class ImageProductionPageListener
  implements ViewPager.OnPageChangeListener
{
  /**
   * Package-private so ShowTabStrip can reach the activity through the listener.
   */
  final ImageProductionActivity activity;

  ImageProductionPageListener(ImageProductionActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  @Override
  public final void onPageScrollStateChanged(int state)
  {
    // Once scrolling settles while a picked album is shown, swiping between pages is locked; the
    // back paths unlock it.
    if ((state == ViewPager.SCROLL_STATE_IDLE) && (activity.albumPicked)) {
      activity.viewPager.setIsCanScroll(false);
    }
  }
  
  @Override
  public final void onPageSelected(int position)
  {
    if (position == 0)
    {
      // pendingAlbumLoad is set so that reloadImages keeps the default album instead of restoring
      // the named one.
      if ((activity.albumPending) && (activity.albums != null) && (activity.albums.size() > 0))
      {
        if (activity.imageRecyclerView != null) {
          // Hides the grid before its contents change.
          activity.imageRecyclerView.setAlpha(0.0F);
        }
        activity.showAlbum(activity.albums.get(1));
        // Cleared so later returns to page 0 don't load the album again.
        activity.albumPending = false;
        activity.pendingAlbumLoad = true;
      }
      if (activity.folderNameText != null)
      {
        String folderName = activity.folderNameText.getText().toString();
        // An empty title leaves the previous currentFolderName in place.
        if (!TextUtils.isEmpty(folderName)) {
          FavoriteStore.currentFolderName = folderName;
        }
      }
    }
    else
    {
      if (activity.scrollToTopButton != null) {
        activity.scrollToTopButton.setVisibility(View.GONE);
      }
      // Runs the follow-up task 150 ms after switching away from page 0.
      new Handler().postDelayed(new ShowTabStrip(this), 150L);
    }
  }

  /**
   * Runs after the pager has left page 0: shows the tab strip again, which the back paths hid
   * (alpha 0) before switching to the album page.
   */
  static final class ShowTabStrip
    implements Runnable
  {
    private final ImageProductionPageListener listener;

    ShowTabStrip(ImageProductionPageListener listener)
    {
      this.listener = listener;
    }

    @Override
    public void run()
    {
      // Runs on the looper of the thread that created the Handler, which is the UI thread where
      // page callbacks arrive; the null check covers a tab strip that was never set.
      if (listener.activity.tabStrip != null) {
        listener.activity.tabStrip.setAlpha(1.0F);
      }
    }
  }
}
