/*
 * Lets the user crop a picture and saves the cropped result. The image named by the FILE_NAME
 * extra is read from the app's external pictures directory, downsampled and recompressed, then
 * shown in a ClipImageLayout. Confirm clips it and writes a JPEG with the same name into a
 * "community" folder on external storage. The file path goes back in the "bitmap" extra with
 * RESULT_OK. Cancel just goes back.
 */
package com.zaldania.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldania.R;
import com.zaldania.widget.clibimageview.ClipImageLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CutPicActivity extends Activity {

    /**
     * Intent extra key for the file name; the same name is used for the source image and the saved
     * crop.
     */
    public static final String FILE_NAME = "fileName";
    private String fileName;
    private TextView fileName_TV, cancel_TV, confirm_TV;
    private ClipImageLayout image_IV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutpic_layout);
        initView();
        initListener();
        initData();
    }

    protected void initView() {
        fileName = getIntent().getStringExtra(FILE_NAME);
        fileName_TV = (TextView) findViewById(R.id.filename);
        image_IV = (ClipImageLayout) findViewById(R.id.cut_pic_iv);
        cancel_TV = (TextView) findViewById(R.id.cut_pic_cancel);
        confirm_TV = (TextView) findViewById(R.id.cut_pic_confirm);
    }

    protected void initListener() {
        cancel_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CutPicActivity.this.onBackPressed();
            }
        });

        confirm_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The crop is compressed at JPEG quality 100 on both the in-memory pass and the
                // file pass.
                Bitmap bitmap = image_IV.clip();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] datas = baos.toByteArray();
                BitmapFactory.decodeByteArray(datas, 0, datas.length);

                // When external storage is not mounted, a toast is shown and the screen stays open
                // without a result.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(CutPicActivity.this, "内部存储卡不可用！", Toast.LENGTH_LONG).show();
                } else {

                    FileOutputStream fos = null;
                    File picDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "community");
                    // Creates the "community" folder if it does not exist yet.
                    picDir.mkdirs();
                    File picFile = new File(picDir.getAbsolutePath(), fileName);

                    try {
                        fos = new FileOutputStream(picFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        // Nothing was saved: the screen stays open, as when storage is unavailable.
                        Toast.makeText(CutPicActivity.this, "图片保存失败！", Toast.LENGTH_LONG).show();
                        return;
                    } finally {
                        if (fos != null) {
                            try {
                                fos.flush();
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The caller gets the absolute file path, not the image data, under the
                    // "bitmap" key.
                    Intent intent = new Intent(CutPicActivity.this, PersonalBaseInfoActivity.class);
                    intent.putExtra("bitmap", picFile.getAbsolutePath());
                    CutPicActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    protected void initData() {
        fileName_TV.setText(fileName);
        // Source path: the app-specific external pictures directory plus the given file name.
        Bitmap bitmap = getimage(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + fileName);
        // When the file is missing or cannot be decoded, compressImage returns null and the view
        // is left empty.
        if (bitmap != null) {
            image_IV.setImageBitmap(bitmap);
        }
    }

    /**
     * The first pass reads only the size, then the second decodes with a sample size. For example,
     * 2000x1500 is wider than 480, so be = (int)(2000/480) = 4. Square images are sampled by width.
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        //缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            // A tall image is scaled by height, so 600x1700 gives be = (int)(1700/800) = 2.
            be = (int) (newOpts.outHeight / hh);
        }
        // The decoder rounds this value down to a power of two, so a be of 3 decodes at half size.
        newOpts.inSampleSize = be;// 设置缩放比例
        //重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

    /**
     * 进行质量压缩
     */
    private Bitmap compressImage(Bitmap image) {
        // A null input returns null without compressing anything.
        Bitmap bitmap=null;
        if (image != null) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // Quality steps 100, 100, 90 and so on down to 0, stopping once the integer kilobyte count
        // is 40 or less. That means under 41×1024 bytes, after at most eleven passes.
        while (baos.toByteArray().length / 1024 > 40 && options >= 0) { // 循环判断如果压缩后图片是否大于40kb,大于继续压缩（最低到质量0）
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // The decoded bitmap carries the JPEG quality loss but keeps its pixel dimensions.
        bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        }
        return bitmap;
    }
}
