/*
 * Lets the user choose which marks are hidden, keeping the choice in
 * UseMarkAdapter.mHideImageList, which the grid adapter reads when drawing. A tap toggles one
 * mark's id in that list and recolours its cell directly; the two bulk buttons replace the list
 * and redraw the grid. Register joins the list into a comma-separated string, stores it in
 * FuncApp.mNouseMark and under the "nousemark" preference, then closes.
 */
package info.androidx.lovelycalenf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import info.androidx.lovelycalenf.util.UtilEtc;

import java.util.ArrayList;

/**
 * 使用するマークを選択するためのActivityクラス
 */
public class UseMarkActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Static; cleared in onDestroy.
	 */
	private static Context mContext;
	private Button   mBtnSelectAll;
	private Button   mBtnSelectNoAll;
	private Button   mBtnRegist;
    private SharedPreferences sharedPreferences;
    // リクエストコード
	static final int REQUEST_OK = 1;

	private UseMarkAdapter mUseMarkAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState)	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.usegallary);
	    mContext = getApplicationContext();

	    mBtnSelectAll = (Button)findViewById(R.id.BtnSelectAll);
	    mBtnSelectAll.setOnClickListener(selectClickListener);
	    mBtnSelectNoAll = (Button)findViewById(R.id.BtnSelectNoAll);
	    mBtnSelectNoAll.setOnClickListener(selectClickListener);
	    mBtnRegist = (Button)findViewById(R.id.BtnRegist);
        mBtnRegist.setOnClickListener(registClickListener);

        GridView gridView = (GridView)findViewById(R.id.gridview);
	    gridView.setOnItemClickListener(this);
	    mUseMarkAdapter = new UseMarkAdapter(this);
	    gridView.setAdapter(mUseMarkAdapter);
	}

	/**
     * 登録を押下したときの処理
     */
	private View.OnClickListener registClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Gives tap feedback when vibration is enabled in settings.
        	UtilEtc.exeVibrator(UseMarkActivity.this, FuncApp.mIsVibrate);

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UseMarkActivity.this);
            SharedPreferences.Editor ed = sharedPreferences.edit();

            // Rebuilt from scratch; example: hidden ids "a" and "b" give "a,b", and an empty list
            // gives "".
            FuncApp.mNouseMark = "";
			for (String imageId : mUseMarkAdapter.mHideImageList) {
				if (!FuncApp.mNouseMark.equals("")) {
					FuncApp.mNouseMark += ",";
				}
				FuncApp.mNouseMark += imageId;
			}

            ed.putString("nousemark", FuncApp.mNouseMark);
            // commit writes synchronously, so the value is stored before finish.
            ed.commit();

            finish();
        }
    };

    /**
     * 全選択・全解除を押下したときの処理
     */
    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	UtilEtc.exeVibrator(UseMarkActivity.this, FuncApp.mIsVibrate);
        	if (v == mBtnSelectNoAll) {
        		// Hiding every mark fills the list with all ids from SelectMarkAdapter.mThumbIds.
        		mUseMarkAdapter.mHideImageList = new ArrayList<String>();
        		for (int i = 0; i < SelectMarkAdapter.mThumbIds.length; i++) {
        			mUseMarkAdapter.mHideImageList.add( SelectMarkAdapter.mThumbIds[i]);
        		}
        	}
        	if (v == mBtnSelectAll) {
        		// Select all means nothing hidden, so the list is emptied.
        		mUseMarkAdapter.mHideImageList = new ArrayList<String>();
       		}
    		// Redraws every cell so backgrounds match the replaced list.
    		mUseMarkAdapter.notifyDataSetChanged();
        }
    };

    /* ItemClickイベント */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    	boolean flgSelected = false;
    	ArrayList<String> hideImageList = new ArrayList<String>();

		for (String imageId : mUseMarkAdapter.mHideImageList) {
			// Grid position indexes SelectMarkAdapter.mThumbIds, the same array the adapter draws
			// from.
			if (imageId.equals( SelectMarkAdapter.mThumbIds[position])) {
				flgSelected = true;
				break;
			}
		}
    	if (flgSelected) {
    		mUseMarkAdapter.mHideImageList.remove(SelectMarkAdapter.mThumbIds[position]);
    		// Recolours the tapped view in place rather than redrawing the whole grid.
    		v.setBackgroundColor(Color.parseColor(UseMarkAdapter.USE_COLOR));
    	} else {
			v.setBackgroundColor(Color.parseColor(UseMarkAdapter.NOUSE_COLOR));
			mUseMarkAdapter.mHideImageList.add(SelectMarkAdapter.mThumbIds[position]);
    	}
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(requestCode == REQUEST_OK && resultCode == RESULT_OK) {
    		// Shows the "TEXT" extra only for request code 1 with a RESULT_OK result.
    		Toast.makeText(this, data.getStringExtra("TEXT"), Toast.LENGTH_SHORT).show();
    	}
	}

    /**
     * アクティビティが破棄されるときの処理
     */
    @Override
    public void onDestroy() {
	    super.onDestroy();
	    mContext = null;
    }
}
