/*
 * Polls a ScrollViewCustom. When scrollX matches the last saved position, scrolling has stopped
 * and the listener gets onScrollIdle plus an edge callback; otherwise it saves scrollX and reposts
 * itself.
 */
package com.obvovia.ViewExt;

import android.graphics.Rect;

class ScrollCheckRunnable
  implements Runnable
{
  ScrollCheckRunnable(ScrollViewCustom scrollView)
  {
	  this.view = scrollView;
  }

  public void run()
  {
    int scrollX = this.view.getScrollX();
    if (this.view.scrollPosition - scrollX == 0)
    {
      // 滚动已停止，通知当前位置
      if (this.view.scrollListener != null)
      {
        this.view.scrollListener.onScrollIdle();
        Rect rect = new Rect();
        this.view.getDrawingRect(rect);
        // Right edge: 2000 px of children, no padding, a 720 px view scrolled to 1280 gives a
        // rect.right of 2000.
        if (this.view.getScrollX() == 0)
          this.view.scrollListener.onReachLeft();
        else if (this.view.childrenWidth + this.view.getPaddingLeft() + this.view.getPaddingRight() == rect.right)
          this.view.scrollListener.onReachRight();
        else
          this.view.scrollListener.onScrollMiddle();
      }
    }
    else
    {
      this.view.scrollPosition = this.view.getScrollX();
      this.view.postDelayed(this.view.checkRunnable, this.view.checkDelay);
    }
  }
  final ScrollViewCustom view;
}
