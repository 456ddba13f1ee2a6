package com.galsanix.vividruntime.apps;

import com.galsanix.vividruntime.launcher.LaunchGameManager;
import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.Logger;

import java.io.File;

public final class LibraryInstaller
{
   public static boolean installLibraries(String ruinitOpt, String starnip, String coshPotnix, String momentum) {
       return installLibraries(ruinitOpt, starnip, coshPotnix, momentum, false);
   }
   
   /**
    * Returns true only when some library failed verification and was then installed and verified;
    * a failed re-verify throws instead of returning false.
    */
   public static boolean installLibraries(String ruinitOpt, String starnip, String coshPotnix, String momentum, boolean verify) {
       boolean bret = false;
       String libraries = FileUtils.readXmlText(ruinitOpt + "/" + momentum + "/config.xml", "libraries");
       Logger.logDebug("libraries:" + libraries);
       if (libraries != null && libraries.length() != 0) {
           // Libraries are listed as a ';'-separated string in the app's config.xml and are
           // checked in that order.
           for (String lib : libraries.split(";")) {
               // lib4_5_0 is skipped without verification.
               if (lib.equals("lib4_5_0")) {
                   Logger.logDebug("lib4_5_0 return");
               } else {
                   int ret = Runtime.verify(starnip, coshPotnix, LaunchGameManager.SERVER_BASE_URL, lib, "");
                   Logger.logDebug("verify ret:" + ret);
                   if (ret != 0) {
                       String str;
                       // Uses the bundled .rpk when present; otherwise an empty path is handed to
                       // Runtime.install.
                       if (new File(ruinitOpt + "/" + momentum + "/rpk/" + lib + ".rpk").isFile()) {
                           str = ruinitOpt + "/" + momentum + "/rpk/" + lib + ".rpk";
                       } else {
                           str = "";
                       }
                       Runtime.install(starnip, coshPotnix, ruinitOpt, str, "", "");
                       if (Runtime.verify(starnip, coshPotnix, LaunchGameManager.SERVER_BASE_URL, lib, "") != 0) {
                           // Throws a checked Exception that this method does not declare, so
                           // callers see it without a throws clause.
                           throwUnchecked(new Exception());
                       }
                       // Returns after the first library that needed installing, so any libraries
                       // listed after it are not checked in this call.
                       return true;
                   }
               }
           }
       }
       return bret;
   }

   // 検査例外を宣言なしで送出する
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
       // The cast is unchecked, so a checked exception passes through a method with no throws
       // clause.
       throw (T) t;
   }

}
