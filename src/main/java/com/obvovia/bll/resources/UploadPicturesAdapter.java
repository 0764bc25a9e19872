/*
 * Grid adapter for the pictures chosen for upload: positions below the list size show the files in
 * pictureFiles and remove one on long press, and one last cell opens the add flow. Two view types
 * keep recycled picture cells and the add cell apart, so a picture layout is never reused as the
 * add cell or the other way round.
 */
package com.obvovia.bll.resources;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obvovia.R;

import java.io.File;

class UploadPicturesAdapter extends BaseAdapter {
	final UploadPicturesLandAct activity;

	UploadPicturesAdapter(UploadPicturesLandAct activity) {
		this.activity = activity;
	}

	// One extra cell at the end for the "add picture" button
	public int getCount() {
		// With three files the grid has four cells: positions 0 to 2 for files and position 3 for
		// the add cell.
		return 1 + activity.pictureFiles.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0L;
	}

	public int getItemViewType(int position) {
		// With three files, positions 0 to 2 get type 0 and position 3 gets type 1.
		return position != activity.pictureFiles.size() ? 0 : 1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		if (convertView == null) {
			if (viewType == 0) {
				convertView = View.inflate(activity, R.layout.resource_gvitem_upload_land_picture, null);
			} else
			if (viewType == 1) {
				convertView = View.inflate(activity, R.layout.resource_gvitem_upload_land_picture_last, null);
				// The add listener is attached only when the cell is inflated; a recycled add cell
				// keeps the one it already has.
				convertView.setOnClickListener(new UploadAddClickListener(this));
			} else {
				convertView = null;
			}
		}
		if (viewType == 0) {
			File file = (File) activity.pictureFiles.get(position);
			((ImageView) convertView.findViewById(R.id.iv_photo_uploadGvItem)).setImageURI(Uri.fromFile(file));
			// Rebinding sets a new long-click listener, so the captured position matches the file
			// this cell now shows.
			convertView.setOnLongClickListener(new UploadPhotoLongClickListener(this, position));
		}
		return convertView;
	}

	/**
	 * Must stay 2 to match the two values getItemViewType returns.
	 */
	public int getViewTypeCount() {
		return 2;
	}
}
