/*
 * Builds the personal center screen: the logged-in user's name, masked phone number, avatar and
 * VIP label, the user's own ring, and the current incoming-call, alarm and notification ringtones,
 * each with a preview button. initView binds views and registers with EventBus, while initData
 * sets default visibility and calls onLoadData, which is also rerun when a tagged RefreshEventData
 * arrives. Navigation clicks either start an activity directly or store a target view id in
 * mOpenTypeId and go through myCollectCreation. If login is needed, the UserLogin dialog's
 * onRefresh callback resumes that pending target. Preview presses post player commands on
 * EventBus, and BizService reports progress back through the OnPlayerListener callbacks, which
 * drive the PlayButton held in mPlayButton.
 */
package com.xz.ydls.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.ringtone.RingInfo;
import com.xz.base.core.ringtone.RingtoneManagerStanderd;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnPlayerListener;
import com.xz.base.core.ui.listeners.OnRefreshListener;
import com.xz.base.core.ui.view.PlayButton;
import com.xz.base.util.FrescoUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.biz.AppUpdate;
import com.xz.ydls.domain.biz.UserLogin;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.enums.EnumRingtoneType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.service.BizService;
import com.xz.ydls.ui.activity.AboutUsActivity;
import com.xz.ydls.ui.activity.AdviceActivity;
import com.xz.ydls.ui.activity.ChangeColorRingActivity;
import com.xz.ydls.ui.activity.UserCollectActivity;
import com.xz.ydls.ui.activity.UserInfoActivity;
import com.xz.ydls.util.BitmapUtil;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 个人中心
 *
 */
public class FragUser extends BaseFrag implements View.OnClickListener,OnPlayerListener,OnLoadDataListener,OnRefreshListener<Integer,Integer,RingItem>{
	
	private LinearLayout ll_my_more_particulars;
	private TextView tv_special_name;
	private TextView tv_hint;
	private SimpleDraweeView lv_singer_mage;
	private ImageView lv_vip;
	private LinearLayout ll_set;
	private LinearLayout ll_tishi;
	private LinearLayout ll_guanyu_wom;
	private LinearLayout ll_suggest;
	private LinearLayout ll_my_collect;
	private LinearLayout ll_my_creation;
	
	//彩铃更换
	private LinearLayout ll_change_button_ringtone;
	//来电更换
	private LinearLayout ll_change_button_incoming;
	//闹铃更换
	private LinearLayout ll_change_button_clock;
	//短信更换
	private LinearLayout ll_change_button_note;
	
	private LinearLayout ll_wire;
	//用户登录后显示的数据
	private TextView tv_phone;
	private TextView tv_login;
	//彩铃名字
    private TextView tv_user_music_name;
    //来电名字
    private TextView tv_music_name_incoming;
    //闹铃名字
    private TextView tv_music_name_alarm;
    //短信名字
    private TextView tv_music_name_note;
    
    //彩铃歌手
    private TextView tv_singer_the_name;
    //来电歌手
    private TextView tv_singer_incoming_name;
    //闹铃歌手
    private TextView tv_singer_alarm_name;
    //短信歌手
    private TextView tv_singer_note_name;
 
    private LinearLayout ll_header_left;
	private TextView    tv_header_title;
	
	private RelativeLayout rl_change_button_ringtone;
	private RelativeLayout rl_change_button_incoming;
	private RelativeLayout rl_change_button_clock;
	private RelativeLayout rl_change_button_note;
	
	private PlayButton     btn_polyphonic;//彩铃
	private PlayButton     btn_incoming;//来电
	private PlayButton     btn_lock;//闹铃
	private PlayButton     btn_note;//短信
    
    
	/**
	 * Avatar file name taken from the last path segment of the avatar URL by setPortrait;
	 * downloadPortrait reads it to build the local target path, so it holds whatever setPortrait
	 * last computed.
	 */
	private String       img_name  = null;
	private FinalHttp            mFinalHttp = null;
    
