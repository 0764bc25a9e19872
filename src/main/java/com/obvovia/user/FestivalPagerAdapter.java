/*
 * Builds the festival album's large-image pages on demand from the activity's photo list. Each
 * page is inflated, shows the decoded full file or else the thumbnail, and is added to the pager.
 * Destroying a page clears its image and removes it. Because POSITION_NONE is returned, every data
 * change rebuilds all pages.
 */
package com.obvovia.user;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvovia.R;
import com.obvovia.model.PhotoInfo;
import com.obvovia.util.BitmapUtil;

/**
 * 节日相册页面最大块的adapter
 */
class FestivalPagerAdapter extends PagerAdapter {
    final FestivalAlbumActivity activity;

    FestivalPagerAdapter(FestivalAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
		View view = (View) object;
		ViewPager viewPager = (ViewPager) container;
		//单张图片回收
		ImageView iv = (ImageView) view.findViewById(R.id.iv_festivalAlbumMax);
		// The drawing cache exists only if it was built, so this is often null and only the image
		// reference is cleared.
		Bitmap map = iv.getDrawingCache();
		if (map!=null && !map.isRecycled()) {
			map.recycle();
		}
		iv.setImageBitmap(null);
		viewPager.removeView(view);
    }

    @Override
    public void finishUpdate(View container) {
    }

	/**
	 * 得到photos的数量
	 */
    @Override
    public int getCount() {
		return activity.photos.size();
    }

	//每次刷新都重新创建页面
    @Override
    public int getItemPosition(Object object) {
		return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View container, int position) {
		ViewPager viewPager = (ViewPager) container;
		View  view = View.inflate(activity, R.layout.user_festival_album_item_max, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_festivalAlbumMax);
		PhotoInfo photo = (PhotoInfo) activity.photos.get(position);
		ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.pb_festivalAlbumMax);
		// A full file takes precedence and hides the spinner. With only a thumbnail, or with
		// neither, the spinner keeps its layout visibility.
		if(photo.getFile()!=null){
			progressBar.setVisibility(View.INVISIBLE);
			// Decoded at a requested 320 by 480 rather than at full size.
			Bitmap bitmap=BitmapUtil.decodeSampledBitmap(photo.getFile().getAbsolutePath(), 320, 480);
			iv.setImageBitmap(bitmap);
			} else if (photo.getThumbnailFile() != null) {
				iv.setImageURI(Uri.fromFile(photo.getThumbnailFile()));
			}

		// Added at index 0; pages are matched back by identity in isViewFromObject, so their order
		// among the pager's children does not matter.
		viewPager.addView(view,0);
		return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
		return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
		return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
