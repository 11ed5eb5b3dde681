/*
 * Shows a pull-to-refresh list of items, two to a row, all backed by one shared JSONArray that
 * holds every item loaded so far. InitView and onRefresh reset paging and ask json_post.List for
 * page 1 of "W" on a worker thread. Back on the main thread through mHandler, they replace
 * json_array and total with the reply's "List" and "Count". Scrolling to the end while the list is
 * moving starts LoadDataTask, which fetches the next page and appends it. mIsLoadingMore blocks
 * further loads while one is pending, and stops them entirely once total is reached, until a
 * reset.
 */
package com.fenrebex.start12;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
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
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordLayout extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener {
    Activity mActivity;
    LayoutInflater mInflater;

    SwipeRefreshLayout swipe_refresh_layout;
    ListView list_View;
    ListAdapter adapter;

    /**
     * Last state from onScrollStateChanged, so a load-more starts only while the user is
     * scrolling, not when a layout pass reports the end of the list while it is idle.
     */
    int mCurrentScrollState;

    SharedPreferences preference, preference_inapp;

    JSONObject json_object;
    JSONArray json_array;
    Handler mHandler = new Handler();
    boolean mIsLoadingMore = false;

    /**
     * total is the item count taken from the reply's "Count"; page is the 1-based page last
     * requested and is shared with LoadDataTask.
     */
    int total = 0, page = 1;
    /**
     * Set from the screen size below and never changed, so every inflated row uses the same
     * layout.
     */
    boolean tablat = false;

    public WordLayout(Activity activity) {
        super(activity);
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        mInflater.inflate(R.layout.w_main_item, this, true);

        preference = mActivity.getSharedPreferences("SaveLast", Activity.MODE_PRIVATE);
        preference_inapp = mActivity.getSharedPreferences("InApp",0);

        //화면크기 체크
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Only large and xlarge screens set tablat; every other size leaves it false.
        switch(screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                tablat = true;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                tablat = true;
                break;
        }


        json_array = new JSONArray();

        //당기면 새로고침
        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);


        list_View = (ListView) findViewById(R.id.list_View);
        // Color.alpha(0) is 0, so the cache color hint is fully transparent.
        list_View.setCacheColorHint(Color.alpha(0));

        list_View.setSelector(android.R.color.transparent);
        list_View.setDividerHeight(0);

        adapter = new ListAdapter();
        list_View.setAdapter(adapter);

        //스크롤 최상단 확인
        list_View.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mCurrentScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

                // On an empty list, pull-to-refresh depends only on the first index; with rows
                // shown, it is also required that the first row is not scrolled above the top, so
                // dragging down mid-list scrolls instead of refreshing.
                boolean enable = firstVisibleItem == 0;
                if (list_View != null && list_View.getChildCount() != 0) {
                    boolean firstItemVisible = firstVisibleItem == 0;
                    boolean topOfFirstItemVisible = list_View.getChildAt(0).getTop() >= 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipe_refresh_layout.setEnabled(enable);

                // Counts are in rows, not items; e.g. first 3, visible 5, total 8 gives 8 >= 8, so
                // the end is reached.
                final boolean isLastItem = firstVisibleItem + visibleItemCount >= totalItemCount;
                // The non-empty check keeps load-more from firing before the first page arrives.
                if (json_array.length() != 0 && !mIsLoadingMore && isLastItem && mCurrentScrollState != SCROLL_STATE_IDLE) {
                    mIsLoadingMore = true;
                    ((MainActivity)mActivity).json_post.LoadDialog_start("Loading..");
                    new LoadDataTask().execute();
                }
            }
        });

    }

    public void InitView() {
        // Clearing mIsLoadingMore also reopens load-more after an earlier load had found every
        // item.
        total = 0;
        page = 1;
        mIsLoadingMore = false;

        // Jumps back to the top before the list is replaced.
        list_View.setSelection(0);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                //서버에서 데이타를 가져온다.
                // Runs off the main thread; the result is read back inside the posted Runnable
                // below, from this local, which no other load running at the same time can replace.
                final JSONObject json_object = ((MainActivity)mActivity).json_post.List("W", page);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (json_object != null) {
                                total = json_object.getInt("Count");
                                // Replaces the whole array rather than appending, so earlier pages
                                // are dropped.
                                json_array = json_object.getJSONArray("List");
                                adapter.notifyDataSetChanged();
                                swipe_refresh_layout.setRefreshing(false);
                            } else {
                                Log.e("WordLayout", "json_object is null");
                                swipe_refresh_layout.setRefreshing(false);
                                Toast.makeText(mActivity, "데이터를 불러오지 못했습니다. 새로고침 하세요.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            swipe_refresh_layout.setRefreshing(false);
                            Toast.makeText(mActivity, "데이터를 불러오지 못했습니다. 새로고침 하세요.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        thread.start();
    }


    @Override
    public void onRefresh() {
        total = 0;
        page = 1;
        mIsLoadingMore = false;

        // The dialog is used only when nothing is shown yet; otherwise the swipe spinner shows
        // progress.
        if(json_array.length() == 0) {
            ((MainActivity)mActivity).json_post.LoadDialog_start("Loading..");
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                //서버에서 데이타를 가져온다.
                final JSONObject json_object = ((MainActivity)mActivity).json_post.List("W", page);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Checked before json_array is replaced, so this matches the start
                        // condition above while the array is still empty.
                        if(json_array.length() == 0) {
                            ((MainActivity)mActivity).json_post.LoadDialog_stop();
                        }

                        try {
                            if (json_object != null) {
                                total = json_object.getInt("Count");
                                json_array = json_object.getJSONArray("List");
                                adapter.notifyDataSetChanged();
                                swipe_refresh_layout.setRefreshing(false);
                            } else {
                                Log.e("WordLayout", "json_object is null");
                                swipe_refresh_layout.setRefreshing(false);
                                Toast.makeText(mActivity, "데이터를 불러오지 못했습니다. 새로고침 하세요.", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            swipe_refresh_layout.setRefreshing(false);
                            Toast.makeText(mActivity, "데이터를 불러오지 못했습니다. 새로고침 하세요.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Changes every stored item whose "index" equals the given string, in place, storing count as
     * a string; a JSON error on one item is logged and the loop goes on.
     */
    public void ItemRefresh(String index, String count) {
        for (int i = 0; i < json_array.length(); i ++) {
            try {
                if (json_array.getJSONObject(i).get("index").equals(index)) {
                    json_array.getJSONObject(i).put("share_count", count);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the flat json_array into rows that each hold the items at position*2 and position*2+1.
     */
    private class ListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        /**
         * Rebound on every getView call; they only point at the views of the row being filled.
         */
        private ImageView item_img_01,item_img_02;
        private TextView item_text_01, item_text_02;
        private LinearLayout item_01, item_02;

        public ListAdapter() {
            inflater = LayoutInflater.from(mActivity);
            // This replaces the inflater set on the line before with one from the application
            // context.
            inflater = (LayoutInflater) mActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Appends in order to the same json_array the list reads, so callers must notify the
         * adapter afterwards.
         */
        public void Add_list(JSONArray addlist) throws JSONException  {
            for (int i = 0 ; i < addlist.length(); i ++) {
                json_array.put(addlist.get(i));
            }
        }

        @Override
        public int getCount() {
            // E.g. 5 items give ceil(2.5) = 3 rows, the last holding one item.
            return (int) Math.ceil(json_array.length() / 2.0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            // A recycled row is reused as is; because tablat never changes, its layout always
            // matches.
            if (row == null) {
                if(tablat) {
                    row = inflater.inflate(R.layout.item2, parent, false);
                } else {
                    row = inflater.inflate(R.layout.item, parent, false);
                }
            }

            item_img_01 = (ImageView) row.findViewById(R.id.item_img_01);
            item_img_02 = (ImageView) row.findViewById(R.id.item_img_02);
            item_text_01 = (TextView) row.findViewById(R.id.item_text_01);
            item_text_02 = (TextView) row.findViewById(R.id.item_text_02);
            item_01 = (LinearLayout) row.findViewById(R.id.item_01);
            item_02 = (LinearLayout) row.findViewById(R.id.item_02);

            try {
                // The tag carries the item's index, which the click listener below passes to
                // DetailView.
                item_01.setTag(json_array.getJSONObject(position * 2).getString("index"));
                Picasso.with(mActivity).load(((MainActivity)mActivity).json_post.domain_url + json_array.getJSONObject(position * 2).getString("img")).into(item_img_01);
                item_text_01.setText(json_array.getJSONObject(position * 2).getString("title"));

                // isNull is true past the end of the array, so an odd item count leaves the last
                // row's second cell hidden; INVISIBLE keeps its space in the layout.
                if (!json_array.isNull(position * 2 + 1)) {
                    item_02.setVisibility(View.VISIBLE);
                    item_02.setTag(json_array.getJSONObject(position * 2 + 1).getString("index"));
                    Picasso.with(mActivity).load(((MainActivity)mActivity).json_post.domain_url + json_array.getJSONObject(position * 2 + 1).getString("img")).into(item_img_02);
                    item_text_02.setText(json_array.getJSONObject(position * 2 + 1).getString("title"));
                } else {
                    item_02.setVisibility(View.INVISIBLE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            item_01.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity)mActivity).DetailView(view.getTag().toString(), "W", false);
                }
            });

            if (!json_array.isNull(position * 2 + 1)) {
                item_02.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity)mActivity).DetailView(view.getTag().toString(), "W", false);
                    }
                });
            } else {
                // Clears any listener left on a recycled row, so the hidden cell does nothing when
                // tapped.
                item_02.setOnClickListener(null);
            }


            return row;
        }
    }

    //리스트 더 불러오기 백그라운드 태스크
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        // The next page, parsed off the main thread and appended in onPostExecute.
        JSONArray next_list;
        /**
         * Count from the same reply; copied into total only if a page was parsed.
         */
        int next_total;

        @Override
        protected Void doInBackground(Void... nothing) {
            // With nothing loaded or everything already held, no request is made; next_list stays
            // null and onPostExecute only stops the dialog.
            if (json_array.length() != 0 && json_array.length() < total) {
                try {
                    // Waits one second before asking for the next page.
                    Thread.sleep(1000);
                    // page is advanced before the request and stepped back on a null reply or an
                    // error, so the next load asks for the same page again.
                    page++;

                    json_object = ((MainActivity)mActivity).json_post.List("W", page);

                    if (json_object != null) {
                        // Only parsed here: json_array and total, which the list reads while it
                        // draws, change in onPostExecute on the main thread.
                        next_list = json_object.getJSONArray("List");
                        next_total = json_object.getInt("Count");
                    } else {
                        page--;
                    }
                }  catch (final InterruptedException e) {
                    page--;
                    ((MainActivity)mActivity).json_post.LoadDialog_stop();
                    e.printStackTrace();
                } catch (JSONException e) {
                    page--;
                    ((MainActivity)mActivity).json_post.LoadDialog_stop();
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void nothing) {
            super.onPostExecute(nothing);
            ((MainActivity)mActivity).json_post.LoadDialog_stop();
            // Cleared first so another load can start, unless the check below sets it again.
            mIsLoadingMore = false;
            if (next_list != null) {
                try {
                    // Appending on the main thread keeps json_array from changing while getView
                    // reads it.
                    adapter.Add_list(next_list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                total = next_total;
            }
            adapter.notifyDataSetChanged();
            // E.g. total 25 with 20 items held plus a page of 5 gives 25 >= 25, so load-more stays
            // off until InitView or onRefresh clears the flag.
            if (json_array.length() != 0 && json_array.length() >= total ) {
                mIsLoadingMore = true;
            }
        }
    }
}
