/*
 * Registration screen that checks the form fields on the device and then posts them to the address
 * in url_registerUserInfo. register validates in a fixed order and stops at the first failure with
 * an error HUD, so no request is sent until every field passes. While a request is out, setEnable
 * keeps the register button disabled. The response handler turns the outcome into what=201
 * messages (error text in obj) or what=300 messages (success) for myHandler. myHandler shows the
 * result and re-enables the button on error.
 */
package com.lorsavex.weixun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lorsavex.framework.activity.base.BaseActivity;
import com.lorsavex.weixun.utils.CommonTools;
import com.framework.common.NetInfo;
import com.framework.dialog.SimpleHUD;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.framework.http.HttpClient;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterBormalActivity extends BaseActivity implements View.OnClickListener {
	
	private Button registerButton;
	private String mobile;			// 手机
	private String nickname;		// 昵称
	private String password;		// 密码
	private String password1;		// 重复密码
	private String email;			// 邮箱
	private String ssdls;			// 代理商标识
	private ImageButton checkBox;
	private boolean flag = false;
	private Intent mIntent;
	/**
	 * Created anew for each registration attempt.
	 */
	private HttpClient client = null;
	private EditText mobileEditText;
	private EditText nicknameEditText;
	private EditText emailEditText;
	private EditText passwordEditText;
	private EditText password1EditText;
	private EditText ssdlsEditText;
	
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register_normal);
		
			
		// 查找View
		findViewById();
		// 初始化View
		initView();
		
	}
	@Override
	protected void findViewById() {
		// 用户名
		mobileEditText = (EditText) findViewById(R.id.reg_username);
		// 昵称
		nicknameEditText = (EditText) findViewById(R.id.reg_nickname);
		// 电子邮件
		emailEditText = (EditText) findViewById(R.id.reg_email);
		// 密码
		passwordEditText = (EditText) findViewById(R.id.reg_password);
		// 重复密码
		password1EditText = (EditText)findViewById(R.id.reg_password1);
		// 代理商
		ssdlsEditText = (EditText)findViewById(R.id.reg_ssdls);
		// 注册按钮
		registerButton = (Button) findViewById(R.id.reg_button);
	}

	@Override
	protected void initView() {
		registerButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.reg_button:
			register();
			break;
		default:
			break;
		}
	}

	/**
	 * 判断null
	 * */
	private boolean isNull(EditText editText) {
		// Trims first, so a field holding only spaces counts as empty.
		String text = editText.getText().toString().trim();
		if(text==null||text.length()<=0)
		return true;
		return false;
	}
	
	/**
	 * 验证邮箱
	 * @param email 邮箱地址
	 * */
	private boolean matchEmail(String email) {
		Pattern p = Pattern.compile("\\w[\\w.-]*@[\\w.]+\\.\\w+");
		Matcher m = p.matcher(email);
		return m.matches();
	}
	
	/**验证用户名的格式*/
	public boolean checkUsername(EditText editText) {
		boolean flag = true;
		// 获取要检验的用户名 
		String uname = editText.getText().toString().trim();
		// Trimmed length must be from 3 to 16 inclusive; "ab" fails and "abc" passes.
		if (uname.length() < 3 || uname.length() > 16) { 
			flag = false;
		}
		
		return flag;
	}
	
	/**验证密码*/
	public boolean check_password(EditText editText){
		boolean flag = true;
		// 获取要检验的密码 
		String uname = editText.getText().toString().trim();
		// A trimmed length under 6 fails; for example, "12345" is rejected.
		if (uname.length() < 6) { 
			flag = false;
		}
		return flag;
	}
	
	private void register() {
		NetInfo netInfo = new NetInfo(getApplicationContext());
		// Connectivity is checked before any field, so an offline user sees only the connection
		// error.
		if(!netInfo.isConnected()) {
			SimpleHUD.showErrorMessage(
					this, 
					"没有网络连接!");
			return ;
		} 
		mobile = mobileEditText.getText().toString().trim();
		if(mobile.equals("")) {
			SimpleHUD.showErrorMessage(
					this, 
					"手机号码不能为空!");
			return ;
		} else{
			// An empty number gets its own message; a non-empty number is then checked for format
			// by CommonTools.isMobileNO.
			if (!CommonTools.isMobileNO(mobile)) {
				SimpleHUD.showErrorMessage(
						this, 
						"手机号码不合法!");
				return ;
			}
		}
		
		nickname = nicknameEditText.getText().toString().trim();
		if(nickname.equals("")) {
			SimpleHUD.showErrorMessage(
					this, 
					"中文名不能为空!");
			return ;
		} 
		
		email = emailEditText.getText().toString().trim();
		if(email.equals("")) {
			SimpleHUD.showErrorMessage(
					this, 
					"邮箱不能为空!");
			return ;
		} else {
			if(!matchEmail(email)) {
				SimpleHUD.showErrorMessage(
						this, 
						"邮箱不合法!");
				return ;
			}
		}
		
		// Both fields must be non-empty before they are compared. The comparison uses trimmed
		// text, so "abc " and "abc" count as equal.
		if(isNull(passwordEditText)||isNull(password1EditText)) {
			SimpleHUD.showErrorMessage(
					this, 
					"密码不能空!");
			return ;
			
		} else {
			password = passwordEditText.getText().toString().trim();
			password1 = password1EditText.getText().toString().trim();	
			if(!password.equals(password1)) {
				SimpleHUD.showErrorMessage(
						this, 
						"两次密码不一致!");
				return ;
			}
		}
		
		if(isNull(ssdlsEditText)||isNull(ssdlsEditText)) {
			SimpleHUD.showErrorMessage(
					this, 
					"所属代理商不能空!");
			return ;
		} else {
			ssdls = ssdlsEditText.getText().toString().trim();
		}
		
		// Disabling the button before the post stops a second tap from sending a duplicate request
		// while the loading HUD is shown.
		setEnable(false);
		SimpleHUD.showLoadingMessage(
				this, 
				"注册验证中...", 
				true);
		
		client = new HttpClient(getApplicationContext());
		
		RequestParams params = new RequestParams();
		params.put("username", mobile);
		params.put("password", password);
		try {
			// Only the nickname is URL-encoded, as UTF-8; if that encoding threw, the nickname
			// would be left out of the request.
			params.put("nickname",URLEncoder.encode(nickname, "utf8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		params.put("email", email);
		params.put("ssdls", ssdls);
		
		
		
		
		client.post(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					Message msg ;
					JSONObject json = new JSONObject(content);
					// A Result other than "1" means the server refused; its ErrorInfor becomes the
					// text shown by the 201 branch.
					if(!json.getString("Result").equals("1")) {
						
						msg = new Message();
						msg.what = 201;
						msg.obj = json.getString("ErrorInfor");
						myHandler.sendMessage(msg);
						return;
					}
					msg  = new Message();
					// The success message carries no obj; the 300 branch shows fixed text.
					msg.what = 300;
					myHandler.sendMessage(msg);
				} catch (JSONException e) {
					// Unparsable JSON, or a missing Result or ErrorInfor key, is reported to the
					// user as a network error.
					Message msg = new Message();
					msg.what = 201;
					msg.obj = "404：网络连接异常请检查网络";
					myHandler.sendMessage(msg);
					e.printStackTrace();
				}
				
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, final String content) {
				
				// The button is re-enabled here directly and again by the 201 branch; enabling it
				// twice has no further effect.
				setEnable(true);
				
				Message msg = new Message();
				msg.what = 201;
				msg.obj = "504：网络连接异常请检查网络";
				myHandler.sendMessage(msg);
				
				super.onFailure(error, content);
			}

			@Override
			public void onFinish() {
				
				super.onFinish();
			}
		}, params, R.string.url_registerUserInfo);
	}
	
	/**
	 * Bound to the thread that creates the activity, so HUD calls from HTTP callbacks run there;
	 * what values other than 201 and 300 are ignored.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 201:
				setEnable(true);
				SimpleHUD.showErrorMessage(
						RegisterBormalActivity.this, 
						(msg.obj==null)?"注册失败！":msg.obj.toString());
				break;
				
			case 300:
				SimpleHUD.showSuccessMessage(
					RegisterBormalActivity.this, 
					"注册成功！请等待审核");
				break;
			}
		}
		
	};
	/**
	 * Enabled, clickable and focusable are switched together, so the button cannot be triggered by
	 * touch or by key focus while disabled.
	 */
	public void setEnable(boolean enabled) {
		registerButton.setEnabled(enabled);
		registerButton.setClickable(enabled);
		registerButton.setFocusable(enabled);
	}
}
