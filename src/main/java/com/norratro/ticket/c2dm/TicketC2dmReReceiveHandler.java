/*
 * Handles C2DM messages whose n_type is 4 by rebroadcasting them, with all extras, to the package
 * named by their l_appid, but only when that package is installed.
 */
package com.norratro.ticket.c2dm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.norratro.c2dm.C2dmMessageHandler;
import com.norratro.utils.android.PackageUtils;

public final class TicketC2dmReReceiveHandler extends C2dmMessageHandler
{
  public TicketC2dmReReceiveHandler(Context context, Handler handler)
  {
    super(context, handler);
  }

  // Replaces the part after the last '_' of the action's fourth segment with the given app id
  private static String buildReReceiveAction(String appId)
  {
    try
    {
      StringBuffer action = new StringBuffer("android.intent.action.gg_1600.c2dm_rereceve");
      int segmentStart = action.indexOf(".", action.indexOf(".", action.indexOf(".", 0) + 1) + 1);
      int segmentEnd = action.indexOf(".", segmentStart + 1);
      // Worked through: the third '.' is at 21 and the next at 29, so the segment is "gg_1600"
      // with its last '_' at offset 2, and appIdStart is 1+(21+3)=25. An appId of "42" yields
      // "android.intent.action.gg_42.c2dm_rereceve".
      int appIdStart = 1 + (segmentStart + (1 + action.substring(segmentStart + 1, segmentEnd).lastIndexOf("_")));
      action.replace(appIdStart, segmentEnd, appId);
      return action.toString();
    }
    catch (Exception e)
    {
    }
    // Reached only when the index arithmetic throws; the caller then sends nothing.
    return null;
  }

  @Override
  protected final void execute(Intent intent)
  {
    Bundle extras = intent.getExtras();
    if (extras.containsKey("l_appid"))
    {
      String appId = extras.getString("l_appid");
      String targetPackage = PackageUtils.getTicketLoaderPackageBase(this.context) + appId;
      // Special-version app ids map to the avatar package instead of a loader package.
      if (PackageUtils.isSpecialVersion(appId))
        targetPackage = "com.norratro.avatar";
      if (PackageUtils.isPackageInstalled(this.context, targetPackage))
      {
        String action = buildReReceiveAction(extras.getString("l_appid"));
        if (action != null)
        {
          Intent reReceiveIntent = new Intent(action);
          reReceiveIntent.putExtras(intent.getExtras());
          this.context.sendBroadcast(reReceiveIntent);
        }
      }
    }
  }

  @Override
  protected final boolean canHandle(Intent intent)
  {
    Bundle extras = intent.getExtras();
    if ((extras != null) && (extras.containsKey("n_type")))
    {
      try
      {
        // n_type arrives as a string: "4" matches, while a missing or non-numeric value returns
        // false.
        return Integer.parseInt(extras.getString("n_type")) == 4;
      }
      catch (Exception e)
      {
        return false;
      }
    }
    return false;
  }
}
