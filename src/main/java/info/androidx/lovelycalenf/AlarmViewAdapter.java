/*
 * Builds each list row for an Osirase: an icon, the title, the content when it is non-empty, and
 * one summary line. The summary joins the date range, time range, chosen weekdays, week-of-month
 * numbers, month-end and month flags, repeat value, listed days and up to three alarm times.
 * getView reuses convertView when one is given, reads the item from the backing list and appends
 * each part to the summary in turn. getPosition and remove match records by rowid, not by object
 * identity. The 24-hour flag for alarm times is read once, in the constructor.
 */
package info.androidx.lovelycalenf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.util.UtilString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmViewAdapter extends ArrayAdapter<Osirase>{
    public static final int ACTIVITY_EDIT = 0;
    public static final String KEY_ROWID = "KEY_ROWID";
    public static final String KEY_CATEGORI  = "KEY_CATEGORI";
	
    /**
     * The list object the caller passed in; getItem, getCount and remove work on it directly, so
     * the caller's reference sees the same changes.
     */
    private List<Osirase> items;
	private LayoutInflater inflater;
	private Context        mcontext;
    private ImageView      imageviewEdit;
    private OsiraseDao     calenDao;
    private Osirase        item;
    private SharedPreferences sharedPreferences;
    private String         mMode;
    private String         mNowdate;
    private boolean         mIs24Hours;
    /**
     * Scratch calendars reused across rows; the value returned by UtilString.toCalendar replaces
     * mTmpcal.
     */
    private Calendar      mTmpcal = Calendar.getInstance();
    private Calendar      mTmpcal2 = Calendar.getInstance();
    /**
     * sdf prints the full year, month and day; sdf2 leaves out the year when the end date is in
     * the same year as the start.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");	
    private SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd");	
    private DateFormat       mDateFormat;
    
	public AlarmViewAdapter(Context context, int textViewResourceId, List<Osirase> items) {
		super(context, textViewResourceId, items);
		mcontext    = context;
        ((Activity)mcontext).getWindowManager().getDefaultDisplay();
        sharedPreferences   = PreferenceManager.getDefaultSharedPreferences(mcontext);
        //午前午後設定
        mIs24Hours = sharedPreferences.getBoolean("time24_key", true);
        
        calenDao = new OsiraseDao(context);
		this.items   = items;
		inflater     = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mNowdate     = sdf.format(new Date());
        mDateFormat   = android.text.format.DateFormat.getDateFormat(mcontext);
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			// Rows are inflated from calen_row.
			view = inflater.inflate(R.layout.calen_row, null);
		}
		
		item = items.get(position);
		if (item != null) {
			ImageView imageviewIcon = (ImageView)view.findViewById(R.id.imgLbl1);
			// A null or empty icon name falls back to the alarm drawable; otherwise the name is
			// looked up as a drawable resource in this package.
			if (item.getIcon() == null || item.getIcon().equals("")) {
				imageviewIcon.setBackgroundResource(R.drawable.alarm);
			}else {
				imageviewIcon.setBackgroundResource(mcontext.getResources().getIdentifier(item.getIcon(), "drawable", mcontext.getPackageName()));
			}
			
			TextView textviewCalen = (TextView)view.findViewById(R.id.TextviewCalen);
			TextView TextviewContent = (TextView)view.findViewById(R.id.TextviewContent);
			TextView TextviewContent2 = (TextView)view.findViewById(R.id.TextviewContent2);

			textviewCalen.setText(item.getTitle());
			// Empty content hides the view with GONE so the row collapses instead of leaving a
			// blank line.
			if (item.getContent().equals("")) {
				TextviewContent.setVisibility(View.GONE);
			}else {
				TextviewContent.setVisibility(View.VISIBLE);
			}
			TextviewContent.setText(item.getContent());
			
			//日付
			String tmpdate = "[";
			if (!item.getHidukeFrom().equals("")) {
	            mTmpcal = UtilString.toCalendar(item.getHidukeFrom(),mTmpcal);
	            if (mTmpcal != null) {
	            	tmpdate += sdf.format(mTmpcal.getTime());
	            }

	            if (!item.getHidukeFrom().equals(item.getHidukeTo())) {
	            	tmpdate += " - ";
	            	if (!item.getHidukeTo().equals("")) {
			            try {
							mTmpcal = UtilString.toCalendar(item.getHidukeTo(),mTmpcal);
				            if (mTmpcal != null) {
				            	// Strings shorter than four characters cannot be compared this
				            	// way, so the full format is used.
				            	if (item.getHidukeFrom().length() >= 4 && item.getHidukeTo().length() >= 4) {
					            	if (item.getHidukeFrom().substring(0, 4).equals(item.getHidukeTo().substring(0, 4))) {
						            	tmpdate += sdf2.format(mTmpcal.getTime());
					            	}else {
							            tmpdate += sdf.format(mTmpcal.getTime());
					            	}
				            	}else {
				            		tmpdate += sdf.format(mTmpcal.getTime());
				            	}
				            }
						} catch (Exception e) {
							// A failure here is only logged, and the end date is left out of the
							// row.
							Log.e("error -- ", e.toString(), e);
						}
					}
	            }
			}
			tmpdate = tmpdate + "] ";
			
			// Time part: a start time alone, "start - end", or " - end" when only an end time
			// exists, each formatted by UtilString.getHour12 with FuncApp's 24-hour flag.
			if (!item.getJikanFrom().equals("")) {
				tmpdate = tmpdate + " " + UtilString.getHour12(item.getJikanFrom(),FuncApp.mIs24Hours);//時間フォーマット変換
				if (!item.getJikanFrom().equals(item.getJikanTo())) {
		            tmpdate += " - ";
		            if (!item.getJikanTo().equals("")) {
						tmpdate += UtilString.getHour12(item.getJikanTo(),FuncApp.mIs24Hours)+" ";
					}
				}
			}else {
				if (!item.getJikanTo().equals("")) {
					tmpdate += " - "+UtilString.getHour12(item.getJikanTo(),FuncApp.mIs24Hours)+" ";
				}
			}

			//曜日
			int tmpciyouca = 0;
			String tmpyobi = "";
			if (item.getSun().equals("Y")) {
				tmpyobi = tmpyobi + mcontext.getText(R.string.sun);
				tmpciyouca = 1;
			}
			if (item.getMon().equals("Y")) {
				tmpyobi = tmpyobi + mcontext.getText(R.string.mon);
			}else {
				tmpciyouca = 0;
			}
			if (item.getTue().equals("Y")) {
				tmpyobi = tmpyobi + mcontext.getText(R.string.tue);
			}else {
				tmpciyouca = 0;
			}
			if (item.getWed().equals("Y")) {
				tmpyobi = tmpyobi + mcontext.getText(R.string.wed);
			}else {
				tmpciyouca = 0;
			}
			if (item.getThu().equals("Y")) {
				tmpyobi = tmpyobi + mcontext.getText(R.string.thu);
			}else {
				tmpciyouca = 0;
			}
			if (item.getFri().equals("Y")) {
				tmpyobi = tmpyobi + mcontext.getText(R.string.fri);
			}else {
				tmpciyouca = 0;
			}
			if (item.getSat().equals("Y")) {
				tmpyobi = tmpyobi + mcontext.getText(R.string.sat);
			}else {
				tmpciyouca = 0;
			}
			if (tmpciyouca == 0) {
				tmpdate = tmpdate + tmpyobi;
			}
			
			//毎月何週
			tmpciyouca = 0;
			tmpyobi = "";
			if (item.getWeek1().equals("Y")) {
				tmpciyouca = 1;
				tmpyobi = tmpyobi+(tmpyobi.equals("") ? "":",") + "1";
			}
			if (item.getWeek2().equals("Y")) {
				tmpyobi = tmpyobi+(tmpyobi.equals("") ? "":",") + "2";
			}else {
				tmpciyouca = 0;
			}
			if (item.getWeek3().equals("Y")) {
				tmpyobi = tmpyobi+(tmpyobi.equals("") ? "":",") + "3";
			}else {
				tmpciyouca = 0;
			}
			if (item.getWeek4().equals("Y")) {
				tmpyobi = tmpyobi+(tmpyobi.equals("") ? "":",") + "4";
			}else {
				tmpciyouca = 0;
			}
			if (item.getWeek5().equals("Y")) {
				tmpyobi = tmpyobi+(tmpyobi.equals("") ? "":",") + "5";
			}else {
				tmpciyouca = 0;
			}
			if (item.getWeek6().equals("Y")) {
				tmpyobi = tmpyobi+(tmpyobi.equals("") ? "":",") + "6";
			}else {
				tmpciyouca = 0;
			}
			if (tmpciyouca == 0 && !tmpyobi.equals("")) {
				tmpdate = tmpdate +" "+ tmpyobi + mcontext.getText(R.string.week);
			}

			if (item.getGetumatu().equals("Y")) {
				tmpdate = tmpdate + " " + mcontext.getText(R.string.getumatus);
			}
			if (!item.getTuki().equals("")) {
				tmpdate = tmpdate + " " + item.getTuki() + mcontext.getText(R.string.siteimonth);
			}

			// A value of "1" adds nothing, "2" adds the repeatinterval2 text, and any other value
			// adds the repeatinterval label, a colon and the value.
			if (!item.getKakusyu().equals("1")) {
				if (item.getKakusyu().equals("2")) {
					tmpdate += " "+ mcontext.getText(R.string.repeatinterval2);
				}else {
					tmpdate +=  " "+ mcontext.getText(R.string.repeatinterval)+ ":" + item.getKakusyu();
				}
			}
			
			//日の選択状況--------
			String tmpSyu = "";
			String[] splitWeek=null;
			// Days are stored separated by "@"; only pieces that pass UtilString.checkNum are kept
			// and joined with commas, e.g. passing pieces 3 and 15 give "3,15".
			splitWeek = item.getDays().split("@");
			
			String tmpSyuTxt = "";
			for (int i = 0; i < splitWeek.length; i++) {
				if (UtilString.checkNum(splitWeek[i])) {
					tmpSyu = splitWeek[i].toString();
					
					tmpSyuTxt = (tmpSyuTxt.equals("") ? "":tmpSyuTxt+",") + tmpSyu;
				}
			}

			if (!tmpSyuTxt.equals("")) {
				tmpdate = tmpdate +" "+ tmpSyuTxt;
			}

			// 空白を付加
			tmpdate = tmpdate + " ";
			

			//アラーム時刻
			tmpciyouca = 0;
			if (item.getAlarma().equals("Y")) {
				tmpdate = tmpdate + " " + mcontext.getText(R.string.alarm).toString() + "(";
				tmpdate = tmpdate + UtilString.getHour12(item.getJikana(),mIs24Hours);//時間フォーマット変換
				tmpciyouca = 1;
			}
			if (item.getAlarmb().equals("Y")) {
				if (tmpciyouca == 0) {
					tmpdate = tmpdate + " " + mcontext.getText(R.string.alarm).toString() + "(";
					tmpciyouca = 1;
				}else {
					tmpdate = tmpdate+",";
				}
				tmpdate = tmpdate + UtilString.getHour12(item.getJikanb(),mIs24Hours);//時間フォーマット変換
			}
			if (item.getAlarmc().equals("Y")) {
				if (tmpciyouca == 0) {
					tmpdate = tmpdate + " " + mcontext.getText(R.string.alarm).toString() + "(";
					tmpciyouca = 1;
				}else {
					tmpdate = tmpdate+",";
				}
				tmpdate = tmpdate + UtilString.getHour12(item.getJikanc(),mIs24Hours);//時間フォーマット変換
			}
			if (tmpciyouca == 1) {
				tmpdate = tmpdate + ")";
			}

			TextviewContent2.setText(tmpdate);
		}

		return view;

	}
	
    private String getDateFormat(Osirase aOsirase) {
    	Calendar tmpcal = Calendar.getInstance();
        
        
    	return "";
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public int getPosition(Osirase item) {
        for (int i=0; i < items.size(); i++) {
        	if (items.get(i).getRowid().equals(item.getRowid())) {
        		return i;
        	}
        }
        return -1;
    }
    
    @Override
    public void remove(Osirase object) {
    	for (int i=0; i < items.size(); i++) {
        	if (items.get(i).getRowid().equals(object.getRowid())) {
        		items.remove(i);
        		notifyDataSetChanged();
        		return;
        	}
        }
    }
    
    @Override
    public Osirase getItem(int position) {
        return items.get(position);
    }
}
