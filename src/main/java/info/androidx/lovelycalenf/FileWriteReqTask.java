package info.androidx.lovelycalenf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import info.androidx.library.util.FileSdToOutTask;
import info.androidx.lovelycalenf.db.DayMemo;
import info.androidx.lovelycalenf.db.DayMemoDao;
import info.androidx.lovelycalenf.db.Holiday;
import info.androidx.lovelycalenf.db.HolidayDao;
import info.androidx.lovelycalenf.db.Memo;
import info.androidx.lovelycalenf.db.MemoDao;
import info.androidx.lovelycalenf.db.Osirase;
import info.androidx.lovelycalenf.db.OsiraseDao;
import info.androidx.lovelycalenf.db.Todo;
import info.androidx.lovelycalenf.db.TodoDao;
import info.androidx.lovelycalenf.util.UtilEtc;
import info.androidx.lovelycalenf.util.UtilString;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * The String parameters passed to execute are never read; progress values are the running record
 * count of the table being written, and the Boolean result is the shared success flag.
 */
public class FileWriteReqTask extends AsyncTask<String, Integer, Boolean> {

    public  static final String TAG = "FileWriteReqTask";

    /**
     * A tab, not a comma, separates every field and header name, so each output file is
     * tab-separated despite the CSV naming; every writer appends it after each field except the
     * last, which ends with a newline.
     */
    private static final String CSVDELIMITER = "\t";

    /**
     * Every OutputStreamWriter in this class encodes with this charset, so all backup files and
     * the backid log are UTF-8.
     */
    private static final String CHARSET = "UTF-8";

    /**
     * Kept for the whole task: it is the context for the DAOs, the progress dialog, the toast, the
     * string resource lookup and the follow-up FileSdToOutTask.
     */
    private Activity mActivity; //メインのアクテビティ

    // 書き込み用の変数
    private FileOutputStream mFileOutputStream;
    /**
     * Together with mFileOutputStream this holds the file being written right now; every writer
     * reassigns both before opening its own file, so onCancelled closes only the most recent pair.
     */
    private BufferedWriter mBw;

    private MemoDao  mMemoDao;
    private TodoDao  mTodoDao;
    private OsiraseDao mOsiraseDao;
    private HolidayDao mHolidayDao;
    private DayMemoDao mDayMemoDao;


    //出力件数
    private int mFileRecs;
    // false once a table could not be written
    private boolean mSuccess = true;
    // プログレスダイアログ
    private ProgressDialog mProgressDialog = null;

    /**
     * Runs on the calling thread and only prepares DAOs; no file or dialog work happens until
     * execute triggers onPreExecute and doInBackground.
     */
    public FileWriteReqTask(Activity activity) {
        mActivity = activity;
        mMemoDao  = new MemoDao(mActivity);
        mTodoDao  = new TodoDao(mActivity);
        mOsiraseDao = new OsiraseDao(mActivity);
        mHolidayDao = new HolidayDao(mActivity);
        mDayMemoDao = new DayMemoDao(mActivity);

    }

    /**
     * Called instead of onPostExecute when the task is cancelled, so no toast and no backup copy
     * follow a cancel; it only releases the stream left in the shared fields.
     */
    @Override
    protected void onCancelled() {

        // The writer is closed first so that text still held in its buffer is flushed into the
        // file stream before that stream is closed.
        try {
            if (mBw != null) {
                mBw.close();
            }
        } catch (Exception e) {
            Log.e("DEBUGTAG", "Exception", e);
        }
        // This second close covers the case where the file stream was opened but the writer
        // wrapping it was never created; closing an already closed FileOutputStream does nothing.
        try {
            if (mFileOutputStream != null) {
                mFileOutputStream.close();
            }
        } catch (Exception e) {
            Log.e("DEBUGTAG", "Exception", e);
        }
        // Any exception from either close is logged and swallowed, so cancellation always reaches
        // the superclass call.
        super.onCancelled();
    }
    @Override
    protected void onPreExecute() {
        // プログレスダイアログ表示
        mProgressDialog = new ProgressDialog(mActivity);
        // The final state is determinate, because the writers set a maximum and publish counts
        // through setMax and onProgressUpdate.
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage(mActivity.getText(R.string.exporting));
        mProgressDialog.setIndeterminate(false);
        // The horizontal style is what shows the numeric bar; for example a Memo table of 40 rows
        // sets the maximum to 40 and the bar then moves through 1 to 40.
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog is shown on the UI thread before doInBackground starts, so the writers can
        // assume mProgressDialog is not null when they call setMax.
        mProgressDialog.show();
    }

