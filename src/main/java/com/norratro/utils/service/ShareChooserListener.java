/*
 * Handles a tap in the dialog opened by ShareHelper.showShareChooser by sending the helper's
 * shareText to the package of the tapped row.
 */
package com.norratro.utils.service;

import android.content.DialogInterface;
import android.content.pm.ResolveInfo;

final class ShareChooserListener
    implements android.content.DialogInterface.OnClickListener
{
    final ShareHelper helper;

    ShareChooserListener(ShareHelper helper)
    {
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // which is the row position. It indexes helper.matches directly because the dialog's
        // adapter was built over that same list. The null url means the VIEW fallback carries no
        // data.
        ResolveInfo matchInfo = (ResolveInfo)helper.matches.get(which);
        String packageName = matchInfo.activityInfo.packageName;
        helper.sendToPackage(packageName, helper.shareText, null);
    }
}
