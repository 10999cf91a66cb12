/*
 * Shows the signed-in user's profile (phone, nickname, QQ, weibo, avatar) and lets the user edit
 * the nickname, log out, or replace the avatar. A new avatar comes from the camera (request 0) or
 * the gallery (request 6) and is sent to the crop screen (request 3). When the crop screen
 * returns, a timestamped file name is built and the static bitmap_max is written there as a JPEG.
 * That file is uploaded; the returned URL is stored on the user, sent to editAvatar, and the
 * portrait is reloaded. The avatar is shown from a local cache file in mImageDir and is downloaded
 * first when that file is missing. mUser, user_id, update_time, img_name and this_img_url are
 * shared across these steps, so their order matters.
 */
package com.xz.ydls.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.model.net.resp.BaseResp;
import com.xz.base.util.FrescoUtil;
import com.xz.base.util.IOUtil;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.SyncUploadResp;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

@SuppressLint("SimpleDateFormat")
public class UserInfoActivity extends BaseWithHeaderActivity implements OnClickListener {
	/**
	 * Read when the crop request (3) returns; a non-null bitmap here is what gets saved and
	 * uploaded as the new avatar.
	 */
	public static Bitmap bitmap_max = null;

	private IPhotoCallBack mPhotoCallBack;

	/**
	 * Id of the current user; it forms the start of the cached avatar file name after a crop.
	 */
	private String user_id = null;
	/**
	 * Null until a crop result arrives, then a yyyyMMddHHmmss stamp; when set, setPortrait and
	 * compressImg both use user_id + update_time + ".jpg" as the cache file name.
	 */
	private String update_time = null;
    /**
     * Last path segment of the avatar URL, set by setPortrait and used by downloadPortrait as the
     * local file name.
     */
    private String img_name = null;

	private Button btn_quit = null;

	private LinearLayout ll_tengxun = null;
	
	private ImageView lv_vip = null;
	private SimpleDraweeView lv_singer_mage = null;

	private TextView tv_phone = null;
	private TextView tv_qq = null;
	private TextView tv_xinl = null;
	private TextView tv_user_nickname = null;
	
	private LinearLayout ll_user_nickname = null;
	private LinearLayout ll_qq = null;
	private LinearLayout ll_phone_hint = null;
	
	private RelativeLayout rl_phone_button = null;
	
	private User mUser = null;
	
	private LinearLayout ll_my_more_particulars = null;

	private CustomAlertDialog mDialog = null;

	private Button bt_cancel= null;
	private Button bt_user_quit_cancel = null;
	private Button bt_user_quit_confirm = null;
	private Button bt_photo_uploading = null;
	private Button bt_this_uploading = null;

	/**
	 * File URI handed to the camera as EXTRA_OUTPUT; on a RESULT_OK for request 0 its path goes to
	 * the crop screen.
	 */
	private Uri photoUri = null;
	/**
	 * Local path of the new avatar JPEG; saveMyBitmap writes to this path, not to its own
	 * argument, so it must be set first.
	 */
	private String this_img_url = null;

	private IBizInterface mBizInterface = null;
	private FinalHttp mFinalHttp = null;

    private String mImageDir;

	/**
	 * Cache path last computed by setPortrait; the avatar dialog previews this file when it
	 * exists.
	 */
	private String showUserPortrait = null;
	private LinearLayout ll_pop_main = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
	    init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// The caller passes the header title under "header_name"; it is set before super.initView,
		// which may read it.
		mTitle = getIntent().getStringExtra("header_name");
		mShowRight = false;
		super.initView(savedInstanceState);

		mLoadingProgressDialog = new LoadingProgressDialog(this, false);

		mBizInterface = BizInterfaceFactory.getBizInterface(this);

		lv_vip = (ImageView) findViewById(R.id.lv_vip);
		
		btn_quit = (Button) findViewById(R.id.btn_quit);

		lv_singer_mage = (SimpleDraweeView) findViewById(R.id.lv_singer_mage);

		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		ll_qq = (LinearLayout) findViewById(R.id.ll_qq);
		tv_xinl = (TextView) findViewById(R.id.tv_xinl);
		ll_phone_hint = (LinearLayout) findViewById(R.id.ll_phone_hint);

		ll_tengxun = (LinearLayout) findViewById(R.id.ll_tengxun);

		tv_user_nickname = (TextView) findViewById(R.id.tv_user_nickname);
		ll_user_nickname = (LinearLayout) findViewById(R.id.ll_user_nickname);
		ll_my_more_particulars = (LinearLayout) findViewById(R.id.ll_my_more_particulars);
		
