/*
 * Lets the user change the display name, prefilled from the "nickname" extra, and sends it through
 * UserApiClient.setDisplayName. updateNickname records the name in pendingNickname before sending
 * it. On success that same value is stored on the local current user and message 17 goes to
 * ModifyNicknameResultHandler. Every failure path sends message 1. onCreate attaches the save and
 * cancel listeners.
 */
package com.obvovia.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import com.obvovia.R;
import com.obvovia.app.Obvovia;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.UserApiClient;

import java.io.File;

import org.xjson.JSONException;
import org.xjson.JSONObject;

/**
 * 修改昵称
 */
public class ModifyNicknameActivity extends Activity implements XpathApiTaskListener {

    Button backButton, saveButton;  //保存
    EditText nicknameInput;

    LoadingDialog loadingDialog;

    /**
     * 待修改昵称
     */
    String pendingNickname,draft = "";


    /**
     * 消息处理
     */
    Handler handler = new ModifyNicknameResultHandler(this);

    protected void updateNickname(String nickName) {
        // Only draft is initialised to "" in the declaration, so pendingNickname is null until
        // this line. Setting it before the request makes the success branch store exactly the name
        // that was sent.
        pendingNickname = nickName;
        UserApiClient apiClient = new UserApiClient();
        try {
            // If setDisplayName throws, only the trace is printed: no message is sent and the
            // dialog stays hidden.
            apiClient.setDisplayName(this,pendingNickname);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApiCompleted(XpathApiTask task, Object result) {
        // Only setDisplayName results are handled; other actions and non-JSON results send
        // nothing.
        if (task.getAction().equals("api.users.setDisplayName")) {
            if (result instanceof JSONObject) {
                JSONObject data = (JSONObject) result;
                Log.i("ModifyAddressActivity", data.toString());
                try {
                    if (data.getBoolean("succeeded")) {
                        //更新当前用户昵称
                        Obvovia.getInstance().getCurrentUser().setNickname(pendingNickname);
                        Log.i("ModifyAddressActivity","----------");
                        Message msg = new Message();
                        // what 17 means success. A failure or "succeeded": false sends what 1.
                        msg.what = 17;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An error while reading "succeeded" is reported as failure with message 1.
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    @Override
    public File onApiStartDownloading(XpathApiTask task, String type, int size, String disposition_filename) {
        return null;
    }

    @Override
    public void onApiConnected(XpathApiTask task) {

    }

    @Override
    public void onApiFailed(XpathApiTask task, Exception e) {
        // Any failed task, whatever its action, reports failure.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onApiDataSent(XpathApiTask task, String filename, int sent, int total) {

    }

    @Override
    public void onApiDataReceived(XpathApiTask task, byte[] data, int offset, int length, int rec, int total) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_nickname);
        loadingDialog = LoadingDialogFactory.createLoadingDialog(this, "修改中...");
        // The launching intent must carry extras, because getExtras returns null otherwise; a
        // missing "nickname" key leaves the field blank.
        Bundle bundle = getIntent().getExtras();
        String nickname = bundle.getString("nickname");
        backButton = (Button) findViewById(R.id.btn_modify_nickname_back);
        saveButton = (Button) findViewById(R.id.btn_modify_nickname_save);
        nicknameInput = (EditText) findViewById(R.id.et_modify_nickname);
        nicknameInput.setText(nickname);
        backButton.setOnClickListener(new ModifyNicknameCancelListener(this));
        saveButton.setOnClickListener(new ModifyNicknameSaveListener(this));
    }


}
