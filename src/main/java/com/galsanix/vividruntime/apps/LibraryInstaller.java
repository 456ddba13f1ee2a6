/*
 * Makes sure the libraries named in an app's config.xml are installed in the library area. The
 * libraries element is split on semicolons, and each name other than lib4_5_0 is checked with
 * Runtime.verify. The first name whose check is not 0 is installed from the app's rpk folder when
 * a package file is there, then verified again. A second failed check is raised through
 * throwUnchecked; otherwise true is returned after that single install, and false when nothing
 * needed installing.
 */
package com.galsanix.vividruntime.apps;

import com.galsanix.vividruntime.launcher.LaunchGameManager;
import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.Logger;

import java.io.File;

public final class LibraryInstaller
{
   public static boolean installLibraries(String runtimeAppsDir, String libraryRootDir, String libraryAppId, String appId) {
       return installLibraries(runtimeAppsDir, libraryRootDir, libraryAppId, appId, false);
   }
   
   public static boolean installLibraries(String runtimeAppsDir, String libraryRootDir, String libraryAppId, String appId, boolean verify) {
       String libraries = FileUtils.readXmlText(runtimeAppsDir + "/" + appId + "/config.xml", "libraries");
       Logger.logDebug("libraries:" + libraries);
       if (libraries != null && libraries.length() != 0) {
           // For "libA;libB", libA is handled first; if libA gets installed, libB is not looked at
           // in this call.
           for (String lib : libraries.split(";")) {
               if (lib.equals("lib4_5_0")) {
                   Logger.logDebug("lib4_5_0 return");
               } else {
                   int ret = Runtime.verify(libraryRootDir, libraryAppId, LaunchGameManager.SERVER_BASE_URL, lib, "");
                   Logger.logDebug("verify ret:" + ret);
                   if (ret != 0) {
                       String packagePath;
                       if (new File(runtimeAppsDir + "/" + appId + "/rpk/" + lib + ".rpk").isFile()) {
                           packagePath = runtimeAppsDir + "/" + appId + "/rpk/" + lib + ".rpk";
                       } else {
                           // An empty path goes to Runtime.install when the app bundles no package
                           // for this library.
                           packagePath = "";
                       }
                       Runtime.install(libraryRootDir, libraryAppId, runtimeAppsDir, packagePath, "", "");
                       // Runtime.verify is repeated so that a failed install surfaces as an
                       // exception rather than a true result.
                       if (Runtime.verify(libraryRootDir, libraryAppId, LaunchGameManager.SERVER_BASE_URL, lib, "") != 0) {
                           throwUnchecked(new Exception());
                       }
                       return true;
                   }
               }
           }
       }
       return false;
   }

   // 検査例外を宣言なしで送出する
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
       throw (T) t;
   }

}
