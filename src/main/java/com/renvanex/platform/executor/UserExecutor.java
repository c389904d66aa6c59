package com.renvanex.platform.executor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.platform.PlatformSdk;
import com.renvanex.platform.PlatformSdkListener;
import com.renvanex.platform.UserInterface;

import org.json.JSONObject;

public class UserExecutor extends UserInterface {
	/**
	 * Tag for every Log.e call in this class.
	 */
	public static String TAG = "TEMPLATE";
	/**
	 * Held statically so the button listeners built in loginView can dismiss the dialog that
	 * thirdLogin creates later.
	 */
	public static Dialog loginDialog;
	/**
	 * Set only when the success button is pressed: the typed text, or "test" plus the device id
	 * when nothing was typed.
	 */
	public static String username;
	/**
	 * Set on login success and on account switch, and returned by getUserId; null until one of
	 * those runs.
	 */
	public static String userId;
	/**
	 * Listener passed to thirdLogin; the dialog buttons, logout and account switch report through
	 * it, so calling those first would hit null.
	 */
	public static PlatformSdkListener userListener;

	public static Activity useractivity;
	/**
	 * Starts empty and is filled by thirdLogin, from the telephony id or the Android id.
	 */
	public static String deviceid="";

	/**
	 * Must run before the login buttons or the logout and switch actions, since it stores the
	 * listener and device id they use.
	 */
	public void thirdLogin(PlatformSdkListener listener) {
		userListener = listener;
		useractivity=activity;
		// getDeviceId needs the phone-state permission and throws a SecurityException without it,
		// or where the platform keeps the id from apps; the device's Android id stands in then.
		TelephonyManager tm= (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			deviceid = tm.getDeviceId();
		} catch (SecurityException e) {
			deviceid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		System.out.println("deviceid = "+deviceid);
		// The float button is hidden only when the floating layout exists, so the toolbar is not
		// shown over the login dialog.
		if (FloatWindow.mFloatLayout != null) {
			FloatWindow.float_button.setVisibility(View.GONE);
		}

		//登录对话框
		View loginDialogView = loginView(activity);
		// The divider is a dashed GradientDrawable line, and some Android versions draw dashes
		// only when the view uses a software layer.
		loginDialogView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		loginDialog = new Dialog(activity);
		Window window = loginDialog.getWindow();
		GradientDrawable drawable_logindialog = new GradientDrawable();
		drawable_logindialog.setColor(Color.TRANSPARENT);
		// A transparent window background lets the rounded corners of the root layout show instead
		// of the default dialog frame.
		window.setBackgroundDrawable(drawable_logindialog);
		// The title feature must be requested before setContentView, or the window rejects it.
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginDialog.setContentView(loginDialogView);
		// Back and outside taps are both disabled, so only the success or failure button can close
		// the dialog.
		loginDialog.setCancelable(false);
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.show();
	}
	@Override
	public boolean isSupportFunction(String funName) {
		// Lists the eight names that callFunction handles here; any other name is decided by the
		// superclass.
		if ("exit".equals(funName) || "showToolBar".equals(funName) || "hideToolBar".equals(funName)
				|| "logout".equals(funName) || "accountSwitch".equals(funName)
				|| "submitData".equals(funName) || "moreGame".equals(funName) || "destroy".equals(funName)) {
			return true;
		}
		return super.isSupportFunction(funName);
	}

	@Override
	public void callFunction(String funName) {
		// The superclass sees every call first; the branches below add this class's own behaviour.
		super.callFunction(funName);
		if ("exit".equals(funName)) {
			Log.e(TAG, "已调用"+funName+"方法");
			if (FloatWindow.mFloatLayout != null) {
				FloatWindow.float_button.setVisibility(View.GONE);
			}
			// Dialogs and service changes are posted to the UI thread, because callers may invoke
			// this from another thread.
			PlatformSdk.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogHelper.show(activity,"退出游戏","你确定要退出游戏吗（点击退出关闭游戏）？",new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent =new Intent(activity, FloatWindow.class);
							activity.stopService(intent);
							// Code 112 goes to the inherited listener field rather than
							// userListener, after the float service is stopped.
							listener.onCallBack(112, null);
							DialogHelper.normaldialog.dismiss();
						}
					},new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							DialogHelper.normaldialog.dismiss();
							if (FloatWindow.mFloatLayout != null) {
								// Declining to exit restores the float button that was hidden when
								// the dialog opened.
								FloatWindow.float_button.setVisibility(View.VISIBLE);
							}
						}
					},"退出","不退");
				}
			});
		} else if ("showToolBar".equals(funName)) {
			Log.e(TAG, "已调用"+funName+"方法");
			PlatformSdk.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// When the floating layout exists, the service is stopped and started again so
					// it comes up fresh; otherwise it is simply started.
					if (FloatWindow.mFloatLayout != null) {
						Intent intent =new Intent(activity,FloatWindow.class);
						activity.stopService(intent);
						activity.startService(intent);
					} else {
						Intent intent=new Intent(activity,FloatWindow.class);
						activity.startService(intent);
					}
				}
			});
		} else if ("hideToolBar".equals(funName)) {
			Log.e(TAG, "已调用"+funName+"方法");
			PlatformSdk.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(activity, FloatWindow.class);
					activity.stopService(intent);
				}
			});
		} else if ("logout".equals(funName)) {
			Log.e(TAG, "已调用"+funName+"方法");
			PlatformSdk.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogHelper.show(activity,"注销账号","你要注销账号吗？(成功标识: toast提示 注销账号成功，返回登录页)",new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// Logout clears the login flag before reporting code 107 and stopping
							// the float service.
							logined = false;
							userListener.onCallBack(107, "注销账号");
							Toast.makeText(activity, "注销账号成功", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(activity, FloatWindow.class);
							activity.stopService(intent);
							DialogHelper.normaldialog.dismiss();
						}
					},new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							DialogHelper.normaldialog.dismiss();
						}
					},"注销","不注销");
				}
			});
		} else if ("accountSwitch".equals(funName)) {
			Log.e(TAG, "已调用"+funName+"方法");
			PlatformSdk.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DialogHelper.show(activity,"切换账号","你要切换账号吗？(成功标识: toast提示切换账号成功，返回登录页)",new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							// The switch reports 115, then logs straight back in as the device
							// user and reports 102, restarting the float service at the end.
							Intent intent = new Intent(activity, FloatWindow.class);
							activity.stopService(intent);
							userListener.onCallBack(115, "切换账号");
							logined = false;
							JSONObject json = new JSONObject();
							try {
								// The new account is always the device id, regardless of who was
								// logged in: with id "abc" and time 12345 the JSON is uid "abc",
								// uname "testabc", session "time12345".
								userId = deviceid;
								json.put("uid",userId );
								json.put("uname", "test"+deviceid);
								json.put("session", "time"+System.currentTimeMillis());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The flag is set again before 102 is sent, so the listener sees a
							// logged-in state when it handles the new account.
							logined = true;
							userListener.onCallBack(102, json.toString());
							Toast.makeText(activity, "切换账号成功", Toast.LENGTH_SHORT).show();
							activity.startService(intent);
							DialogHelper.normaldialog.dismiss();
						}
					},new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							DialogHelper.normaldialog.dismiss();
						}
					},"切换","不切");
				}
			});
		} else if ("submitData".equals(funName)) {
			// These last three are not posted to the UI thread, unlike the branches above; they
			// only toast and log.
			Toast.makeText(activity, "用户数据已提交", Toast.LENGTH_SHORT).show();
			Log.e(TAG, "已调用"+funName+"方法");
		} else if ("moreGame".equals(funName)) {
			Toast.makeText(activity, "已调用\"更多游戏\"方法", Toast.LENGTH_SHORT).show();
			Log.e(TAG, "已调用"+funName+"方法");
		} else if ("destroy".equals(funName)) {
			Toast.makeText(activity, "已调用\"销毁sdk\"方法", Toast.LENGTH_SHORT).show();
			Log.e(TAG, "已调用"+funName+"方法");
		}
	}

	@Override
	public void callFunction(String funName, String[] data) {
		super.callFunction(funName, data);
	}

	/**
	 * Returns no extension object.
	 */
	public Object getExt() {
		return null;
	}

	/**
	 * Lets outside code set the inherited login flag directly, for example after its own session
	 * check.
	 */
	public void setLogined(boolean status) {
		logined = status;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public void release() {
		super.release();
	}

		//登录布局view
	private  View loginView(final Context context) {
		// Fifteen dp is reused as the side margin, the gap above each field and the button row's
		// top padding.
		int width = dip2px(context, 15);

		//根布局
		LinearLayout.LayoutParams layoutParamsRoot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParamsRoot.gravity = Gravity.CENTER;
		GradientDrawable drawable_layoutRoot = new GradientDrawable();
		drawable_layoutRoot.setColor(Color.parseColor("#f2f4f4"));
		drawable_layoutRoot.setCornerRadius(dip2px(context, 4));
		LinearLayout layoutRoot = new LinearLayout(context);
		layoutRoot.setLayoutParams(layoutParamsRoot);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		layoutRoot.setBackground(drawable_layoutRoot);
		layoutRoot.setMinimumWidth(dip2px(context, 330));
		layoutRoot.setMinimumHeight(dip2px(context, 230));

		//标题
		LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(context, 40));
		layoutParamsTitle.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParamsTitle.leftMargin = width;
		layoutParamsTitle.rightMargin = width;
		TextView title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setText("登录测试");
		title.setTextSize(18);
		title.setTextColor(Color.parseColor("#334550"));
		layoutRoot.addView(title,layoutParamsTitle);

		//分割线
		LinearLayout.LayoutParams layoutParamsLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(context, 2));
		GradientDrawable drawable_line = new GradientDrawable();
		drawable_line.setShape(GradientDrawable.LINE);
		drawable_line.setStroke(dip2px(context, 1), Color.parseColor("#b0b5b9"), dip2px(context, 4), dip2px(context, 3));
		View line = new View(context);
		line.setBackground(drawable_line);
		layoutRoot.addView(line,layoutParamsLine);

		//用户名布局
		LinearLayout.LayoutParams layoutParamsUser = new LinearLayout.LayoutParams(dip2px(context, 280), dip2px(context, 38));
		layoutParamsUser.topMargin = width;
		layoutParamsUser.gravity = Gravity.CENTER_HORIZONTAL;
		GradientDrawable drawable_username = new GradientDrawable();
		drawable_username.setShape(GradientDrawable.RECTANGLE);
		drawable_username.setStroke(dip2px(context, 1), Color.parseColor("#c5c9cc"));
		drawable_username.setColor(Color.parseColor("#e8eae9"));
		drawable_username.setCornerRadius(dip2px(context, 4));
		final EditText user = new EditText(context);
		user.setPadding(dip2px(context, 8), 0, dip2px(context, 8), 0);
		user.setHint("此处输入用户名，可不输");
		user.setSingleLine(true);
		user.setCursorVisible(false);
		user.setTextColor(Color.parseColor("#b0b5b9"));
		user.setTextSize(14);
		user.setBackground(drawable_username);
		layoutRoot.addView(user,layoutParamsUser);

		//密码布局
		LinearLayout.LayoutParams layoutParamsPassword = new LinearLayout.LayoutParams(dip2px(context, 280), dip2px(context, 38));
		layoutParamsPassword.topMargin = width;
		layoutParamsPassword.gravity = Gravity.CENTER_HORIZONTAL;
		GradientDrawable drawable_password = new GradientDrawable();
		drawable_password.setShape(GradientDrawable.RECTANGLE);
		drawable_password.setStroke(dip2px(context, 1), Color.parseColor("#c5c9cc"));
		drawable_password.setColor(Color.parseColor("#e8eae9"));
		drawable_password.setCornerRadius(dip2px(context, 4));
		final EditText password = new EditText(context);
		password.setPadding(dip2px(context, 8), 0, dip2px(context, 8), 0);
		password.setHint("此处输入密码，可不输");
		password.setSingleLine(true);
		password.setCursorVisible(false);
		password.setTextColor(Color.parseColor("#b0b5b9"));
		password.setTextSize(14);
		// The password field only masks input; its text is never read when logging in.
		password.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
		password.setBackground(drawable_password);
		layoutRoot.addView(password,layoutParamsPassword);

		//操作按钮
		LinearLayout layoutButton = new LinearLayout(context);
		layoutButton.setOrientation(LinearLayout.HORIZONTAL);
		layoutButton.setBackgroundColor(Color.parseColor("#f2f4f4"));
		// Matches the root background so the button row blends into the dialog.
		layoutButton.setPadding(dip2px(context, 25), width, dip2px(context, 25), 0);
		layoutButton.setGravity(Gravity.CENTER_HORIZONTAL);

		//成功按钮
		LinearLayout.LayoutParams layoutButtonSuccess = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(context, 38));
		layoutButtonSuccess.leftMargin = width;
		// Both buttons have weight 1 and wrap-content width, so they split the row's spare width
		// evenly.
		layoutButtonSuccess.weight = 1;
		GradientDrawable drawable_btn_success = new GradientDrawable();
		drawable_btn_success.setShape(GradientDrawable.RECTANGLE);
		drawable_btn_success.setStroke(dip2px(context, 1), Color.parseColor("#6eb23f"));
		drawable_btn_success.setColor(Color.parseColor("#6eb23f"));
		drawable_btn_success.setCornerRadius(dip2px(context, 4));
		Button success = new Button(context);
		success.setLayoutParams(layoutButtonSuccess);
		success.setTextSize(15);
		success.setText("成功");
		success.setTextColor(Color.parseColor("#ffffff"));
		success.setBackground(drawable_btn_success);

		//失败按钮
		LinearLayout.LayoutParams layoutButtonFailed = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(context, 38));
		layoutButtonFailed.weight = 1;
		GradientDrawable drawable_btn_failed = new GradientDrawable();
		drawable_btn_failed.setShape(GradientDrawable.RECTANGLE);
		drawable_btn_failed.setStroke(dip2px(context, 1), Color.parseColor("#6eb23f"));
		drawable_btn_failed.setColor(Color.parseColor("#f2f4f4"));
		drawable_btn_failed.setCornerRadius(dip2px(context, 4));
		Button failed = new Button(context);
		failed.setLayoutParams(layoutButtonFailed);
		failed.setTextSize(15);
		failed.setText("失败");
		failed.setTextColor(Color.parseColor("#6eb23f"));
		failed.setBackground(drawable_btn_failed);
		// Adding the failure button first places it on the left and the success button on the
		// right.
		layoutButton.addView(failed);
		layoutButton.addView(success);
		layoutRoot.addView(layoutButton);
		success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSONObject json = new JSONObject();
				username = user.getText().toString();
				// With an empty name the user id is the device id; a typed name such as "amy"
				// gives uid "bf123amy" and uname "amy".
				if (TextUtils.isEmpty(username)) {
					username = "test"+deviceid;
					userId=deviceid;
				}else{
					userId = "bf123"+username;
				}
				try {

					json.put("uid", userId);
					json.put("uname", username);
					// The session is "time" plus the current milliseconds, so each login gets a
					// new value.
					json.put("session", "time"+System.currentTimeMillis());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The flag is set and the dialog dismissed before code 102 is sent, so the
				// listener may open new UI right away.
				logined = true;
				Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
				Toast.makeText(activity, "用户数据已提交", Toast.LENGTH_SHORT).show();
				loginDialog.dismiss();
				userListener.onCallBack(102, json.toString());
			}
		});
		failed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 106 is reported before the dialog closes, the float service stops and the
				// flag is cleared.
				userListener.onCallBack(106, "用户取消登录");
				loginDialog.dismiss();
				Intent intent =new Intent(activity, FloatWindow.class);
				activity.stopService(intent);
				logined = false;
			}
		});

		//注意提示
		LinearLayout.LayoutParams layoutParamsNotice = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(context, 20));
		layoutParamsNotice.gravity = Gravity.CENTER;
		layoutParamsNotice.topMargin = dip2px(context, 5);
		layoutParamsNotice.bottomMargin = dip2px(context, 5);
		TextView notice = new TextView(context);
		notice.setGravity(Gravity.CENTER);
		notice.setText("注意：toast提示“登录成功”和“用户数据已提交”视作成功");
		notice.setTextSize(10);
		notice.setTextColor(Color.parseColor("#ff0000"));
		layoutRoot.addView(notice,layoutParamsNotice);

		return layoutRoot;
	}

	/**
	 * Multiplies by screen density and adds 0.5 so that positive values round to the nearest
	 * pixel: 15 dp at density 2.75 gives 41.25 + 0.5 = 41.75, which becomes 41.
	 */
	public  static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Inverse of dip2px with the same rounding: 908 px at density 2.75 gives about 330.2 + 0.5,
	 * which becomes 330.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