    /**
     * Runs on the worker thread; params are ignored, and every table is attempted even if an
     * earlier one failed, since each writer catches its own IO errors.
     */
    @Override
    protected Boolean doInBackground(String... params) {

        writeCsv();
        writeMemoCsv();
        writeOsiraseCsv();
        writeHolidayCsv();
        writeDayMemoCsv();
       //内部ＤＢの書き出し
       UtilEtc.writeDb(mActivity);

        // False when any table could not be written; each method logs its failure.
        return mSuccess;
    }

    /**
     * values[0] is the one-based count of records written so far in the current table, as
     * published by the writer loops.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        // 進捗ダイアログに値をセット
        mProgressDialog.setProgress(values[0]);
    }

    /**
     * Receives mSuccess from doInBackground; the return value of UtilEtc.writeDb is not checked,
     * so only the five table writers can make it false.
     */
    @Override
    protected void onPostExecute(Boolean success) {
        // 進捗ダイアログを消す
        mProgressDialog.dismiss();

        // On failure the task shows a long toast and returns early, before the backup copy is
        // created.
        if (!success) {
            Toast.makeText(mActivity, R.string.m_exporterr, Toast.LENGTH_LONG).show();
            return;
        }
        //バックアップファイルに保存
        FileSdToOutTask fileSdToOut = new FileSdToOutTask(mActivity,"lovelycalen");
        // onPostExecute runs only when the task was not cancelled, so a cancelled export never
        // starts the backup copy; a failed one doesn't either.
        fileSdToOut.execute();

    }

    /*******************************************************************************
     TODOのデータをCSVファイルシリアライズする
     *******************************************************************************/

    private void writeCsv() {

        try {
            // The log file is opened with append set to false, so each export replaces the
            // previous backid log rather than adding to it.
            mFileOutputStream = new FileOutputStream(MainActivity.LOGTEXT , false);
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, CHARSET));
            //　繰り返しのバックID抽出
            List<Todo> todoList = mTodoDao.listBackidGroup("", " count(*) >= 2");

            for (Todo todo : todoList) {
                //backid＋a1 または backid＋a2 の画像ファイルが存在するか
                boolean bfilea = false;
                // An image is looked up by name: for backid 7 the first check is APPDIR +
                // "7a1.jpg", and "7a2.jpg" is tried only when the first is absent.
                String fileName = MainActivity.APPDIR + todo.getBackid() + "a1" + ".jpg";
                if (new File(fileName).exists()) bfilea = true;
                if (!bfilea) {
                    bfilea = false;
                    fileName = MainActivity.APPDIR + todo.getBackid() + "a2" + ".jpg";
                    if (new File(fileName).exists()) bfilea = true;
                }
                // The group's records are fetched again in date, priority, start-time and id
                // order, so log lines for one backid come out in that order.
                String[]   selectionArgs = {String.valueOf(todo.getBackid())};
                List<Todo> todoinfos  = mTodoDao.list("backid = ?", selectionArgs, "hiduke,priority,jikanfrom,_id");
                // Only groups that still return more than one record are handled; a group that now
                // has one record is left untouched.
                if (todoinfos.size() > 1) {
                    // 抽出したTODO
                    for( Todo rec : todoinfos ) {
                       // With an image present, the backid stays shared and one log line is
                       // written per record; for backid 7 and a record with row id 12 the line
                       // starts "7@12:" followed by its hiduke and title.
                       if(bfilea){
                           mBw.write(  todo.getBackid() + "@" + rec.getRowid() + ":" + rec.getHiduke() + ":" + rec.getTitle() + "\n");  //ログを書き込み
                       }else {
                           //backidを新たにつける
                           rec.setBackid(mTodoDao.getMaxId() + 1L);
                          // Without an image, each record in the group gets getMaxId() plus one as
                          // its backid, read again for each record, and is saved right away. This
                          // happens before the full table is read below, so the exported backid
                          // column already reflects these changes.
                          mTodoDao.save(rec);    //backid保存
                       }
                    }
                }
            }
            mBw.close();
            mFileOutputStream.close();

            // TODOテーブルの全レコードをCSVに出力する ( 項目 + レコード )
            List<Todo> list = mTodoDao.list();

            // Dialog に 最大値を設定します。
            mProgressDialog.setMax(list.size());

