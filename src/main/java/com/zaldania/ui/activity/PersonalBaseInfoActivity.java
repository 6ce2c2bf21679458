package com.zaldania.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zaldania.R;
import com.zaldania.application.ProjectApp;
import com.zaldania.http.RequestParams;
import com.zaldania.http.client.AppHttpClient;
import com.zaldania.http.client.BaseResult;
import com.zaldania.http.client.JsonHandler;
import com.zaldania.receiver.CommonBroadcastReceiver;
import com.zaldania.receiver.OnReceiverListener;
import com.zaldania.ui.adapter.GoodAtListAdapter;
import com.zaldania.ui.adapter.TypeAdapter;
import com.zaldania.ui.model.CodeInfo;
import com.zaldania.ui.model.PersonalInfo;
import com.zaldania.utils.CommonRequest;
import com.zaldania.utils.CommonUtils;
import com.zaldania.utils.DialogFactory;
import com.zaldania.utils.PreferenceManager;
import com.zaldania.utils.StringUtil;
import com.zaldania.widget.CircleImageView;
import com.zaldania.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 基本信息
 */
public class PersonalBaseInfoActivity extends BaseActivity {
    /**
     * Holds the most recently opened list or picture dialog; the item and cancel handlers dismiss
     * whatever this field refers to at click time, so each opener must assign it before its
     * handlers can run.
     */
    private Dialog dialog;
    /**
     * Free-text fields whose current text is sent as-is by update; tag and address are sent only
     * for non-type-1 users, and company and position only for type 1.
     */
    private EditText name, phone, mail, wechat, intro, company, tag, address,
            position;
    /**
     * Picker-backed fields: for area and indesty the visible text is the name, while the view tag
     * holds the code id that update actually sends.
     */
    private TextView gender, type, type_t ,area,indesty;
    private CircleImageView head;
    /**
     * Replaced by the parsed response of both the load call and the save call, so after a save it
     * holds the save response rather than the loaded profile.
     */
    private PersonalInfo personalInfo;
    private CodeInfo goodAtIndustries;
    private CodeInfo goodAtAreas;
    /**
     * True when the activity was opened with the boolean extra "bundle"; it changes back
     * navigation to open MainActivity instead of returning to the previous screen.
     */
    private boolean isForFill = false;
	/**
	 * One receiver instance reused across resume cycles; its listener is attached once in
	 * initListener, and it is registered for both actions in onResume.
	 */
	private CommonBroadcastReceiver mReceiver = new CommonBroadcastReceiver();
    /**
     * Registering here and unregistering in onPause means area and industry broadcasts reach the
     * listener only while this screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("com.zaldania.android.action.area");
        intentFilter.addAction("com.zaldania.android.action.hangye");
        registerReceiver(mReceiver, intentFilter);
        ProjectApp.addAct(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
        MobclickAgent.onPause(this);
    }
    
    /**
     * Pairs with the ProjectApp.addAct call made in onResume.
     */
    @Override
	protected void onDestroy() {
		super.onDestroy();
		ProjectApp.removeAct(this);
	}

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_personal_base_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        name = (EditText) findViewById(R.id.personal_info_name);
        phone = (EditText) findViewById(R.id.personal_info_phone);
        mail = (EditText) findViewById(R.id.personal_info_mail);
        wechat = (EditText) findViewById(R.id.personal_info_wechat);
        intro = (EditText) findViewById(R.id.personal_info_intro);
        company = (EditText) findViewById(R.id.personal_info_company);
        tag = (EditText) findViewById(R.id.personal_info_tag);
        address = (EditText) findViewById(R.id.personal_info_address);
        position = (EditText) findViewById(R.id.personal_info_position);

        gender = (TextView) findViewById(R.id.personal_info_gender);
        type = (TextView) findViewById(R.id.personal_info_type);
        type_t = (TextView)findViewById(R.id.personal_info_type_teacher);
        area = (TextView)findViewById(R.id.personal_info_area);
        indesty = (TextView)findViewById(R.id.personal_info_indesty);

