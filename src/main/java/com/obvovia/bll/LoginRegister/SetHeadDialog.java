/*
 * Dialog offering two ways to get a portrait. takePhoto creates an output file and starts the
 * camera with request code 11; onAlbumSelected starts an image picker with code 22. Both results
 * return to the owning activity's onActivityResult. onCreate sets the title and width and the
 * shared photoDirectory that takePhoto writes into. The context must be an Activity, because it is
 * cast to start activities and to read the screen width.
 */
package com.obvovia.bll.LoginRegister;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class SetHeadDialog extends AlertDialog
{
    TextView titleView;
    Context context;
    /**
     * Static and set each time a dialog runs onCreate; takePhoto builds photoFile inside this
     * folder.
     */
    public static String photoDirectory;
    String title;
    public boolean cropEnabled;
    
    /**
     * File the camera writes to; SetHeadAct reads it for request code 11.
     */
    public File photoFile;
    
    public SetHeadDialog(Context context, int theme, boolean cropEnables, String title)
    {
        super(context, theme);
        
        this.context = context;
        this.cropEnabled = cropEnables;
        this.title = title;
        
    }
    
    public void pickFromAlbum()
    {
        try
        {
            Intent intent = createPickIntent();
            ((Activity) context).startActivityForResult(intent,
                    22);
        }
        catch (Exception e)
        {
            // Exceptions from starting the picker, such as ActivityNotFoundException when no app
            // handles it, are only printed.
            e.printStackTrace();
        }
    }
    
    public Intent createPickIntent()
    {
        // The picker and camera intents both carry a "clip" extra set from cropEnabled.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("clip", cropEnabled);
        
        return intent;
    }
    
    public void takePhoto()
    {
        String sdstatusString = Environment.getExternalStorageState();
        
        // Capturing needs mounted external storage; otherwise the nosdcard message is shown and no
        // camera is started.
        if (sdstatusString.equals(Environment.MEDIA_MOUNTED))
        {
            this.dismiss();
            String filePath = createPhotoFileName();
            photoFile = new File(photoDirectory, filePath);
            
            // The empty file is created before the camera starts, and its Uri is passed as
            // EXTRA_OUTPUT so the shot is saved into it.
            if (photoFile.exists() == false)
            {
                try
                {
                    photoFile.createNewFile();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            Intent cameraIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE, null);
            cameraIntent.putExtra("clip", cropEnabled);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            ((Activity) context).startActivityForResult(cameraIntent,
                                    11);
            
        }
        else
        {
            String errormsgString = context.getResources().getString(R.string.nosdcard);
            Toast.makeText(context, errormsgString, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The name is the current time as yyyyMMddHHmmssSSS (17 digits), then a random number from 0
     * to 99, then ".jpg". Two names made in the same millisecond differ only if their random parts
     * differ.
     */
    public String createPhotoFileName()
    {
        // 照片命名
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String filename = dateFormat.format(date);
        Random rand = new Random();
        return filename + rand.nextInt(100) + ".jpg";
    }
    
    public void onAlbumSelected()
    {
        this.dismiss();
        pickFromAlbum();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_register_dialog_set_head);
        
        titleView = (TextView) findViewById(R.id.tv_head_ChoiceAquirePictureMethod);
        titleView.setText(title);
        
        float density = context.getResources().getDisplayMetrics().density;
        int windowWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        
        // The dialog width becomes the screen width in pixels minus 32.
        this.getWindow().getAttributes().width = windowWidth
                - 32;
        this.setCanceledOnTouchOutside(true);
        
        // photoDirectory is the DCIM/Camera folder on external storage, created here if it is
        // missing.
        photoDirectory = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
        File folder = new File(photoDirectory);
        folder.mkdirs();
        
        TextView takePhotoView = (TextView) findViewById(R.id.tv_tekePhoto_setHeadDialog);
        TextView albumView = (TextView) findViewById(R.id.tv_phone_album_setHeadDialog);
        takePhotoView.setOnClickListener(new HostFirstClickListener(this));
        albumView.setOnClickListener(new HostSecondClickListener(this));
        
    }
    
}
