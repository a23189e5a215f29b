/*
 * Loads thumbnails for image views on a background looper thread and keeps them in a bounded
 * access-ordered cache. loadDrawable sets a cached bitmap at once; on a miss, a short-lived thread
 * makes sure a HandlerThread worker exists, records which path the view waits for and queues that
 * path. WorkerHandler decodes an APK icon, a picture (local, SMB, cloud or USB) or a video frame,
 * then posts the bitmap to mHandler, which caches it and sets it on a waiting view. Each delivered
 * result schedules the worker to stop 3 s later unless a new miss cancels that, and an
 * out-of-memory error empties everything. The IconHolder monitor guards the request map, the
 * caches and the worker fields across these threads.
 */
package com.privevan.filemanager.ui.icons;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.privevan.filemanager.R;
import com.privevan.filemanager.filesystem.HybridFileParcelable;
import com.privevan.filemanager.utils.DataUtils;
import com.privevan.filemanager.utils.OTGUtil;
import com.privevan.filemanager.utils.OpenMode;
import com.privevan.filemanager.utils.Utils;
import com.privevan.filemanager.utils.cloud.CloudUtil;
import com.cloudrail.si.interfaces.CloudStorage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import jcifs.smb.SmbFileInputStream;

public class IconHolder {

    /**
     * Message codes: the worker handles MSG_LOAD, while mHandler acts on MSG_LOADED and
     * MSG_DESTROY.
     */
    private static final int MSG_LOAD = 1;
    private static final int MSG_LOADED = 2;
    private static final int MSG_DESTROY = 3;

    /**
     * Entry cap for mAppIcons; the put that makes the size 501 evicts the least recently accessed
     * entry.
     */
    private static final int MAX_CACHE = 500;

    private HandlerThread mWorkerThread;
    private Handler mWorkerHandler;

    private final Context mContext;
    private final boolean mUseThumbs;

    /**
     * Maps each view to the path it still waits for; one entry per view, so a new request for the
     * same view replaces its old path.
     */
    private Map<ImageView, String> mRequests;
    private final Map<String, Bitmap> mIcons;
    private final Map<String, Bitmap> mAppIcons;

