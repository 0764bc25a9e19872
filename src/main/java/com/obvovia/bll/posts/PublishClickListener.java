/*
 * Validates and sends a new post when publish is pressed. The tap is ignored while the host's
 * thread is alive. A post needs trimmed text or at least one photo and may have no more than four
 * photos. Each photo is compressed to a file, and the names of lines tagged "true" are collected.
 * Both go with the text to PostsApi.post. An exception there sends message 6 to the host's
 * messageHandler.
 */
package com.obvovia.bll.posts;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obvovia.util.BitmapUtil;
import com.obvovia.util.FileSizeFormatter;
import com.minezo.net.PostsApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

class PublishClickListener implements View.OnClickListener
{
	final CreatePostAct host;

	PublishClickListener(final CreatePostAct main)
	{
		this.host = main;
	}
	
	@Override
	public void onClick(final View v)
	{
		if (this.host.thread == null || !this.host.thread.isAlive())
		{
			final String description = this.host.descriptionInput.getText().toString().trim();
			if (this.host.picturePaths.size() <= 0 && description.length() <= 0)
			{
				Toast.makeText(this.host.context, "您还未添加任何文字或照片", Toast.LENGTH_SHORT).show();
			}
			else if (this.host.picturePaths.size() > 4)
			{
				Toast.makeText(this.host.context, "一次最多只能上传4张图片，长按删除超出的图片！", Toast.LENGTH_LONG).show();
			}
			else
			{
				// The dialog stays up while compression runs on the UI thread; this method never
				// dismisses it.
				this.host.loadingDialog.show();
				final File[] files = new File[this.host.picturePaths.size()];
				for (int i = 0; i < this.host.picturePaths.size(); ++i)
				{
					final Uri uri = (Uri) this.host.picturePaths.get(i);
					// The Uri path is read as a local file, and files holds the compressed results
					// in photo order.
					files[i] = BitmapUtil.compressImage(new File(uri.getPath()));
					Log.i("BuildAlbumActivity", "压缩后要上传的文件大小：" + FileSizeFormatter.formatFileSize(files[i]));
				}

				PostsApi postsApi = new PostsApi();

                //收集已选中的线路名称，随新鲜事一起发布。
                ArrayList <String> lineName = new ArrayList<String>();
                for(int lineCount = 0;lineCount<this.host.lineItems.size();lineCount++){
                    // A line without a "tag" entry throws here.
                    if(((String) ((HashMap) this.host.lineItems.get(lineCount)).get("tag")).equalsIgnoreCase("true")){
                        // The name sent is the line's route key, as the feed filters by.
                        lineName.add((String) ((HashMap) this.host.lineItems.get(lineCount)).get("lineName"));
                    }
                }
                // Stays null when no line is selected, rather than becoming an empty array.
                String[] lines = null;
                if(lineName.size() > 0 ){
                    lines = new String[lineName.size()];
                    for (int userTagId = 0; userTagId < lineName.size(); ++userTagId) {
                        lines[userTagId] = lineName.get(userTagId);
                    }
                }


				try
				{
					postsApi.post(this.host, description, files, null, lines);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					this.host.messageHandler.sendEmptyMessage(6);
				}
			}
		}
	}
}
