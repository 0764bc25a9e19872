/*
 * Grid adapter over the pictures list of LandPicturesAct, one cell per picture: each cell shows
 * the picture's thumbnail file or a placeholder, opens the photo viewer on tap, and shows its
 * shadow view while touched.
 */
package com.obvovia.bll.resources;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvovia.R;
import com.obvovia.model.FileRecord;

import java.io.File;

class LandPicturesAdapter extends BaseAdapter {
	final LandPicturesAct activity;

	LandPicturesAdapter(LandPicturesAct activity) {
		this.activity = activity;
	}

	public int getCount() {
		return activity.pictures.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused as it is; only a null convertView inflates a new layout.
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.resource_gvitem_download_land_picture, null);
		}
		ImageView photoView = (ImageView) convertView.findViewById(R.id.iv_photo_downloadGvItem);
		ImageView shadowView = (ImageView) convertView.findViewById(R.id.shadow);
		// A picture with no thumbnail file falls back to the place placeholder drawable.
		File file = ((FileRecord) activity.pictures.get(position)).getThumbFile();
		if (file != null) {
			photoView.setImageURI(Uri.fromFile(file));
		} else {
			photoView.setImageResource(R.drawable.map_ic_place_image);
		}
		// Both listeners are replaced on every bind, so a recycled cell reports its current
		// position and its own shadow view, not the ones it was first built with.
		photoView.setOnClickListener(new LandPictureClickListener(this, position));
		photoView.setOnTouchListener(new LandPictureTouchListener(this, shadowView));
		return convertView;
	}
}
