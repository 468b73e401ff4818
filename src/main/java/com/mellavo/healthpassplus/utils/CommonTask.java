/*
 * Runs one HTTP request off the main thread with OkHttp and hands the response text to a callback
 * on the main thread. doInBackground builds a fresh client, sends either a form-encoded POST or a
 * plain GET, and reads the body as a string. onPostExecute passes that string to the
 * CommonTaskCallback given at construction, so failures reach the callback as an empty string
 * rather than as an exception.
 */
package com.mellavo.healthpassplus.utils;

import android.os.AsyncTask;

import com.mellavo.healthpassplus.BuildConfig;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;

public class CommonTask extends AsyncTask<String, Void, String> {

    /**
     * Content type for POST bodies, which callers must already have encoded as name=value pairs
     * joined by &, such as those built with Utils.appendUrlValue.
     */
    public static final MediaType FORM_DATA_TYPE = MediaType.parse("application/x-www-form-urlencoded");
    private CommonTaskCallback listener;

    public CommonTask(CommonTaskCallback listener) {
        this.listener = listener;
    }

    // Expects the URL, the form-encoded body and the HTTP method ("POST" or "GET")
    @Override
    protected String doInBackground(String... strings) {

        // The three arguments are read by position, so execute must receive at least three strings
        // or this throws ArrayIndexOutOfBoundsException.
        String urlTo = strings[0];
        String requestBody = strings[1];
        String method = strings[2];

        // Stays empty when the method is neither POST nor GET, when the call throws, or when
        // reading the body fails, so the callback cannot tell these cases from an empty reply.
        String responseString = "";
        Response response = null;


        try {

            // BODY level logs full request and response bodies, including the form fields, so it is
            // kept to debug builds.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            // A new client is built for every task, so no connection pool or settings are shared
            // between requests.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(interceptor)
                    .build();

            // The comparison is case-sensitive: "post" or "get" sends nothing and leaves response
            // null.
            if (method.equals("POST")) {
                RequestBody body = RequestBody.create(FORM_DATA_TYPE, requestBody);
                Request request = new Request.Builder()
                        .url(urlTo)
                        .post(body)
                        .build();
                response = client.newCall(request).execute();
            } else if (method.equals("GET")) {
                Request request = new Request.Builder()
                        .url(urlTo)
                        .get()
                        .build();
                response = client.newCall(request).execute();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (response != null) {
                // The body is read whatever the status code, so an error page from the server
                // reaches the callback like a normal reply.
                responseString = response.body().string();
            }
        } catch (IOException e) {
            responseString = "";
            e.printStackTrace();
        }

        return responseString;

    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // Runs on the main thread; a JSONException thrown while the callback parses the string
            // is logged and dropped.
            listener.onTaskCompleted(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface CommonTaskCallback {
        void onTaskCompleted(String resultString) throws JSONException;
    }

}
