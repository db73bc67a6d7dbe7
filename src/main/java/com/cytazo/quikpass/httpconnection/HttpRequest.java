/*
 * Runs one call per execute, using only the first call passed. doInBackground encodes the fields,
 * sends them in the query string for GET or as a form body for POST, reads the reply and returns
 * it trimmed; onPostExecute then passes it to onResponse. Callers subclass and override onResponse
 * to get the result.
 */
package com.cytazo.quikpass.httpconnection;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Performs an Httpcall off the UI thread and hands the reply body to onResponse on the UI thread
 * ("" when the call fails).
 */
public class HttpRequest extends AsyncTask<Httpcall, Void, String> {

    private static final String TAG = HttpRequest.class.getSimpleName();

    @Override
    protected String doInBackground(Httpcall... calls) {
        Httpcall call = calls[0];
        HttpURLConnection connection = null;
        try {
            String data = encode(call.getParams());
            String url = call.getUrl();
            // The fields follow "?", or "&" when the URL already has a query: "a/b?x=1" with {y:
            // 2} becomes "a/b?x=1&y=2". Empty fields leave the URL untouched.
            if (call.getMethodtype() == 1 && data.length() > 0) {
                url = url + (url.contains("?") ? "&" : "?") + data;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any type other than 1 or 2 makes a plain GET without fields.
            if (call.getMethodtype() == 2) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = connection.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.close();
            }
            // Codes of 400 and up are read from the error stream, so an error body reaches
            // onResponse like a normal reply, with no status attached.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            StringBuilder body = new StringBuilder();
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are rejoined with newlines, and the trim below drops the last one.
                    body.append(line).append('\n');
                }
                reader.close();
            }
            return body.toString().trim();
        } catch (IOException e) {
            Log.e(TAG, "Request failed: " + call.getUrl(), e);
            // An I/O failure, such as a timeout, gives "" rather than null.
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(HashMap<String, String> params) throws IOException {
        StringBuilder result = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (result.length() > 0) {
                    result.append('&');
                }
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                result.append('=');
                // A null value is sent as an empty field, e.g. {k: null} encodes to "k="; field
                // order follows the HashMap, not insertion.
                result.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        }
        return result.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        onResponse(result);
    }

    /**
     * Called on the UI thread with the reply body. Subclasses override it.
     */
    public void onResponse(String response) {
    }
}
