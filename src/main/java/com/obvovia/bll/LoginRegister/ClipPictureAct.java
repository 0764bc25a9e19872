/*
 * Lets the user pan, pinch-zoom and rotate a picture under a fixed crop frame, then returns the
 * framed area as a new bitmap. The static bitmap field carries the picture in when onCreate runs
 * and carries the result out. The confirm button replaces it with the crop, while Back sets it to
 * null. One Matrix, taken from the image view in onCreate, is shared by the fit-to-screen setup,
 * onTouch and rotateImage, and each of them edits it in place. The crop copies the image view's
 * rendered pixels inside the margins that ClipView keeps in its static fields.
 */
package com.obvovia.bll.LoginRegister;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obvovia.R;

import java.util.Arrays;

public class ClipPictureAct extends Activity implements View.OnClickListener,
        View.OnTouchListener {

    ClipView clipView;
    /**
     * Must hold the picture before this activity is created, because onCreate reads its width and
     * height straight away.
     */
    public static Bitmap bitmap;
    ImageView imageView;
    Matrix matrix;
    Button sureButton, cancelButton,rotateRightButton;
    /**
     * Display size captured in onCreate; rotateImage uses its centre as the rotation pivot.
     */
    int screenWidth,screenHeight;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login_register_clippicture);

        Display currentDisplay = getWindowManager().getDefaultDisplay();
        this.screenWidth = currentDisplay.getWidth();
        this.screenHeight = currentDisplay.getHeight();

        
        imageView = (ImageView) this.findViewById(R.id.src_pic);
        imageView.setImageBitmap(bitmap);
        imageView.setOnTouchListener(this);
        sureButton = (Button) this.findViewById(R.id.sure);
        cancelButton = (Button) this.findViewById(R.id.nosure);
        cancelButton.setOnClickListener(new ClipPictureCancelListener(this));
        sureButton.setOnClickListener(this);
        this.matrix = this.imageView.getImageMatrix();
        
        // 实现图片的自适应大小
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float sw = currentDisplay.getWidth();
        float sh = currentDisplay.getHeight();
        float scale;
        // Uses the smaller of the two ratios so the whole picture fits. Example: a 1000x500
        // picture on a 480x800 display gives 0.48 against 1.6, so scale is 0.48 and the picture
        // becomes 480x240.
        if (sw/w < sh/h){
            scale = sw/w;
        }else{
            scale = sh/h;
        }
        matrix.postScale(scale, scale);
        imageView.setImageMatrix(matrix);
        //居中显示裁剪图片：
        w = bitmap.getWidth();
        h = bitmap.getHeight();
        // Offsets that centre the scaled picture; w and h are still the unscaled bitmap size, so
        // they are multiplied by scale here. With the example above st_h is 0 and st_v is (800 -
        // 240) / 2 = 280.
        float st_h = (sw - w*scale)/2;
        float st_v = (sh - h*scale)/2;
        // The translation is skipped when the scaled picture already fills both axes exactly.
        if(st_h!= 0 || st_v!=0){
            matrix.postTranslate(st_h,st_v);
            imageView.setImageMatrix(matrix);
        }
        
        //旋转按钮
        rotateRightButton = (Button) this.findViewById(R.id.btn_right_rotate);
        rotateRightButton.setOnClickListener(new ClipPictureSelectListener(this));
        
    }

    /** 触摸模式：0 无，1 拖动，2 缩放 */
    private int touchMode = 0;
    /** 触发的第一个触摸点 */
    PointF startPoint = new PointF();
    /** 触发的中间点 */
    PointF midPoint = new PointF();
    /** 两点之间的距离 */
    float oldDist = 1f;
    float oldDeltaX = 1f;
    float oldDeltaY = 1f;

    /** 缩放标志 */
    boolean zoomHorizontal;

    /**
     * 
     * 触屏监听 (non-Javadoc)
     * 
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     *      android.view.MotionEvent)
     */
    public boolean onTouch(View v, MotionEvent event) {
        /** 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255 */
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

        // 主点按下
        case MotionEvent.ACTION_DOWN:
            // Drag reference point. Each move translates by the offset from here and then moves
            // the point to the current position, so movement is applied incrementally.
            startPoint.set(event.getX(), event.getY());
            Log.d("11", "mode=DRAG");
            touchMode = 1;
            break;
        // 副点按下
        case MotionEvent.ACTION_POINTER_DOWN:
            // Second finger down records the starting distance for a pinch. Zoom starts only if
            // the fingers are more than 10 px apart, which keeps a near-zero oldDist out of the
            // division on later moves.
            oldDist = spacing(event);
            oldDeltaX = Math.abs(event.getX(0) - event.getX(1));
            oldDeltaY = Math.abs(event.getY(0) - event.getY(1));
            Log.d("11", "oldDist=" + oldDist);
            if (oldDist > 10f) {
                // The pivot is fixed at the midpoint at the moment the second finger lands and is
                // not updated while pinching.
                midPoint(midPoint, event);
                if (oldDeltaX > oldDeltaY)
                    zoomHorizontal = true;
                else
                    zoomHorizontal = false;
                touchMode = 2;
                Log.d("11", "mode=ZOOM");
            }
            break;
        // 抬起
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            // Lifting any finger ends both drag and zoom; moves are ignored until the next
            // first-finger ACTION_DOWN.
            touchMode = 0;
            Log.d("11", "mode=NONE");
            break;
        // 移动事件
        case MotionEvent.ACTION_MOVE:

            // 平移
            if (touchMode == 1) {
                matrix.postTranslate(event.getX() - startPoint.x, event.getY()
                        - startPoint.y);
                this.imageView.postInvalidate();
                startPoint.x = event.getX();
                startPoint.y = event.getY();

            }
            // 缩放
            else if (touchMode == 2) {
                // Scale is the ratio of the new finger distance to the previous one, applied to
                // each axis around midPoint, so the net change is uniform. Example: oldDist 100
                // and newDist 120 give 1.2; oldDist then becomes 120, so the next step scales
                // relative to this one.
                float newDist = spacing(event);
                float deltaX = Math.abs(event.getX(1) - event.getX(0));
                float deltaY = Math.abs(event.getY(1) - event.getY(0));
                Log.d("11", "newDist=" + newDist);
                float scale = newDist / oldDist;
                /** 双点距离大于 10 */
                if (newDist > 10f) {

                    float tScale = (newDist / oldDist);
                    float[] values = new float[9];
                    matrix.getValues(values);

                    /** 水平方向缩放 */
                    matrix.postScale(scale, 1, midPoint.x, midPoint.y);
                    /** 垂直方向缩放 */
                    matrix.postScale(1, scale, midPoint.x, midPoint.y);

                    this.imageView.postInvalidate();
                    oldDist = newDist;
                    oldDeltaX = deltaX;
                    oldDeltaY = deltaY;
                }
            }
            break;
        default:
            break;
        }

        // Returning true consumes every event so the view keeps receiving the rest of the gesture,
        // including moves and pointer events.
        return true;
    }

    /**
     * Euclidean distance between pointers 0 and 1; offsets of 3 and 4 px give 5. Callers only
     * invoke it while two pointers are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of the two pointers' coordinates into the given point rather than
     * allocating a new PointF.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    int statusBarHeight = 0;
    int titleBarHeight = 0;

    /**
     * Status bar height is the top of the window's visible frame. Title bar height is the content
     * view's top minus that value, clamped at 0 when the content starts above it.
     */
    private void measureBarHeights() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        int contenttop = this.getWindow().findViewById(
                android.R.id.content).getTop();
        this.titleBarHeight = contenttop - statusBarHeight;
        if (this.titleBarHeight < 0)
            this.titleBarHeight = 0;

        Log.v("11", "statusBarHeight = " + statusBarHeight
                + ", titleBarHeight = " + titleBarHeight);
    }

    /**
     * The drawing cache holds the view as rendered, so it already includes every pan, zoom and
     * rotation applied through the matrix.
     */
    private Bitmap buildImageBitmap() {
        imageView.setDrawingCacheEnabled(true);
        imageView.buildDrawingCache();

        return imageView.getDrawingCache();
    }

    /**
     * Crops the rendered image to ClipView's frame. The margins are in the clip view's coordinates
     * but are applied to the image view's bitmap, so both views must share origin and size.
     * Example: a 480x800 clip view gives margins 30, 30, 242 and 242, so the crop starts at (30,
     * 242) and is 420x316.
     */
    private Bitmap captureClip() {
        this.clipView = (ClipView) findViewById(R.id.clipview);
        measureBarHeights();
         Bitmap srcPic = this.buildImageBitmap();

        int w = this.clipView.getWidth();
        int h = this.clipView.getHeight();

        // 去掉剪切框四周的阴影部分
        Bitmap fitBitmap = Bitmap.createBitmap(srcPic, ClipView.clipLeft, ClipView.clipTop, w  - ClipView.clipLeft
                - ClipView.clipRight, h - ClipView.clipTop - ClipView.clipBottom);

        return fitBitmap;
    }
    /**
     * 轮转旋转imageView：way 为 0 时顺时针旋转 90 度，否则逆时针旋转 90 度
     */
    public void rotateImage(int way){
        float[] orientation=new float[9];
        matrix.getValues(orientation);
        System.out.println(Arrays.toString(orientation));
        if(way==0){
            // The pivot is the display centre from onCreate, not the picture's centre, so a
            // picture dragged away from the middle also shifts when rotated.
            this.matrix.postRotate(90, screenWidth/2,screenHeight/2);
        }else{
            this.matrix.postRotate(-90, screenWidth/2,screenHeight/2);
        }
        this.imageView.postInvalidate();
        this.imageView.setImageMatrix(matrix);
    }
    @Override
    public void onClick(View v) {
        // Only the confirm button gets this listener in onCreate; the cropped bitmap replaces the
        // input in the static field before the activity closes.
        bitmap = this.captureClip();
        this.finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A null field tells whoever reads it after this activity ends that the crop was
            // cancelled.
            bitmap = null;
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    

}