            // The backup file is truncated on each run, so it holds only this export's header and
            // rows.
            mFileOutputStream = new FileOutputStream(MainActivity.BACKFILETODO, false);
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, CHARSET));

            String allColumnNames = "";

            allColumnNames += "todoid" + CSVDELIMITER;
            allColumnNames += "idmedicine" + CSVDELIMITER;
            allColumnNames += "title" + CSVDELIMITER;
            allColumnNames += "todo" + CSVDELIMITER;
            allColumnNames += "date" + CSVDELIMITER;
            allColumnNames += "jikanfrom" + CSVDELIMITER;
            allColumnNames += "jikanto" + CSVDELIMITER;
            allColumnNames += "checkm" + CSVDELIMITER;
            allColumnNames += "commeta" + CSVDELIMITER;
            allColumnNames += "checka" + CSVDELIMITER;
            allColumnNames += "jikana" + CSVDELIMITER;
            allColumnNames += "commetb" + CSVDELIMITER;
            allColumnNames += "checkb" + CSVDELIMITER;
            allColumnNames += "jikanb" + CSVDELIMITER;
            allColumnNames += "commetc" + CSVDELIMITER;
            allColumnNames += "checkc" + CSVDELIMITER;
            allColumnNames += "jikanc" + CSVDELIMITER;
            allColumnNames += "icon" + CSVDELIMITER;
            allColumnNames += "rhiduke" + CSVDELIMITER;
            allColumnNames += "rjikan" + CSVDELIMITER;
            allColumnNames += "backid" + CSVDELIMITER;
            allColumnNames += "priority" + "\n";

            //カラム一覧書き出し
            mBw.write(allColumnNames);

            mFileRecs = 0;
            // Each pass publishes the count before building the line, so the bar reaches
            // list.size() once the last record has been queued.
            for( Todo rec : list ) {
                //プログレスバーのインクリメント
                publishProgress( ++mFileRecs);
                String todorec = "";
                // The row id goes in unescaped, while every other value, including the numeric
                // idmedicine and backid turned into text, passes through UtilString.replaceDbtoCsv
                // before the tab is added.
                todorec += String.valueOf(rec.getRowid())+ CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(String.valueOf(rec.getIdmedicine())) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getTitle()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getContent()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getHiduke()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getJikanFrom()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getJikanTo()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getCheckm()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getCommenta()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getChecka()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getJikana()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getCommentb()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getCheckb()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getJikanb()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getCommentc()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getCheckc()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getJikanc()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getIcon()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getRhiduke()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getRjikan()) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(String.valueOf(rec.getBackid())) + CSVDELIMITER;
                todorec += UtilString.replaceDbtoCsv(rec.getPriority()) + "\n";

                // Exactly one newline-terminated line is written per record, matching the header's
                // column count.
                mBw.write(  todorec );
            }
            // The file is closed before the copy so that the load file receives everything
            // written, not a partly flushed buffer.
            mBw.close();
            mFileOutputStream.close();

            //レコードが1件もないときはスキップ
            if (mFileRecs  > 0 ) {
                //バックファイルをロードファイルにコピー
                UtilEtc.copyFile( MainActivity.BACKFILETODO,  MainActivity.LOADFILETODO);
            }
        } catch (FileNotFoundException e) {
            // Setting the flag here, instead of returning, lets doInBackground continue with the
            // remaining writers.
            mSuccess = false;
            // An error ends only this table's export. doInBackground goes on with the next table
            // and returns false at the end.
            Log.e("DEBUGTAG", "FileNotFoundException", e);
        } catch (IOException e) {
            mSuccess = false;
            Log.e("DEBUGTAG", "IOException", e);
        }
    }

