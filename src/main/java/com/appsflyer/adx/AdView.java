package com.appsflyer.adx;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.adx.utils.DeviceInfoUtils;
import com.appsflyer.adx.utils.InternalAdListerner;
import com.appsflyer.adx.utils.JSONUtils;
import com.appsflyer.adx.utils.LogUtils;
import com.appsflyer.adx.utils.NetworkUtils;
import com.appsflyer.adx.utils.RequestCallback;
import com.appsflyer.adx.utils.UtilsX;

import io.monsterx.sdk.banner.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Banner container that asks the server for a priority-ordered list of ad networks and shows them
 * as a fallback chain. Every constructor ends in init(), which posts work to the main looper, so
 * construct it on a thread whose context has a main looper.
 */
public class AdView extends RelativeLayout {

	public static final String AD_SIZE               = "ad_size";
	public static final String AD_REFRESH            = "ad_refresh";
	public static final String AD_MARGIN_LEFT        = "ad_margin_left";
	public static final String AD_MARGIN_RIGHT       = "ad_margin_right";
	public static final String AD_MARGIN_TOP         = "ad_margin_top";
	public static final String AD_MARGIN_BOTTOM      = "ad_margin_bottom";
	public static final String AD_TITLE_COLOR        = "ad_title_color";
	public static final String AD_DESC_COLOR         = "ad_description_color";
	public static final String AD_BORDER_COLOR       = "ad_border_color";
	public static final String AD_BACKGROUND_COLOR   = "ad_background_color";
	public static final String AD_BUTTON_COLOR       = "ad_button_color";
	public static final String AD_BUTTON_TEXT_COLOR  = "ad_button_text_color";
	public static final String AD_BUTTON_BORDER_COLOR= "ad_button_border_color";

    private LayoutInflater mInflater;
	private View views;

    protected OnAdViewListener adListener;
    private String placementId = "";
	private Context context;
	private RequestCallback adRequestCallback;
	private DeviceInfoUtils deviceInfoUtils;
	private HashMap<String, String> config = new HashMap<String, String>();
	private LinearLayout adContainer;
	private Handler handler;

	/**
	 * init ad view with config
	 * 
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public AdView(Context context, AttributeSet attrs) {
		 super(context, attrs);
		
		 // In the layout editor no network or config work runs; only a placeholder label is added
		 // so the preview renders.
		 if (this.isInEditMode()) {
			TextView tw = new TextView(context);
			tw.setText("AdView by Acme Labs");
			addView(tw);
			 
		 } else {
		 	this.context = context;
		 	// parseAttrsToConfig runs before init() because init reads placementId and AD_REFRESH
		 	// from what the attributes filled in.
		 	parseAttrsToConfig(attrs);
		 	init();
		 }
	}

	/**
	 * init ad view with config
	 *
	 * @param context context of app activity
	 * @param placementId placement id of the ad view
	 */
	public AdView(Context context, String placementId){
		super(context);

		// A null placementId here makes init() fall back to the "adview_placement_id" manifest
		// meta-data; an empty string skips that lookup and aborts init.
		this.placementId = placementId;
		this.context = context;
		init();
	}

	/**
	 * init ad view with config
	 *
	 * @param context context of app activity
	 * @param placementId placement id of the ad view
	 * @param config HashMap<String, String> for config personal AdView
	 */
	public AdView(Context context, String placementId, HashMap<String, String> config) {
		super(context);

		this.placementId = placementId;
        // The caller's map is stored by reference and handed to every BaseAd, so later changes to
        // it reach ads created afterwards.
        this.config = config;
		this.context = context;
		init();
	}
	
