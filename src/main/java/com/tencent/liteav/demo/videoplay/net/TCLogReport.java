/*
 * A process-wide singleton. setAppName and setPackageName store values that every later report
 * copies. uploadLogs builds and logs the JSON on the caller's thread and then queues the POST on
 * one daemon worker, so reports are sent in call order and never block the caller.
 */
package com.tencent.liteav.demo.videoplay.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.tencent.liteav.demo.videoplay.SuperPlayerGlobalConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据上报：每条上报（action, usedtime, fileid, appname, packagename）在工作线程按顺序 POST 到
 * {SuperPlayerGlobalConfig.logReportServer}/log，地址为空时只写日志；失败只写日志，不抛出
 */
public class TCLogReport {
    private static final String TAG = "TCLogReport";
    private static final TCLogReport sInstance = new TCLogReport();

    /**
     * A single daemon thread runs queued posts in submission order and does not keep the process
     * alive.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Both stay empty strings until their setters succeed, so earlier reports send "".
     */
    private String mAppName = "";
    private String mPackageName = "";

    public static TCLogReport getInstance() {
        return sInstance;
    }

    public void setAppName(Context context) {
        // If reading the label throws, the previous name is kept.
        try {
            mAppName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (RuntimeException e) {
            Log.w(TAG, "读取应用名失败: " + e);
        }
    }

    public void setPackageName(Context context) {
        // A null context leaves the previous package name unchanged.
        if (context != null) {
            mPackageName = context.getPackageName();
        }
    }

    public void uploadLogs(String action, long usedtime, int fileid) {
        // fastjson's ordered constructor, so keys serialize in put order: action, usedtime,
        // fileid, appname, packagename.
        JSONObject report = new JSONObject(true);
        report.put("action", action);
        report.put("usedtime", usedtime);
        report.put("fileid", fileid);
        report.put("appname", mAppName);
        report.put("packagename", mPackageName);
        final String body = report.toJSONString();
        // The server is read on every call, so a config change applies to the next report.
        final String server = SuperPlayerGlobalConfig.getInstance().logReportServer;
        Log.i(TAG, "report " + body);
        if (TextUtils.isEmpty(server)) {
            return;
        }
        mExecutor.execute(() -> post(server.replaceAll("/+$", "") + "/log", body));
    }

    private static void post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // Any status of 300 or above is logged as a failure. The response body is not read.
            if (conn.getResponseCode() >= 300) {
                Log.w(TAG, "上报失败: HTTP " + conn.getResponseCode() + " " + url);
            }
        } catch (Exception e) {
            // Every exception, including a malformed URL or a timeout after 10 seconds, is only
            // logged.
            Log.w(TAG, "上报失败: " + url + " " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
