/*
 * A LinearLayout that fetches a paged app list, drops apps that are already installed, and shows
 * the rest in a three-column grid with pull-to-refresh and load-more on scroll. Only the attribute
 * constructors call init, which inflates the layout and attaches listeners. onLoadUrl then stores
 * the Activity, which runOnUiThread and PackageManager need, and starts loadData. loadData posts
 * from a new thread and parses the reply on the UI thread into the shared arrayList, while page
 * and loading coordinate paging.
 */
package com.dalmetec.store.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.RequestCallback;
import com.dalmetec.store.R;
import com.dalmetec.store.adapter.AppAdapter;
import com.dalmetec.store.callback.StoreCallback;
import com.dalmetec.store.helper.Constant;
import com.dalmetec.store.model.AppModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreView extends LinearLayout implements StoreCallback,SwipeRefreshLayout.OnRefreshListener{
    View views;
    Activity activity;
    Context context;
    /**
     * loadData appends "&page=" and "&per_page=", so any URL given to onLoadUrl must already carry
     * a query string, as this default does.
     */
    String url =Constant.privateDomain+ Constant.linkSuggest;
    String type = "";
    private RecyclerView rcData;
    private Integer title = null;
    private Integer description = null;
    private Integer free = null;
    private Integer background = null;
    SwipeRefreshLayout mSwipeRefreshLayout;
    LinearLayout layoutError;
    private Integer radius = null;
    private Map<String, Integer> colors = new HashMap<>();
    /**
     * True while another page may be requested; the scroll listener clears it, and a reply with a
     * non-empty data array sets it again.
     */
    private boolean loading =true;
    /**
     * pastVisiblesItems is also used after each reload to scroll back to where the user was.
     */
    int pastVisiblesItems ,visibleItemCount,totalItemCount;
    private LayoutInflater mInflater;
    /**
     * Pages accumulate here; onRefresh replaces the list.
     */
    ArrayList<AppModel> arrayList;
    /**
     * One-based page number sent with each request.
     */
    int page =1 ;
    int size;
    GridLayoutManager manager;

    /**
     * This constructor skips init, so the grid, error layout and listeners are not set up here.
     */
    public StoreView(Context context) {
        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public StoreView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        init(attributeSet);
    }

    public StoreView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        init(attributeSet);
    }

    @Override
    public void onLoadUrl(Activity activity, String url) {
        this.url = url;
        this.activity = activity;
        onLoadData();
    }

    @Override
    public void onLoadUrl(Activity activity) {
        this.activity = activity;
        onLoadData();
    }

    public void init(AttributeSet attributeSet){
        // attachToRoot true makes the inflated layout a child of this view.
        views = mInflater.inflate(R.layout.layout_store_view, this, true);
        rcData =(RecyclerView) views.findViewById(R.id.rcData);
        layoutError=(LinearLayout) views.findViewById(R.id.layoutError);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        arrayList = new ArrayList<>();
        layoutError.setVisibility(GONE);
        // Three columns, and the span lookup gives every item a single column.
        manager = new GridLayoutManager(getContext(),3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        rcData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls are checked. With 21 items loaded and 9 visible from
                // position 12, 12 + 9 = 21 reaches the total, so page 2 is requested.
                if (dy > 0) {
                    visibleItemCount = manager.getChildCount();
                    totalItemCount = manager.getItemCount();
                    pastVisiblesItems = manager.findFirstVisibleItemPosition();
                    if (loading) {
                        if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                                // Cleared before the request so further scroll events don't
                                // request the same page again while it is in flight.
                                loading = false;
                                Toast.makeText(getContext(),"loading",Toast.LENGTH_SHORT).show();
                            page =page +1;
                            loadData();
                        }
                    }
                }
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that isn't installed; activity
     * must already be set.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = activity.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    @Override
    public void onRefresh() {
        // The reload waits 2000 ms on a Handler bound to the calling thread's looper.
        int mInterval =2000;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts again from page 1 with an empty list; the spinner is hidden as soon as
                // the request is started, not when the reply arrives.
                arrayList=new ArrayList<>();
                page=1;
                loadData();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        },mInterval);
    }

    public  void onLoadData(){
        loadData();
    }

    private void loadData() {
        // Parses the app list response and shows apps that are not installed yet
        RequestCallback call=new RequestCallback() {
            @Override
            public void onCompleted(final String s) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(s);
                            // The "data" value is read as a string and parsed again as an array.
                            JSONArray apps = new JSONArray(obj.getString("data"));
                            // An empty array leaves the views and the loading flag as they are.
                            if(apps!=null&&apps.length()>0){
                                for(int i=0;i<apps.length();i++) {
                                    AppModel model = new AppModel();
                                    JSONObject o =new JSONObject(apps.get(i).toString());
                                    // getString throws for a missing key, which sends this page to
                                    // the error layout while entries already added stay in the
                                    // list; values of 0 or 1 characters are left unset.
                                    if(o.getString("title")!=null&&o.getString("title").length()>1){
                                        model.setTitle(o.getString("title"));
                                    }
                                    if(o.getString("description")!=null&&o.getString("description").length()>1){
                                        model.setDescription(o.getString("description"));
                                    }
                                    if(o.getString("icon")!=null&&o.getString("icon").length()>1){
                                        model.setIcon(o.getString("icon"));
                                    }
                                    if(o.getString("banner")!=null&&o.getString("banner").length()>1){
                                        model.setImage(o.getString("banner"));
                                    }
                                    if(o.getString("package_name")!=null&&o.getString("package_name").length()>1){
                                        model.setPackagename(o.getString("package_name"));
                                    }
                                    if(o.getString("link")!=null&&o.getString("link").length()>1){
                                        model.setLink(o.getString("link"));
                                    }
                                    if(model !=null) {
                                        // Only apps not installed on the device are added.
                                        if(!appInstalledOrNot(model.getPackagename())){
                                            arrayList.add(model);
                                        }
                                    }
                                }
                                if(arrayList!= null&&arrayList.size()>0) {
                                    rcData.setVisibility(VISIBLE);
                                    layoutError.setVisibility(GONE);
                                    // A new adapter is built over the whole accumulated list for
                                    // each page, then the grid scrolls back to the earlier first
                                    // visible position so it doesn't jump to the top.
                                    AppAdapter appAdapter = new AppAdapter(arrayList, context);
                                    appAdapter.notifyDataSetChanged();
                                    rcData.setLayoutManager(manager);
                                    rcData.setHasFixedSize(true);
                                    rcData.setAdapter(appAdapter);
                                    rcData.setNestedScrollingEnabled(false);
                                    rcData.scrollToPosition(pastVisiblesItems);
                                }
                                else{
                                    layoutError.setVisibility(VISIBLE);
                                }
                                loading=true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            layoutError.setVisibility(VISIBLE);
                        }
                    }
                });
            }
            @Override
            public void onFailed() {
                try {
                    activity.runOnUiThread( new Runnable() {
                        @Override
                        public void run() {
                            rcData.setVisibility(GONE);
                            layoutError.setVisibility(VISIBLE);
                        }
                    });
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        // The device info is sent as the request's params.
        Map<String, String> params=null;
        try {
            DeviceInfoUtils deviceInfoUtils = new DeviceInfoUtils(context);
            params = deviceInfoUtils.creatDeviceInfoParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A final copy is needed for the anonymous Runnable to capture it.
        final Map<String, String> finalParams = params;
        Thread thread =new Thread(new Runnable() {
            @Override
            public void run() {
                // 21 items per page fill 7 rows of 3; page is read when the thread runs.
                NetworkUtils.postEncryptedContent(url + "&page=" + page + "&per_page=21", finalParams,call);
            }
        });
        thread.start();
    }

}
