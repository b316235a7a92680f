package info.androidx.lovelycalenf;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;
import info.androidx.lovelycalenf.util.UtilEtc;
import info.androidx.lovelycalenf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class TodoReceiver extends BroadcastReceiver {
	/**
	 * Set in onReceive to today's entries; the event branch reads it to decide whether a reminder
	 * is suppressed.
	 */
	private List<Todo> mTodoList = new ArrayList<Todo>();
    private TodoDao    mTodoDao;
    private Todo mTodo;
	/**
	 * Receive time; must be set before getListSelecedAllTask runs, since that method reads its
	 * date parts.
	 */
	private Calendar mNowcalen;
	private OsiraseDao mOsiraseDao;
    private Osirase mOsirase;
    private String mNowdate;
    private SharedPreferences sharedPreferences;
    private SoundTask   mSoundTask;
    private AudioManager audio;
    private MediaPlayer mp;

    /**
     * Captured when the receiver is constructed; used only to get the current month's last day.
     */
    private Calendar mTmpcal = Calendar.getInstance();

    @Override
    public void onReceive(final Context context, Intent intent) {
    	SimpleDateFormat sdf;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        FuncApp.getSharedPreferences(sharedPreferences, context);

        UtilEtc.logWrite("TodoReceiver.start");
    	sdf = new SimpleDateFormat("HH:mm");
    	mTodoDao = new TodoDao(context);
    	mOsiraseDao = new OsiraseDao(context);


    	mNowcalen = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1 before the date string is built.
        mNowdate = UtilString.dateformat(String.valueOf(mNowcalen.get(Calendar.YEAR)) + "-" + String.valueOf(mNowcalen.get(Calendar.MONTH) + 1) + "-" + String.valueOf(mNowcalen.get(Calendar.DATE)));
        String[] whereArgs = {mNowdate};
        mTodoList = mTodoDao.list("hiduke = ?", whereArgs, "hiduke,priority,_id");

        Calendar nextcal = Calendar.getInstance();
        // Scan window end and also the time of the next scan booked at the end of onReceive.
        nextcal.add(Calendar.HOUR_OF_DAY, 6); // 6時間後

        // 日付をまたぐ場合は当日の23:59:59までとする
        if (mNowcalen.get(Calendar.DATE) != nextcal.get(Calendar.DATE)) {
        	// Example: now 20:30 gives 02:30 tomorrow, a different DATE, so the end is pulled back
        	// to 23:59:59 today and tomorrow's slots wait for a later scan.
        	nextcal.set(mNowcalen.get(Calendar.YEAR), mNowcalen.get(Calendar.MONTH), mNowcalen.get(Calendar.DATE));
            nextcal.set(Calendar.HOUR_OF_DAY, 23);
        	nextcal.set(Calendar.MINUTE, 59);
        	nextcal.set(Calendar.SECOND, 59);
        }
        long timefrom = mNowcalen.getTimeInMillis();
        long timeto = nextcal.getTimeInMillis();
        Calendar calen;
        long day = 0;

        Bundle bundle = intent.getExtras();

        // No "KEY" means a scheduling run, either the self-booked scan or any other broadcast
        // without that extra.
        if (bundle == null || bundle.get("KEY") == null) {
        	List<Osirase> list = getListSelecedAllTask();
        	UtilEtc.logWrite("row:" +  list.toString());
	    	Iterator<Osirase> it = list.iterator();
	    	while(it.hasNext()) {
	    		Osirase osirase = it.next();
	    		// Each event has up to three alarm slots (a, b, c); sday carries the slot number 1
	    		// to 3 into the alarm intent.
	    		for (int i = 0; i < 3; i++) {
	    			String alerm;
	    			String jikan;
	    			String sday = "";
	    			if (i == 0) {
	    				alerm = osirase.getAlarma();
	    				jikan = osirase.getJikana();
	    				sday = "1";
	    			} else if(i == 1) {
	    				alerm = osirase.getAlarmb();
	    				jikan = osirase.getJikanb();
	    				sday = "2";

	    			} else if(i == 2) {
	    				alerm = osirase.getAlarmc();
	    				jikan = osirase.getJikanc();
	    				sday = "3";

	    			} else {
	    				alerm = "";
	    				jikan = "";
	    			}
	        		if (jikan.equals("")) {
	        			// A blank slot time is treated as midnight.
	        			jikan = "00:00";
	        		}
	        		try {
	        			day = 0;
	        			Calendar tmpcal = Calendar.getInstance();
	        			String tmpnowdate = mNowdate;
	        			boolean mFlgDate = false;
	            		if (alerm.equals("Y")) {
	            			calen = UtilString.toCalendar(mNowdate + " " +jikan, tmpcal);
	            			day = calen.getTimeInMillis();
	            			// If the window's end hour is below the current hour and the slot's
	            			// hour differs from now, the slot is moved to the next day and
	            			// tmpnowdate follows it, so the booked alarm uses that day.
	            			if (nextcal.get(Calendar.HOUR_OF_DAY) < mNowcalen.get(Calendar.HOUR_OF_DAY)) {
	            				if (calen.get(Calendar.HOUR_OF_DAY) != mNowcalen.get(Calendar.HOUR_OF_DAY)) {
	            					calen = UtilString.toCalendar(mNowdate + " " +jikan, tmpcal);
		            				calen.add(Calendar.DAY_OF_MONTH, 1);
		            				day = calen.getTimeInMillis();
		            				tmpnowdate = UtilString.dateformat(String.valueOf(calen.get(Calendar.YEAR)) + "-" + String.valueOf(calen.get(Calendar.MONTH) + 1) + "-" + String.valueOf(calen.get(Calendar.DATE)));
	            				}
	            			}

	            			UtilEtc.logWrite(sday + " medicine:" + osirase.getTitle() + " " + tmpnowdate + " " + jikan);
		            		// Both ends inclusive. Example: window 09:00 to 15:00; a 12:30 slot is
		            		// booked, while an 08:00 slot is only logged as NG.
		            		if (timefrom <= day && timeto >= day) {
		            			mFlgDate = true;
		            			UtilEtc.logWrite("ok " + sday +" osirase:" + osirase.getTitle());
		            		} else {
		            			UtilEtc.logWrite("NG " + sday +" osirase:" + osirase.getTitle() +"timefrom:" +  String.valueOf(timefrom) + " timecalen:" + String.valueOf(day) + " timeto:" + String.valueOf(timeto));
		            		}
		            	}
	            		if (mFlgDate) {
	            			UtilEtc.logWrite("ok osirase:" + osirase.getTitle() + " " + tmpnowdate + " " + jikan);
	            			Calendar  calen1 = Calendar.getInstance();
			            	AlarmManager alarmManager               = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE );
			        		Intent notifyIntent                     = new Intent(context.getApplicationContext(), TodoReceiver.class);
			        		// Type and data hold the event id plus slot digit, so each slot gets
			        		// its own PendingIntent even though every request code is 0;
			        		// FLAG_UPDATE_CURRENT then refreshes its extras.
			        		notifyIntent.setType(String.valueOf(osirase.getRowid()) + sday );
			        		notifyIntent.setData(Uri.parse("http://galleryapp/" + osirase.getRowid() + sday));
			        		notifyIntent.putExtra("KEY", osirase.getRowid());
			        		notifyIntent.putExtra("DAY", sday);

			        		PendingIntent pending                   = PendingIntent.getBroadcast(context.getApplicationContext(), 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			        		// Trigger time is rebuilt from the possibly shifted date and the slot
			        		// time, with seconds appended.
			        		Calendar  calen2 = UtilString.toCalendar(tmpnowdate + " " +jikan+":00", calen1);
			        		// Cancel before set so an alarm booked by an earlier scan for the same
			        		// slot is replaced, not doubled.
			        		alarmManager.cancel(pending);
			                alarmManager.setExactAndAllowWhileIdle( AlarmManager.RTC_WAKEUP,calen2.getTimeInMillis(), pending );
		    			}
		        	} catch ( Exception e ) {
		        		// A failure in one slot is logged and the loop continues with the next
		        		// slot and event.
		        		UtilEtc.logWrite(e.toString());
		        		Log.e( "DEBUGTAG", "Exception", e );
		        	}
	    		}
		    }
	    	// Todoのアラーム予約

	    	Calendar todocal = Calendar.getInstance();
		    int nYear =       todocal.get(Calendar.YEAR);
		    int nMonth =      todocal.get(Calendar.MONTH)+1;
		    int nDay =        todocal.get(Calendar.DATE);
	        int nHour =       todocal.get(Calendar.HOUR_OF_DAY);
	        int nMinute =     todocal.get(Calendar.MINUTE);
	        String nowdate = UtilString.dateformat(nYear, nMonth, nDay);
            String nowtime = UtilString.timeFormat(nHour, nMinute);

            String[] mwhereArgs = {nowdate};
	        // Entries with a reminder date on or after today and a non-empty reminder time; this
	        // local list shadows the field.
	        List<Todo> mTodoList = mTodoDao.list("rhiduke >= ? AND rjikan <> ''", mwhereArgs, "hiduke,_id");
	        for (Todo todo : mTodoList) {
	        	// Future dates always qualify; for today the time strings are compared lexically.
	        	// Example: now "09:05", reminder "09:30" is booked; "08:00" is skipped.
	        	if (!todo.getRhiduke().equals(nowdate) || todo.getRjikan().compareTo(nowtime) >= 0) {
	        		todocal = UtilString.toCalendar(todo.getRhiduke() + " " + todo.getRjikan() + ":00", todocal);
		        	Intent intent1 = new Intent(context, TodoReceiver.class);
			        // The "@" suffix keeps entry alarms apart from event alarms. Example: id 12
			        // gives "12@", while event 12 slot 1 gives "121".
			        intent1.setType(todo.getRowid() + "@");
			        intent1.putExtra("KEY", todo.getRowid());
			        intent1.putExtra("TODO", "Y");
			        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent1,
		                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		            alarmManager.cancel(sender);
		            alarmManager.setExactAndAllowWhileIdle( AlarmManager.RTC_WAKEUP,todocal.getTimeInMillis(), sender );
	        	}
	        }
        } else {
        	Long key = bundle.getLong("KEY");
        	// An event alarm whose event no longer loads yields no notification, but the next scan
        	// is still booked below.
        	if (bundle.get("TODO") == null && (mOsirase = mOsiraseDao.load(key)) == null) {
        		// the event was deleted after its alarm was set: nothing to show
        	} else if (bundle.get("TODO") == null) {
        		String daytype = "";
        		// Slot number from the alarm; stays empty if absent, which also selects the plain
        		// channel name.
        		if (bundle.get("DAY") != null) {
        			daytype = bundle.getString("DAY");
        		}
        		UtilEtc.logWrite("daytype:" + daytype);
        		String strTitle = "" + mOsirase.getTitle();

		        // Content made only of newlines splits to an empty array, hence the length check
		        // before the first line is appended.
		        String[] lines = mOsirase.getContent().split("\n");
		        if(lines.length > 0) {
		            strTitle += " " + lines[0];
		        }
		        boolean banner = true;
		        // Uses today's entries loaded at the start; any entry linked to this event by
		        // getIdmedicine that is checked or flagged delosirase "Y" suppresses the reminder.
		        if (mTodoList != null) {
		        	for (Todo dbtodo : mTodoList) {
		        		if (mOsirase.getRowid().longValue() == dbtodo.getIdmedicine().longValue()) {

		        			if (dbtodo.getChecka().equals("Y")) {
		        				banner = false;
		        				UtilEtc.logWrite("false a todo:" + dbtodo.getTitle());
	        				}

		        			if (dbtodo.getDelosirase().equals("Y")) {
		        				banner = false;
	        				}
		        		}
	        		}
		        }
		        if (banner) {
		        	// create PendingIntent

		        	exeEcho(context);

			    	NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			    	// One channel per slot, such as "lovelycalen1"; creating a channel with an
			    	// existing id does not add a second one.
			    	String lovelycalen = "lovelycalen"+daytype;
			    	String CHANNEL_NAME = "lovelycalen"+daytype;

		            NotificationChannel channel = new NotificationChannel(
		            		lovelycalen,
		            		CHANNEL_NAME,
		                    NotificationManager.IMPORTANCE_HIGH);
		            channel.enableLights(true);
		            channel.setLightColor(Color.RED);
		            notificationManager.createNotificationChannel(channel);

		    		NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(),channel.getId());

		            intent = new Intent(context, MainActivity.class );
		            intent.putExtra("0", true);
		            // The event id is both the notification id and the extra passed to
		            // MainActivity, so a newer reminder for the same event replaces the old one.
		            int intnum = Integer.valueOf(String.valueOf(mOsirase.getRowid()));
		            intent.putExtra("2", intnum);

		            // 通知タップ時に起動するPendingIntentをセット
		            intent.setType(mOsirase.getRowid() + daytype);
		            // Distinct data per event and slot keeps each tap PendingIntent separate under
		            // request code 0.
		            intent.setData(Uri.parse("http://galleryapp/" + mOsirase.getRowid() + daytype));
		            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            PendingIntent contentIntent = PendingIntent.getActivity(context,
		            		0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


		    		builder.setContentIntent (contentIntent);
		    		builder.setTicker      (context.getText(R.string.app_name));
		            builder.setSmallIcon(R.drawable.icon);
		            builder.setContentTitle(context.getText(R.string.app_name));
		            builder.setContentText(strTitle);
		            builder.setWhen(System.currentTimeMillis());

		            if (FuncApp.mAlermVibrator   > 0) {
		            	// Pattern: no delay, then vibrate for the configured seconds converted to
		            	// milliseconds.
		            	builder.setVibrate(new long[] {0, FuncApp.mAlermVibrator * 1000 });
		            }
		            builder.setAutoCancel(true);

		            notificationManager.notify(intnum, builder.build());
		        }
        	} else {
        		mTodo = mTodoDao.load(key);
        		// Entries flagged delosirase "Y" produce no notification.
        		if (mTodo != null && !mTodo.getDelosirase().equals("Y")) {
                	String text = mTodo.getHiduke() + mTodo.getTitle();
        			String[] lines = mTodo.getContent().split("\n");
        	        if(lines.length > 0) {
        	            text += " " + lines[0];
        	        }
        	        if (!text.equals("")) {
        	        	// create PendingIntent
        	            NotificationManager notificationManager = (NotificationManager)
        	                    context.getSystemService(Context.NOTIFICATION_SERVICE);
        	        	String lovelycalen = "lovelycalen";
        	    	    String CHANNEL_NAME = "lovelycalen";
        	            NotificationChannel channel = new NotificationChannel(
        	            		lovelycalen,
        	            		CHANNEL_NAME,
        	                    NotificationManager.IMPORTANCE_HIGH);
        	            channel.enableLights(true);
        	            channel.setLightColor(Color.RED);
        	            notificationManager.createNotificationChannel(channel);

        	    	    NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(),channel.getId());

        	            intent = new Intent(context, MainActivity.class );
        	            intent.putExtra("0", true);
        	            // Passes the entry's date so MainActivity can open it.
        	            intent.putExtra("1", mTodo.getHiduke());
        	            // entry reminders take negative ids, so they never meet a repeating event's id
        	            int intnum = -Integer.valueOf(String.valueOf(mTodo.getRowid()));
        	            intent.putExtra("2", intnum);

        	            // 通知タップ時に起動するPendingIntentをセット
        	            intent.setType(String.valueOf(mTodo.getRowid()));
        	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	            PendingIntent contentIntent = PendingIntent.getActivity(context,
        	            		0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        	    	    builder.setContentIntent (contentIntent);
        	    	    builder.setTicker      (context.getText(R.string.app_name));
        	            builder.setSmallIcon(R.drawable.icon);
        	            builder.setContentTitle(context.getText(R.string.app_name));
        	            builder.setContentText(text);
        	            builder.setWhen(System.currentTimeMillis());

        	            if (FuncApp.mAlermVibrator   > 0) {
        	                builder.setVibrate(new long[]{0, FuncApp.mAlermVibrator * 1000 });
        	            }
        	            builder.setAutoCancel(true);
        	            notificationManager.notify(intnum, builder.build());
        	            // Unlike the event branch, sound and vibration come after the notification
        	            // is posted.
        	            exeEcho(context);
        	        }
        		}
        	}
        }


        // 次回の処理予約を入れる
		Intent intent1 = new Intent(context.getApplicationContext(), TodoReceiver.class);
        // Fixed type "1" identifies the scan alarm; FLAG_CANCEL_CURRENT plus cancel leaves only
        // one pending scan.
        intent1.setType("1");

        PendingIntent sender1 = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intent1,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender1);
        // Runs after every branch, so even a notification run re-books the scan at nextcal.
        alarmManager.setExactAndAllowWhileIdle( AlarmManager.RTC_WAKEUP, nextcal.getTimeInMillis(), sender1 );
    }


    /**
     * Plays the alert: in manner mode it returns early unless the ringer is normal, otherwise it
     * wakes the screen, vibrates and starts a sound. Any exception is logged and swallowed so the
     * notification path continues.
     */
    private void exeEcho(Context context) {
    	try {
    		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    		// Reloads settings so the flags below reflect current preferences.
    		FuncApp.getSharedPreferences(sharedPreferences, context);

    		if (FuncApp.mMannermode) {
    			audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

   				if (audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
   					return ;
   				}
    		}
    		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,context.getPackageName());
            // 20秒間、フルパワー
            wl.acquire (20000);
    		// Short pause after waking the screen before vibration and sound start.
    		Thread.sleep (500);
    		UtilEtc.logWrite("vibrator:" + String.valueOf(FuncApp.mAlermVibrator));
    		// 設定秒数のバイブを鳴らす
            if (FuncApp.mAlermVibrator   > 0) {
        		Vibrator mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        		// Setting is in seconds; example: 3 gives 3000 ms.
        		mVibrator.vibrate (FuncApp.mAlermVibrator*1000);

            }
        	// A sound is started only when a sound has been selected, i.e. the setting is
        	// positive.
        	if (FuncApp.mSelectSound > 0) {
        		mSoundTask = new SoundTask (context);
        		mSoundTask.execute ();
            }
    	} catch (Exception e) {
    		UtilEtc.logWrite("music a:" + e.toString());
    	}
    }

    /**
     * Returns events with at least one alarm slot set to "Y" that CalenUtil.chkCalen accepts for
     * today's date parts; an empty list when the query returns null.
     */
    private List<Osirase> getListSelecedAllTask() {

    	List<Osirase> AllTaskList = new ArrayList<Osirase>();
    	List<Osirase> mList;
    	int nYear =       mNowcalen.get(Calendar.YEAR);
	    int nMonth =      mNowcalen.get(Calendar.MONTH)+1;
	    int nDay =        mNowcalen.get(Calendar.DATE);
	    int nDay_OfWeek = mNowcalen.get(Calendar.DAY_OF_WEEK);
	    int nWeek_OfMonth = mNowcalen.get(Calendar.WEEK_OF_MONTH);
        int nDay_OfWeek_In_Month = mNowcalen.get( Calendar.DAY_OF_WEEK_IN_MONTH );

        // Last day of the current month, e.g. 30 for a 30-day month, passed to the date rule
        // check.
        int iEndday =     mTmpcal.getActualMaximum(Calendar.DATE);

        // アラーム設定のあるお知らせを取得するSQL文を用意
        String whereArgs;
        String[] selectionArgs;
   		whereArgs = "(alarma = ? OR alarmb = ? OR alarmc = ?" + ")";
    	selectionArgs = new String[]{"Y", "Y", "Y"};

        // SQL文を実行し、取得したデータをList<Osirase>に設定
   		mList = mOsiraseDao.list(whereArgs, selectionArgs, "title,_id");
        //登録されているタスクリスト
        if (mList != null) {
            for (Osirase mOsirase : mList) {
            	if (CalenUtil.chkCalen(mOsirase, nYear, nMonth, nDay, nDay_OfWeek, nWeek_OfMonth, nDay_OfWeek_In_Month, iEndday)) {
	        		AllTaskList.add(mOsirase);
	        	}
            }
        }
        return AllTaskList;
    }
}
