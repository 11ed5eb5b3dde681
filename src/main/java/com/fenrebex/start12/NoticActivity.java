/*
 * Fetches a list of notices through JSON_POST and shows them in a list where each row's content
 * unfolds when its title is tapped, with pull-to-refresh. onCreate wires the views and then calls
 * InitView for the first load. InitView and onRefresh both fetch on a worker thread and then post
 * back to the main thread through mHandler. There they replace json_array and notify the adapter,
 * which reads json_array for its row count and for each row's "title", "creation" and "content"
 * strings. The two fetch paths share json_object, json_array and the spinner state.
 */
package com.fenrebex.start12;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticActivity extends Activity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
    JSON_POST json_post;
    CustomButton back_btn;
    /**
     * Built while the activity is constructed on the main thread, so runnables posted here run on
     * that thread, where views may be touched.
     */
    Handler mHandler = new Handler();
    Activity mActivity;
    JSONObject json_object;
    JSONArray json_array;
    ListView list_View;
    ListAdapter adapter;
    SwipeRefreshLayout swipe_refresh_layout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice);
        mActivity = this;
        json_post = new JSON_POST(this);
        back_btn = (CustomButton) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        // Starts empty so getCount returns 0 while the first fetch is still running, since the
        // adapter is attached before any data arrives.
        json_array = new JSONArray();

        swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);

        list_View = (ListView) findViewById(R.id.list_View);
        list_View.setCacheColorHint(Color.alpha(0));
        list_View.setSelector(android.R.color.transparent);
        adapter = new ListAdapter();
        list_View.setAdapter(adapter);
        // Only allow pull-to-refresh when the list is scrolled to the very top
        list_View.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first child's top turns negative once that row is partly scrolled off. For
                // example, with firstVisibleItem 0 and a top of -12, refresh stays disabled until
                // the row is fully back in view.
                int topRowVerticalPosition = (list_View == null || list_View.getChildCount() == 0) ?
                        0 : list_View.getChildAt(0).getTop();
                swipe_refresh_layout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }
        });
        InitView();
    }

    public void InitView(){
        // The dialog opens before the thread starts and is closed in the posted runnable before
        // the null check, so a failed fetch closes it too.
        json_post.LoadDialog_start("Loading..");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the result reaches the posted runnable through the
                // shared json_object field.
                json_object = json_post.NoticeList();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        json_post.LoadDialog_stop();
                        // A failed request gives null; JSON_POST has shown the network dialog.
                        if (json_object == null) return;
                        try {
                            // If "List" is missing, getJSONArray throws and the old array stays in
                            // place.
                            json_array = json_object.getJSONArray("List");
                            adapter.notifyDataSetChanged();
                            // The spinner is also stopped here in case a pull-to-refresh started
                            // while this first load was running.
                            swipe_refresh_layout.setRefreshing(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            swipe_refresh_layout.setRefreshing(false);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Only back_btn registers this activity as its click listener.
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // The exit animation is applied right after finish so that it replaces the default
        // transition for this close.
        overridePendingTransition(R.anim.activity_no_change, R.anim.activity_out_l);
    }

    /**
     * Item and id are just the position; each row reads its data from json_array by index every
     * time it is bound.
     */
    private class ListAdapter extends BaseAdapter {
        private TextView title_text;
        private TextView date_text;
        private TextView content_text;
        private LinearLayout title_layout;
        private LinearLayout content_layout;
        private ImageView arrow_img;
        private LayoutInflater inflater = LayoutInflater.from(mActivity);

        public ListAdapter(){
            inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            // Reads the current json_array field, so after a fetch swaps the array,
            // notifyDataSetChanged picks up the new length.
            return json_array.length();
        }
        public Object getItem(int i) {
            return i;
        }
        public long getItemId(int i) {
            return i;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(R.layout.notice_item, viewGroup, false);
            }
            title_text = (TextView) view.findViewById(R.id.title_text);
            date_text = (TextView) view.findViewById(R.id.date_text);
            content_text = (TextView) view.findViewById(R.id.content_text);
            title_layout = (LinearLayout) view.findViewById(R.id.title_layout);
            content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
            arrow_img = (ImageView) view.findViewById(R.id.arrow_img);
            // For row 3 the tags are "3", "content_3" and "arrow_3"; the click handler rebuilds
            // the latter two from the title's tag.
            title_layout.setTag(String.valueOf(i));
            content_layout.setTag("content_"+String.valueOf(i));
            arrow_img.setTag("arrow_"+String.valueOf(i));
            // A recycled row may show another notice: it starts folded.
            content_layout.setVisibility(View.GONE);
            arrow_img.setImageResource(R.drawable.arrow_down);
            try {
                // If a key is missing, the exception skips the remaining setText calls, so a
                // recycled row can keep the previous notice's date or content.
                title_text.setText(json_array.getJSONObject(i).getString("title"));
                date_text.setText(json_array.getJSONObject(i).getString("creation"));
                content_text.setText(json_array.getJSONObject(i).getString("content"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Toggle the row's content section, located by its position-based tag
            title_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // content_layout and arrow_img are adapter fields overwritten by each getView,
                    // so the handler looks up its own row's views again. The arrow is searched
                    // only inside the clicked title layout, so the notice_item layout must place
                    // it there.
                    content_layout = (LinearLayout) list_View.findViewWithTag("content_"+v.getTag().toString());
                    arrow_img = (ImageView) v.findViewWithTag("arrow_"+v.getTag().toString());
                    // The expanded state lives only on the view; getView folds every row it
                    // binds.
                    if (content_layout.getVisibility()==View.GONE){
                        arrow_img.setImageResource(R.drawable.arrow_up);
                        content_layout.setVisibility(View.VISIBLE);
                    }else{
                        arrow_img.setImageResource(R.drawable.arrow_down);
                        content_layout.setVisibility(View.GONE);
                    }
                }
            });
            return view;
        }
    }

    @Override
    public void onRefresh() {
        // No loading dialog here, because the swipe spinner shows progress. On a null result the
        // spinner is stopped and the current list is left unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                json_object = json_post.NoticeList();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (json_object == null) {
                            swipe_refresh_layout.setRefreshing(false);
                            return;
                        }
                        try {
                            json_array = json_object.getJSONArray("List");
                            adapter.notifyDataSetChanged();
                            swipe_refresh_layout.setRefreshing(false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            swipe_refresh_layout.setRefreshing(false);
                        }
                    }
                });
            }
        }).start();
    }
}
