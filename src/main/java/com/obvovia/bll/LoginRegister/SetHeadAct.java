/*
 * Second registration step: picking a portrait and submitting the account. Photos come back
 * through onActivityResult (22 from the album, 11 from the camera, 3 from ClipPictureAct), travel
 * in the static ClipPictureAct.bitmap, and are shown and saved as a JPEG whose File goes into
 * DraftHolder. startRegistration first runs SsoApi.auth with up to three retries, then
 * submitUserInfo sends the draft through UserApiClient.registerEmail. Both replies arrive in
 * onApiCompleted and are routed by action name. Results reach the UI through handler, either as
 * posted runnables or as messages with what 0 or 2.
 */
package com.obvovia.bll.LoginRegister;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvovia.R;
import com.obvovia.account.DraftHolder;
import com.obvovia.app.Obvovia;
import com.obvovia.model.Photo;
import com.obvovia.user.profile.ProfileHelper;
import com.obvovia.util.ActivityStack;
import com.obvovia.util.BitmapUtil;
import com.obvovia.util.LoadingDialog;
import com.obvovia.util.LoadingDialogFactory;
import com.minezo.api.XpathApiTask;
import com.minezo.api.XpathApiTaskListener;
import com.minezo.net.SsoApi;
import com.minezo.net.UserApiClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.xjson.JSONException;
import org.xjson.JSONObject;

public class SetHeadAct extends Activity implements XpathApiTaskListener
{
    
    ImageView headImage;
    FrameLayout backgroundLayout;
    LoadingDialog waitDialog;
    
    /**
     * Threads returned by the API calls, kept so onDestroy can interrupt any that are still
     * running.
     */
    Thread registerThread;
    Thread loginThread;
    
    /**
     * Counts automatic retries of the sign-on step; registerDevice(false) resets it, and
     * onSsoAuthResult compares it with maxRetryCount.
     */
    public int retryCount = 0;
    public final int maxRetryCount = 3;
    
    int lastRequestCode = -1;
    SetHeadDialog headDialog;
    
    Handler handler = new RegisterResultHandler(this);
    
