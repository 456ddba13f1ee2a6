/*
 * Draws each ResolveInfo in a ShareMenu's target list as one share_item row showing the app's
 * label and icon.
 */
package com.norratro.utils.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.ViewIds;

import java.util.ArrayList;

final class ShareMenuAdapter extends ArrayAdapter {
    final ShareMenu menu;
    /**
     * Fetched once in the constructor, so every row loads its label and icon through the same
     * manager.
     */
    PackageManager packageManager;
    private ArrayList items;

    public ShareMenuAdapter(ShareMenu menu, Context context, ArrayList items) {
        super(context, LayoutIds.share_item, items);
        packageManager = getContext().getPackageManager();
        this.menu = menu;
        // items is the same list given to the superclass. The row count and the positions getView
        // reads therefore agree.
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as is. Only when none is offered is the layout inflated, with
        // no parent.
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService("layout_inflater");
            v = inflater.inflate(LayoutIds.share_item, null);
        }

        try {
            // Any failure here, such as a missing view id or an entry that is not a ResolveInfo,
            // is ignored. A recycled row then keeps the label and icon it showed before.
            TextView label = (TextView) v.findViewById(ViewIds.share_item_label);
            ImageView icon = (ImageView) v.findViewById(ViewIds.share_item_icon);
            ResolveInfo resolveInfo = (ResolveInfo) items.get(position);
            label.setText(resolveInfo.loadLabel(packageManager));
            icon.setBackgroundDrawable(resolveInfo.activityInfo
                    .loadIcon(packageManager));

        } catch (Exception exception) {
        }
        return v;
    }
}
