/*
 * Reacts to connectivity broadcasts by starting or stopping the app's background work. When the
 * network is available, startServices enqueues the image-upload and rating jobs. It then
 * re-subscribes the user's channel if PubnubService is running, or starts that service if a
 * channel is stored. When the network is down, it unsubscribes every channel from the running
 * service or stops the service, and stops both job services. Any exception is printed and reported
 * through ErrorReportTask.
 */
package com.dradario.publicapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dradario.publicapp.pubnub.PubnubService;
import com.dradario.publicapp.service.SubmitRateService;
import com.dradario.publicapp.service.UploadImageService;

import reporting.ErrorReportTask;

import utils.PrefKeys;
import utils.AppUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Both jobs are enqueued on every call; the enqueue helpers hand the work to JobIntentService
     * with a fixed job id.
     */
    private void startServices(Context context) {

        Intent serviceIntent = new Intent(context.getApplicationContext(), UploadImageService.class);
        UploadImageService.enqueueWork(context.getApplicationContext(), serviceIntent);

        Intent rateSurveyorService = new Intent(context.getApplicationContext(), SubmitRateService.class);
        SubmitRateService.enqueueWork(context.getApplicationContext(), rateSurveyorService);


        // From Android O, a background start must use startForegroundService, so the two branches
        // differ only in how PubnubService is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (AppUtils.isPubnubRunning(context)) {
                AppUtils.subscribeChannel(AppUtils.getPreferences(context).getString(PrefKeys.KEY_USER_ID, ""), context);
            } else {
                // The service is started only when a channel name has been stored, so a user
                // without one gets no PubnubService.
                if (AppUtils.isNotEmpty(AppUtils.getPreferences(context).getString(PrefKeys.KEY_PUBNUB_CHANNEL, ""))) {
                    context.startForegroundService(new Intent(context.getApplicationContext(), PubnubService.class));
                }
            }
        } else {
            if (AppUtils.isPubnubRunning(context)) {
                AppUtils.subscribeChannel(AppUtils.getPreferences(context).getString(PrefKeys.KEY_USER_ID, ""), context);
            } else {
                if (AppUtils.isNotEmpty(AppUtils.getPreferences(context).getString(PrefKeys.KEY_PUBNUB_CHANNEL, ""))) {
                    context.startService(new Intent(context.getApplicationContext(), PubnubService.class));

                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (AppUtils.isNetworkAvailable(context)) {
                Log.d("TAG", "Net Start");

                startServices(context);
            } else {
                // While the service is running, its channels are unsubscribed one by one instead
                // of stopping it.
                if (AppUtils.isPubnubRunning(context)) {
                    for (String channel : AppUtils.getSubscribedChannels(context)) {
                        AppUtils.unsubscribeChannel(channel, context);
                    }
                } else {
                    context.stopService(new Intent(context.getApplicationContext(), PubnubService.class));
                }
                // Both job services are stopped whatever the PubnubService state.
                context.stopService(new Intent(context.getApplicationContext(), UploadImageService.class));
                context.stopService(new Intent(context.getApplicationContext(), SubmitRateService.class));
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The method label passed to the report identifies where the failure happened.
            new ErrorReportTask(context, getClass().getName(), "onReceive()", e).execute();
        }
    }
}
