package com.image.singleselector;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.image.singleselector.util.FavoriteStore;

/**
 * Page change listener. Returning to page 0 can reload the default album and records the folder
 * name; leaving page 0 hides the jump-to-top button.
 */
final class ImageProductionPageListener
  implements ViewPager.OnPageChangeListener
{
  final ImageProductionActivity this$0;

  ImageProductionPageListener(ImageProductionActivity activity)
  {
    this$0 = activity;
  }
  
  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
  
  @Override
  public final void onPageScrollStateChanged(int state)
  {
    // Once scrolling settles while a picked album is shown, swiping between pages is locked; the
    // back paths unlock it.
    if ((state == 0) && (this$0.inAlbumList)) {
      this$0.viewPager.setIsCanScroll(false);
    }
  }
  
  @Override
  public final void onPageSelected(int position)
  {
    if (position == 0)
    {
      // pendingAlbumLoad is set so that reloadImages keeps the default album instead of restoring
      // the named one.
      if ((this$0.albumPending) && (this$0.albums != null) && (this$0.albums.size() > 0))
      {
        if (this$0.imageRecyclerView != null) {
          this$0.imageRecyclerView.setAlpha(0.0F);
        }
        this$0.showAlbum(this$0.albums.get(1));
        this$0.albumPending = false;
        this$0.pendingAlbumLoad = true;
      }
      if (this$0.folderNameText != null)
      {
        String folderName = this$0.folderNameText.getText().toString();
        if (!TextUtils.isEmpty(folderName)) {
          FavoriteStore.currentFolderName = folderName;
        }
      }
    }
    else
    {
      if (this$0.scrollToTopButton != null) {
        this$0.scrollToTopButton.setVisibility(8);
      }
      // Runs the follow-up task 150 ms after switching away from page 0.
      new Handler().postDelayed(new ImageProductionActivity$1$1(this), 150L);
    }
  }
}
