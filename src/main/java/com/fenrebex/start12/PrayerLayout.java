/*
 * A view that lists entries of type "P" two per row, with pull-to-refresh and paging as the user
 * scrolls to the end. Items live in json_array. InitView and onRefresh reset paging, fetch page 1
 * through MainActivity's json_post on a plain thread, and replace json_array on the main thread
 * via mHandler. LoadDataTask fetches page+1 and appends it. total holds the server's Count, and
 * mIsLoadingMore keeps scrolling from starting a second page load while one runs. The activity
 * passed in must be a MainActivity, since each load and click casts to it.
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

public class PrayerLayout extends RelativeLayout  implements SwipeRefreshLayout.OnRefreshListener {
	
	Activity mActivity;
	LayoutInflater mInflater;
	/**
	 * Only LoadDataTask writes this field; the page 1 loads use locals instead.
	 */
	JSONObject json_object;
	JSONArray json_array;
	ListView list_View;
	ListAdapter adapter;
	/**
	 * A Handler built with no looper argument binds to the thread that constructs the layout. Page
	 * 1 results are posted through it, so json_array and the adapter change on that thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * True while a page load runs, and also left true once every item is loaded. InitView and
	 * onRefresh clear it.
	 */
	boolean mIsLoadingMore = false;
    int total = 0;
    /**
     * Number of the last page loaded. LoadDataTask raises it before a fetch and lowers it again
     * when that fetch fails.
     */
    int page = 1;
    SharedPreferences preference;
    SharedPreferences preference_inapp;
	boolean tablat=false;
	SwipeRefreshLayout swipe_refresh_layout;
	int mCurrentScrollState;

	public PrayerLayout(Activity activity) {
		super(activity);

		mActivity = activity;

        mInflater = LayoutInflater.from(mActivity);
		mInflater.inflate(R.layout.p_main_item, this, true);
		preference = mActivity.getSharedPreferences("SaveLast", Activity.MODE_PRIVATE);
		preference_inapp = mActivity.getSharedPreferences("InApp", 0);

		// large and xlarge screens use the tablet row layout
		int screenLayout = (getResources().getConfiguration().screenLayout &  Configuration.SCREENLAYOUT_SIZE_MASK);
		if (screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			tablat=true;
		} else if(screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE ) {
			tablat=true;
		}

		json_array = new JSONArray();
		swipe_refresh_layout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
		swipe_refresh_layout.setOnRefreshListener(this);

        list_View = (ListView)findViewById(R.id.list_View);
        list_View.setCacheColorHint(Color.alpha(0));
		list_View.setSelector(android.R.color.transparent);
        list_View.setDividerHeight(0);
        adapter = new ListAdapter();
        list_View.setAdapter(adapter);
        list_View.setOnScrollListener(new AbsListView.OnScrollListener() {
        	
		   @Override
		   public void onScrollStateChanged(AbsListView view, int scrollState) {
		    	mCurrentScrollState = scrollState;
		   }

		   @Override
		   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			   	// Pull-to-refresh is enabled only when the first row is at the top and not
			   	// scrolled partly off. An empty list counts as being at the top.
			   	int topRowVerticalPosition = (list_View == null || list_View.getChildCount() == 0) ? 0 : list_View.getChildAt(0).getTop();
			   	swipe_refresh_layout.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);

			   	// totalItemCount counts rows, not items. For example, 9 items make 5 rows; with
			   	// first row 2 and 3 rows visible, 2 + 3 >= 5 means the end is reached.
			   	boolean load_more = firstVisibleItem + visibleItemCount >= totalItemCount;
		        // A load starts only when data is present, no load is running, the end is reached
		        // and the list is not idle. So onScroll calls made while the list rests, such as
		        // after notifyDataSetChanged, start nothing. The flag is set before the task
		        // starts so later scroll events skip this block.
		        if((json_array.length()!=0)&&(!mIsLoadingMore)&&(load_more)&&(mCurrentScrollState!=SCROLL_STATE_IDLE)) {
		        	mIsLoadingMore = true;
		    		((MainActivity) mActivity).json_post.LoadDialog_start("Loading..");
		    		new LoadDataTask().execute();
		        }
		   }
		});
	}
	
	/**
	 * Resets paging and loads page 1 without the loading dialog. Every path of the posted result
	 * stops the refresh spinner. page is read on the new thread after being reset to 1 here.
	 */
	public void InitView() {
		total = 0;
		page=1;
		mIsLoadingMore = false;
		list_View.setSelection(0);
		new Thread(new Runnable() {
			public void run() {
				// a local: another load running at the same time cannot replace it before it is read
				final JSONObject json_object = ((MainActivity) mActivity).json_post.List("P",page);
				mHandler.post(new Runnable() {
            		public void run() {
            			try {
            				if(json_object!=null) {
            					total = json_object.getInt("Count");
            					// The fetched list replaces json_array outright rather than
            					// appending to it, so earlier pages are dropped.
            					json_array = json_object.getJSONArray("List");
            					adapter.notifyDataSetChanged();

                		        swipe_refresh_layout.setRefreshing(false);
            				} else {
            					Log.e("PrayerLayout", "json_object is null");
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
		}).start();
	}

    /**
     * Runs on a pull-to-refresh and does what InitView does, except that it keeps the scroll
     * position. It also shows the loading dialog, but only while the list is empty.
     */
    public void onRefresh() {
    	total = 0;
    	page=1;
    	mIsLoadingMore = false;
    	if(json_array.length()==0) {
			((MainActivity) mActivity).json_post.LoadDialog_start("Loading..");
		}

    	new Thread(new Runnable() {
			public void run() {
				// a local: another load running at the same time cannot replace it before it is read
				final JSONObject json_object = ((MainActivity) mActivity).json_post.List("P",page);
				mHandler.post(new Runnable() {
            		public void run() {
						// json_array has not been replaced yet at this point. This check therefore
						// matches the one that showed the dialog, and stops the dialog only in
						// that case.
						if(json_array.length()==0) {
							((MainActivity) mActivity).json_post.LoadDialog_stop();
						}
            			try {
            				if(json_object!=null) {
            					total = json_object.getInt("Count");
            					json_array = json_object.getJSONArray("List");
            					adapter.notifyDataSetChanged();
                		        swipe_refresh_layout.setRefreshing(false);
            				} else {
								Log.e("PrayerLayout", "json_object is null");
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
		}).start();
    }
    
    private class LoadDataTask extends AsyncTask<Void, Void, Void> {
        // the next page, parsed off the main thread and appended in onPostExecute
        JSONArray next_list;
        int next_total;

        @Override
        protected Void doInBackground(Void... params) {
            // Fetches only when some items are loaded and fewer than total. For example, total 25
            // with 20 loaded fetches, while 25 loaded does not. Otherwise next_list stays null,
            // and onPostExecute only clears the flag and refreshes.
            if((json_array.length()!=0) && (json_array.length() < total)) {
            	try {
            		Thread.sleep(1000);
            		// page is raised before the request and lowered on a null result or an
            		// exception, so a failed attempt asks for the same page again next time.
            		page++;
            		json_object = ((MainActivity) mActivity).json_post.List("P",page);
            		if(json_object!=null) {
            			next_list = json_object.getJSONArray("List");
            			next_total = json_object.getInt("Count");
            		} else {
            			page--;
            		}
				} catch (InterruptedException e) {
					page--;
					((MainActivity) mActivity).json_post.LoadDialog_stop();
					e.printStackTrace();
				} catch (JSONException e) {
					page--;
					((MainActivity) mActivity).json_post.LoadDialog_stop();
					e.printStackTrace();
				}
            } 
            return null;
        }
 
        @Override
        protected void onPostExecute(Void param) {
            super.onPostExecute(param);

		((MainActivity) mActivity).json_post.LoadDialog_stop();

			// The flag is cleared first so the check below can set it again when the list is
			// complete.
			mIsLoadingMore = false;
			if(next_list!=null) {
				try {
					adapter.Add_list(next_list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				total = next_total;
			}
			adapter.notifyDataSetChanged();
            // everything loaded: keep further paging disabled
            if((json_array.length()!=0) && (json_array.length() >= total)) {
            	mIsLoadingMore = true;
            }
        }
    }
    
    /**
     * Sets share_count on every item whose "index" equals idx, and notifies the adapter once per
     * match. equals compares the stored object, so only a String value equal to idx matches.
     */
    public void ItemRefresh(String idx, String share_count) {
		for (int i=0; i < json_array.length();i++) {
		    try {
				if(json_array.getJSONObject(i).get("index").equals(idx)) {
					json_array.getJSONObject(i).put("share_count", share_count);
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Maps row p to items 2p and 2p+1 of json_array. Tapping either item opens its detail view by
     * its index.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(mActivity);
        private ImageView item_img_01;
        private ImageView item_img_02;
        private TextView item_text_01;
        private TextView item_text_02;
        private LinearLayout item_01;
        private LinearLayout item_02;

        public ListAdapter() {
            // Replaces the inflater set by the field initializer with one taken from the
            // application context.
            inflater = (LayoutInflater)mActivity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        
        /**
         * Appends in place to the shared json_array. A JSONException from get stops the loop with
         * the earlier items already added.
         */
        public void Add_list(JSONArray json_new_array) throws JSONException {
        	for(int i=0;i<json_new_array.length();i++) {
        		json_array.put(json_new_array.get(i));
        	}
        }

        // each row shows two items
        public int getCount() {
            // For example, 5 items give ceil(2.5) = 3 rows, and the last row holds one item.
            return (int)Math.ceil(json_array.length() / 2.0);
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // The row layout is picked only when a new view is made. tablat never changes after
            // construction, so reused views always match.
            if (v == null) {
            	if(tablat) {
            		v = inflater.inflate(R.layout.item2, parent, false);
            	} else {
            		v = inflater.inflate(R.layout.item, parent, false);
            	}
            }
    		// The views are looked up on every call, since a reused row may come from any
    		// position.
    		item_img_01 = (ImageView)v.findViewById(R.id.item_img_01);
    		item_img_02 = (ImageView)v.findViewById(R.id.item_img_02);
    		item_text_01 = (TextView)v.findViewById(R.id.item_text_01);
    		item_text_02 = (TextView)v.findViewById(R.id.item_text_02);
    		item_01 = (LinearLayout) v.findViewById(R.id.item_01);
    		item_02 = (LinearLayout) v.findViewById(R.id.item_02);
    		
    		try {

                // Row 2, for instance, shows items 4 and 5. The tag keeps the item's index for the
                // click handler. The image URL is domain_url followed by the item's img value.
                item_01.setTag(json_array.getJSONObject(position*2).getString("index"));
          		Picasso.with(mActivity).load(((MainActivity) mActivity).json_post.domain_url+json_array.getJSONObject(position*2).getString("img")).into(item_img_01);
				item_text_01.setText(json_array.getJSONObject(position*2).getString("title"));
				// isNull is true past the end of the array. An odd item count therefore leaves the
				// last row's second slot INVISIBLE, which keeps its space in the row.
				if(!json_array.isNull((position*2)+1)) {
					item_02.setVisibility(View.VISIBLE);
					item_02.setTag(json_array.getJSONObject((position*2)+1).getString("index"));
					Picasso.with(mActivity).load(((MainActivity) mActivity).json_post.domain_url+json_array.getJSONObject((position*2)+1).getString("img")).into(item_img_02);
					item_text_02.setText(json_array.getJSONObject((position*2)+1).getString("title"));
				} else {
					item_02.setVisibility(View.INVISIBLE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
    		
    		item_01.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					((MainActivity) mActivity).DetailView(v.getTag().toString(),"P",false);
				}
			});
    		
    		// The listener is cleared for an empty second slot because a reused row may still
    		// carry one from a row where that slot was filled.
    		if(!json_array.isNull((position*2)+1)) {
	    		item_02.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((MainActivity) mActivity).DetailView(v.getTag().toString(),"P",false);
					}
				});
    		} else {
    			item_02.setOnClickListener(null);
    		}
    		
            return v;
        }
    }
}
