/*
 * Robolectric tests for the store screens: a paged app list, two list adapters, the app-list
 * parser and POST helper, a banner dialog and a rate prompt. Before each test a local AdServer is
 * started on a free port, with 25 generated apps written to data.json in the activity's cache
 * folder, and it is stopped after. The server splits that list by its page and per_page query
 * values, and serves any other file in the same folder by its path. Listeners and callbacks all
 * write into heard, so assertions read both what fired and in which order. JUnit makes a new
 * instance for each test, so the activity, heard and the server start fresh every time.
 */
package com.dalmetec.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalmetec.store.adapter.AppStoreAdapter;
import com.dalmetec.store.adapter.AppStoreBigSizeAdapter;
import com.dalmetec.store.dialog.RateDialog;
import com.dalmetec.store.model.AppModel;
import com.dalmetec.store.model.BannerModel;
import com.dalmetec.store.utils.KSON;
import com.dalmetec.store.utils.RequestJson;
import com.dalmetec.store.view.BannerDialog;
import com.dalmetec.store.view.StoreView;
import com.dalmetec.store.view.SuggestAppView;

import adserver.AdServer;
import adserver.Await;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
    /**
     * setup() takes the activity through create, start and resume and makes it visible, so views
     * set as its content are attached and laid out.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Collects, as strings, what the ads listener, the POST listener and the rate callbacks
     * report; tests compare it whole, so any extra call fails an assertion.
     */
    private final List<String> heard = new ArrayList<String>();
    private AdServer server;

    /**
     * Builds a JSON object with an "apps" array of count entries numbered from 1; entry i gets
     * title App i, a link ending in /i, size "i MB" and rate i % 5, so App 2 has rate 2 and App 5
     * has rate 0.
     */
    private static JSONObject apps(int count) throws Exception {
        JSONArray apps = new JSONArray();
        for (int i = 1; i <= count; i++) {
            apps.put(new JSONObject().put("title", "App " + i).put("description", "About " + i).put("icon", "i.png")
                    .put("banner", "b.png").put("package_name", "com.example.app" + i)
                    .put("link", "https://example.com/" + i).put("size", i + " MB").put("rate", i % 5));
        }
        return new JSONObject().put("apps", apps);
    }

    @Before
    public void startServer() throws Exception {
        // The data file sits in the cache folder so files written there later, such as banner.png,
        // are served beside it by path.
        File data = new File(activity.getCacheDir(), "data.json");
        FileOutputStream out = new FileOutputStream(data);
        out.write(apps(25).toString().getBytes("UTF-8"));
        out.close();
        // Port 0 lets the system pick a free port; server.url() gives the port actually bound.
        server = new AdServer(0, data);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Attaching the view as the activity's content lets the RecyclerView lay out, scroll and bind
     * holders.
     */
    private StoreView storeView() {
        StoreView view = new StoreView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(view);
        return view;
    }

    /**
     * Zero until the view has an adapter, so Await can poll before the first response arrives.
     */
    private static int items(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void storeViewPagesRefreshesAndOpensApps() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.app3";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        StoreView view = storeView();
        RecyclerView list = view.findViewById(R.id.rcData);
        // The view is expected to fetch its first page of 20 apps from this URL and show them in a
        // 3-column grid.
        view.onLoadUrl(activity, server.url() + "apps/list.php?api_key=k");
        Await.until(() -> items(list) == 20);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // 100000 px is more than the list can scroll, so it reaches the bottom; the view is then
        // expected to ask for more, and the test waits for 24 items.
        list.scrollBy(0, 100000);
        Await.until(() -> items(list) == 24);

        // Refresh must bring the list back to its first page of 20; idling the main looper for two
        // seconds runs any delayed work the refresh posted.
        view.onRefresh();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Await.until(() -> items(list) == 20);

        // Position 0 must be on screen and bound for findViewHolderForAdapterPosition to return a
        // holder; idling runs the layout pass the scroll requests.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // Counted before the click so the check below needs exactly one new toast, whatever
        // earlier steps showed.
        int toasts = ShadowToast.shownToastCount();
        // Row 0 is App 1; tapping its install area must start a view of its link and show one
        // toast.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout_install).performClick();
        assertEquals("https://example.com/1", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void storeViewShowsErrorWhenServerIsDown() throws Exception {
        // Stopping first leaves nothing listening on the port, so the load must fail, show the
        // error layout and hide the list.
        server.stop();
        StoreView view = storeView();
        view.onLoadUrl(activity, server.url() + "apps/list.php?api_key=k");
        Await.until(() -> view.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view.findViewById(R.id.rcData).getVisibility());
    }

    /**
     * Records each open as "link packageName" in heard, which assertRowOpensApp reads.
     */
    private final SuggestAppView.AdsListener adsListener = (link, packageName) -> heard.add(link + " " + packageName);

    /**
     * Shared by both adapter checks: it expects the row at position 1, App 2, and clears heard
     * afterwards so the second adapter starts from an empty list.
     */
    private void assertRowOpensApp(View row) {
        row.findViewById(R.id.itemLayout).performClick();
        assertEquals("[https://example.com/2 com.example.app2]", heard.toString());
        // Besides the listener call, the click must start an ACTION_VIEW intent on the app's link.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/2", intent.getDataString());
        heard.clear();
    }

    @Test
    public void adaptersShowAppsAndOpenThem() throws Exception {
        // ConvertKSON reads the list under a "data" key, so the "apps" key made by apps() is
        // renamed; its second argument caps how many apps come back, as the KSON test below
        // checks.
        ArrayList<AppModel> models = new KSON().ConvertKSON(apps(2).toString().replace("\"apps\"", "\"data\""), 2);
        // Sorting by title makes index 0 App 1 and index 1 App 2, whatever order ConvertKSON
        // returns them in.
        models.sort((a, b) -> a.getTitle().compareTo(b.getTitle()));
        // An 8 x 8 blue PNG written beside data.json is served for /banner.png, so App 2's image
        // URL points at it.
        File banner = new File(activity.getCacheDir(), "banner.png");
        Bitmap blue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        blue.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(banner));
        models.get(1).setImage(server.url() + "banner.png");
        ListView listView = new ListView(activity);

        AppStoreAdapter adapter = new AppStoreAdapter(activity);
        adapter.setAppModel(models);
        // Colour settings keyed by name; "radius" holds a size, not a colour, and the row must
        // show title, description and free label in the given colours.
        Map<String, Integer> colors = new HashMap<String, Integer>();
        colors.put("background", Color.WHITE);
        colors.put("radius", 8);
        colors.put("title", Color.RED);
        colors.put("description", Color.GREEN);
        colors.put("free", Color.MAGENTA);
        adapter.setColors(colors);
        adapter.setAdsListener(adsListener);
        listView.setAdapter(adapter);
        // A null convertView makes getView inflate a new row for position 1, App 2; its rating
        // must be 2 because apps() gives i % 5.
        View row = adapter.getView(1, null, listView);
        TextView title = row.findViewById(R.id.tvTitle);
        assertEquals("App 2", title.getText().toString());
        assertEquals(Color.RED, title.getCurrentTextColor());
        assertEquals(Color.GREEN, ((TextView) row.findViewById(R.id.tvContent)).getCurrentTextColor());
        assertEquals(Color.MAGENTA, ((TextView) row.findViewById(R.id.free)).getCurrentTextColor());
        assertEquals("2 MB", ((TextView) row.findViewById(R.id.tvSize)).getText().toString());
        assertEquals(2f, ((RatingBar) row.findViewById(R.id.ratingBar)).getRating(), 0f);
        assertRowOpensApp(row);

        // The big-size adapter takes its models and listener in the constructor rather than
        // through setters.
        AppStoreBigSizeAdapter big = new AppStoreBigSizeAdapter(activity, models, adsListener);
        listView.setAdapter(big);
        View card = big.getView(1, null, listView);
        assertEquals("About 2", ((TextView) card.findViewById(R.id.tvContent)).getText().toString());
        ImageView image = card.findViewById(R.id.imgImage);
        // The image arrives asynchronously from the server, so the test waits until the drawable
        // is a bitmap before checking its first pixel is blue.
        Await.until(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.BLUE, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
        assertRowOpensApp(card);
    }

    @Test
    public void ksonPicksDistinctAppsAndRequestJsonPosts() throws Exception {
        // Ten apps asked for ten must give ten distinct titles, so no app is picked twice.
        ArrayList<AppModel> picked = new KSON().ConvertKSON(apps(10).toString().replace("\"apps\"", "\"data\""), 10);
        HashSet<String> titles = new HashSet<String>();
        for (AppModel app : picked) {
            titles.add(app.getTitle());
        }
        assertEquals(10, titles.size());
        // Asking for more than exist returns only those there, an empty array returns an empty
        // list, and JSON that ends early returns null rather than throwing.
        assertEquals(2, new KSON().ConvertKSON(apps(2).toString().replace("\"apps\"", "\"data\""), 3).size());
        assertTrue(new KSON().ConvertKSON("{\"data\": []}", 1).isEmpty());
        assertNull(new KSON().ConvertKSON("{\"data\": [", 1));

        RequestJson.Getlistener listener = new RequestJson.Getlistener() {
            @Override
            public void onSuccess(String result) {
                heard.add(result);
            }

            @Override
            public void onFail() {
                heard.add("fail");
            }
        };
        RequestJson request = new RequestJson();
        request.setContext(activity);
        // AdServer pages by query: page 3 of 12 covers indices 24 to 35, clipped to the 25 apps,
        // so the only entry is App 25.
        request.onPost(server.url() + "list?page=3&per_page=12", listener);
        // The result reaches the listener from another thread, so the test waits until heard holds
        // it.
        Await.until(() -> heard.size() == 1);
        assertEquals("App 25", new JSONObject(heard.get(0)).getJSONArray("data").getJSONObject(0).getString("title"));
        // With the server stopped, the same kind of request must end in onFail instead of
        // onSuccess.
        server.stop();
        request.onPost(server.url() + "list?page=1&per_page=12", listener);
        Await.until(() -> heard.size() == 2);
        assertEquals("fail", heard.get(1));
    }

    @Test
    public void bannerDialogBindsItsModelAndOpensTheLink() {
        BannerModel model = new BannerModel();
        model.setTitle("Big sale");
        model.setDescription("Today only");
        model.setLink("https://example.com/sale");
        BannerDialog dialog = new BannerDialog(activity);
        // The model is set before show, and once shown the title and description views must carry
        // its text.
        dialog.setModel(model);
        dialog.show();
        assertEquals("Big sale", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Today only", ((TextView) dialog.findViewById(R.id.tvDes)).getText().toString());
        // The close button must dismiss the dialog; showing it again then checks that tapping the
        // banner area opens the link and dismisses it too.
        dialog.findViewById(R.id.btnClosee).performClick();
        assertFalse(dialog.isShowing());

        dialog.show();
        dialog.findViewById(R.id.rlBanner).performClick();
        assertEquals("https://example.com/sale", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());
    }

    /**
     * Each rate test gets a dialog that shows only on the third show() call and reports its
     * buttons into heard; a test may change the threshold afterwards.
     */
    private RateDialog rateDialog() {
        RateDialog rate = new RateDialog(activity);
        rate.setShowAfter(3);
        rate.setCallBack(new RateDialog.rateCallBack() {
            @Override
            public void onOpen() {
                heard.add("open");
            }

            @Override
            public void onClose() {
                heard.add("close");
            }
        });
        return rate;
    }

    @Test
    public void rateDialogShowsOnTheThirdCallUntilRated() {
        RateDialog rate = rateDialog();
        // This test supplies an inflated layout_rate_dialog before the first show().
        rate.setLayout((LinearLayout) LayoutInflater.from(activity).inflate(R.layout.layout_rate_dialog, null));
        // The first two calls are counted but display nothing, so no dialog exists yet.
        rate.show();
        rate.show();
        assertNull(ShadowDialog.getLatestDialog());
        rate.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // No market app: the web page opens.
        shadowOf(activity.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an activity that nothing resolves throw, so only
        // this web URL, for which a browser entry is registered below, can open.
        String web = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // Going to rate must call onOpen once and start a view of this app's store page.
        dialog.findViewById(R.id.btnGorate).performClick();
        assertEquals("[open]", heard.toString());
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
        // After rating, further show() calls must not display another dialog, so the shown count
        // stays at one.
        rate.show();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rateDialogCancelStopsItForGood() {
        RateDialog rate = rateDialog();
        // A threshold of 0 makes the first show() display the dialog.
        rate.setShowAfter(0);
        rate.show();
        // Cancel must call onClose and dismiss; a later show() then opens nothing new, leaving one
        // shown dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
        assertEquals("[close]", heard.toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        rate.show();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