    private View  mView;
	private UserLogin             mUserLogin;
	
	/**
	 * Recreated on every getRingtone and getRingtoneName call and used only to query the current
	 * system tones.
	 */
	private RingtoneManagerStanderd mRingtoneManagerStanderd = null;
    /**
     * The preview button tied to the current playback; player callbacks animate only this button,
     * and switchPlayButton swaps it when another preview is pressed.
     */
    private PlayButton              mPlayButton              = null;
    /**
     * True from the moment a play command is posted, or onStarted reports a non-zero duration,
     * until onStopped; getRingtone uses it to choose between play, pause and resume.
     */
    private boolean                 mIsPlaying;
    private BizService              mBizService;
    
    /**
     * View id of the screen to open next, or null for none; it survives the login dialog so
     * onRefresh can finish the navigation the user asked for.
     */
    private Integer                 mOpenTypeId              = null;
    /**
     * Refreshed from GlobalApp by most methods before use, but getRingtone reads it as left by the
     * last refresh.
     */
    private User                    mUser;
    
	public FragUser() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the returned view is attached by the fragment framework,
		// not here.
		mView = inflater.inflate(R.layout.frag_user, container,false);
		mActivity = this.getActivity();
		GlobalApp.getInstance().initValues();
		init(savedInstanceState);
		return mView;
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		ll_my_more_particulars = (LinearLayout) mView.findViewById(R.id.ll_my_more_particulars);
		tv_special_name = (TextView) mView.findViewById(R.id.tv_special_name);
		tv_hint = (TextView) mView.findViewById(R.id.tv_hint);
		lv_singer_mage = (SimpleDraweeView) mView.findViewById(R.id.lv_singer_mage);
		lv_vip=(ImageView) mView.findViewById(R.id.lv_vip);
		// Hidden until userData finds a VIP user.
		lv_vip.setVisibility(View.GONE);
		ll_set = (LinearLayout) mView.findViewById(R.id.ll_set);
		ll_tishi = (LinearLayout) mView.findViewById(R.id.ll_tishi);
		ll_guanyu_wom = (LinearLayout) mView.findViewById(R.id.ll_guanyu_wom);
		ll_suggest = (LinearLayout) mView.findViewById(R.id.ll_suggest);
		ll_my_collect = (LinearLayout) mView.findViewById(R.id.ll_my_collect);
		ll_my_creation = (LinearLayout) mView.findViewById(R.id.ll_my_creation);
		
		
		ll_change_button_ringtone=(LinearLayout) mView.findViewById(R.id.ll_change_button_ringtone);
		ll_change_button_incoming=(LinearLayout) mView.findViewById(R.id.ll_change_button_incoming);
		ll_change_button_clock=(LinearLayout) mView.findViewById(R.id.ll_change_button_clock);
		ll_change_button_note=(LinearLayout) mView.findViewById(R.id.ll_change_button_note);
		
		ll_wire=(LinearLayout) mView.findViewById(R.id.ll_wire);
		
		tv_phone = (TextView) mView.findViewById(R.id.tv_phone);
		tv_login = (TextView) mView.findViewById(R.id.tv_login);
		
		tv_user_music_name = (TextView) mView.findViewById(R.id.tv_user_music_name);
		
		tv_music_name_incoming = (TextView) mView.findViewById(R.id.tv_music_name_incoming);
		tv_music_name_alarm = (TextView) mView.findViewById(R.id.tv_music_name_alarm);
		tv_music_name_note = (TextView) mView.findViewById(R.id.tv_music_name_note);
	    
		tv_singer_the_name=(TextView) mView.findViewById(R.id.tv_singer_the_name);
		tv_singer_incoming_name=(TextView) mView.findViewById(R.id.tv_singer_incoming_name);
		tv_singer_alarm_name=(TextView) mView.findViewById(R.id.tv_singer_alarm_name);
		tv_singer_note_name=(TextView) mView.findViewById(R.id.tv_singer_note_name);
		
