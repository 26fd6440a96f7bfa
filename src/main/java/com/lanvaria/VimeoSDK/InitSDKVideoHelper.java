/*
 * Works in two steps started by initSDKAndGetVideo. A background task fetches the video's details
 * and pulls out the stream link, then the main thread either shows an error toast or starts the
 * reservation task that opens playback. The helper stores its four inputs and never changes them,
 * and each call builds a new task, so the same instance can repeat the whole flow.
 */
package com.lanvaria.VimeoSDK;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.lanvaria.WebServices.FitcoApp;
import com.lanvaria.WebServices.Setters.SetReservationLiveOnlineLesson;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays an on-demand lesson kept on Vimeo. With the access token the server handed out, it asks
 * the video service for the video's HLS link, then books the session and opens the player with
 * it (SetReservationLiveOnlineLesson, type 3, HLS).
 */
public class InitSDKVideoHelper {

    private final Activity activity;
    private final String vimeoToken;
    private final String videoId;
    /**
     * vimeoId addresses the video lookup, while videoId is what the reservation task receives; the
     * two are distinct.
     */
    private final String vimeoId;

    public InitSDKVideoHelper(Activity activity, String vimeoToken, String videoId, String vimeoId) {
        this.activity = activity;
        this.vimeoToken = vimeoToken;
        this.videoId = videoId;
        this.vimeoId = vimeoId;
    }

    public void initSDKAndGetVideo() {
        new GetVideoLink().execute();
    }

    /**
     * GET {preUrl}vimeo/videos/{vimeoId} with the token as a bearer; the answer holds the link at
     * play.hls.link. The result is that link, or null when the video could not be had.
     */
    private class GetVideoLink extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String hlsLink = null;
            try {
                URL url = new URL(FitcoApp.preUrl + "vimeo/videos/" + vimeoId);
                Log.d("url", String.valueOf(url));
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Authorization", "Bearer " + vimeoToken);

                // Any status other than 200 leaves hlsLink null without reading the body.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    // Only the first line of the body is parsed, so the answer must be one-line
                    // JSON. A missing play, hls or link key throws, is caught below, and yields
                    // null.
                    JSONObject video = new JSONObject(reader.readLine());
                    hlsLink = video.getJSONObject("play").getJSONObject("hls").getString("link");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return hlsLink;
        }

        @Override
        protected void onPostExecute(String hlsLink) {
            super.onPostExecute(hlsLink);
            // null stands for every failure, since network errors, non-200 answers and bad JSON
            // all end here with the same toast.
            if (hlsLink == null) {
                Toast.makeText(activity, "Ocurrió un problema para conectar con Vimeo", Toast.LENGTH_SHORT).show();
                return;
            }
            // fitcoUpload 0: the player takes the link as an HLS stream
            new SetReservationLiveOnlineLesson(activity, videoId, hlsLink, 3, 0).execute();
        }
    }
}
