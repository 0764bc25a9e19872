/*
 * Shows four introduction pages in a ViewPager, opening on the first one. The pages are inflated
 * from layouts, and the start image on the last page gets the listener that leaves the
 * introduction. The activity registers itself with ActivityStack when created.
 */
package com.obvovia.bll.LoginRegister;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvovia.R;
import com.obvovia.util.ActivityStack;

import java.util.ArrayList;
import java.util.List;

public class Introduce extends Activity{
	private List pages;
	ViewPager viewPager;
	ImageView startImage;
	public void initPager(){
		viewPager = (ViewPager) this.findViewById(R.id.intro_Pager);
		pages = new ArrayList();
		LayoutInflater inflater = this.getLayoutInflater();
		
		pages.add(inflater.inflate(R.layout.infor_linear01, null));
		pages.add(inflater.inflate(R.layout.infor_linear02, null));
		pages.add(inflater.inflate(R.layout.infor_linear03,null));
		// The last page is held in its own variable so its start image can be looked up inside it
		// before the list goes to the pager.
		RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.infor_linear04, null);
		pages.add(layout);
		//找到最后一个页面：
		startImage = (ImageView)layout.findViewById(R.id.intro_start);
		startImage.setOnClickListener(new IntroduceStartListener(this));
	
		viewPager.setAdapter(new Introduce$MyPagerAdapter(this, pages));
		viewPager.setCurrentItem(0);
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.introduce_page);
        ActivityStack.getInstance().addActivity(this);
        initPager();
    }
}
