/*
 * Shows a picker dialog whose grid lists marks from SelectMarkAdapter and reports the tapped mark
 * back to its opener. onCreate inflates the layout, sizes the grid and loads the default adapter.
 * It also wires twenty-six category image views to one listener, which swaps in a new
 * SelectMarkAdapter built for the tapped category code. Tapping a grid cell sends that cell's
 * String item and the stored request code to execMark, on the parent Dialog if one was given and
 * on the Context otherwise, then dismisses. The Context must be an Activity, and whichever object
 * receives execMark must implement DialogMarkImple, or the casts throw ClassCastException.
 */
package info.androidx.lovelycalenf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.lovelycalenf.util.UtilEtc;

/**
 * 絵文字変更 ダイアログ
 */
public class DialogMark extends Dialog {
    private SharedPreferences sharedPreferences;

    private Context mContext;
    /**
     * Null for the two constructors without a Dialog argument; when set, this dialog receives
     * execMark instead of the context.
     */
    private Dialog mDialog;
    /**
     * Grid position to scroll to on open; the constructors without an itemid store -1, which means
     * no scrolling.
     */
    private int mItemid;
    /**
     * Passed back unchanged with the chosen mark, so the opener can tell which of its requests the
     * result answers.
     */
    private int mIntRet;

    /**
     * All of these category views stay null until onCreate looks them up, and cateClickListener
     * compares a clicked view against them.
     */
    private ImageView mImgCate000;
    private ImageView mImgCate099;
    private ImageView mImgCatea01;
    private ImageView mImgCateb01;
    private ImageView mImgCatec01;
    private ImageView mImgCated01;
    private ImageView mImgCatee01;
    private ImageView mImgCatef01;
    private ImageView mImgCateg01;
    private ImageView mImgCateh01;
    private ImageView mImgCatei01;
    private ImageView mImgCatej01;
    private ImageView mImgCatek01;
    private ImageView mImgCatel01;
    private ImageView mImgCatem01;
    private ImageView mImgCaten01;
    private ImageView mImgCateo01;
    private ImageView mImgCatep01;
    private ImageView mImgCateq01;
    private ImageView mImgCater01;
    private ImageView mImgCates01;
    private ImageView mImgCatet01;
    private ImageView mImgCateu01;
    private ImageView mImgCatev01;
    private ImageView mImgCatew01;
    private ImageView mImgCatex01;

    // Cateボタンマウスダウンで、絵文字の表示が変化
    private View.OnClickListener cateClickListener =
            new View.OnClickListener() {
                // Matches the clicked view by identity, not by id. A view that matches none of
                // them keeps the default "0", the same code mImgCate000 gives. For example,
                // tapping imgCatec01 sets "c01", and the grid is rebuilt with new
                // SelectMarkAdapter(mContext, "c01").
                public void onClick(View v) {
                    UtilEtc.exeVibrator(mContext, FuncApp.mIsVibrate);
                    String mGalPath = "0";
                    if (v == mImgCate000) {
                        mGalPath = "0";
                    } else if (v == mImgCate099) {
                        mGalPath = "099";
                    } else if (v == mImgCatea01) {
                        mGalPath = "a01";
                    } else if (v == mImgCateb01) {
                        mGalPath = "b01";
                    } else if (v == mImgCatec01) {
                        mGalPath = "c01";
                    } else if (v == mImgCated01) {
                        mGalPath = "d01";
                    } else if (v == mImgCatee01) {
                        mGalPath = "e01";
                    } else if (v == mImgCatef01) {
                        mGalPath = "f01";
                    } else if (v == mImgCateg01) {
                        mGalPath = "g01";
                    } else if (v == mImgCateh01) {
                        mGalPath = "h01";
                    } else if (v == mImgCatei01) {
                        mGalPath = "i01";
                    } else if (v == mImgCatej01) {
                        mGalPath = "j01";
                    } else if (v == mImgCatek01) {
                        mGalPath = "k01";
                    } else if (v == mImgCatel01) {
                        mGalPath = "l01";
                    } else if (v == mImgCatem01) {
                        mGalPath = "m01";
                    } else if (v == mImgCaten01) {
                        mGalPath = "n01";
                    } else if (v == mImgCateo01) {
                        mGalPath = "o01";
                    } else if (v == mImgCatep01) {
                        mGalPath = "p01";
                    } else if (v == mImgCateq01) {
                        mGalPath = "q01";
                    } else if (v == mImgCater01) {
                        mGalPath = "r01";
                    } else if (v == mImgCates01) {
                        mGalPath = "s01";
                    } else if (v == mImgCatet01) {
                        mGalPath = "t01";
                    } else if (v == mImgCateu01) {
                        mGalPath = "u01";
                    } else if (v == mImgCatev01) {
                        mGalPath = "v01";
                    } else if (v == mImgCatew01) {
                        mGalPath = "w01";
                    } else if (v == mImgCatex01) {
                        mGalPath = "x01";
                    }
                    // Replacing the adapter throws away the grid's previous contents and scroll
                    // position.
                    mGridview.setAdapter(new SelectMarkAdapter(mContext, mGalPath));
                }
            };