		rl_phone_button = (RelativeLayout) findViewById(R.id.rl_phone_button);
	}

	@Override
	public void initData(Bundle savedInstanceState) {		
		lv_vip.setVisibility(View.GONE);
		ll_tengxun.setVisibility(View.GONE);
		ll_qq.setVisibility(View.GONE);
		ll_phone_hint.setVisibility(View.GONE);
		tv_xinl.setVisibility(View.GONE);
		rl_phone_button.setVisibility(View.GONE);
		btn_quit.setOnClickListener(this);
		ll_user_nickname.setOnClickListener(this);
		ll_my_more_particulars.setOnClickListener(this);

		FrescoUtil.loadResImage(lv_singer_mage, R.drawable.default_picture);

        // Must be set before setPortrait below, which builds every cache path from it.
        mImageDir = BizUtil.getImageDir();
        
		// userData fills mUser and user_id, which setPortrait reads, so it has to run first.
		userData();
		setPortrait(true);
	}

	/**
	 * 设置用户头像
	 * @param cache
     */
	private void setPortrait(boolean cache) {
		// With cache, the image comes from the local file. For an avatar ending in ".../p1.jpg"
		// and no crop yet, img_name is "p1.jpg" and the path is mImageDir + "/p1.jpg". After a
		// crop it is user_id plus the 14-digit stamp plus ".jpg".
		if (cache) {
			if (StringUtil.isBlank(mUser.getAvatar())) {
				FrescoUtil.loadResImage(lv_singer_mage, R.drawable.default_picture);
			} else {
				String url = mImageDir + File.separator;
				if (update_time == null) {
					String[] temp = mUser.getAvatar().split("/");
					img_name = temp[temp.length - 1];
					url += img_name;
				} else {
					url += user_id + update_time + ".jpg";
				}
				showUserPortrait = url;
				if (IOUtil.exists(url)) {
					FrescoUtil.loadFileImage(lv_singer_mage, url);
				} else {
					// After the download succeeds, its callback calls setPortrait(true) again,
					// which then finds the file and loads it.
					downloadPortrait(mUser.getAvatar());
				}
			}
		} else {
			// Without cache, the remote avatar URL is loaded directly.
			if (StringUtil.isBlank(mUser.getAvatar())) {
				FrescoUtil.loadResImage(lv_singer_mage, R.drawable.default_picture);
			} else {
				FrescoUtil.loadImage(lv_singer_mage, mUser.getAvatar());
			}
		}
	}

	/**
	 * Fills the text views from the global current user. A blank nickname falls back to the mobile
	 * number; a blank QQ or weibo shows "(无)". With no current user, the views and user_id are
	 * left as they were.
	 */
	private void userData() {//全局变量
		mUser = GlobalApp.getInstance().getCurrentUser();
		if (mUser != null) {
			user_id = mUser.getId();
			
			String nickName = mUser.getNick_name();
			String qq = mUser.getQq();
			String weibo = mUser.getWeibo_sina();
			
			tv_phone.setText(mUser.getMobile());
			
			if(StringUtil.isBlank(nickName)){
				nickName = mUser.getMobile();
			}
			if(StringUtil.isBlank(qq)){
				qq = "(无)";
			}
			if(StringUtil.isBlank(weibo)){
				weibo = "(无)";
			}
			
			tv_user_nickname.setText(nickName);
			tv_qq.setText(qq);
			tv_xinl.setText(weibo);
		}	
	}

	private void downloadPortrait(String image_url) {
		if(!StringUtil.isBlank(image_url)){
			// The target name comes from the img_name field, not from image_url, so setPortrait
			// must have set it.
			String fileName = File.separator + img_name;
			String filePath = mImageDir + fileName;

			File file = new File(mImageDir);
			if (!file.exists()) {
				// mkdir creates only the last directory level, unlike the mkdirs used in
				// saveMyBitmap.
				file.mkdir();
			}
			
			mFinalHttp = new FinalHttp();
			mFinalHttp.download(image_url, filePath, new AjaxCallBack<File>() {
				@Override
				public void onSuccess(File t) {					
					// Reloads the user from GlobalApp before redrawing, so any avatar change made
					// meanwhile is picked up.
					mUser = GlobalApp.getInstance().getCurrentUser();
					setPortrait(true);
				}
				@Override
				public void onLoading(long count, long current) {}
				@Override
				public void onStart() {}
			});
		}
	}

	@Override //表示从其他Activity返回后,本方法不管返回什么值都触发
	public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		// Request codes: 2 is the nickname editor, 0 the camera, 6 the gallery, 3 the crop screen.
		// Only the camera branch checks RESULT_OK; the gallery branch relies on photoAlbum's null
		// check.
		if (requestCode == 2) {
			userData();	
		} else if (requestCode == 0) {
			if (photoUri != null && !StringUtil.isBlank(photoUri.getPath()) && resultCode == RESULT_OK) {
		    	tailorImage(photoUri.getPath());
		        }
		} else if (requestCode == 6) {
			photoAlbum(data);
		} else if (requestCode == 3) {
			// Sets update_time and this_img_url, which compressImg needs to name the saved file.
			joinUserPortraitName();
			if (bitmap_max != null) {
				compressImg(bitmap_max);
			}
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_header_left://关闭
			finish();
			break;
		case R.id.btn_quit://退出
			userQuit();
			break;
		case R.id.ll_user_nickname://姓名
			// Records the "edit_nickname" analytics event before opening the editor; request 2
			// makes onActivityResult refresh the fields on return.
			BizUtil.statistics(this, null, "edit_nickname");
			Intent intent = new Intent(UserInfoActivity.this, UpdateUserNicknameActivity.class);
			intent.putExtra("header_name", getString(R.string.head_user_update_nickname));
			startActivityForResult(intent, 2);
			break;
		case R.id.ll_my_more_particulars://修改头像弹出框
			BizUtil.statistics(this, null, "edit_avatar");
			// updateHead reads its buttons from this dialog, so it must run after the dialog is
			// created.
			mDialog = new CustomAlertDialog(this, R.layout.pop_update_head);
			mDialog.show();
			updateHead();
			break;
		}
	}

	public void userQuit() {
		// Shows a centered confirmation; only the confirm button clears the session, and cancel
		// just hides the dialog.
		mDialog = new CustomAlertDialog(this, R.layout.pop_user_cancel, Gravity.CENTER);
		mDialog.show();
		bt_user_quit_cancel = mDialog.getView(R.id.bt_user_quit_cancel);
		bt_user_quit_confirm = mDialog.getView(R.id.bt_user_quit_confirm);
		bt_user_quit_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				mDialog.hide();
			}
		});

		bt_user_quit_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BizUtil.statistics(mContext, null, "logout");
				destroyUserData();
				
			}
		});
	}

	/**
	 * Clears the user from both shared preferences and the in-memory global, hides the dialog, and
	 * closes this screen.
	 */
	private void destroyUserData() {
		SharePreferenceUtil.getInstance(this).clearUser();
		GlobalApp.getInstance().setUser(null);
		BizUtil.statistics(mContext, null, "logout");
		mDialog.hide();
		finish();
	}
	
	/**
	 * 修改头像
     */
    public void updateHead(){
		// Tapping ll_pop_main, the dialog's outer layout, hides the dialog like the cancel button.
		ll_pop_main = mDialog.getView(R.id.ll_pop_main);
    	bt_photo_uploading = mDialog.getView(R.id.bt_photo_uploading);
		bt_this_uploading = mDialog.getView(R.id.bt_this_uploading);
		bt_cancel = mDialog.getView(R.id.bt_cancel);

		ImageView iv_user_portrait = mDialog.getView(R.id.iv_user_portrait);
		if (StringUtil.isNotBlank(showUserPortrait)) {
			File file = new File(showUserPortrait);
			if (file.exists()) {
				// Preview appears only when the cached file from setPortrait is on disk; otherwise
				// the layout's default image stays.
				iv_user_portrait.setImageURI(Uri.fromFile(file));
			}
		}
		bt_photo_uploading.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.hide();
				photo();
			}
		});
		bt_this_uploading.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				mDialog.hide();
				// The gallery result comes back as request 6 and is resolved to a file path by
				// photoAlbum.
				Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		        startActivityForResult(i, 6);
			}
		});
		bt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				mDialog.hide();
			}
		});
		ll_pop_main.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {	
				mDialog.hide();
			}
		});
    }


    /**
	 * 拍照获取相片
	 */
	public void photo(){
		// The camera writes to tempImage/<millis>.JPEG on external storage. If storage is not
		// mounted, file stays null and no camera is opened, with no message; exceptions show a
		// toast.
		try {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
			File file = null;
			if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {	
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				file = new File(sdcardPathDir + System.currentTimeMillis()+ ".JPEG");
			}
			if(file!=null){
				photoUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); 
				startActivityForResult(openCameraIntent, 0);
			}	
		} catch (Exception e) {
			MsgUtil.toastShort(this, R.string.portrait_update_error);
			e.printStackTrace();
		}
	}

	/**
	 * Turns a gallery result into a file path for the crop screen; a null intent or URI does
	 * nothing.
	 */
	private void photoAlbum(final Intent data) {
		if (data == null) {
			return;
		} else {
			Uri uri = data.getData();
			if (uri != null) {
				String url = uri.toString();
				String path;
				if (cutOutHead(url).equals("file://") && url.indexOf(".jpg") > 0) {
					path = url.substring(7);
				} else {
					try {
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(uri, proj, null, null, null);
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						path = cursor.getString(column_index);
					} catch (Exception e) {
						// If the lookup fails, a toast is shown and the whole screen closes, not
						// just the picker step.
						MsgUtil.toastShort(this, R.string.portrait_error);
						finish();
						return;
					}
				}
				tailorImage(path);
			}
		}
	}

	public String cutOutHead(String imageurl) {
		return imageurl.substring(0, 7);
	}


    /**
     * 保存相片
     * @param bitmap_max
     */
    public void compressImg(Bitmap bitmap_max) {
		if (bitmap_max != null) {
		    // Same formula as joinUserPortraitName, so it yields the path that setPortrait will
		    // look for after the upload.
		    this_img_url = mImageDir + File.separator + user_id + update_time + ".jpg";
			if (saveMyBitmap(mImageDir, bitmap_max)) {
				uploading(this_img_url);
			} else {
				MsgUtil.toastShort(this, R.string.portrait_update_error);
			}
		}
	}

	/**
	 * Returns false on any failure to open, flush or close the stream, and on a failed
	 * createNewFile. A failed open returns at once; the other failures still let the remaining
	 * steps run.
	 */
	public boolean saveMyBitmap(String image_dir, Bitmap bitmap) {
		boolean flag = true;
		File fileDir = new File(image_dir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		File f = new File(this_img_url);
		try {
			f.createNewFile();
		} catch (IOException e) {
			flag = false;
			System.out.println("在保存图片时出错：" + e.toString());
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			flag = false;
			e.printStackTrace();
			return flag;
		}
		// Quality 100 keeps the full JPEG quality for the uploaded avatar.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			flag = false;
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 上传头像
	 */
	public void uploading(String this_img_url) {
		// The progress dialog stays up through both network steps; savePortrait or an error branch
		// dismisses it.
		mLoadingProgressDialog.show();
		mBizInterface.upload(this_img_url, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {}
			@Override
			public void onSuccess(String text) {
				if (text != null) {
					// The reply is parsed as SyncUploadResp JSON; only a non-blank file_url counts
					// as success.
					SyncUploadResp result = JSON.parseObject(text, SyncUploadResp.class);
					if (StringUtil.isNotBlank(result.getFile_url())) {
						mUser.setAvatar(result.getFile_url());
						// The new URL is saved to preferences and the global user before the
						// server record is changed by savePortrait.
						SharePreferenceUtil.getInstance(UserInfoActivity.this).setUser(mUser);
						GlobalApp.getInstance().setUser(mUser);
						savePortrait();
					} else {
						MsgUtil.toastShort(UserInfoActivity.this, R.string.portrait_update_error);
						mLoadingProgressDialog.dismiss();
					}
				} else {
					MsgUtil.toastShort(UserInfoActivity.this, R.string.portrait_update_error);
					mLoadingProgressDialog.dismiss();
				}
			}
		});
	}

	public void savePortrait() {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			BaseResp resp = null;

			public void work() throws Exception {
				// Sends the uploaded avatar URL to the server for this user id; the response flag
				// decides success.
				resp = mBizInterface.editAvatar(mUser.getAvatar(), mUser.getId());
			}

			public void onTaskComplete() {
				mLoadingProgressDialog.dismiss();
				if (resp.isFlag()) {
					mUser = GlobalApp.getInstance().getCurrentUser();
					BizUtil.statistics(UserInfoActivity.this, null, "update_user_portrait");
					// update_time is now set, so setPortrait finds the file that saveMyBitmap just
					// wrote and loads it without downloading.
					setPortrait(true);
				} else {
					MsgUtil.toastShort(UserInfoActivity.this, R.string.portrait_update_error);
				}
			}

			public void onError(Exception ex) {
				MsgUtil.toastShort(UserInfoActivity.this, R.string.portrait_update_error);
				mLoadingProgressDialog.dismiss();
			}
		});
	}

	private void tailorImage(final String imgUser) {
		Intent intent = new Intent(UserInfoActivity.this, CropImageActivity.class);
		// The crop screen receives the file path under "image_url"; its result comes back as
		// request 3.
		intent.putExtra("image_url", imgUser);
		intent.putExtra("header_name", "图片裁剪");
		startActivityForResult(intent, 3);
	}
	
	/**
	 * 拼接用户头像名称
     */
	private void joinUserPortraitName() {
		// The stamp has second precision, so each crop produces a new file name and a new cache
		// entry.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		update_time = formatter.format(curDate);
		this_img_url =mImageDir + File.separator + user_id + update_time + ".jpg";
		Uri imageUri = Uri.parse("file:///" + this_img_url);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	}

	@Override
    public void onResume() {
        	super.onResume();
        	// The analytics session is resumed here and paused in onPause; the two calls are kept
        	// in pairs.
        	MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        	super.onPause();
        	MobclickAgent.onPause(this);
    }

	/**
	 * Callback that receives one or more chosen picture paths as varargs.
	 */
	public interface IPhotoCallBack {
		void onSelectPicSuccess(String... paths);
	}
}
