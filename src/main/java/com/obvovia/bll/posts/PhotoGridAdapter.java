/*
 * Shows the chosen photos as grid cells, followed by an add cell while fewer than four are
 * present. getItemViewType marks the add cell as type 1, and getView builds either a photo cell
 * with a down-sampled bitmap or the add cell. A tap on the add cell goes through
 * AddPhotoClickListener to the host's getPicture. Cell height is derived from the screen width on
 * each bind.
 */
package com.obvovia.bll.posts;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvovia.R;
import com.obvovia.util.BitmapUtil;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter
{
	Context context;
	/**
	 * Entries are Uri values whose getPath is read as a local file path when decoding.
	 */
	ArrayList photoUris;
	final CreatePostAct host;

	public PhotoGridAdapter(final CreatePostAct main, final Context context, final ArrayList photoUris)
	{
		super();
		this.host = main;
		this.context = context;
		this.photoUris = photoUris;
	}

	@Override
	public int getCount()
	{
		// 不满4张时末尾多一个添加按钮
		if (this.photoUris.size() == 4)
		{
			return this.photoUris.size();
		}
		// Any count other than exactly 4 adds the extra cell. With 2 photos this gives 3:
		// positions 0 and 1 are photos and 2 is the add cell.
		return this.photoUris.size() + 1;
	}

	@Override
	public Object getItem(final int position)
	{
		if (position < this.photoUris.size())
		{
			return this.photoUris.get(position);
		}
		// The add cell has no item, so it yields null.
		return null;
	}

	@Override
	public long getItemId(final int position)
	{
		return position;
	}

	@Override
	public int getItemViewType(final int position)
	{
		// Only the index just past the last photo is the add cell. getViewTypeCount returns 2, so
		// a cell is recycled only into a cell of its own type.
		if (position == this.photoUris.size())
		{
			return 1;
		}
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		final int type = this.getItemViewType(position);
		final int screenWidth = this.host.getWindowManager().getDefaultDisplay().getWidth();
		if (type == 0)
		{
			final LinearLayout layout;
			final ImageView imageView;
			if (null == convertView)
			{
				convertView = LinearLayout.inflate(this.context, R.layout.build_album_lv_item, (ViewGroup) null);
				layout = (LinearLayout) convertView.findViewById(R.id.layout1);
				imageView = (ImageView) convertView.findViewById(R.id.iv_build_album_lv_item);
				// Both child views are kept under their own ids in keyed tags, so a recycled cell
				// skips the findViewById lookups.
				convertView.setTag(R.id.iv_build_album_lv_item, (Object) imageView);
				convertView.setTag(R.id.layout1, (Object) layout);
			}
			else
			{
				imageView = (ImageView) convertView.getTag(R.id.iv_build_album_lv_item);
				layout = (LinearLayout) convertView.getTag(R.id.layout1);
			}
			// Four columns less 13 px of spacing. A 720 px screen gives (720 - 8 - 5) / 4 = 176 px
			// with integer division.
			final int gridWidth = (screenWidth - 4 * 2 - 5) / 4;
			final AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridWidth);
			layout.setLayoutParams((ViewGroup.LayoutParams) param);
			final Uri uri = (Uri) this.photoUris.get(position);
			Log.i("hello", "uri.getPath():" + uri.getPath());
			// Decodes on every bind, on the UI thread, asking BitmapUtil for 100 by 100.
			imageView.setImageBitmap(BitmapUtil.decodeSampledBitmap(uri.getPath(), 100, 100));
		}
		else
		{
			// The add cell is sized and wired only when first inflated; a recycled add cell keeps
			// that first setup.
			if (null == convertView)
			{
				convertView = LinearLayout.inflate(this.context, R.layout.resource_gvitem_upload_land_picture_last, (ViewGroup) null);
				final LinearLayout layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
				final LinearLayout addNew = (LinearLayout) convertView.findViewById(R.id.add_pic);
				final LinearLayout addPic = (LinearLayout) convertView.findViewById(R.id.add_pic1);
				final int gridWidth2 = (screenWidth - 4 * 2 - 5) / 4;
				final AbsListView.LayoutParams param2 = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridWidth2);
				layout2.setLayoutParams((ViewGroup.LayoutParams) param2);
				convertView.setOnClickListener((View.OnClickListener) new AddPhotoClickListener(this));
			}
		}
		return convertView;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}
}
