/*
 * Renders a user's account name and password into an off-screen view and saves it as a JPEG in the
 * device gallery. save picks a layout with or without a logo, each with its own fixed height,
 * fills in the text, and passes the view to viewToBitmap. viewToBitmap draws it at an exact pixel
 * size, and saveImageToGallery writes the bitmap. That write goes through MediaStore on Android 10
 * and above, or into an app external directory as a file on older versions. save and
 * saveImageToGallery report failure by returning false rather than throwing.
 */
package com.velvonex.plugin.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.base.bean.User;
import com.velvonex.base.utils.AppManager;
import com.velvonex.base.utils.DensityUtil;
import com.velvonex.base.utils.FileUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MetaInfo;
import com.velvonex.sdk.mkt.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class Screenshot {

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private Screenshot() {
    }

    public static boolean save(User user) {
        if (user == null) {
            return false;
        }
        // Both the user name and the password must be non-empty; otherwise nothing is rendered and
        // false is returned.
        if (TextUtils.isEmpty(user.getPassword()) || TextUtils.isEmpty(user.getUserName())) {
            return false;
        }
        //开始截屏
        int width = DensityUtil.dip2px(320);
        Context context = AppManager.getInstance().getContext();
        View view;
        int height;
        // The width is 320 dp converted to pixels for both layouts. The height is 271 dp with the
        // logo and 230 dp without, matching the taller logo layout.
        if (MetaInfo.hasShowLogo()) {
            view = LayoutInflater.from(context).inflate(R.layout.xingchen_screen_shot_with_logo, null, false);
            height = DensityUtil.dip2px(271);
            ImageView imageView = view.findViewById(R.id.xingchen_logo);
            // Only the image in the logo layout changes here; without this flag the layout keeps
            // its default logo.
            if (MetaInfo.isAlvoVel()) {
                imageView.setImageResource(R.drawable.xingchen_alvovel_logo);
            }
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.xingchen_screen_shot_no_logo, null, false);
            height = DensityUtil.dip2px(230);
        }
        TextView accountTV = view.findViewById(R.id.xingchen_account);
        TextView passwordTV = view.findViewById(R.id.xingchen_password);
        accountTV.setText("账号：" + user.getUserName());
        passwordTV.setText("密码：" + user.getPassword());
        Bitmap bitmap = viewToBitmap(view, width, height);
        return saveImageToGallery(bitmap);
    }

    /**
     * The view is inflated without a parent, so it has no size until measured. EXACTLY specs force
     * the given pixel size, and layout assigns bounds so getWidth and getHeight are non-zero
     * before the bitmap is created. ARGB_4444 uses 16 bits per pixel.
     */
    private static Bitmap viewToBitmap(View v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bitmap);
        v.draw(c);
        return bitmap;
    }

    public static boolean saveImageToGallery(Bitmap bmp) {
        if (bmp == null) {
            return false;
        }
        // 首先保存图片
        Context context = AppManager.getInstance().getContext();
        // The millisecond timestamp keeps names distinct between saves made in different
        // milliseconds.
        String fileName = "velvonex" + System.currentTimeMillis() + ".jpg";

        // On Android 10 and above, the image is inserted through MediaStore under
        // Pictures/<package name>. The bitmap is compressed at quality 100 into memory and then
        // streamed to the returned uri by FileUtils.write2File, whose result becomes the method's
        // result. Any exception returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//高版本需要加路径前缀
            try {
                ContentValues values = new ContentValues();
                // 文件名
                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
                // 文件父路径 及文件夹名 指定文件夹路径 目前指定为相册
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + context.getPackageName());
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, bo);
                byte[] b = bo.toByteArray();
                return FileUtils.write2File(context, uri, new ByteArrayInputStream(b));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        File appDirFile;
        // Below Android 7 the app's external files directory is used; from 7 up to 9 the first
        // external media directory is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            appDirFile = new File(context.getExternalFilesDir(null).getAbsolutePath());
        } else {
            appDirFile = new File(context.getExternalMediaDirs()[0].getAbsolutePath()) ;
        }
        if (!appDirFile.exists()) {
            // mkdir creates only the last path level, so a missing parent directory also yields
            // false.
            boolean mkdir = appDirFile.mkdir();
            if (!mkdir) {//假如创建不成功，直接返回
                return false;
            }
        }
        File file = new File(appDirFile, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Log.d("图库位置  ==   " + file.getAbsolutePath());
            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            Log.e("saveImageToGallery error " + e);
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
