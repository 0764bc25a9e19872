package com.obvovia.bll.first;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.obvovia.R;
import com.obvovia.bll.LoginRegister.Introduce;
import com.obvovia.bll.LoginRegister.LoginAct;

/**
 * 启动欢迎页面，停留片刻后进入引导页（第一次安装）或登录页面
 */
public class WelcomAct extends Activity {

	Handler handler = new WelcomeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		handler.postDelayed(new WelcomeRunnable(this), 2000);
	}

	/**
	 * IntroduceStartListener在引导页看完后把"FirstInstall"的"flag"写为"yes"
	 */
	public void goToNextPage() {
		SharedPreferences sp = getSharedPreferences("FirstInstall", MODE_PRIVATE);
		if ("yes".equals(sp.getString("flag", ""))) {
			startActivity(new Intent(this, LoginAct.class));
		} else {
			startActivity(new Intent(this, Introduce.class));
		}
	}
}
