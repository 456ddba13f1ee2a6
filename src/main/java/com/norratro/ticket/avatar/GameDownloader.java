/*
 * Drives installing or updating the app package for the install screen. updateInfoFile refreshes a
 * local JSON info file from the server unless the file was written within the last minute.
 * startDownload then compares that file's versionCode with the build attribute in the installed
 * config.xml. If they match, the listener returns to the caller at once; otherwise a horizontal
 * progress dialog is shown and a DownloadRunnable thread performs the download. The fields are
 * shared with DownloadRunnable and the runnables it posts, which read or replace progressDialog,
 * buildVersion and totalSize.
 */
package com.norratro.ticket.avatar;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.galsanix.vividruntime.launcher.AppConfig;
import com.norratro.core.AppInfoFile;
import com.norratro.core.ConfigReader;
import com.norratro.core.ShareUrlBuilder;
import com.norratro.ticket.rpkdata.RpkDownloadDevice;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.Logger;
import com.norratro.utils.service.DeviceId;
import com.norratro.utils.service.HttpPostRequest;
import com.norratro.vividruntime.gg_1600.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.json.JSONObject;

public final class GameDownloader {

    /**
     * This is built once at class initialisation from the server URL, so later changes to that URL
     * are not picked up.
     */
    static final String DOWNLOAD_URL = ShareUrlBuilder.getInstance().getServerUrl() + "api/ticket/application.download.ro";

    Context context;
    String versionCode;
    String buildVersion;
    /**
     * Read from the info file and compared against the downloaded size in KB; it stays -1 when the
     * file cannot be read, and that value then becomes the dialog maximum.
     */
    int totalSize = -1;
    /**
     * The Handler is created with the GameDownloader, so it posts to the looper of the
     * constructing thread; DownloadRunnable uses it to run dialog work there.
     */
    Handler handler = new Handler();
    ProgressDialog progressDialog;
    RpkDownloadDevice downloader;
    DownloadListener listener;