    /**
     * manual true marks a retry and increments retryCount; false starts fresh at 0. Example: the
     * first call leaves 0, three failures raise it to 1, 2 and 3, and the fourth failure sees 3 >=
     * 3 and stops, so auth is tried at most four times.
     */
    private void registerDevice(boolean manual)
    {   
        if (manual)
        {
            retryCount++;
        }
        else
        {
            retryCount = 0;
        }
        
        SsoApi registerApi = new SsoApi();

        try
        {
        	// The reply to this call arrives in onApiCompleted as action api.sso.auth; an
        	// exception while starting it is only printed.
        	registerThread = registerApi.auth(this, true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Saves the bitmap in the app's private files directory under a fresh name from headDialog, so
     * headDialog must already exist.
     */
    public File saveHeadImage(Bitmap bitmap)
    {
        String filePath = headDialog.createPhotoFileName();
        filePath = this.getFilesDir() + "/" + filePath;
        File file = new File(filePath);
        // 下面代码为从控件到文件的图片变化
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        
        int reqWidth = 256;

        Matrix matrix = new Matrix();
        
        // Only wider images are scaled, evenly on both axes, to a width of 256 px. Example:
        // 600x800 gives p = 256/600 ≈ 0.427, which is about 256x341; a 200 px wide image is kept
        // as it is.
        if (bitmapWidth > reqWidth)
        {
            float p = (float) reqWidth / bitmapWidth;
            matrix.postScale(p, p);
            
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight,
                    matrix, true);
            bitmap = resizedBitmap;
        }
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encoded as JPEG at quality 80 into memory before anything is written to disk.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        byte[] photoBytes = baos.toByteArray();
        // A write exception is only printed, and the same File is still returned.
        try
        {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(photoBytes);
            fileOutputStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return file;
    }
    
    /**
     * Publishes this activity under "SetHeadAndNick" in the shared relationMap.
     */
    public void registerContent()
    {
        Obvovia.getInstance().relationMap.put("SetHeadAndNick", this);
    }
    
    /**
     * Handles the registration reply. A false "succeeded" is dispatched by errcode: 3 posts
     * NicknameTakenRunnable, 2 posts EmailTakenRunnable, 20 posts PhoneRegisteredManyTimesRunnable
     * and 6 posts EmailNotExistRunnable. Any other code sends message 2. Each branch returns at
     * once.
     */
    public void onDeviceRegistered(JSONObject result)
    {
        
        try
        {
            boolean isSucceeded = result.getBoolean("succeeded");
            
            if (isSucceeded == false)
            {
                int errcode = result.getInt("errcode");
                if (errcode == 3)
                {
                    handler.post(new NicknameTakenRunnable(this));
                    return;
                }
                else if (errcode == 2)
                {
                    handler.post(new EmailTakenRunnable(this));
                    return;
                }
                else if (errcode == 20)
                {
                    handler.post(new PhoneRegisteredManyTimesRunnable(this));
                    return;
                }
                else if (errcode == 6)
                {
                    handler.post(new EmailNotExistRunnable(this));
                    return;
                }
                else
                {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                    return;
                }
            }
        }
        catch (JSONException e)
        {
            // A reply whose status or errcode cannot be read is treated like an unknown errcode
            // and sends message 2.
            e.printStackTrace();
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
            return;
        }
        
        // On success, message 0 goes out first. Then the object at path result.user is parsed into
        // the current user, the dialog-shown flag is set and tab 0 is selected.
        Message message = new Message();
        message.what = 0;
        handler.sendMessage(message);
        try
        {
            JSONObject userJSON = (JSONObject) result.findObjectForPath("result.user").object;
            
            Photo user = ProfileHelper.getInstance().parseProfile(userJSON);
            Obvovia.getInstance().setCurrentUser(user);
            Obvovia.getInstance().setDialogShown(true);
            Obvovia.getInstance().setCurrentTab(0);
        }
        catch (Exception e)
        {
            // A parsing failure is only printed; RegisterSuccessRunnable below is posted either
            // way.
            e.printStackTrace();
        }
        

        
        handler.post(new RegisterSuccessRunnable(this));
    }
    
    /**
     * Starts registration: shows the wait dialog and begins a fresh sign-on attempt with
     * retryCount reset to 0.
     */
    public void startRegistration()
    {
        waitDialog.show();
        registerDevice(false);
    }
    
    /**
     * After the sign-on step, success submits the user data. Failure retries until retryCount
     * reaches maxRetryCount, then posts ServerUnreachableToast.
     */
    public void onSsoAuthResult(JSONObject result)
    {
        
        try
        {
            boolean isSucceeded = result.getBoolean("succeeded");
            
            if (isSucceeded == true)
            {
                submitUserInfo();
            }
            else
            {
                if (retryCount >= maxRetryCount)
                {
                    handler.post(new ServerUnreachableToast(this));
                }
                else
                {
                    registerDevice(true);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Sends the email, password, nickname and gender from DraftHolder, with null as the fifth
     * value and the portrait file last; the reply arrives as action api.users.deviceRegisterEmail.
     */
    public void submitUserInfo()
    {

    	UserApiClient loginApiClient = new UserApiClient();
        
        try
        {   
            DraftHolder.getInstance().getPortraitFile();
        	loginThread = loginApiClient.registerEmail(this,
                DraftHolder.getInstance().getEmail(), 
                DraftHolder.getInstance().getPassword(), 
                DraftHolder.getInstance().getNickname(), 
                DraftHolder.getInstance().getGender(), 
                null,
                DraftHolder.getInstance().getPortraitFile());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    protected void showHeadChoiceDialog()
    {
        headDialog.show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Decode target for picked or captured photos; the sampled bitmap is handed to
        // ClipPictureAct through its static field before that activity is started with request
        // code 3.
        final int kBitmapWidth = 600;

        final int kBitmapHeight = 800;
        
        Intent intent = new Intent();
        intent.setClass(this, ClipPictureAct.class);
        
        switch (requestCode)
        {
        
            case 22:
            {
                
                if (data != null)
                {
                    Uri uri = data.getData();
                    // A file Uri gives its path directly; a content Uri is turned into a file path
                    // through the MediaStore DATA column below.
                    String scheme = uri.getScheme();
                    
                    if (scheme.equalsIgnoreCase("file"))
                    {
                        String path = uri.getPath();
                        
                        // Only paths containing ".jpg" or ".png" anywhere are accepted; other
                        // paths return at once, which also skips the save at the end of this
                        // method.
                        if ((path.lastIndexOf(".jpg") != -1) || (path.lastIndexOf(".png") != -1))
                        {
                            
                            ClipPictureAct.bitmap = BitmapUtil.decodeSampledBitmap(path, kBitmapWidth,
                                                kBitmapHeight);
                                startActivityForResult(intent, 3);
                            
                        }
                        else
                        {
                            return;
                        }
                    }
                    else if (scheme.equals("content"))
                    {
                        Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
                        String path;
                        try
                        {
                            cursor.moveToFirst();
                            path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        }
                        finally
                        {
                            // The cursor is closed in finally, even if reading the column throws.
                            cursor.close();
                        }
                        
                        if ((path.lastIndexOf(".jpg") != -1) || (path.lastIndexOf(".png") != -1))
                        {
                            ClipPictureAct.bitmap = BitmapUtil.decodeSampledBitmap(path, kBitmapWidth,
                                                kBitmapHeight);
                                startActivityForResult(intent, 3);
                            
                        }
                        else
                        {
                            return;
                        }
                    }
                    
                }

                break;
            }
            
            case 11:
            {
                // Reads the file that SetHeadDialog.takePhoto passed to the camera as its output.
                Bitmap bitmap = BitmapUtil.decodeSampledBitmap(headDialog.photoFile.getAbsolutePath(), 600, 800);
                if (bitmap != null)
                {
                    ClipPictureAct.bitmap = bitmap;
                    startActivityForResult(intent, 3);
                }
                break;
            }
            
            case 3:
            {
                // Case 3 is the last case, so it needs no break.
                if (ClipPictureAct.bitmap != null)
                {
                    headImage.setImageBitmap(ClipPictureAct.bitmap);
                }

            }
        }
        
        // Runs after every case that does not return. A portrait is therefore written both when a
        // photo is sent to cropping and again when the crop result arrives, each time under a new
        // name, and DraftHolder keeps the newest File.
        if (ClipPictureAct.bitmap != null)
        {
            DraftHolder.getInstance().setPortraitFile(saveHeadImage(ClipPictureAct.bitmap));
        }
    }
    
    @Override
    public void onApiCompleted(XpathApiTask task, Object data)
    {   
        String action = task.getAction();
        // Null replies are logged and dropped; JSON replies go to onDeviceRegistered or
        // onSsoAuthResult by action, and other types are ignored.
        if (data == null)
        {
            Log.i("RegisterActivity", "response is null");
            return;
        }
        else if (data instanceof JSONObject)
        {
            JSONObject response = (JSONObject) data;
            if (action.equals("api.users.deviceRegisterEmail"))
            {
                this.onDeviceRegistered(response);
            }
            else if (action.equals("api.sso.auth"))
            {
                this.onSsoAuthResult(response);
            }
        }
    }

    @Override
    public void onApiConnected(XpathApiTask task)
    {
        
    }

    @Override
    public void onApiDataSent(XpathApiTask task, String filename, int sent, int total)
    {
        
    }

    @Override
    public void onApiDataReceived(XpathApiTask task, byte[] data, int offset,
            int len, int rec, int total)
    {
        
    }

    @Override
    public void onApiFailed(XpathApiTask task, Exception e)
    {
        // Any failed request, sign-on or registration, posts RegisterFailRunnable; retries happen
        // only on a false "succeeded", not here.
        Log.i("hello", "registeration failed");
        handler.post(new RegisterFailRunnable(this));
    }

    @Override
    public File onApiStartDownloading(XpathApiTask task, String type, int size,
            String fileName)
    {
        return null;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String title;
        
        setContentView(R.layout.login_register_set_head);
        
        ActivityStack.getInstance().addActivity(this);
        
        backgroundLayout = (FrameLayout) findViewById(R.id.fl_bgpic_RegisterSetHeadAndNick);

        // Copies the width layout parameter into the height, so the background frame becomes
        // square when a fixed width is set.
        ViewGroup.LayoutParams params = backgroundLayout.getLayoutParams();

        params.height = params.width;

        backgroundLayout.setLayoutParams(params);
        
        this.registerContent();
        
        ((TextView) findViewById(R.id.btn_back_setHeader)).setOnClickListener(new FinishClickListener(this));
        
        waitDialog = LoadingDialogFactory.createLoadingDialog(this, "注册中");

        headImage = (ImageView) this.findViewById(R.id.btn_setHeader_setHeadAndNick);
        // Shows a portrait already kept in the draft, for example when this screen is opened
        // again.
        if (DraftHolder.getInstance().getPortraitFile() != null)
        {
            headImage.setImageURI(Uri.fromFile(DraftHolder.getInstance().getPortraitFile()));
        }
        headImage.setOnClickListener(new SetHeadActionListener(this));

        title = this.getResources().getString(R.string.aquire_portrait);

        // Created with cropEnabled false. saveHeadImage and onActivityResult both use headDialog,
        // so it has to be built here in onCreate.
        headDialog = new SetHeadDialog(this, R.style.AlertDialog, false, title);
        headDialog.getWindow().setWindowAnimations(R.style.PopupFromTop);
        
        ((Button) findViewById(R.id.btn_next_regedit_SetHeadAndNick)).setOnClickListener(new SetHeadSecondActionListener(this));

    }
    
    @Override
    protected void onDestroy()
    {
    	// Interrupts both API threads if they are still alive, before the activity is torn down.
    	if (loginThread != null && loginThread.isAlive())
    	{
    		loginThread.interrupt();
    	}
    	
    	if (registerThread != null && registerThread.isAlive())
    	{
    		registerThread.interrupt();
    	}
    	
    	super.onDestroy();
    }
    
}
