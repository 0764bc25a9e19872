/*
 * Pull-up-to-load list that shares its footer views, footer height, footer state and screen width
 * with the owning BaseListView. The constructor inflates and measures the footer and makes the
 * list its own scroll listener, forwarding to any outer listener. Finger moves at the end stretch
 * the footer's bottom padding, and touch-scrolling marks state 3 once the footer is fully shown.
 * Releasing in state 3 enters state 4, shows progress and calls LoadMoreListener. finishLoad
 * removes the footer and returns it to state 1, and the next move at the end re-adds it.
 */
package com.obvovia.ViewExt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.R;

import java.lang.reflect.InvocationTargetException;

class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    //状态
    private boolean enabled = true;
    /**
     * Modes 2 and 3 enable loading and show the footer; modes 0 and 1 hide it and only snap back
     * on release.
     */
    private int mode = 3;//加载更多的模式
    private Context context;
    private LayoutInflater inflater;
    /**
     * The footer's bottom padding as inflated; every restore returns to this value.
     */
    private int footerPaddingBottom;
    /**
     * Y of the last ACTION_DOWN while the last row was visible; the stretch is measured from here.
     */
    private int touchDownY;
    /**
     * 正常滚动状态
     */
    private int scrollState;
    private LoadMoreListener loadMoreListener;
    /**
     * Outer listener; the list stays registered as the real listener and forwards both callbacks
     * to this one.
     */
    private OnScrollListener scrollListener;
    /**
     * Owner whose footer fields, footerState, listView and screenWidth this class reads and
     * writes.
     */
    final BaseListView parent;

    public LoadMoreListView(BaseListView parent, Context context) {
        super(context);
        this.parent = parent;
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Calls the super method because the override below only stores an outer listener.
        super.setOnScrollListener(this);
        //初始化footerview
        initFooter();
    }

    /**
     * TouchEvent中Move的事件处理
     *
     * @param ev
     */
    private void handleTouchMove(MotionEvent ev) {
        // addBatch pushes the current sample into the history, so the loop reaches the latest
        // position even when the event carried no history.
        ev.addBatch(ev.getEventTime(), ev.getX(), ev.getY(), ev.getPressure(), ev.getSize(), ev.getMetaState());
        int iHistoricalIndex;
        int iPointerIndex;
        int historySize;
        int iPointerCount = 1;

        historySize = ev.getHistorySize();
        //获得触摸点数量  
        try {
            // getPointerCount is looked up by reflection; every failure except
            // IllegalArgumentException falls back to one pointer.
            iPointerCount = (Integer) MotionEvent.class.getMethod("getPointerCount").invoke(ev);
        } catch (SecurityException e) {
            e.printStackTrace();
            iPointerCount = 1;
        } catch (NoSuchMethodException e) {
            iPointerCount = 1;
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (IllegalAccessException e) {
            iPointerCount = 1;    //出异常时直接置为1  
            System.err.println("unexpected " + e);
        } catch (InvocationTargetException e) {
            iPointerCount = 1;    //出异常时直接置为1  
            System.err.println("unexpected " + e);
        }

        int viewY;
        for (iHistoricalIndex = 0; iHistoricalIndex < historySize; iHistoricalIndex++) {
            for (iPointerIndex = 0; iPointerIndex < iPointerCount; iPointerIndex++) {
                // While a footer is attached, getAdapter() returns the wrapping adapter, whose
                // count includes the footer row. Every pass overwrites the padding, so the last
                // sample decides it.
                if (getLastVisiblePosition() == getAdapter().getCount() - 1) {
                    //显示footerview，根据手指移动的位置设置footer的底部padding
                    if (isVerticalFadingEdgeEnabled()) {
                        setVerticalFadingEdgeEnabled(false);
                    }
                    try {
                        //通过反射调用getHistoricalY(int, int)
                        viewY = ((Float) MotionEvent.class.getMethod("getHistoricalY", Integer.TYPE, Integer.TYPE)
                                .invoke(ev, iPointerIndex, iHistoricalIndex)).intValue();
                    } catch (NoSuchMethodException e) {
                        //没有该方法时直接使用getHistoricalY(int)
                        viewY = (int) ev.getHistoricalY(iHistoricalIndex);
                    } catch (IllegalArgumentException e) {
                        throw e;
                    } catch (IllegalAccessException e) {
                        viewY = 0;
                        System.err.println("unexpected " + e);
                    } catch (InvocationTargetException e) {
                        viewY = 0;
                        System.err.println("unexpected " + e);
                    }
                    // Example: viewY 200, touchDownY 300, footerHeight 60 gives (160 / 1.7) = 94
                    // px of bottom padding.
                    int moveY = (int) ((touchDownY - viewY + parent.footerHeight) / 1.7);
                    parent.footerView.setPadding(parent.footerView.getPaddingLeft(),
                            parent.footerView.getPaddingTop(),
                            parent.footerView.getPaddingRight(),
                            moveY);
                }
            }
        }
    }

    /**
     * 手动测量View的高度
     */
    private void measureView(View child) {
        // Lets footerHeight be known at construction, before any layout. A fixed lp.width stays
        // exact under the unspecified parent spec; a positive lp.height is exact, and anything
        // else yields the natural height.
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 通知加载更多
     */
    private void notifyLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * 显示正在Loading…… 开始获取数据
     */
    private void showLoading() {
        //恢复FooterView的原始padding
        restoreFooterPadding();
        // Enters state 4. The padding restore above drops the stretch, then the progress bar
        // replaces the arrow.
        parent.footerProgress.setVisibility(View.VISIBLE);
        parent.footerArrow.clearAnimation();
        parent.footerArrow.setVisibility(View.GONE);
        parent.footerState = 4; //正在加载
        parent.footerText.setText("\u6b63\u5728\u83b7\u53d6\u66f4\u591a\u6570\u636e...");
    }

    /**
     * Undoes the stretch applied by handleTouchMove, using the padding recorded in initFooter.
     */
    private void restoreFooterPadding() {
        parent.footerView.setPadding(parent.footerView.getPaddingLeft(),
                parent.footerView.getPaddingTop(),
                parent.footerView.getPaddingRight(),
                footerPaddingBottom);
    }

    //恢复为上拉状态
    private void hideLoading() {
        // The widgets are swapped only when leaving another state, but the padding is always
        // restored.
        if (parent.footerState != 1) {
            parent.footerState = 1;
            parent.footerProgress.setVisibility(View.GONE);
            parent.footerArrow.setVisibility(View.VISIBLE);
        }
        restoreFooterPadding();
    }

    /**
     * 初始化FootView
     */
    public void initFooter() {
        // Runs from the constructor, so the parent's footer fields exist before any touch. The
        // list is passed only for layout params, and the footer is added non-selectable with no
        // data.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parent.footerView = (RelativeLayout) inflater.inflate(R.layout.moreitemsview, this, false);
        parent.footerText = (TextView) parent.footerView.findViewById(R.id.tvItemContent);
        parent.footerProgress = (ProgressBar) parent.footerView.findViewById(R.id.more_progressBar);
        parent.footerArrow = (ImageView) parent.footerView.findViewById(R.id.pull_to_refresh_image_foot);
        footerPaddingBottom = parent.footerView.getPaddingBottom();
        parent.footerText.setText("\u4e0a\u62c9\u83b7\u53d6\u66f4\u591a\u6570\u636e...");
        parent.footerState = 1; //上拉状态

        measureView(parent.footerView);
        parent.footerHeight = parent.footerView.getMeasuredHeight();
        this.addFooterView(parent.footerView, null, false);
    }

    /**
     * 设置加载更多的模式
     *
     * @param mode 0、1时隐藏footer，2、3时显示footer
     */
    public void setMode(int mode) {
        // Any other value changes the mode but leaves visibility as it was.
        this.mode = mode;

        if (this.mode == 0 || this.mode == 1) {
            parent.footerView.setVisibility(View.INVISIBLE);
        } else if (this.mode == 2 || this.mode == 3) {
            parent.footerView.setVisibility(View.VISIBLE);
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 完成加载
     */
    public void finishLoad() {
        // The footer is dropped after each load; the next ACTION_MOVE at the end of the list
        // re-adds it.
        if (parent.listView.getFooterViewsCount() != 0) {
            removeFooterView(parent.footerView);
        }
        if (this.parent.footerView.getTop() > 0) {
            invalidateViews();
            setSelectionFromTop(getLastVisiblePosition(), getMeasuredHeight());
        }
        parent.footerText.setText("\u4e0a\u62c9\u83b7\u53d6\u66f4\u591a\u6570\u636e...");
        parent.footerArrow.clearAnimation();
        hideLoading();
        requestLayout();
        // Lays out immediately, with parent.screenWidth as the right edge, instead of waiting for
        // the requested pass.
        onLayout(true, parent.listView.getLeft(), parent.listView.getTop(), parent.screenWidth,
                parent.listView.getBottom());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * While touch-scrolling at the end, the footer moves to 3 once its top is at or
     * above measuredHeight - footerHeight, otherwise to 2. Leaving the end resets it to pull-up.
     * During a fling the list is snapped instead. The outer listener is always called,
     * even when disabled.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        getCount();
        if (enabled) {
            if (mode == 2 || mode == 3) {
                // Threshold example: with a list 800 high and a footer 60 high, a footer top of at
                // most 740 counts as fully shown. State 4 is never changed here.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && parent.footerState != 4) {
                    //显示footView的时候才去计算是否应该去加载更多
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        //当footview完全显示的时候，将状态设置为释放加载
                        if (parent.footerView.getTop() <= getMeasuredHeight() - parent.footerHeight && parent.footerState != 3) {
                            parent.footerState = 3;
                        } else if (this.parent.footerView.getTop() > getMeasuredHeight() - parent.footerHeight && parent.footerState != 2) {
                            parent.footerState = 2;
                        }
                    } else {
                        parent.footerProgress.setVisibility(View.GONE);
                        parent.footerArrow.setVisibility(View.VISIBLE);
                        hideLoading();
                    }
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && getLastVisiblePosition() == getAdapter().getCount() - 1 && parent.footerState != 4) {
                    if (getFooterViewsCount() > 0) {
                        setSelectionFromTop(getAdapter().getCount() - 1, getMeasuredHeight());
                    }
                }
            }
        }
        if (scrollListener != null) {
            this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored so onScroll can tell touch-scrolling from a fling.
        this.scrollState = scrollState; //正常滑动状态
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /*以下是重新写FooterView的逻辑*/
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        ListAdapter adapter = getAdapter();
        // Pull handling runs only when the adapter has rows and its last row is visible. super
        // always runs afterwards, so normal scrolling continues.
        if (adapter != null && adapter.getCount() > 0 && getLastVisiblePosition() == adapter.getCount() - 1) {
            int lastItemVisibleY = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //记录按下的位置
                    this.touchDownY = lastItemVisibleY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (parent.listView.getFooterViewsCount() == 0) {
                        // Re-attaches the footer that finishLoad removed.
                        addFooterView(parent.footerView);
                    }
                    handleTouchMove(ev);
                    break;
                case MotionEvent.ACTION_UP:
                    if (!isVerticalScrollBarEnabled()) { // 如果滚动条不显示
                        setVerticalScrollBarEnabled(true);// 将滚动条显示
                    }
                    //上拉超出footer高度就加载，否则恢复footerView的原始高度
                    if (enabled && (mode == 2 || mode == 3)) {
                        // Releasing in state 3 with the footer fully shown starts a load. A
                        // shorter pull restores the padding and snaps back, and releasing during a
                        // load keeps the loading display.
                        if (getLastVisiblePosition() == getAdapter().getCount() - 1 && parent.footerState != 4) {
                            //表示松开时状态判断
                            if (parent.footerView.getTop() <= getMeasuredHeight() - parent.footerHeight && parent.footerState == 3) {
                                parent.footerState = 4;
                                showLoading();
                                notifyLoadMore(); //交给用户决定该如何去处理，onLoadMore 这个方法还是在主线程。
                            } else if (parent.footerView.getTop() > getMeasuredHeight() - parent.footerHeight) {
                                //移动高度不够，直接就进行恢复
                                hideLoading();
                                if (getFooterViewsCount() > 0) {
                                    setSelectionFromTop(getAdapter().getCount() - 1, getMeasuredHeight());
                                }
                            }
                        } else if (getLastVisiblePosition() == getAdapter().getCount() - 1 && parent.footerState == 4) {
                            showLoading();
                        }
                    } else if (enabled && (mode == 1 || mode == 0)) {
                        if (getLastVisiblePosition() == this.getCount() - 1) {
                            hideLoading();
                            if (getFooterViewsCount() > 0) {
                                setSelectionFromTop(getAdapter().getCount() - 1, getMeasuredHeight());
                            }
                        }
                    } else if (!enabled) {
                        hideLoading(); // 取消显示loading
                    }
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An empty adapter gets no footer below it.
        if (adapter != null && adapter.getCount() == 0 && this.parent.listView.getFooterViewsCount() != 0) {
            removeFooterView(parent.footerView);
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // Deliberately skips super, so this list remains the registered listener.
        this.scrollListener = listener;
    }
}
