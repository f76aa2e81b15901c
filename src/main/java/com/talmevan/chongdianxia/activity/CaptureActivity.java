/*
 * Scans a QR code with the camera. The camera is opened and previewed in onResume and freed in
 * onPause, and every preview frame goes to onPreviewFrame. The first frame that decodes ends the
 * activity with RESULT_OK and the decoded text.
 */
package com.talmevan.chongdianxia.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talmevan.chongdianxia.R;

import java.io.IOException;

/**
 * 扫描二维码：解码相机预览帧，把内容放在 "result" 里返回
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {
	Camera camera;
	private SurfaceHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opened here and released in onPause, so the camera is held only while this screen is in
		// front.
		camera = Camera.open();
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	protected void onPause() {
		// The callback is cleared before release so no frame is delivered for a released camera.
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Reads luminance over the whole preview size, with no crop offset and no horizontal flip.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width,
				size.height, 0, 0, size.width, size.height, false);
		try {
			String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)))
					.getText();
			Intent result = new Intent();
			result.putExtra("result", text);
			setResult(RESULT_OK, result);
			// Only the first decoded text is returned; finishing leads to onPause, which stops the
			// preview.
			finish();
		} catch (ReaderException e) {
			// 这一帧没有二维码，等下一帧
		}
	}
}