    // マーク選択時
    private AdapterView.OnItemClickListener markSelectDialogClickListener =
            new AdapterView.OnItemClickListener() {
                // The position is read against the adapter currently installed. After a category
                // switch, the same cell position therefore yields the mark of the new category.
                // The adapter's items must be Strings for the cast to succeed.
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    UtilEtc.exeVibrator(mContext, FuncApp.mIsVibrate);

                    // With no parent dialog, the context itself must implement DialogMarkImple.
                    if(mDialog == null) {
                        ((DialogMarkImple) mContext).execMark(
                                (String) mGridview.getAdapter().getItem(position), mIntRet);
                    }else{
                        ((DialogMarkImple) mDialog).execMark(
                                (String) mGridview.getAdapter().getItem(position), mIntRet);
                    }
                    // Dismissal comes after the callback, so execMark runs while this dialog is
                    // still showing.
                    dismiss();
                }
            };


    /**
     * Shared by both listeners and assigned only in onCreate, so neither listener can run earlier.
     */
    private GridView mGridview;

    /**
     * Context-only opener: results go to the context and no position is preselected.
     */
    public DialogMark(Context context,int intRet) {
        super(context);
        this.mContext = context;
        this.mItemid = -1;
        this.mIntRet = intRet;
    }

    /**
     * Results go to _dialog rather than the context; no position is preselected.
     */
    public DialogMark(Context context,Dialog _dialog,int intRet) {
        super(context);
        this.mContext = context;
        this.mDialog = _dialog;
        this.mItemid = -1;
        this.mIntRet = intRet;
    }
    /**
     * Results go to the context, and the grid opens scrolled to itemid.
     */
    public DialogMark(Context context, int itemid,int intRet) {
        super(context);
        this.mContext = context;
        this.mItemid = itemid;
        this.mIntRet = intRet;
    }
    /**
     * Results go to _dialog, and the grid opens scrolled to itemid.
     */
    public DialogMark(Context context, Dialog _dialog, int itemid,int intRet) {
        super(context);
        this.mContext = context;
        this.mDialog = _dialog;
        this.mItemid = itemid;
        this.mIntRet = intRet;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selectgallary);

        int mDisplayHeight;
        // Casting to Activity here means the dialog cannot be built from a non-Activity context.
        mDisplayHeight =
                ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        //Preference読み込み
        FuncApp.getSharedPreferences(sharedPreferences, mContext);

        //画面構成
        setContentView(R.layout.selectgallary);
        // タイトル
        this.setTitle(mContext.getText(R.string.mark));
        mGridview = (GridView) findViewById(R.id.gridview);
        TextView msggallary = (TextView)findViewById(R.id.msggallary);
        // The gallery layout's message line is hidden because this dialog only lists marks.
        msggallary.setVisibility(View.GONE);

        mGridview.setOnItemClickListener(markSelectDialogClickListener);
        // Integer arithmetic keeps four fifths of the screen height, rounded down; a 1920-pixel
        // display gives 1920 * 4 / 5 = 1536.
        mGridview.getLayoutParams().height = mDisplayHeight * 4 / 5  ;
        // The one-argument adapter fills the initial grid before any category has been tapped.
        mGridview.setAdapter(new SelectMarkAdapter(mContext));
        // -1 skips the scroll; any other stored value is passed to setSelection as a grid
        // position.
        if(mItemid >= 0){
            mGridview.setSelection(mItemid);
        }

        // These lookups only work after setContentView. An id missing from the layout returns null
        // and fails at the setOnClickListener calls below.
        mImgCate000 = (ImageView) findViewById(R.id.imgCate000);
        mImgCate099 = (ImageView) findViewById(R.id.imgCate099);
        mImgCatea01 = (ImageView) findViewById(R.id.imgCatea01);
        mImgCateb01 = (ImageView) findViewById(R.id.imgCateb01);
        mImgCatec01 = (ImageView) findViewById(R.id.imgCatec01);
        mImgCated01 = (ImageView) findViewById(R.id.imgCated01);
        mImgCatee01 = (ImageView) findViewById(R.id.imgCatee01);
        mImgCatef01 = (ImageView) findViewById(R.id.imgCatef01);
        mImgCateg01 = (ImageView) findViewById(R.id.imgCateg01);
        mImgCateh01 = (ImageView) findViewById(R.id.imgCateh01);
        mImgCatei01 = (ImageView) findViewById(R.id.imgCatei01);
        mImgCatej01 = (ImageView) findViewById(R.id.imgCatej01);
        mImgCatek01 = (ImageView) findViewById(R.id.imgCatek01);
        mImgCatel01 = (ImageView) findViewById(R.id.imgCatel01);
        mImgCatem01 = (ImageView) findViewById(R.id.imgCatem01);
        mImgCaten01 = (ImageView) findViewById(R.id.imgCaten01);
        mImgCateo01 = (ImageView) findViewById(R.id.imgCateo01);
        mImgCatep01 = (ImageView) findViewById(R.id.imgCatep01);
        mImgCateq01 = (ImageView) findViewById(R.id.imgCateq01);
        mImgCater01 = (ImageView) findViewById(R.id.imgCater01);
        mImgCates01 = (ImageView) findViewById(R.id.imgCates01);
        mImgCatet01 = (ImageView) findViewById(R.id.imgCatet01);
        mImgCateu01 = (ImageView) findViewById(R.id.imgCateu01);
        mImgCatev01 = (ImageView) findViewById(R.id.imgCatev01);
        mImgCatew01 = (ImageView) findViewById(R.id.imgCatew01);
        mImgCatex01 = (ImageView) findViewById(R.id.imgCatex01);

        // All twenty-six views share one listener, which tells them apart by comparing references,
        // so a new category needs a field, a lookup, a registration here and a branch in
        // cateClickListener.
        mImgCate000.setOnClickListener(cateClickListener);
        mImgCate099.setOnClickListener(cateClickListener);
        mImgCatea01.setOnClickListener(cateClickListener);
        mImgCateb01.setOnClickListener(cateClickListener);
        mImgCatec01.setOnClickListener(cateClickListener);
        mImgCated01.setOnClickListener(cateClickListener);
        mImgCatee01.setOnClickListener(cateClickListener);
        mImgCatef01.setOnClickListener(cateClickListener);
        mImgCateg01.setOnClickListener(cateClickListener);
        mImgCateh01.setOnClickListener(cateClickListener);
        mImgCatei01.setOnClickListener(cateClickListener);
        mImgCatej01.setOnClickListener(cateClickListener);
        mImgCatek01.setOnClickListener(cateClickListener);
        mImgCatel01.setOnClickListener(cateClickListener);
        mImgCatem01.setOnClickListener(cateClickListener);
        mImgCaten01.setOnClickListener(cateClickListener);
        mImgCateo01.setOnClickListener(cateClickListener);
        mImgCatep01.setOnClickListener(cateClickListener);
        mImgCateq01.setOnClickListener(cateClickListener);
        mImgCater01.setOnClickListener(cateClickListener);
        mImgCates01.setOnClickListener(cateClickListener);
        mImgCatet01.setOnClickListener(cateClickListener);
        mImgCateu01.setOnClickListener(cateClickListener);
        mImgCatev01.setOnClickListener(cateClickListener);
        mImgCatew01.setOnClickListener(cateClickListener);
        mImgCatex01.setOnClickListener(cateClickListener);

    }
}
