/*
 * Runs one web request for a ResponceQueues listener: onPreExecute shows a "Please wait..."
 * dialog, doInBackground only fills an Httpcall with the method code, URL and parameters, and
 * onPostExecute hands that Httpcall to an HttpRequest whose onResponse closes the dialog and
 * passes the reply on. The URL and extra_text travel back with the reply, so one listener can tell
 * its calls apart.
 */
package com.cytazo.quikpass.callwebservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cytazo.quikpass.httpconnection.HttpRequest;
import com.cytazo.quikpass.httpconnection.Httpcall;
import com.cytazo.quikpass.httpconnection.ResponceQueues;

import java.util.HashMap;

public class ApiService extends AsyncTask<Void, Void, String> {
    Context context;
    ResponceQueues responceQueues;
    private String url;
    Httpcall httpCallPost;
    private String xid, token;
    HashMap<String, String> hashMap;
    private String extra_text;
    ProgressDialog progressDialog;

    public ApiService(Context mcontext, ResponceQueues responceQueues, String URL, HashMap<String, String> hashMap, String extra_text) {
        url = URL;
        context = mcontext;
        this.responceQueues = responceQueues;
        this.hashMap = hashMap;
        this.extra_text = extra_text;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");

        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        httpCallPost = new Httpcall();
        httpCallPost.setMethodtype(2);
        httpCallPost.setUrl(url);
        httpCallPost.setParams(hashMap);
        // The returned string is ignored; onPostExecute relies only on httpCallPost, which
        // AsyncTask guarantees is set before onPostExecute runs.
        return "";
    }

    protected void onPostExecute(String result) {
        new HttpRequest() {
            //This overridden method will handle the server response
            @Override
            public void onResponse(String result) {
                super.onResponse(result);

                progressDialog.dismiss();

                responceQueues.responceQue(result, url, extra_text);
            }
        }.execute(httpCallPost);
    }
}
