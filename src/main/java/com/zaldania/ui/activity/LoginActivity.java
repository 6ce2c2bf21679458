/*
 * Runs the login screen, which offers two modes: phone number with an SMS code, or account with a
 * password. The text of the `login` button serves as the screen's state. The phone and code
 * watchers rewrite that text, and `onClick` compares it with fixed strings to decide whether to
 * send a code or submit. Both login paths post to the server, store the returned cookie and login
 * id, and then sign in to the EaseMob chat service. Only after that chat login succeeds does
 * `initEaseMob` open the next screen, chosen by the returned identity type. `handler` drives the
 * resend countdown, and `onDestroy` clears it.
 */
package com.zaldania.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.model.BaseResponseInfo;
import com.zaldania.ui.model.LoginSuccess;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.PreferenceManager;
import com.zaldania.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class LoginActivity extends BaseActivity {
    private TextView login,getCode,showProtecle,loginByPwd,switch_way;
    private EditText phone,code,password;
    private View loginByWechat;
    private ImageView agree;
    private View password_LL,code_LL;
    /**
     * Counts down the resend label, with `msg.what` as the seconds left. `onClick` starts it at
     * 60, and each message re-posts `what - 1` one second later. When `what` reaches 0, 0 - 1 < 0,
     * so the label goes back to the idle text and no further message is posted. That makes 61
     * ticks, ending about 60 seconds after the tap.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This runs on every tick, including 0; the next line overwrites it at 0.
            getCode.setText("重新发送("+msg.what+"s)");
            if(msg.what - 1 < 0){
                getCode.setText("发送验证码");
            }else{
                handler.sendEmptyMessageDelayed(msg.what - 1,1000);
            }
        }
    };

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        login = (TextView)findViewById(R.id.login);
        getCode = (TextView)findViewById(R.id.login_getCode);
        phone = (EditText)findViewById(R.id.login_phone);
        code = (EditText)findViewById(R.id.login_code);
        loginByWechat = findViewById(R.id.login_byWechat);
        agree = (ImageView)findViewById(R.id.agree_protecle);
        showProtecle = (TextView)findViewById(R.id.show_protecle);
        password_LL = findViewById(R.id.password_ll);
        code_LL = findViewById(R.id.code_ll);
        loginByPwd = (TextView)findViewById(R.id.login_by_password);
        password = (EditText)findViewById(R.id.login_password);
        switch_way  = (TextView)findViewById(R.id.switch_way);
    }

    @Override
    protected void initListener() {
        login.setOnClickListener(this);
        getCode.setOnClickListener(this);
        loginByWechat.setOnClickListener(this);
        showProtecle.setOnClickListener(this);
        agree.setOnClickListener(this);
        switch_way.setOnClickListener(this);
        loginByPwd.setOnClickListener(this);
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Sets the login label from the phone length: empty, under 11 characters, or
                // exactly 11 and passing `CommonUtils.isPhoneNumber`. Input longer than 11 matches
                // no branch and leaves the label unchanged. Because `onClick` tests these exact
                // strings, changing any wording here also changes which clicks are accepted.
                if(StringUtil.isEmpty(editable.toString())){
                    login.setText("请输入手机号");
                }else if(editable.toString().length() < 11){
                    login.setText("请输入完整的手机号");
                }else if(editable.toString().length() == 11){
                    if(CommonUtils.isPhoneNumber(editable.toString())){
                        login.setText("请输入验证码");
                    }else{
                        login.setText("您输入的号码不正确");
                    }
                }
            }
        });
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Writes the same `login` label as the phone watcher, so whichever field was
                // edited last decides the label. A 6-character code enables submitting, and any
                // other length asks for the code again.
                if(!StringUtil.isEmpty(editable.toString()) && editable.toString().length() == 6){
                    login.setText("立即登录");
                }else{
                    login.setText("请输入验证码");
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // `setText` fires the phone watcher, so a saved number sets the login label at once.
        phone.setText(PreferenceManager.getValueByKey("phone"));
        // `isReLogin` is stored as true after any successful login. From then on, opening this
        // screen runs the mode toggle once through `switch_way`.
        if(PreferenceManager.getBoolean("isReLogin")){
            switch_way.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown messages so no tick updates `getCode` after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.login_getCode://获取验证码
                // A code may be requested only while the phone watcher shows the "enter code"
                // prompt, meaning a valid 11-digit number. The countdown must also be idle, with
                // the label showing its original text. Otherwise the current label is shown as a
                // toast to explain what is missing.
                if(login.getText().toString().equals("请输入验证码")){
                    if(getCode.getText().toString().equals("发送验证码")){
                        getVerifyCode();
                        // The countdown starts right after the request is queued and does not wait
                        // for its reply, so a failed send still locks resending for 60 seconds.
                        handler.sendEmptyMessage(60);
                    }
                }else{
                    CommonUtils.showToast(login.getText().toString());
                }
                break;
            case R.id.login:
                // Submits only when the code watcher has set the "log in now" text; any other
                // label is shown as a hint.
                if(login.getText().toString().equals("立即登录")){
                    doLogin();
                }else{
                    CommonUtils.showToast(login.getText().toString());
                }
                break;
            case R.id.login_by_password:
                loginByPassword();
                break;
            case R.id.agree_protecle://同意协议
                // The agreement icon's selected state is the only record of consent, and both
                // login paths check it first.
                agree.setSelected(agree.isSelected()?false:true);
                break;
            case R.id.show_protecle://查看协议
                startActivity(new Intent(this,ProtecleActivity.class));
                break;
            case R.id.login_byWechat://使用微信登录
                CommonUtils.showToast("微信登录,待开发...");
                break;
            case R.id.switch_way:
                // Chooses between the two modes by whether the password section is currently
                // shown. It swaps which input block and which submit button are visible, and sets
                // the toggle text to name the other mode.
                if(password_LL.isShown()){//验证码登录
                    password_LL.setVisibility(View.GONE);
                    code_LL.setVisibility(View.VISIBLE);
                    loginByPwd.setVisibility(View.GONE);
                    login.setVisibility(View.VISIBLE);
                    switch_way.setText("使用账号登录");
                }else{//账号密码登录
                    password_LL.setVisibility(View.VISIBLE);
                    code_LL.setVisibility(View.GONE);
                    loginByPwd.setVisibility(View.VISIBLE);
                    login.setVisibility(View.GONE);
                    switch_way.setText("使用验证码登录");
                }
                break;
        }
    }

    /**
     * Password login: checks consent, then posts `name` and `passWord`. The handling after this
     * request is the same as in `doLogin`.
     */
    private void loginByPassword() {
        if(!agree.isSelected()){
            CommonUtils.showToast("请阅读并同意相关协议");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("name",phone.getText().toString());
        params.put("passWord",password.getText().toString());
        httpClient.post("login/passWordLogin", params, new JsonHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress dialog opened here is closed in `onFinish`, which runs after both
                // success and failure.
                showDialog(mContext,"登录中…");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("rawJsonResponse",rawJsonResponse);
                // The raw JSON is parsed into `LoginSuccess` instead of using the typed
                // `response`. A `code` of "0000" means success; any other code shows the server's
                // `msg`.
                final LoginSuccess loginSuccess = JSON.parseObject(rawJsonResponse, LoginSuccess.class);
                if(loginSuccess != null){
                        if(loginSuccess.getCode().equals("0000")){
                            // Every `Set-Cookie` header is passed to `setHander` as "Cookie", so
                            // the application can send the session on later requests.
                            for (Header header:headers) {
                                if(header.getName().equals("Set-Cookie")){
                                    ProjectApp.getApp().setHander("Cookie",header.getValue());

                                }
                            }
                            ProjectApp.getApp().setLoginId(loginSuccess.getLoginId());
                            PreferenceManager.save("phone",phone.getText().toString());
                            PreferenceManager.save("loginId",loginSuccess.getLoginId());
                            // These values restore the phone number and the password mode on the
                            // next visit (see `initData`).
                            PreferenceManager.save("isReLogin",true);
                            initEaseMob(loginSuccess);
                        }else{
                            CommonUtils.showToast(loginSuccess.getMsg());
                        }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBytes, throwable);
                // A transport or HTTP failure is only logged, with no message to the user.
                Log.e("statusCode",String.valueOf(statusCode));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hiddenDialog();
            }
        });
    }

    /**
     * Signs in to EaseMob with the login id as the user name. Navigation happens only in
     * `onSuccess`, so a failed chat login leaves the user on this screen even though the server
     * login succeeded.
     */
    private void initEaseMob(final LoginSuccess loginSuccess){
        EMChatManager.getInstance().login(loginSuccess.getLoginId(),"<chat-password>",new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                Log.e("======", "即时聊天初始化成功");
                Intent intent = null;
                // Identity type "0" sends the user to choose a type. Note the reversed mapping:
                // "1" sets user type 2 and "2" sets user type 1. Any other value leaves `intent`
                // null, so the preferences are still saved but no screen opens.
                if(loginSuccess.getIdentityType().equals("0")){//尚未选择用户类型
                    intent = new Intent(mContext,ChooseUserTypeActivity.class);
                }else if(loginSuccess.getIdentityType().equals("1")){
                    mApplication.setUserType(2);
                    intent = new Intent(mContext,MainActivity.class);
                }else if(loginSuccess.getIdentityType().equals("2")){
                    mApplication.setUserType(1);
                    intent = new Intent(mContext,MainActivity.class);
                }
                PreferenceManager.save("identityType",loginSuccess.getIdentityType());
                PreferenceManager.save("headUrl_"+loginSuccess.getLoginId(),loginSuccess.getImgPath());
                if(intent != null){
                    // The whole `LoginSuccess` is passed on under the key "bundle", and finishing
                    // this activity keeps it out of the back stack.
                    intent.putExtra("bundle",loginSuccess);
                    startActivity(intent);
                    finish();
                }
            }
            @Override
            public void onProgress(int i, String s) {
            }
            @Override
            public void onError(int i, String s) {
                // The toast is built inside `runOnUiThread`, so it is shown from the main thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        //异步初始化失败
                        Toast.makeText(getApplicationContext(), "初始化失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * Code login: the same flow as `loginByPassword`, but it posts `verifyCode` to a different
     * endpoint.
     */
    private void doLogin(){
        if(!agree.isSelected()){
            CommonUtils.showToast("请阅读并同意相关协议");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("name",phone.getText().toString());
        params.put("verifyCode",code.getText().toString());
        httpClient.post("login/mobilePhone.do", params, new JsonHandler<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog(mContext,"登录中…");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("rawJsonResponse",rawJsonResponse);
                final LoginSuccess loginSuccess = JSON.parseObject(rawJsonResponse, LoginSuccess.class);
                if(loginSuccess != null){
                    if(loginSuccess.getCode().equals("0000")){
                        for (Header header:headers) {
                            if(header.getName().equals("Set-Cookie")){
                                ProjectApp.getApp().setHander("Cookie",header.getValue());

                            }
                        }
                        ProjectApp.getApp().setLoginId(loginSuccess.getLoginId());
                        PreferenceManager.save("phone",phone.getText().toString());
                        PreferenceManager.save("loginId",loginSuccess.getLoginId());
                        PreferenceManager.save("isReLogin",true);
                        initEaseMob(loginSuccess);
                    }else{
                        CommonUtils.showToast(loginSuccess.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBytes, throwable);
                Log.e("statusCode",String.valueOf(statusCode));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hiddenDialog();
            }
        });
    }

    /**
     * Asks the server to send an SMS code to the entered number, with no progress dialog. A `code`
     * of "0000" shows success; otherwise the server's `msg` is shown.
     */
    private void getVerifyCode(){
        RequestParams params = new RequestParams();
        params.put("name",phone.getText().toString());
        httpClient.post("login/smsSend.do", params, new JsonHandler<String>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResult<String> response) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response);
                Log.e("rawJsonResponse",rawJsonResponse);
                BaseResponseInfo bri = JSON.parseObject(rawJsonResponse, BaseResponseInfo.class);
                if(bri != null){
                    if(bri.getCode().equals("0000")){
                        CommonUtils.showToast("发送成功");
                    }else{
                        CommonUtils.showToast(bri.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBytes, throwable);
                Log.e("statusCode",String.valueOf(statusCode));
            }
        });
    }
}
