/*
 * Keeps a PubNub subscription open for the signed-in mobile user and copies case updates into the
 * local request store. A start command calls startPubnubSubscription. When the last-used time is
 * under eight hours old, that method creates the shared pubnub client, pulls pending notifications
 * with fetchNotifications, syncs case channels from cached requests and subscribes to the user's
 * own channel. Messages on the user channel reach notifyUser and messages on case channels reach
 * notifyUserLocation. Both merge the JSON over the cached record, save it, and open or close case
 * channels by stage. Case-channel calls need pubnub set first, and a failed server call ends in
 * broadcastLogout.
 */
package com.dradario.publicapp.pubnub;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dradario.publicapp.R;
import com.dradario.publicapp.model.SubmittedRequestModel;
import com.dradario.publicapp.receiver.Alarm;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ApiCallbacks;
import utils.AppUtils;
import utils.PrefKeys;
import qa.PubnubClientFactory;

import sa.CacheCleaner;

/**
 * Implement pubnub and listen to channels
 *
 */

public class PubnubService extends Service {

    /**
     * Shared client, assigned only in startPubnubSubscription and used by every subscribe,
     * unsubscribe and getUUID call. It stays null until a start command passes both the user-id
     * check and the session check. Until then subscribeCaseChannel, unsubscribeCaseChannel and the
     * callbacks that reach them have no client to work with.
     */
    Pubnub pubnub;