/*******************************************************************************
 おしらせをCSVファイルシリアライズする
*******************************************************************************/

    private void writeOsiraseCsv() {

        try {
            //CSV ファイルに テーブルのレコードを格納していく ( 項目 + レコード )
            List<Osirase> list = mOsiraseDao.list();

            // Dialog に 最大値を設定します。
           mProgressDialog.setMax( list.size() );

            // Opened with append set to false, so a previous Osirase backup is overwritten.
            mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEOSIRASE, false);
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, CHARSET));

            // The header is one line of 47 tab-separated names; each row built below appends its
            // 47 values in the same sequence.
            String str = "";
            str += "calenid" + CSVDELIMITER;
            str += "title" + CSVDELIMITER;
            str += "content" + CSVDELIMITER;
            str += "datefrom" + CSVDELIMITER;
            str += "dateto" + CSVDELIMITER;
            str += "jikanfrom" + CSVDELIMITER;
            str += "jikanto" + CSVDELIMITER;
            str += "sun" + CSVDELIMITER;
            str += "mon" + CSVDELIMITER;
            str += "tue" + CSVDELIMITER;
            str += "wed" + CSVDELIMITER;
            str += "thu" + CSVDELIMITER;
            str += "fri" + CSVDELIMITER;
            str += "sat" + CSVDELIMITER;
            str += "sortno" + CSVDELIMITER;
            str += "icon" + CSVDELIMITER;
            str += "filepath" + CSVDELIMITER;
            str += "btday" + CSVDELIMITER;
            str += "btyear" + CSVDELIMITER;
            str += "specifydate"+ CSVDELIMITER;
            str += "getumatu"+ CSVDELIMITER;
            str += "weekkbn"+ CSVDELIMITER;
            str += "week1"+ CSVDELIMITER;
            str += "week2"+ CSVDELIMITER;
            str += "week3"+ CSVDELIMITER;
            str += "week4"+ CSVDELIMITER;
            str += "week5"+ CSVDELIMITER;
            str += "week6"+ CSVDELIMITER;
            str += "alarma"+ CSVDELIMITER;
            str += "alarmb"+ CSVDELIMITER;
            str += "alarmc"+ CSVDELIMITER;
            str += "timea"+ CSVDELIMITER;

            str += "jikanb"+ CSVDELIMITER;
            str += "jikanc"+ CSVDELIMITER;
            str += "daya"+ CSVDELIMITER;
            str += "dayb"+ CSVDELIMITER;
            str += "dayc"+ CSVDELIMITER;
            str += "eata"+ CSVDELIMITER;
            str += "eatb"+ CSVDELIMITER;
            str += "eatc"+ CSVDELIMITER;
            str += "days"+ CSVDELIMITER;

            str += "tuki"+ CSVDELIMITER;
            str += "backid"+ CSVDELIMITER;
            str += "priority"+ CSVDELIMITER;
            str += "kakusyu"+ CSVDELIMITER;
            str += "nitigoto"+ CSVDELIMITER;
            str += "nitigoto2"+ "\n";


            mBw.write(str);

            // Reset to zero so the copy check and progress refer only to Osirase rows, not the
            // Memo count left from the previous writer.
            mFileRecs = 0;
            for( Osirase rec : list ) {
               //プログレスバーのインクリメント
               publishProgress( ++mFileRecs);
               str = UtilString.replaceDbtoCsv(String.valueOf(rec.getRowid())) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getTitle()) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getContent()) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getHidukeFrom()) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getHidukeTo()) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getJikanFrom()) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getJikanTo()) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getSun()) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getMon()) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getTue()) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getWed()) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getThu()) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getFri()) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getSat()) + CSVDELIMITER;
               // The sort value is converted with String.valueOf before escaping, as are the row
               // ids, while the other getters are passed to replaceDbtoCsv directly.
               str += UtilString.replaceDbtoCsv(String.valueOf(rec.getSort())) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getIcon()) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getFilepath()) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getBtday()) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getBtyear()) + CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getShiteibi())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getGetumatu())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getWeekkbn())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getWeek1())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getWeek2())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getWeek3())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getWeek4())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getWeek5())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getWeek6())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getAlarma())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getAlarmb())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getAlarmc())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getJikana())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getJikanb())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getJikanc())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getDaya())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getDayb())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getDayc())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getEata())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getEatb())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getEatc())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getDays())+ CSVDELIMITER;

               str += UtilString.replaceDbtoCsv(rec.getTuki())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(String.valueOf(rec.getRowid()))+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getPriority())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getKakusyu())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getNitigoto())+ CSVDELIMITER;
               str += UtilString.replaceDbtoCsv(rec.getNitigoto2())+ "\n";

                // Each record becomes one line; the last field ends with a newline instead of a
                // tab.
                mBw.write(str);
            }
          //バックファイルの終了処理
            mBw.close();
            mFileOutputStream.close();

            //レコードが1件もないときはスキップ
            if ( mFileRecs  > 0 ) {
                // バックファイルをロードファイルにコピー
                UtilEtc.copyFile( MainActivity.BACKFILEOSIRASE,  MainActivity.LOADFILEOSIRASE);
            }
        } catch ( FileNotFoundException e ) {
            // Only this table's export stops here; the streams opened for it remain in the shared
            // fields until the next writer replaces them or onCancelled closes them.
            mSuccess = false;
            Log.e("DEBUGTAG", "FileNotFoundException",e );
        } catch( IOException e ) {
            mSuccess = false;
            Log.e("DEBUGTAG", "IOException",e );
        }


    }
    /*******************************************************************************
     祝日をCSVファイルシリアライズする
     *******************************************************************************/

    private void writeHolidayCsv() {

        // Same flow as the other writers, with the shortest record layout.
        try {
            //CSV ファイルに テーブルのレコードを格納していく ( 項目 + レコード )
            List<Holiday> list = mHolidayDao.list();

            // Dialog に 最大値を設定します。
            mProgressDialog.setMax( list.size() );

            // The holiday backup file is truncated on each run, like the other backup files.
            mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEHOLIDAY, false);
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, CHARSET));

            // Four columns: calenid, locale, hiduke and content, ending with a newline.
            String str = "";
            str += "calenid" + CSVDELIMITER;
            str += "locale" + CSVDELIMITER;
            str += "hiduke" + CSVDELIMITER;
            str += "content" + "\n";

            mBw.write(str);

            mFileRecs = 0;
            for( Holiday rec : list ) {
                //プログレスバーのインクリメント
                publishProgress( ++mFileRecs);
                str = rec.getRowid() + CSVDELIMITER;
                str += rec.getLocale() + CSVDELIMITER;
                str += rec.getHiduke() + CSVDELIMITER;
                str += rec.getContent() + "\n";

                // One line per holiday record; with an empty table only the header is written and
                // the copy below is skipped, leaving the load file as it was.
                mBw.write(str);
            }
            //バックファイルの終了処理
            mBw.close();
            mFileOutputStream.close();

            //レコードが1件もないときはスキップ
            if ( mFileRecs  > 0 ) {
                // バックファイルをロードファイルにコピー
                UtilEtc.copyFile( MainActivity.BACKFILEHOLIDAY,  MainActivity.LOADFILEHOLIDAY);
            }
        } catch ( FileNotFoundException e ) {
            // The failure is recorded in the shared flag so onPostExecute shows the export error
            // toast.
            mSuccess = false;
            Log.e("DEBUGTAG", "FileNotFoundException",e );
        } catch( IOException e ) {
            mSuccess = false;
            Log.e("DEBUGTAG", "IOException",e );
        }


    }
    /*******************************************************************************
     日毎メモをCSVファイルシリアライズする
     *******************************************************************************/

    private void writeDayMemoCsv() {

        try {
            //CSV ファイルに テーブルのレコードを格納していく ( 項目 + レコード )
            List<DayMemo> list = mDayMemoDao.list();

            // Dialog に 最大値を設定します。
            mProgressDialog.setMax( list.size() );

            // Opened with append set to false, so the previous day-memo backup is replaced.
            mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEDAYMEMO, false);
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, CHARSET));

            // The header must stay in step with the field order of each record line in the loop
            // below.
            String str = "";
            str += "calenid" + CSVDELIMITER;
            str += "title" + CSVDELIMITER;
            str += "content" + CSVDELIMITER;
            str += "hiduke" + CSVDELIMITER;
            str += "checka" + CSVDELIMITER;
            str += "mark" + CSVDELIMITER;
            str += "mark2" + CSVDELIMITER;
            str += "markid" + CSVDELIMITER;
            str += "mark2id" + "\n";

            mBw.write(str);

            // Reset per table so the bar restarts and the copy check counts only DayMemo rows.
            mFileRecs = 0;
            for( DayMemo rec : list ) {
                //プログレスバーのインクリメント
                publishProgress( ++mFileRecs);
                // Title and content are escaped; the other fields are joined by plain
                // concatenation, so an object field that is null is written as the text "null".
                // The nine fields must follow the header order.
                str = rec.getRowid() + CSVDELIMITER;
                str += UtilString.replaceDbtoCsv(rec.getTitle())+ CSVDELIMITER;
                str += UtilString.replaceDbtoCsv(rec.getContent())+ CSVDELIMITER;
                str += rec.getHiduke()+ CSVDELIMITER;
                str += rec.getChecka()+ CSVDELIMITER;
                str += rec.getMark()+ CSVDELIMITER;
                str += rec.getMark2()+ CSVDELIMITER;
                str += rec.getMarkid()+ CSVDELIMITER;
                str += rec.getMark2id()+ "\n";

                // One line is written per day memo record.
                mBw.write(str);
            }
            //バックファイルの終了処理
            mBw.close();
            mFileOutputStream.close();

            //レコードが1件もないときはスキップ
            if ( mFileRecs  > 0 ) {
                // バックファイルをロードファイルにコピー
                UtilEtc.copyFile( MainActivity.BACKFILEDAYMEMO,  MainActivity.LOADFILEDAYMEMO);
            }
        } catch ( FileNotFoundException e ) {
            // Logged and flagged; writeDayMemoCsv is the last writer, so UtilEtc.writeDb still
            // runs after a failure here.
            mSuccess = false;
            Log.e("DEBUGTAG", "FileNotFoundException",e );
        } catch( IOException e ) {
            mSuccess = false;
            Log.e("DEBUGTAG", "IOException",e );
        }


    }
