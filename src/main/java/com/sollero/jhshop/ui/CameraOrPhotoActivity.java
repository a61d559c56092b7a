/*
 * Lets the user take a photo or pick one from the gallery, then uploads it as the account's
 * avatar. The camera button first checks the camera permission and either requests it or opens the
 * camera. Both the permission result and the picked or captured image come back to this screen,
 * where the image is turned into bytes, Base64-encoded and posted as JSON with the user id and
 * token. When the request ends, successful or not, the dialog is stopped and the screen closes.
 */
package com.sollero.jhshop.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.utils.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 底部弹出的头像选择：拍照或从相册选取，图片上传到 user_avatar_edit.ashx 作为新头像。
 */
public class CameraOrPhotoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Code 1 is used both for the camera permission request and for the camera intent; code 2 is
	 * for the gallery.
	 */
	private static final int REQUEST_TAKE_PHOTO = 1;
	private static final int REQUEST_PICK_PHOTO = 2;

	private Button btn_take_photo, btn_pick_photo, btn_cancel;

	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cameraorphoto);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	}

	@Override
	protected void initView() {
		btn_take_photo.setOnClickListener(this);
		btn_pick_photo.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// 声明了 CAMERA 权限的应用，未授权时不能调用系统相机
			if (Build.VERSION.SDK_INT >= 23
					&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				// From API 23 the camera waits for onRequestPermissionsResult; on older versions
				// the camera opens directly.
				requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_TAKE_PHOTO);
			} else {
				takePhoto();
			}
			break;
		case R.id.btn_pick_photo:
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, REQUEST_PICK_PHOTO);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	private void takePhoto() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked because only the camera permission was requested.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			takePhoto();
		} else {
			DisplayToast("没有相机权限");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture or pick, or a result without data, returns quietly and leaves the
		// choices on screen.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			byte[] bytes;
			if (requestCode == REQUEST_TAKE_PHOTO) {
				// 相机返回的缩略图
				Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Without an output file the camera returns only a small bitmap in the data extra;
				// it is compressed to JPEG at quality 100 before encoding.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				bytes = out.toByteArray();
			} else {
				// 相册图片原样上传
				InputStream in = getContentResolver().openInputStream(data.getData());
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				// Copies the picked file in 4096-byte chunks until read returns -1 at the end of
				// the stream, so the whole file ends up in memory.
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				bytes = out.toByteArray();
			}
			// NO_WRAP keeps the Base64 text on one line so it fits in a JSON string value.
			uploadAvatar(Base64.encodeToString(bytes, Base64.NO_WRAP));
		} catch (Exception e) {
			// Any failure while reading or encoding the image, or while building the request,
			// lands here; no request is sent and the screen stays open.
			Log.e("hck", e.toString());
			DisplayToast("读取图片失败");
		}
	}

	// 上传头像
	private void uploadAvatar(String avatar) throws Exception {
		startProgressDialog("上传中...");
		// The id and token are read again from preferences rather than taken from the fields set
		// in onCreate, so a login made since then is used.
		user_id = sp.getInt("USERID", 0);
		user_token = sp.getString("USRERTOKEN", "");
		String urlString = Constant.APIURL + "user_avatar_edit.ashx";
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_id", user_id);
		jsonObject.put("user_token", user_token);
		jsonObject.put("avatar", avatar);
		// The body is encoded as UTF-8 explicitly and sent as application/json.
		StringEntity stringEntity = new StringEntity(jsonObject.toString(), "utf-8");
		HttpUtil.post(this, urlString, stringEntity, "application/json",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						try {
							// The server's msg is shown as it is; no code field is checked here.
							DisplayToast(jsonObject.getString("msg"));
						} catch (Exception e) {
							Log.e("hck", e.toString());
						}
					}

					@Override
					public void onFailure(Throwable e) {
						DisplayToast(e.toString());
					}

					@Override
					public void onFinish() {
						// onFinish runs after success and after failure, so the dialog is always
						// stopped and the screen closed.
						stopProgressDialog();
						// MyInfoActivity 的 onResume 会重新加载头像
						finish();
					}
				});
	}
}
