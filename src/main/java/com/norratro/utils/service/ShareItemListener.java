/*
 * Handles a tap in the Twitter dialog by passing the tapped row, the helper's text and the tweet
 * URL fixed at construction to ShareHelper.sendToMatch.
 */
package com.norratro.utils.service;

import android.content.DialogInterface;

final class ShareItemListener
    implements android.content.DialogInterface.OnClickListener
{
    final ShareHelper helper;
    /**
     * Reaches only the VIEW fallback in sendToPackage.
     */
    final String url;

    ShareItemListener(ShareHelper shareHelper, String url)
    {
        helper = shareHelper;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        ShareHelper.sendToMatch(helper, which, helper.shareText, url);
    }
}