		ll_header_left=(LinearLayout) mView.findViewById(R.id.ll_header_left);
		tv_header_title=(TextView) mView.findViewById(R.id.tv_header_title);
		
		rl_change_button_ringtone=(RelativeLayout) mView.findViewById(R.id.rl_change_button_ringtone);
		rl_change_button_incoming=(RelativeLayout) mView.findViewById(R.id.rl_change_button_incoming);
		rl_change_button_clock=(RelativeLayout) mView.findViewById(R.id.rl_change_button_clock);
		rl_change_button_note=(RelativeLayout) mView.findViewById(R.id.rl_change_button_note);
		
		// The RelativeLayout and LinearLayout rows for each ringtone type are both clickable and
		// lead to the same change screen in myCollectCreation.
		rl_change_button_ringtone.setOnClickListener(this);
		rl_change_button_incoming.setOnClickListener(this);
		rl_change_button_clock.setOnClickListener(this);
		rl_change_button_note.setOnClickListener(this);
		
		ll_change_button_ringtone.setOnClickListener(this);
		ll_change_button_incoming.setOnClickListener(this);
		ll_change_button_clock.setOnClickListener(this);
		ll_change_button_note.setOnClickListener(this);
		
		tv_login.setOnClickListener(this);
		ll_my_collect.setOnClickListener(this);
		ll_my_more_particulars.setOnClickListener(this);
		ll_guanyu_wom.setOnClickListener(this);
		ll_suggest.setOnClickListener(this);
		ll_my_creation.setOnClickListener(this);
		
		btn_polyphonic=(PlayButton) mView.findViewById(R.id.btn_polyphonic);
		btn_polyphonic.setOnClickListener(this);
		btn_incoming=(PlayButton) mView.findViewById(R.id.btn_incoming);
		btn_incoming.setOnClickListener(this);
		btn_lock=(PlayButton) mView.findViewById(R.id.btn_lock);
		btn_lock.setOnClickListener(this);
		btn_note=(PlayButton) mView.findViewById(R.id.btn_note);
		btn_note.setOnClickListener(this);
		// Paired with the unregister in onDestroy; the onEventMainThread name is how this EventBus
		// library finds the handler and runs it on the main thread.
		EventBus.getDefault().register(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The DIY ring button starts hidden and only userData shows it once a ring name and URL
		// exist.
		FrescoUtil.loadResImage(lv_singer_mage, R.drawable.default_picture);
	    btn_polyphonic.setVisibility(View.GONE);
		ll_my_creation.setVisibility(View.GONE);
		ll_set.setVisibility(View.GONE);
		ll_guanyu_wom.setVisibility(View.VISIBLE);
		ll_tishi.setVisibility(View.GONE);
		btn_incoming.setVisibility(View.VISIBLE);
		btn_lock.setVisibility(View.VISIBLE);
		btn_note.setVisibility(View.VISIBLE);
		
		ll_header_left.setVisibility(View.INVISIBLE);
		tv_header_title.setText("我的");
		
		// The stored charged flag alone decides whether the 彩铃 row and its divider line are shown.
		boolean is_charged = SharePreferenceUtil.getInstance(mActivity).getIsCharged();
		if(is_charged){
			ll_wire.setVisibility(View.VISIBLE);
			ll_change_button_ringtone.setVisibility(View.VISIBLE);
		} else{
			ll_wire.setVisibility(View.GONE);
			ll_change_button_ringtone.setVisibility(View.GONE);
		}
		onLoadData();
	}
	
	@Override
	public void onLoadData() {
		// Singer labels are hidden first, then ringtone names, user text and avatar are filled in;
		// setPortrait(true) prefers an already downloaded avatar file.
		audit();
		getRingtoneName();
		userData();
		setPortrait(true);
	}
	
