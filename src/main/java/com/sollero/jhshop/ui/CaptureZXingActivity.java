/*
 * Scans a QR code with the camera and returns its text to the caller. The camera is opened in
 * onResume and released in onPause. The preview is attached to the SurfaceView as soon as both the
 * camera and the surface exist; hasSurface records which one came first. Each preview frame goes
 * to onPreviewFrame, which tries to decode it with one shared QRCodeReader and, on success, puts
 * the text in resultString and finishes with RESULT_OK.
 */
package com.sollero.jhshop.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sollero.jhshop.R;

import java.util.Hashtable;

/**
 * 扫描代理商二维码：相机预览的每一帧用 ZXing 识别，识别成功后以 resultString 返回二维码内容。
 */
public class CaptureZXingActivity extends BaseActivity implements View.OnClickListener,
		SurfaceHolder.Callback, Camera.PreviewCallback {
	private ImageView ibtn_back;
	private TextView tv_title_name;
	private SurfaceView preview_view;
	Camera camera;
	private boolean hasSurface = false;
	private final QRCodeReader reader = new QRCodeReader();
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();

	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		findViewById();
		initView();
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		}
	}

	@Override
	protected void findViewById() {
		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		tv_title_name = (TextView) findViewById(R.id.title_name);
		preview_view = (SurfaceView) findViewById(R.id.preview_view);
	}

	@Override
	protected void initView() {
		tv_title_name.setText("扫一扫");
		ibtn_back.setVisibility(View.VISIBLE);
		ibtn_back.setOnClickListener(this);
		preview_view.getHolder().addCallback(this);
		// The character set hint tells ZXing to read the code's byte content as UTF-8.
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 授权后回到 onResume 打开相机
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			DisplayToast("没有相机权限，无法扫码");
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without the permission, Camera.open is not attempted; it is tried again on the next
		// resume.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		try {
			camera = Camera.open();
			// This rotates only the on-screen preview; the frame bytes passed to onPreviewFrame
			// keep the camera's own orientation.
			camera.setDisplayOrientation(90);
			if (hasSurface) {
				camera.setPreviewDisplay(preview_view.getHolder());
			}
			camera.setPreviewCallback(this);
			// 还没有 surface 时先开始取帧，画面在 surfaceCreated 里接上
			camera.startPreview();
		} catch (Exception e) {
			// If opening fails, the error is shown and the screen stays open with no preview.
			Log.e("hck", e.toString());
			DisplayToast("无法打开相机");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before stopping and releasing, so no further frames reach
			// onPreviewFrame for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Nulling the field lets onResume open a fresh camera, and lets surfaceCreated skip
			// attaching while none is open.
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Recorded so that a camera opened later in onResume attaches to this surface; an already
		// open camera attaches now.
		hasSurface = true;
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
			} catch (Exception e) {
				Log.e("hck", e.toString());
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Until surfaceCreated runs again, onResume opens the camera without attaching a preview.
		hasSurface = false;
	}

	/**
	 * 每一帧预览数据（NV21）交给 ZXing 识别二维码
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera pCamera) {
		// The size is read from the current parameters. The source covers the whole frame from 0,0
		// and is not mirrored; PlanarYUVLuminanceSource reads the first width*height bytes, which
		// in NV21 are the brightness values.
		Camera.Size size = pCamera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				size.width, size.height, 0, 0, size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
			// The callback is cleared at once, so later frames cannot decode again and set the
			// result or finish a second time.
			pCamera.setPreviewCallback(null);
			Intent intent = new Intent();
			intent.putExtra("resultString", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// 本帧没有识别到二维码，等下一帧
		} finally {
			// reset runs after every attempt, found or not, so the reader carries nothing from one
			// frame to the next.
			reader.reset();
		}
	}
}
