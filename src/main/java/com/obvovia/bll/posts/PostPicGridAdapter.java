/*
 * Backs a grid of post pictures where each cell shows a local file if one is known, otherwise a
 * thumbnail fetched from the URL at the same position. The files array doubles as the cache: cache
 * hits and finished downloads are written into it, so a later getView decodes the file directly.
 * Cell height follows the screen width and the wide flag.
 */
package com.obvovia.bll.posts;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvovia.R;
import com.obvovia.bll.first.FirstPageAct;
import com.minezo.api.XpathApi;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UiCallbackListener;

import java.io.File;

public class PostPicGridAdapter extends BaseAdapter implements XpathApiTaskListener
{	
	/**
	 * files and urls are read at the same positions while getCount uses files.length, so urls
	 * needs at least as many entries.
	 */
	public PostPicGridAdapter(Context context,File[] files,String[] urls,boolean wideLayout)
	{
		this.files = files;
		this.context = context;
		this.urls = urls;
		this.wideLayout = wideLayout;
		
		screenWidth = ((Activity)this.context).getWindowManager().getDefaultDisplay().getWidth();
	}

	File files[];
	Context context;
	String[] urls;
	boolean wideLayout;
	int screenWidth;
	
	@Override
	public int getCount() { return files.length; }

	@Override
	public Object getItem(int position) {return position;}

	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		PicGroupHolder holder = new PicGroupHolder(this);
		
		if(convertView==null)
		{
			 convertView = LinearLayout.inflate(context, R.layout.pic_group_view, null);
			 holder.image = (ImageView)convertView.findViewById(R.id.group_pic);
			 convertView.setTag(holder);
		}
		else
		{
			holder = (PicGroupHolder)convertView.getTag();
		}
		
		LinearLayout gvItem = (LinearLayout)convertView.findViewById(R.id.postview_list_gv_item);
		
		if(wideLayout)
		{
			// Wide cells are 48% of the screen width high, so 720 pixels give (int)345.6 = 345;
			// narrow cells give 720*3/10 = 216.
			gvItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, (int)(screenWidth*4.8/10)));
		}
		else
		{
			gvItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, screenWidth*3/10));
		}
		
				
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		if(files[position]!=null)
		{
			holder.image.setImageBitmap(BitmapFactory.decodeFile(files[position].getAbsolutePath(),options ));
		}
		else
		{
			try
			{
				// Returns a File when the thumbnail is cached, otherwise a pending task whose
				// completion reaches onApiCompleted through UiCallbackListener.
				Object imgObj = XpathApi.getInstance().apiGetAndCacheImageThumbnail(urls[position], new UiCallbackListener(this), urls[position],300);
				
				if(imgObj instanceof File)
				{
					files[position] = (File)imgObj;
					
					holder.image.setImageBitmap(BitmapFactory.decodeFile(files[position].getAbsolutePath(), options));
				}
				else
				{
					XpathApiTask task = (XpathApiTask)imgObj;
						
					task.setUserData("position", position);
					// Clearing the drawable keeps a recycled cell from showing another picture
					// while the placeholder background waits for the download.
					holder.image.setImageDrawable(null);
					holder.image.setBackgroundResource(R.drawable.ic_nopic);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}	

		holder.image.setTag(urls[position]);
		
		return convertView;
	}

	@Override
	public void onApiCompleted(XpathApiTask task, Object result) 
	{
		if(task.getUserData("position")!=null)
		{
			// Storing the file is enough, because the redraw decodes it. If redraws are held back
			// while the sliding layout moves, drags or animates, the next getView decodes it
			// instead.
			int position = (Integer)task.getUserData("position");
			
			File file = (File)result;
			files[position] = file;
			
			if(!FirstPageAct.slidingLayout.isMoving
					&&!FirstPageAct.slidingLayout.isDragging
					&&!FirstPageAct.slidingLayout.isAnimating)
			{
				notifyDataSetChanged();
			}			
		}
	}

	@Override
	public void onApiConnected(XpathApiTask task) {}

	@Override
	public void onApiDataSent(XpathApiTask task, String filename, int sent, int total){}

	@Override
	public void onApiDataReceived(XpathApiTask task, byte[] buffer, int offset, int len, int rec, int total){}

	@Override
	public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename)
	{
		return null;
	}

	@Override
	public void onApiFailed(XpathApiTask task, Exception ex) 
	{
	}
}
