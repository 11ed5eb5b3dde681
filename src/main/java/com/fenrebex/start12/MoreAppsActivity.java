/*
 * Shows a list of other apps fetched as JSON over HTTP, and opens an app's link when its row is
 * tapped. onCreate gives the list an adapter that shares the activity's appList, then starts
 * LoadAppsTask. The task downloads on a background thread, and on the main thread it parses each
 * array entry into a MoreAppItem, appends it to that same list and notifies the adapter. A tap
 * reads from appList by position, launches a view intent and logs an analytics event.
 */
package com.fenrebex.start12;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreAppsActivity extends Activity {

    private List<MoreAppItem> appList = new ArrayList<>();
    private MoreAppsAdapter adapter;
    private ListView listView;
    private FirebaseAnalytics mFirebaseAnalytics;

    private static final String DATA_URL = "http://moreapps.example/app/more_apps.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);

		// Padding follows the system bar insets so content is not drawn under the status or
		// navigation bars. The insets are returned unchanged, so child views still receive them.
		// The null check lets the layout leave out this root id.
		View root = findViewById(R.id.more_apps_root);
		if (root != null) {
			ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        
        listView = findViewById(R.id.list_view);
        // The adapter keeps the same list object the constructor is given. Items that LoadAppsTask
        // appends to appList therefore appear once notifyDataSetChanged runs.
        adapter = new MoreAppsAdapter(appList);
        listView.setAdapter(adapter);

        ImageView closeimg = findViewById(R.id.close_btn);
        closeimg.setOnClickListener(view -> onBackPressed());

        // 데이터 로딩
        new LoadAppsTask().execute(DATA_URL);

        // Positions index straight into appList, because the adapter reports its size and items
        // from that list in the same order. An entry without link_url gets "#". If no app handles
        // the intent, the exception is only printed, and the click event is still logged
        // afterwards.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String link_url = appList.get(position).getLinkUrl();
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(link_url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

            Bundle params = new Bundle();
            params.putString("link_url", link_url);
            mFirebaseAnalytics.logEvent("more_apps_click", params);
        });
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition is called right after finish so these animations replace the
        // default exit transition.
        finish();
        overridePendingTransition(R.anim.activity_no_change, R.anim.activity_out_l);
    }

    // ===== Data Class =====
    private static class MoreAppItem {
        private String iconUrl;
        private String title;
        private String description;
        private String linkUrl;

        /**
         * onPostExecute fills every field through optString with a non-null fallback, so none of
         * these values is null.
         */
        public MoreAppItem(String iconUrl, String title, String description, String linkUrl) {
            this.iconUrl = iconUrl;
            this.title = title;
            this.description = description;
            this.linkUrl = linkUrl;
        }

        public String getIconUrl() { return iconUrl; }
        public String getTitle() { return title; }
        public String getDescription() { return description; }
        public String getLinkUrl() { return linkUrl; }
    }

    // ===== Adapter =====
    private class MoreAppsAdapter extends BaseAdapter {
        private List<MoreAppItem> appList;
        private LayoutInflater inflater;

        public MoreAppsAdapter(List<MoreAppItem> appList) {
            this.appList = appList;
            this.inflater = LayoutInflater.from(MoreAppsActivity.this);
        }

        @Override
        public int getCount() { return appList.size(); }

        @Override
        public Object getItem(int position) { return appList.get(position); }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A recycled convertView still shows the previous row, so the icon and both texts are
            // set again below for every call.
            if (view == null) {
                view = inflater.inflate(R.layout.more_apps_list_item, parent, false);
            }

            ImageView icon = view.findViewById(R.id.icon);
            TextView title = view.findViewById(R.id.title);
            TextView description = view.findViewById(R.id.description);

            MoreAppItem item = appList.get(position);
            // Picasso refuses an empty path; null clears the icon instead.
            Picasso.with(MoreAppsActivity.this).load(item.getIconUrl().isEmpty() ? null : item.getIconUrl()).into(icon);
            title.setText(item.getTitle());
            description.setText(item.getDescription());

            return view;
        }
    }

    // ===== Data Loading Task =====
    private class LoadAppsTask extends AsyncTask<String, Void, String> {
        /**
         * Only urls[0] is fetched. Lines are joined without their line breaks, which JSON parsing
         * tolerates. Any failure, including a timeout after 5000 ms on connect or read, is only
         * printed. Whatever text was read before the failure is returned, so the result may be
         * empty or partial.
         */
        @Override
        protected String doInBackground(String... urls) {
            StringBuilder result = new StringBuilder();
            HttpURLConnection conn = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(urls[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each close has its own try so that a failure closing the reader still lets the
                // connection be disconnected.
                try { if (reader != null) reader.close(); } catch (Exception ignored) {}
                try { if (conn != null) conn.disconnect(); } catch (Exception ignored) {}
            }

            return result.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result means nothing was read. Returning here skips the adapter refresh and
            // leaves the list as it was.
            if (result == null || result.isEmpty()) {
                return;
            }

            try {
                JSONArray jsonArray = new JSONArray(result);
                // Entries are appended one at a time. If a later entry fails, the loop stops, but
                // earlier entries stay in appList and are still shown by the notify call after the
                // catch. Missing fields fall back to an empty icon URL, placeholder title and
                // description texts, and "#" for the link.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i); // JSONException 발생 가능
                    String iconUrl = obj.optString("icon_url", "");
                    String title = obj.optString("apps_title", "제목 없음");
                    String desc = obj.optString("apps_description", "설명 없음");
                    String linkUrl = obj.optString("link_url","#");

                    appList.add(new MoreAppItem(iconUrl, title, desc,linkUrl));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }
    }
}
