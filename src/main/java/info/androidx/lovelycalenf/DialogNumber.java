/*
 * A dialog that shows a number with plus and minus buttons. A single tap changes it by one. After
 * a long press, every touch event until the finger lifts changes it again, so holding a button
 * repeats the step. The value lives only in the TextView text, which is parsed on each step and
 * starts from the number given to the constructor.
 */
package info.androidx.lovelycalenf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DialogNumber extends Dialog {

	public static final int REQUEST_EDIT = 0;
    private static Display mDisplay;
	private Context mContext;
	private Activity mActivity;
    private Button btnMinus;
    private Button btnPlus;
    
    private int mviewWidth=0;
        
    private TextView textviewNumber;
    private int mNumber;
    private boolean mBolTouch;

    public DialogNumber(Context context,int number) {
        super(context);
        mContext = context;
        mNumber=  number;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialognumber);
        setTitle(R.string.item);

        // The context must be an Activity; the number view is made 50 pixels narrower than the
        // screen, so a 1080-pixel display gives 1030.
        mDisplay = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        mviewWidth  = mDisplay.getWidth();

        textviewNumber = (TextView) findViewById(R.id.TextviewNumber);
        textviewNumber.setWidth(mviewWidth - 50);
        textviewNumber.setText(String.valueOf(mNumber));

        //「＋」ボタン
        btnPlus   = (Button) findViewById(R.id.BtnPlus);
		btnPlus.setOnClickListener(numberClickListener);
		btnPlus.setOnLongClickListener(numberLongClickListener);
		btnPlus.setOnTouchListener(numberTouchListener);

		//「－」ボタン
		btnMinus  = (Button) findViewById(R.id.BtnMinus);
		btnMinus.setOnClickListener(numberClickListener);
		btnMinus.setOnLongClickListener(numberLongClickListener);
		btnMinus.setOnTouchListener(numberTouchListener);

    }

	private View.OnClickListener numberClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == btnPlus) {
				// Parses the current text and adds one; parsing works because these listeners are
				// the only code that sets the text.
				textviewNumber.setText(String.valueOf(Integer.parseInt(textviewNumber.getText().toString()) +1));
			} else {
				textviewNumber.setText(String.valueOf(Integer.parseInt(textviewNumber.getText().toString()) -1));
			}
		}
    };

    private View.OnLongClickListener  numberLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Sets the flag that turns later touch events into repeated steps; returning false
			// leaves the long press unconsumed.
			mBolTouch = true;
			return false;
		}
    };
    
    // 長押し中はタッチイベントごとに値を変える
    private View.OnTouchListener  numberTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// While the flag is set, every touch event other than ACTION_UP counts as one step, so
			// the number of steps depends on how many events arrive, not on elapsed time.
			// ACTION_UP clears the flag, and returning false lets the button handle the touch as
			// usual.
			if (mBolTouch) {
				if (event.getAction() == MotionEvent.ACTION_UP){
					mBolTouch = false;
				} else {
		    		numberClickListener.onClick(v);
		    	}
			}
			return false;
		}
    };


    
}
