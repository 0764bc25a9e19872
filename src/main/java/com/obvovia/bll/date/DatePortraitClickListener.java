/*
 * Handles a tap on a grid portrait. The position captured at bind time selects the user, who
 * becomes the app's current contact and current user id. A clone is then stored as the selected
 * user before AccountInfoActivity starts.
 */
package com.obvovia.bll.date;

import android.content.Intent;
import android.view.View;

import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.user.AccountInfoActivity;

class DatePortraitClickListener implements View.OnClickListener {
    final DateGridAdapter owner;
    DatePortraitClickListener(DateGridAdapter da,int position){
        owner = da;
        this.position = position;
    }
    private final int position;
    
    @Override
    public void onClick(View v) {
        // userList can be cleared between binding and the tap by a filter or tab change, so a
        // stale position is ignored.
        if(position < owner.owner.userList.size()){
            // The grid's adapter wraps the same userList, so the bounds check above also covers
            // this lookup.
            Photo u = (Photo) owner.owner.gridView.getAdapter().getItem(position);
            Obvovia.getInstance().setCurrentContact(u);
            Obvovia.getInstance().setCurrentUserId(u.getUserId());
            owner.owner.isUserListed(u);
                
            Intent intent=new Intent();
            Photo userInfo = null;
            try {
                // If cloning fails, null becomes the selected user.
                userInfo = (Photo) u.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            Obvovia.getInstance().setSelectedUser(userInfo);
            intent.setClass(owner.context, AccountInfoActivity.class);
            owner.context.startActivity(intent);
        }
    }
}
