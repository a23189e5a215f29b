/*
 * Robolectric tests for the file manager's icon loader and usage view. The IconHolder tests write
 * red 400 x 300 PNGs into the cache folder, ask for icons and wait for drawables to appear; they
 * cover the cache, a placeholder for an empty APK, low density, and pictures read from a USB tree
 * through a content provider. The allUsageView tests feed memory and file-system figures through
 * Robolectric shadows and read the megabyte texts and progress it shows, including a pause while
 * it is detached. Results land on the main looper, so the tests wait with Await or by idling the
 * looper.
 */
package com.privevan.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privevan.filemanager.ui.icons.IconHolder;
import com.privevan.filemanager.ui.views.allUsageView;
import com.privevan.filemanager.utils.OTGUtil;

import adserver.Await;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class FileManagerViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Starts a load and waits until the view has a drawable, then returns its bitmap; it assumes
     * that drawable is a BitmapDrawable.
     */
    private Bitmap load(IconHolder holder, ImageView view, String path) throws Exception {
        holder.loadDrawable(view, path, null);
        Await.until(() -> view.getDrawable() != null);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Writes a solid red 400 x 300 PNG under the given name in the cache folder and returns its
     * path.
     */
    private String png(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void iconHolderLoadsThumbnailsAndCachesThem() throws Exception {
        IconHolder holder = new IconHolder(activity, true, false);
        // The upper-case extension must still be read as a picture.
        String path = png("photo.PNG");
        Bitmap loaded = load(holder, new ImageView(activity), path);
        assertEquals(Color.RED, loaded.getPixel(0, 0));

        ImageView again = new ImageView(activity);
        // A second load of the same path must set the very same Bitmap at once, with no waiting,
        // which is how the cache is checked.
        holder.loadDrawable(again, path, null);
        assertEquals(loaded, ((BitmapDrawable) again.getDrawable()).getBitmap());

        // An empty file ending in .apk has no package to read, and its icon must be a fixed
        // placeholder colour.
        File apk = new File(activity.getCacheDir(), "broken.apk");
        apk.createNewFile();
        Bitmap placeholder = load(holder, new ImageView(activity), apk.getPath());
        assertEquals(Color.rgb(0x3d, 0xdc, 0x84), placeholder.getPixel(0, 0));

        // A holder built with false as its second argument must leave the view empty even after
        // half a second and a main-looper idle.
        ImageView off = new ImageView(activity);
        new IconHolder(activity, false, false).loadDrawable(off, path, null);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(off.getDrawable());
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void iconHolderDecodesPicturesAtLowDensity() throws Exception {
        // At ldpi the picture must still decode and keep its colour.
        Bitmap loaded = load(new IconHolder(activity, true, false), new ImageView(activity), png("low.png"));
        assertEquals(Color.RED, loaded.getPixel(0, 0));
    }

    /**
     * A USB drive that holds one picture, usb.png: every query answers with that one name.
     */
    public static class UsbDrive extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single value fits only a one-column projection, since MatrixCursor needs each
            // row's length to match its column count.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"usb.png"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void iconHolderFinishesQueuedLoadsAndSamplesUsbPictures() throws Exception {
        // The provider is registered under the tree's authority and the OTG preference points at
        // that tree, so the otg:/usb.png load below is answered from it.
        Robolectric.setupContentProvider(UsbDrive.class, "com.example.usb");
        Uri tree = Uri.parse("content://com.example.usb/tree/root");
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(OTGUtil.KEY_OTG_URI, tree.toString()).commit();
        byte[] picture = Files.readAllBytes(new File(png("usb.png")).toPath());
        // opening tells the test the worker has begun reading the USB picture; slowDrive holds
        // that read until the test releases it, and the supplier releases it again so any later
        // open passes straight through.
        Semaphore opening = new Semaphore(0), slowDrive = new Semaphore(0);
        // Counts opens and closes of the picture stream; the last assertion needs every opened
        // stream to have been closed.
        AtomicInteger opened = new AtomicInteger(), closed = new AtomicInteger();
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(
                DocumentsContract.buildDocumentUriUsingTree(tree, "usb.png"), () -> {
                    opening.release();
                    slowDrive.acquireUninterruptibly();
                    slowDrive.release();
                    opened.incrementAndGet();
                    return new ByteArrayInputStream(picture) {
                        @Override
                        public void close() {
                            closed.incrementAndGet();
                        }
                    };
                });

        // One thumbnail loads; while its result waits on the main looper, the USB picture starts
        // and a third is queued behind it. The result then shows, and the worker's rest starts.
        IconHolder holder = new IconHolder(activity, true, false);
        ImageView first = new ImageView(activity), usb = new ImageView(activity), last = new ImageView(activity);
        // Drains anything already pending so the loop below sees only the first load's result.
        shadowOf(Looper.getMainLooper()).idle();
        holder.loadDrawable(first, png("first.png"), null);
        // Waits up to five seconds for the first thumbnail's result to be posted to the main
        // looper.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        holder.loadDrawable(usb, "otg:/usb.png", null);
        // Once this returns, the worker is held inside the USB read.
        assertTrue(opening.tryAcquire(5, TimeUnit.SECONDS));
        holder.loadDrawable(last, png("last.png"), null);
        // Running the main looper now must show the first icon even though the worker is still
        // stuck on the USB read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(first.getDrawable());

        // Freeing the drive lets the USB picture and the queued last one finish.
        slowDrive.release();
        Await.until(() -> usb.getDrawable() != null && last.getDrawable() != null);
        // 400 x 300 sampled by 4 for a 50 px icon at mdpi
        assertEquals(100, ((BitmapDrawable) usb.getDrawable()).getBitmap().getWidth());
        assertEquals(opened.get(), closed.get());
    }

    /**
     * Builds the view from the title, titlesize and type attributes, attaches it, and idles the
     * main looper so its first update runs.
     */
    private allUsageView usageView(String type) {
        allUsageView view = new allUsageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "Memory")
                .addAttribute(R.attr.titlesize, "14")
                .addAttribute(R.attr.type, type)
                .build());
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private String text(allUsageView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void ramUsageShowsUsedAndTotalMegabytes() {
        // 1536 MB free of 4096 MB leaves 2560 MB used, 62.5 percent, which the bar must show as
        // 63.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = 1536L * 1048576L;
        info.totalMem = 4096L * 1048576L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        allUsageView view = usageView("ram");
        assertEquals("4096 MB", text(view, R.id.tvAll));
        assertEquals("2560 MB", text(view, R.id.tvUsed));
        assertEquals("Memory", text(view, R.id.tvTitle));
        assertEquals(63, ((ProgressBar) view.findViewById(R.id.pro_memory)).getProgress());

        // Off the screen it stops refreshing, and starts again when it is back.
        activity.setContentView(new View(activity));
        // The view is now detached; the new 8192 MB total must not appear during ten seconds of
        // looper time, only after the view is attached again.
        info.totalMem = 8192L * 1048576L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("4096 MB", text(view, R.id.tvAll));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("8192 MB", text(view, R.id.tvAll));
    }

    @Test
    public void storageUsageAddsExternalStorageOnlyWhenMounted() {
        // 4096-byte blocks: internal 64 GiB with 16 GiB free, external 32 GiB with 32 GiB free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 16777216, 4194304, 4194304);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8388608, 8388608, 8388608);
        // With external storage mounted it adds to the totals: 65536 + 32768 = 98304 MB in all and
        // 16384 + 32768 = 49152 MB free, so 49152 MB used, 50 percent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        allUsageView view = usageView("storage");
        assertEquals("98304 MB", text(view, R.id.tvAll));
        assertEquals("49152 MB", text(view, R.id.tvUsed));
        assertEquals(50, ((ProgressBar) view.findViewById(R.id.pro_memory)).getProgress());

        // With it removed only internal storage counts: 65536 MB total and 65536 − 16384 = 49152
        // MB used, 75 percent.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        view = usageView("storage");
        assertEquals("65536 MB", text(view, R.id.tvAll));
        assertEquals("49152 MB", text(view, R.id.tvUsed));
        assertEquals(75, ((ProgressBar) view.findViewById(R.id.pro_memory)).getProgress());

        // Without a type it shows nothing.
        assertEquals("", text(new allUsageView(activity, Robolectric.buildAttributeSet().build()), R.id.tvAll));
    }
}
