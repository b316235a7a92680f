/*
 * A dialog that shows one memo's text read-only, with buttons to edit, close or delete it. If it
 * was built with a row id, onCreate loads that memo through MemoDao and enables Delete; if the
 * load returns null, it falls back to an empty Memo. Edit opens DialogMemoEdit for the memo's row
 * id and then closes this dialog. Delete asks for confirmation, deletes by row id, tells the host
 * MainActivity to reload its memo list, and then dismisses.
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
import android.view.View;
import android.widget.ImageView;

import info.androidx.lovelycalenf.db.Memo;
import info.androidx.lovelycalenf.db.MemoDao;
import info.androidx.lovelycalenf.util.LinedTextView;
import info.androidx.lovelycalenf.util.UtilEtc;

public class DialogMemoShow extends Dialog {


    public static final String KEY_SHOPNAME = "KEY_SHOPNAME";
    public static final int REQUEST_EDIT = 0;
    private static Display mDisplay;
    private ImageView btnCancel;
    private ImageView btnDelete;
    private ImageView btnModify;
	private Context mContext;

    private Long mMemoid;
    private Memo mMemo;
    private Dialog mDialogNoteEdit;

    private Bitmap mBitmap;
    private String mHibetu;

    private SharedPreferences sharedPreferences;
	private LinedTextView edittextMemo;

    /**
     * With this constructor mMemoid stays null, so the dialog opens blank and Delete stays
     * disabled.
     */
    public DialogMemoShow(Context context) {
        super(context);
        mContext = context;
        mMemoDao = new MemoDao(mContext);
    }

    public DialogMemoShow(Context context, Long memoid) {
        super(context);
        mContext = context;
        mMemoDao = new MemoDao(mContext);
        mMemoid = memoid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialognoteshow);
        setTitle(R.string.note);

        // 設定値の取得
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        FuncApp.getSharedPreferences(sharedPreferences,mContext);
        // Creates a new DAO, replacing the one made in the constructor.
        mMemoDao = new MemoDao(mContext);

        btnModify = (ImageView) findViewById(R.id.BtnModify);
        btnModify.setOnClickListener(modifyClickListener);
        btnCancel = (ImageView) findViewById(R.id.BtnCancel);
        btnCancel.setOnClickListener(cancelClickListener);
        btnDelete = (ImageView) findViewById(R.id.BtnDelete);
        btnDelete.setOnClickListener(deleteClickListener);
        // Delete starts disabled and is enabled below only when a row id was given.
        btnDelete.setEnabled(false);

        edittextMemo = (LinedTextView) findViewById(R.id.TextViewContent);
        // mMemo is never null after this point, so the edit button always takes its second branch;
        // for a blank dialog it passes a null row id.
        mMemo = new Memo();
        if (mMemoid != null) {
            btnDelete.setEnabled(true);
            mMemo = mMemoDao.load(mMemoid);
            if (mMemo == null) {
                mMemo = new Memo();
            }

            edittextMemo.setText(mMemo.getContent());
        } else {
            edittextMemo.setText("");
        }

        // Focus is requested only when there is text to show.
        if (!edittextMemo.getText().toString().equals("")) {
            edittextMemo.requestFocus();
        }

    }

    private View.OnClickListener  addClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Memo memo = new Memo();

			DialogMemoShow.this.dismiss();
		}
    };

    private View.OnClickListener  modifyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UtilEtc.exeVibrator(mContext,FuncApp.mIsVibrate);
            if (mMemo == null) {
                mDialogNoteEdit = new DialogMemoEdit(mContext);
            } else{
                // Only the row id is passed, so the edit dialog loads the memo itself.
                mDialogNoteEdit = new DialogMemoEdit(mContext,mMemo.getRowid());
            }
            mDialogNoteEdit.show();
            // This dialog closes as soon as the edit dialog opens, so the two are never open
            // together.
            DialogMemoShow.this.dismiss();
        }
    };

    private View.OnClickListener  cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogMemoShow.this.dismiss();
        }
    };

    private View.OnClickListener  deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.deleteMsg);

            //　OKを選んだときの処理
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Memo jizen = new Memo();
                    // The delete uses a bare Memo that carries only the row id given to the
                    // constructor, not the loaded memo.
                    jizen.setRowid(mMemoid);
                    // After the delete, the context is cast to MainActivity to reload its list;
                    // any other context type throws ClassCastException here, before dismiss runs.
                    mMemoDao.delete(jizen);
                    ((MainActivity)mContext).setMemoList();
                    DialogMemoShow.this.dismiss();
                }
            });
            // ＮＯを選んだときの処理
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                // Choosing No only closes the confirmation, and the memo dialog stays open.
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    };

	private MemoDao mMemoDao;
    
}