    private DataUtils dataUtils = DataUtils.getInstance();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the IconHolder, so
     * results are applied to views on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD:
                    break;
                case MSG_LOADED:
                    synchronized (IconHolder.this) {
                        processResult((LoadResult) msg.obj);
                    }
                    // After every delivered result, the worker is scheduled to stop 3 s later, once
                    // the loads already queued are done. A new uncached request cancels this at
                    // the start of its thread.
                    sendEmptyMessageDelayed(MSG_DESTROY, 3000);
                    break;
                case MSG_DESTROY:
                    shutdownWorker();
                    break;
            }
        }

        // Caches the bitmap, then gives it to the first view still waiting for that path and drops
        // that view's request. The break right after remove() keeps the loop off a modified map.
        // Other views waiting on the same path stay in mRequests. Runs under the IconHolder's lock,
        // which guards the maps and the worker across threads.
        private void processResult(LoadResult result) {
            final String fso = result.fso;
            mAppIcons.put(fso, result.result);
            for (Map.Entry<ImageView, String> entry : mRequests.entrySet()) {
                final ImageView view = entry.getKey();
                final String v = entry.getValue();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (Objects.equals(v, result.fso)) {
                        view.setImageBitmap(result.result);
                        mRequests.remove(view);
                        break;
                    }
                } else {
                    if (v.equals(result.fso)) {
                        view.setImageBitmap(result.result);
                        mRequests.remove(view);
                        break;
                    }
                }
            }
        }
    };
    /**
     * Edge length in pixels of the square target that sampled decodes aim for; set once by the
     * constructor.
     */
    int px;

    /**
     * With thumbs false, loadDrawable does nothing; big selects 150 dp over 50 dp.
     */
    public IconHolder(Context context, boolean thumbs, boolean big) {

        mContext = context;
        mUseThumbs = thumbs;

        mRequests = new HashMap<ImageView, String>();

        mIcons = new HashMap<String, Bitmap>();
        // LRU cache of loaded thumbnails
        mAppIcons = new LinkedHashMap<String, Bitmap>(MAX_CACHE, 0.75f, true) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                return size() > MAX_CACHE;
            }
        };
        int dp = 50;
        if (big) {
            dp = 150;
        }

        Resources res = mContext.getResources();
        // The multiply happens before the integer division, so at 240 dpi a big icon gets
        // 240 * 150 / 160 = 225 px, and at 120 dpi a small one gets 37 px.
        px = res.getDisplayMetrics().densityDpi * dp / 160;
    }

    /**
     * A hit is set synchronously. On a miss, the new thread can only take the lock after this
     * method returns, and the view keeps its current image until the result arrives.
     */
    public synchronized void loadDrawable(final ImageView view, final String fso, Drawable def) {
        if (!mUseThumbs)
            return;
        if (mAppIcons.containsKey(fso)) {
            view.setImageBitmap(mAppIcons.get(fso));
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (IconHolder.this) {

                        // Keeps a scheduled stop from quitting the worker just as this load is
                        // queued.
                        mHandler.removeMessages(MSG_DESTROY);

                        // The worker is null after MSG_DESTROY, cleanup or an out-of-memory error,
                        // so a fresh HandlerThread and handler are made here.
                        if (mWorkerThread == null || mWorkerHandler == null) {
                            mWorkerThread = new HandlerThread("IconHolderLoader");
                            mWorkerThread.start();
                            mWorkerHandler = new WorkerHandler(mWorkerThread.getLooper());
                        }

                        // Recording the request before sending the message means processResult
                        // finds the view when the result comes back.
                        mRequests.put(view, fso);

                        final Message msg = mWorkerHandler.obtainMessage(MSG_LOAD, fso);
                        msg.sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Once the view is removed from mRequests, no late result is set on it, though that result is
     * still cached.
     */
    public synchronized void cancelLoad(ImageView view) {
        // remove view from mRequests map
        final String fso = mRequests.get(view);
        // removeMessages matches obj by reference, so only a queued load that carries this same
        // String instance is dropped; a load that is already running still delivers its result.
        if (fso != null && mWorkerHandler != null)
            mWorkerHandler.removeMessages(MSG_LOAD, fso);
        mRequests.remove(view);
    }

    /**
     * Runs on the worker looper and decodes one path per MSG_LOAD, in queue order.
     */
    private class WorkerHandler extends Handler {

        WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD:
                    final String fso = (String) msg.obj;

                    Bitmap res = loadDrawable(fso);
                    // A null bitmap (other file type, failed video decode or out of memory) posts
                    // nothing, so the view's request stays in mRequests.
                    if (res != null) {
                        LoadResult result = new LoadResult();
                        result.fso = fso;
                        result.result = res;
                        mHandler.obtainMessage(MSG_LOADED, result).sendToTarget();
                    }

                    break;
            }
        }
    }

    /**
     * The Icons checks are tried in order: APK, then picture, then video; any other path gives
     * null. On out-of-memory, cleanup empties the caches and stops the worker, and null is
     * returned.
     */
    private Bitmap loadDrawable(String fso) {
        try {
            if (Icons.isApk(fso)) {
                return getAppDrawable(fso);
            } else if (Icons.isPicture(fso)) {
                return loadImage(fso);
            }else if (Icons.isVideo(fso)) {
                return getVideoDrawable(fso);
            }
        } catch (OutOfMemoryError e) {
            cleanup();
            shutdownWorker();
        }
        return null;
    }

    /**
     * Takes a MINI_KIND frame from a local video path; any exception is printed and null is
     * returned.
     */
    private Bitmap getVideoDrawable(String file) throws OutOfMemoryError {
        Bitmap drawable = null;
        try {
            drawable = ThumbnailUtils.createVideoThumbnail(file,
                    MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Both source dirs point at the archive so loadIcon can read the icon from an uninstalled APK.
     * Any exception, such as null info for an unreadable archive or an icon that is not a
     * BitmapDrawable, falls back to the generic APK bitmap.
     */
    private Bitmap getAppDrawable(String file) throws OutOfMemoryError {
        Bitmap drawable;
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(file, 0);
            info.applicationInfo.sourceDir = file;
            info.applicationInfo.publicSourceDir = file;
            Drawable icon = info.applicationInfo.loadIcon(pm);
            drawable = ((BitmapDrawable) icon).getBitmap();
        } catch (Exception e) {
            drawable = ((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.ic_doc_apk_grid)).getBitmap();
        }
        return drawable;
    }

    /**
     * The path prefix chooses the source; cloud thumbnails are decoded unsampled. Any exception
     * gives the generic image bitmap.
     */
    private Bitmap loadImage(String realPath) throws OutOfMemoryError {
        Bitmap drawable;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The first pass reads only the dimensions to pick inSampleSize for a px by px target.
            // The sampled options are passed only to the plain local decode at the end; a share's
            // or USB drive's picture is sampled the same way by decodeStream.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(realPath, options);
            options.inSampleSize = Utils.calculateInSampleSize(options, px, px);
            options.inJustDecodeBounds = false;
            if (realPath.startsWith("smb:/")) {
                drawable = decodeStream(() -> new SmbFileInputStream(realPath), true);
            } else if (realPath.startsWith("dropbox:/")) {

                CloudStorage dropboxCloudStorage = dataUtils.getAccount(OpenMode.DROPBOX);
                drawable = decodeStream(() -> dropboxCloudStorage.getThumbnail(CloudUtil.stripPath(OpenMode.DROPBOX,
                        realPath)), false);
            } else if (realPath.startsWith("box:/")) {
                CloudStorage boxCloudStorage = dataUtils.getAccount(OpenMode.BOX);
                drawable = decodeStream(() -> boxCloudStorage.getThumbnail(CloudUtil.stripPath(OpenMode.BOX,
                        realPath)), false);
            } else if (realPath.startsWith("gdrive:/")) {
                CloudStorage googleDriveCloudStorage = dataUtils.getAccount(OpenMode.GDRIVE);
                drawable = decodeStream(() -> googleDriveCloudStorage.getThumbnail(CloudUtil.stripPath(OpenMode.GDRIVE,
                        realPath)), false);
            } else if (realPath.startsWith("onedrive:/")) {
                CloudStorage oneDriveCloudStorage = dataUtils.getAccount(OpenMode.ONEDRIVE);
                drawable = decodeStream(() -> oneDriveCloudStorage.getThumbnail(CloudUtil.stripPath(OpenMode.ONEDRIVE,
                        realPath)), false);
            } else if (realPath.startsWith("otg:/")) {
                // Looked up once, outside the lambda; the first entry's stream is opened for each
                // of the two sampled passes.
                ArrayList<HybridFileParcelable> baseFiles = OTGUtil.getDocumentFilesList(realPath, mContext);
                drawable = decodeStream(() -> baseFiles.get(0)
                        .getInputStream(mContext), true);
            } else {
                drawable = BitmapFactory.decodeFile(realPath, options);
            }
        } catch (Exception e) {
            drawable = ((BitmapDrawable) ContextCompat.getDrawable(mContext, R.drawable.ic_doc_image)).getBitmap();
        }
        return drawable;
    }

    /**
     * Decodes the stream that source opens, and closes it. Sampled, a first stream gives the size
     * and a second one is decoded at the inSampleSize for a px by px target.
     */
    private Bitmap decodeStream(Callable<InputStream> source, boolean sampled) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (sampled) {
            options.inJustDecodeBounds = true;
            // source is called once per pass, so it must open a new stream each time it is called.
            try (InputStream in = source.call()) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = Utils.calculateInSampleSize(options, px, px);
            options.inJustDecodeBounds = false;
        }
        try (InputStream in = source.call()) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Clearing both fields makes the next miss in loadDrawable start a new worker.
     */
    private synchronized void shutdownWorker() {
        if (mWorkerThread != null) {
            // Loads already queued still run before the looper ends.
            mWorkerThread.getLooper().quitSafely();
            mWorkerHandler = null;
            mWorkerThread = null;
        }
    }

    /**
     * Empties the pending requests and both caches, then stops the worker with no load queued.
     */
    public synchronized void cleanup() {
        // Queued loads are removed first, so quitSafely has none left to run. A result already
        // posted to mHandler still lands in the emptied cache.
        if (mWorkerHandler != null)
            mWorkerHandler.removeMessages(MSG_LOAD);
        mRequests.clear();
        mIcons.clear();
        mAppIcons.clear();
        shutdownWorker();
    }

    /**
     * Carries a path and its bitmap from the worker to mHandler.
     */
    private static class LoadResult {
        String fso;
        Bitmap result;
    }
}
