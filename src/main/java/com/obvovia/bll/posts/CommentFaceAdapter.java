/*
 * Fills a list or grid with the faces left on a comment, each cell showing the sender's portrait
 * with a face icon. The portrait comes from the Feeling's stored bitmap if there is one, otherwise
 * from the portrait cache through UserApiClient. A cache miss returns a pending XpathApiTask, and
 * its completion decodes the file into the Feeling and redraws, so the next getView finds the
 * bitmap. Compact mode sizes cells from the screen width and leaves portraits without a tap
 * handler.
 */
package com.obvovia.bll.posts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvovia.R;
import com.obvovia.ViewExt.RoundCornerImageView;
import com.obvovia.account.Feeling;
import com.obvovia.bll.first.FirstPageAct;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class CommentFaceAdapter extends BaseAdapter implements XpathApiTaskListener
{

	Context context;
	LayoutInflater inflater;
	ArrayList faces;
	int screenWidth;
	int limit;
	boolean isCompact;

	public CommentFaceAdapter(Context context, ArrayList faces, int imageLimit, boolean isCompactLayout) {
		this.context = context;
		this.faces = faces;
		this.limit = imageLimit;
		this.isCompact = isCompactLayout;
		this.inflater = LayoutInflater.from(context);
		// Read once here; the cast requires the context to be an Activity.
		screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
	}

	/**
	 * Caps the count at 10, and at 4 in the full layout: 12 faces give 10, 6 faces give 4 full or
	 * 6 compact, and 3 faces give 3.
	 */
	public int getCount() {
		if (faces.size() <= 10)
			if (!isCompact && faces.size() > 4)
				return 4;
			else
				return faces.size();
		else
			return 10;
	}

	public Object getItem(int position) {
		return faces.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call, but a recycled row replaces it with the holder
		// stored in its tag.
		CommentFaceHolder holder = new CommentFaceHolder(this);

		if (convertView == null) {
			convertView = (RelativeLayout) this.inflater.inflate(R.layout.comment_face_item, null);

			holder.portraitImage = (RoundCornerImageView) convertView.findViewById(R.id.iv_comment_face_item_portrait);
			holder.faceImage = (ImageView) convertView.findViewById(R.id.iv_comment_face_item_face);
			convertView.setTag(holder);
		} else {
			holder = (CommentFaceHolder) convertView.getTag();
		}

		Feeling smil = (Feeling) faces.get(position);
		UserApiClient api = new UserApiClient();

		if (smil.getIcon() != null) {
			holder.portraitImage.setImageBitmap(smil.getIcon());
		} else {
			try {
				// Returns a File when the portrait is already cached, otherwise a task that later
				// calls onApiCompleted on this adapter.
				Object o = api.getCachedPortrait(null, this, smil.getUserId().getId(), "jpg", 24, null, 86400);
				
				if (o.getClass().equals(File.class)) {
					File file = (File) o;
					FileInputStream in = new FileInputStream(file);
					try {
						Bitmap b = BitmapFactory.decodeStream(in);
						holder.portraitImage.setImageBitmap(b);
					} finally {
						in.close();
					}
				} else {
					XpathApiTask task = (XpathApiTask) o;
					// The row index travels with the task so the reply updates the matching
					// Feeling in faces.
					task.setUserData("position", position);
					holder.portraitImage.setImageResource(R.drawable.ic_default_male);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		holder.faceImage.setImageResource(smil.getIconResId());

		if (isCompact)
			convertView.setLayoutParams(new AbsListView.LayoutParams((screenWidth - 20) / 5, (screenWidth - 20) * 3 / 20));
		else {
			holder.portraitImage.setOnClickListener(new FaceClickListener(this, smil));
		}

		return convertView;
	}
	
	public void onApiCompleted(XpathApiTask task, Object response) {
		if (task.getUserData("position") != null) {
			// The index is applied to faces as it stands when the download finishes, so the list
			// must keep its order until then.
			int position = ((Integer) task.getUserData("position")).intValue();
			File file = (File) response;

			try {
				FileInputStream in = new FileInputStream(file);
				Bitmap b;
				try {
					b = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				Feeling smil = (Feeling) faces.get(position);
				smil.setIcon(b);
				// Redraws are held back while the sliding layout moves or animates, and in compact
				// mode; the stored icon is still used by the next getView.
				if (!FirstPageAct.slidingLayout.isMoving && !FirstPageAct.slidingLayout.isAnimating && !this.isCompact)
					notifyDataSetChanged();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void onApiConnected(XpathApiTask task) {
	}

	public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {
	}

	public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int len, int rec, int total) {
	}

	public void onApiFailed(XpathApiTask task, Exception ex) {
	}

	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
		return null;
	}
}
