/*
 * Runs a POST off the main thread and reports the result to a listener on the main thread. Call
 * setContext, then onPost with the link and a listener. The AsyncTask hands the link to
 * ModelRequest in the background, and onPostExecute calls onSuccess for a non-null body or onFail
 * for null.
 */
package com.dalmetec.store.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.dalmetec.store.model.ModelRequest;

public class RequestJson {
    private  Context context;
    private  Getlistener getlistener;
    public void setContext(Context context){
        this.context =context;
    }

    public  void onPost(String s, Getlistener getlistener){
        // Kept in a field, so if onPost is called again before an earlier request finishes, both
        // results go to the newer listener.
        this.getlistener =getlistener;
        PostRequest postRequest = new PostRequest();
        postRequest.execute(s);
    }

    private class PostRequest extends AsyncTask<String,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Nullable
        @Override
        protected String doInBackground(String... params) {
            // Only the first argument is used; it is the link passed to execute.
            String s =params[0];
            ModelRequest request=new ModelRequest();
            return request.onPost(context,s);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s !=null){
                getlistener.onSuccess(s);
            }
            else{
                getlistener.onFail();
            }
        }
    }

    public interface Getlistener{
        void onSuccess(String result);
        void onFail();
    }
}
