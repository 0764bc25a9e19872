/*
 * Applies user-loading results on the thread of the handler's looper. Message 3 ends a successful
 * page load, message 7 only refreshes both adapters, and message 1 ends a failed load.
 */
package com.obvovia.bll.Route;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class SamestationUserHandler extends Handler {
    final SamestationUserAct activity;

    SamestationUserHandler(SamestationUserAct activity) {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 3) {
            activity.loadMoreButton.setVisibility(View.VISIBLE);
            activity.loadingFooter.setVisibility(View.GONE);
            activity.loadingDialog.dismiss();
            // obj holds the number of users received. Fewer than pageSize means the last page was
            // reached: for example, 12 with a page size of 20 shows the end-of-data toast.
            if (((Integer) message.obj).intValue() < activity.pageSize) {
                Toast.makeText(activity.context, "数据已经加载到最后一页!", 30).show();
            }
            activity.listAdapter.notifyDataSetChanged();
            activity.gridAdapter.notifyDataSetChanged();
        }
        if (message.what == 7) {
            activity.listAdapter.notifyDataSetChanged();
            activity.gridAdapter.notifyDataSetChanged();
        }
        if (message.what == 1) {
            activity.loadMoreButton.setVisibility(View.VISIBLE);
            activity.loadingFooter.setVisibility(View.GONE);
            activity.loadingDialog.dismiss();
            activity.pageIndex-=1;//读取出错,pageIndex回退
            Toast.makeText(activity.context, "获取用户失败！", Toast.LENGTH_SHORT).show();
        }
    }
}
