/*
 * Serves as the startup screen, routing a returning user and also acting as a class alarm. When
 * launched with showDialog true, it wakes and unlocks the device, plays the app ringtone and
 * vibrates until the user confirms. Routing reads "phone" and "loginId" from PreferenceManager,
 * and if either is empty it sends the user to LoginActivity. Otherwise it logs into chat with the
 * saved loginId and picks the next screen from identityType. The wake lock is acquired in onResume
 * and released in onPause, and the keyguard disabled in onCreate is re-enabled in onDestroy.
 */
package com.zaldania.ui.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.receiver.AlarmReceiver;
import com.zaldania.ui.model.LoginSuccess;
import com.zaldania.utils.PreferenceManager;
import com.zaldania.utils.StringUtil;
import com.luoxing.sweetalert.SweetAlertDialog;

import org.apache.http.Header;

public class SplashActivity extends Activity {

    /**
     * This is a dim-screen wake lock that also turns the screen on when acquired, because of
     * ACQUIRE_CAUSES_WAKEUP. It is created in onCreate but acquired only in onResume.
     */
    private PowerManager.WakeLock mWakelock;
    private Vibrator vibrator;
    /**
     * Kept as a field because onDestroy must call reenableKeyguard on the same lock that onCreate
     * disabled.
     */
    private KeyguardManager.KeyguardLock kl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window win = getWindow();
        // These flags let the window appear over the lock screen and dismiss a non-secure
        // keyguard. The next line keeps the screen on while it is shown.
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_splash);

        mWakelock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK , "SimpleTimer");
        //①点亮屏幕
        KeyguardManager km = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
        kl = km.newKeyguardLock("unLock");
        //②解锁（onDestroy 里恢复锁屏）
        kl.disableKeyguard();

        vibrator =(Vibrator)getSystemService(VIBRATOR_SERVICE);
        // The extra defaults to false, so a normal launch skips the alarm and goes straight to
        // routing.
        boolean showDialog = getIntent().getBooleanExtra("showDialog",false);
        if(showDialog){
            ProjectApp.getApp().ringtone.play();
            long[] pattern = {400, 800, 400, 800}; // 停止 开启 停止 开启
            // The pattern alternates off and on times in ms, and repeat index 2 loops from the
            // third entry. The trace is off 400, on 800, off 400, on 800, then off 400, on 800
            // repeating until vibrator.cancel is called.
            vibrator.vibrate(pattern,2);
            new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("提示")
                    .setContentText("要上课了")
                    .setConfirmText("知道了")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();

                            // This rebuilds a PendingIntent for AlarmReceiver with request code 0
                            // and flags 0. AlarmManager.cancel removes any alarm registered with a
                            // matching intent.
                            Intent _Intent = new Intent(SplashActivity.this, AlarmReceiver.class);
                            PendingIntent _PendingIntent = PendingIntent.getBroadcast(SplashActivity.this,
                                    0, _Intent, 0);
                            AlarmManager _AlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                            _AlarmManager.cancel(_PendingIntent);

                            // The ringtone is stopped only if it is still playing, and vibration
                            // is cancelled after it.
                            if (ProjectApp.getApp().ringtone.isPlaying()) {
                                ProjectApp.getApp().ringtone.stop();
                            }
                            vibrator.cancel();

                            // This routing duplicates the branch under the non-alarm path, so any
                            // change must be made in both places.
                            if(StringUtil.isEmpty(PreferenceManager.getValueByKey("phone"))){
                                startActivity(new Intent(SplashActivity.this,LoginActivity.class));
                                finish();
                            }else{
                                if(StringUtil.isEmpty(PreferenceManager.getValueByKey("loginId"))){
                                    startActivity(new Intent(SplashActivity.this,LoginActivity.class));
                                    finish();
                                }else{
                                    // A LoginSuccess is rebuilt from saved preferences with only
                                    // loginId and identityType. It is passed on as the "bundle"
                                    // extra.
                                    LoginSuccess loginSuccess = new LoginSuccess();
                                    loginSuccess.setLoginId(PreferenceManager.getValueByKey("loginId"));
                                    loginSuccess.setIdentityType(PreferenceManager.getValueByKey("identityType"));

                                    initEaseMob(loginSuccess);
                                }
                            }
                        }
                    }).show();
        }else{
            if(StringUtil.isEmpty(PreferenceManager.getValueByKey("phone"))){
                startActivity(new Intent(SplashActivity.this,LoginActivity.class));
                finish();
            }else{
                if(StringUtil.isEmpty(PreferenceManager.getValueByKey("loginId"))){
                    startActivity(new Intent(SplashActivity.this,LoginActivity.class));
                    finish();
                }else{
                    LoginSuccess loginSuccess = new LoginSuccess();
                    loginSuccess.setLoginId(PreferenceManager.getValueByKey("loginId"));
                    loginSuccess.setIdentityType(PreferenceManager.getValueByKey("identityType"));

                    initEaseMob(loginSuccess);
                }
            }
        }

    }

    /**
     * Logs into the chat service with the loginId and routes by identityType. "0" goes to
     * ChooseUserTypeActivity. "1" sets user type 2 and "2" sets user type 1, both opening
     * MainActivity. Any other value returns to LoginActivity. For example, "2" yields type 1,
     * which SettingPasswordActivity labels as a student.
     */
    private void initEaseMob(final LoginSuccess loginSuccess) {
        EMChatManager.getInstance().login(loginSuccess.getLoginId(), "<CHAT_PASSWORD>",new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.e("======", "即时聊天初始化成功");
                Intent intent = null;
                if(loginSuccess.getIdentityType().equals("0")){
                    intent = new Intent(SplashActivity.this, ChooseUserTypeActivity.class);
                }else if(loginSuccess.getIdentityType().equals("1")){
                    ProjectApp.getApp().setUserType(2);
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                }else if(loginSuccess.getIdentityType().equals("2")){
                    ProjectApp.getApp().setUserType(1);
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                }else{
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                }
                // Every branch above assigns intent, so this check always passes here.
                if(intent != null){
                    intent.putExtra("bundle" , loginSuccess);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // The toast and navigation are posted to the main thread with runOnUiThread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getApplicationContext(), "初始化失败", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(SplashActivity.this,LoginActivity.class));
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Logs in by phone, sending "name" from the saved "phone" preference. On code "0000" it stores
     * each Set-Cookie value as the shared "Cookie" header and saves the loginId. It then continues
     * into initEaseMob with the parsed response. Any other code, or a request failure, sends the
     * user to LoginActivity.
     */
    private void doLogin(){
        RequestParams params = new RequestParams();
        params.put("name",PreferenceManager.getValueByKey("phone"));
        params.put("verifyCode","<VERIFY_CODE>");

        AppHttpClient.getHttpClient(this).post("login/mobilePhone.do", params, new JsonHandler<String>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("rawJsonResponse", rawJsonResponse);

                LoginSuccess loginSuccess = JSON.parseObject(rawJsonResponse, LoginSuccess.class);
                if(loginSuccess != null){
                    if(loginSuccess.getCode().equals("0000")){
                        //存到内存

                        for (Header header :
                                headers) {
                            // The header name comparison is exact and case-sensitive.
                            if (header.getName().equals("Set-Cookie")) {
                                ProjectApp.getApp().setHander("Cookie", header.getValue());
                            }
                        }

                        //存到内存
                        ProjectApp.getApp().setLoginId(loginSuccess.getLoginId());

                        initEaseMob(loginSuccess);

                    }else{
                        startActivity(new Intent(SplashActivity.this,LoginActivity.class));
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBytes, throwable);
                Log.e("statusCode", String.valueOf(statusCode));
                startActivity(new Intent(SplashActivity.this,LoginActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This acquire is paired with the release in onPause, so the lock is held only while the
        // screen is in the foreground.
        mWakelock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWakelock.release();
    }
    
    @Override
    protected void onDestroy() {
        // Restores the lock screen that kl.disableKeyguard turned off in onCreate.
        kl.reenableKeyguard();
    	if (mWakelock != null) {
    		// Turning off reference counting makes this release drop the lock outright, however
    		// many times it was acquired. The field is then nulled.
    		mWakelock.setReferenceCounted(false);
    		mWakelock.release();
    		mWakelock = null;
    	}
        // Stops vibration if the activity ends before the alarm dialog is confirmed.
        if(vibrator!=null){
            vibrator.cancel();
        }
    	super.onDestroy();
    }
	
}
