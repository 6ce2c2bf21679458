/*
 * Lists five document links for one record and opens or downloads the file behind each one.
 * getDecument posts the intent's id and writes the first returned DocumentInfo's URLs into the
 * five text views, so those views also store the URLs. A click reads the tapped view's current
 * text as the URL and passes it to downloadOrOpen. That method opens a local copy when the derived
 * file name already exists and otherwise starts a download.
 */
package com.zaldania.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.ui.model.Document;
import com.zaldania.ui.model.DocumentInfo;
import com.zaldania.utils.DownloadUtil;
import com.zaldania.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class SaveDocumentActivity extends BaseActivity {

    /**
     * Each view both shows and holds the URL of one attachment; their text is the only place the
     * URLs are kept.
     */
    private TextView tongxunlu, manyidu, xuqiu, chengji, shiti;
    /**
     * Record id from the intent. When it is null or empty, no request is sent and the views keep
     * their layout text.
     */
    private String id;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_save_document;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tongxunlu = (TextView) findViewById(R.id.xueyuantongxunlu);
        manyidu = (TextView) findViewById(R.id.peixunmanyidu);
        xuqiu = (TextView) findViewById(R.id.peixunxuqiu);
        chengji = (TextView) findViewById(R.id.kaoshichengji);
        shiti = (TextView) findViewById(R.id.kaoshishiti);

        id = getIntent().getStringExtra("id");

    }

    @Override
    protected void initListener() {

        // All five views share this activity's onClick, which tells them apart by view id.
        tongxunlu.setOnClickListener(this);
        manyidu.setOnClickListener(this);
        xuqiu.setOnClickListener(this);
        chengji.setOnClickListener(this);
        shiti.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getDecument();

    }

    @Override
    public void onClick(View view) {
        // Base handling runs first; the switch below then acts only on the five document views,
        // and other ids do nothing here.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.xueyuantongxunlu:
                // The displayed text is used as the URL, so a tap before the reply arrives uses
                // whatever the layout shows.
                downloadOrOpen(tongxunlu.getText().toString());
                break;
            case R.id.peixunmanyidu:
                downloadOrOpen(manyidu.getText().toString());
                break;
            case R.id.peixunxuqiu:
                downloadOrOpen(xuqiu.getText().toString());
                break;
            case R.id.kaoshichengji:
                downloadOrOpen(chengji.getText().toString());
                break;
            case R.id.kaoshishiti:
                downloadOrOpen(shiti.getText().toString());
                break;
        }

    }

    private String getFileName(String fileUrl) {
        return fileUrl.substring(fileUrl.lastIndexOf("/"));
    }

    /**
     * Empty text is ignored. Otherwise the derived name alone decides between opening and
     * downloading, so two URLs ending in the same file name map to the same local file.
     */
    private void downloadOrOpen(String fileUrl) {
        if (!StringUtil.isEmpty(fileUrl)) {
            String fileName = getFileName(fileUrl);
            Log.e("fileUrl", fileUrl);
            Log.e("fileName", fileName);
            if (DownloadUtil.isFileExist(fileName)) {
                DownloadUtil.openFile(this, fileName);
            } else {
                DownloadUtil.download(this, fileUrl, fileName);
            }
        }
    }

    private void getDecument() {

        if (!StringUtil.isEmpty(id)) {

            RequestParams params = new RequestParams();
            params.put("loginId", ProjectApp.getApp().getLoginId());
            // The logged-in id is sent as both loginId and teacherid.
            params.put("teacherid", ProjectApp.getApp().getLoginId());
            params.put("id", id);

            AppHttpClient.getHttpClient(SaveDocumentActivity.this).post("view/upload/classList", ProjectApp
                            .getApp().getHeader(), params,
                    new JsonHandler<String>() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String rawJsonResponse, BaseResult<String> response) {
                            super.onSuccess(statusCode, headers, rawJsonResponse,
                                    response);
                            Log.e("rawJsonResponse", rawJsonResponse);
                            Document document = JSON.parseObject(
                                    rawJsonResponse, Document.class);

                            if (document != null) {
                                // Only the first entry of data is used; an empty list leaves all
                                // five views unchanged.
                                if (!document.getData().isEmpty()) {
                                    DocumentInfo documentInfo = document.getData().get(0);
                                    // Each view is overwritten only when its field is non-empty,
                                    // so a missing attachment keeps the layout text.
                                    if (!StringUtil.isEmpty(documentInfo.getMailList())) {
                                        tongxunlu.setText(documentInfo.getMailList());
                                    }
                                    if (!StringUtil.isEmpty(documentInfo.getSatisfiedAtta())) {
                                        manyidu.setText(documentInfo.getSatisfiedAtta());
                                    }
                                    if (!StringUtil.isEmpty(documentInfo.getDemand())) {
                                        xuqiu.setText(documentInfo.getDemand());
                                    }
                                    if (!StringUtil.isEmpty(documentInfo.getScoreAtta())) {
                                        chengji.setText(documentInfo.getScoreAtta());
                                    }
                                    if (!StringUtil.isEmpty(documentInfo.getTargetAtta())) {
                                        shiti.setText(documentInfo.getTargetAtta());
                                    }

                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBytes, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseBytes,
                                    throwable);
                            // Failures are only logged, and the views keep whatever they showed.
                            Log.e("statusCode", statusCode + "");
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            showDialog(mContext, null);
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            hiddenDialog();
                        }

                    });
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
}
