/*
 * Deletes leftover data for runtime apps whose ids name numeric subdirectories under a root
 * directory. clearAllAppData walks those subdirectories and passes each numeric name to
 * clearAppData. clearAppData acts only when PackageUtil.getAppInfo returns null for the id and no
 * .manager marker file is present. startCleanup hands this instance to an AppScanTask on a new
 * thread.
 */
package com.galsanix.vividruntime.apps;

import android.content.Context;

import com.galsanix.vividruntime.launcher.PackageUtil;
import com.norratro.utils.FileUtils;

import java.io.File;

public final class AppDataCleaner {

    private Context context;
	
    public AppDataCleaner(Context context, String rootDir) {
        this.context = context;
        this.rootDir = rootDir;
    }
	     
    /**
     * ディレクトリパス
     */
    String rootDir;

    /**
     * ルートディレクトリ内の数値名ディレクトリ(アプリID)ごとにデータを削除
     */
    void clearAllAppData()
    {
        File root = new File(rootDir);
        if (root.isDirectory()) {
            String[] apps = root.list();
            for (int i = 0; i < apps.length; i++) {
                try {
                    // Integer.parseInt acts as the filter: "1024" passes, while "tmp" or a number
                    // beyond int range is skipped.
                    Integer.parseInt(apps[i]);
                } catch (Exception e) {
                    continue;
                }
                clearAppData(apps[i]);
            }
        }
    }

    final boolean clearAppData(String appId)
    {
        boolean ret = false;
        // An app that PackageUtil still reports keeps its data, and false is returned.
        if (null == PackageUtil.getAppInfo(context, appId)) {
            
            try {
                
                String dataDir =  rootDir + "/" + appId; 
                String mgrFile = dataDir + "/.manager";
                File mf = new File(mgrFile);
                // A .manager file protects the directory: nothing is deleted and false is
                // returned.
                if (mf.isFile()) {
                    return false;
                }

                FileUtils.deleteRecursively(new File(dataDir + "/res/"));
                new File(dataDir + "/res.pak").delete();
                new File(dataDir + "/config.xml").delete();
                
            } catch(Exception e) {}
            
            // This is reached even when a deletion step threw, because the catch is empty, so true
            // means only that the app was not reported.
            ret = true;
        }
        return ret;
    }
	
    public final void startCleanup() {
        final Thread t = new Thread(new AppScanTask(this));
        t.start();
    }
    
}
