/*
 * Compound view that inflates layout_allusageview and shows used and total megabytes, with a
 * progress bar, for either RAM or storage, chosen by the type attribute read in init. init binds
 * the child views and starts a Handler runnable that refreshes the values every 5 s for RAM or
 * every 10 s for storage. onDetachedFromWindow removes that runnable and onAttachedToWindow posts
 * it again. Only the constructors that take an AttributeSet call init.
 */
package com.privevan.filemanager.ui.views;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privevan.filemanager.R;
import com.privevan.filemanager.utils.SDCardInfo;
import com.privevan.filemanager.utils.StorageUtil;

public class allUsageView extends RelativeLayout {

    /**
     * title is written by every refresh; titlesize is applied once, as the title's text size.
     */
    String title, titlecolor;
    int titlesize;
    Context context;

    private LayoutInflater mInflater;
    private LinearLayout layout_info;
    private ProgressBar pro_memory;
    private TextView tvAll, tvUsed, tvTitle;
    private ImageView imgIcon;
    View views;
    /**
     * Bound to the constructing thread's looper, so each refresh updates the views on that thread.
     */
    Handler handler = new Handler();
    /**
     * Stays null unless type is ram or storage; it is kept so the attach and detach hooks can
     * remove and repost it.
     */
    private Runnable refresh;

    /**
     * Without attributes, init is not called, so the children stay unbound and no refresh starts.
     */
    public allUsageView(Context context) {
        super(context);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public allUsageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);

        init(attrs);
    }

    public allUsageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        // Reads styleable indices 0, 1, 2 and 4 of toolsView. A type other than "ram" or "storage",
        // or none, starts no refresh and sets no text.
        TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.toolsView);
        String type = attr.getString(4);
        title = attr.getString(0);
        titlecolor = attr.getString(1);
        titlesize = attr.getInt(2, 0);
        attr.recycle();
        views = mInflater.inflate(R.layout.layout_allusageview, this, true);
        tvUsed = (TextView) views.findViewById(R.id.tvUsed);
        tvAll = (TextView) views.findViewById(R.id.tvAll);
        tvTitle = (TextView) views.findViewById(R.id.tvTitle);
        pro_memory = (ProgressBar) views.findViewById(R.id.pro_memory);
        imgIcon = (ImageView) views.findViewById(R.id.imgIcon);
        // setTextSize(float) takes sp; a missing size attribute passes 0.
        tvTitle.setTextSize(titlesize);
        // A null type is mapped to "" because a switch on a null String throws
        // NullPointerException.
        switch (type == null ? "" : type) {
            case "ram":
                // Runs at once, then reposts itself every 5 s; a detach stops it and an attach
                // restarts it.
                handler.postDelayed(refresh = new Runnable() {
                    public void run() {
                        getRam();
                        handler.postDelayed(this, 5000);
                    }

                }, 0);
                break;
            case "storage":
                // The storage values are set right away and again when the posted runnable first
                // runs.
                getStorage();
                handler.postDelayed(refresh = new Runnable() {
                    public void run() {
                        getStorage();
                        handler.postDelayed(this, 10000);
                    }

                }, 0);
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the refresh that a detach stopped.
        if (refresh != null) {
            handler.removeCallbacks(refresh);
            handler.post(refresh);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repost loop while the view is off the window.
        handler.removeCallbacks(refresh);
        super.onDetachedFromWindow();
    }

    /**
     * Divides by 1048576 (2^20) to get megabytes. Example: 3000 of 4000 MB available gives free =
     * 100 * 3000 / 4000 = 75, shown as 1000 MB used and a bar at 25.
     */
    private void getRam() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long availableMegs = mi.availMem / 1048576L;
        long all = mi.totalMem / 1048576L;
        int free = safeLongToInt(100 * availableMegs / all);


        tvAll.setText(String.valueOf(all) + " MB");
        tvUsed.setText(String.valueOf(all - availableMegs) + " MB");
        tvTitle.setText(title);
        pro_memory.setProgress(100 - free);
        imgIcon.setImageResource(R.drawable.ic_chip);
        Drawable drawable = getResources().getDrawable(R.drawable.bg_batteryprocess);
        pro_memory.setProgressDrawable(drawable);

    }

    /**
     * Adds the SD card to the system partition when SD info exists; otherwise only the system
     * partition counts. The used text is the difference of two values already truncated to MB.
     */
    private void getStorage() {
        tvTitle.setText(title);
        SDCardInfo mSDCardInfo = StorageUtil.getSDCardInfo();
        SDCardInfo mSystemInfo = StorageUtil.getSystemSpaceInfo(context);
        long total = 0, availableBlocks = 0;
        if (mSDCardInfo != null) {
            availableBlocks = mSDCardInfo.free
                    + mSystemInfo.free;
            total = mSDCardInfo.total
                    + mSystemInfo.total;
        } else {
            availableBlocks = mSystemInfo.free;
            total = mSystemInfo.total;
        }
        tvAll.setText(String.valueOf(total / 1048576L) + " MB");
        tvUsed.setText(String.valueOf((total / 1048576L) - (availableBlocks / 1048576L)) + " MB");
        // The double cast keeps the long division from truncating to 0; the int cast drops the
        // fraction, so 75.9 becomes 75.
        pro_memory.setProgress((int) (((double)(total - availableBlocks) / total) * 100));
        imgIcon.setImageResource(R.drawable.ic_storage_white);
    }

    /**
     * Clamps to the int range; for example, 3000000000 becomes 2147483647.
     */
    public static int safeLongToInt(long l) {
        return (int) Math.max(Math.min(Integer.MAX_VALUE, l), Integer.MIN_VALUE);
    }
}
