/*
 * Shows the personal screen: a scroll view tied to a background image, rows that open the
 * settings, help and about screens, a feedback screen, an upgrade check and an exit popup. Taps on
 * the rows and on the exit button all go through onClick, which dispatches by view id. The
 * password method builds a change-password dialog. Its buttons use reflection on the dialog's
 * mShowing field, so the dialog stays open until the server accepts the change or the user
 * cancels. Network callbacks report errors by sending what=101 messages to handler, whose toasts
 * run on the thread that created the activity.
 */
package com.lorsavex.weixun.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorsavex.framework.activity.base.BaseActivity;
import com.lorsavex.framework.widgets.CustomScrollView;
import com.lorsavex.weixin.application.UpgradeService;
import com.lorsavex.weixun.utils.CommonTools;
import com.lorsavex.weixun.utils.ExitView;
import com.framework.common.PreferenceDao;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.framework.http.HttpClient;
import com.loopj.android.http.RequestParams;
import com.framework.ui.view.UpgradeDialog;
import com.umeng.fb.FeedbackAgent;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mBackgroundImageView = null;		// 背景图
	private CustomScrollView mScrollView = null;		// 滚动视图
	private Button mExitButton;							// 退出按钮
	private Intent mIntent = null;								// 意图
	private int LOGIN_CODE = 100;
	/**
	 * Created in onCreate and synced at once; fankui later opens the feedback screen through this
	 * same instance, so it must exist before any row is tapped.
	 */
	FeedbackAgent fb;
	/**
	 * A new popup is created on each exit-button tap; the cancel branch of itemsOnClick dismisses
	 * whichever popup was created last.
	 */
	private ExitView exit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		fb = new FeedbackAgent(this); 
		fb.sync();
		// 查找View
		findViewById();
		// 初始化View
		initView();
	}
	@Override
	protected void findViewById() {
		// 背景图片
		mBackgroundImageView =  (ImageView)findViewById(R.id.personal_background_image);
		// 滚动视图
		mScrollView = (CustomScrollView)findViewById(R.id.personal_scrollView);
		// 退出按钮
		mExitButton = (Button)findViewById(R.id.personal_exit);
		// 点击事件
		findViewById(R.id.more_update).setOnClickListener(this);
		findViewById(R.id.more_help).setOnClickListener(this);
		findViewById(R.id.more_aboutus).setOnClickListener(this);
		findViewById(R.id.more_opinion).setOnClickListener(this);
		findViewById(R.id.more_seting).setOnClickListener(this);
	}
	@Override
	protected void initView() {
		// Hands the background image to the custom scroll view, so initView must run after
		// findViewById has filled mBackgroundImageView.
		mScrollView.setImageView(mBackgroundImageView);
		mExitButton.setOnClickListener(this); 
	}

	/**
	 * 点击事件响应
	 */
	@Override
	public void onClick(View v) {
		// One listener serves the five rows and the exit button; an id not listed matches no case
		// and nothing happens.
		switch(v.getId()) {
		case R.id.more_update:
			show();
			break;
			//退出按钮
		case R.id.personal_exit:
			// itemsOnClick receives the popup's button taps; the popup is anchored at the bottom
			// centre of layout_personal.
			exit = new ExitView(this, itemsOnClick);
			// 显示窗口,设置layout在PopUpWindow中显示的位置
			exit.showAtLocation((View) PersonalActivity.this.findViewById(R.id.layout_personal), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
			//设置
		case R.id.more_seting:
			// mIntent is reused for each navigation, so it only holds the intent of the screen
			// opened most recently.
			mIntent = new Intent(PersonalActivity.this, WeiXinVerionTypeActivity.class);
			startActivity(mIntent);
			break;
			//帮助
		case R.id.more_help:
			mIntent = new Intent(PersonalActivity.this, HelpActivity.class);
			startActivity(mIntent);
			break;
			//意见反馈
			case R.id.more_opinion:
				fankui();
				break;

			case R.id.more_aboutus:
				mIntent = new Intent(PersonalActivity.this, AboutActivity.class);
				startActivity(mIntent);
			break;
		}
	}

 
	/**
	 * Any exception thrown while opening the feedback screen is swallowed, so a failure leaves the
	 * user on this screen with no message.
	 */
	public void fankui()
	{
		try
		{
			fb.startFeedbackActivity();
		}catch(Exception ex)
		{}
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			// The exit choice only shows a short toast; the popup stays on screen.
			case R.id.btn_exit:
				CommonTools.showShortToast(
						PersonalActivity.this,"退出程序");
				break;
			case R.id.btn_cancel:
				exit.dismiss();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Takes a View so it matches a click-handler signature. textEntryView is final so the button
	 * listener can read its three fields after the user has typed.
	 */
	public  void password(View v){
		LayoutInflater factory = LayoutInflater.from(this);
		//生成xml
		final View textEntryView = factory.inflate(R.layout.main_tab_settings_changpassword, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.tooltip_next);
		builder.setTitle("修改密码");
		builder.setView(textEntryView);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				//判断数据
				//用java反射阻止对话框在点击后自动关闭
				try {
					// Sets the private mShowing flag of the dialog's superclass to false. The
					// automatic dismiss that follows a button tap then sees the dialog as already
					// hidden and leaves it on screen while the fields are checked and the request
					// runs. If the field is absent, the exceptions are only printed and the dialog
					// closes as usual.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					//    将mShowing变量设为false，表示对话框已关闭
					field.set(dialog, false);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				//原密码
				String oldpassword=((EditText) textEntryView.findViewById(R.id.oldpassword)).getText().toString();
				// Checks run in order: old password, new password, then the match. The first
				// failure posts a toast and stops, leaving the dialog open for correction. Text is
				// not trimmed, so a single space counts as a password.
				if("".equals(oldpassword)){
					//密码为空;
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(PersonalActivity.this, "原密码为空", Toast.LENGTH_SHORT).show();
								}
					});
				}else{
					//新密码
					String newpassword=((EditText) textEntryView.findViewById(R.id.newpassword)).getText().toString();
					if("".equals(newpassword)){
						//密码为空;
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(PersonalActivity.this, "新密码为空", Toast.LENGTH_SHORT).show();
									}
						});
					}else{
						//密码1
						String newpassword1=((EditText) textEntryView.findViewById(R.id.newpassword1)).getText().toString();
						// Comparison is exact; for example, new "abc123" and repeat "abc123 "
						// differ and are rejected.
						if(!newpassword.equals(newpassword1)){
							//两次密码不一致;
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									Toast.makeText(PersonalActivity.this, "两次输入新密码不一致", Toast.LENGTH_SHORT).show();
										}
							});
						}else{
							//执行修改
							HttpClient client = new HttpClient(getApplicationContext());
							RequestParams params = new RequestParams();
							PreferenceDao pdDao=new PreferenceDao();
							// Sends the stored user id with the old and new passwords to the
							// address held in the url_changgePassword string resource.
							params.put("UserID", pdDao.getUserId(getApplicationContext()));
							params.put("password", oldpassword);
							params.put("newpassword", newpassword);
							client.post(new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String content) {
									Message msg = new Message();
									try {
										JSONObject json = new JSONObject(content);
										// Any Result other than "1" is a refusal by the server;
										// its ErrorInfor text becomes msg.obj for the 101 toast,
										// and the dialog stays open.
										if(!json.getString("Result").equals("1")) {
											
											msg.what = 101;
											msg.obj = json.getString("ErrorInfor");
											handler.sendMessage(msg);
											
											return;
										}
										//修改成功
										 handler.post(new Runnable() {
												
												@Override
												public void run() {
													Toast.makeText(PersonalActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
												}
											});
										
											try {
												// mShowing has to be set back to true before
												// dismiss; otherwise dismiss treats the dialog as
												// already hidden and it stays on screen.
												Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
												field.setAccessible(true);
												//    将mShowing变量设为true，使对话框可以关闭
												field.set(dialog, true);
											} catch (NoSuchFieldException e3) {
												e3.printStackTrace();
											} catch (IllegalAccessException e1) {
												e1.printStackTrace();
											} catch (IllegalArgumentException e2) {
												e2.printStackTrace();
											}
											dialog.dismiss();
										
									} catch (JSONException e) {
										e.printStackTrace();
										// A body that is not valid JSON, or that lacks Result or
										// ErrorInfor, ends here with a fixed parse-error message.
										msg.what = 101;
										msg.obj = "数据解析错误！";
										handler.sendMessage(msg);
										return;
									}
									super.onSuccess(content);
								}

								@Override
								public void onFailure(Throwable error, final String content) {
									// Transport failures leave mShowing false, so the dialog stays
									// open and the user can try again.
									Message msg = new Message();
									msg.what = 101;
									msg.obj = "获取数据失败！";
									handler.sendMessage(msg);
									super.onFailure(error, content);
								}
							}, params, R.string.url_changgePassword);
						}
					}
				}
			
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int whichButton){
				try {
					// Cancel sets mShowing back to true so that the dismiss below actually closes
					// the dialog.
					Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					//    将mShowing变量设为true，使对话框可以关闭
					field.set(dialog, true);
				} catch (NoSuchFieldException e3) {
					e3.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (IllegalArgumentException e2) {
					e2.printStackTrace();
				}
			dialog.dismiss();
			}
		});
		builder.show();   	
	}
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * creates the activity; its toasts run there even when messages come from HTTP callbacks.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				//修改成功
				Toast.makeText(PersonalActivity.this, "修改成功", Toast.LENGTH_LONG).show();	
			case 101:
				// msg.obj carries the text to show; a null obj falls back to a generic failure
				// word.
				Toast.makeText(PersonalActivity.this, msg.obj==null?"失败":msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 升级软件
	 */
	private void show() {

		PreferenceDao pd = new PreferenceDao();
		// A non-numeric stored value or a failed package lookup is swallowed, and then nothing is
		// shown.
		try {
			// The latest version code is stored as a string under the key "vserion", with "0" as
			// the default. For example, a stored "12" against an installed 10 shows the upgrade
			// dialog, while the default 0 or a stored 10 shows the up-to-date toast.
			int latestVersionCode = Integer.parseInt(pd.readPublicString(getApplicationContext(), "vserion", "0"));
			int versionCode = getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
			if (latestVersionCode > versionCode) {
				UpgradeDialog dialog = new UpgradeDialog(this, new UpgradeDialog.DialogItemClickedListener() {
					@Override
					public void onConfirmClicked(UpgradeDialog dialog) {
						// 开启更新服务UpgradeService
						Intent updateIntent = new Intent(getApplicationContext(), UpgradeService.class);
						// UpgradeService is started with the app name as an extra; the dialog
						// closes whether the user confirms or cancels.
						updateIntent.putExtra("app_name", PersonalActivity.this.getResources().getString(R.string.app_name));
						startService(updateIntent);
						dialog.cancel();
					}

					@Override
					public void onCancelClicked(UpgradeDialog dialog) {
						dialog.cancel();
					}
				});
				dialog.show();
			} else {
				Toast.makeText(this, "当前已是最新版！", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}
}
