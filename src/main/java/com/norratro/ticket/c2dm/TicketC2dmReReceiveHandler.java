package com.norratro.ticket.c2dm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.norratro.c2dm.C2dmMessageHandler;
import com.norratro.utils.android.PackageUtils;

public final class TicketC2dmReReceiveHandler extends C2dmMessageHandler
{
  public TicketC2dmReReceiveHandler(Context paramContext, Handler paramHandler)
  {
    super(paramContext, paramHandler);
  }

  // Replaces the part after the last '_' of the action's fourth segment with the given app id
  private static String buildReReceiveAction(String paramString)
  {
    try
    {
      StringBuffer localStringBuffer = new StringBuffer("android.intent.action.gg_1600.c2dm_rereceve");
      int i = localStringBuffer.indexOf(".", localStringBuffer.indexOf(".", localStringBuffer.indexOf(".", 0) + 1) + 1);
      int j = localStringBuffer.indexOf(".", i + 1);
      int k = 1 + (i + (1 + localStringBuffer.substring(i + 1, j).lastIndexOf("_")));
      localStringBuffer.replace(k, j, paramString);
      String str = localStringBuffer.toString();
      return str;
    }
    catch (Exception localException)
    {
    }
    return null;
  }

  @Override
  protected final void execute(Intent paramIntent)
  {
    String str1 = "TicketC2DMMessegeReReceve execute: " + paramIntent;
    Bundle localBundle = paramIntent.getExtras();
    if (localBundle.containsKey("l_appid"))
    {
      String str2 = localBundle.getString("l_appid");
      String str3 = PackageUtils.getTicketLoaderPackageBase(this.context) + str2;
      if (PackageUtils.isSpecialVersion(str2))
        str3 = "com.norratro.avatar";
      if (PackageUtils.isPackageInstalled(this.context, str3))
      {
        String str4 = buildReReceiveAction(localBundle.getString("l_appid"));
        if (str4 != null)
        {
          Intent localIntent = new Intent(str4);
          localIntent.putExtras(paramIntent.getExtras());
          this.context.sendBroadcast(localIntent);
        }
      }
    }
  }

  @Override
  protected final boolean canHandle(Intent paramIntent)
  {
    Bundle localBundle = paramIntent.getExtras();
    if ((localBundle != null) && (localBundle.containsKey("n_type")))
    {
      try
      {
        return Integer.parseInt(localBundle.getString("n_type")) == 4;
      }
      catch (Exception localException)
      {
        return false;
      }
    }
    return false;
  }
}
