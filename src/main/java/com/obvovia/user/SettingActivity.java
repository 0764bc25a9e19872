/*
 * Settings screen backed by the private "alarm" preferences file. initViews sets the sound and
 * vibrate switches from the stored flags and attaches listeners for the switches, clearing chat
 * history and going back. onCreate opens the preferences and one editor, then creates the loading
 * dialog, before initViews reads them.
 */
package com.obvovia.user;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.ViewExt.SlipButton;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;

/**
 * 设置页面
 */
public class SettingActivity extends Activity{

     /**
     * 操作数据
     */
     SharedPreferences preferences;
     /**
      * One editor is created in onCreate and kept for the whole life of the activity.
      */
     SharedPreferences.Editor preferencesEditor;
     LoadingDialog loadingDialog;

    TextView backButton;
    //声音
    SlipButton soundSwitch;
    //振动
    SlipButton vibrateSwitch;

    //清除聊天记录
    View clearHistoryButton;

    /**
     * Handler for results of the chat history clearing started from clearHistoryButton.
     */
    Handler handler = new SettingCacheClearResultHandler(this);


    /**
     * 初始化内容视图
     */
    private void initViews(){
        soundSwitch = (SlipButton) findViewById(R.id.cb_setting_sound);
        vibrateSwitch = (SlipButton)findViewById(R.id.cb_setting_vibrate);
        clearHistoryButton = findViewById(R.id.ic_setting_clearn_chat_history);
        backButton = (TextView)findViewById(R.id.btn_title_back);
        // When nothing has been saved yet, sound defaults to on and vibrate to off.
        Boolean soundflag = preferences.getBoolean("sound", true);
        Boolean vbrflag = preferences.getBoolean("vibrate",false);
        if(soundflag){
            // The switch state is written straight into its checked field.
            soundSwitch.checked = true;
        }else{
            soundSwitch.checked = false;
        }
        if(vbrflag){
            vibrateSwitch.checked = true;
        }else{
            vibrateSwitch.checked = false;
        }
        // The back control is a TextView here, found under the shared title back id.
        backButton.setOnClickListener(new SettingCancelListener(this));
        soundSwitch.setOnSlipListener(new SettingSoundSwitchListener(this));
        vibrateSwitch.setOnSlipListener(new SettingVibrateSwitchListener(this));
        clearHistoryButton.setOnClickListener(new SettingCacheClearClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // The preferences must be opened before initViews, which reads the stored flags from them.
        preferences = getSharedPreferences("alarm",MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        loadingDialog = LoadingDialogFactory.createLoadingDialog(this, "操作中，请稍等...");
        initViews();
    }

}
