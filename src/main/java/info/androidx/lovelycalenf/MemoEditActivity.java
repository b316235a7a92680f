package info.androidx.lovelycalenf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;

import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;
import info.androidx.lovelycalenf.util.LinedEditText;
import info.androidx.lovelycalenf.util.RecodeDateTime;
import info.androidx.lovelycalenf.util.UtilEtc;
import info.androidx.lovelycalenf.util.UtilString;

import java.util.Calendar;
import java.util.List;

public class MemoEditActivity extends Activity {

    // インテントのキーを定義
    public static final String KEY_ROWID = "KEY_ROWID";
    /**
     * Holds a date string that is matched against the hiduke column to find that day's memo.
     */
    public static final String KEY_HIDUKE = "KEY_HIDUKE";
    // 編集リクエストを表す値を定義
    public static final int REQUEST_EDIT = 0;

    public static final int NUM_SUMPRICE = 0;

    /**
     * Base folder on external storage; SCREENFILE sits inside it.
     */
    private static final String APPDIR = Environment
            .getExternalStorageDirectory().getPath() + "/lovelycalen/";

    public static final String SCREENFILE = APPDIR + "pic.png";
    private static Display mDisplay;
    private Button mBtnOk;
    private Button mBtnDelete;
    private Todo mTodo;
    private LinedEditText mEditTextMemo;
    private EditText mEditTextTag;
    private Dialog mDialog;
    private TableRow mTableLayoutTitle;
    private TodoDao mTodoDao;
    /**
     * Stays null unless the intent carries KEY_ROWID.
     */
    private Long mrowid;
    /**
     * Scratch Calendar that UtilString.toCalendar fills when the title is built.
     */
    private Calendar mTmpcal = Calendar.getInstance();
    private int mPosition = -1;
    private int mviewWidth = 0;
    private int mviewHeight = 0;
    private SharedPreferences sharedPreferences;
    private boolean mIs24Hours = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memoedit);
        mDisplay = getWindowManager().getDefaultDisplay();
        mviewWidth = mDisplay.getWidth();
        mviewHeight = mDisplay.getHeight();
        //共通変数読み込み
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Must run before views are set up, because later code reads FuncApp statics such as
        // mBuyMainBackColor and mIsVibrate.
        FuncApp.getSharedPreferences(sharedPreferences,this);
        UtilEtc.setScreenOrientation(this);

        mrowid = null;
        mTodoDao = new TodoDao(this);

        mEditTextMemo = (LinedEditText) findViewById(R.id.EditTextContent);

        mTodo = new Todo();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.get(KEY_ROWID) != null) {
                mrowid = extras.getLong(KEY_ROWID);
                mTodo = mTodoDao.load(mrowid);
                mEditTextMemo.setText(mTodo.getContent());
            }
            if (extras.get(KEY_HIDUKE) != null) {
                String hiduke = extras.getString(KEY_HIDUKE);
                String[] where = {hiduke};
                List<Todo> ls = mTodoDao.list("hiduke = ?", where, "hiduke");
                if (ls.size() > 0) {
                    mTodo = ls.get(0);
                    mEditTextMemo.setText(mTodo.getContent());
                } else {
                    mTodo.setHiduke(hiduke);
                }
            }
        }
        setTitleEx();
    }

    private void setTitleEx() {
        if (!mTodo.getHiduke().equals(""))
            setTitle(getString(R.string.app_name)
                    + " "
                    + RecodeDateTime.toStaticStringNotime(UtilString
                    .toCalendar(mTodo.getHiduke(), mTmpcal)
                    .getTimeInMillis()));
    }

    private void saveMemo() {

        // Empty text is never saved, so clearing the editor leaves the stored content unchanged.
        if (!mEditTextMemo.getText().toString().equals("")) {

            mTodo.setContent(mEditTextMemo.getText().toString());
            // Keeps the object that save returns, so later saves go through it.
            mTodo = mTodoDao.save(mTodo);

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        final int action = event.getAction();
        final int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // Saving only on ACTION_DOWN gives one save per back press; the event still goes
                // to super, which handles the back action.
                if (action == KeyEvent.ACTION_DOWN) {

                    saveMemo();

                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Saves when the user leaves with the home key or a similar action.
        saveMemo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also saves here, so one session can write the memo several times, for example on back
        // and again on destroy.
        saveMemo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        super.onMenuItemSelected(featureId, item);

        // Item id 0 opens the text dialog and id 2 shares the memo; other ids do nothing.
        switch (item.getItemId()) {
            case 0:
                mDialog = new Dialog(this);
                mDialog.setContentView(R.layout.dialogtag);
                mDialog.setTitle(R.string.tagtitle);
                mTableLayoutTitle = (TableRow) mDialog
                        .findViewById(R.id.TableRowTitle);
                mTableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);
                mEditTextTag = (EditText) mDialog.findViewById(R.id.EditTextTag);
                // The dialog starts with the stored content, not with the editor's unsaved text.
                mEditTextTag.setText(mTodo.getContent());

                Button buttonOk = (Button) mDialog.findViewById(R.id.BtnRegist);
                Button buttonCancel = (Button) mDialog
                        .findViewById(R.id.BtnCancel);
                buttonOk.setOnClickListener(registDialogClickListener);
                buttonCancel.setOnClickListener(cancelDialogClickListener);
                mDialog.show();
                break;
            case 2:
                execMail();
                break;

            default:
                break;
        }

        return true;
    }

    private View.OnClickListener registDialogClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // The dialog text replaces the editor text, and saveMemo then persists it, unless it
            // is empty.
            mEditTextMemo.setText(mEditTextTag.getText().toString());
            saveMemo();
            mDialog.dismiss();
        }
    };
    private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            mDialog.dismiss();
        }
    };

    private void execMail() {

        // Sends the current editor text as plain text to any app that accepts ACTION_SEND.
        Intent email = new Intent(Intent.ACTION_SEND);

        //メール本文を設定する
        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_TEXT, mEditTextMemo.getText().toString());

        email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(email);

    }

    private View.OnClickListener newClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Vibrates according to FuncApp.mIsVibrate, then saves and closes.
            UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);
            saveMemo();
            finish();

        }
    };

    // メモの削除
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // 確認ダイアログの用意
            AlertDialog.Builder ad = new AlertDialog.Builder(
                    MemoEditActivity.this);
            ad.setTitle(mTodo.getTitle());
            ad.setMessage(R.string.deleteMsg);
            ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    mTodoDao.delete(mTodo);
                    finish();
                }
            });
            ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            });
            // ダイアログの表示
            ad.create();
            ad.show();

        }
    };

}
