/*
 * Hosts a pull-down refresh header above a LoadMoreListView and moves both by scrolling this
 * container, so a negative scrollY reveals the header. dispatchTouchEvent watches moves while the
 * list sits at its top or bottom. At the top it sends pull distances through handleMove to
 * updateHeaderState or dragHeader; at the bottom it sends them to updateFooterState. The shared
 * state field tracks the header: 1 hidden, 2 partly shown, 3 fully shown, 4 refreshing. Releasing
 * in state 3 starts a refresh and calls the refresh listener. onRefreshComplete must follow,
 * because every touch is swallowed while state is 4.
 */
package com.obvovia.ViewExt;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.obvovia.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseListView extends FrameLayout
    {
        /**
         * Selects the pull behavior: 0 and 2 drag the header without refresh prompts, and 1 and 3
         * show the prompts. setMode also forwards the value to the list.
         */
        private int mode = 3;
        
        /**
         * Finger y that move deltas are measured from, and only its y is used. It is updated on
         * down, on each handled header move, and when a downward drag away from the top is
         * rejected.
         */
        private PointF lastTouch = new PointF();
        
        private int screenHeight;
        
        int screenWidth;
        
        private float density;
        
        private Scroller scroller;
        
        /**
         * The list again, seen as an AdapterView; it is child 1 because init adds the header
         * first. Its first and last visible positions tell dispatchTouchEvent when the list is at
         * its top or bottom.
         */
        private AdapterView adapterView;
        
        private LinearLayout headerView;
        
        RelativeLayout footerView;
        
        ProgressBar footerProgress;
        
        LoadMoreListView listView;
        
        TextView footerText;
        
        ImageView footerArrow;
        
        private ImageView headerArrow;
        
        private ProgressBar headerProgress;
        
        private TextView headerText;
        
        private int headerHeight;
        
        RotateAnimation arrowDown;
        
        int footerHeight;
        
        /**
         * 3 while the footer prompts release and 2 after it reverts to the pull-up prompt; only
         * updateFooterState sets it.
         */
        int footerState;
        
        /**
         * Gets onLoadMore when a header pull is released in state 3. It is separate from the
         * list's own load-more listener, which setLoadMoreListener sets.
         */
        private LoadMoreListener refreshListener;
        
        private LayoutInflater inflater;
        
        private RotateAnimation arrowUp;
        
        /**
         * Set while a pull is moving the header.
         */
        private boolean pulling = false;
        
        /**
         * Cleared during a pull so that onInterceptTouchEvent takes the following up once.
         */
        private boolean interceptable = true;
        
        /**
         * Starts at 1 in init and goes to 2 and then 3 as the header is pulled out. A release
         * turns 3 into 4, and it returns to 1 on onRefreshComplete or when moved back to rest.
         */
        private int state;
        
        public BaseListView(final Context context)
            {
                super(context);
                init(context);
            }
        
        public BaseListView(final Context context, final AttributeSet attrs, final int defStyle)
            {
                super(context, attrs, defStyle);
                init(context);
            }
        
        public BaseListView(final Context context, final AttributeSet attrs)
            {
                super(context, attrs);
                init(context);
                
            }
        
        /**
         * Needs an Activity context, because screen size and display metrics are read from its
         * window manager; any other Context fails the cast.
         */
        private void init(final Context context)
            {
                screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
                screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
                final DisplayMetrics metric = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
                density = metric.density;
                scroller = new Scroller(context);
                setFocusable(true);
                setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                setWillNotDraw(false);
                setLongClickable(true);
                
                setVerticalScrollBarEnabled(true);
                // 设置下拉图标上下动画效果
                arrowUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                arrowUp.setInterpolator(new LinearInterpolator());
                arrowUp.setDuration(250);
                // fillAfter keeps each rotation's end angle. After arrowUp the arrow stays turned
                // -180 degrees until arrowDown turns it back to 0, each in 250 ms.
                arrowUp.setFillAfter(true);
                arrowDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                arrowDown.setInterpolator(new LinearInterpolator());
                arrowDown.setDuration(250);
                arrowDown.setFillAfter(true);
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                headerView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_header, null);
                headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
                headerArrow = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
                headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
                headerArrow.setImageResource(R.drawable.ic_pulltorefresh_arrow);
                headerView.setMinimumHeight(50);
                state = 1;
                
                final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
                final String date = sDateFormat.format(new Date());
                // The header must be child 0 so that onLayout places it above the top edge.
                // checkChildCount allows this add and the list's, and a third add throws.
                addView(headerView);
                // The header has not been laid out yet, so it is measured here to get
                // headerHeight, the scroll distance that fully reveals it.
                measureView(headerView);
                headerHeight = headerView.getMeasuredHeight();
                listView = new LoadMoreListView(this, context);
                final LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                listView.setLayoutParams(params);
                listView.setFastScrollEnabled(true);
                listView.setFooterDividersEnabled(false);
                listView.setFocusable(false);
                listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                // Rows are separated by a 1-pixel line drawn with the gray40 color resource.
                listView.setDivider(getResources().getDrawable(R.color.gray40));
                listView.setDividerHeight(1);
                listView.setFadingEdgeLength(0);
                
                addView(listView);
                adapterView = (AdapterView) getChildAt(1);
            }
        
        /**
         * 根据新的touch事件处理listview滚动
         * 
         * @param event
         */
        private void handleMove(final MotionEvent event)
            {
                // deltaY is positive when the finger moves up: lastTouch 200 and a new y of 230
                // give -30, which pulls the header further down. Modes 0 and 2 go to dragHeader, 1
                // and 3 go to updateHeaderState, and any other mode value does nothing.
                final int newY = (int) event.getY();
                final int deltaY = (int) (lastTouch.y - newY);
                lastTouch.y = newY;
                if (mode == 0 || mode == 2)
                    {
                    dragHeader(deltaY);
                    
                    }
                else if (mode == 1 || mode == 3)
                    {
                    updateHeaderState(deltaY);
                    }
                
            }
        
        /**
         * Measures a view outside a layout pass. Missing layout params default to match-parent
         * width and wrap-content height. A positive fixed height is measured exactly, and any
         * other height is left unconstrained so the view reports its natural height.
         */
        private void measureView(final View child)
            {
                ViewGroup.LayoutParams p = child.getLayoutParams();
                if (p == null)
                    {
                    p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                
                final int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
                final int lpHeight = p.height;
                int childHeightSpec;
                if (lpHeight > 0)
                    {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
                    }
                else
                    {
                    childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    }
                child.measure(childWidthSpec, childHeightSpec);
            }
        
        /**
         * Works from how much header shows, -getScrollY(), read before this move is applied, and
         * restarts text and arrow animations only when the state changes. With headerHeight 60, 50
         * showing and a pull of 15 give state 2 and scrollY -65; the next pull of 10 sees 65 and
         * sets state 3. Moving up reduces the reveal the same way, and at zero reveal the view
         * snaps to 0 and state returns to 1.
         */
        private void updateHeaderState(final int deltaY)
            {
                if (deltaY < 0)
                    {
                    // 当header部分显示时
                    if (-getScrollY() < headerHeight)
                        {
                        if (state != 2)
                            {
                            headerText.setText("下拉刷新...");
                            headerArrow.setVisibility(View.VISIBLE);
                            headerArrow.clearAnimation();
                            headerArrow.startAnimation(arrowDown);
                            }
                        state = 2;
                        }
                    else
                        {
                        if (state != 3)
                            {
                            headerText.setText("松开刷新...");
                            headerArrow.setVisibility(View.VISIBLE);
                            headerArrow.clearAnimation();
                            headerArrow.startAnimation(arrowUp);
                            }
                        state = 3;
                        }
                    // Applies the finger movement one to one; a negative delta makes scrollY more
                    // negative and reveals more header.
                    scrollBy(0, deltaY);
                    }
                else if (deltaY >= 0)
                    {
                    // 当header部分显示时
                    if (-getScrollY() < headerHeight && -getScrollY() > 0)
                        {
                        if (state != 2)
                            {
                            headerText.setText("下拉刷新...");
                            headerArrow.setVisibility(View.VISIBLE);
                            headerArrow.clearAnimation();
                            headerArrow.startAnimation(arrowDown);
                            }
                        state = 2;
                        
                        scrollBy(0, deltaY);
                        }
                    // 当header已被隐藏时
                    else if (-getScrollY() <= 0)
                        {
                        state = 1;
                        // Once the header is hidden, further upward moves hold the container at
                        // rest instead of scrolling it.
                        scrollTo(0, 0);
                        }
                    // 当header完全显示时
                    else
                        {
                        if (state != 3)
                            {
                            headerText.setText("松开刷新...");
                            headerArrow.setVisibility(View.VISIBLE);
                            headerArrow.clearAnimation();
                            headerArrow.startAnimation(arrowUp);
                            }
                        state = 3;
                        scrollBy(0, deltaY);
                        
                        }
                    }
            }
        
        /**
         * Runs before every add. With two children already present (header and list), any further
         * add throws IllegalStateException.
         */
        private void checkChildCount()
            {
                if (getChildCount() > 1)
                    {
                    throw new IllegalStateException("PullScrollView can't host anyone direct child");
                    }
            }
        
        /**
         * deltaY is the upward travel since lastTouch was last set, and this path does not reset
         * lastTouch, so it grows over a drag. Down at 500 and now at 380 gives 120, which is above
         * 100 and switches to the release prompt. Each switch happens only from the matching
         * current text, so repeated calls do not restart the arrow, and exactly 100 changes
         * nothing. footerText and footerArrow must be set before this runs.
         */
        private void updateFooterState(final int deltaY)
            {
                if (deltaY > 100 && footerText.getText().toString().equals("上拉获取更多数据..."))
                    {
                    footerText.setText("释放获取更多数据...");
                    footerState = 3;
                    footerArrow.clearAnimation();
                    footerArrow.startAnimation(arrowUp);
                    
                    }
                else if (deltaY < 100 && footerText.getText().toString().equals("释放获取更多数据..."))
                    {
                    footerText.setText("上拉获取更多数据...");
                    footerArrow.setVisibility(View.VISIBLE);
                    footerState = 2;
                    footerArrow.clearAnimation();
                    footerArrow.startAnimation(arrowDown);
                    
                    }
            }
        
        /**
         * With no refresh listener set, nothing is called and state stays 4 until
         * onRefreshComplete.
         */
        private void notifyRefresh()
            {
                if (refreshListener != null)
                    {
                    refreshListener.onLoadMore();
                    }
            }
        
        /**
         * Moves the header with the finger as updateHeaderState does but never sets state 3, so a
         * release in modes 0 and 2 animates back instead of refreshing. Moving up with nothing
         * revealed resets state to 1 and scrollY to 0.
         */
        private void dragHeader(final int deltaY)
            {
                if (deltaY < 0)
                    {
                    if (-getScrollY() > 0)
                        {
                        state = 2;
                        }
                    else
                        {
                        
                        state = 1;
                        }
                    scrollBy(0, deltaY);
                    }
                else if (deltaY >= 0)
                    {
                    if (-getScrollY() > 0)
                        {
                        state = 2;
                        scrollBy(0, deltaY);
                        }
                    else
                        {
                        state = 1;
                        scrollTo(0, 0);
                        }
                    }
            }
        
        /**
         * Jumps straight to scrollY 0 without the scroller and hides the progress bar. Header text
         * and arrow are left as they are; the next pull sets them again when state leaves 1.
         */
        public void onRefreshComplete()
            {
                if (state != 1)
                    {
                    state = 1;
                    }
                headerProgress.setVisibility(View.GONE);
                scrollTo(0, 0);
                listView.invalidateViews();
            }
        
        /**
         * 
         * 描述： <br> Function: 对刷新和读取更多出口的操作，包含对头和尾巴的操作
         * 
         * @param mode 控制头尾巴选择用什么模式刷新
         */
        public void setMode(final int mode)
            {
                // Values other than 0 to 3 are stored but leave header and list untouched, and
                // handleMove then ignores moves. INVISIBLE keeps the header in layout, so in modes
                // 0 and 2 a drag still opens an empty gap above the list.
                this.mode = mode;
                if (mode == 0)
                    {
                    headerView.setVisibility(View.INVISIBLE);
                    listView.setMode(0);
                    }
                else if (mode == 1)
                    {
                    headerView.setVisibility(View.VISIBLE);
                    listView.setMode(1);
                    }
                else if (mode == 3)
                    {
                    headerView.setVisibility(View.VISIBLE);
                    listView.setMode(3);
                    }
                else if (mode == 2)
                    {
                    headerView.setVisibility(View.INVISIBLE);
                    listView.setMode(2);
                    }
            }
        
        public void setOnItemClickListener(final AdapterView.OnItemClickListener listener)
            {
                listView.setOnItemClickListener(listener);
            }
        
        public void setAdapter(final ListAdapter adapter)
            {
                listView.setAdapter(adapter);
            }
        
        public void setRefreshListener(final LoadMoreListener listener)
            {
                refreshListener = listener;
            }
        
        public void setFastScrollEnabled(final boolean enabled)
            {
                listView.setFastScrollEnabled(enabled);
            }
        
        @Override
        public void addView(final View child)
            {
                checkChildCount();
                super.addView(child);
            }
        
        @Override
        public void addView(final View child, final int index)
            {
                checkChildCount();
                super.addView(child, index);
            }
        
        @Override
        public void addView(final View child, final int width, final int height)
            {
                checkChildCount();
                super.addView(child, width, height);
            }
        
        @Override
        public void addView(final View child, final int index, final ViewGroup.LayoutParams params)
            {
                checkChildCount();
                super.addView(child, index, params);
            }
        
        @Override
        public void addView(final View child, final ViewGroup.LayoutParams params)
            {
                checkChildCount();
                super.addView(child, params);
            }
        
        public void resetList()
            {
                listView.finishLoad();
            }
        
        public void setLoadMoreListener(final LoadMoreListener listener)
            {
                listView.setLoadMoreListener(listener);
            }
        
        // 重写这个方法以完成自定义的滚动
        @Override
        public void computeScroll()
            {
                // The framework calls this while drawing. While the scroller started in
                // onTouchEvent runs, each frame jumps to its current offset and posts another
                // redraw; it stops once computeScrollOffset returns false.
                if (scroller.computeScrollOffset())
                    {
                    scrollTo(scroller.getCurrX(), scroller.getCurrY());
                    postInvalidate();
                    }
            }
        
        @Override
        public boolean dispatchTouchEvent(final MotionEvent event)
            {
                final int action = event.getAction();
                if (state == 4)
                    {
                    // 当正在刷新的时候不dispatch touch事件
                    return true;
                    }
                final int y = (int) event.getY();
                switch (action)
                
                    {
                    // 当手指按下的时候记录坐标
                    case MotionEvent.ACTION_DOWN:
                        lastTouch.y = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The top test needs at least one visible row; with an empty list the move
                        // is consumed here and never reaches the list.
                        if (adapterView != null && adapterView.getChildAt(0) != null)
                            {
                            // Small moves leave lastTouch alone, so deltaY builds until it passes
                            // 20 pixels either way. Down at 100, then moves at 110 and 125, give
                            // -10 and then -25, and the second starts a pull of 25.
                            final int deltaY = (int) (lastTouch.y - y);
                            if (deltaY < -20)
                                {
                                // 判断当前listview第一个子控件是否加载完整
                                if (adapterView.getFirstVisiblePosition() == 0 && adapterView.getChildAt(0).getTop() == 0
                                        && state != 4)
                                    {
                                    handleMove(event);
                                    pulling = true;
                                    interceptable = false;
                                    return true;
                                    }
                                // A downward drag away from the top moves the anchor to here, so
                                // the 20-pixel threshold starts over while the list scrolls
                                // normally.
                                interceptable = true;
                                lastTouch.y = y;
                                }
                            // 判断当touch滑动到listview底部的时候
                            else if (adapterView.getLastVisiblePosition() == adapterView.getCount() - 1 && deltaY > 20
                                    && state != 4)
                                {
                                // The break passes the move on to the list, so it keeps scrolling
                                // while the footer prompt changes.
                                updateFooterState(deltaY);
                                break;
                                }
                            else if (adapterView.getFirstVisiblePosition() == 0 && adapterView.getChildAt(0).getTop() == 0
                                    && state != 1)
                                {
                                // Once the header is out (state not 1), small moves and upward
                                // moves at the top also go to handleMove, so pushing up can hide
                                // the header again.
                                handleMove(event);
                                pulling = true;
                                interceptable = false;
                                return true;
                                }
                            if (super.dispatchTouchEvent(event))
                                {
                                return true;
                                }
                            break;
                            }
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (pulling)
                            {
                            pulling = false;
                            if (super.dispatchTouchEvent(event))
                                {
                                return super.dispatchTouchEvent(event);
                                }
                            }
                        break;
                    default:
                        
                        break;
                    }
                return super.dispatchTouchEvent(event);
            }
        
        @Override
        public boolean onInterceptTouchEvent(final MotionEvent ev)
            {
                final int action = ev.getAction();
                switch (action)
                    {
                    case MotionEvent.ACTION_UP:
                        // After a pull has cleared interceptable, the up that ends it is taken
                        // once, so the list child gets a cancel instead of finishing a tap or
                        // fling. The flag is then restored for later gestures.
                        if (!interceptable)
                            {
                            interceptable = true;
                            return true;
                            }
                        
                        return super.onInterceptTouchEvent(ev);
                    default:
                        return super.onInterceptTouchEvent(ev);
                    }
                
            }
        
        @Override
        protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
            {
                // Ignores the given bounds and uses measured sizes. Child 0, the header, sits from
                // minus its height to 0, just above the visible area, and later children stack
                // down from 0, so a 60-pixel header is fully shown at scrollY -60.
                final int childCount = getChildCount();
                int child_top = 0;
                for (int i = 0; i < childCount; i++)
                    {
                    final View mchildView = getChildAt(i);
                    if (i == 0)
                        {
                        final int child_width = mchildView.getMeasuredWidth();
                        mchildView.layout(0, -mchildView.getMeasuredHeight(), child_width, 0);
                        }
                    else
                        {
                        final int child_width = mchildView.getMeasuredWidth();
                        final int child_height = mchildView.getMeasuredHeight();
                        mchildView.layout(0, child_top, child_width, child_top + child_height);
                        child_top += child_height;
                        }
                    
                    }
            }
        
        @Override
        protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        
        @Override
        public boolean onTouchEvent(final MotionEvent ev)
            {
                // Shadows the field with the view's current height, which serves as the page size
                // below.
                final int screenHeight = getHeight();
                switch (ev.getAction())
                
                    {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (!isVerticalScrollBarEnabled())
                            {
                            setVerticalScrollBarEnabled(true);
                            }
                        
                        // 判断当前滑动到了那个界面
                        int i = (getScrollY() + screenHeight / 2) / screenHeight;
                        // Rounds scrollY to the nearest multiple of the view height, limited to
                        // the child range. With height 800, scrollY -75 gives (-75 + 400) / 800 =
                        // 0 and newY 0. The scroller then returns at 3 ms per pixel, 225 ms here,
                        // driven by computeScroll.
                        if (i < 0)
                            {
                            i = 0;
                            }
                        final int newY = (i > (getChildCount() - 1) ? (getChildCount() - 1) : i) * screenHeight;
                        if (state == 3)// 判断头部刷新头是否完全显示
                            {
                            // Snaps the header to exactly its height, swaps the arrow for the
                            // progress bar and notifies the listener. State 4 blocks all touches
                            // until onRefreshComplete.
                            state = 4;
                            // 屏幕指向最上面的位置
                            scrollTo(0, -headerHeight);
                            headerArrow.clearAnimation();
                            headerArrow.setVisibility(View.GONE);
                            headerProgress.setVisibility(View.VISIBLE);
                            headerText.setText("更新中...");
                            notifyRefresh();
                            }
                        else
                            scroller.startScroll(0, getScrollY(), 0, newY - getScrollY(), Math.abs(newY - getScrollY())
                                    * 3);
                        break;
                    default:
                        break;
                    
                    }
                
                // Requests a redraw so that computeScroll runs and the scroller animation
                // advances.
                invalidate();
                return super.onTouchEvent(ev);
            }
        
        @Override
        public void setFadingEdgeLength(final int length)
            {
                // Sends the fading edge length to the list instead of this container.
                listView.setFadingEdgeLength(length);
            }
    }
