/*
 * Sends blocking form-encoded POST requests to one backend through a single shared Apache
 * HttpClient and parses each response body as a JSONObject. Each request method sends its values
 * as UTF-8 form fields. On any exception it logs, queues a network-error alert through
 * TimeoutDialog and returns null, except Share, which discards both the response and any error.
 * The class also owns one progress dialog: LoadDialog_start shows it, LoadDialog_stop dismisses
 * and forgets it, and TimeoutDialog waits briefly while it is showing. Requests block the calling
 * thread, so they belong on a worker thread, while the constructor and LoadDialog_start belong on
 * the main thread.
 */
package com.fenrebex.start12;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class JSON_POST {

    public String domain_url;
    public String base_url;
    HttpClient client;
    Activity mActivity;
    private ProgressDialog mProgressDialog;
    /**
     * Bound to the looper of the thread that constructs this object; the dialog runnables below
     * run there, which lets request methods on a worker thread reach the UI.
     */
    private Handler mHandler = new Handler();


    public JSON_POST(Activity activity)
    {
        mActivity = activity;

        // One client serves every request, so parameters set on it by one call carry over to later
        // calls.
        client = new DefaultHttpClient();

        domain_url = "http://backend.example/board/";
        base_url = domain_url + "app/";

    }


    /**
     * Notifies the backend of a share; the response is never read and any exception is swallowed,
     * so callers get no result and no alert.
     */
    public void Share(String type, String board_index)
    {
        try {
            HttpPost post = new HttpPost(base_url + "share_send.php");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("type",type));
            params.add(new BasicNameValuePair("board_index",board_index));
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            // These values are written into the shared client's own params, so they apply to every
            // later request too; 50000 ms gives 50 seconds each for connecting and for waiting on
            // data.
            HttpParams httpParameters = client.getParams();
            httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1); //1.1 버전으로 접속
            HttpConnectionParams.setConnectionTimeout(httpParameters, 50000); //타임아웃 설정
            HttpConnectionParams.setSoTimeout(httpParameters, 50000); //타임아웃 설정

            client.execute(post);
        } catch (Exception e) {
        }
    }


    /**
     * Fetches one page of a list; pagenum is sent as decimal text, so page 3 goes as "3". Returns
     * null after queuing the network alert if the request, the read or the JSON parsing fails.
     */
    public JSONObject List(String type, int pagenum)
    {
        try {
            HttpPost post = new HttpPost(base_url + "list.php");
            //반환형이 JSONObject이므로 서버에서 넘어오는 결과값은 json형태이다.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("type",type));
            params.add(new BasicNameValuePair("page",String.valueOf(pagenum)));
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            HttpParams httpParameters = client.getParams();
            httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1); //1.1 버전으로 접속
            HttpConnectionParams.setConnectionTimeout(httpParameters, 50000); //타임아웃 설정
            HttpConnectionParams.setSoTimeout(httpParameters, 50000); //타임아웃 설정

            HttpResponse response = client.execute(post);
            HttpEntity resEntity = response.getEntity();
            return new JSONObject(EntityUtils.toString(resEntity));
        } catch (Exception e) {
            Log.i("JSON_POST", "Exception : " + e.getMessage());
            TimeoutDialog();
        }

        return null;
    }

    /**
     * Fetches detail for one item, with the same failure handling as List.
     */
    public JSONObject ListDetail(String type, String index)
    {
        try {
            HttpPost post = new HttpPost(base_url + "list_detail.php");
            //반환형이 JSONObject이므로 서버에서 넘어오는 결과값은 json형태이다.

            String sDeviceID = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

            // The device's ANDROID_ID is sent as device_id along with the item type and index.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("type",type));
            params.add(new BasicNameValuePair("index",index));
            params.add(new BasicNameValuePair("device_id",sDeviceID));
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            HttpParams httpParameters = client.getParams();
            httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1); //1.1 버전으로 접속
            HttpConnectionParams.setConnectionTimeout(httpParameters, 50000); //타임아웃 설정
            HttpConnectionParams.setSoTimeout(httpParameters, 50000); //타임아웃 설정

            HttpResponse response = client.execute(post);

            HttpEntity resEntity = response.getEntity();
            return new JSONObject( EntityUtils.toString(resEntity));
        } catch (Exception e) {
            Log.i("JSON_POST", "Exception : " + e.getMessage());
            TimeoutDialog();
        }

        return null;
    }

    public JSONObject RecommendAppList()
    {
        return PostNoParams("recommend_app_list.php");
    }

    // posts to a script that takes no parameters
    private JSONObject PostNoParams(String script)
    {
        try {
            HttpPost post = new HttpPost(base_url + script);
            //반환형이 JSONObject이므로 서버에서 넘어오는 결과값은 json형태이다.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // An empty form list still sends a POST, with an empty body.
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            HttpParams httpParameters = client.getParams();
            httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1); //1.1 버전으로 접속
            HttpConnectionParams.setConnectionTimeout(httpParameters, 50000); //타임아웃 설정
            HttpConnectionParams.setSoTimeout(httpParameters, 50000); //타임아웃 설정

            HttpResponse response = client.execute(post);

            HttpEntity resEntity = response.getEntity();
            return new JSONObject( EntityUtils.toString(resEntity));
        } catch (Exception e) {
            Log.i("JSON_POST", "Exception : " + e.getMessage());
            TimeoutDialog();
        }

        return null;
    }



    /**
     * Sends three flag values as form fields and returns the server's JSON reply, or null on
     * failure.
     */
    public JSONObject NoViewCount(String word, String premium, String prayer)
    {
        try {
            HttpPost post = new HttpPost(base_url + "noview_count.php");
            //반환형이 JSONObject이므로 서버에서 넘어오는 결과값은 json형태이다.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("word",word));
            params.add(new BasicNameValuePair("premium",premium));
            params.add(new BasicNameValuePair("prayer",prayer));
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            HttpParams httpParameters = client.getParams();
            httpParameters.setParameter("http.protocol.version", HttpVersion.HTTP_1_1); //1.1 버전으로 접속
            HttpConnectionParams.setConnectionTimeout(httpParameters, 50000); //타임아웃 설정
            HttpConnectionParams.setSoTimeout(httpParameters, 50000); //타임아웃 설정

            HttpResponse response = client.execute(post);
            HttpEntity resEntity = response.getEntity();
            return new JSONObject( EntityUtils.toString(resEntity));
        } catch (Exception e) {
            Log.i("JSON_POST", "Exception : " + e.getMessage());
            TimeoutDialog();
        }

        return null;
    }


    public JSONObject NoticeList()
    {
        return PostNoParams("notice_list.php");
    }


    /**
     * Callable from a worker thread, since the alert is shown from a runnable on mHandler. When
     * the progress dialog is still showing, the alert waits 250 ms; otherwise it is queued at
     * once. Each runnable checks isFinishing because a dialog cannot be shown on a finishing
     * activity's window.
     */
    public void TimeoutDialog()
    {
        if(mProgressDialog != null && mProgressDialog.isShowing()) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if(mActivity.isFinishing())
                        return;

                    new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT)
                            .setMessage("네크워크 상황이 좋지 않습니다.\n잠시후 다시 시도해 주세요.")
                            .setPositiveButton("확인", null)
                            .show();
                }
            }, 250);
        }
        else {
            mHandler.post(new Runnable() {
                public void run() {
                    if(mActivity.isFinishing())
                        return;

                    new AlertDialog.Builder(mActivity, AlertDialog.THEME_HOLO_LIGHT)
                            .setMessage("네크워크 상황이 좋지 않습니다.\n잠시후 다시 시도해 주세요.")
                            .setPositiveButton("확인", null)
                            .show();
                }
            });
        }
    }


    /**
     * Creates the dialog only when none exists. An existing one is shown again with its first
     * message, so msg is ignored until LoadDialog_stop clears the field. It calls show directly,
     * so it must run on the main thread.
     */
    public void LoadDialog_start(String msg)
    {
        if(mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(new ContextThemeWrapper(mActivity, android.R.style.Theme_Holo_Light_Dialog));
            mProgressDialog.setMessage(msg);
            mProgressDialog.setCanceledOnTouchOutside(false);

            // A finishing activity cannot host the dialog; the created instance is still kept for
            // later calls.
            if(mActivity.isFinishing())
                return;

            mProgressDialog.show();
        }
        else {
            if(mActivity.isFinishing())
                return;

            mProgressDialog.show();
        }
    }

    /**
     * Posts the dismissal to mHandler, so it can be called from a worker thread. Nulling the field
     * afterwards makes the next LoadDialog_start build a fresh dialog with its new message; a
     * dialog that is not showing is left in place.
     */
    public void LoadDialog_stop()
    {
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    if(mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Reports false both when no dialog exists and when one exists but is hidden.
     */
    public boolean isLoadDialog()
    {
        if(mProgressDialog == null)
            return false;
        else
            return mProgressDialog.isShowing();
    }


}
