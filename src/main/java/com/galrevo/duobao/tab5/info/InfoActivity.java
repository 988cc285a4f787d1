/*
 * Shows the current user's profile and lets the user change avatar, gender and birthday, or open
 * screens for nickname, account, coins and level. Gender and birthday each run their own
 * AsyncLoader that posts to "user/attribute/update". onDataGet tells the loaders apart by identity
 * and, on success, updates the cached user and fires data change 111. The avatar follows a chain
 * of results: the menu (request 10) leads to gallery or camera, then sendPicByUri, a 300x300 crop,
 * an OSS upload, a server update, and finally deletion of the old object. The data change listener
 * registered in initView reloads the screen on 111 and is unregistered in onDestroy.
 */
package com.galrevo.duobao.tab5.info;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.callback.DeleteCallback;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.model.OSSResponseInfo;
import com.aliyun.mbaas.oss.storage.OSSData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.galrevo.duobao.LevelUtil;
import com.galrevo.duobao.MyApplication;
import com.galrevo.duobao.R;
import com.galrevo.duobao.entity.ReturnStatus;
import com.galrevo.duobao.entity.User;
import com.galrevo.duobao.tab5.info.activity.AccountActivity;
import com.galrevo.duobao.tab5.info.activity.MyCoinActivity;
import com.galrevo.duobao.tab5.info.activity.MyLevelActivity;
import com.galrevo.duobao.tab5.info.activity.NickActivity;
import com.galrevo.framework.Constants;
import com.galrevo.framework.async.AsyncLoader;
import com.galrevo.framework.base.BaseActivity;
import com.galrevo.framework.cache.DataCache;
import com.galrevo.framework.exception.AppException;
import com.galrevo.framework.ui.menu.MenuItem;
import com.galrevo.framework.ui.menu.UIMenu;
import com.galrevo.framework.util.DateUtil;
import com.galrevo.framework.util.HttpUtils;
import com.galrevo.framework.util.IOUtility;
import com.galrevo.framework.util.OSSUtil;
import com.galrevo.framework.util.PathUtil;
import com.galrevo.framework.util.PhoneUtils;
import com.galrevo.framework.util.UUIDUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class InfoActivity extends BaseActivity implements View.OnClickListener, AsyncLoader.OnLoadListener {
	@ViewInject(R.id.avatar)
	private ImageView avatar;
	@ViewInject(R.id.txt_nick)
	private TextView txt_nick;
	@ViewInject(R.id.txt_sex)
	private TextView txt_sex;
	@ViewInject(R.id.txt_account)
	private TextView txt_account;
	@ViewInject(R.id.txt_duobaobi)
	private TextView txt_duobaobi;
	@ViewInject(R.id.txt_birthday)
	private TextView txt_birthday;
	@ViewInject(R.id.txt_level)
	private TextView txt_level;
	@ViewInject(R.id.img_level)
	private ImageView img_level;
	/**
	 * loader1 carries gender requests and loader2 birthday requests; each request replaces the
	 * field, and the callbacks compare against it by identity.
	 */
	private AsyncLoader loader1;
	private AsyncLoader loader2;
	/**
	 * Holds the picked gender between the menu result and onDataGet, which writes it to the user.
	 */
	private String sex;
	/**
	 * Seeds the date picker and holds the picked date; onDataGet stores this time as the birthday,
	 * so it must not change while a request runs.
	 */
	private Calendar birthdayCalendar = Calendar.getInstance(Locale.CHINA);
	DatePickerDialog.OnDateSetListener birthdayDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			birthdayCalendar.set(Calendar.YEAR, year);
			birthdayCalendar.set(Calendar.MONTH, monthOfYear);
			birthdayCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			String birthday = DateUtil.format(birthdayCalendar.getTime());
			// Sends only when the formatted pick differs from the shown text, so picking the same
			// date makes no request.
			if (!birthday.equals(txt_birthday.getText())) {
				loader2 = new AsyncLoader<String>(context, InfoActivity.this);
				loader2.execute(birthday);
			}
		}
	};

	/**
	 * Request codes 18, 19 and 20 are for camera, gallery and crop; the two menus use the literal
	 * codes 10 (avatar) and 11 (gender).
	 */
	public static final int REQUEST_CODE_CAMERA = 18;

	public static final int REQUEST_CODE_LOCAL_PIC = 19;

	public static final int REQUEST_CODE_CROP = 20;

	/**
	 * Set just before the camera starts and read back when its result arrives.
	 */
	private File cameraFile;

	/**
	 * Target file of the crop, set in cropImageUri and read when REQUEST_CODE_CROP returns.
	 */
	private Uri cropAvatarUri;

	/**
	 * Kept so onDestroy can unregister the same instance.
	 */
	private MyApplication.DataChangeListener dataChangeListener;

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_my_info);
		ViewUtils.inject(this);
		setTitleBarBack();
		setTitleBarTitle("个人信息");
		MyApplication.getInstance().registerDataChangeListener(dataChangeListener = new MyApplication.DataChangeListener() {
			@Override
			public void dataChanged(int dataChangeType, Object data) {
				// 111 is also fired by this class after its own avatar, gender and birthday
				// updates, so those reload the screen too.
				if (dataChangeType == 111) {
					initData();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().unregisterDataChangeListener(dataChangeListener);
	}

	@Override
	public void setListener() {

	}

	@Override
	public void initData() {
		User user = MyApplication.currentUser();
		OSSUtil.loadCurrentUserAvatar(dip2px(53.0F), avatar);
		txt_nick.setText(user.getNickName());
		// A null or empty gender shows the placeholder label.
		if (TextUtils.isEmpty(user.getGender())) {
			txt_sex.setText("保密");
		} else {
			txt_sex.setText(user.getGender());
		}
		if(user.getBirthday() == null){
			txt_birthday.setText("未设置");
		}else {
			txt_birthday.setText(DateUtil.format(user.getBirthday()));
		}
		txt_account.setText(user.getPhone());
		// The cast drops any fraction, so 12.9 shows as "12".
		txt_duobaobi.setText(((int) user.getDuobaobi()) + "");
		String level = user.getLevel();
		txt_level.setText(user.getLevel());
		LevelUtil.getLevelImage(level, img_level);
		// With no birthday the picker starts at 1980-01-01; if that parse fails the calendar keeps
		// its current value.
		if (user.getBirthday() != null) {
			birthdayCalendar.setTime(user.getBirthday());
		} else {
			try {
				birthdayCalendar.setTime(DateUtil.parse("1980-01-01"));
			} catch (ParseException e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Menu items carry ids 1 and 2; onActivityResult reads the picked id from resultCode.
			case R.id.avatarRegion: {
				Intent intent = new Intent(context, UIMenu.class);
				List<MenuItem> items = new ArrayList<MenuItem>();
				items.add(new MenuItem("相册", 1));
				items.add(new MenuItem("拍照", 2));
				intent.putExtra("items", (Serializable) items);
				startActivityForResult(intent, 10);
				break;
			}
			case R.id.nickRegion: {
				Intent intent = new Intent(context, NickActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.sexRegion: {
				Intent intent = new Intent(context, UIMenu.class);
				List<MenuItem> items = new ArrayList<MenuItem>();
				items.add(new MenuItem("男", 1));
				items.add(new MenuItem("女", 2));
				intent.putExtra("items", (Serializable) items);
				startActivityForResult(intent, 11);
				break;
			}
			case R.id.birthdayRegion: {
				DatePickerDialog dialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog,
						birthdayDateSetListener, birthdayCalendar.get(Calendar.YEAR), birthdayCalendar.get(Calendar.MONTH),
						birthdayCalendar.get(Calendar.DAY_OF_MONTH));
				dialog.setTitle("选择出生日期");
				dialog.show();
				break;
			}
			case R.id.accountRegion: {
				Intent intent = new Intent(context, AccountActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.mycoinRegion: {
				Intent intent = new Intent(context, MyCoinActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.levelRegion: {
				Intent intent = new Intent(context, MyLevelActivity.class);
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10) {
			switch (resultCode) {
				case 1: {
					Intent intent;
					// Below API 19 it uses GET_CONTENT filtered to images, otherwise PICK on
					// external images.
					if (Build.VERSION.SDK_INT < 19) {
						intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.setType("image/*");
					} else {
						intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					}
					startActivityForResult(intent, REQUEST_CODE_LOCAL_PIC);
					break;
				}
				case 2: {
					if (!PhoneUtils.isExitsSdcard()) {
						Toast.makeText(getApplicationContext(), "SD卡不存在，不能拍照", Toast.LENGTH_SHORT).show();
						return;
					}
					// The name is the user's phone plus the current millis plus ".jpg", and mkdirs
					// makes sure the avatar folder exists before the camera writes there.
					cameraFile = new File(PathUtil.getAvatarPath(), MyApplication.currentUser().getPhone() + System.currentTimeMillis()
							+ ".jpg");

					cameraFile.getParentFile().mkdirs();
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
					break;
				}
			}
		} else if (requestCode == 11) {
			// Result 0 aborts; any code other than 1 or 2 keeps the previous value of sex.
			switch (resultCode) {
				case 0:
					return;
				case 1:
					sex = "男";
					break;
				case 2:
					sex = "女";
					break;
				default:
					break;
			}
			// Picking the gender already shown sends no request.
			if (txt_sex.getText().equals(sex)) {
				return;
			}
			loader1 = new AsyncLoader<String>(context, this);
			loader1.execute(sex);
		}

		// Only requests 18 to 20 reach a branch here; the menu requests 10 and 11 match none of
		// them.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAMERA) { // 发送照片
				if (cameraFile != null && cameraFile.exists())
					sendPicByUri(Uri.fromFile(cameraFile));
			} else if (requestCode == REQUEST_CODE_LOCAL_PIC) { // 发送本地图片
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						sendPicByUri(selectedImage);
					}
				}
			} else if (requestCode == REQUEST_CODE_CROP) {//裁剪好的图片，则发送
				if (cropAvatarUri != null) {
					try {
						sendPicture(cropAvatarUri);
					} catch (Exception e) {
						Toast.makeText(getApplicationContext(), "头像图片不存在，请重新选择！", Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	}

	/**
	 * Resolves a picked image to a file path before cropping: a content Uri is queried for the
	 * DATA column, and a null cursor falls back to the Uri's own path.
	 */
	private void sendPicByUri(Uri selectedImage) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
		if (cursor != null) {
			boolean hasRow = cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// No row or no DATA column gives null, which shows the not-found toast below.
			String picturePath = hasRow && columnIndex != -1 ? cursor.getString(columnIndex) : null;
			cursor.close();
			// A stored literal "null" is handled as no path.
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

	private void startCrop(String filePath) {
		cropImageUri(filePath, 300, 300, REQUEST_CODE_CROP);
	}

	/**
	 * Asks the system crop activity for a 1:1 square scaled to outputX by outputY, written as JPEG
	 * to a new temp file named by UUID rather than returned as data; with outputX and outputY at
	 * 300 the result is 300x300.
	 */
	private void cropImageUri(String filePath, int outputX, int outputY, int requestCode) {
		File f = new File(filePath);
		File file = new File(PathUtil.getTempPath(), UUIDUtil.getLongUUID());
		cropAvatarUri = Uri.fromFile(file);
		Uri uri = Uri.fromFile(f);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropAvatarUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Decodes the cropped image, compresses it to PNG (the quality value is ignored for PNG) and
	 * uploads it with an MD5 check under key "a" plus a UUID. On success it posts the key as
	 * faceImage, and the UI updates run through runOnUiThread.
	 */
	private void sendPicture(Uri uri) throws FileNotFoundException, IOException {
		Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);

		final String objid = "a" + UUIDUtil.getLongUUID();
		OSSData ossData = OSSClient.newOSSData(Constants.ALI_OSS_BUCKET, objid);
		final ProgressDialog pd = showProgressDialog("更新头像");
		try {
			ossData.setData(bos.toByteArray(), "raw");
			ossData.enableUploadCheckMd5sum();
			ossData.uploadInBackground(new SaveCallback() {
				@Override
				public void onSuccess(final String objectKey) {
					// errmsg stays null only when the server reports success; a failure status or
					// an AppException sets it.
					String errmsg = null;
					try {
						Map param = new HashMap() {
							{
								put("key", "faceImage");
								put("value", objectKey);
							}
						};

						ReturnStatus status = HttpUtils.requestPost("user/attribute/update", param, ReturnStatus.class);
						if (!status.isSuccess()) {
							errmsg = status.getErrorMsg();
						}
					} catch (AppException e) {
						errmsg = e.getMessage();
						Log.e("OSG", e.getMessage());
					}
					final String err = errmsg;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The dialog is dismissed only while the activity is still alive.
							if (!isFinishing()) {
								pd.dismiss();
							}
							if (err == null) {
								User user = MyApplication.currentUser();
								// The old key is captured before it is overwritten, so that avatar
								// can be removed afterwards.
								String oldAvatar = user.getFaceImage();
								user.setFaceImage(objid);
								DataCache.getInstance().keepUser(user);
								MyApplication.getInstance().fireDataChangeListener(111, user);
								try {
									// Stores the uploaded bytes under the avatar folder, named by
									// the new object key.
									File avatar = new File(PathUtil.getAvatarPath(), objid);
									IOUtility.copy(bos.toByteArray(), avatar.getAbsolutePath());
								} catch (Exception e) {
									Log.e("OSG", e.getMessage());
								}
								OSSUtil.loadCurrentUserAvatar(dip2px(53.0F), avatar);
								showToast("更新头像成功！");
								// The old avatar is deleted locally and from the bucket; the
								// delete callbacks are empty, so the outcome is ignored.
								if (!TextUtils.isEmpty(oldAvatar)) {
									new File(PathUtil.getAvatarPath(), oldAvatar).delete();
									OSSData ossData = OSSClient.newOSSData(Constants.ALI_OSS_BUCKET, oldAvatar);
									ossData.deleteInBackground(new DeleteCallback() {
										@Override
										public void onSuccess(String objectKey) {

										}

										@Override
										public void onFailure(OSSException ossException) {

										}
									});
								}
							} else {
								showToast("更新头像出错：" + err);
							}
						}
					});

				}

				@Override
				public void onProgress(int byteCount, int totalSize) {

				}

				@Override
				public void onFailure(OSSException ossException) {
					String msg = null;
					// A local error gives the exception message and a server error gives the
					// response message; any other type leaves msg null, so no toast is shown.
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
								showToast("头像上传失败：" + mesString);
								Log.e("OSG", mesString);
							}
						}
					});
				}
			});
		} catch (OSSException ossException) {
			// setData or the upload call can throw at once, before any callback runs, and the
			// message is taken the same way.
			String msg = null;
			if (ossException.getExceptionType() == OSSException.ExceptionType.LOCAL_EXCEPTION) {
				msg = ossException.getMessage();
			} else if (ossException.getExceptionType() == OSSException.ExceptionType.OSS_EXCEPTION) {
				OSSResponseInfo resp = ossException.getOssRespInfo();
				msg = resp.getMessage();
			}
			if (msg != null) {
				showToast("头像上传失败：" + msg);
			}
			Log.e("OSG", msg);
		}
	}

	@Override
	public void onDataStart(AsyncLoader loader) {

	}

	/**
	 * Both loaders post to the same endpoint and differ only in the key ("gender" or "birthday");
	 * the value is the first execute argument, and an unknown loader yields null.
	 */
	@Override
	public Object doInBackground(AsyncLoader loader, final Object... params) throws Exception {
		if (loader == loader1) {
			Map param = new HashMap() {
				{
					put("key", "gender");
					put("value", params[0]);
				}
			};
			return HttpUtils.requestPost("user/attribute/update", param, ReturnStatus.class);
		} else if (loader == loader2) {
			Map param = new HashMap() {
				{
					put("key", "birthday");
					put("value", params[0]);
				}
			};
			return HttpUtils.requestPost("user/attribute/update", param, ReturnStatus.class);
		} else {
			return null;
		}
	}

	@Override
	public void onDataProgress(AsyncLoader loader, Object... values) {

	}

	@Override
	public void onDataGet(AsyncLoader loader, Object result) {
		// UI and cache change only on success; a failed status leaves the screen as it was without
		// a message.
		if (loader == loader1) {
			ReturnStatus status = (ReturnStatus) result;
			if (status.isSuccess()) {
				User user = MyApplication.currentUser();
				user.setGender(sex);
				txt_sex.setText(sex);
				DataCache.getInstance().keepUser(user);
				MyApplication.getInstance().fireDataChangeListener(111, user);
				showToast("性别修改成功");
			}
		} else if (loader == loader2) {
			ReturnStatus status = (ReturnStatus) result;
			if (status.isSuccess()) {
				User user = MyApplication.currentUser();
				// The saved birthday is birthdayCalendar's current time, set by onDateSet before
				// this request started.
				user.setBirthday(birthdayCalendar.getTime());
				txt_birthday.setText(DateUtil.format(birthdayCalendar.getTime()));
				DataCache.getInstance().keepUser(user);
				MyApplication.getInstance().fireDataChangeListener(111, user);
				showToast("生日修改成功");
			}
		}
	}

	@Override
	public void onDataFail(AsyncLoader loader, Exception e) {

	}

	@Override
	public void onDataFinish(AsyncLoader loader) {

	}

}