        head = (CircleImageView) findViewById(R.id.personal_info_img);

        // Read once at view setup; onBackPressed relies on this value for the rest of the
        // activity's life.
        isForFill = getIntent().getBooleanExtra("bundle", false);
    }

    @Override
    protected void initListener() {
        head.setOnClickListener(this);
        gender.setOnClickListener(this);
        type.setOnClickListener(this);
        type_t.setOnClickListener(this);
        area.setOnClickListener(this);
        indesty.setOnClickListener(this);
		// The extra "json" is parsed into a CodeInfo list, which then feeds a list dialog; picking
		// row n copies that row's name into the text and its id into the tag, the same slots
		// setData fills from the server.
		mReceiver.setOnReceiverListener(new OnReceiverListener(){
			@Override
			public void sendReceiver(Context context, Intent intent) {
				String json = intent.getStringExtra("json");
		        // Each action owns its own CodeInfo field, so the click handler indexes the same
		        // list the adapter was built from.
		        if (intent.getAction().equals("com.zaldania.android.action.area")) {
		        	goodAtAreas = JSON.parseObject(json,CodeInfo.class);
		        	dialog = DialogFactory.showListDialog(PersonalBaseInfoActivity.this, "选择擅长领域",
		                    new GoodAtListAdapter(PersonalBaseInfoActivity.this,goodAtAreas.getList()), 
		                    new AdapterView.OnItemClickListener() {
		                        @Override
		                        public void onItemClick(AdapterView<?> parent,
		                                View view, int position, long id) {
		                        	area.setText(goodAtAreas.getList().get(position).getListCodeName());
		                        	area.setTag(goodAtAreas.getList().get(position).getListCodeId());
		                        	dialog.dismiss();
		                        }
		                    });
		        }else if(intent.getAction().equals("com.zaldania.android.action.hangye")){
		        	goodAtIndustries = JSON.parseObject(json,CodeInfo.class);
		        	dialog = DialogFactory.showListDialog(PersonalBaseInfoActivity.this, "选择擅长行业",
		                    new GoodAtListAdapter(PersonalBaseInfoActivity.this,goodAtIndustries.getList()), 
		                    new AdapterView.OnItemClickListener() {
		                        @Override
		                        public void onItemClick(AdapterView<?> parent,
		                                View view, int position, long id) {
		                        	indesty.setText(goodAtIndustries.getList().get(position).getListCodeName());
		                        	indesty.setTag(goodAtIndustries.getList().get(position).getListCodeId());
		                        	dialog.dismiss();
		                        }
		                    });
		        }
			}
		});
    }

    /**
     * The stored phone is only a placeholder until getData succeeds, because setData then
     * overwrites it with the server's telNum.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // 获取本地存储的用户手机号码
        phone.setText(PreferenceManager.getValueByKey("phone"));
        // Type 1 reveals the student section; any other value shows the teacher section and a
        // default teacher avatar until setData loads a server image.
        if (ProjectApp.getInstance().getUserType() == 1) {
            findViewById(R.id.personal_info_student).setVisibility(View.VISIBLE);
        } else {
            head.setImageResource(R.drawable.teacher);
            findViewById(R.id.personal_info_teacher).setVisibility(View.VISIBLE);
        }
        getData();
    }

    /**
     * Posts the login id to the type-specific perfectData endpoint; the result is handled
     * asynchronously, so the fields stay at their initial values until the response arrives.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        String url = "";
        if (ProjectApp.getInstance().getUserType() == 1) {
            url = "student/perfectData.do";
        } else {
            url = "teacher/perfectData.do";
        }
        AppHttpClient.getHttpClient(this).post(url, ProjectApp.getApp().getHeader(), params,new JsonHandler<String>() {
		   
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BaseResult<String> response) {
				super.onSuccess(statusCode, headers, rawJsonResponse, response);
				Log.e("rawJsonResponse", rawJsonResponse);
                // The whole raw body is parsed as PersonalInfo, so the status code and message are
                // read from the same object as the profile fields.
                personalInfo = JSON.parseObject(rawJsonResponse,PersonalInfo.class);
                if (personalInfo != null) {
	                    // Only the code "0000" fills the form; any other code shows the server
	                    // message followed by " ErrorCode:" and the code, and the views stay
	                    // untouched.
	                    if (personalInfo.getCode().equals("0000")) {
	                        setData();
	                    } else {
	                        CommonUtils.showToast(personalInfo.getMsg()
	                                + " ErrorCode:"
	                                + personalInfo.getCode());
	                    }
	                }
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBytes, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBytes, throwable);
				Log.e("statusCode", statusCode + "");
			}
			
			// A loading dialog is shown when the request starts and hidden in onFinish, so it is
			// removed on success and on failure alike.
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

    /**
     * Copies personalInfo into the views; it must run after a successful getData because it reads
     * only that field.
     */
    private void setData() {
        if (personalInfo != null) {
            name.setText(personalInfo.getName());
            phone.setText(personalInfo.getTelNum());
            mail.setText(personalInfo.getEmail());
            wechat.setText(personalInfo.getWechatNum());
            intro.setText(personalInfo.getProfile());
            // Fills only the fields of the section made visible in initData for the same user
            // type; the other section's views stay empty.
            if (ProjectApp.getInstance().getUserType() == 1) {
                gender.setText(personalInfo.getSex());
                company.setText(personalInfo.getCompany());
                position.setText(personalInfo.getDepartment());
                type.setText(personalInfo.getType());
            } else {
                tag.setText(personalInfo.getTag());
                address.setText(personalInfo.getAddress());
                area.setText(personalInfo.getArea());
                indesty.setText(personalInfo.getIndusty());
                type_t.setText(personalInfo.getType());
                // The area and industry ids go into the view tags so that an unedited form still
                // posts the server's ids back in update.
                area.setTag(personalInfo.getAreaId());
                indesty.setTag(personalInfo.getIndustyId());
            }
            // The remote avatar is loaded only when a path is present; otherwise the default image
            // set in initData remains.
            if (!StringUtil.isEmpty(personalInfo.getImgPath())) {
                head.setImageUrl(personalInfo.getImgPath(), ProjectApp.imageLoader);
            }
        }

    }

    @Override
    public void onLeftClicked() {
        onBackPressed();
    }

    /**
     * The title bar's action button saves through update; there is no separate save button.
     */
    @Override
    public void onActionClicked() {
        update();
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: email format, phone
     * format, non-empty name, the type-specific name rule, tag, and for non-type-1 users the
     * address.
     */
    private void update() {
        // Email and phone are optional: each format check runs only when the field is non-empty,
        // so a blank value passes and is sent as an empty string.
        if (!StringUtil.isEmpty(mail.getText().toString()) && !CommonUtils.isEmail(mail.getText().toString())) {
            CommonUtils.showToast("请输入正确的邮箱账号");
        } else if (!StringUtil.isEmpty(phone.getText().toString()) && !CommonUtils.isPhoneNumber(phone.getText().toString())) {
            CommonUtils.showToast("请输入正确的手机号码");
        } else if (StringUtil.isEmpty(name.getText().toString())) {
            CommonUtils.showToast("姓名不能为空");
        } else {
	        // This branch tests type 2 while the rest of the method branches on type 1. A type-2
	        // user gets the CommonUtils.isNameVolid rule; every other type gets only a length
	        // limit, so a 21-character name is rejected and a 20-character one passes.
	        if (ProjectApp.getApp().getUserType()==2) {
				if (!CommonUtils.isNameVolid(name.getText().toString())) {
					CommonUtils.showToast("姓名最长为4个中文或20个英文字符");
					return;
				}
			}else {
				if (name.getText().toString().length()>20) {
					CommonUtils.showToast("姓名长度不能超过20字符");
					return;
				}
			}
            // The tag rule is checked for every user type, although only the non-type-1 branch
            // sends a tag.
            if(!StringUtil.isEmpty(tag.getText().toString())&&! CommonUtils.isTagVolid(tag.getText().toString())){
            	CommonUtils.showToast("标签最长为8个中文字符");
            }else {
            	
            
            RequestParams params = new RequestParams();
            params.put("loginId", ProjectApp.getApp().getLoginId());
            params.put("name", name.getText().toString());
            params.put("telNum", phone.getText().toString());
            params.put("email", mail.getText().toString());
            params.put("wechatNum", wechat.getText().toString());
            params.put("profile", intro.getText().toString());
            String url = "";
            if (ProjectApp.getInstance().getUserType() == 1) {
                url = "student/updatePerfectData.do";
                params.put("sex", gender.getText().toString());
                params.put("company", company.getText().toString());
                params.put("department", position.getText().toString());
                params.put("type", type.getText().toString());
            } else {
                url = "teacher/updatePerfectData.do";
                params.put("tag", tag.getText().toString());
				// This check comes after some params are already filled, but returning here means
				// no request is sent.
				if (!CommonUtils.isAddressVolid(address.getText().toString())) {
					CommonUtils.showToast("地址只能为中文字符");
					return;
				}
				
                params.put("address", address.getText().toString());
                params.put("type", type_t.getText().toString());
                // Sends the ids held in the view tags, either from setData or from the last
                // broadcast-driven pick, not the displayed names.
                params.put("area", area.getTag());
                params.put("industy", indesty.getTag());
            }
            // The save call uses the same loading-dialog hooks as getData.
            AppHttpClient.getHttpClient(this)
            .post(url, ProjectApp.getApp().getHeader(), params,new JsonHandler<String>() {
        		   
        			@Override
        			public void onSuccess(int statusCode, Header[] headers,
        					String rawJsonResponse, BaseResult<String> response) {
        				super.onSuccess(statusCode, headers, rawJsonResponse, response);
        				Log.e("rawJsonResponse", rawJsonResponse);
        				personalInfo = JSON.parseObject(rawJsonResponse,PersonalInfo.class);
        				if (personalInfo != null) {
        					// On success the toast is followed by onBackPressed, so a save made in
        					// fill mode goes on to MainActivity.
        					if (personalInfo.getCode().equals("0000")) {
        						CommonUtils.showToast("保存成功");
        						onBackPressed();
        					} else {
        						CommonUtils.showToast(personalInfo.getMsg()
        								+ " ErrorCode:"
        								+ personalInfo.getCode());
        					}
        				}
        			}
        			@Override
        			public void onFailure(int statusCode, Header[] headers,
        					byte[] responseBytes, Throwable throwable) {
        				super.onFailure(statusCode, headers, responseBytes, throwable);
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

    }

    /**
     * Routes clicks from the picker fields and the avatar; text fields have no click handling
     * here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_info_gender:
                pick(gender, R.layout.widget_set_gender_dialog);
                break;
            case R.id.personal_info_type:
                // The click handler indexes this same array by position, so the adapter list and
                // the array must keep the same order.
                final String[] targets = {"全部","中高层管理人员","公务员", "企事业职工", "在校学生", "社会学员"};
                dialog = DialogFactory.showListDialog(this, "选择课程对象",
                        new TypeAdapter(mContext, Arrays.asList(targets), type.getText().toString()),
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                            	type.setText(targets[position]);
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.personal_info_type_teacher:
                // These values are copied into a list for the adapter, and data[position] maps the
                // clicked row back, which relies on both keeping the same order.
                final String[] data = {"职业讲师", "企业内部讲师", "培训管理员", "小学老师", "中学老师",
                        "大学老师", "专家教授", "教务","其他"};
                List<String> list = new ArrayList<String>();
                for (int i = 0; i < data.length; i++) {
                    list.add(data[i]);
                }
                dialog = DialogFactory.showListDialog(this, "选择类型",
                        new TypeAdapter(this, list, type_t.getText().toString()),
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                                type_t.setText(data[position]);
                                dialog.dismiss();
                            }
                        });
                break;
            case R.id.personal_info_area:
            	// No dialog opens here; the area list dialog is only opened by the broadcast
            	// listener set in initListener. The industry case below works the same way with
            	// the argument "2".
            	CommonRequest.getListByCode(this, "1");
                break;
            case R.id.personal_info_indesty:
            	CommonRequest.getListByCode(this, "2");
                break;
            // Opens a chooser where item1 starts the gallery flow and item2 the camera flow; both
            // paths end in onActivityResult.
            case R.id.personal_info_img:
                dialog = new CustomDialog(this, R.layout.widget_pick_pic_dialog);
                dialog.show();
                dialog.findViewById(R.id.item1).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getFromGallery();
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.item2).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getByCamra();
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Uses a local dialog rather than the shared field. The given layout must contain TextViews
     * item1 and item2 and a cancel view; the clicked item's own text is copied into the target.
     */
    private void pick(final TextView v, int layout) {
        final Dialog dialog = new CustomDialog(this, layout);
        dialog.show();
        dialog.findViewById(R.id.item1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v1) {
                v.setText(((TextView) v1).getText().toString());
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.item2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v1) {
                v.setText(((TextView) v1).getText().toString());
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * In fill mode, back opens MainActivity and finishes this screen, so the user never returns to
     * the previous screen from here.
     */
    @Override
    public void onBackPressed() {
        if (isForFill) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Camera result 0 and cut result 2 pass the result code on, while gallery result 1 goes on
     * only when the result is RESULT_OK, since its handler reads the returned Intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CALLBACK_CAMRA:
                dealCameraCallBack(resultCode);
                break;
            case CALLBACK_GALLERY:
                if (resultCode == Activity.RESULT_OK) {
                    dealGrallyCallBack(data);
                }
                break;
            case CALLBACK_CUT:
                dealCutCallBack(resultCode, data);
                break;
        }
    }

    /**
     * CutPicActivity returns a file path under the BITMAP_AFTER_CUT key; the image is decoded from
     * that path, shown at once, and uploaded from the same path.
     */
    private void dealCutCallBack(int resultcode, Intent data) {
        if (resultcode == Activity.RESULT_OK) {
            String pathName = data.getStringExtra(PersonalBaseInfoActivity.BITMAP_AFTER_CUT);
            Bitmap bitmap = BitmapFactory.decodeFile(pathName);
            if (bitmap != null) {
                head.setImageBitmap(bitmap);// 设置图片
                uploadImage(bitmap, pathName);
            } else {
                CommonUtils.showToast("图片剪切失败");
            }
        }
    }

    /**
     * Sends the cropped file as imgStream, with modeCode "stud" for type 1 and "teac" otherwise,
     * and the login id serving as both loginId and modeId.
     */
    private void uploadImage(Bitmap bitmap, String path) {
        RequestParams params = new RequestParams();
        params.put("loginId", ProjectApp.getApp().getLoginId());
        if (ProjectApp.getInstance().getUserType() == 1) {
            params.put("modeCode", "stud");
            params.put("type", "img");
        } else {
            params.put("modeCode", "teac");
            params.put("type", "img");
        }
        params.put("modeId", ProjectApp.getApp().getLoginId());

        // If adding the file throws, only a log line is written and the post below is still sent
        // without imgStream.
        try {
            Log.e("image_path", path);
            params.put("imgStream", new File(path));
        } catch (Exception e) {
            Log.e("=====", "图片路径错误");
        }

		AppHttpClient.getHttpClient(this)
				.post("upload/img", ProjectApp.getApp().getHeader(), params,new JsonHandler<String>() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonResponse, BaseResult<String> response) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response);
						Log.e("rawJsonResponse", rawJsonResponse);
						// A missing imgPath key throws JSONException and an empty value fails
						// isEmpty, and both lead to the same failure toast; on success there is no
						// message because the local bitmap is already showing.
						try {
							JSONObject jsonObj = new JSONObject(rawJsonResponse);
							String imgPath = jsonObj.getString("imgPath");
							if (StringUtil.isEmpty(imgPath)) {
								CommonUtils.showToast("头像上传失败" );
							}
						}catch (JSONException e) {
							CommonUtils.showToast("头像上传失败" );
						}
						
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBytes, Throwable throwable) {
						super.onFailure(statusCode, headers, responseBytes, throwable);
					}
					
				});
    
    }

    /**
     * Gallery picks are copied into the app's own pictures directory under a fresh fileName, so
     * CutPicActivity gets the same fileName contract as the camera flow.
     */
    private void dealGrallyCallBack(Intent data) {
        Uri uri = data.getData();
        // The file path is taken from the first row's MediaStore DATA column of the returned
        // content Uri.
        Cursor cursor = this.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)); // 图片文件路径
        // The name is the current local time, formatted with a 12-hour hour field, plus ".jpg";
        // getByCamra builds names the same way.
        fileName = android.text.format.DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                + ".jpg";
        File sourceImage = new File(imgPath);
        File copyImage = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        // copyImage reports errors only through printStackTrace, so the crop screen is launched
        // even when the copy failed.
        copyImage(sourceImage, copyImage);
        cursor.close();
        Intent i = new Intent(this, CutPicActivity.class);
        i.putExtra("fileName", fileName);
        startActivityForResult(i, PersonalBaseInfoActivity.CALLBACK_CUT);
    }

    /**
     * The fileName set by getByCamra is reused here; it is valid only while this instance still
     * holds the value from before the camera was launched.
     */
    private void dealCameraCallBack(int resultCode) {
        Intent intent = new Intent(this, CutPicActivity.class);
        if (resultCode == Activity.RESULT_OK) {
            intent.putExtra("fileName", fileName);
            startActivityForResult(intent, CALLBACK_CUT);
        }
    }

    /**
     * Shared between the camera and gallery launchers and the callbacks that pass it on to
     * CutPicActivity.
     */
    private String fileName;

    /**
     * The camera writes the full image to the file given as EXTRA_OUTPUT, which is why the
     * callback needs only fileName and not the returned Intent.
     */
    private void getByCamra() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileName = android.text.format.DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
                + ".jpg";
        // Both flows store images in the app-specific external pictures directory.
        File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        Uri mOutPutFileUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
        startActivityForResult(intent, CALLBACK_CAMRA);
    }

    private void getFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, CALLBACK_GALLERY);
    }

    /**
     * Copies the file in one channel transfer from offset 0 for the source size; all IOExceptions
     * are printed and swallowed, so callers cannot tell whether the copy succeeded.
     */
    public void copyImage(File sourceImage, File copyImage) {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(sourceImage);
            out = new FileOutputStream(copyImage);
            inChannel = in.getChannel();
            outChannel = out.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // streams may be unopened if an earlier step failed
                if (in != null) {
                    in.close();
                }
                if (inChannel != null) {
                    inChannel.close();
                }
                if (out != null) {
                    out.close();
                }
                if (outChannel != null) {
                    outChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request codes 0, 1 and 2 keep the camera, gallery and crop results apart in
     * onActivityResult; BITMAP_AFTER_CUT is the extra key that dealCutCallBack reads the cropped
     * path from.
     */
    public static final int CALLBACK_CAMRA = 0;// request from camera device
    public static final int CALLBACK_GALLERY = 1;// request from gallery
    public static final int CALLBACK_CUT = 2;// request after cutting pic
    public static final String BITMAP_AFTER_CUT = "bitmap";

}
