/*
 * A ListView that inflates the pull-to-refresh header and a load-more footer and attaches them
 * according to mode. Each move shifts the list's own scroll offset by the vertical distance from
 * the previous event before ListView gets the event. The inner views of header and footer are
 * looked up once in the constructor.
 */
package com.obvovia.ViewExt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvovia.R;

public class MyBaseListView extends ListView
    {
        private Context context;
        
        private View headerView;
        
        private View footerView;
        
        private ImageView headerArrow;
        
        private ProgressBar headerProgress;
        
        private TextView headerText;
        
        private ImageView footerArrow;
        
        private ProgressBar footerProgress;
        
        private TextView footerText;
        
        /**
         * Y of the last down or move; the next move scrolls by its distance from this point.
         */
        private float downY;
        
        private int mode;
        /**
         * Latest move y, copied into downY after each scroll.
         */
        private float moveY;
        
        public MyBaseListView(Context context, AttributeSet attrs)
            {
                super(context, attrs);
                this.context = context;
                headerView = LinearLayout.inflate(context, R.layout.pull_to_refresh_header, null);
                headerArrow = (ImageView) headerView.findViewById(R.id.pull_to_refresh_image);
                headerProgress = (ProgressBar) headerView.findViewById(R.id.pull_to_refresh_progress);
                headerText = (TextView) headerView.findViewById(R.id.pull_to_refresh_text);
                
                footerView = RelativeLayout.inflate(context, R.layout.moreitemsview, null);
                footerArrow = (ImageView) footerView.findViewById(R.id.pull_to_refresh_image_foot);
                footerProgress = (ProgressBar) footerView.findViewById(R.id.more_progressBar);
                footerText = (TextView) footerView.findViewById(R.id.tvItemContent);
                
                // mode has not been assigned yet and holds 0, so the default branch runs. Case 3
                // adds footer then header, 1 the footer alone and 2 the header alone.
                switch (mode)
                    {
                        case 3:
                            addFooterView(footerView);
                            addHeaderView(headerView);
                            break;
                        case 1:
                            addFooterView(footerView);
                            break;
                        case 2:
                            addHeaderView(headerView);
                            break;
                        default:
                            break;
                    }
            }
        
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev)
            {
                switch (ev.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            // A down sets the reference point, so the first move scrolls by its
                            // distance from the down.
                            downY = ev.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Scrolls by the distance from the previous move, not from the down
                            // point. Down at 100, then moves at 110 and 120, scroll by 10 and then
                            // by 10.
                            moveY = ev.getY();
                            // A positive delta, a finger moving down, raises scrollY and shifts
                            // the drawn contents up by the same number of pixels.
                            scrollBy(0, (int) (moveY - downY));
                            downY = moveY;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        
                        default:
                            break;
                    }
                // Every action still reaches ListView, so its own scrolling and clicks run
                // alongside the offset shift above.
                return super.dispatchTouchEvent(ev);
            }
        
    }
