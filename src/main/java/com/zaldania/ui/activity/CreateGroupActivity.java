/*
 * Lets the user create a group or edit an existing group's card (name, brief and a round avatar).
 * Tapping the avatar offers gallery or camera. Either way an image file named by the fileName
 * field sits in the app's external pictures directory and is handed to CutPicActivity for
 * cropping. The cropped file is shown and uploaded, and the upload's success handler calls
 * submit(), which posts the form fields with groupInfo's image path. A reply with code "0000" is
 * returned to the caller and the activity finishes. The submit button calls submit() directly,
 * without uploading.
 */
package com.zaldania.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.model.GroupInfo;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.StringUtil;
import com.zaldania.widget.CircleImageView;
import com.zaldania.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupActivity extends BaseActivity {

    /**
     * Read from the boolean extra "bundle" (default false). initData uses it to choose between
     * starting a new GroupInfo and filling the form from the passed-in one.
     */
    private boolean isCreate;
    /**
     * Carries the image path that submit() posts. uploadImage writes the newly uploaded path into
     * it.
     */
    private GroupInfo groupInfo;
    private EditText name, code, intro;
    private CircleImageView imageView;
    private TextView submit;
    /**
     * Request codes for startActivityForResult, told apart in onActivityResult. The camera and
     * gallery paths both lead to the CALLBACK_CUT request.
     */
    public static final int CALLBACK_CAMRA = 0;
    public static final int CALLBACK_GALLERY = 1;
    public static final int CALLBACK_CUT = 2;
    /**
     * Extra key under which the crop screen's result carries the path of the cropped image file.
     */
    public static final String BITMAP_AFTER_CUT = "bitmap";
    /**
     * Shared between the launch methods and the result handlers. It is the only link between the
     * file the camera writes and the name later passed to the crop screen.
     */
    private String fileName;
    /**
     * Kept as a field so the item listeners created inside the avatar click handler can dismiss
     * it. Each avatar tap replaces it with a new dialog.
     */
    private CustomDialog dialog;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_create_group;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The intent extras are read here, before initData runs, so both isCreate and groupInfo
        // are set when the form is filled.
        isCreate = getIntent()
                .getBooleanExtra("bundle", false);
        groupInfo = (GroupInfo) getIntent().getSerializableExtra(
                "groupInfo");
        name = (EditText) findViewById(R.id.create_group_name);
        code = (EditText) findViewById(R.id.create_group_code);
        // The group code field is hidden. It is still filled in edit mode, but submit() never
        // sends its text.
        code.setVisibility(View.GONE);
        intro = (EditText) findViewById(R.id.create_group_intro);
        submit = (TextView) findViewById(R.id.create_group_submit);
        imageView = (CircleImageView) findViewById(R.id.create_group_img);
    }

    @Override
    protected void initListener() {
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog = new CustomDialog(mContext,
                        R.layout.widget_pick_pic_dialog);
                dialog.show();
                dialog.findViewById(R.id.item1).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The picker is launched first and the dialog is dismissed
                                // afterwards. The dialog field is set at this point because this
                                // listener only exists once the dialog has been shown.
                                getFromGallery();
                                dialog.dismiss();
                            }
                        });
                dialog.findViewById(R.id.item2).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                getByCamra();
                                dialog.dismiss();
                            }
                        });
                dialog.findViewById(R.id.cancel).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    private void getByCamra() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // The name is the current time formatted with the pattern plus ".jpg". It is stored in the
        // field so dealCameraCallBack can name the same file later.
        fileName = DateFormat.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";
        // The file is placed in the app-specific pictures directory. Only its bare name travels on
        // to the crop screen.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),fileName);
        Uri mOutPutFileUri = Uri.fromFile(file);
        // EXTRA_OUTPUT asks the camera app to write the full image to this file. That is why
        // dealCameraCallBack takes only the result code and no Intent data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
        startActivityForResult(intent, CALLBACK_CAMRA);
    }

    private void getFromGallery() {
        // ACTION_PICK on the external images content URI returns the chosen image as a content Uri
        // in the result's data.
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, CALLBACK_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode,
            int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the gallery case checks RESULT_OK before calling its handler. The camera and cut
        // handlers check the result code themselves.
        switch (requestCode) {
        case CALLBACK_CAMRA:
            dealCameraCallBack(resultCode);
            break;

        case CALLBACK_GALLERY:
            // dealGrallyCallBack reads data.getData() without a null check, so it runs only when
            // the pick succeeded.
            if (resultCode == RESULT_OK)
                dealGrallyCallBack(data);
            break;

        case CALLBACK_CUT:
            dealCutCallBack(resultCode, data);
            break;

        default:
            break;
        }
    }

    private void dealCutCallBack(int resultCode,
            Intent data) {
        if (resultCode == RESULT_OK) {
            String pathName = data.getStringExtra(BITMAP_AFTER_CUT);
            // decodeFile returns null when the file is missing or cannot be decoded. In that case
            // a toast is shown and nothing is uploaded.
            Bitmap bitmap = BitmapFactory.decodeFile(pathName);

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                // The bitmap is shown before the upload starts, so the preview appears even if the
                // upload later fails.
                uploadImage(bitmap, pathName);
            } else
                CommonUtils.showToast("图片剪切失败");
        }
    }

    private void dealGrallyCallBack(Intent data) {
        Uri uri = data.getData();
        
        // With a null projection the query returns every column. The DATA column index is looked
        // up by name below.
        Cursor actualimagecursor = getContentResolver().query(uri, null, null, null, null);  
        actualimagecursor.moveToFirst();  
        // Reads the file path column of the first row of the picked image's media record.
        String imgPath = actualimagecursor.getString(actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA)); 
        
        // A fresh timestamp name is made here as well, so gallery images also end up under the
        // pictures directory, just like camera shots.
        fileName = DateFormat.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";
        File sourceImage = new File(imgPath);
        File copyImage = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES),fileName);
        // The picked image is copied under the new name so that the crop screen receives a name in
        // the same form as on the camera path.
        copyImage(sourceImage, copyImage);
        // The cursor is closed only after imgPath has been read and the copy is done.
        actualimagecursor.close();
        Intent intent = new Intent(this, CutPicActivity.class);
        intent.putExtra("fileName", fileName);
        startActivityForResult(intent, CALLBACK_CUT);
    }

    /**
     * Reuses the fileName chosen in getByCamra(), so the field must still hold that name when the
     * camera returns.
     */
    private void dealCameraCallBack(int resultCode) {
        // The intent is built even when the capture was cancelled, but it is started only on
        // RESULT_OK.
        Intent intent = new Intent(this,
                CutPicActivity.class);
        if (resultCode == RESULT_OK) {
            intent.putExtra("fileName", fileName);
            startActivityForResult(intent, CALLBACK_CUT);
        }
    }
    
    /**
     * Copies the whole file in one transferTo call, from position 0 to the source channel's size.
     * IOExceptions are printed rather than rethrown, so the caller carries on whether or not the
     * copy worked.
     */
    public void copyImage(File sourceImage,File copyImage){  
        FileInputStream inputStream = null;  
        FileOutputStream outputStream = null;  
        FileChannel inChannel = null;  
        FileChannel outChannel = null;  
        try {  
            inputStream = new FileInputStream(sourceImage);  
            outputStream = new FileOutputStream(copyImage);  
            inChannel = inputStream.getChannel();  
            outChannel = outputStream.getChannel();  
            inChannel.transferTo(0, inChannel.size(), outChannel);  
        } catch (IOException e) {  
            e.printStackTrace();  
        }finally{  
            // Each stream and channel is null-checked, because the open may have failed partway.
            // If one close throws, the closes after it in this block are skipped.
            try {  
                if (inputStream != null)
                    inputStream.close();  
                if (inChannel != null)
                    inChannel.close();  
                if (outputStream != null)
                    outputStream.close();  
                if (outChannel != null)
                    outChannel.close();  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // In create mode an empty GroupInfo is made, so submit() can read its image path even when
        // no avatar is chosen.
        if (isCreate) {
            groupInfo = new GroupInfo();
            mTitleBar.setTitle("创建群聊");
        } else if (groupInfo != null) {
            submit.setText("提交修改");
            mTitleBar.setTitle("编辑群名片");
            name.setText(groupInfo.getName());
            code.setText(groupInfo.getGroupCode());
            intro.setText(groupInfo.getBrief());
            // The remote avatar is loaded only when a path is stored. Otherwise the layout's
            // default image stays.
            if (!StringUtil.isEmpty(groupInfo.getImgPath()))
                imageView.setImageUrl(groupInfo.getImgPath(),
                        ProjectApp.imageLoader);
        }
    }

    private void uploadImage(Bitmap bitmap, String path) {


        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        params.put("modeCode", "group");
        // modeId is sent as the login id, the same value as loginId.
        params.put("modeId", ProjectApp.getApp().getLoginId());
        params.put("type", "imgGroup");
        try {
            Log.e("image_path", path);
            // If attaching the file throws, the error is logged and the upload is still posted,
            // just without imgStream.
            params.put("imgStream", new File(path));
        } catch (Exception e) {
            Log.e("=====", "图片路径错误");
        }
        // The post carries the app-wide header from ProjectApp. The handler's onSuccess is what
        // links a finished upload to submit().
        AppHttpClient.getHttpClient(this).post("upload/img",
                ProjectApp.getApp().getHeader(), params,new JsonHandler<String>() {

                    @Override
                    public void onSuccess(int statusCode,
                            Header[] headers, String rawJsonResponse,
                            BaseResult<String> response) {
                        super.onSuccess(statusCode, headers,
                                rawJsonResponse, response);
                        Log.e("rawJsonResponse", rawJsonResponse);
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    rawJsonResponse);
                            String imgPath = jsonObject.getString("imgPath");
                            if (!StringUtil.isEmpty(imgPath)) {
                                groupInfo.setImgPath(imgPath);
                            } else
                                CommonUtils.showToast("头像上传失败");
                            // Runs whether or not imgPath came back, so an empty path still
                            // submits, keeping any previous image path. A response without
                            // "imgPath" throws JSONException and skips submit(), with the failure shown.
                            submit();
                        } catch (JSONException e) {
                            CommonUtils.showToast("头像上传失败");
                        }

                    };

                    @Override
                    public void onFailure(int statusCode,
                            Header[] headers, byte[] responseBytes,
                            Throwable throwable) {
                        super.onFailure(statusCode, headers,
                                responseBytes, throwable);
                        Log.e("statusCode", String.valueOf(statusCode));
                        // responseBytes may be null, so it is logged as an empty string then. This
                        // failure path does not call submit().
                        Log.e("responseBytes", responseBytes == null ? ""
                                : new String(responseBytes));
                    }
                });
    }

    /**
     * Reads the current text of the name and brief fields when called. It posts to group/cgroup in
     * both create and edit modes, with no group code or identifier from groupInfo.
     */
    private void submit() {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        params.put("name", name.getText().toString());
        params.put("brief", intro.getText().toString());
        params.put("imgPath", groupInfo.getImgPath());
        AppHttpClient.getHttpClient(this).post("group/cgroup",
                ProjectApp.getApp().getHeader(), params,new JsonHandler<String>() {

                    @Override
                    public void onSuccess(int statusCode,
                            Header[] headers, String rawJsonResponse,
                            BaseResult<String> response) {
                        super.onSuccess(statusCode, headers,
                                rawJsonResponse, response);
                        Log.e("rawJsonResponse", rawJsonResponse);
                        // The response is read into a local: the caller gets the server's version,
                        // and a refused save keeps groupInfo (and its uploaded avatar) for a retry.
                        GroupInfo groupInfo = JSON.parseObject(rawJsonResponse,
                                GroupInfo.class);
                        if (groupInfo != null) {
                            // Only code "0000" counts as success. Any other code is shown in a
                            // toast as the message followed by the code.
                            if (groupInfo.getCode().equals("0000")) {
                                Intent i = new Intent(mContext,
                                        ChatBarActivity.class);
                                i.putExtra("groupInfo",
                                        groupInfo);
                                // The server's GroupInfo goes back to the caller under
                                // "groupInfo". The ChatBarActivity component in the Intent is not
                                // started by setResult.
                                setResult(RESULT_OK, i);
                                finish();
                            } else
                                CommonUtils.showToast(groupInfo.getMsg()
                                        + groupInfo.getCode());
                        }
                    }

                    @Override
                    public void onFailure(int statusCode,
                            Header[] headers, byte[] responseBytes,
                            Throwable throwable) {
                        super.onFailure(statusCode, headers,
                                responseBytes, throwable);
                        Log.e("statusCode", String.valueOf(statusCode));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The progress dialog opened in onStart is closed in onFinish, so it
                        // covers the whole request.
                        BaseActivity.showDialog(
                                mContext, null);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        BaseActivity.hiddenDialog();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is added to the app-wide list on every resume and removed in onDestroy.
        // MobclickAgent.onResume is paired with onPause below.
        ProjectApp.addAct(this);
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
        // Removes the activity from the list that onResume adds it to.
        ProjectApp.removeAct(this);
    }
}