    private final Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }
    };

    // Handler that receives messages from the thread
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {

        }
    }
    /**
     * Looper of the background HandlerThread created in onCreate. onDestroy quits it, which lets
     * that thread end with the service.
     */
    private Looper looper;
   private ServiceHandler serviceHandler;
   /**
    * Partial wake lock, created lazily on the first fresh-session start and reused by later
    * starts. It is acquired with no timeout and released only in onDestroy, so the CPU stays awake
    * for as long as the service lives after a successful subscription.
    */
   PowerManager.WakeLock wakeLock=null;
    /**
     * Alarm helper. Its schedule is set in onCreate and cancelled in onDestroy, so the alarm lives
     * exactly as long as this service instance.
     */
    Alarm alarm = new Alarm();

    @Override
    public void onCreate() {
        super.onCreate();
        // Publishes this instance through the static running field. onDestroy sets it back to
        // null, so a holder of that field sees null once the service has stopped.
        running = this;

        // start service in foreground on android O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8 and later limit background services, so the service runs in the foreground
            // under an ongoing notification. The id 2 must stay non-zero, because startForeground
            // does not accept 0. The text comes from a string resource and the channel from
            // buildNotification.
            startForeground(2, buildNotification(getString(R.string.najm_service_running)));
        }

        Log.d("TAG", "service on going");

        // Scheduled on every creation of the service. The matching cancelAlarm in onDestroy keeps
        // the two calls paired, one each per service lifetime.
        alarm.scheduleAlarm(this);

        // The thread runs at background priority so its work does not compete with the UI thread.
        // start() must come before getLooper(), which returns null for a thread that is not alive.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        looper = thread.getLooper();
        // Get the HandlerThread's Looper and use it for our Handler
        serviceHandler = new ServiceHandler(looper);

        try {
            // Sends the ServiceOpti action, restricted by setPackage to receivers inside this app.
            // If the first send throws, it is tried once more. A second failure is only logged and
            // creation carries on.
            sendBroadcast(new Intent("ServiceOpti").setPackage(getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendBroadcast(new Intent("ServiceOpti").setPackage(getPackageName()));
            } catch (Exception f) {
                f.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup runs in a fixed order: clear the static reference, cancel the alarm, stop the
        // handler thread, then drop the wake lock. broadcastLogout reaches this path too, through
        // stopSelf.
        Log.d("TAG", "service stop");
        super.onDestroy();
        running = null;

        if(alarm!= null){
            // The alarm field is initialised at construction, so this check passes on every normal
            // destroy and the schedule set in onCreate is always removed.
            alarm.cancelAlarm(this);
        }

        if(looper != null){
            // Quitting discards any messages still queued on the handler thread and lets the
            // thread finish, so it does not outlive the service.
            looper.quit();
        }

        if(wakeLock!=null) {
            // Undoes the single acquire made in startPubnubSubscription. The isHeld check there
            // prevents a second acquire of this reference-counted lock, so one release frees it,
            // and the log line that follows then reports false.
            wakeLock.release();
            Log.i("PUBNUB", "Partial Wake Lock : " + wakeLock.isHeld());
            wakeLock=null;
        }
    }

    /**
     * Subscribes only when MOBILE_USER_ID holds a real id. An empty string or "0", in any case of
     * letters, means no signed-in mobile user and skips the subscription. The intent is never
     * read, so the null intent a sticky restart delivers is handled the same way. Each start
     * command repeats the whole fetch-and-subscribe sequence.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {// calling subscribe channel for  particular mobile user id
        // If we get killed, after returning from here, restart
        if(!AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.MOBILE_USER_ID, "").equalsIgnoreCase("") && !AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.MOBILE_USER_ID, "").equalsIgnoreCase("0")){
            // Runs on every qualifying start command, not only the first. So each start fetches
            // pending notifications again and issues a fresh subscribe on the user channel.
            startPubnubSubscription();
        }
        return START_STICKY;
    }

    /**
     * Does nothing unless isSessionFresh reports a last use under eight hours ago. Otherwise the
     * steps run in order: create the client, start the notification fetch, hold the wake lock,
     * reset the confirm flag, sync case channels from cached requests, then subscribe to the user
     * channel. pubnub is assigned before fetchNotifications starts, so the fetch callbacks, which
     * subscribe and unsubscribe case channels, have a client to use.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void startPubnubSubscription(){
        //Subscribe only while the session is still fresh

        if(isSessionFresh()){
            //initiate pubnub connection
            pubnub = PubnubClientFactory.getInstance(AppUtils.getPreferences(PubnubService.this).getString(PrefKeys.PUBNUB_CLIENT_KEY, ""), PubnubService.this);
            // The fetch runs on AsyncTask's thread pool, so this method carries on at once. The
            // records it returns are merged into the store later, in the response callback, which
            // may finish before or after the user-channel subscribe below.
            fetchNotifications(AppUtils.getPreferences(PubnubService.this).getString(PrefKeys.MOBILE_USER_ID,""));

            // A PARTIAL_WAKE_LOCK keeps the CPU running while the screen is off, so subscription
            // callbacks can still be processed. The lock is created once per service instance and
            // then reused.
            PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
            if(wakeLock==null) {
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SubscribeAtBoot");
            }
            // WakeLocks are reference-counted by default. Skipping acquire when the lock is
            // already held keeps the count at one, so the single release in onDestroy is enough to
            // free it.
            if(wakeLock!=null && !wakeLock.isHeld()) {
                wakeLock.acquire();
                Log.i("PUBNUB", "Partial Wake Lock : " + wakeLock.isHeld());
            }

            Log.i("PUBNUB", "PubnubService created...");
            //reset the confirm request flag
            clearConfirmRequestFlag();
            // Rebuilds case-channel membership from the cached requests of the current mobile user
            // before the user channel is subscribed. A failure while reading them is logged and
            // does not stop the user-channel subscription below.
            CacheCleaner cacheCleaner = null;
            try{
                String mMobileUserId = AppUtils.getPreferences(PubnubService.this).getString(PrefKeys.MOBILE_USER_ID,"");
                if(!mMobileUserId.equalsIgnoreCase("")){
                    cacheCleaner = new CacheCleaner(this);
                    for (SubmittedRequestModel submittedCase: cacheCleaner.getSubmittedRequests(mMobileUserId)) {
                        // Cached stages 3 and 4 reopen the case channel unless the record's reject
                        // string equals "true". Stage 5 closes it, and other stages are left
                        // alone. For example, a cached case number 1234 at stage 4 with reject
                        // "false" subscribes channel "1234". The same case at stage 5 unsubscribes
                        // "1234".
                        if(submittedCase.getCaseStageId() == 3 || submittedCase.getCaseStageId() == 4){
                            if(!submittedCase.isReject().equalsIgnoreCase("true")){
                                subscribeCaseChannel("" + submittedCase.getCaseNumber());
                            }

                        }else if(submittedCase.getCaseStageId() == 5){
                            unsubscribeCaseChannel("" + submittedCase.getCaseNumber());
                        }

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                try{
                    cacheCleaner.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            try {
                // Subscribes to the channel named by the mobile user id itself, read from
                // preferences again. Each message is passed on as a string through
                // dispatchNotifyUser to notifyUser. A PubnubException here is logged, and the
                // method still goes on to log the client UUID.
                pubnub.subscribe(new String[]{AppUtils.getPreferences(PubnubService.this).getString(PrefKeys.MOBILE_USER_ID, "")}, new Callback() {
                    @Override
                    public void successCallback(String channel, Object message) {
                        // Reaches the private notifyUser through the static helper, passing this
                        // service instance and the message text. The Log call after it only
                        // records the channel and body.
                        PubnubService.dispatchNotifyUser(PubnubService.this,message.toString());
                        Log.e("TAG", "pubnub Sucess---------subscribeCaseChannel" +channel);
                        Log.d("TAG", "Sucess---------" + message.toString());
                    }
                    @Override
                    public void errorCallback(String channel, Object message) {
                        // Subscription errors are only logged. There is no retry or logout on this
                        // path, unlike the HTTP errors handled in fetchNotifications.
                        Log.d("TAG", "Error : "+message.toString());
                    }
                });
            } catch (PubnubException e) {
                e.printStackTrace();
            }

            Log.e("TAG", "pubnub.getUUID : "+pubnub.getUUID());


        }
    }

    /**
     * Returns true only when the store holds a last-used time for this mobile user and user pair
     * that lies less than eight hours before now. A missing, empty or unparsable time returns
     * false, and so does any exception, for example a non-numeric MOBILE_USER_ID.
     */
    private boolean isSessionFresh(){

        int userId = 0;
        try{
            // USER_ID is stored as a string. A value that does not parse as an integer leaves
            // userId at 0, and the lookup below then runs with 0.
            userId = Integer.parseInt(AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.USER_ID, "0"));
        }catch (Exception e){
            e.printStackTrace();
        }

        // Opened here and closed in the finally block. That block runs on every exit, including
        // the early return of true, so the store is never left open by this method.
        CacheCleaner cacheCleaner = new CacheCleaner(getApplicationContext());
        try {
            // An empty MOBILE_USER_ID makes Integer.parseInt throw NumberFormatException. The
            // catch below absorbs it, and the method falls through to return false.
            String lastUsedTime = cacheCleaner.getLastUsedTime(Integer.parseInt(AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.MOBILE_USER_ID, "")), userId);

            if (lastUsedTime != null && !lastUsedTime.equals("")) {
                // The pattern has no zone field, so SimpleDateFormat reads the stored time in the
                // device's default time zone. A value in another layout makes parse throw, which
                // the catch turns into false.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date date = dateFormat.parse(lastUsedTime);

                //Current Time - Last Used Time Difference
                long timeDifference = System.currentTimeMillis() - date.getTime();

                // 28800000 ms is 8 × 3,600,000. For example, a last use 7 hours 59 minutes ago
                // gives 28,740,000, which is fresh. Exactly 8 hours gives 28,800,000 and fails the
                // strict comparison. A stored time later than now gives a negative difference and
                // also counts as fresh.
                if (timeDifference < 28800000) {//8 hours
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try{
                // Closing may throw on its own. That exception is caught separately so it cannot
                // replace the value this method returns.
                cacheCleaner.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Runs when the user removes the app's task. Every channel is dropped, the user channel and
     * every case channel alike. The service itself is not stopped here, and the next start command
     * subscribes again.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("TAG", "PubNub onTaskRemoved");
        if(pubnub != null){
            // pubnub is still null if no start command has passed the session check. The null
            // check covers that case, so nothing needs unsubscribing then.
            pubnub.unsubscribeAll();
        }



    }

    /**
     * Builds the ongoing foreground notification used in onCreate. The user cannot swipe it away
     * while the service runs. On Android 8 and later the channel id must name a registered
     * notification channel; it is passed to the builder and again to setChannelId with the same
     * value.
     */
    private Notification buildNotification(final String text) {
        return new NotificationCompat.Builder(getApplicationContext(), "splash_service_channel_01")
                .setSmallIcon(R.drawable.icon)
                .setOngoing(true)
                .setChannelId("splash_service_channel_01")
                .setContentTitle(this.getResources().getString(R.string.app_name))
                .setContentText(text)
                .build();
    }

    /**
     * Posts the mobile user id to the GET_NOTIFICATIONS endpoint and handles the reply
     * asynchronously. Each returned record is merged over its cached request and saved, its case
     * channel is opened or closed, its receipt is acknowledged, and live cases are tracked. A
     * transport error on the fetch or on any acknowledgement triggers a logout.
     */
    private void fetchNotifications(final String mobileUserId){
        JSONObject details = new JSONObject();
        try {
            details.put("MobileUserId", AppUtils.formatParam(mobileUserId));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The listener runs after the POST completes. It opens its own store instance for the
        // whole response and closes it once in the finally block, whether every record was
        // processed or not.
        final ApiCallbacks notificationsApiCallBacks = new ApiCallbacks(this, "POST", details.toString(), new ApiCallbacks.ApiResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.d("TAG", "GetNotificationMessageByMobileUserIdResult InsuranceRecordModel  : " + response);

                CacheCleaner cacheCleaner = null;

                try {
                    cacheCleaner = new CacheCleaner(PubnubService.this);
                    ArrayList<SubmittedRequestModel> arraySubmittedRequestRecords = new ArrayList<SubmittedRequestModel>();

                    JSONObject obj = new JSONObject(response);
                    // The result is nested as text: the outer object holds a JSON string under
                    // this key, and that string is parsed again into notificationObj. Data and
                    // each JSONMessage below are likewise strings that are parsed a second time.
                    String fetchedMessages = obj.getString("GetNotificationMessageByMobileUserIdResult");
                    JSONObject notificationObj = new JSONObject(fetchedMessages);

                    // The whole response is processed only when the IsError key is present and
                    // equal to 0. A missing key or a non-zero value skips every record without
                    // logging, so nothing is saved or acknowledged.
                    if (notificationObj.has("IsError") && notificationObj.optInt("IsError") == 0) {

                        String requestListData = notificationObj.getString("Data");

                        JSONArray records = new JSONArray(requestListData);

                        // The try block wraps the whole loop. Any exception in one record, such as
                        // a missing NotificationId or RequestId, ends the loop. Records already
                        // saved and acknowledged stay that way, and the later records are neither
                        // merged nor acknowledged.
                        for (int i = 0; i < records.length(); i++) {

                            JSONObject obj1 = records.getJSONObject(i);
                            // The record carries two stage values. The outer CaseStageId string
                            // read here decides channel subscription and goes into the
                            // acknowledgement. The CaseStageId inside JSONMessage goes through the
                            // stage merge below and is what gets saved.
                            String notificationId = obj1.getString("NotificationId");
                            String message = obj1.getString("JSONMessage");
                            obj1.getString("MobileUserId");
                            String caseStageId = obj1.getString("CaseStageId");

                            JSONObject obj2 = new JSONObject(message);

                            SubmittedRequestModel submittedRequestModel = new SubmittedRequestModel();
                            submittedRequestModel.setRequestId(obj2.getInt("RequestId"));
                            // The mobile user id passed in must be numeric. A non-numeric value
                            // throws and ends the record loop through the outer catch.
                            submittedRequestModel.setMobileUserId(Integer.parseInt(mobileUserId));
                            try {
                                // SharedPreferences.getString throws ClassCastException when the
                                // stored value is not a string. The catch falls back to "0" so one
                                // odd preference does not abort the record.
                                submittedRequestModel.setUserId(AppUtils.getPreferences(PubnubService.this).getString(PrefKeys.USER_ID, "0"));
                            }catch (Exception e){
                                submittedRequestModel.setUserId("0");
                                e.printStackTrace();
                            }

                            // RequestTypeId is read in its own try, so a value that is not an
                            // integer only leaves that one field unset and the record carries on.
                            try{
                                if(obj2.has("RequestTypeId")){
                                    submittedRequestModel.setRequestTypId(obj2.getInt("RequestTypeId"));
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            //get stored model to get stored value if any from local cache
                            SubmittedRequestModel storedSubmittedRequestModel = cacheCleaner.getSubmittedRequest(obj2.getInt("RequestId"));
                            // Every field below follows the same rule. If the key is present and
                            // null, the field gets an empty default ("" , 0, 0.0F or false). If
                            // the key is present with a value, that value is used. If the key is
                            // absent, the value from the cached record is kept. For example,
                            // "CaseStatus": null saves "", and a message without CaseStatus keeps
                            // the cached status.
                            if(obj2.has("CaseNo")) {
                                submittedRequestModel.setCaseNo(obj2.isNull("CaseNo") ? "" : obj2.getString("CaseNo"));
                            }else{
                                submittedRequestModel.setCaseNo(storedSubmittedRequestModel.getCaseNo());
                            }

                            if (obj2.has("DateCreated")) {
                                submittedRequestModel.setDateCreated(obj2.isNull("DateCreated") ? "" : obj2.getString("DateCreated"));
                            }else{
                                submittedRequestModel.setDateCreated(storedSubmittedRequestModel.getDateCreated());
                            }
                            if (obj2.has("CaseNumber")) {
                                submittedRequestModel.setCaseNumber(obj2.isNull("CaseNumber") ? "" : obj2.getString("CaseNumber"));
                            }else{
                                submittedRequestModel.setCaseNumber(storedSubmittedRequestModel.getCaseNumber());
                            }
                            if (obj2.has("CaseStatus")) {
                                submittedRequestModel.setCaseStatus(obj2.isNull("CaseStatus") ? "" : obj2.getString("CaseStatus"));
                            }else{
                                submittedRequestModel.setCaseStatus(storedSubmittedRequestModel.getCaseStatus());
                            }
                            if (obj2.has("CaseTypeId")) {
                                submittedRequestModel.setCaseTypeId(obj2.isNull("CaseTypeId") ? "" : obj2.getString("CaseTypeId"));
                            }else{
                                submittedRequestModel.setCaseTypeId(storedSubmittedRequestModel.getCaseTypeId());
                            }
                            // The stage never moves backward. A null value keeps the cached stage.
                            // For example, with a cached stage of 7, an incoming 5 keeps 7 and an
                            // incoming 8 stores 8.
                            if (obj2.has("CaseStageId")) {
                                if(obj2.isNull("CaseStageId")){
                                    submittedRequestModel.setCaseStageId(storedSubmittedRequestModel.getCaseStageId());
                                }else if(obj2.getInt("CaseStageId") >= storedSubmittedRequestModel.getCaseStageId()) {
                                    submittedRequestModel.setCaseStageId(obj2.isNull("CaseStageId") ? 0 : obj2.getInt("CaseStageId"));
                                }else{
                                    submittedRequestModel.setCaseStageId(storedSubmittedRequestModel.getCaseStageId());

                                }
                            }else{
                                submittedRequestModel.setCaseStageId(storedSubmittedRequestModel.getCaseStageId());
                            }
                            if (obj2.has("CaseRegistrationTime")) {
                                submittedRequestModel.setCaseRegistrationTime(obj2.isNull("CaseRegistrationTime") ? "" : obj2.getString("CaseRegistrationTime"));
                            }else{
                                submittedRequestModel.setCaseRegistrationTime(storedSubmittedRequestModel.getCaseRegistrationTime());
                            }

                            if (obj2.has("SurveyorAssigned")) {
                                submittedRequestModel.setSurveyorAssigned(obj2.isNull("SurveyorAssigned") ? 0 : obj2.getInt("SurveyorAssigned"));
                            }else{
                                submittedRequestModel.setSurveyorAssigned(storedSubmittedRequestModel.getSurveyorAssigned());
                            }
                            if (obj2.has("SurveyorEnglishName")) {
                                submittedRequestModel.setSurveyorEnglishName(obj2.isNull("SurveyorEnglishName") ? "" : obj2.getString("SurveyorEnglishName"));
                            }else{
                                submittedRequestModel.setSurveyorEnglishName(storedSubmittedRequestModel.getSurveyorEnglishName());
                            }
                            if (obj2.has("SurveyorArabicName")) {
                                submittedRequestModel.setSurveyorArabicName(obj2.isNull("SurveyorArabicName") ? "" : obj2.getString("SurveyorArabicName"));
                            }else{
                                submittedRequestModel.setSurveyorArabicName(storedSubmittedRequestModel.getSurveyorArabicName());
                            }
                            if (obj2.has("SurveyorAssignedTime")) {
                                submittedRequestModel.setSurveyorAssignedTime(obj2.isNull("SurveyorAssignedTime") ? "" : obj2.getString("SurveyorAssignedTime"));
                            }else{
                                submittedRequestModel.setSurveyorAssignedTime(storedSubmittedRequestModel.getSurveyorAssignedTime());
                            }
                            if (obj2.has("SurveyorArrivalTime")) {
                                submittedRequestModel.setSurveyorArrivelTime(obj2.isNull("SurveyorArrivalTime") ? "" : obj2.getString("SurveyorArrivalTime"));
                            }else{
                                submittedRequestModel.setSurveyorArrivelTime(storedSubmittedRequestModel.getSurveyorArrivelTime());
                            }
                            if (obj2.has("SurveyorClosingTime")) {
                                submittedRequestModel.setSurveyorClosingTime(obj2.isNull("SurveyorClosingTime") ? "" : obj2.getString("SurveyorClosingTime"));
                            }else{
                                submittedRequestModel.setSurveyorClosingTime(storedSubmittedRequestModel.getSurveyorClosingTime());
                            }
                            if (obj2.has("SurveyorLatitude")) {
                                submittedRequestModel.setSurveyorLatitude(obj2.isNull("SurveyorLatitude") ? "" : obj2.getString("SurveyorLatitude"));
                            }else{
                                submittedRequestModel.setSurveyorLatitude(storedSubmittedRequestModel.getSurveyorLatitude());
                            }

                            if (obj2.has("SurveyorLongitude")) {
                                submittedRequestModel.setSurveyorLongitude(obj2.isNull("SurveyorLongitude") ? "" : obj2.getString("SurveyorLongitude"));
                            }else{
                                submittedRequestModel.setSurveyorLongitude(storedSubmittedRequestModel.getSurveyorLongitude());
                            }
                            if (obj2.has("Bearing")) {
                                // Bearing arrives as a JSON number and is narrowed to float. A
                                // null value becomes 0.0F.
                                submittedRequestModel.setBearing(obj2.isNull("Bearing") ? 0.0F : (float) obj2.getDouble("Bearing"));
                            }else{
                                submittedRequestModel.setBearing(storedSubmittedRequestModel.getBearing());
                            }

                            if (obj2.has("IsMoving")) {
                                // IsMoving has no null fallback. getBoolean accepts a boolean or
                                // the strings "true" or "false" and throws on anything else, and
                                // that exception ends the record loop.
                                submittedRequestModel.setIsMoving(obj2.getBoolean("IsMoving"));
                            }else{
                                submittedRequestModel.setIsMoving(storedSubmittedRequestModel.getIsMoving());
                            }

                            if (obj2.has("DataUploadTime")) {
                                submittedRequestModel.setDataUploadTime(obj2.isNull("DataUploadTime") ? "" : obj2.getString("DataUploadTime"));
                            }else{
                                submittedRequestModel.setDataUploadTime(storedSubmittedRequestModel.getDataUploadTime());
                            }
                            if (obj2.has("CaseMoveToCallCenterTime")) {
                                submittedRequestModel.setCaseMoveToCallCenter(obj2.isNull("CaseMoveToCallCenterTime") ? "" : obj2.getString("CaseMoveToCallCenterTime"));
                            }else{
                                submittedRequestModel.setCaseMoveToCallCenter(storedSubmittedRequestModel.getCaseMoveToCallCenter());
                            }
                            if (obj2.has("DataEntryCompletedTime")) {
                                submittedRequestModel.setDataEntryCompletedTime(obj2.isNull("DataEntryCompletedTime") ? "" : obj2.getString("DataEntryCompletedTime"));
                            }else{
                                submittedRequestModel.setDataEntryCompletedTime(storedSubmittedRequestModel.getDataEntryCompletedTime());
                            }
                            if (obj2.has("CaseClosingTime")) {
                                submittedRequestModel.setCaseClosingTime(obj2.isNull("CaseClosingTime") ? "" : obj2.getString("CaseClosingTime"));
                            }else{
                                submittedRequestModel.setCaseClosingTime(storedSubmittedRequestModel.getCaseClosingTime());
                            }
                            if (obj2.has("InvoiceGeneratedTime")) {
                                submittedRequestModel.setInvoiceGenerationTime(obj2.isNull("InvoiceGeneratedTime") ? "" : obj2.getString("InvoiceGeneratedTime"));
                            }else{
                                submittedRequestModel.setInvoiceGenerationTime(storedSubmittedRequestModel.getInvoiceGenerationTime());
                            }
                            if (obj2.has("InsuranceReceivedTime")) {
                                submittedRequestModel.setInsuranceReceivedTime(obj2.isNull("InsuranceReceivedTime") ? "" : obj2.getString("InsuranceReceivedTime"));
                            }else{
                                submittedRequestModel.setInsuranceReceivedTime(storedSubmittedRequestModel.getInsuranceReceivedTime());
                            }

                            if (obj2.has("IsRejected")) {
                                // The rejection flag is saved as a string: "true" or "false" from
                                // the boolean, or "" for null. Later checks compare these strings
                                // case-insensitively.
                                submittedRequestModel.setReject(obj2.isNull("IsRejected") ? "" : obj2.getBoolean("IsRejected")+"");
                            }else{
                                submittedRequestModel.setReject(storedSubmittedRequestModel.isReject());
                            }
                            if (obj2.has("CaseRejectedTime")) {
                                submittedRequestModel.setCaseRejectTime(obj2.isNull("CaseRejectedTime") ? "" : obj2.getString("CaseRejectedTime"));
                            }else{
                                submittedRequestModel.setCaseRejectTime(storedSubmittedRequestModel.getCaseRejectTime());
                            }
                            if (obj2.has("IsNotificationSent")) {
                                submittedRequestModel.setNotificationSent(obj2.isNull("IsNotificationSent") ? false : obj2.getBoolean("IsNotificationSent"));
                            }else{
                                submittedRequestModel.setNotificationSent(storedSubmittedRequestModel.isNotificationSent());
                            }
                            if (obj2.has("InsertedDateTime")) {
                                submittedRequestModel.setInsertedDateTime(obj2.isNull("InsertedDateTime") ? "" : obj2.getString("InsertedDateTime"));
                            }else{
                                submittedRequestModel.setInsertedDateTime(storedSubmittedRequestModel.getInsertedDateTime());
                            }
                            if (obj2.has("UpdatedDateTime")) {
                                submittedRequestModel.setUpdatedDateTime(obj2.isNull("UpdatedDateTime") ? "" : obj2.getString("UpdatedDateTime"));
                            }else{
                                submittedRequestModel.setUpdatedDateTime(storedSubmittedRequestModel.getUpdatedDateTime());
                            }
                            if (obj2.has("CaseTypeReasonId")) {
                                // The integer id is saved as its decimal string, so 12 becomes
                                // "12". A null value becomes "".
                                submittedRequestModel.setCaseTypeReasonId(obj2.isNull("CaseTypeReasonId") ? "" : obj2.getInt("CaseTypeReasonId")+"");
                            }else{
                                submittedRequestModel.setCaseTypeReasonId(storedSubmittedRequestModel.getCaseTypeReasonId());
                            }

                            if (obj2.has("Latitude")) {
                                submittedRequestModel.setLatitude(obj2.isNull("Latitude") ? "" : obj2.getString("Latitude")+"");
                            }else{
                                submittedRequestModel.setLatitude(storedSubmittedRequestModel.getLatitude());
                            }

                            if (obj2.has("Longitude")) {
                                submittedRequestModel.setLongitude(obj2.isNull("Longitude") ? "" : obj2.getString("Longitude")+"");
                            }else{
                                submittedRequestModel.setLongitude(storedSubmittedRequestModel.getLongitude());
                            }
                            if (obj2.has("CaseTypeReason")) {
                                submittedRequestModel.setCaseRejectionReason(obj2.isNull("CaseTypeReason") ? "" : obj2.getString("CaseTypeReason")+"");
                            }else{
                                submittedRequestModel.setCaseRejectionReason(storedSubmittedRequestModel.getCaseRejectionReason());
                            }

                            if (obj2.has("CaseTypeReasonHindi")) {
                                submittedRequestModel.setCaseRejectionReasonHI(obj2.isNull("CaseTypeReasonHindi") ? "" : obj2.getString("CaseTypeReasonHindi")+"");
                            }else{
                                submittedRequestModel.setCaseRejectionReasonHI(storedSubmittedRequestModel.getCaseRejectionReasonHI());
                            }
                            if (obj2.has("CaseTypeReasonUrdu")) {
                                submittedRequestModel.setCaseRejectionReasonUR(obj2.isNull("CaseTypeReasonUrdu") ? "" : obj2.getString("CaseTypeReasonUrdu")+"");
                            }else{
                                submittedRequestModel.setCaseRejectionReasonUR(storedSubmittedRequestModel.getCaseRejectionReasonUR());
                            }

                            if (obj2.has("EstimatedArrivalTime")) {
                                submittedRequestModel.setSurveyorEstArriveTime(obj2.isNull("EstimatedArrivalTime") ? "" : obj2.getString("EstimatedArrivalTime")+"");
                            }else{
                                submittedRequestModel.setSurveyorEstArriveTime(storedSubmittedRequestModel.getSurveyorEstArriveTime());
                            }

                            if (obj2.has("PlateNumber")) {
                                submittedRequestModel.setPlateNumber(obj2.isNull("PlateNumber") ? "" : obj2.getString("PlateNumber")+"");
                            }else{
                                submittedRequestModel.setPlateNumber(storedSubmittedRequestModel.getPlateNumber());
                            }

                            if (obj2.has("SaudiPlateTypeId")) {
                                submittedRequestModel.setRegTypes(obj2.isNull("SaudiPlateTypeId") ? 0 : obj2.getInt("SaudiPlateTypeId"));
                            }else{
                                submittedRequestModel.setRegTypes(storedSubmittedRequestModel.getRegTypes());
                            }

                            if (obj2.has("PlateTypeId")) {
                                submittedRequestModel.setPlateType(obj2.isNull("PlateTypeId") ? 0 : obj2.getInt("PlateTypeId"));
                            }else{
                                submittedRequestModel.setPlateType(storedSubmittedRequestModel.getPlateType());
                            }

                            if (obj2.has("CaseTypeReasonArabic")) {
                                submittedRequestModel.setCaseRejectionReasonAR(obj2.isNull("CaseTypeReasonArabic") ? "" : obj2.getString("CaseTypeReasonArabic")+"");
                            }else{
                                submittedRequestModel.setCaseRejectionReasonAR(storedSubmittedRequestModel.getCaseRejectionReasonAR());
                            }

                            // Channel action follows the outer record stage string. "3" subscribes
                            // and "5" unsubscribes the channel named by the merged case number.
                            // Any other stage leaves subscriptions unchanged.
                            if(caseStageId.equalsIgnoreCase("3")){
                                subscribeCaseChannel(""+submittedRequestModel.getCaseNumber());
                            }
                            else if(caseStageId.equalsIgnoreCase("5")){
                                unsubscribeCaseChannel(""+submittedRequestModel.getCaseNumber());
                            }

                            //insert/ update in submitted request list details
                            if(!cacheCleaner.hasSubmittedRequest(submittedRequestModel.getRequestId())){
                                // Insert or update depends on whether a row for this RequestId
                                // already exists. A repeated record for the same request therefore
                                // updates that row instead of adding a second one.
                                Log.d("TAG", "Insert pull Request");
                                cacheCleaner.insertSubmittedRequest(submittedRequestModel);
                            }else{
                                //update
                                cacheCleaner.updateSubmittedRequest(submittedRequestModel);
                            }

                            arraySubmittedRequestRecords.add(submittedRequestModel);

                            //sending prompt to server as received and read status for current message
                            //if read status received as success, do nothing

                            JSONObject statusDetails = new JSONObject();
                            try {
                                // The acknowledgement carries the outer stage string, the
                                // notification id and the mobile user id, each passed through
                                // AppUtils.formatParam. One POST goes out per record and all of
                                // them run on the thread pool, so they may complete in any order.
                                statusDetails.put("CaseStageId", AppUtils.formatParam(caseStageId));
                                statusDetails.put("NotificationId", AppUtils.formatParam(notificationId));
                                statusDetails.put("MobileUserId", AppUtils.formatParam(mobileUserId));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            ApiCallbacks request = new ApiCallbacks(PubnubService.this, "POST", statusDetails.toString(), new ApiCallbacks.ApiResponseListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("TAG", "Notification Updated : " + response);
                                }

                                @Override
                                public void onError(String errorMessage) {
                                    // A failed acknowledgement logs the user out. That broadcast
                                    // stops the service, even while other records of the same
                                    // response are still being acknowledged.
                                    PubnubService.requestLogout(PubnubService.this);
                                }
                            });
                            request.setShowProgress(false);
                            request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://gateway.example/api/v2/auth/" + PrefKeys.UPDATE_NOTIFICATION_STATUS);


                            //keep track of live cases that are not tracked yet
                            if(!submittedRequestModel.isReject().equalsIgnoreCase("true") && submittedRequestModel.getCaseStageId() != 11 && submittedRequestModel.getCaseStageId() != 111 && submittedRequestModel.isLive() ){
                                // The check keeps trackCase from being called again for a request
                                // already tracked, which can happen when the same notification is
                                // fetched twice.
                                if(!PrefKeys.isCaseTracked(submittedRequestModel.getRequestId(), getApplicationContext())){
                                    PrefKeys.trackCase(submittedRequestModel.getRequestId(), getApplicationContext());
                                }
                            }


                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Null when the store could not be created, so the check avoids closing
                    // nothing. Closing errors are logged and swallowed.
                    if (cacheCleaner != null) {
                        try {
                            cacheCleaner.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
            @Override
            public void onError(String errorMessage) {
                // A failed fetch logs the user out and stops the service. No records are processed
                // on this path.
                PubnubService.requestLogout(PubnubService.this);
            }
        });
        notificationsApiCallBacks.setShowProgress(false);
        // THREAD_POOL_EXECUTOR runs the request in parallel instead of queuing it behind other
        // AsyncTasks on the default serial executor.
        notificationsApiCallBacks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://gateway.example/api/v2/auth/" + PrefKeys.GET_NOTIFICATIONS);
    }

    /**
     * Sends the logout action to receivers in this app only, then stops the service. stopSelf
     * leads to onDestroy, which cancels the alarm, quits the looper, releases the wake lock and
     * clears running.
     */
    private void broadcastLogout() {
        Intent i = new Intent("najm.publicapp.logout");
        i.setPackage(getPackageName());
        sendBroadcast(i);
        stopSelf();
    }

    /**
     * Started-only service: returning null refuses every bind request.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The service while it runs, for the screens that hand it a case channel (CaseChannels). */
    static PubnubService running;

    /**
     * Package-private static entry points that forward to private instance methods on the given
     * service. The anonymous callbacks in this class reach notifyUser, notifyUserLocation and
     * broadcastLogout through them. Each one needs a non-null service argument.
     */
    static void dispatchNotifyUser(PubnubService s , Object m){
        s.notifyUser(m);
    }
    /**
     * Sends a case-channel message to notifyUserLocation on the given service.
     */
    static void dispatchNotifyLocation(PubnubService s , Object m){
        s.notifyUserLocation(m);
    }
    /**
     * Subscribes the given service to one case channel. Its pubnub client must already be set.
     */
    static void dispatchSubscribeCase(PubnubService s , String m){
        s.subscribeCaseChannel(m);
    }
    /**
     * Unsubscribes the given service from one case channel. Its pubnub client must already be set.
     */
    static void dispatchUnsubscribeCase(PubnubService s , String m){
        s.unsubscribeCaseChannel(m);
    }
    /**
     * Triggers broadcastLogout, which also stops the given service.
     */
    static void requestLogout(PubnubService s){
        s.broadcastLogout();
    }
    /**
     * Handles one message from the user channel. The cached record for its RequestId decides the
     * path. If that record is not rejected, the message is merged over it, saved or turned into a
     * session reset by stage, acknowledged and announced as UpdateUI. If the cached record is
     * rejected, the case channel is closed and the message is only acknowledged. Any exception
     * that escapes is logged and ends the handling.
     */
    private void notifyUser(Object message){
        Message msg = messageHandler.obtainMessage();
        try {
            msg.obj = (String) message;
            messageHandler.sendMessage(msg);
            Log.i("notifyUser ", message.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The message is parsed once here as obj2 for the RequestId lookup. Invalid JSON, or a
            // missing RequestId in the lookup below, jumps to the outer catch and nothing else
            // happens.
            JSONObject obj2 = new JSONObject(message.toString());

            // A short-lived store used only to read the cached record. The finally block closes it
            // even when the lookup throws.
            CacheCleaner lookupCleaner = new CacheCleaner(getApplicationContext());
            SubmittedRequestModel submittedRequestModel;
            try {
                submittedRequestModel = lookupCleaner.getSubmittedRequest(obj2.getInt("RequestId"));
            } finally {
                lookupCleaner.close();
            }
            Log.d("TAG", "Is Reject : " + submittedRequestModel.isReject());
            // Only a cached reject string of "false" or "" takes the merge path. "true", or any
            // other string, takes the else branch, which unsubscribes and acknowledges without
            // saving.
            if(submittedRequestModel.isReject().equalsIgnoreCase("false") || submittedRequestModel.isReject().equalsIgnoreCase("") ){
                // A second store instance, kept open through the merge and the save and closed
                // after them.
                CacheCleaner cacheCleaner = new CacheCleaner(getApplicationContext());
                submittedRequestModel = new SubmittedRequestModel();

                // caseStageId holds the stage exactly as the message sent it, 0 when null or
                // missing. It decides channel actions, saving, the session reset and untracking.
                // The merged stage in the model is a separate value.
                int caseStageId = 0;
                boolean mergeFailed = false;
                String notificationId = "";
                JSONObject obj1;
                try {
                    obj1 = new JSONObject(message.toString());

                    caseStageId = obj1.isNull("CaseStageId") ? 0 : obj1.getInt("CaseStageId");
                    // The message's Id is the notification id sent back in the acknowledgement. A
                    // null value becomes "0", and if parsing fails before this point it stays "".
                    notificationId = obj1.isNull("Id") ? "0" : obj1.getString("Id");

                    submittedRequestModel.setRequestId(obj1.isNull("RequestId") ? 0 : obj1.getInt("RequestId"));
                    try {
                        // If MOBILE_USER_ID does not parse, USER_ID falls back to "0" and the
                        // model keeps its default mobile user id, which the acknowledgement then
                        // reports.
                        submittedRequestModel.setMobileUserId(Integer.parseInt(AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.MOBILE_USER_ID, "")));
                        submittedRequestModel.setUserId(AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.USER_ID, "0"));
                    } catch (Exception e) {
                        submittedRequestModel.setUserId("0");
                        e.printStackTrace();
                    }
                    Log.d("TAG", "info model : " + submittedRequestModel.getRequestId());
                    //get stored model to get stored value if any from local cache
                    SubmittedRequestModel storedSubmittedRequestModel = cacheCleaner.getSubmittedRequest(submittedRequestModel.getRequestId());
                    // Same merge rule as fetchNotifications: a present null becomes an empty
                    // default, a present value is taken, and an absent key keeps the cached value.
                    if (obj1.has("CaseNo")) {
                        submittedRequestModel.setCaseNo(obj1.isNull("CaseNo") ? "" : obj1.getString("CaseNo"));
                    }else{
                        submittedRequestModel.setCaseNo(storedSubmittedRequestModel.getCaseNo());
                    }
                    if (obj1.has("DateCreated")) {
                        submittedRequestModel.setDateCreated(obj1.isNull("DateCreated") ? "" : obj1.getString("DateCreated"));
                    }else{
                        submittedRequestModel.setDateCreated(storedSubmittedRequestModel.getDateCreated());
                    }
                    if (obj1.has("CaseNumber")) {
                        submittedRequestModel.setCaseNumber(obj1.isNull("CaseNumber") ? "" : obj1.getString("CaseNumber"));
                    }else{
                        submittedRequestModel.setCaseNumber(storedSubmittedRequestModel.getCaseNumber());
                    }
                    if (obj1.has("CaseStatus")) {
                        submittedRequestModel.setCaseStatus(obj1.isNull("CaseStatus") ? "" : obj1.getString("CaseStatus"));
                    }else{
                        submittedRequestModel.setCaseStatus(storedSubmittedRequestModel.getCaseStatus());
                    }
                    if (obj1.has("CaseTypeId")) {
                        submittedRequestModel.setCaseTypeId(obj1.isNull("CaseTypeId") ? "" : obj1.getString("CaseTypeId"));
                    }else{
                        submittedRequestModel.setCaseTypeId(storedSubmittedRequestModel.getCaseTypeId());
                    }
                    // Stages never go backward here either. A null or lower incoming stage keeps
                    // the cached one. For example, cached 6 and incoming 4 stays 6.
                    if (obj1.has("CaseStageId")) {
                        if(obj1.isNull("CaseStageId")){
                            submittedRequestModel.setCaseStageId(storedSubmittedRequestModel.getCaseStageId());
                        }else if(obj1.getInt("CaseStageId") >= storedSubmittedRequestModel.getCaseStageId()){
                            Log.d("TAG", "Case Stage ID : " + obj1.getInt("CaseStageId") + " : >= " + storedSubmittedRequestModel.getCaseStageId());
                            submittedRequestModel.setCaseStageId(obj1.isNull("CaseStageId") ? 0 : obj1.getInt("CaseStageId"));
                        }else{
                            submittedRequestModel.setCaseStageId(storedSubmittedRequestModel.getCaseStageId());
                        }

                        // Whenever the message carries a CaseStageId key, the merged stage is also
                        // written to preferences under the request id as the key. For example,
                        // request 42 at merged stage 7 stores key "42" with value 7. commit writes
                        // it synchronously.
                        AppUtils.getPreferences(getApplicationContext()).edit().putInt(submittedRequestModel.getRequestId() + "", submittedRequestModel.getCaseStageId()).commit();

                    }else{
                        submittedRequestModel.setCaseStageId(storedSubmittedRequestModel.getCaseStageId());
                    }
                    if (obj1.has("CaseRegistrationTime")) {
                        submittedRequestModel.setCaseRegistrationTime(obj1.isNull("CaseRegistrationTime") ? "" : obj1.getString("CaseRegistrationTime"));
                    }else{
                        submittedRequestModel.setCaseRegistrationTime(storedSubmittedRequestModel.getCaseRegistrationTime());
                    }

                    if (obj1.has("SurveyorAssigned")) {
                        submittedRequestModel.setSurveyorAssigned(obj1.isNull("SurveyorAssigned") ? 0 : obj1.getInt("SurveyorAssigned"));
                    }else{
                        submittedRequestModel.setSurveyorAssigned(storedSubmittedRequestModel.getSurveyorAssigned());
                    }
                    if (obj1.has("SurveyorEnglishName")) {
                        submittedRequestModel.setSurveyorEnglishName(obj1.isNull("SurveyorEnglishName") ? "" : obj1.getString("SurveyorEnglishName"));
                    }else{
                        submittedRequestModel.setSurveyorEnglishName(storedSubmittedRequestModel.getSurveyorEnglishName());
                    }
                    if (obj1.has("SurveyorArabicName")) {
                        submittedRequestModel.setSurveyorArabicName(obj1.isNull("SurveyorArabicName") ? "" : obj1.getString("SurveyorArabicName"));
                    }else{
                        submittedRequestModel.setSurveyorArabicName(storedSubmittedRequestModel.getSurveyorArabicName());
                    }
                    if (obj1.has("SurveyorAssignedTime")) {
                        submittedRequestModel.setSurveyorAssignedTime(obj1.isNull("SurveyorAssignedTime") ? "" : obj1.getString("SurveyorAssignedTime"));
                    }else{
                        submittedRequestModel.setSurveyorAssignedTime(storedSubmittedRequestModel.getSurveyorAssignedTime());
                    }
                    if (obj1.has("SurveyorArrivalTime")) {
                        submittedRequestModel.setSurveyorArrivelTime(obj1.isNull("SurveyorArrivalTime") ? "" : obj1.getString("SurveyorArrivalTime"));
                    }else{
                        submittedRequestModel.setSurveyorArrivelTime(storedSubmittedRequestModel.getSurveyorArrivelTime());
                    }
                    if (obj1.has("SurveyorClosingTime")) {
                        submittedRequestModel.setSurveyorClosingTime(obj1.isNull("SurveyorClosingTime") ? "" : obj1.getString("SurveyorClosingTime"));
                    }else{
                        submittedRequestModel.setSurveyorClosingTime(storedSubmittedRequestModel.getSurveyorClosingTime());
                    }

                    if (obj1.has("SurveyorLatitude")) {
                        submittedRequestModel.setSurveyorLatitude(obj1.isNull("SurveyorLatitude") ? "" : obj1.getString("SurveyorLatitude"));
                    }else{
                        submittedRequestModel.setSurveyorLatitude(storedSubmittedRequestModel.getSurveyorLatitude());
                    }

                    if (obj1.has("SurveyorLongitude")) {
                        submittedRequestModel.setSurveyorLongitude(obj1.isNull("SurveyorLongitude") ? "" : obj1.getString("SurveyorLongitude"));
                    }else{
                        submittedRequestModel.setSurveyorLongitude(storedSubmittedRequestModel.getSurveyorLongitude());
                    }
                    if (obj1.has("Bearing")) {
                        submittedRequestModel.setBearing(obj1.isNull("Bearing") ? 0.0F : (float) obj1.getDouble("Bearing"));
                    }else{
                        submittedRequestModel.setBearing(storedSubmittedRequestModel.getBearing());
                    }

                    if (obj1.has("IsMoving")) {
                        submittedRequestModel.setIsMoving(obj1.getBoolean("IsMoving"));
                    }else{
                        submittedRequestModel.setIsMoving(storedSubmittedRequestModel.getIsMoving());
                    }

                    if (obj1.has("DataUploadTime")) {
                        submittedRequestModel.setDataUploadTime(obj1.isNull("DataUploadTime") ? "" : obj1.getString("DataUploadTime"));
                    }else{
                        submittedRequestModel.setDataUploadTime(storedSubmittedRequestModel.getDataUploadTime());
                    }
                    if (obj1.has("CaseMoveToCallCenterTime")) {
                        submittedRequestModel.setCaseMoveToCallCenter(obj1.isNull("CaseMoveToCallCenterTime") ? "" : obj1.getString("CaseMoveToCallCenterTime"));
                    }else{
                        submittedRequestModel.setCaseMoveToCallCenter(storedSubmittedRequestModel.getCaseMoveToCallCenter());
                    }
                    if (obj1.has("DataEntryCompletedTime")) {
                        submittedRequestModel.setDataEntryCompletedTime(obj1.isNull("DataEntryCompletedTime") ? "" : obj1.getString("DataEntryCompletedTime"));
                    }else{
                        submittedRequestModel.setDataEntryCompletedTime(storedSubmittedRequestModel.getDataEntryCompletedTime());
                    }
                    if (obj1.has("CaseClosingTime")) {
                        submittedRequestModel.setCaseClosingTime(obj1.isNull("CaseClosingTime") ? "" : obj1.getString("CaseClosingTime"));
                    }else{
                        submittedRequestModel.setCaseClosingTime(storedSubmittedRequestModel.getCaseClosingTime());
                    }
                    if (obj1.has("InvoiceGeneratedTime")) {
                        submittedRequestModel.setInvoiceGenerationTime(obj1.isNull("InvoiceGeneratedTime") ? "" : obj1.getString("InvoiceGeneratedTime"));
                    }else{
                        submittedRequestModel.setInvoiceGenerationTime(storedSubmittedRequestModel.getInvoiceGenerationTime());
                    }
                    if (obj1.has("InsuranceReceivedTime")) {
                        submittedRequestModel.setInsuranceReceivedTime(obj1.isNull("InsuranceReceivedTime") ? "" : obj1.getString("InsuranceReceivedTime"));
                    }else{
                        submittedRequestModel.setInsuranceReceivedTime(storedSubmittedRequestModel.getInsuranceReceivedTime());
                    }
                    // Uses the stage exactly as the message sent it. This runs before the
                    // rejection check, so a stage-3 message that also carries IsRejected true
                    // first subscribes the case channel and then unsubscribes it.
                    if(caseStageId == 3){
                        Log.e("TAG ", " subscribeCaseChannel notifyUser "+submittedRequestModel.getCaseNumber());
                        subscribeCaseChannel(""+submittedRequestModel.getCaseNumber());
                    }
                    else if(caseStageId == 5){
                        unsubscribeCaseChannel(""+submittedRequestModel.getCaseNumber());
                    }

                    if (obj1.has("IsRejected")) {
                        try {
                            // A rejection that is present and true stops tracking the request,
                            // broadcasts ServiceOpti inside the app and closes its case channel. A
                            // false or null value only updates the stored flag.
                            if(!obj1.isNull("IsRejected") && obj1.getBoolean("IsRejected") == true){
                                PrefKeys.untrackCase(obj2.getInt("RequestId"), getApplicationContext());
                                sendBroadcast(new Intent("ServiceOpti").setPackage(getPackageName()));
                                if (obj1.getBoolean("IsRejected") == true) {
                                    unsubscribeCaseChannel("" + submittedRequestModel.getCaseNumber());
                                }
                            }
                            // Saved as "true" or "false", or "" for null, matching the strings
                            // that the reject checks compare against.
                            submittedRequestModel.setReject(obj1.isNull("IsRejected") ? "" : obj1.getBoolean("IsRejected")+"");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        try {
                            if(storedSubmittedRequestModel.isReject().equalsIgnoreCase("true")){
                                PrefKeys.untrackCase(obj2.getInt("RequestId"), getApplicationContext());
                                sendBroadcast(new Intent("ServiceOpti").setPackage(getPackageName()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        submittedRequestModel.setReject(storedSubmittedRequestModel.isReject());
                    }
                    if (obj1.has("CaseRejectedTime")) {
                        submittedRequestModel.setCaseRejectTime(obj1.isNull("CaseRejectedTime") ? "" : obj1.getString("CaseRejectedTime"));
                    }else{
                        submittedRequestModel.setCaseRejectTime(storedSubmittedRequestModel.getCaseRejectTime());
                    }
                    if (obj1.has("IsNotificationSent")) {
                        submittedRequestModel.setNotificationSent(obj1.isNull("IsNotificationSent") ? false : obj1.getBoolean("IsNotificationSent"));
                    }else{
                        submittedRequestModel.setNotificationSent(storedSubmittedRequestModel.isNotificationSent());
                    }
                    if (obj1.has("InsertedDateTime")) {
                        submittedRequestModel.setInsertedDateTime(obj1.isNull("InsertedDateTime") ? "" : obj1.getString("InsertedDateTime"));
                    }else{
                        submittedRequestModel.setInsertedDateTime(storedSubmittedRequestModel.getInsertedDateTime());
                    }
                    if (obj1.has("UpdatedDateTime")) {
                        submittedRequestModel.setUpdatedDateTime(obj1.isNull("UpdatedDateTime") ? "" : obj1.getString("UpdatedDateTime"));
                    }else{
                        submittedRequestModel.setUpdatedDateTime(storedSubmittedRequestModel.getUpdatedDateTime());
                    }

                    if (obj1.has("CaseTypeReasonId")) {
                        submittedRequestModel.setCaseTypeReasonId(obj1.isNull("CaseTypeReasonId") ? "" : obj1.getInt("CaseTypeReasonId")+"");
                    }else{
                        submittedRequestModel.setCaseTypeReasonId(storedSubmittedRequestModel.getCaseTypeReasonId());
                    }

                    if (obj1.has("Latitude")) {
                        submittedRequestModel.setLatitude(obj1.isNull("Latitude") ? "" : obj1.getString("Latitude")+"");
                    }else{
                        submittedRequestModel.setLatitude(storedSubmittedRequestModel.getLatitude());
                    }

                    if (obj1.has("Longitude")) {
                        submittedRequestModel.setLongitude(obj1.isNull("Longitude") ? "" : obj1.getString("Longitude")+"");
                    }else{
                        submittedRequestModel.setLongitude(storedSubmittedRequestModel.getLongitude());
                    }

                    if (obj1.has("CaseTypeReason")) {
                        submittedRequestModel.setCaseRejectionReason(obj1.isNull("CaseTypeReason") ? "" : obj1.getString("CaseTypeReason")+"");
                    }else{
                        submittedRequestModel.setCaseRejectionReason(storedSubmittedRequestModel.getCaseRejectionReason());
                    }

                    if (obj1.has("CaseTypeReasonHindi")) {
                        submittedRequestModel.setCaseRejectionReasonHI(obj1.isNull("CaseTypeReasonHindi") ? "" : obj1.getString("CaseTypeReasonHindi")+"");
                    }else{
                        submittedRequestModel.setCaseRejectionReasonHI(storedSubmittedRequestModel.getCaseRejectionReasonHI());
                    }
                    if (obj1.has("CaseTypeReasonUrdu")) {
                        submittedRequestModel.setCaseRejectionReasonUR(obj1.isNull("CaseTypeReasonUrdu") ? "" : obj1.getString("CaseTypeReasonUrdu")+"");
                    }else{
                        submittedRequestModel.setCaseRejectionReasonUR(storedSubmittedRequestModel.getCaseRejectionReasonUR());
                    }

                    if (obj1.has("EstimatedArrivalTime")) {
                        submittedRequestModel.setSurveyorEstArriveTime(obj1.isNull("EstimatedArrivalTime") ? "" : obj1.getString("EstimatedArrivalTime")+"");
                    }else{
                        submittedRequestModel.setSurveyorEstArriveTime(storedSubmittedRequestModel.getSurveyorEstArriveTime());
                    }
                    if (obj1.has("PlateNumber")) {
                        submittedRequestModel.setPlateNumber(obj1.isNull("PlateNumber") ? "" : obj1.getString("PlateNumber")+"");
                    }else{
                        submittedRequestModel.setPlateNumber(storedSubmittedRequestModel.getPlateNumber());
                    }

                    if (obj1.has("SaudiPlateTypeId")) {
                        submittedRequestModel.setRegTypes(obj1.isNull("SaudiPlateTypeId") ? 0 : obj1.getInt("SaudiPlateTypeId"));
                    }else{
                        submittedRequestModel.setRegTypes(storedSubmittedRequestModel.getRegTypes());
                    }

                    if (obj1.has("PlateTypeId")) {
                        submittedRequestModel.setPlateType(obj1.isNull("PlateTypeId") ? 0 : obj1.getInt("PlateTypeId"));
                    }else{
                        submittedRequestModel.setPlateType(storedSubmittedRequestModel.getPlateType());
                    }

                    if (obj1.has("CaseTypeReasonArabic")) {
                        submittedRequestModel.setCaseRejectionReasonAR(obj1.isNull("CaseTypeReasonArabic") ? "" : obj1.getString("CaseTypeReasonArabic")+"");
                    }else{
                        submittedRequestModel.setCaseRejectionReasonAR(storedSubmittedRequestModel.getCaseRejectionReasonAR());
                    }

                    if(!obj1.isNull("IsLocationUpdate")){
                        obj1.getBoolean("IsLocationUpdate");
                    }

                } catch (Exception e) {
                    // On a parse failure the partly filled model is not saved below, so the
                    // cached record keeps its values.
                    mergeFailed = true;
                    e.printStackTrace();
                }

                // Saves only when the stage exactly as the message sent it is at most 12 and the
                // merge finished. For example, stage 12 is saved and stage 13 is not. Stage 111
                // clears the session preferences instead, which happens even when the merge
                // failed.
                if(caseStageId <= 12 && !mergeFailed){
                    if (cacheCleaner.hasSubmittedRequest(submittedRequestModel.getRequestId())) {
                        cacheCleaner.updateSubmittedRequest(submittedRequestModel);
                    }else{
                        cacheCleaner.insertSubmittedRequest(submittedRequestModel);
                    }
                }else if(caseStageId == 111){
                    //clear case preferences
                    SharedPreferences.Editor edit = AppUtils.getPreferences(getApplicationContext()).edit();
                    // With MOBILE_USER_ID emptied, the next onStartCommand skips subscribing.
                    // USER_ID goes back to the "0" default that isSessionFresh expects. commit
                    // writes synchronously.
                    edit.putString(PrefKeys.MOBILE_USER_ID, "");
                    edit.putString(PrefKeys.USER_ID, "0");
                    edit.putString(PrefKeys.SESSION_DATA, "");
                    edit.commit();
                }
                // Closed on every path through this branch after the save decision, including when
                // the merge failed.
                cacheCleaner.close();

                //sending prompt to server as received and read status for current message
                //if read status received as success, do nothing

                JSONObject details = new JSONObject();
                try {
                    // This acknowledgement uses the merged stage, which can be a higher cached
                    // stage than the one the message sent, and the model's mobile user id. Both
                    // numbers go through formatNumberParam, and ReceivedBy is fixed at 0. The body
                    // is a single object, unlike the array sent on the rejected path.
                    details.put("CaseStageId", AppUtils.formatNumberParam(Integer.valueOf(submittedRequestModel.getCaseStageId())));
                    details.put("NotificationId", AppUtils.formatParam(notificationId));
                    details.put("MobileUserId", AppUtils.formatNumberParam(Integer.valueOf(submittedRequestModel.getMobileUserId())));
                    details.put("ReceivedBy", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The request is built on the application context. Its only effect on success is a
                // log line, and an error logs the user out.
                ApiCallbacks request = new ApiCallbacks(getApplicationContext(), "POST", details.toString(), new ApiCallbacks.ApiResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Notification Updated : " + response);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        PubnubService.requestLogout(PubnubService.this);
                    }
                });
                request.setShowProgress(false);
                request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://gateway.example/api/v2/auth/" + PrefKeys.UPDATE_NOTIFICATION_STATUS);

                Intent notificationIntent = new Intent("UpdateUI").putExtra("casenumber", submittedRequestModel.getCaseNumber());
                // The UpdateUI broadcast carries no extras and reaches only receivers inside this
                // app.
                sendBroadcast(new Intent("UpdateUI").setPackage(getPackageName()));

                Log.d("TAG", "Remove before with " + caseStageId);
                // The stage exactly as the message sent it controls untracking: 11 or 6 removes
                // the request from tracking and broadcasts ServiceOpti. For example, stage 10
                // leaves tracking unchanged.
                if (caseStageId == 11 || caseStageId == 6) {
                    PrefKeys.untrackCase(obj2.getInt("RequestId"), getApplicationContext());
                    sendBroadcast(new Intent("ServiceOpti").setPackage(getPackageName()));
                    Log.d("TAG", "Remove after with " + caseStageId);

                }
            }else{
                // Rejected path: the case number is looked up by RequestId, or by 0 when the key
                // is absent, and its channel is closed. Any error here is only logged, so the
                // acknowledgement below is still sent.
                try {
                    int requestId = 0;
                    if(obj2.has("RequestId")){
                        requestId = obj2.getInt("RequestId");
                    }

                    CacheCleaner numberCleaner = new CacheCleaner(PubnubService.this);
                    String caseNumber = numberCleaner.getCaseNumber(requestId);
                    numberCleaner.close();
                    unsubscribeCaseChannel(caseNumber);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Read directly from the message because this path has no merged model. A null
                // value becomes 0 for the stage and "0" for the notification id.
                int caseStageId = obj2.isNull("CaseStageId") ? 0 : obj2.getInt("CaseStageId");
                String notificationId = obj2.isNull("Id") ? "0" : obj2.getString("Id");

                //sending prompt to server as received and read status for current message
                //if read status received as success, do nothing

                JSONObject details = new JSONObject();
                try {
                    details.put("CaseStageId", AppUtils.formatNumberParam(Integer.valueOf(caseStageId)));
                    details.put("NotificationId", AppUtils.formatParam(notificationId));
                    // The mobile user id comes from preferences as text through formatParam, while
                    // the stage goes through formatNumberParam.
                    details.put("MobileUserId", AppUtils.formatParam(AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.MOBILE_USER_ID,"")));
                    details.put("ReceivedBy", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // On this path the acknowledgement body is a JSON array holding the single details
                // object.
                JSONArray array = new JSONArray();
                array.put(details);

                ApiCallbacks request = new ApiCallbacks(getApplicationContext(), "POST", array.toString(), new ApiCallbacks.ApiResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "Notification Updated : " + response);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        PubnubService.requestLogout(PubnubService.this);
                    }
                });
                request.setShowProgress(false);
                request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "https://gateway.example/api/v2/auth/" + PrefKeys.UPDATE_NOTIFICATION_STATUS);

                Log.d("TAG", "Remove before with " + caseStageId);
                // Same untracking rule as the merge path: a stage of 11 or 6, exactly as the
                // message sent it, removes tracking and broadcasts ServiceOpti.
                if (caseStageId == 11 || caseStageId == 6) {
                    PrefKeys.untrackCase(obj2.getInt("RequestId"), getApplicationContext());
                    sendBroadcast(new Intent("ServiceOpti").setPackage(getPackageName()));
                    Log.d("TAG", "Remove after with " + caseStageId);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles one message from a case channel. The message is merged over the cached record with
     * the same per-field rules, saved through the location update, and followed by an
     * UpdateUI_Surveyor broadcast. Compared with notifyUser, there is no reject lookup, no
     * IsRejected handling, no acknowledgement, and no flag that blocks the save after a failed
     * merge.
     */
    private void notifyUserLocation(Object message){
        Message msg = messageHandler.obtainMessage();
        try {
            msg.obj = (String) message;
            messageHandler.sendMessage(msg);
            Log.i("notifyUser_Location ", message.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JSONObject obj2 = new JSONObject(message.toString());

            // Kept open for the merge and the save and closed after them. The RequestId check at
            // the end runs after closing.
            CacheCleaner cacheCleaner = new CacheCleaner(getApplicationContext());
            SubmittedRequestModel submittedRequestModel = new SubmittedRequestModel();
            int caseStageId = 0;
            JSONObject obj1;
            try {
                obj1 = new JSONObject(message.toString());

                caseStageId = obj1.isNull("CaseStageId") ? 0 : obj1.getInt("CaseStageId");
                if (!obj1.isNull("Id")) {
                    obj1.getString("Id");
                }

                // The message's RequestId is used only to fetch the cached record. Before saving,
                // the request id is replaced by one resolved from the case number.
                submittedRequestModel.setRequestId(obj1.isNull("RequestId") ? 0 : obj1.getInt("RequestId"));
                try {
                    submittedRequestModel.setMobileUserId(Integer.parseInt(AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.MOBILE_USER_ID, "")));
                    submittedRequestModel.setUserId(AppUtils.getPreferences(getApplicationContext()).getString(PrefKeys.USER_ID, "0"));
                }catch (Exception e){
                    submittedRequestModel.setUserId("0");
                    e.printStackTrace();
                }
                Log.d("TAG", "info model : "+submittedRequestModel.getRequestId());
                //get stored model to get stored value if any from local cache
                SubmittedRequestModel storedSubmittedRequestModel = cacheCleaner.getSubmittedRequest(submittedRequestModel.getRequestId());
                if(obj1.has("CaseNo")) {
                    submittedRequestModel.setCaseNo(obj1.isNull("CaseNo") ? "" : obj1.getString("CaseNo"));
                }else{
                    submittedRequestModel.setCaseNo(storedSubmittedRequestModel.getCaseNo());
                }
                if (obj1.has("DateCreated")) {
                    submittedRequestModel.setDateCreated(obj1.isNull("DateCreated") ? "" : obj1.getString("DateCreated"));
                }else{
                    submittedRequestModel.setDateCreated(storedSubmittedRequestModel.getDateCreated());
                }
                if (obj1.has("CaseNumber")) {
                    submittedRequestModel.setCaseNumber(obj1.isNull("CaseNumber") ? "" : obj1.getString("CaseNumber"));
                }else{
                    submittedRequestModel.setCaseNumber(storedSubmittedRequestModel.getCaseNumber());
                }
                if (obj1.has("CaseStatus")) {
                    submittedRequestModel.setCaseStatus(obj1.isNull("CaseStatus") ? "" : obj1.getString("CaseStatus"));
                }else{
                    submittedRequestModel.setCaseStatus(storedSubmittedRequestModel.getCaseStatus());
                }
                if (obj1.has("CaseTypeId")) {
                    submittedRequestModel.setCaseTypeId(obj1.isNull("CaseTypeId") ? "" : obj1.getString("CaseTypeId"));
                }else{
                    submittedRequestModel.setCaseTypeId(storedSubmittedRequestModel.getCaseTypeId());
                }

                // Same rule that stops the stage moving backward as in notifyUser. Unlike there,
                // the merged stage is not written to preferences.
                if (obj1.has("CaseStageId")) {
                    if(obj1.isNull("CaseStageId")){
                        submittedRequestModel.setCaseStageId(storedSubmittedRequestModel.getCaseStageId());
                    }else if(obj1.getInt("CaseStageId") >= storedSubmittedRequestModel.getCaseStageId()){
                        Log.d("TAG", "Case Stage ID : " + obj1.getInt("CaseStageId") + " : >= " + storedSubmittedRequestModel.getCaseStageId());
                        submittedRequestModel.setCaseStageId(obj1.isNull("CaseStageId") ? 0 : obj1.getInt("CaseStageId"));
                    }else{
                        submittedRequestModel.setCaseStageId(storedSubmittedRequestModel.getCaseStageId());
                    }
                }else{
                    submittedRequestModel.setCaseStageId(storedSubmittedRequestModel.getCaseStageId());
                }
                if (obj1.has("CaseRegistrationTime")) {
                    submittedRequestModel.setCaseRegistrationTime(obj1.isNull("CaseRegistrationTime") ? "" : obj1.getString("CaseRegistrationTime"));
                }else{
                    submittedRequestModel.setCaseRegistrationTime(storedSubmittedRequestModel.getCaseRegistrationTime());
                }

                if (obj1.has("SurveyorAssigned")) {
                    submittedRequestModel.setSurveyorAssigned(obj1.isNull("SurveyorAssigned") ? 0 : obj1.getInt("SurveyorAssigned"));
                }else{
                    submittedRequestModel.setSurveyorAssigned(storedSubmittedRequestModel.getSurveyorAssigned());
                }
                if (obj1.has("SurveyorEnglishName")) {
                    submittedRequestModel.setSurveyorEnglishName(obj1.isNull("SurveyorEnglishName") ? "" : obj1.getString("SurveyorEnglishName"));
                }else{
                    submittedRequestModel.setSurveyorEnglishName(storedSubmittedRequestModel.getSurveyorEnglishName());
                }
                if (obj1.has("SurveyorArabicName")) {
                    submittedRequestModel.setSurveyorArabicName(obj1.isNull("SurveyorArabicName") ? "" : obj1.getString("SurveyorArabicName"));
                }else{
                    submittedRequestModel.setSurveyorArabicName(storedSubmittedRequestModel.getSurveyorArabicName());
                }
                if (obj1.has("SurveyorAssignedTime")) {
                    submittedRequestModel.setSurveyorAssignedTime(obj1.isNull("SurveyorAssignedTime") ? "" : obj1.getString("SurveyorAssignedTime"));
                }else{
                    submittedRequestModel.setSurveyorAssignedTime(storedSubmittedRequestModel.getSurveyorAssignedTime());
                }
                if (obj1.has("SurveyorArrivalTime")) {
                    submittedRequestModel.setSurveyorArrivelTime(obj1.isNull("SurveyorArrivalTime") ? "" : obj1.getString("SurveyorArrivalTime"));
                }else{
                    submittedRequestModel.setSurveyorArrivelTime(storedSubmittedRequestModel.getSurveyorArrivelTime());
                }
                if (obj1.has("SurveyorClosingTime")) {
                    submittedRequestModel.setSurveyorClosingTime(obj1.isNull("SurveyorClosingTime") ? "" : obj1.getString("SurveyorClosingTime"));
                }else{
                    submittedRequestModel.setSurveyorClosingTime(storedSubmittedRequestModel.getSurveyorClosingTime());
                }
                // The surveyor coordinates sit in their own try, so a JSONException there skips
                // only the remaining coordinate and the merge continues.
                try{
                    if (obj1.has("SurveyorLatitude")) {
                        submittedRequestModel.setSurveyorLatitude(obj1.isNull("SurveyorLatitude") ? "" : obj1.getString("SurveyorLatitude"));
                    }else{
                        submittedRequestModel.setSurveyorLatitude(storedSubmittedRequestModel.getSurveyorLatitude());
                    }

                    if (obj1.has("SurveyorLongitude")) {
                        submittedRequestModel.setSurveyorLongitude(obj1.isNull("SurveyorLongitude") ? "" : obj1.getString("SurveyorLongitude"));
                    }else{
                        submittedRequestModel.setSurveyorLongitude(storedSubmittedRequestModel.getSurveyorLongitude());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Bearing has no null branch on this path. A JSON null makes getDouble throw, the
                // catch absorbs it, and IsMoving is skipped too because it shares this try.
                try{
                    if (obj1.has("Bearing")) {
                        submittedRequestModel.setBearing((float) obj1.getDouble("Bearing"));
                    }else{
                        submittedRequestModel.setBearing(storedSubmittedRequestModel.getBearing());
                    }

                    if (obj1.has("IsMoving")) {
                        submittedRequestModel.setIsMoving(obj1.getBoolean("IsMoving"));
                    }else{
                        submittedRequestModel.setIsMoving(storedSubmittedRequestModel.getIsMoving());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (obj1.has("DataUploadTime")) {
                    submittedRequestModel.setDataUploadTime(obj1.isNull("DataUploadTime") ? "" : obj1.getString("DataUploadTime"));
                }else{
                    submittedRequestModel.setDataUploadTime(storedSubmittedRequestModel.getDataUploadTime());
                }
                if (obj1.has("CaseMoveToCallCenterTime")) {
                    submittedRequestModel.setCaseMoveToCallCenter(obj1.isNull("CaseMoveToCallCenterTime") ? "" : obj1.getString("CaseMoveToCallCenterTime"));
                }else{
                    submittedRequestModel.setCaseMoveToCallCenter(storedSubmittedRequestModel.getCaseMoveToCallCenter());
                }
                if (obj1.has("DataEntryCompletedTime")) {
                    submittedRequestModel.setDataEntryCompletedTime(obj1.isNull("DataEntryCompletedTime") ? "" : obj1.getString("DataEntryCompletedTime"));
                }else{
                    submittedRequestModel.setDataEntryCompletedTime(storedSubmittedRequestModel.getDataEntryCompletedTime());
                }
                if (obj1.has("CaseClosingTime")) {
                    submittedRequestModel.setCaseClosingTime(obj1.isNull("CaseClosingTime") ? "" : obj1.getString("CaseClosingTime"));
                }else{
                    submittedRequestModel.setCaseClosingTime(storedSubmittedRequestModel.getCaseClosingTime());
                }
                if (obj1.has("InvoiceGeneratedTime")) {
                    submittedRequestModel.setInvoiceGenerationTime(obj1.isNull("InvoiceGeneratedTime") ? "" : obj1.getString("InvoiceGeneratedTime"));
                }else{
                    submittedRequestModel.setInvoiceGenerationTime(storedSubmittedRequestModel.getInvoiceGenerationTime());
                }
                if (obj1.has("InsuranceReceivedTime")) {
                    submittedRequestModel.setInsuranceReceivedTime(obj1.isNull("InsuranceReceivedTime") ? "" : obj1.getString("InsuranceReceivedTime"));
                }else{
                    submittedRequestModel.setInsuranceReceivedTime(storedSubmittedRequestModel.getInsuranceReceivedTime());
                }
                // Same channel action as notifyUser, driven by the stage exactly as the message
                // sent it: 3 subscribes and 5 unsubscribes the merged case number.
                if(caseStageId == 3){
                    subscribeCaseChannel(""+submittedRequestModel.getCaseNumber());
                }
                else if(caseStageId == 5){
                    unsubscribeCaseChannel(""+submittedRequestModel.getCaseNumber());
                }
                // IsRejected and the saved reject flag are not read on this path. Only the reject
                // time is merged.
                if (obj1.has("CaseRejectedTime")) {
                    submittedRequestModel.setCaseRejectTime(obj1.isNull("CaseRejectedTime") ? "" : obj1.getString("CaseRejectedTime"));
                }else{
                    submittedRequestModel.setCaseRejectTime(storedSubmittedRequestModel.getCaseRejectTime());
                }
                if (obj1.has("IsNotificationSent")) {
                    submittedRequestModel.setNotificationSent(obj1.isNull("IsNotificationSent") ? false : obj1.getBoolean("IsNotificationSent"));
                }else{
                    submittedRequestModel.setNotificationSent(storedSubmittedRequestModel.isNotificationSent());
                }
                if (obj1.has("InsertedDateTime")) {
                    submittedRequestModel.setInsertedDateTime(obj1.isNull("InsertedDateTime") ? "" : obj1.getString("InsertedDateTime"));
                }else{
                    submittedRequestModel.setInsertedDateTime(storedSubmittedRequestModel.getInsertedDateTime());
                }
                if (obj1.has("UpdatedDateTime")) {
                    submittedRequestModel.setUpdatedDateTime(obj1.isNull("UpdatedDateTime") ? "" : obj1.getString("UpdatedDateTime"));
                }else{
                    submittedRequestModel.setUpdatedDateTime(storedSubmittedRequestModel.getUpdatedDateTime());
                }

                if (obj1.has("CaseTypeReasonId")) {
                    submittedRequestModel.setCaseTypeReasonId(obj1.isNull("CaseTypeReasonId") ? "" : obj1.getInt("CaseTypeReasonId")+"");
                }else{
                    submittedRequestModel.setCaseTypeReasonId(storedSubmittedRequestModel.getCaseTypeReasonId());
                }

                if (obj1.has("Latitude")) {
                    submittedRequestModel.setLatitude(obj1.isNull("Latitude") ? "" : obj1.getString("Latitude")+"");
                }else{
                    submittedRequestModel.setLatitude(storedSubmittedRequestModel.getLatitude());
                }

                if (obj1.has("Longitude")) {
                    submittedRequestModel.setLongitude(obj1.isNull("Longitude") ? "" : obj1.getString("Longitude")+"");
                }else{
                    submittedRequestModel.setLongitude(storedSubmittedRequestModel.getLongitude());
                }
                if (obj1.has("CaseTypeReason")) {
                    submittedRequestModel.setCaseRejectionReason(obj1.isNull("CaseTypeReason") ? "" : obj1.getString("CaseTypeReason")+"");
                }else{
                    submittedRequestModel.setCaseRejectionReason(storedSubmittedRequestModel.getCaseRejectionReason());
                }

                if (obj1.has("CaseTypeReasonHindi")) {
                    submittedRequestModel.setCaseRejectionReasonHI(obj1.isNull("CaseTypeReasonHindi") ? "" : obj1.getString("CaseTypeReasonHindi")+"");
                }else{
                    submittedRequestModel.setCaseRejectionReasonHI(storedSubmittedRequestModel.getCaseRejectionReasonHI());
                }
                if (obj1.has("CaseTypeReasonUrdu")) {
                    submittedRequestModel.setCaseRejectionReasonUR(obj1.isNull("CaseTypeReasonUrdu") ? "" : obj1.getString("CaseTypeReasonUrdu")+"");
                }else{
                    submittedRequestModel.setCaseRejectionReasonUR(storedSubmittedRequestModel.getCaseRejectionReasonUR());
                }

                if (obj1.has("EstimatedArrivalTime")) {
                    submittedRequestModel.setSurveyorEstArriveTime(obj1.isNull("EstimatedArrivalTime") ? "" : obj1.getString("EstimatedArrivalTime")+"");
                }else{
                    submittedRequestModel.setSurveyorEstArriveTime(storedSubmittedRequestModel.getSurveyorEstArriveTime());
                }

                if (obj1.has("PlateNumber")) {
                    submittedRequestModel.setPlateNumber(obj1.isNull("PlateNumber") ? "" : obj1.getString("PlateNumber")+"");
                }else{
                    submittedRequestModel.setPlateNumber(storedSubmittedRequestModel.getPlateNumber());
                }

                if (obj1.has("SaudiPlateTypeId")) {
                    submittedRequestModel.setRegTypes(obj1.isNull("SaudiPlateTypeId") ? 0 : obj1.getInt("SaudiPlateTypeId"));
                }else{
                    submittedRequestModel.setRegTypes(storedSubmittedRequestModel.getRegTypes());
                }

                if (obj1.has("PlateTypeId")) {
                    submittedRequestModel.setPlateType(obj1.isNull("PlateTypeId") ? 0 : obj1.getInt("PlateTypeId"));
                }else{
                    submittedRequestModel.setPlateType(storedSubmittedRequestModel.getPlateType());
                }

                if (obj1.has("CaseTypeReasonArabic")) {
                    submittedRequestModel.setCaseRejectionReasonAR(obj1.isNull("CaseTypeReasonArabic") ? "" : obj1.getString("CaseTypeReasonArabic")+"");
                }else{
                    submittedRequestModel.setCaseRejectionReasonAR(storedSubmittedRequestModel.getCaseRejectionReasonAR());
                }

                if(!obj1.isNull("IsLocationUpdate")){
                    obj1.getBoolean("IsLocationUpdate");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // There is no failure flag here, so a model that was only partly filled is still saved
            // when the stage exactly as the message sent it is at most 12. A message without
            // CaseStageId counts as 0 and is saved.
            if(caseStageId <= 12){
                // The request id is re-resolved from the merged case number, so the row that gets
                // updated is the one the store maps to that case number.
                submittedRequestModel.setRequestId(cacheCleaner.getRequestId(submittedRequestModel.getCaseNumber()));
                if (cacheCleaner.hasSubmittedRequest(submittedRequestModel.getRequestId())) {
                    // An existing row gets the location-specific update. A missing row gets a full
                    // insert of the merged model.
                    cacheCleaner.updateSubmittedRequestLocation(submittedRequestModel);
                }else{
                    cacheCleaner.insertSubmittedRequest(submittedRequestModel);
                }
            }else if(caseStageId == 111){
                //clear case preferences
                SharedPreferences.Editor edit = AppUtils.getPreferences(getApplicationContext()).edit();
                // Stage 111 clears the session preferences exactly as in notifyUser. After that,
                // the next start command no longer subscribes.
                edit.putString(PrefKeys.MOBILE_USER_ID, "");
                edit.putString(PrefKeys.USER_ID, "0");
                edit.putString(PrefKeys.SESSION_DATA, "");
                edit.commit();
            }
            cacheCleaner.close();

            Intent notificationIntent = new Intent("UpdateUI_Surveyor").putExtra("casenumber", submittedRequestModel.getCaseNumber());


            // The UpdateUI_Surveyor broadcast has no extras and reaches only receivers inside this
            // app.
            sendBroadcast(new Intent("UpdateUI_Surveyor").setPackage(getPackageName()));

            Log.d("TAG", "Remove before with " + caseStageId);
            // Untracks on stage 11 or 6 using the message's RequestId. If that key is missing, the
            // exception lands in the outer catch after the save and the broadcast have already
            // happened.
            if (caseStageId == 11 || caseStageId == 6) {
                PrefKeys.untrackCase(obj2.getInt("RequestId"), getApplicationContext());
                sendBroadcast(new Intent("ServiceOpti").setPackage(getPackageName()));
                Log.d("TAG", "Remove after with " + caseStageId);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the isFromConfirmRequest preference to false on every fresh-session start. commit
     * writes it synchronously, and any error is logged without stopping the caller.
     */
    private void clearConfirmRequestFlag() {
        try{
            SharedPreferences.Editor edit = AppUtils.getPreferences(getApplicationContext()).edit();
            edit.putBoolean("isFromConfirmRequest", false);
            edit.commit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Adds one channel to the shared client. Messages on it are passed as strings to
     * notifyUserLocation, and errors are only logged. Callers pass the case number as text. pubnub
     * must already be set by startPubnubSubscription.
     */
    private void subscribeCaseChannel(final String channel){
        try {
            pubnub.subscribe(new String[]{channel}, new Callback() {
                @Override
                public void successCallback(String channel, Object message) {
                    Log.e("TAG", "pubnub Sucess--------- subscribeCaseChannel" +channel);
                    // The callback's channel parameter shadows the method argument, so the log
                    // shows the channel the library reports for this message.
                    PubnubService.dispatchNotifyLocation(PubnubService.this,message.toString());



                }
                @Override
                public void errorCallback(String channel, Object message) {
                    Log.d("TAG", "Error : "+message.toString());
                }
            });
        } catch (PubnubException e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes one channel from the shared client. The callback only defers to the library's
     * default handling, and no PubnubException is declared or caught here. pubnub must already be
     * set by startPubnubSubscription.
     */
    private void unsubscribeCaseChannel(final String channel) {
        pubnub.unsubscribe(new String[]{channel}, new Callback() {

            @Override
            public void successCallback(String channel, Object message) {
                super.successCallback(channel, message);

            }
        });

        // Logs the client UUID after each unsubscribe request so it can be matched with the UUID
        // logged after the user-channel subscribe.
        Log.e("TAG", "pubnub.getUUID unSubscribeCaseChannel : "+pubnub.getUUID());
    }
}
