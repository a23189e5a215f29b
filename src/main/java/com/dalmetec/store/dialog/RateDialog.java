/*
 * Shows a prompt that asks the user to rate the app in the store, until the user answers it once.
 * Callers set the labels, message, optional layout, callback and a show-after count, then call
 * show. The stored flag isRate is set by either button and stops every later prompt. The stored
 * counter showOn holds back the first prompt by counting show calls down.
 */
package com.dalmetec.store.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.adx.utils.Prefs;
import com.dalmetec.store.R;

public class RateDialog {
    private Activity activity;
    private Dialog dialog;
    private String lblYes;
    private String lblNo;
    private String msg;
    private rateCallBack callBack;
    private TextView message;
    /**
     * Number of show calls needed before the dialog appears; 0 or less shows it on the first call.
     */
    private int showOn = 0;
    private LinearLayout layout;
    public RateDialog(Activity activity) {
        this.activity = activity;
    }

    public void setLabelYes(String lblYes) {
        this.lblYes = lblYes ;
    }

    public void setLabelNo(String labelNo) {
        this.lblNo = labelNo;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }

    public void setLayout(LinearLayout layout) {
        this.layout = layout;
    }
    public void setCallBack(rateCallBack callBack) {
        this.callBack = callBack;
    }

    public void setShowAfter(int i) {
        this.showOn = i;
    }

    public void show() {
        if(!new Prefs(activity).getBoolean("isRate", false)) {
          if(showOn>0){
              // The stored count starts from the field value and drops by one per call, and it is
              // saved only while it stays above 0; with setShowAfter(3), calls one and two store 2
              // and then 1 and return, and call three reaches 0 and shows the dialog. The stored 1
              // is left in place, so later calls show the dialog again until isRate is set.
              Integer show = new Prefs(activity).getInteger("showOn", showOn);
              show--;
              if(show>0){
                  new Prefs(activity).setInteger("showOn",show);
                 return;
              }
          }
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back presses and outside touches don't close it, so it ends through one of the two
            // buttons, and each of them records isRate.
            dialog.setCancelable(false);
            // A custom layout set with setLayout is the content in place of the default one; the
            // lookups below expect the default ids in either.
            if (layout == null) {
                dialog.setContentView(R.layout.layout_rate_dialog);
            } else {
                dialog.setContentView(layout);
            }
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            Button btnGorate = (Button) dialog.findViewById(R.id.btnGorate);
            message = (TextView) dialog.findViewById(R.id.message);
            // A null label or message keeps the text that the layout already has.
            if (lblYes != null) {
                btnGorate.setText(lblYes);
            }
            if (lblNo != null) {
                btnCancel.setText(lblNo);
            }

            if (msg != null) {
                message.setText(msg);
            }

            btnGorate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.onOpen();
                    }
                    // The flag is stored before the store opens, so the prompt stays off even if
                    // opening the store fails.
                    new Prefs(activity).setBoolean("isRate", true);
                    final String appPackageName = activity.getPackageName();
                    // The market URI opens an installed store app; if no activity can handle it,
                    // the web page for the same package is opened instead.
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    dialog.dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining also sets isRate, so the prompt never returns after either answer.
                    new Prefs(activity).setBoolean("isRate", true);
                    dialog.dismiss();
                    if (callBack != null) {
                        callBack.onClose();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * onOpen runs before the store is launched; onClose runs after the dialog is dismissed.
     */
    public interface rateCallBack {
        void onOpen();
        void onClose();
    }
}
