/*
 * Shows a chart page from the app's assets in a WebView and gives that page's JavaScript a bridge
 * object named "graph". The bridge holds a data string that the page can read or replace. The
 * string comes from getItemData when the activity is created. The page can also report back
 * through setResult, which posts its work onto the main thread through a Handler.
 */
package info.androidx.lovelycalenf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import info.androidx.lovelycalenf.db.TodoDao;

public class GraphActivity extends Activity {
    
    /**
     * Bridge instance that is shared with the page; the page and Java both read and write its data
     * string.
     */
    private GraphObj graph;
    private TodoDao mBuyDetailDao;
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph);

        mBuyDetailDao = new TodoDao(this);
        // Created on the main thread in onCreate, so runnables posted to it from the bridge run on
        // the UI thread.
        mHandler = new Handler();
        String data = getItemData();

        graph = new GraphObj(data);
        WebView web = (WebView) findViewById(R.id.web_view);
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        // JavaScript is turned on before the bridge is registered and before the page loads, so
        // the page's scripts can see "graph" as soon as they run.
        web.addJavascriptInterface(graph, "graph");
        
        web.loadUrl("file:///android_asset/graph.html");

    }

    /* グラフデータ */
    private String getItemData() {

        // Always returns an empty string, so the page starts with no data.
        String csv = "";
        return csv;
    }
    
    /**
     * JavaScriptからコールバックされるクラス.
     */
    class GraphObj {

        private String mGraphdata;

        GraphObj(String graphdata) {
            setData(graphdata);
        }

        public void setData(String graphdata) {
            mGraphdata = graphdata;
        }

        public String getData() {
            return mGraphdata;
        }

        /**
         * Calls from the page arrive off the UI thread; the posted runnable runs on the main
         * thread, and its body is empty.
         */
        public void setResult(String text) {
            mHandler.post(new Runnable() {
                public void run() {
                }
            });
        }
    }
    
}
