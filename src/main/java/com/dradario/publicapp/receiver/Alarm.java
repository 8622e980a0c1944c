/*
 * Broadcast receiver run by a repeating alarm that clears trackers for requests that are no longer
 * live. scheduleAlarm registers a ten-second RTC_WAKEUP alarm aimed at this receiver, and
 * cancelAlarm cancels it. onReceive stores its context in a field before calling
 * loadSubmittedRequests and then removeNonLiveRequests, and both helpers read that field.
 * loadSubmittedRequests gathers the user's cached requests and drops rejected ones.
 * removeNonLiveRequests then acts on each request that is not live.
 */
package com.dradario.publicapp.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dradario.publicapp.model.SubmittedRequestModel;

import java.util.ArrayList;

import utils.PrefKeys;
import utils.AppUtils;

import sa.CacheCleaner;

public class Alarm extends BroadcastReceiver {
    private Context context;

    private ArrayList<SubmittedRequestModel> loadSubmittedRequests() {
        ArrayList<SubmittedRequestModel> arrayList = new ArrayList<>();

        CacheCleaner cacheCleaner = new CacheCleaner(context);
        int oldLang;
        try {
            // Falls back to language 0 when the stored value is missing or not numeric.
            oldLang = Integer.parseInt(AppUtils.getPreferences(context).getString(PrefKeys.KEY_OLD_LANGUAGE, "0"));
        } catch (Exception e) {
            e.printStackTrace();
            oldLang = 0;
        }
        // With the default "" user id, parseInt throws NumberFormatException, which propagates to
        // the catch in onReceive.
        arrayList = cacheCleaner.getSubmittedRequests(Integer.parseInt(AppUtils.getPreferences(context).getString(PrefKeys.KEY_USER_ID, "")), oldLang);
        // When an old language is set, requests stored under language 0 are appended, so both sets
        // are checked.
        if (oldLang != 0) {
            arrayList.addAll(cacheCleaner.getSubmittedRequests(Integer.parseInt(AppUtils.getPreferences(context).getString(PrefKeys.KEY_USER_ID, "")), 0));
        }
        // Rejected entries are collected first and removed in a second loop, because removing
        // during the for-each would throw ConcurrentModificationException.
        ArrayList<SubmittedRequestModel> rejectedRequestModels = new ArrayList<>();
        for (SubmittedRequestModel request : arrayList) {
            // The reject flag is a string, and only the exact value "true" counts as rejected.
            if (request.isReject() != null && request.isReject().equals("true")) {
                rejectedRequestModels.add(request);
            }
        }
        for (SubmittedRequestModel requestModel : rejectedRequestModels) {
            arrayList.remove(requestModel);
        }
        return arrayList;
    }

    private void removeNonLiveRequests(ArrayList<SubmittedRequestModel> arrayList) {
        // The broadcast is sent once per non-live request and carries the service data as read
        // after that request's tracker was removed.
        for (int i = 0; i < arrayList.size(); i++) {
            if (!arrayList.get(i).isLive()) {
                PrefKeys.removeRequestTracker(arrayList.get(i).getRequestId(), context.getApplicationContext());
                context.sendBroadcast(new Intent("ServiceOpti")
                        .putExtra("data", AppUtils.getPreferences(context).getString(PrefKeys.KEY_SERVICE_DATA, "")).setPackage(context.getPackageName()));
            }
        }
        Log.d("TAG", "Remove Service : " + AppUtils.getPreferences(context).getString(PrefKeys.KEY_SERVICE_DATA, ""));

    }

    public void cancelAlarm(Context context) {
        Intent intent = new Intent(context, Alarm.class);
        // The intent, request code 0 and flags match scheduleAlarm, so this PendingIntent
        // identifies the same alarm for cancel.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    public void scheduleAlarm(Context context) {
        AlarmManager am =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, Alarm.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);

        // Repeat every 10 seconds.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10000, 10000, pi);

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Remove trackers of requests that are no longer live
        this.context = context;
        Log.d("TAG", "Alram !!!!");
        ArrayList<SubmittedRequestModel> arrayList;
        try {
            arrayList = loadSubmittedRequests();
            removeNonLiveRequests(arrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
