/*
 * Supplies the mark grid: one square ImageView per drawable name in SelectMarkAdapter.mThumbIds,
 * resolved by name at draw time. Names in mHideImageList get a black background (hidden), all
 * others white. The list starts from the comma-separated FuncApp.mNouseMark and is then read and
 * replaced by UseMarkActivity.
 */
package info.androidx.lovelycalenf;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class UseMarkAdapter extends BaseAdapter {

	// 内部用定数
    public final static String NOUSE_COLOR = "#000000";
    public final static String USE_COLOR = "#FFFFFF";
    private BitmapFactory.Options mOpts = new BitmapFactory.Options();
	private Context	mContext;
	/**
	 * Public so UseMarkActivity can add, remove or replace entries; getView reads it on every
	 * draw.
	 */
	public  List<String> mHideImageList;
	private Display mDisplay;
	private int    mviewWidth =0;
    private int    mviewHeight =0;
	/**
	 * Cell edge in pixels; example: a 1920-pixel-high display gives 1920 / 20 = 96 instead of the
	 * default 60.
	 */
	private int    mIconheight =60;
	public UseMarkAdapter(Context context) {
		mHideImageList = new ArrayList<String>();
		mContext = context;
		// 解像度の取得を行う
		mDisplay = ((Activity)mContext).getWindowManager().getDefaultDisplay();
		mviewWidth = mDisplay.getWidth();
		mviewHeight = mDisplay.getHeight();
		if (mviewHeight > 1280) {
			mIconheight = mviewHeight / 20;
		}
		// An empty setting splits to one empty field, which the check below skips, leaving the
		// list empty.
		String fields[] = FuncApp.mNouseMark.split( "," );

		for( int i = 0; i < fields.length; i++ ){
    		if (!fields[i].equals("")) {
    			mHideImageList.add(fields[i]);
    		}
    	}

	}

	@Override
	public int getCount() {
		return SelectMarkAdapter.mThumbIds.length;
	}

	@Override
	public Object getItem(int position) {
		return null;

	}

	@Override
	public long getItemId(int position) {
		// Items are identified only by position in the name array.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// Recycled views keep their size and padding; only the image and background are reset
		// below.
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(mIconheight, mIconheight));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setPadding(10, 10, 10, 10);
		} else {
			imageView = (ImageView) convertView;
		}

		boolean flgSelected = false;
		for (String imageId : mHideImageList) {
			if (imageId.equals( SelectMarkAdapter.mThumbIds[position])) {
				flgSelected = true;
				break;
			}
		}
		// Looks the drawable up by its name string in this package.
		imageView.setImageResource(mContext.getResources().getIdentifier( SelectMarkAdapter.mThumbIds[position], "drawable", mContext.getPackageName() ));

		if (flgSelected) {
			imageView.setBackgroundColor(Color.parseColor(NOUSE_COLOR));
		} else {
			imageView.setBackgroundColor(Color.parseColor(USE_COLOR));
		}
		return imageView;
	}

}
