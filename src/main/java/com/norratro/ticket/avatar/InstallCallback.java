/*
 * Implements DownloadListener for InstallActivity. showError appends the code in hex, so 255
 * becomes "ErrorCode:0xff", and shows a dialog unless the activity is paused, in which case the
 * activity just finishes. returnToCaller points the activity's own intent at AvatarActivity.
 * Without avatar_call_appid that intent becomes the result; otherwise it starts AvatarActivity.
 * Either way this activity then finishes.
 */
package com.norratro.ticket.avatar;

import android.app.Activity;
import android.content.Intent;

import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.Logger;
import com.norratro.vividruntime.gg_1600.R;

final class InstallCallback implements  DownloadListener {

    final InstallActivity activity;

    InstallCallback(InstallActivity installActivity) {
        activity = installActivity;
    }

    @Override
    public final void showError(int errorCode) {
        String dlgMsg = activity.getString(R.string.ggee_error_dialog_msg_other_error);
        // A code of 0 shows only the generic message, without an error code line.
        if(errorCode != 0) {
            dlgMsg = dlgMsg + "\n" + "ErrorCode" + ":0" + "x" + Integer.toHexString((errorCode));
        }
        if(!activity.paused) {
            DialogUtils.showMessageWithIntent(activity, activity, dlgMsg, true, null);
        } else {
            Logger.logDebug("onErrorFinish pause error");
            activity.finish();
        }
    }

    @Override
    public final boolean isPaused() {
        return activity.paused;
    }

    @Override
    public final void returnToCaller() {
        Intent intent = activity.getIntent();
        intent.setClass(activity, AvatarActivity.class);
        if(!intent.hasExtra("avatar_call_appid")) {
            activity.setResult(Activity.RESULT_OK,intent);
        } else {
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
