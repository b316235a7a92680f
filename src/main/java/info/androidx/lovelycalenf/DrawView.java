/*
 * A finger-drawing surface. While the finger moves, a stroke is built as a smoothed Path; on
 * release it is drawn into an off-screen RGB_565 bitmap, and onDraw paints the bitmap and then any
 * stroke still in progress. Before each stroke the current bitmap is copied onto a three-deep undo
 * stack, and undo steps back one level. The view also tracks the smallest and largest x touched
 * and the time the last stroke ended. It can start the canvas from a given image, scaled to fit,
 * and save the bitmap as a PNG to a directory and file name, which default to a folder on external
 * storage and pic.png.
 */
package info.androidx.lovelycalenf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawView extends View  {
    public static final int INICOLOR = Color.BLACK;
    public static final int INISTROKEWIDTH = 6;
    private static final float MAXP = 0.75f;
    private static final float MINP = 0.25f;
    public static final String SCREENFILE = "pic.png";

    /**
     * A move of less than 4 pixels on both axes is ignored, which keeps tiny jitters out of the
     * path.
     */
    private static final float TOUCH_TOLERANCE = 4;

    /**
     * Computed once, when the class loads; it must end with a separator because file paths are
     * built by joining strings.
     */
    private static final String APPDIR = Environment.getExternalStorageDirectory().getPath() + "/handcalen/";

    private Bitmap mBitmap;
    private int mviewWidth = 0;
    private int mviewHeight = 0;
	private Canvas mCanvas;
    private Path mPath;
    private Paint mBitmapPaint;

    private Paint mPaint;
    private float mX, mY;

    private String pathname = "";
    private String dirname = "";
    private String inifile = "";

    public String getInifile() {
		return inifile;
	}

	public void setInifile(String inifile) {
		this.inifile = inifile;
	}

	public String getPathname() {
		return pathname;
	}

	public void setPathname(String pathname) {
		this.pathname = pathname;
	}

	public String getDirname() {
		return dirname;
	}

	public void setDirname(String dirname) {
		this.dirname = dirname;
	}

	private int mStrokeWidth = INISTROKEWIDTH;
	private int mColor = INICOLOR;
	/**
	 * Stays 0 until the first stroke ends; clearCanvas resets it to 0.
	 */
	private long mLastTime = 0;
    
	
    private Bitmap mBitmapback;
	/**
	 * Index 0 holds the newest snapshot and index 2 the oldest.
	 */
	private Bitmap[] undoBitmapArray;
    
    /**
     * -1 means nothing has been touched yet.
     */
    private float mMinX;
    private float mMaxX;
    /**
     * Used once by clearCanvas and then set to null, so later clears fill the canvas with white.
     */
    private Bitmap mIniBitmap;


	public DrawView(Context context) {
        super(context);
        this.ini();
    }
    //コンストラクタ。
    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ini();
    }
    
    /**
     * The context must be an Activity. Sizes already set through setViewWidth or setViewHeight are
     * kept; from the constructors both are still 0, so a 1080x1920 display gives a 1080x320
     * canvas.
     */
    public void ini() {
    	//undoBitmapArrayの初期化
    	undoBitmapArray = new Bitmap[3];
        
        mMinX = -1;
        mMaxX = -1;
    	Activity mActivity = (Activity) getContext();
    	Display mDisplay = mActivity.getWindowManager().getDefaultDisplay();

    	if (mviewWidth <= 0) mviewWidth  = mDisplay.getWidth();
    	if (mviewHeight <= 0) mviewHeight  = mDisplay.getHeight() / 6;
        // Must come before the snapshot below, because it creates mBitmap.
        clearCanvas();
        
        // 線の保存用の箱を作っておく
		this.undoBitmapArray[0] = mBitmap.copy(mBitmap.getConfig(), true);
    }
    
    public void clearCanvas() {
        //書き込み線の太さを設定
    	this.mLastTime = 0;
    	// Builds mPaint, which onDraw and touch_up need.
    	setStrokeWidth(this.mStrokeWidth);
        //path初期化
        mPath = new Path();
        
        //画像を描画
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
                
        //線を書くためのviewを準備する Bitmap
        mBitmap = Bitmap.createBitmap(mviewWidth, mviewHeight, Bitmap.Config.RGB_565);
        
        //乾いたキャンバスの用意
        mCanvas = new Canvas(mBitmap);

        // With no start image the canvas is filled white; otherwise the image is stretched over
        // the whole canvas, so a 540x160 image fills 1080x320.
        if (this.mIniBitmap == null) {
	        //キャンバス全体を白く塗りつぶす Paint
	        Paint p2 = new Paint();
	        p2.setStyle(Paint.Style.FILL);
	        p2.setColor(Color.WHITE);
	        mCanvas.drawRect(0, 0, mviewWidth, mviewHeight, p2);
        } else {
        	int mdisp_w = mIniBitmap.getWidth();
        	int mdisp_h = mIniBitmap.getHeight();
        	Rect mSrcRect = new Rect(0, 0, mdisp_w, mdisp_h);
        	Rect mDstRect = new Rect(0, 0, mviewWidth, mviewHeight);
        	mCanvas.drawBitmap(mIniBitmap, mSrcRect, mDstRect, null);
        	mIniBitmap = null;

        }
        invalidate();

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The live path is drawn on top of the bitmap, so a stroke shows while it is drawn even though
     * it is only committed in touch_up.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //キャンバス全体を白にする Paint
        canvas.drawColor(Color.WHITE);
        
        // 描画
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        
        //マウスで書いた線を描画する  Paint
        canvas.drawPath(mPath, mPaint);
    }
	
    
    private void touch_start(float x, float y) {

		// Shifts the stack before the stroke: 1 moves to 2, 0 to 1, and the current bitmap to 0,
		// dropping the oldest. Copies are taken so that later drawing cannot change a snapshot.
		if (this.undoBitmapArray[1] != null) {
			this.undoBitmapArray[2] = this.undoBitmapArray[1].copy(this.undoBitmapArray[1].getConfig(), true);
		}
		if (this.undoBitmapArray[0] != null) {
			this.undoBitmapArray[1] = this.undoBitmapArray[0].copy(this.undoBitmapArray[0].getConfig(), true);
		}
    	if (this.mBitmap != null) {
    		this.undoBitmapArray[0] = this.mBitmap.copy(this.mBitmap.getConfig(), true);
		}
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }
    
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Curves to the midpoint, using the previous point as the control point, which smooths
            // the line; from (10,10) to (20,14) the curve ends at (15,12).
            mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
            mX = x;
            mY = y;
        }
    }
    
    private void touch_up() {
    	this.mLastTime = System.currentTimeMillis();
        // Finishes the path at the last recorded point and draws it into mBitmap through mCanvas;
        // the path is then reset so onDraw does not draw it a second time.
        mPath.lineTo(mX, mY);
        mCanvas.drawPath(mPath, mPaint);
        //キャンバスに書いた線を残すためにpathをリセットしておく
        mPath.reset();
    }

    public boolean undo(){

		// Restores snapshot 0 into mBitmap and shifts 1 to 0 and 2 to 1, leaving 2 empty; it
		// returns false when there is no snapshot, so at most three steps can be undone in a row.
		Bitmap workBitmap = this.undoBitmapArray[0];
		if (workBitmap != null) {
			mBitmap = workBitmap.copy(workBitmap.getConfig(), true);
			if (this.undoBitmapArray[1] != null) {
				this.undoBitmapArray[0]=this.undoBitmapArray[1].copy(this.undoBitmapArray[1].getConfig(), true);
			} else {
				this.undoBitmapArray[0] = null;
			}

			if (this.undoBitmapArray[2] != null) {
				this.undoBitmapArray[1]=this.undoBitmapArray[2].copy(this.undoBitmapArray[2].getConfig(), true);
			} else {
				this.undoBitmapArray[1] = null;
			}

			this.undoBitmapArray[2] = null;

			//乾いたキャンバスの用意
			mCanvas = new Canvas(mBitmap);
			invalidate();
			return true;
		}
		return false;
    }

    @SuppressWarnings("static-access")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
    	boolean isOK = true;
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	// The x range is updated on down and up only, not on move; a touch down at 120
            	// followed by a release at 300 gives min 120 and max 300.
            	if (this.getMinX() > x || this.getMinX() == -1) {
            		this.setMinX(x);
                }
            	if (this.getMaxX() < x ) this.setMaxX(x);
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
            	touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (this.getMinX() > x || this.getMinX() == -1) {
                	this.setMinX(x);
                }
                if (this.getMaxX() < x ) this.setMaxX(x);
                touch_up();
                invalidate();
                break;
        }
        // Always returns true, so the view keeps receiving the move and up events of each gesture.
        return isOK;
    }

    
    //長押しでキャンバスクリア
    public boolean onLongClick(View v) {

        // Wipes the drawing back to white, or to the start image if one is still waiting.
        clearCanvas();
    	invalidate();
        return true;
    }
    
    
    public void writePicture() {
    	this.outputPicture(mBitmap);
    }

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public float getMinX() {
		return this.mMinX;
	}


	public void setMinX(float minX) {
		this.mMinX = minX;
	}


	public float getMaxX() {
		return this.mMaxX;
	}


	public void setMaxX(float maxX) {
		this.mMaxX = maxX;
	}


	public int getStrokeWidth() {
		return mStrokeWidth;
	}

	public int getColor() {
		return mColor;
	}

	/**
	 * Setting a color rebuilds the paint, so a stroke in progress is also drawn in the new color.
	 */
	public void setColor(int color) {
		this.mColor = color;
		this.createPaint();
	}

	/**
	 * @param strokeWidth セットする mStrokeWidth
	 */
	public void setStrokeWidth(int strokeWidth) {
		this.mStrokeWidth = strokeWidth;

		this.createPaint();
	}

	private void createPaint() {
    	//線を書くためのPaintを準備する
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //アンチエイリアスをかける
        mPaint.setAntiAlias(true);
        //自然なにじみ具合の設定
        mPaint.setDither(true);

        //色の設定
        mPaint.setColor(mColor);

        //線を書くための設定
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);
	}



	private void outputPicture(Bitmap moutBitmap) {
		try {

			// An empty directory falls back to APPDIR and an empty name to pic.png, giving APPDIR
			// + "pic.png".
			if (this.getDirname().equals("")) this.setDirname(APPDIR);


			File p = new File(this.getDirname());
			p.mkdirs();

			if (this.getPathname().equals("")) this.setPathname(SCREENFILE);

			File f = new File(this.getDirname() + this.getPathname());
			// Any existing file is deleted first, so the append-mode stream starts with an empty
			// file.
			if(f.exists()) {
				f.delete();
			}

			FileOutputStream out = new FileOutputStream(this.getDirname() + this.getPathname(),true);
			// PNG is lossless, so the quality value 100 has no effect.
			moutBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();

		} catch (IOException e1) {
			// I/O errors are only printed; the caller is not told the write failed.
			e1.printStackTrace();
		}

	}

	public int getViewWidth() {
		return mviewWidth;
	}

	public void setViewWidth(int viewWidth) {
		this.mviewWidth = viewWidth;
	}

	public int getViewHeight() {
		return mviewHeight;
	}

	public void setViewHeight(int viewHeight) {
		this.mviewHeight = viewHeight;
	}

	public long getLastTime() {
		return mLastTime;
	}


	public void setLastTime(long lastTime) {
		this.mLastTime = lastTime;
	}

	public Bitmap getIniBitmap() {
		return mIniBitmap;
	}


	public void setIniBitmap(Bitmap iniBitmap) {
		this.mIniBitmap = iniBitmap;
	}


}
