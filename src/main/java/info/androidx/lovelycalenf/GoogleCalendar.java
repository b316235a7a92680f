package info.androidx.lovelycalenf;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.util.UtilString;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GoogleCalendar {

    /**
     * Written only by the static block below and read whenever getCalendar builds its calendars
     * and instances URIs.
     */
    public static String AUTHORITY;
    /**
     * The content:// style URL for accessing providers
     */
    public static final Uri CONTENT_URI;
    /**
     * AUTHORITY comes from the first three characters of the release string. "2.1-update1" gives
     * 2.1, which is below 2.2, so the authority is "calendar". "4.4.2" gives 4.4, so it is
     * "com.android.calendar". A release shorter than three characters, such as "14", or a prefix
     * that fails checkNum counts as 2.2 and gets the newer authority.
     */
    static

    {
        String mandroidVersion = "";
        float androidVersion = 2.2F;
        if (android.os.Build.VERSION.RELEASE.length() >= 3) {
            mandroidVersion = android.os.Build.VERSION.RELEASE.substring(0, 3);
            if (UtilString.checkNum(mandroidVersion)) {
                androidVersion = Float.valueOf(mandroidVersion).floatValue();
            } else {
                androidVersion = 2.2F;
            }
        }

        if (androidVersion < 2.2) {
            AUTHORITY = "calendar";
        } else {
            AUTHORITY = "com.android.calendar";
        }

        CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    }

    /**
     * Source of the content resolver; getCalendar needs it to be non-null.
     */
    Context mcontext;

    public GoogleCalendar(Context context) {
        mcontext = context;
    }

    /* 指定期間の予定をTodoとして返す。 */
   public List<Todo> getCalendar(Calendar cal, long duration)
    {
        // The result stays empty when cal is null, when the calendars query returns null or no
        // rows, or when no instances match.
        List<Todo> list = new ArrayList();

        if ( cal == null ) return list;

        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");

        Uri CALENDAR_URI = Uri.parse("content://" + AUTHORITY + "/calendars");

        // Only calendars flagged visible=1 are read.
        Cursor cursor = mcontext.getContentResolver().query(CALENDAR_URI, new String[]{"_id", "calendar_displayName"}, "visible=1", null, null);
        if (cursor != null && cursor.moveToFirst())
        {

            // Both arrays are sized from the row count, and the loop advances the cursor one row
            // per index, so CalIds[i] and CalNames[i] come from the same calendar row.
            String[] CalNames = new String[cursor.getCount()];
            int[] CalIds = new int[cursor.getCount()];
            for (int i = 0; i < CalNames.length; i++)
            {
                CalIds[i] = cursor.getInt(0);
                CalNames[i] = cursor.getString(1);
                cursor.moveToNext();
            }
            cursor.close();

            if(CalIds.length>0)
            {

                for (int i = 0; i < CalIds.length; i++)
                {
                    // A fresh builder is needed for each calendar, because appendId adds path
                    // segments to the builder in place.
                    Uri.Builder builder = Uri.parse("content://" + AUTHORITY + "/instances/when").buildUpon();
                    long now = cal.getTimeInMillis();
                    ContentUris.appendId(builder, now);
                    // The end bound is one millisecond short of now + duration. For example, cal
                    // at midnight with duration 86400000 covers that day up to 23:59:59.999 and
                    // leaves out an event starting at the next midnight.
                    ContentUris.appendId(builder, now + duration -1);
                    // Filters by the current calendar id and sorts by start day, then start
                    // minute, so each calendar's events arrive in time order.
                    Cursor eventCursor = mcontext.getContentResolver().query(builder.build(),
                            new String[]{"_id", "title", "begin", "end", "allDay", "displayColor", "hasAlarm", "description","eventLocation","customAppUri"}, "calendar_id=" + CalIds[i], null,
                            "startDay ASC, startMinute ASC");

                    if(eventCursor!=null) {

                        while (eventCursor.moveToNext()) {
                            Long id = eventCursor.getLong(0);
                            final String title = eventCursor.getString(1);
                            final Date begin = new Date(eventCursor.getLong(2));
                            final Date end = new Date(eventCursor.getLong(3));
                            final Boolean allDay = !eventCursor.getString(4).equals("0");
                            final int color = eventCursor.getInt(5);
                            final Boolean alarm = !eventCursor.getString(6).equals("0");
                            String description = eventCursor.getString(7);
                            String location = eventCursor.getString(8);
                            final String link = eventCursor.getString(9);

                            // Null description and location are normalised to empty strings before
                            // they are joined.
                            if (description == null) description = "";
                            if (location == null) location = "";
                            // The location goes on its own line after the description: "Lunch" and
                            // "Cafe" give "Lunch" + separator + "Cafe". With no description, the
                            // text starts with the separator.
                            if(!location.equals("")) description += System.getProperty("line.separator") + location;

                            Todo todoobj = new Todo();
                            // The row id is the instance _id plus 100000, so instance 42 becomes
                            // row id 100042.
                            todoobj.setRowid(id + 100000);
                            todoobj.setTitle(title);
                            todoobj.setContent(description);

                            list.add(todoobj);

                        }

                        eventCursor.close();
                    }

                }

            }

        } else if (cursor != null) {
            // Reached when the calendars cursor exists but has no rows; it is closed here because
            // the branch above never runs.
            cursor.close();
        }


        return list;
    }

}
