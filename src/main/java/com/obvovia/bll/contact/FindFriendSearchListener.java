/*
 * Handler for the search button. An empty keyword shows a toast. Any other keyword resets the
 * host's paging state, hides the keyboard and starts a search from the first page.
 */
package com.obvovia.bll.contact;

import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obvovia.R;

/**
 * “搜索”按钮的监听器
 */
class FindFriendSearchListener implements View.OnClickListener {
    final FindFriendFromObvoviaAct host;

    FindFriendSearchListener(FindFriendFromObvoviaAct findFriendFromObvoviaAct) {
        host = findFriendFromObvoviaAct;
    }

    @Override
    public void onClick(View v) {
        String keyword = host.searchEdit.getText().toString();

        // TextUtils.isEmpty is true for an empty string; nothing is reset and no search runs.
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(host, host.resources.getString(R.string.not_null), Toast.LENGTH_LONG).show();
        } else {
            // A new keyword starts over: results are cleared, offset returns to 0 and endReached
            // to false. Later pages come from the scroll listener, which increments offset.
            host.userList.clear();
            host.offset = 0;
            host.endReached = false;
            host.searchKeyword = keyword;

            // The focused view's window token hides the keyboard; without focus the clicked view's.
            host.inputMethodManager.hideSoftInputFromWindow((host.getCurrentFocus() != null ? host.getCurrentFocus() : v).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            host.searchUsers(host.searchKeyword);
        }
    }
}
