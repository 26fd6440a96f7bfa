/*
 * Starts the Zoom SDK if needed and then joins a meeting as the stored user. initSDK saves the
 * activity and meeting parameters on the single shared instance. If the SDK is not yet
 * initialized, it starts it with this object as listener and the join runs from
 * onZoomSDKInitializeResult; otherwise it joins right away. Both join paths build the same
 * parameters, taking the display name from PreferencesUser and the options from
 * ZoomMeetingOptionsHelper. initSDK must run before the init callback, which reads the saved
 * activity and parameters.
 */
package com.lanvaria.ZoomSDK;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lanvaria.SharedPreferences.PreferencesUser;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingParameter;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

public class InitSDKMeetingHelper implements ZoomSDKInitializeListener {

    public final String WEB_DOMAIN = "zoom.us";
    private final String TAG = "Zoom SDK";

    /**
     * Lazily created by getInstance; synchronized so concurrent first calls create one instance.
     */
    private static InitSDKMeetingHelper mInitSDKMeetingHelper;
    private ZoomSDK mZoomSDK;
    /**
     * Kept from initSDK for the callback's toasts and application context.
     */
    private Activity activity;
    private ZoomMeetingParams zoomMeetingParams;

    private InitSDKMeetingHelper() {
        mZoomSDK = ZoomSDK.getInstance();
    }

    public static synchronized InitSDKMeetingHelper getInstance() {
        if (mInitSDKMeetingHelper == null) {
            mInitSDKMeetingHelper = new InitSDKMeetingHelper();
        }
        return mInitSDKMeetingHelper;
    }

    public void initSDK(Activity context, ZoomMeetingParams zoomMeetingParams) {
        this.activity = context;
        this.zoomMeetingParams = zoomMeetingParams;

        mZoomSDK = ZoomSDK.getInstance();
        Context applicationContext = context.getApplicationContext();

        //Si no esta Zoom SDK inicializado entonces inicializa el SDK
        if (!mZoomSDK.isInitialized()) {
            ZoomSDKInitParams params = new ZoomSDKInitParams();
            // The JWT token from the meeting parameters is passed as the SDK credential; the
            // result arrives in onZoomSDKInitializeResult on this object.
            params.jwtToken = zoomMeetingParams.getJWTToken();
            params.enableLog = true;
            params.logSize = 50;
            params.domain = WEB_DOMAIN;
            mZoomSDK.initialize(applicationContext, this, params);

        } else {
            //Si el sdk de ZoomMeeting ya estaba inicializado entonces abre la reunion
            PreferencesUser preferencesUser = new PreferencesUser(applicationContext);

            JoinMeetingOptions joinMeetingOptions = ZoomMeetingOptionsHelper.getJoinMeetingOptions();
            JoinMeetingParams joinMeetingParams = new JoinMeetingParams();

            joinMeetingParams.meetingNo = zoomMeetingParams.getMeetingNumber();
            joinMeetingParams.password = zoomMeetingParams.getMeetingPassword();

            // A null first or last name is concatenated as the text "null".
            String name = preferencesUser.getName() + " " + preferencesUser.getLastName();
            joinMeetingParams.displayName = name;

            Toast.makeText(context, "Entrando a la reunión", Toast.LENGTH_SHORT).show();
            MeetingService meetingService = mZoomSDK.getMeetingService();
            // With no meeting service the join is skipped silently after the toast has already
            // shown.
            if (meetingService != null) {
                meetingService.joinMeetingWithParams(applicationContext, joinMeetingParams, joinMeetingOptions);
            }
        }


    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {

        Log.i(TAG, "onZoomSDKInitializeResult, errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);

        // Any nonzero errorCode counts as failure: only a toast is shown and no join is tried.
        if (errorCode != 0) {
            Toast.makeText(activity, "Ocurrió un problema para iniciar Zoom", Toast.LENGTH_SHORT).show();
        } else {
            //Si el sdk de ZoomMeeting no estaba inicializado entonces abre la reunion
            Context applicationContext = activity.getApplicationContext();
            PreferencesUser preferencesUser = new PreferencesUser(applicationContext);

            JoinMeetingOptions joinMeetingOptions = ZoomMeetingOptionsHelper.getJoinMeetingOptions();
            JoinMeetingParams joinMeetingParams = new JoinMeetingParams();

            joinMeetingParams.meetingNo = zoomMeetingParams.getMeetingNumber();
            joinMeetingParams.password = zoomMeetingParams.getMeetingPassword();

            String name = preferencesUser.getName() + " " + preferencesUser.getLastName();
            joinMeetingParams.displayName = name;

            Toast.makeText(activity, "Entrando a la reunión", Toast.LENGTH_SHORT).show();
            MeetingService meetingService = mZoomSDK.getMeetingService();
            if (meetingService != null) {

                // Only this path adds a status listener, which prints the error codes and status
                // to standard output. A new listener is added on each successful initialization
                // callback.
                meetingService.addListener(new MeetingServiceListener() {

                    @Override
                    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int meetingErrorCode, int meetingInternalErrorCode) {
                        System.out.println(meetingErrorCode);
                        System.out.println(meetingInternalErrorCode);
                        System.out.println(meetingStatus.toString());

                    }

                    @Override
                    public void onMeetingParameterNotification(MeetingParameter meetingParameter) {

                    }
                });


                meetingService.joinMeetingWithParams(applicationContext, joinMeetingParams, joinMeetingOptions);
            }
        }


    }

    @Override
    public void onZoomAuthIdentityExpired() {
        Log.e(TAG, "onZoomAuthIdentityExpired in init");
    }
}
