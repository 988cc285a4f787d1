/*
 * Lets the user write a post with text and up to nine pictures, then submits it. Adding a picture
 * runs a chain of activity results. A menu choice (request 10) opens the gallery or the camera.
 * The returned image is resolved to a file path, cropped to an 800x800 square, then compressed and
 * uploaded to the OSS bucket. Each upload's object key is appended to images and shown as a
 * thumbnail in a three-column grid, with the choose button moved to the next free cell. On
 * confirm, an AsyncLoader posts the text, itemTermID and the image keys as JSON, and on success
 * fires event 120 and closes.
 */
package com.galrevo.duobao.shaidan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.model.OSSResponseInfo;
import com.aliyun.mbaas.oss.storage.OSSData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.framework.Constants;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.ui.menu.MenuItem;
import com.galrevo.framework.ui.menu.UIMenu;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.JSONUtil;
import com.galrevo.framework.util.OSSUtil;
import com.galrevo.framework.util.PathUtil;
import com.galrevo.framework.util.PhoneUtils;
import com.galrevo.framework.util.UUIDUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShaidanNewActivity extends BaseActivity implements AsyncLoader.OnLoadListener {
	// 上传
	@ViewInject(R.id.content)
	private TextView content;

	// 图片

	private List<String> images = new ArrayList<String>();
	@ViewInject(R.id.btn_choose)
	private ImageButton btn_choose;
	@ViewInject(R.id.imgRegion)
	private RelativeLayout imgRegion;

	/**
	 * Total horizontal space subtracted from the screen width before sizing cells (30dp), and the
	 * space between cells (10dp).
	 */
	private int margin;
	private int gap;
	private String itemTermID;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shaidan_new);
		ViewUtils.inject(this);
		setTitleBarTitle("发布晒单");
		setTitleBarBack();
		// On a 1080px screen at 3x density, margin=90 and gap=30, so a cell is
		// (1080-90-60)/3=310px.
		margin = dip2px(30);
		gap = dip2px(10);
		int imgSize = getImageSize();
		// The choose button is resized to one cell here but keeps its layout position until the
		// first upload moves it.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btn_choose.getLayoutParams();
		lp.width = imgSize;
		lp.height = imgSize;
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {
		itemTermID = getIntent().getStringExtra("itemTermID");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only empty text blocks submission; the images list is not checked, so a post can go out
		// with no pictures.
		case R.id.confirm:
			String c = content.getText().toString();
			if (TextUtils.isEmpty(c)) {
				showToast("晒单之前说点儿什么吧!");
				content.requestFocus();
			} else {
				// A new loader is made for each submit, and its identity in loader1 is how
				// doInBackground and onDataGet recognise this request.
				loader1 = new AsyncLoader<ShaidanNewActivity>(context, this);
				loader1.execute();
			}
			break;
		case R.id.btn_choose:
			Intent intent = new Intent(context, UIMenu.class);
			List<MenuItem> items = new ArrayList<MenuItem>();
			MenuItem item1 = new MenuItem("相册", 1);
			items.add(item1);
			MenuItem item2 = new MenuItem("拍照", 2);
			items.add(item2);
			// onActivityResult reads the chosen item's number (1 or 2) back as the result code of
			// request 10.
			intent.putExtra("items", (Serializable) items);
			startActivityForResult(intent, 10);
			break;
		}
	}

	private int getImageSize() {
		// Three cells plus two gaps fill the width minus margin; integer division drops the
		// leftover pixels.
		return (getScreenWidth() - margin - gap * 2) / 3;
	}

	/**
	 * Places the new thumbnail using the count before adding it. With 4 images, the new one goes
	 * to column 4%3=1 and row 4/3=1, so both its left and top margins are gap+size.
	 */
	private void uploaded(String imageId) {
		int imageSize = getImageSize();
		int imgCount = images.size();
		ImageView iv = new ImageView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imageSize, imageSize);
		lp.leftMargin = (imgCount % 3) * (gap + imageSize);
		lp.topMargin = (imgCount / 3) * (gap + imageSize);
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imgRegion.addView(iv);
		OSSUtil.loadImage(imageId, "style400", 0, iv);
		images.add(imageId);
		imgCount = images.size();
		// Nine images fill the 3x3 grid, so the button is hidden; otherwise it takes the cell
		// right after the last image.
		if (imgCount >= 9) {
			btn_choose.setVisibility(View.GONE);
		} else {
			btn_choose.setVisibility(View.VISIBLE);
			lp = (RelativeLayout.LayoutParams) btn_choose.getLayoutParams();
			lp.leftMargin = (imgCount % 3) * (gap + imageSize);
			lp.topMargin = (imgCount / 3) * (gap + imageSize);
		}
		showToast("上传成功!");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// First stage: the menu's result code picks gallery or camera. RESULT_OK is -1, so codes 1
		// and 2 never enter the block below.
		if (requestCode == 10) {
			switch (resultCode) {
			case 1:// 相册
				Intent intent;
				// Below API 19 a generic content picker is used; from 19 on, a pick on the
				// external MediaStore images.
				if (Build.VERSION.SDK_INT < 19) {
					intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
				} else {
					intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				}
				startActivityForResult(intent, REQUEST_CODE_LOCAL_PIC);
				break;
			case 2:// 拍照
				if (!PhoneUtils.isExitsSdcard()) {
					Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
					return;
				}
				// The file is named from the user's phone plus the current millis. Parent folders
				// are created so the camera app can write there, and the field keeps the file for
				// the REQUEST_CODE_CAMERA result.
				cameraFile = new File(PathUtil.getAvatarPath(),
						MyApplication.currentUser().getPhone() + System.currentTimeMillis() + ".jpg");
				cameraFile.getParentFile().mkdirs();
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
				break;
			}
		}
		// Second stage: camera, gallery and crop results, handled only when the launched activity
		// reported RESULT_OK.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
				if (cameraFile != null && cameraFile.exists())
					sendPicByUri(Uri.fromFile(cameraFile));
			} else if (requestCode == REQUEST_CODE_LOCAL_PIC) {// 从相册选择照片
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						sendPicByUri(selectedImage);
					}
				}
			} else if (requestCode == REQUEST_CODE_CROP) {
				// cropAvatarUri is set by cropImageUri before the crop starts. Any failure while
				// reading, compressing or starting the upload of that file shows the toast.
				if (cropAvatarUri != null) {
					try {
						sendPicture(cropAvatarUri);
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "图片不存在，请重新选择！", Toast.LENGTH_SHORT).show();
					}
				}

			}
		}
	}

	/**
	 * 根据图库图片uri发送图片
	 *
	 * @param selectedImage
	 */
	private void sendPicByUri(Uri selectedImage) {
		// Content URIs are queried for the MediaStore DATA column. When the resolver returns no
		// cursor, the URI's path is used directly as a file path.
		Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// An empty cursor or a missing DATA column yields null, and the literal text "null" is
			// treated the same way.
			String picturePath = cursor.getCount() > 0 && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
			cursor.close();
			if (picturePath == null || picturePath.equals("null")) {
				showToast("找不到图片");
				return;
			}
			startCrop(picturePath);
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				showToast("找不到图片");
				return;
			}
			startCrop(file.getAbsolutePath());
		}

	}

	private void startCrop(String path) {
		cropImageUri(path, 800, 800, REQUEST_CODE_CROP);
	}

	private Uri cropAvatarUri;

	/**
	 * 裁剪图片
	 *
	 * @param path
	 * @param outputX
	 * @param outputY
	 * @param requestCode
	 */
	private void cropImageUri(String path, int outputX, int outputY, int requestCode) {
		File f = new File(path);
		// Each crop writes to a new UUID-named temp file, and cropAvatarUri remembers it for the
		// REQUEST_CODE_CROP result.
		File tempFile = new File(PathUtil.getTempPath(), UUIDUtil.getLongUUID());
		cropAvatarUri = Uri.fromFile(tempFile);
		Uri uri = Uri.fromFile(f);
		// Asks for a 1:1 crop of the given size written to the output file rather than returned as
		// data.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropAvatarUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 上传图片
	 *
	 * @param uri
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private void sendPicture(Uri uri) throws FileNotFoundException, IOException {
		// The cropped file is decoded and re-encoded as PNG; PNG is lossless, so the quality value
		// 90 is ignored.
		Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
		// The key is "s" plus a UUID. The key passed to onSuccess is the one stored in images.
		String objid = "s" + UUIDUtil.getLongUUID();
		OSSData data = OSSClient.newOSSData(Constants.ALI_OSS_BUCKET, objid);
		// The dialog is dismissed on success, on failure, or when an OSSException is thrown
		// synchronously.
		final ProgressDialog pd = showProgressDialog("上传中...");
		try {
			data.setData(bos.toByteArray(), "raw"); // 上传bytes数据
			data.enableUploadCheckMd5sum();
			data.uploadInBackground(new SaveCallback() {
				@Override
				public void onSuccess(final String objectKey) {
					// Posted to the UI thread because uploaded adds views.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The dismiss is skipped while the activity is finishing, but uploaded
							// still runs.
							if (!isFinishing()) {
								pd.dismiss();
							}
							uploaded(objectKey);
						}
					});
				}

				@Override
				public void onProgress(int byteCount, int totalSize) {
				}

				@Override
				public void onFailure(OSSException ossException) {
					// For any other exception type, msg stays null and no toast is shown.
					String msg = null;
					if (ossException.getExceptionType() == OSSException.ExceptionType.LOCAL_EXCEPTION) {
						msg = ossException.getMessage();
					} else if (ossException.getExceptionType() == OSSException.ExceptionType.OSS_EXCEPTION) {
						OSSResponseInfo resp = ossException.getOssRespInfo();
						msg = resp.getMessage();
					}
					final String mesString = msg;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!isFinishing()) {
								pd.dismiss();
							}
							if (mesString != null) {
								showToast("上传失败：" + mesString);
							}
						}
					});
				}
			});
		} catch (OSSException ossException) {
			// setData or uploadInBackground can throw at once. The message is extracted the same
			// way as in onFailure.
			pd.dismiss();
			String msg = null;
			if (ossException.getExceptionType() == OSSException.ExceptionType.LOCAL_EXCEPTION) {
				msg = ossException.getMessage();
			} else if (ossException.getExceptionType() == OSSException.ExceptionType.OSS_EXCEPTION) {
				OSSResponseInfo resp = ossException.getOssRespInfo();
				msg = resp.getMessage();
			}
			if (msg != null) {
				showToast("上传失败：" + msg);
			}
		}
	}

	/**
	 * Request codes for camera, gallery and crop, kept distinct from 10, which is used for the
	 * menu.
	 */
	public static final int REQUEST_CODE_CAMERA = 18;
	public static final int REQUEST_CODE_LOCAL_PIC = 19;
	public static final int REQUEST_CODE_CROP = 20;
	private File cameraFile;

	private AsyncLoader loader1;

	@Override
	public void onDataStart(AsyncLoader loader) {

	}

	@Override
	public Object doInBackground(AsyncLoader loader, Object... params) throws Exception {
		Object obj = null;
		if (loader1 == loader) {
			// Anonymous HashMap with an initializer block: content is sent as the TextView's text
			// and images as a JSON array. The map is posted to show/insert and parsed into a
			// ReturnStatus.
			Map param = new HashMap() {
				{
					put("itemTermID", itemTermID);
					put("content", content.getText());
					put("showImagesJson", JSONUtil.toJSON(images));
				}
			};
			obj = HttpUtils.requestPost("show/insert", param, ReturnStatus.class);
		}
		return obj;
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {

	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		// Only a successful status shows the toast, fires data-change event 120 and closes;
		// otherwise nothing visible happens.
		if (loader1 == loader) {
			ReturnStatus status = (ReturnStatus) result;
			if (status.isSuccess()) {
				showToast("发布晒单成功！");
				MyApplication.getInstance().fireDataChangeListener(120, null);
				finish();
			}
		}
	}

	/**
	 * Load failures get no handling here.
	 */
	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {

	}

	@Override
	public void onDataFinish(AsyncLoader loader) {

	}
}
