/*
 * Receives a broadcast, sets the KEY_UPDATE_UI preference flag, then sends a package-restricted
 * "<package>.UpdateUI" broadcast.
 */
package com.dradario.publicapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import utils.PrefKeys;
import utils.AppUtils;

public class AlarmReceiver extends BroadcastReceiver {
    private Context context;
    private String simpleName = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        SharedPreferences.Editor editor = AppUtils.getPreferences(context).edit();
        editor.putBoolean(PrefKeys.KEY_UPDATE_UI, true);
        // commit writes synchronously, so listeners of the following broadcast already read the
        // flag as true.
        editor.commit();

        Intent updateStatusIntent = new Intent(context.getPackageName()
                + ".UpdateUI");
        updateStatusIntent.setPackage(context.getPackageName());
        context.sendBroadcast(updateStatusIntent);
    }
}
