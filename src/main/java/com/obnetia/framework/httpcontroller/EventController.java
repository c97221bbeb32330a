/*
 * Sends form-encoded POST requests to the backend whose base URL is
 * PrileLorConfig.JYSL_SERVER_URL, and parses each answer as a JSON object. post blocks its caller
 * and throws on any network, HTTP or JSON failure. sendEvent wraps post on a new thread for
 * fire-and-forget events, and only logs what happens. Because the base URL is read on every call,
 * JyslSDK.init must already have filled it in before any request is made.
 */
package com.obnetia.framework.httpcontroller;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.util.DcLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Talks to the SDK's backend at PrileLorConfig.JYSL_SERVER_URL: form-encoded POSTs answered with
 * JSON.
 */
public class EventController {

    /**
     * Posts the event off the main thread; the answer, or the failure, is only logged.
     */
    public static void sendEvent(final String event, String type, String adId, String extra) {
        // A LinkedHashMap keeps the insertion order, so the body always lists event, type, ad_id
        // and extra in that order.
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("event", event);
        params.put("type", type);
        params.put("ad_id", adId);
        params.put("extra", extra);
        // A new thread is started for each event, so events can reach the backend in any order,
        // and the caller never sees the result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DcLogUtil.d("sendEvent " + event + ": " + post("/event", params));
                } catch (Exception e) {
                    DcLogUtil.e("sendEvent " + event + " failed: " + e);
                }
            }
        }).start();
    }

    /**
     * Blocking POST of params to path; returns the backend's JSON answer.
     */
    public static JSONObject post(String path, Map<String, String> params) throws IOException, JSONException {
        // The body is built as key=value pairs joined by '&'. For example, event
        // "third_reg_event", type "phone", an empty ad_id and a null extra become
        // "event=third_reg_event&type=phone&ad_id=&extra=".
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Both keys and values are URL-encoded as UTF-8. A null value is sent as an empty
            // string rather than the text "null".
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        // The path is appended to the base URL as plain text. If the base URL is still empty, the
        // string has no protocol, so the URL constructor throws MalformedURLException, which
        // sendEvent logs.
        HttpURLConnection conn = (HttpURLConnection) new URL(PrileLorConfig.JYSL_SERVER_URL + path).openConnection();
        try {
            // The connect and read limits are set separately, so one request can wait up to about
            // five seconds to connect and then up to five seconds between reads.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // try-with-resources closes the output stream once the body is written, before the
            // answer is read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            // HttpURLConnection throws an IOException here when the server answers with an HTTP
            // error status, so the caller gets an exception instead of an error body.
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                // Reads in 4 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            // The answer must be a JSON object; an empty body or a JSON array throws
            // JSONException.
            return new JSONObject(answer.toString("UTF-8"));
        } finally {
            // Disconnects in finally, so the connection is released on success and on every
            // exception.
            conn.disconnect();
        }
    }
}