	@SuppressWarnings("unchecked")
	public void onEventMainThread(@SuppressWarnings("rawtypes") EventObject eventObj) {
		// Only events tagged with this class's simple name and carrying a RefreshEventData cause a
		// reload; other payloads are ignored.
		if(eventObj.isTagWith(FragUser.class.getSimpleName())) {
			if(eventObj!=null){
				Object data = eventObj.getData();
				if (data instanceof RefreshEventData) {
					onLoadData();
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Umeng page timing: onPageEnd here must pair with the onPageStart in onResume.
		MobclickAgent.onPageEnd("FragUser");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragUser");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * Returns true when a user is logged in; otherwise it opens the login dialog with this
	 * fragment as its refresh listener and returns false, so callers skip navigation and onRefresh
	 * continues it after login.
	 */
	private boolean userState(){
		boolean flag = false;
		mUser = GlobalApp.getInstance().getCurrentUser();
		if(mUser==null) {
			mUserLogin = new UserLogin(mActivity,null);
			mUserLogin.setOnRefreshListener(this);
			mUserLogin.showDialog();
		} else {
			flag = true;
		}
		return flag;
	}
	
	@SuppressWarnings("unused")
	private void appUpdate() {
		AppUpdate appUpdate = new AppUpdate(mActivity);
		appUpdate.showDialog();
	}
	
	@Override
	public void onClick(View view) {
		// Cases that set intent fall through to the bottom block, which starts the activity and
		// stops playback; cases that set mOpenTypeId navigate through myCollectCreation instead.
		Intent intent = null;
		switch (view.getId()) {
		case R.id.btn_polyphonic:
			// getRingtone switches on the literals 1 to 4, so these enum values must match those
			// cases for a press to play anything.
			getRingtone(EnumRingtoneType.彩铃.getValue());
			break;
		case R.id.btn_incoming:
			getRingtone(EnumRingtoneType.来电.getValue());
			break;
		case R.id.btn_lock:
			getRingtone(EnumRingtoneType.闹铃.getValue());
			break;
		case R.id.btn_note:
			getRingtone(EnumRingtoneType.短信.getValue());
			break;
		case R.id.ll_my_more_particulars:
			// Cleared so that if the login dialog appears, onRefresh's myCollectCreation opens
			// nothing; the details screen uses request code 1, which onActivityResult checks, and
			// the early return skips the bottom block.
			mOpenTypeId = null;
			if(userState()) {
				Intent intent1 = new Intent(mActivity, UserInfoActivity.class);
				intent1.putExtra("header_name", getString(R.string.head_user_details));
				FragUser.this.startActivityForResult(intent1, 1);
				stopPlayer();
				return;
			}
			break;
		case R.id.ll_suggest:
			BizUtil.statistics(mActivity, null, "visit_advice");
			intent =new Intent(mActivity,AdviceActivity.class);
			intent.putExtra("header_name", getString(R.string.head_opinion));
			break;
		case R.id.ll_guanyu_wom:
			intent = new Intent(mActivity,AboutUsActivity.class);
			intent.putExtra("header_name", getString(R.string.guanyu_wom));
			break;
		case R.id.rl_change_button_ringtone:
			// Change rows do not call userState, so they open without login; only the LinearLayout
			// rows below record statistics.
			mOpenTypeId = view.getId();
			myCollectCreation();
			break;
		case R.id.rl_change_button_incoming:
			mOpenTypeId = view.getId();
			myCollectCreation();
			break;
		case R.id.rl_change_button_clock:
			mOpenTypeId = view.getId();
			myCollectCreation();
			break;
		case R.id.rl_change_button_note:
			mOpenTypeId = view.getId();
			myCollectCreation();
			break;
		case R.id.ll_change_button_ringtone:
			BizUtil.statistics(mActivity, null, "visit_mine_crbt");
			mOpenTypeId = view.getId();
			myCollectCreation();
			break;
		case R.id.ll_change_button_incoming:
			BizUtil.statistics(mActivity, null, "visit_mine_calling");
			mOpenTypeId = view.getId();
			myCollectCreation();
			break;
		case R.id.ll_change_button_clock:
			BizUtil.statistics(mActivity, null, "visit_mine_alarm");
			mOpenTypeId = view.getId();
			myCollectCreation();
			break;
		case R.id.ll_change_button_note:
			BizUtil.statistics(mActivity, null, "visit_mine_sms");
			mOpenTypeId = view.getId();
			myCollectCreation();
			break;
		case R.id.tv_login:
			// Cleared so a login started here leads to no further screen when onRefresh runs.
			mOpenTypeId = null;
			userState();
			break;
		case R.id.ll_my_collect:
			BizUtil.statistics(mActivity, null, "visit_mine_collected");
			// Stored before userState so that, if login is required, onRefresh opens the
			// collection after the user logs in.
			mOpenTypeId = view.getId();
			if(userState()) {
				myCollectCreation();
			}
			break;
		case R.id.ll_my_creation:
			// This row is hidden in initData, and myCollectCreation builds no intent for this id.
			mOpenTypeId = view.getId();
			if(userState()) {
				myCollectCreation();
			}
			break;
		default:
			break;
		}
		if (intent!=null) {
			startActivity(intent);
			stopPlayer();
		}
	}
	
	/**
	 * Hides the singer labels of all four ringtone types; nothing in this class makes them visible
	 * again.
	 */
	public void audit() {
		tv_singer_the_name.setVisibility(View.GONE);
		tv_singer_incoming_name.setVisibility(View.GONE);
		tv_singer_alarm_name.setVisibility(View.GONE);
		tv_singer_note_name.setVisibility(View.GONE);
	}
	
	/**
	 * Stops playback, then maps mOpenTypeId to a screen: each ringtone type's rl and ll ids share
	 * one branch, which passes the header text and the enum value as the "type" extra. mOpenTypeId
	 * is not cleared here, so a later onRefresh reopens the last target.
	 */
	private void myCollectCreation() {
		stopPlayer();
		if(mOpenTypeId!=null) {
			Intent intent = null;
			if(mOpenTypeId==R.id.ll_my_collect) {
				//我的收藏
				intent = new Intent(mActivity, UserCollectActivity.class);
				intent.putExtra("header_name", getString(R.string.head_my_collect));
			} else if(mOpenTypeId==R.id.ll_my_creation) {
				//我的作品
			} else if(mOpenTypeId==R.id.rl_change_button_incoming
					||mOpenTypeId==R.id.ll_change_button_incoming) {
				//来电秀
				intent = new Intent(mActivity, ChangeColorRingActivity.class);
				intent.putExtra("header_name", getString(R.string.head_change_incoming));
				intent.putExtra("type", EnumRingtoneType.来电.getValue());
			} else if(mOpenTypeId==R.id.rl_change_button_ringtone
					||mOpenTypeId==R.id.ll_change_button_ringtone) {
				//彩铃
				intent =  new Intent(mActivity, ChangeColorRingActivity.class);
				intent.putExtra("header_name", getString(R.string.head_change_music));
				intent.putExtra("type", EnumRingtoneType.彩铃.getValue());
			} else if(mOpenTypeId==R.id.rl_change_button_clock
					||mOpenTypeId==R.id.ll_change_button_clock) {
				//闹铃
				intent =  new Intent(mActivity, ChangeColorRingActivity.class);
				intent.putExtra("header_name", getString(R.string.head_change_alarm));
				intent.putExtra("type", EnumRingtoneType.闹铃.getValue());
			} else if(mOpenTypeId==R.id.rl_change_button_note
					||mOpenTypeId==R.id.ll_change_button_note) {
				//短信
				intent =  new Intent(mActivity, ChangeColorRingActivity.class);
				intent.putExtra("header_name", getString(R.string.head_change_note_the));
				intent.putExtra("type", EnumRingtoneType.短信.getValue());
			}
			if(intent!=null) {
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the user details screen; if the user is gone afterwards, the
		// logged-out look is restored, otherwise the user text and avatar are reloaded, which
		// changes nothing when there is no user.
		mUser = GlobalApp.getInstance().getCurrentUser();
		if(mUser==null&&requestCode==1) {
			//未设置或取消登录
			FrescoUtil.loadResImage(lv_singer_mage, R.drawable.default_picture);
			lv_vip.setVisibility(View.GONE);
			tv_special_name.setText("未登录");
			ll_tishi.setVisibility(View.GONE);
			btn_polyphonic.setVisibility(View.GONE);
			tv_phone.setText(null);
			tv_user_music_name.setText("查看彩铃需要");
			tv_login.setVisibility(View.VISIBLE);
		} else {
			userData();
			setPortrait(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Saves the avatar into the image directory under img_name, creating the directory if needed,
	 * and on success calls setPortrait(true), which now finds the file and shows it; only start,
	 * progress and success are handled, so a failed download leaves the current image.
	 */
	private void downloadPortrait(String image_url) {
		if(!StringUtil.isBlank(image_url)){
			String dirPath = BizUtil.getImageDir();
			String fileName = File.separator+img_name;
			String filePath = dirPath+fileName;
			File dir = new File(dirPath);
			if(!dir.exists()){
				dir.mkdirs();
			}
			mFinalHttp = new FinalHttp();
			mFinalHttp.download(image_url, filePath, new AjaxCallBack<File>() {

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long count, long current) {
				}

				@Override
				public void onSuccess(File t) {
					setPortrait(true);
				}
			});
		}
	}
	
	/**
	 * With cache true the avatar is looked up as a local file: an avatar of "a/b/face.jpg" gives
	 * img_name "face.jpg" and the path imageDir/face.jpg; if that does not decode, it is
	 * downloaded and this method runs again. With cache false Fresco loads the URL directly, but
	 * every call in this class passes true.
	 */
	private void setPortrait(boolean cache) {
		mUser = GlobalApp.getInstance().getCurrentUser();
		if(mUser!=null) {
			if(cache) {
				if(StringUtil.isBlank(mUser.getAvatar())){
					FrescoUtil.loadResImage(lv_singer_mage, R.drawable.default_picture);
				} else {
					String dirPath = BizUtil.getImageDir()+File.separator;
					String[] temp = mUser.getAvatar().split("/");
					img_name = temp[temp.length-1];
					String filePath = dirPath+img_name;
				    // A null bitmap is taken to mean the file is missing or unreadable, which
				    // triggers the download.
				    Bitmap bitmap = BitmapUtil.revitionImageSize(filePath);
					if(bitmap==null){
						downloadPortrait(mUser.getAvatar());
					} else {
						lv_singer_mage.setImageBitmap(bitmap);
						FrescoUtil.loadFileImage(lv_singer_mage, filePath);
					}
				}
			} else {
			    if(StringUtil.isBlank(mUser.getAvatar())){
					FrescoUtil.loadResImage(lv_singer_mage, R.drawable.default_picture);
			    } else {
			    	FrescoUtil.loadImage(lv_singer_mage, mUser.getAvatar());
			    }
			}
		}
	}
	
    /**
     * Does nothing without a user; otherwise it shows a name, falling back to the masked mobile
     * when the nickname is blank, plus the masked mobile, the VIP or normal label, and resets the
     * avatar to the default before setPortrait replaces it.
     */
    private void userData() {
    	mUser = GlobalApp.getInstance().getCurrentUser();
    	if(mUser!=null) {
    		String mobile = mUser.getMobile();
    		String user_name= mUser.getNick_name();
    		if(!StringUtil.isNotBlank(user_name)) {
    			user_name = StringUtil.markText(mobile, 2,3);
    		}
    		//处理手机号码
    		mobile=StringUtil.markText(mobile, 2,3);
    		FrescoUtil.loadResImage(lv_singer_mage, R.drawable.default_picture);
    		tv_special_name.setText(user_name);
			tv_phone.setText(mobile);
			// The DIY ring button is shown only when both name and URL exist, which matches
			// getRingtone's type 1 check on the URL.
			if(StringUtil.isNotBlank(mUser.getDiy_ring_name())
					&&StringUtil.isNotBlank(mUser.getDiy_ring_url())) {
				tv_user_music_name.setText(mUser.getDiy_ring_name());
				btn_polyphonic.setVisibility(View.VISIBLE);
			} else {
				tv_user_music_name.setText("你还没有设置彩铃");
				btn_polyphonic.setVisibility(View.GONE);
			}
			tv_login.setVisibility(View.GONE);
    		if(mUser.isVip_user()) {
    			ll_tishi.setVisibility(View.VISIBLE);
    			lv_vip.setImageResource(R.drawable.icon_vip);
    			lv_vip.setVisibility(View.VISIBLE);
    			tv_hint.setText("VIP会员");
    			tv_hint.setTextColor(mActivity.getResources().getColor(R.color.color_999));
    		} else {
    			lv_vip.setVisibility(View.GONE);
    			ll_tishi.setVisibility(View.VISIBLE);
    			tv_hint.setText("普通用户");
    			tv_hint.setTextColor(mActivity.getResources().getColor(R.color.color_999));
    		}
    	}
    }
	
    /**
     * (播放)
     * @param type
     */
	public void getRingtone(int type){
	    RingInfo ringInfo = null;
	    String diyUrl = null;
		mRingtoneManagerStanderd = new RingtoneManagerStanderd();
		switch (type) {
		case 1:
			//彩铃
			if(mUser==null||StringUtil.isBlank(mUser.getDiy_ring_url())) {
				return ;
			}
			diyUrl = mUser.getDiy_ring_url();
			// Switching buttons calls onStopped(false), which clears mIsPlaying, so pressing a
			// different preview always posts a fresh play.
			switchPlayButton(btn_polyphonic);
			mPlayButton.showLoading();
			break;
		case 2:
			//来电
			ringInfo=mRingtoneManagerStanderd.getCurrentRingtone(mActivity);
			if(ringInfo==null) {
				return ;
			}
			switchPlayButton(btn_incoming);
			break;
		case 3:
			//闹铃
			ringInfo=mRingtoneManagerStanderd.getCurrentAlarm(mActivity);
			if(ringInfo==null) {
				return ;
			}
			switchPlayButton(btn_lock);
			break;
		case 4:
			//短信
			ringInfo=mRingtoneManagerStanderd.getCurrentNotifcation(mActivity);
			if(ringInfo==null) {
				return ;
			}
			switchPlayButton(btn_note);
			break;
		default:
			break;
		}
		PlayerEventData eventData = null;
		if(ringInfo!=null) {
			eventData = new PlayerEventData(ringInfo);
		} else {
			// Reached with neither a tone nor a URL only for an unknown type, which then does
			// nothing.
			if(diyUrl==null) {
				return ;
			}
			eventData = new PlayerEventData(diyUrl);
		}
		if (mPlayButton != null) {
            // The listener is set before any command is posted so the player's callbacks reach
            // this fragment.
            mBizService = GlobalApp.getBizService();
            mBizService.setPlayerListener(this);
            if (mIsPlaying) {
                if (mPlayButton.isPlaying()) {
                    EventBus.getDefault().post(
                            new EventObject<PlayerEventData>("player_pause",
                                    eventData));

                } else {
                    if (mPlayButton.isComplete()) {
                        EventBus.getDefault().post(
                                new EventObject<PlayerEventData>("player_play",
                                        eventData));
                    } else {
                        EventBus.getDefault().post(
                                new EventObject<PlayerEventData>("player_resume",
                                        eventData));
                    }
                }
            } else {
                EventBus.getDefault().post(
                        new EventObject<PlayerEventData>("player_play",
                                eventData));
                mIsPlaying = true;
            }
        }
	}
	
	/**
	 * 切换播放按钮
	 * @param btn
	 */
	private void switchPlayButton(PlayButton btn) {
		// When a different button takes over, onStopped(false) resets the old button's icon and
		// animation while mPlayButton still points at it.
		if (mPlayButton == null) {
			mPlayButton = btn;
		} else if(mPlayButton!=btn) {
			onStopped(false);
			mPlayButton = btn;
		}
	}
	
	/**
	 * For each system tone, a usable name fills its label and shows its preview button; with no
	 * name the button is hidden but the label keeps its old text.
	 */
	private void getRingtoneName() {
		mRingtoneManagerStanderd = new RingtoneManagerStanderd();
		String ringName = null;
		RingInfo ringInfo = null;
		//来电
		ringInfo=mRingtoneManagerStanderd.getCurrentRingtone(mActivity);
		ringName = gainRingName(ringInfo);
		if(ringName!=null) {
			tv_music_name_incoming.setText(ringName);
			btn_incoming.setVisibility(View.VISIBLE);
		}  else {
			btn_incoming.setVisibility(View.GONE);
		}
		
		//闹铃
		ringInfo=mRingtoneManagerStanderd.getCurrentAlarm(mActivity);
		ringName = gainRingName(ringInfo);
		if(ringName!=null) {
			tv_music_name_alarm.setText(ringName);
			btn_lock.setVisibility(View.VISIBLE);
		}  else {
			btn_lock.setVisibility(View.GONE);
		}
		
		//短信
		ringInfo=mRingtoneManagerStanderd.getCurrentNotifcation(mActivity);
		ringName = gainRingName(ringInfo);
		if(ringName!=null) {
			tv_music_name_note.setText(ringName);
			btn_note.setVisibility(View.VISIBLE);
		} else {
			btn_note.setVisibility(View.GONE);
		}
    }
	
	/**
	 * 获取铃声名字
	 * @param ringInfo
	 * @return
	 */
	private String gainRingName(RingInfo ringInfo) {
		String ringName = null;
		if(ringInfo==null) {
			return ringName;
		}
		ringName = ringInfo.getName();
		if(StringUtil.isBlank(ringName)) {
			return null;
		}
		//处理歌名(歌名-周杰伦)
		if(ringName.indexOf("-")>-1) {
			ringName=ringName.substring(0,ringName.lastIndexOf("-"));
		} else if(ringName.indexOf("_")>-1) {
			ringName=ringName.substring(0,ringName.lastIndexOf("_"));
		} else if(ringName.indexOf(".mp3")>-1) {
			ringName=ringName.replace(".mp3", "");
		}
		return ringName;
	}
	
	// 播放监听
	@Override
	public void onStarted(int duration) {
		// A zero duration is ignored; otherwise the progress animation restarts from scratch for
		// the reported duration.
		if (mPlayButton != null&&duration!=0) {
			mIsPlaying = true;
			mPlayButton.stopProAnim();
			mPlayButton.startProAnim(duration);
		}
	}

	@Override
	public void onPaused() {
		if (mPlayButton != null) {
			mPlayButton.stopProAnim();
		}
	}

	@Override
	public void onResumed(int currentTime) {
		// Restarts the progress animation using the resume position reported by the player.
		if (mPlayButton != null) {
			mPlayButton.startProAnim(currentTime);
		}
	}

	@Override
	public void onStopped(boolean isCompleted) {
		// Keeps mPlayButton set, so the next press on the same button posts play, because
		// mIsPlaying is now false.
		if (mPlayButton != null) {
			mIsPlaying = false;
			mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_gray_normal);
			mPlayButton.stopProAnim();
		}
	}

	@Override
	public void onRefresh(Integer type, Integer sub_type, RingItem ringItem) {
		userData();
		downloadPortrait(mUser.getAvatar());
		myCollectCreation();
	}
	
}
