/*
 * Lets the user edit an address, prefilled from the "address" extra, and sends it to the server as
 * the profile "area" through UserApiClient.setUserInfo. The outcome reaches ModifyAddressHandler
 * as message 0 on success or 1 on failure, from either onApiCompleted or onApiFailed. On success,
 * the local current user's area is set from pendingAddress. onCreate attaches the save and cancel
 * listeners.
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
 * 修改地址
 */
public class ModifyAddressActivity extends Activity implements XpathApiTaskListener {


    Button backButton, saveButton;  //保存
    EditText addressInput;
    LoadingDialog loadingDialog;
    /**
     * Stored as the current user's category after a successful save. updateAddress does not set it,
     * so it must be assigned before that call.
     */
    String pendingAddress = "";

    /* 消息处理*/
    Handler handler = new ModifyAddressHandler(this);

    /**
     * Sends {"profile": {"area": address}}; a JSONException while building it is only printed, and
     * the request still goes out with whatever was put.
     */
    protected void updateAddress(String address) {
        JSONObject data = new JSONObject();
        JSONObject profile =new JSONObject();
        try {
            profile.put("area", address);
            data.put("profile", profile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserApiClient apiClient = new UserApiClient();
        try {
            // The loading dialog is shown only after the request has started; if setUserInfo
            // throws, message 1 is sent instead and the dialog is never shown.
            apiClient.setUserInfo(ModifyAddressActivity.this,data);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onApiCompleted(XpathApiTask task, Object result) {
        // Only setUserInfo results are handled. "succeeded": false closes the dialog like a failure.
        if (task.getAction().equals("api.users.setUserInfo")) {
            // A result that is not a JSONObject is ignored, and no message is sent for it.
            if (result instanceof JSONObject) {
                JSONObject data = (JSONObject) result;
                Log.i("ModifyAddressActivity", data.toString());
                try {
                    if (data.getBoolean("succeeded")) {
                        // The "area" value sent to the server is kept locally as the category.
                        Obvovia.getInstance().getCurrentUser().setArea(pendingAddress);
                        Message msg = new Message();
                        msg.what = 0;
                        // Message 0 reports success to the handler.
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An error while reading "succeeded" is reported as failure, the same as a
                    // false value.
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    @Override
    public File onApiStartDownloading(XpathApiTask task, String type, int size,
                                      String disposition_filename) {
        return null;
    }

    @Override
    public void onApiConnected(XpathApiTask task) {

    }

    @Override
    public void onApiFailed(XpathApiTask task, Exception e) {
        // Any failed task, whatever its action, reports failure with message 1.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    @Override
    public void onApiDataSent(XpathApiTask task, String filename, int sent,
                              int total) {

    }

    @Override
    public void onApiDataReceived(XpathApiTask task, byte[] data, int offset,
                                  int length, int rec, int total) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_address);
        loadingDialog = LoadingDialogFactory.createLoadingDialog(this, getResources().getString(R.string.loading));
        // getExtras returns null when the intent carries no extras, so the launching intent must
        // supply them; a missing "address" key leaves the field blank.
        Bundle bundle = getIntent().getExtras();
        String address = bundle.getString("address");
        backButton = (Button) findViewById(R.id.btn_modify_address_back);
        saveButton = (Button) findViewById(R.id.btn_modify_address_save);
        addressInput = (EditText) findViewById(R.id.et_modify_address);
        addressInput.setText(address);
        backButton.setOnClickListener(new ModifyAddressCancelListener(this));
        saveButton.setOnClickListener(new ModifyAddressSaveListener(this));
    }


}
