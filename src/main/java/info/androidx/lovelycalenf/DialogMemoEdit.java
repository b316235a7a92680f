/*
 * Edits the text of one memo stored through MemoDao, either a new memo or the one whose row id was
 * passed in. onCreate loads the memo, or starts from an empty Memo when no id was given or nothing
 * was found, and shows its content in the LinedEditText. Pressing back is the save path: empty
 * text deletes a memo that already has a row id, any other text is stored with the current date
 * and time, and the dialog is then dismissed. Every write calls setMemoList on the Context cast to
 * MainActivity, so the dialog must be opened from that activity.
 */
package info.androidx.lovelycalenf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import info.androidx.lovelycalenf.db.Memo;
import info.androidx.lovelycalenf.db.MemoDao;
import info.androidx.lovelycalenf.util.LinedEditText;
import info.androidx.lovelycalenf.util.UtilString;

import java.util.Calendar;

/**
 * Memo DialogMemoEdit画面 クラス.
 */
public class DialogMemoEdit extends Dialog {
	public static final String KEY_SHOPNAME = "KEY_SHOPNAME";

	private SharedPreferences sharedPreferences;

	/**
	 * Null when the dialog was opened for a new memo; the delete listener builds its target from
	 * this value.
	 */
	private Long mMemoid ;

	private MemoDao mMemoDao;
	/**
	 * Replaced in onCreate by either the loaded record or a fresh Memo; the back handler reads its
	 * row id to decide whether there is a stored record to delete.
	 */
	private Memo mMemo;

	// コンテキスト
	public static final int REQUEST_EDIT = 0;
	private Context mContext;  
	private static Display mDisplay;   

	// レイアウト
	private LinedEditText edittextMemo;
    private ImageView btnAdd;
	private ImageView btnModify;
    private ImageView btnDelete;
    private ImageView btnCancel;
    private String mHibetu;
    private Bitmap mBitmap;

    /**
	 * 新規．<br>
	 * @param context コンテキスト
	 */
	public DialogMemoEdit(Context context) {
		super(context);
		mContext = context;
		mMemoDao = new MemoDao(mContext);
	}

	/**
	 * 編集．<br>
	 * @param context コンテキスト
	 */
	public DialogMemoEdit(Context context, Long memoid) {
		super(context);
		mContext = context;
		mMemoDao = new MemoDao(mContext);
		mMemoid = memoid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// タイトル
		setContentView(R.layout.dialognotedetail);
		this.setTitle(R.string.note);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

		//Preference読み込み
		FuncApp.getSharedPreferences(sharedPreferences , mContext);

	    mMemoDao = new MemoDao(mContext);

		/**メモ*/
		edittextMemo = (LinedEditText) findViewById(R.id.EditTextContent);

		mMemo = new Memo();

	    //初期表示
		if(mMemoid != null){
			// load can return null, so the fallback below keeps mMemo non-null for the back
			// handler.
			mMemo = mMemoDao.load(mMemoid);
            if(mMemo == null){
                mMemo = new Memo();
            }
			edittextMemo.setText(mMemo.getContent());
		}else{
			edittextMemo.setText("");
		}

		// Focus is requested only when existing text was loaded.
		if(!edittextMemo.getText().toString().equals("")){
		    edittextMemo.requestFocus();
        }
    }


    /**
     * キーダウン　戻るボタン時にメモを保存
     */
    @Override 
    public boolean dispatchKeyEvent(KeyEvent event) {
    	Calendar calendar;
    	// Only the ACTION_DOWN half of a back press is handled, so the memo is saved once per
    	// press and not again on ACTION_UP. All other keys go straight to the default handling.
    	if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) { 
    		// With empty text, a memo that was never stored is simply dropped and nothing is
    		// written.
    		if(edittextMemo.getText().toString().equals("")){
    			if(mMemo.getRowid() != null ){
    				mMemoDao.delete(mMemo);
    				// メモリスト再設定
    				((MainActivity) mContext).setMemoList();
    			}
    		}else{
    			// DB登録
    			mMemo.setContent(edittextMemo.getText().toString());

    			// 日時
    			calendar = Calendar.getInstance();
    			int myear = calendar.get(Calendar.YEAR);
    			// Calendar.MONTH counts from 0, so January becomes 1 after the +1.
    			int mmonth = calendar.get(Calendar.MONTH) + 1;
    			int mday = calendar.get(Calendar.DAY_OF_MONTH);
    			int mhour = calendar.get(Calendar.HOUR_OF_DAY)  ;
    			int mminute = calendar.get(Calendar.MINUTE)  ;
    			int msecond = calendar.get(Calendar.SECOND)  ;
    			// The timestamp is UtilString.dateformat of the date, a space, then the 24-hour
    			// time, with hour, minute and second each passed through UtilString.pad and joined
    			// with colons.
    			String hibetu =	UtilString.dateformat(myear, mmonth, mday) + " "
    			+ UtilString.pad( mhour ) + ":" +
    			UtilString.pad( mminute ) + ":" +
    			UtilString.pad( msecond ) ;
    			mMemo.setHiduke(hibetu); 

    			// Content and timestamp are both set before this single save.
    			mMemoDao.save(mMemo);

                // メモリスト再設定
                ((MainActivity) mContext).setMemoList();
    		}
		    // Both branches close the dialog, including an empty new memo for which nothing was
		    // saved.
		    dismiss();	
    	}
        // The event is still forwarded to Dialog's own handling, even after dismiss.
        return super.dispatchKeyEvent(event);
    }  



    /** Add処理用 */
    private View.OnClickListener addClickListener = 
        new View.OnClickListener() {
	        public void onClick(View v) {
	        	dismiss();
	        }
    };


    /** Modify処理用 */
    private View.OnClickListener modifyClickListener = 
        new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Empty text does nothing here and the dialog stays open. Unlike the back path,
	        	// this save leaves the timestamp untouched.
	        	if(!edittextMemo.getText().toString().equals("")){
	        		String strNote =  edittextMemo.getText().toString(); 

	        		mMemo.setContent(strNote);
	        		// The memo returned by save replaces the field, so later saves work on that
	        		// returned object.
	        		mMemo = mMemoDao.save(mMemo);

                    // メモリスト再設定
                    ((MainActivity) mContext).setMemoList();

                    dismiss();
	        	}
	
	        }
    };


    /** Delete処理用 */
    private View.OnClickListener deleteClickListener = 
        new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Deletion waits for confirmation in a separate alert dialog.
	        	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
	        	builder.setTitle(R.string.app_name);
	        	builder.setMessage(R.string.deleteMsg);
	        	builder.setPositiveButton("OK",
	        			new AlertDialog.OnClickListener() {
			        		public void onClick(DialogInterface dialog, int which) {
			        			// This local shadows the field and carries only the row id taken
			        			// from mMemoid, which is what the delete call is given.
			        			Memo mMemo = new Memo();
			        			mMemo.setRowid(mMemoid);
			        			mMemoDao.delete(mMemo);

                                // メモリスト再設定
                                ((MainActivity) mContext).setMemoList();

                            	dismiss();
			        		}
	        			}
	        	);
	        	// "No" only closes the alert, leaving the editor open with its text.
	        	builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int which) {
			        	// 	NO動作なし
	        		}
	        	});
	        	AlertDialog dialog = builder.create();
	        	dialog.show();
	        }
    };

    /** Cancel処理用 */
    private View.OnClickListener cancelClickListener = 
        new View.OnClickListener() {
	        // Closes the editor without writing anything.
	        public void onClick(View v) {
	        	dismiss();
	        }
    };

}