/*******************************************************************************
 メモをCSVファイルシリアライズする
 *******************************************************************************/

    private void writeMemoCsv() {

        try {
            //CSV ファイルに テーブルのレコードを格納していく ( 項目 + レコード )
            List<Memo> list = mMemoDao.list();

            // Dialog に 最大値を設定します。
            mProgressDialog.setMax( list.size() );

            // Opened with append set to false, so a previous memo backup is overwritten.
            mFileOutputStream = new FileOutputStream(MainActivity.BACKFILEMEMO, false);
            mBw = new BufferedWriter(new OutputStreamWriter(mFileOutputStream, CHARSET));

            // The header lists 12 names; the row below supplies 12 values in the same order, with
            // hiduke under "date" and checka under "check".
            String str = "";
            str += "calenid" + CSVDELIMITER;
            str += "title" + CSVDELIMITER;
            str += "content" + CSVDELIMITER;
            str += "date" + CSVDELIMITER;
            str += "check" + CSVDELIMITER;
            str += "rhiduke" + CSVDELIMITER;
            str += "rjikan" + CSVDELIMITER;
            str += "husen1" + CSVDELIMITER;
            str += "husen2" + CSVDELIMITER;
            str += "husen3" + CSVDELIMITER;
            str += "husen4" + CSVDELIMITER;
            str += "husen5" + "\n";

            mBw.write(str);

            mFileRecs = 0;
            for( Memo rec : list ) {
                //プログレスバーのインクリメント
                publishProgress( ++mFileRecs);
                // str is reset for each record so the header text built earlier is not carried
                // into the first data line.
                str = "";
                // Every memo line starts with the constant 1 in the calenid column, and the memo's
                // own row id is not written anywhere in the line.
                str += "1" + CSVDELIMITER;   //自分のcalenid
                str += UtilString.replaceDbtoCsv(rec.getTitle()) + CSVDELIMITER;
                str += UtilString.replaceDbtoCsv(rec.getContent()) + CSVDELIMITER;
                str += UtilString.replaceDbtoCsv(rec.getHiduke()) + CSVDELIMITER;
                str += UtilString.replaceDbtoCsv(rec.getChecka()) + CSVDELIMITER;
                str += UtilString.replaceDbtoCsv(rec.getRhiduke()) + CSVDELIMITER;
                str += UtilString.replaceDbtoCsv(rec.getRjikan()) + CSVDELIMITER;
                str += UtilString.replaceDbtoCsv(rec.getHusen1()) + CSVDELIMITER;
                str += UtilString.replaceDbtoCsv(rec.getHusen2()) + CSVDELIMITER;
                str += UtilString.replaceDbtoCsv(rec.getHusen3()) + CSVDELIMITER;
                str += UtilString.replaceDbtoCsv(rec.getHusen4()) + CSVDELIMITER;
                str += UtilString.replaceDbtoCsv(rec.getHusen5()) + "\n";

                // Each record becomes one line; for a table of 3 memos the file ends with a header
                // and 3 lines, and the counter ends at 3, so the copy runs.
                mBw.write(str);
            }
            //バックファイルの終了処理
            mBw.close();
            mFileOutputStream.close();

            //レコードが1件もないときはスキップ
            if ( mFileRecs  > 0 ) {
                // バックファイルをロードファイルにコピー
                UtilEtc.copyFile( MainActivity.BACKFILEMEMO,  MainActivity.LOADFILEMEMO);
            }
        } catch ( FileNotFoundException e ) {
             // The flag makes the whole task report failure even if the later writers succeed.
             mSuccess = false;
             Log.e("DEBUGTAG", "FileNotFoundException",e );
       } catch( IOException e ) {
           mSuccess = false;
           Log.e("DEBUGTAG", "IOException",e );
       }


    }
}
