/*
 * Robolectric tests of AdView against a local AdServer that serves the data.json fixture, with
 * UtilsX.API_URL pointed at it before each test. Each test builds an AdView and lets worker
 * threads and the main looper run through Await. It then checks the views in adPlace or a
 * container, the listener calls recorded in heard, and the "placement network event" strings the
 * server received. Together the tests cover the fallback chain of default and Facebook ads, layout
 * attributes, manifest meta-data, refresh timing and a stopped server.
 */
package com.appsflyer.adx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.adx.utils.UtilsX;
import com.facebook.ads.NativeAdScrollView;

import adserver.AdServer;
import adserver.Await;
import io.monsterx.sdk.banner.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    private AdServer server;
    private Activity activity;
    /**
     * A synchronized list, so the test thread can read what the callbacks add from any thread.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private final OnAdViewListener listener = new OnAdViewListener() {
        @Override
        public void onDisplayed(Ad ad) {
            heard.add("displayed " + ad.getNetwork());
        }

        @Override
        public void onError(Ad ad) {
            heard.add("error " + ad.getNetwork());
        }
    };

    @Before
    public void startServer() throws Exception {
        // API_URL is set before any AdView exists, because requests read it through
        // UtilsX.getApiUrl when they are made.
        server = new AdServer(0, new File(getClass().getResource("/adserver/data.json").toURI()));
        UtilsX.API_URL = server.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Replaces the whole meta-data bundle with this one key, so each call drops any key set
     * earlier in the test.
     */
    private void setMetaData(String key, String value) {
        Bundle metaData = new Bundle();
        metaData.putString(key, value);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    /**
     * Builds the AdView as if inflated from XML, with title colour #FF0000 and left margin "7",
     * then makes it the content of the set-up activity.
     */
    private AdView fromLayout(String placementId) {
        AdView adView = new AdView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.placementId, placementId)
                .addAttribute(R.attr.adTitleColor, "#FF0000")
                .addAttribute(R.attr.adMarginLeft, "7")
                .build());
        adView.setAdListener(listener);
        activity.setContentView(adView);
        return adView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void defaultAdShowsFromLayoutWithItsAttributes() throws Exception {
        AdView adView = fromLayout("p_chain");
        ViewGroup adPlace = adView.findViewById(R.id.adPlace);
        // Three server events are awaited: the ad request and the default network's request and
        // display logs.
        Await.until(() -> adPlace.getChildCount() == 1 && server.events().size() == 3);
        View ad = adPlace.getChildAt(0);
        assertEquals("House ad", text(ad, R.id.adTitle));
        assertEquals("Try our app", text(ad, R.id.adDesc));
        assertEquals(Color.RED, ((TextView) ad.findViewById(R.id.adTitle)).getCurrentTextColor());
        assertEquals(7, ((ViewGroup.MarginLayoutParams) ad.getLayoutParams()).leftMargin);
        // Compared as sets because the logging threads may reach the server in any order.
        assertEquals(new HashSet<String>(Arrays.asList("p_chain request_ad_v2", "p_chain default request",
                "p_chain default display")), new HashSet<String>(server.events()));
        assertEquals("[displayed default]", heard.toString());

        // The click goes on adContainer inside the ad; it must start the house link's view intent
        // and log a click event.
        ad.findViewById(R.id.adContainer).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/house", intent.getDataString());
        Await.until(() -> server.events().contains("p_chain default click"));
    }

    @Test
    public void unknownDefaultAdFallsBackToFacebook() throws Exception {
        // The first run has no Facebook test-device meta-data, so both the default and Facebook
        // steps report errors.
        AdView adView = fromLayout("p_fallback");
        Await.until(() -> heard.contains("error facebook"));
        assertEquals("[error default, error facebook]", heard.toString());
        Await.until(() -> server.events().contains("p_fallback facebook fail"));

        heard.clear();
        // With the meta-data set, the same placement must render a NativeAdScrollView after the
        // default error.
        setMetaData("facebook_test_device", "test-device");
        adView = fromLayout("p_fallback");
        ViewGroup adPlace = adView.findViewById(R.id.adPlace);
        Await.until(() -> adPlace.getChildCount() == 1);
        assertTrue(adPlace.getChildAt(0) instanceof NativeAdScrollView);
        assertEquals("[error default, displayed facebook]", heard.toString());
    }

    @Test
    public void chainSkipsNetworksTheAppLacks() throws Exception {
        fromLayout("p_gap_last");
        Await.until(() -> heard.contains("error default"));
        // The sleep and idle give late callbacks time to arrive, so the assertion shows that the
        // chain stopped after one error.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[error default]", heard.toString());

        heard.clear();
        fromLayout("p_gap");
        Await.until(() -> heard.contains("displayed default"));
        // The expected list holds only default entries, so a skipped network produces no listener
        // call.
        assertEquals("[error default, error default, displayed default]", heard.toString());
    }

    @Test
    public void smallDefaultAdShows() throws Exception {
        LinearLayout container = new LinearLayout(activity);
        // Built directly with empty params, without an AdView, so only the Default ad's small
        // layout is under test.
        Default ad = new Default(activity, "d_ok", "p_chain", new HashMap<String, String>(), container, listener);
        ad.setAdSize(BaseAd.AD_SMALL);
        ad.showAd();
        Await.until(() -> container.getChildCount() == 1);
        assertEquals("House ad", text(container, R.id.adTitle));
        assertEquals("[displayed default]", heard.toString());
    }

    @Test
    public void adViewFromCodeTakesPlacementFromManifest() throws Exception {
        setMetaData("adview_placement_id", "p_chain");
        // A null placement makes AdView read adview_placement_id from the manifest meta-data.
        AdView adView = new AdView(activity, (String) null);
        LinearLayout container = new LinearLayout(activity);
        adView.setAdContainer(container);
        Await.until(() -> container.getChildCount() == 1);
        assertEquals("House ad", text(container, R.id.adTitle));

        // An empty id must send no request even though the meta-data is still set, so only one
        // request_ad_v2 event may exist.
        new AdView(activity, "");
        Thread.sleep(200);
        assertEquals(1, server.events().stream().filter(event -> event.endsWith("request_ad_v2")).count());
    }

    @Test
    public void refreshRequestsAgainAfterTheIntervalUntilTheActivityIsDestroyed() throws Exception {
        HashMap<String, String> config = new HashMap<String, String>();
        // The interval "30000" matches the 30 seconds idled below, which must bring exactly one
        // more request.
        config.put(AdView.AD_REFRESH, "30000");
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        new AdView(controller.get(), "p_chain", config);
        Await.until(() -> server.events().contains("p_chain request_ad_v2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Await.until(() -> Collections.frequency(server.events(), "p_chain request_ad_v2") == 2);

        // After destroy, another 30 seconds of looper time must bring no third request.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(300);
        assertEquals(2, Collections.frequency(server.events(), "p_chain request_ad_v2"));
    }

    @Test
    public void nothingShowsWhenTheServerIsDown() throws Exception {
        // With the server stopped, the test expects no ad and no listener call at all, not even an
        // error.
        server.stop();
        AdView adView = fromLayout("p_chain");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) adView.findViewById(R.id.adPlace)).getChildCount());
        assertTrue(heard.isEmpty());
    }
}