    GameDownloader(Context context, DownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /*
     * 決済情報を送信する.
     */
    static void requestSettlement(GameDownloader owner) {
        // The request sends applicationId, imei and imsi as POST parameters, and it is made on the
        // download thread before the download starts.
        String url = ShareUrlBuilder.getInstance().getServerUrl() + "api/ticket/application.settlement";
        HttpPostRequest request = new HttpPostRequest(owner.context);
        request.open(url, HttpPostRequest.METHOD_POST, 0);
        request.addParamName("applicationId");
        request.addParamValue(ConfigReader.getInstance().getApplicationId());
        request.addParamName("imei");
        String deviceId = DeviceId.getDeviceId(owner.context);
        request.addParamValue(deviceId);
        TelephonyManager telephonyManager =
             (TelephonyManager) owner.context.getSystemService(Context.TELEPHONY_SERVICE);
        request.addParamName("imsi");
        String subscriberId = DeviceId.getSubscriberId(telephonyManager);
        request.addParamValue(subscriberId);
        request.send();

        String ret = null;
        // Any 2xx status counts as success, since for example 201 / 100 gives 2. The body is only
        // read and logged, and failures return silently without stopping the download.
        if((request.getResponseCode() / 100) == 2) {
            ByteArrayOutputStream retStream = new ByteArrayOutputStream();
            // The body arrives in chunks: each getChunk result is written, then nextChunk advances
            // until getRemaining reaches 0.
            while(request.getRemaining() > 0) {
                try {
                    retStream.write(request.getChunk());
                } catch(IOException e) {
                    return;
                }
                request.nextChunk();
            }
            try {
                ret = new String(retStream.toByteArray(), "UTF-8");
            } catch(UnsupportedEncodingException e) {
                return;
            }
        } else {
            Logger.logError("HTTP request error");
            return;
        }

        Logger.logDebug("info:" + ret);
    }

    public final void startDownload() {
        try {
            Logger.logDebug("startDownloadGame");

            AppConfig config = AppConfig.getInstance();
            // buildVersion is null or empty when no copy is installed, and that state later
            // selects the download message and the install status.
            buildVersion = FileUtils.readXmlAttribute(config.getAppsDir() + "/" +
                    config.getAppId() + "/config.xml", "application", "build");


            // infoファイルからバージョンを取得.
            versionCode = "0";
            // versionCode keeps its "0" default if the info file cannot be read or parsed, so the
            // versions then differ unless the installed build is also "0".
            try {
                String path = AppInfoFile.getPath();
                File file = new File(path);
                FileInputStream fis = new FileInputStream(file);
                byte[]        readBytes = new byte[fis.available()];
                fis.read(readBytes);
                fis.close();
                String readString = new String(readBytes);
                // The file is read as {"application": {"versionCode": ..., "size": ...}}; a
                // missing key throws and leaves the earlier values in place.
                JSONObject objRootNode = new JSONObject(readString);
                JSONObject appNode = objRootNode.getJSONObject("application");
                versionCode = appNode.getString("versionCode");
                // サイズを取得
                totalSize =appNode.getInt("size");
            } catch(Exception e) {
                Logger.logError("info file error e:" + e.toString());
                
            }

            // Equal versions mean the installed build is current, so no dialog or thread is
            // created.
            if(versionCode.equals(buildVersion)) {
                listener.returnToCaller();
            } else {
                progressDialog = new DownloadProgressDialog(this, context);
                progressDialog.setTitle(AppConfig.getInstance().getAppName());
                // An empty buildVersion means nothing is installed, so the download message is
                // shown; otherwise the update message is shown.
                if(buildVersion == null || buildVersion.length() == 0) {
                    progressDialog.setMessage(this.context.getString(
                            R.string.ggee_avatar_platform_download));
                } else {
                    progressDialog.setMessage(this.context.getString(
                            R.string.ggee_avatar_platform_update));
                }
                progressDialog.setIndeterminate(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setMax(totalSize);
                // The dialog cannot be cancelled by the user; only the download runnables dismiss
                // or replace it.
                progressDialog.setCancelable(false);
                progressDialog.show();
                // downloader must be assigned before the thread starts, because DownloadRunnable
                // uses it immediately.
                downloader = new RpkDownloadDevice(context, AppConfig.getInstance().getAppsDir(),
                        ShareUrlBuilder.getInstance().getServerUrl());
                Thread thread = new Thread(new DownloadRunnable(this));
                thread.start();
            }
        } catch(Exception e) {
            Logger.logError("startDownloadGame error e:" + e.toString());
        }
    }

    /*
     * infoファイルを更新する.
     * 
     */
    public final void updateInfoFile(String infoFile) throws IOException {
        Logger.logDebug("infoFileUpdate filepath:" + infoFile);
        
        //　すでに更新されている場合更新しない
        File file = new File(infoFile);
        // A file modified within 60,000 ms of now, in either direction, is kept as it is; for
        // example, one written 30 s ago is not fetched again.
        if(file.isFile()) {
            Date fileDate = new Date(file.lastModified());
            Date localTime = new Date();
            Logger.logDebug("filedate :" + fileDate.toLocaleString());
            Logger.logDebug("localtime:" + localTime.toLocaleString());
            Logger.logDebug("difftime:" + (localTime.getTime() - fileDate.getTime()));
            if(Math.abs(localTime.getTime() -fileDate.getTime()) <= 1 * 60 * 1000 ) {
                Logger.logDebug("no update file");
                return;
            }
        }

        String ret = null;
        Logger.logDebug("getBuildNo start");
        String infoUrl = ShareUrlBuilder.getInstance().getServerUrl() + "api/application.getInfo";
        HttpPostRequest request = new HttpPostRequest(context);
        // The request sends deviceCheck as "1" along with the applicationId.
        request.open(infoUrl, HttpPostRequest.METHOD_POST, 0);
        request.addParamName("applicationId");
        request.addParamValue(ConfigReader.getInstance().getApplicationId());
        request.addParamName("deviceCheck");
        request.addParamValue("1");
        
        // 通信をかける
        request.send();
        
        // A non-2xx status or a read failure is raised as IOException("network error"), and the
        // existing info file is left untouched.
        if((request.getResponseCode() / 100) == 2) {
            ByteArrayOutputStream retStream = new ByteArrayOutputStream();
            while(request.getRemaining() > 0) {
                try {
                    retStream.write(request.getChunk());
                } catch(IOException e1) {
                    Logger.logError("netowrk read error");
                    throw new IOException("network error");
                }
                request.nextChunk();
            }
            try {
                ret = new String(retStream.toByteArray(), "UTF-8");
            } catch(UnsupportedEncodingException e) {
                Logger.logError("netowrk read error");
                throw new IOException("network error");
            }
        } else {
            Logger.logError("HTTP request error");
            throw new IOException("network error");
        }

        Logger.logDebug("info:" + ret);

        // Parent directories are created and any old file is deleted before the response is
        // written using the platform default charset.
        file = new File(infoFile);
        File dir = file.getParentFile();
        dir.mkdirs();
        if(file.isFile()) {
            file.delete();
        }
        FileOutputStream fos;
        fos = new FileOutputStream(file);
        fos.write(ret.getBytes());
        fos.close();
    }

}
