/*
 * Shows a pull-to-refresh, two-column list of items that MainActivity's json_post.List("M", page)
 * returns, loading more pages as the user scrolls to the end. InitView and onRefresh reset paging
 * and fetch page 1 on a background thread. Then, through mHandler on the main thread, they replace
 * json_array and total. The scroll listener starts LoadDataTask, which fetches the next page and
 * appends it to json_array. mIsLoadingMore blocks overlapping loads and stays true once all total
 * items are loaded. The adapter renders two items per row, and a tap opens the detail view only if
 * the "InApp" flag is set, otherwise PremiumGuideActivity.
 */
package com.fenrebex.start12;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PremiumLayout extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Cast to MainActivity throughout, so the activity passed in must be a MainActivity.
     */
    Activity mActivity;
    LayoutInflater mInflater;
    /**
     * Flat list of every loaded item; each adapter row reads two consecutive entries.
     */
    JSONArray json_array;
    JSONObject json_object;
    /**
     * total holds the server's "Count"; page is the last page requested.
     */
    int mCurrentScrollState, total = 0, page = 1;
    /**
     * Bound to the looper of the thread that builds this view; the loaders post their UI updates
     * through it.
     */
    Handler mHandler = new Handler();
    SwipeRefreshLayout swipe_refresh_layout;
    /**
     * tablat selects the item2 row layout; mIsLoadingMore gates the load-more task.
     */
    boolean mIsLoadingMore = false, tablat = false;
    ListView list_View;
    ListAdapter adapter;
    SharedPreferences preference, preference_inapp;

    public PremiumLayout(Activity activity)
    {
        super(activity);
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
        // Attached to this layout, so the findViewById calls below find the inflated children.
        mInflater.inflate(R.layout.m_main_item, this, true);

        preference = mActivity.getSharedPreferences("SaveLast", Activity.MODE_PRIVATE);
        preference_inapp = mActivity.getSharedPreferences("InApp",  Activity.MODE_PRIVATE);

        int screenSize = this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if(screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) tablat = true;  // tablet
        else if(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) tablat = true;  // tablet


        // Starts empty so the scroll listener does not start a load-more before the first page
        // arrives.
        json_array = new JSONArray();

        /** 스크롤 Refresh **/
        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);


        /** 리스트 부분 Adapter**/
        list_View = (ListView) findViewById(R.id.list_View);
        list_View.setCacheColorHint(Color.alpha(0));    // 색깔 변경
        list_View.setSelector(android.R.color.transparent); // 들어갈때 색깔 투명
        list_View.setDividerHeight(0);  // 분리선 삭제
        adapter = new ListAdapter();
        list_View.setAdapter(adapter);

        // 스크롤이 이동했는지
        list_View.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mCurrentScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Pull-to-refresh is enabled only when the first row is at the very top (top ≥ 0),
                // so the gesture does not fight scrolling back up.
                int topRowVerticalPosition =
                    (list_View == null || list_View.getChildCount() == 0) ?
                                0 : list_View.getChildAt(0).getTop();
                        swipe_refresh_layout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);


                // For example, 3 visible rows starting at row 4 out of 7 give 4 + 3 = 7 ≥ 7, so
                // the end is reached.
                boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;

                if(json_array.length() != 0) {
                    // Requires an active scroll state, so onScroll calls made during layout while
                    // idle start no load.
                    if(!mIsLoadingMore && loadMore && mCurrentScrollState != SCROLL_STATE_IDLE) {
                        mIsLoadingMore = true;  // 중복 로딩 방지

                        ((MainActivity)mActivity).json_post.LoadDialog_start("Loading..");

                        new LoadDataTask().execute();
                    }
                }

            }
        });

    }

    /**
     * Resets paging and reloads page 1 without showing the loading dialog. page is read on the
     * worker thread after being reset to 1.
     */
    public void InitView()
    {
        total = 0;
        page = 1;
        mIsLoadingMore = false;

        list_View.setSelection(0);


        new Thread(new Runnable() { // Thread 사용
            public void run() { // Thread run. 순서 : 실행되고 아래 mHandler로 넘어감
                // a local: another load running at the same time cannot replace it before it is read
                final JSONObject json_object = ((MainActivity)mActivity).json_post.List("M",page);

                mHandler.post(new Runnable() {  // 실제 UI처리는 이쪽에서 처리
                    @Override
                    public void run() {

                        try {
                            // A null response only stops the spinner and keeps the current items.
                            if(json_object == null) {
                                swipe_refresh_layout.setRefreshing(false);
                                return;
                            }
                            total =  json_object.getInt("Count");    // 파싱
                            // Replaces the whole array, dropping every page appended earlier.
                            json_array = json_object.getJSONArray("List");   // 파싱

                            adapter.notifyDataSetChanged();

                            swipe_refresh_layout.setRefreshing(false);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            swipe_refresh_layout.setRefreshing(false);
                        }
                    }
                });

            }
        }).start(); //Thread 실행

    }


    /*** 스크롤 Refresh Start ***/
    @Override
    public void onRefresh() {
        total = 0;
        page = 1;
        mIsLoadingMore = false;

        // The dialog is shown only for a load into an empty list. The stop below tests the same
        // condition before json_array is replaced, so the two calls pair up.
        if(json_array.length() == 0) ((MainActivity)mActivity).json_post.LoadDialog_start("Loading..");

        new Thread(new Runnable() { // Thread 사용
            public void run() { // Thread run. 순서 : 실행되고 아래 mHandler로 넘어감

                // a local: another load running at the same time cannot replace it before it is read
                final JSONObject json_object = ((MainActivity)mActivity).json_post.List("M",page);

                mHandler.post(new Runnable() {  // 실제 UI처리는 이쪽에서 처리
                    @Override
                    public void run() {
                        if(json_array.length() == 0) ((MainActivity)mActivity).json_post.LoadDialog_stop();

                        try {
                            if(json_object == null) {
                                swipe_refresh_layout.setRefreshing(false);
                                return;
                            }
                            total =  json_object.getInt("Count");    // 파싱
                            json_array = json_object.getJSONArray("List");   // 파싱

                            adapter.notifyDataSetChanged();

                            swipe_refresh_layout.setRefreshing(false);

                        } catch (JSONException e) {

                            e.printStackTrace();
                            swipe_refresh_layout.setRefreshing(false);
                        }

                    }
                });

            }
        }).start(); //Thread 실행

    }
    /*** 스크롤 Refresh End ***/

    /***** List Add Start *****/
    private class LoadDataTask extends AsyncTask<Void, Void, Void> { // 서버연결 Thread
        /**
         * Both stay unset when no fetch happens or it fails, so onPostExecute then appends
         * nothing.
         */
        JSONArray next_list;    // the next page, parsed off the main thread and appended in onPostExecute
        int next_total;

        @Override
        protected Void doInBackground(Void... params) {
            // Fetches only when some items exist and fewer than total are loaded.
            if(json_array.length() != 0) {
                if(json_array.length() < total) {

                    try {

                        Thread.sleep(1000);   //시간지연

                        // page advances before the request and is stepped back on a null result or
                        // an exception, so the next attempt retries the same page.
                        page++;

                        json_object = ((MainActivity)mActivity).json_post.List("M",page);
                        if(json_object == null) {
                            page--;
                            return null;
                        }

                        next_list = json_object.getJSONArray("List");

                        next_total = json_object.getInt("Count");

                    } catch (InterruptedException e) {
                        page--;
                        ((MainActivity)mActivity).json_post.LoadDialog_stop();
                        e.printStackTrace();
                    } catch (JSONException e) {
                        page--;
                        ((MainActivity)mActivity).json_post.LoadDialog_stop();
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ((MainActivity)mActivity).json_post.LoadDialog_stop();

            // Cleared so the next scroll can load again; set back to true below once everything is
            // loaded.
            mIsLoadingMore = false;

            if(next_list != null) {
                try {
                    adapter.Add_list(next_list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // total follows the "Count" of the newest page.
                total = next_total;
            }

            adapter.notifyDataSetChanged();

            if(json_array.length() != 0)
            {
                // 모두 불러왔으면 더 이상 로딩하지 않음
                if(json_array.length() >= total)
                {
                    mIsLoadingMore = true;
                }
            }
        }

    }
    /***** List Add End *****/


    public void ItemRefresh(String index, String count)
    {
        // Matches only when the stored "index" equals the given String; the loop continues and
        // updates every matching entry.
        for(int i = 0; i < json_array.length(); i++)
        {
            try {
                if(json_array.getJSONObject(i).get("index").equals(index)){
                    json_array.getJSONObject(i).put("share_count",count);
                    adapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /*** ListView Adapter Start ***
     **/
    private class ListAdapter extends BaseAdapter{
        /**
         * Replaced in the constructor with the application context's inflater.
         */
        private LayoutInflater inflater = LayoutInflater.from(mActivity);

        /**
         * Reassigned for the row being bound on each getView call.
         */
        private ImageView item_img_01, item_img_02;
        private TextView item_text_01, item_text_02;
        private LinearLayout item_01, item_02;

        /**
         * Appends in place to the outer json_array, keeping load order.
         */
        public void Add_list(JSONArray array) throws JSONException {
            for(int i = 0; i < array.length();i++)
            {
                json_array.put(array.get(i));
            }
        }

        public ListAdapter() {
            inflater = (LayoutInflater) mActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Two items per row, so 5 items give ceil(2.5) = 3 rows.
         */
        @Override
        public int getCount() {
            // 한 줄에 두 개씩
            return (int) Math.ceil(json_array.length() / 2.0);
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // tablat is fixed at construction, so recycled views already have the matching layout.
            if (view == null) {
                if (tablat) {
                    view = inflater.inflate(R.layout.item2, viewGroup, false);
                } else {
                    view = inflater.inflate(R.layout.item, viewGroup, false);
                }
            }
            // 아이템의 컨트롤들을 맵핑하는 부분만 (item_01) 여기서 (item_02) 있으면 처리
            item_img_01 = (ImageView) view.findViewById(R.id.item_img_01);
            item_img_02 = (ImageView) view.findViewById(R.id.item_img_02);
            item_text_01 = (TextView) view.findViewById(R.id.item_text_01);
            item_text_02 = (TextView) view.findViewById(R.id.item_text_02);
            item_01 = (LinearLayout) view.findViewById(R.id.item_01);
            item_02 = (LinearLayout) view.findViewById(R.id.item_02);

            // Row n shows items 2n and 2n+1; row 2, for example, shows items 4 and 5. A
            // JSONException is only logged, and any view not yet set keeps what it showed before.
            try {
                // item_01
                item_01.setTag(json_array.getJSONObject(position * 2).getString("index"));
                Picasso.with(mActivity).load(((MainActivity) mActivity).json_post.domain_url + json_array.getJSONObject(position * 2).getString("img")).into(item_img_01);
                item_text_01.setText(json_array.getJSONObject(position * 2).getString("title"));

                // item_02 (있는 경우에만)
                if (!json_array.isNull(position * 2 + 1)) {
                    // isNull is also true past the end of the array, so an odd last item leaves
                    // the second cell hidden. INVISIBLE keeps its space, so the first cell keeps
                    // its width.
                    item_02.setVisibility(View.VISIBLE);
                    item_02.setTag(json_array.getJSONObject(position * 2 + 1).getString("index"));
                    Picasso.with(mActivity).load(((MainActivity) mActivity).json_post.domain_url + json_array.getJSONObject(position * 2 + 1).getString("img")).into(item_img_02);
                    item_text_02.setText(json_array.getJSONObject(position * 2 + 1).getString("title"));
                } else {
                    item_02.setVisibility(View.INVISIBLE);
                }
            }catch(JSONException e){
                e.printStackTrace();
            }

            // The click reads the tag set above, so it opens the item currently shown. The "InApp"
            // flag is read at click time, so a purchase takes effect without rebuilding the list.
            item_01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(preference_inapp.getBoolean("InApp",false))
                         ((MainActivity) mActivity).DetailView(view.getTag().toString(), "M", false);   //상세페이지로 이동
                    else{
                        Intent intent = new Intent(mActivity, PremiumGuideActivity.class);
                        mActivity.startActivity(intent);
                    }
                }
            });

            // With no second item the listener is cleared, so a recycled row cannot open a stale
            // tag.
            if(!json_array.isNull(position * 2 + 1)) {
                item_02.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(preference_inapp.getBoolean("InApp",false))
                              ((MainActivity) mActivity).DetailView(view.getTag().toString(), "M", false);   //상세페이지로 이동
                        else{
                            Intent intent = new Intent(mActivity, PremiumGuideActivity.class);
                            mActivity.startActivity(intent);
                        }
                    }
                });
            }
            else
                item_02.setOnClickListener(null);

            return view;
        }

    }

    /*** ListView Adapter End **/
}