	@Override
	    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		  super.onLayout(changed, l, t, r, b);
	}

    /**
     * Only ads created after this call get the new container; each BaseAd keeps the value it was
     * built with.
     */
    public void setAdContainer(LinearLayout adContainer) {
        this.adContainer = adContainer;
    }
    /**
     * Set OnAdViewListener for listener event from sdk
     * @param adListener OnAdViewListener
     */
    public void setAdListener(OnAdViewListener adListener){
        this.adListener = adListener;
    }
    /**
     * Call load List Ad to attach to AdView -> AdView.addview(Ad);
     */
    public void showAd(){
       
            // show AdView if its not is background
            new Thread(new Runnable() {
                @Override
                public void run() {
                	// The check runs on the worker thread at request time, so a refresh tick that
                	// fires while backgrounded silently skips that cycle.
                	if (UtilsX.APP_IN_BACKGROUND){
                		LogUtils.log("#can't load AdView => app in background.");
                	}else{
                        try{

                            // get device info and post into server to get list Ad
                            Map<String, String> params = deviceInfoUtils.creatDeviceInfoParams();

                            // set placement id from user input
                            params.put("action","request_ad_v2");
                            params.put("placement_id",placementId);

                            // The response is delivered to adRequestCallback, which routes success
                            // and failure alike into processAdData.
                            NetworkUtils.postEncryptedContent(UtilsX.getApiUrl(),params,adRequestCallback);
                        }catch (Exception e){
                            LogUtils.log(e);
                        }
                	}
                }
            }).start();
    }

	/**
	 * Process load Ad to put into view
	 * @param data Data is the data string get from API
	 */
	private void processAdData(final String data) {
			    // Parsing and ad creation run on the main thread, because the chained ads inflate
			    // views and touch the container.
			    handler.post(new Runnable() {
					
					@Override
					public void run() {
						 try{
						 LogUtils.log("#load adview : "+data);
		                 // controller all Ad will load and process state
		        		 JSONObject responseData = new JSONObject(data);
		        		 if (responseData.has("status")){
		        			 int status = responseData.getInt("status");
		        			 // Status 0 means no ads. onFailed also synthesizes {"status":0}, so a
		        			 // network failure ends here without showing anything.
		        			 if (status==0){
		        				 return;
		        			 }
		        		 }
		                 // A missing "network" array throws; the outer catch only logs it.
		                 JSONArray networkInfo = responseData.getJSONArray("network");
		                 networkInfo = JSONUtils.sort(networkInfo,new Comparator() {
		                     @Override
		                     public int compare(Object v1, Object v2){
		                         JSONObject ja2 = (JSONObject) v2;
		                         JSONObject ja1 = (JSONObject) v1;

		                         int priority1 = ja1.optInt("priority",0);
		                         int priority2 = ja2.optInt("priority",0);

		                         // Descending priority, so the highest is shown first, e.g.
		                         // priorities 5, 9, 1 order as 9, 5, 1. Subtraction can overflow
		                         // only for priorities far apart near the int limits.
		                         return priority2 - priority1;
		                     }
		                 });
		                 
		                 // chain the ads so that each one falls back to the next when it fails
		                 BaseAd firstAd = null;
		                 BaseAd preAd = null;
		                 // Builds a linked fallback chain in which each ad's onFalse shows the
		                 // next one. Entries that throw while parsing or creating, or name no
		                 // BaseAd class of the app, are skipped, so the chain closes over the gap.
		                 for (int i=0;i<networkInfo.length();i++){
		                     try {
		                         JSONObject ad = (JSONObject) networkInfo.get(i);
		                         final String networkClassName = ad.getString("name");
		                         final String networkPlacementId = ad.getString("id");
		                         if (firstAd==null){
		                             // newBaseAd may return null for an unknown or non-BaseAd
		                             // class. The slot then stays null, and the next entry takes
		                             // the first position instead.
		                             firstAd = newBaseAd(networkClassName,networkPlacementId);
                                 }else if (preAd==null){
                                     // If newBaseAd returns null here, the entry is skipped and
                                     // the next one becomes the second ad.
                                     preAd = newBaseAd(networkClassName,networkPlacementId);
                                     if (preAd==null) continue;

                                     // show the second ad when the first one fails
                                    final BaseAd finalPreAd = preAd;
                                     // onShow and onClick are deliberately empty; only failure
                                     // advances the chain.
                                     firstAd.setAdListener(new InternalAdListerner() {
                                         @Override
                                         public void onShow() {

                                         }

                                         @Override
                                         public void onClick() {

                                         }

                                         @Override
                                         public void onFalse() {
                                             finalPreAd.showAd();
                                         }
                                     });
                                 }else {
                                     // A null currentAd is skipped, and the tail stays where it is.
                                     BaseAd currentAd = newBaseAd(networkClassName,networkPlacementId);
                                     if (currentAd==null) continue;

                                     // show the current ad when the previous one fails
                                     final BaseAd finalCurrentAd = currentAd;
                                     preAd.setAdListener(new InternalAdListerner() {
                                         @Override
                                         public void onShow() {

                                         }

                                         @Override
                                         public void onClick() {

                                         }

                                         @Override
                                         public void onFalse() {
                                             finalCurrentAd.showAd();
                                         }
                                     });

                                     // Advance the tail so the next entry attaches to this ad; the
                                     // last ad has no listener and simply stops on failure.
                                     preAd = currentAd;
                                 }

		                     }catch (Exception e){
		                    	 LogUtils.log(e);
		                     }
		                 }

		                 // Throws when no entry produced an ad, including an empty array; the
		                 // outer catch only logs it.
		                 firstAd.showAd();

                         } catch (Exception e) {
			                LogUtils.log(e);
			            }
						
					}
				});
	}

	public void init(){

		// The handler is bound to the main looper so processAdData and the refresh loop run on the
		// UI thread wherever init is called from.
		handler = new Handler(context.getMainLooper());
		deviceInfoUtils = new DeviceInfoUtils(context);
        adRequestCallback = new RequestCallback() {
			@Override
			public void onCompleted(String data) {
				LogUtils.log("#process AdView: "+data);
				processAdData(data);
			}

			@Override
			public void onFailed() {
				// A failed request is turned into the "no ads" response, so failure and empty
				// results take the same path.
				String data = "{\"status\":0}";
				LogUtils.log("#init default Banner Ad: "+data);
				processAdData(data);
			}
		};

		// parse placementId from manifest if placementId == null
        if (placementId == null){
            try {

                // init app info
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;

                // init placement id if != null
                if (bundle!=null){
                    // A bundle without the key makes get() return null; the resulting exception is
                    // logged, and the empty check below then aborts.
                    placementId = bundle.get("adview_placement_id").toString();
                }
            } catch (Exception e) {
                LogUtils.log(e);
            }
        }

        // check placement is a valid id
        if (placementId==null || "".equals(placementId)){
			LogUtils.log(new Exception("#adview exit! (placement 404)"));
            return;
        }

		// check if show auto refresh ad
		if (config.containsKey(AD_REFRESH) && !config.get(AD_REFRESH).equals("0")){

			// add adView to a delay loader
			handler.postDelayed(
					new Runnable() {
						public void run() {
							// The loop ends with the activity that shows the view.
							if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
							showAd();
							// Parsed on every tick, so a non-numeric value throws on the main
							// thread after the first request has started.
							handler.postDelayed(this, Long.parseLong(config.get(AD_REFRESH)));
						}

					},0
			);

		}else {
			showAd();
		}


	}

	/**
	 * Create a new BaseAd object
	 *
	 *
	 * @param className String of class name of BaseAd
	 * @param networkPlacementId String placement id for ads network
	 * @return BaseAd object has created success, or null if the class is not found or is not a BaseAd
	 */
	private BaseAd newBaseAd(String className, String networkPlacementId)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, ClassNotFoundException {
		// Reflection lets the server pick the network by fully qualified class name. The class
		// needs a public constructor matching BaseAd's parameter order exactly.
		BaseAd ad = null;

		try {
			// init object of Ad has create
			Class<?> c = Class.forName(className, false, AdView.class.getClassLoader());
			// Rejects classes that are not BaseAd subclasses, so a server-supplied name cannot
			// make this instantiate an arbitrary type.
			if (!BaseAd.class.isAssignableFrom(c)) {
				return null;
			}
			// creat a constructor of class Ad
			Constructor<?> constructor = c.getConstructor(Context.class,String.class,String.class,HashMap.class,LinearLayout.class,OnAdViewListener.class);

			// create object of ad
			ad = (BaseAd) constructor.newInstance(context,networkPlacementId,placementId,config,adContainer,adListener);

		} catch (ClassNotFoundException e) {
		}

		return ad;
	}

	/**
	 * Parse Attributes from layout xml to Config data
	 *
	 * @param attrs attribute data of layout
	 */
    private void parseAttrsToConfig(AttributeSet attrs){
    	TypedArray arr = this.getContext().obtainStyledAttributes(attrs,R.styleable.Ad);

		// parse config to data store string
		config.put(AD_SIZE,                arr.getString(R.styleable.Ad_adSize));
		// Integer attributes default to 0 and are stored as decimal strings, so an unset refresh
		// becomes "0", which means no auto refresh.
		config.put(AD_REFRESH,             Integer.toString(arr.getInteger(R.styleable.Ad_adRefresh,0)));


		config.put(AD_MARGIN_LEFT,         Integer.toString(arr.getInteger(R.styleable.Ad_adMarginLeft,0)));
		config.put(AD_MARGIN_RIGHT,        Integer.toString(arr.getInteger(R.styleable.Ad_adMarginRight,0)));
		config.put(AD_MARGIN_TOP,          Integer.toString(arr.getInteger(R.styleable.Ad_adMarginTop,0)));
		config.put(AD_MARGIN_BOTTOM,       Integer.toString(arr.getInteger(R.styleable.Ad_adMarginBottom,0)));
		
		config.put(AD_TITLE_COLOR,         arr.getString(R.styleable.Ad_adTitleColor));
		config.put(AD_DESC_COLOR,          arr.getString(R.styleable.Ad_adDescColor));
		config.put(AD_BORDER_COLOR,        arr.getString(R.styleable.Ad_adBorderColor));
		config.put(AD_BACKGROUND_COLOR,    arr.getString(R.styleable.Ad_adBackgroundColor));
		config.put(AD_BUTTON_COLOR,        arr.getString(R.styleable.Ad_adButtonColor));
		config.put(AD_BUTTON_TEXT_COLOR,   arr.getString(R.styleable.Ad_adButtonTextColor));
		config.put(AD_BUTTON_BORDER_COLOR, arr.getString(R.styleable.Ad_adButtonBorderColor));

         mInflater = LayoutInflater.from(context);
	     // Inflating with attachToRoot true puts the layout under this view; adContainer is its
	     // inner LinearLayout, which later receives the ad views.
	     views = mInflater.inflate(R.layout.ad_place, this,true);
	     adContainer = (LinearLayout) views.findViewById(R.id.adPlace);

		// init placement id
		placementId = arr.getString(R.styleable.Ad_placementId);
		arr.recycle();

    }
}
