/*
 * Runs a service that puts a draggable floating button over other apps, built on the activity held
 * in UserExecutor.useractivity, and shows a row of three account actions beside it. onCreate
 * builds the window once; the touch listener keeps the window's layout params in step with the
 * finger, and the click listener toggles the popup. Each action hides the button, asks for
 * confirmation through DialogHelper on the UI thread, then sets UserExecutor's login flag, reports
 * a numeric code to UserExecutor.userListener and stops this service. Window, button, popup and
 * device id are static, so every instance and every dialog callback share them.
 */
package com.renvanex.platform.executor;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.renvanex.platform.PlatformSdk;
import com.renvanex.platform.UserInterface;

import org.json.JSONObject;

public class FloatWindow extends Service {
	private WindowManager.LayoutParams wmParams;
	public static WindowManager mWindowManager;
	public static LinearLayout mFloatLayout;
	/**
	 * Read when the service object is constructed, so UserExecutor.useractivity must be set before
	 * the service starts; onCreate passes it on as the context for every view.
	 */
	Activity activity = UserExecutor.useractivity;
	public static Button float_button;
	public static PopupWindow popupWindow;
	/**
	 * Filled in createFloatView and used as the uid in the simulated login sent after an account
	 * switch.
	 */
	public static String deviceid;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		createFloatView(activity);
	}
	
	@SuppressWarnings("deprecation")
	private void createFloatView(final Context context) {
		//创建浮动窗口的参数
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			deviceid = tm.getDeviceId();
		} catch (SecurityException e) {
			// Without the phone-state permission, or on a platform that keeps the id from apps.
			deviceid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
		
		wmParams.type = LayoutParams.TYPE_PHONE; // 设置window type
		wmParams.format = PixelFormat.RGBA_8888; // 设置图片格式
		// 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 以左上角对齐
		wmParams.x = 0;	// 以屏幕左上角为原点，设置x、y初始值
		// Starts the window two thirds of the way down the screen; multiplying before dividing
		// keeps integer math from turning 2/3 into zero, so a 1920 px display gives y = 1280.
		wmParams.y = mWindowManager.getDefaultDisplay().getHeight() *2/3;
		wmParams.width = LayoutParams.WRAP_CONTENT; // 设置浮动窗口的长宽
		wmParams.height = LayoutParams.WRAP_CONTENT;
		
		LinearLayout.LayoutParams layoutParamsRoot = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mFloatLayout = new LinearLayout(context);
		mFloatLayout.setLayoutParams(layoutParamsRoot);
		mFloatLayout.setOrientation(LinearLayout.VERTICAL);// 垂直排列
		mFloatLayout.setBackgroundColor(Color.parseColor("#00000000"));

		LinearLayout.LayoutParams layoutButtonFloat = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutButtonFloat.weight =1;
		// 创建样式
		GradientDrawable drawable_btn_float = new GradientDrawable();
		drawable_btn_float.setShape(GradientDrawable.RECTANGLE); // 画框
		drawable_btn_float.setStroke(dip2px(context, 1), Color.parseColor("#6eb23f")); // 边框粗细及颜色
		drawable_btn_float.setColor(Color.parseColor("#6eb23f")); // 边框内部颜色
		drawable_btn_float.setCornerRadius(dip2px(context, 4)); // 矩形四个边圆弧度

		float_button = new Button(context);
		float_button.setLayoutParams(layoutButtonFloat);
		float_button.setWidth(dip2px(context, 60));
		float_button.setHeight(dip2px(context, 60));
		// setTextSize with one argument takes sp, so the label follows the user's font scale.
		float_button.setTextSize(15);
		float_button.setText("悬浮框");
		float_button.setBackgroundColor(Color.parseColor("#b2000000"));

		mFloatLayout.addView(float_button, layoutButtonFloat);
		// Adding the layout here makes it visible; onDestroy removes it again through the same
		// static manager.
		mWindowManager.addView(mFloatLayout, wmParams);
		
		float_button.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Raw coordinates are relative to the screen; y is lowered by 25 dp before use, so
				// at density 2 a raw Y of 1000 becomes 950.
				x = event.getRawX();
				y = event.getRawY() - dip2px(context, 25);
				Log.i("currP", "currX"+x+"====currY"+y);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Offset of the finger inside the button, subtracted later so the window does
					// not jump to put its corner under the finger.
					mTouchStartX =  event.getX();
					mTouchStartY =  event.getY();
					Log.i("startP", "startX"+mTouchStartX+"====startY"+mTouchStartY);
					break;
				case MotionEvent.ACTION_MOVE:
					updateViewPosition();
					break;

				case MotionEvent.ACTION_UP:
					updateViewPosition();
					// Cleared once the final position is applied; the next drag takes fresh
					// offsets from its own ACTION_DOWN.
					mTouchStartX=mTouchStartY = 0;
					break;
				}
				return false;  //此处必须返回false，否则OnClickListener获取不到监听
			}
		});
		float_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no popup or a hidden one, builds or reuses it and shows it; otherwise
				// dismisses it and drops the reference so the next click builds a fresh one.
				if (popupWindow == null || !popupWindow.isShowing()) {
					getPopupWindow(context);
					// 66dp puts the menu 6dp past the 60dp button, level with it.
					popupWindow.showAtLocation(float_button,  Gravity.NO_GRAVITY, wmParams.x + dip2px(context, 66), wmParams.y);
				}else {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		
	}
	
	private float mTouchStartX;
	private float mTouchStartY;
	private float x;
	private float y;
	
	
	//更新浮动窗口位置参数
	private void updateViewPosition() {
		// Turns the finger position into the window's top-left corner: with a raw x of 300 and a
		// down offset of 20, the window moves to x = 280; y works the same way from the lowered
		// value.
		wmParams.x=(int)(x-mTouchStartX);
		wmParams.y=(int)(y-mTouchStartY);
		mWindowManager.updateViewLayout(mFloatLayout, wmParams);  //刷新显示
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 移除悬浮窗口
		if (mFloatLayout != null) {
			// Only the view leaves the screen; the static fields keep their references after the
			// service ends.
			mWindowManager.removeView(mFloatLayout);
		}
	}

	/**
	 * Builds the popup only when none exists; an existing one is dismissed and kept, and the
	 * caller then shows that same instance again.
	 */
	private void getPopupWindow(Context context) {

		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopupWindow(context);
		}
	}

	protected void initPopupWindow(final Context context) {
		LinearLayout.LayoutParams layoutParamsRoot = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout layoutButton = new LinearLayout(context);
		layoutButton.setLayoutParams(layoutParamsRoot);
		layoutButton.setOrientation(LinearLayout.HORIZONTAL);// 水平排列
		layoutButton.setBackgroundColor(Color.parseColor("#00000000"));

		LinearLayout.LayoutParams layoutButtonSwitch = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// switchaccount
		Button switchaccount = new Button(context);
		switchaccount.setLayoutParams(layoutButtonSwitch);
		switchaccount.setWidth(dip2px(context, 60));
		switchaccount.setHeight(dip2px(context, 60));
		switchaccount.setTextSize(14);
		switchaccount.setText("切换\n账号");
		switchaccount.setBackgroundColor(Color.parseColor("#b2000000"));

		// logout
		LinearLayout.LayoutParams layoutButtonLogout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Button logout = new Button(context);
		logout.setLayoutParams(layoutButtonLogout);
		logout.setWidth(dip2px(context, 60));
		logout.setHeight(dip2px(context, 60));
		logout.setTextSize(14);
		logout.setText("退出\n登录");
		logout.setBackgroundColor(Color.parseColor("#b2000000"));
		
		// changepassword
		LinearLayout.LayoutParams layoutButtonChangePassword = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Button changepassword = new Button(context);
		changepassword.setLayoutParams(layoutButtonChangePassword);
		changepassword.setWidth(dip2px(context, 60));
		changepassword.setHeight(dip2px(context, 60));
		changepassword.setTextSize(14);
		changepassword.setText("修改\n密码");
		changepassword.setBackgroundColor(Color.parseColor("#b2000000"));
		
		// popupwindow
		layoutButton.addView(switchaccount);
		layoutButton.addView(logout);
		layoutButton.addView(changepassword);
		// Three 60 dp buttons side by side fit the 200 dp width with 20 dp to spare; the last
		// argument makes the popup focusable so it takes touches itself.
		popupWindow = new PopupWindow(layoutButton, dip2px(context, 200),dip2px(context, 60), true);
		// A touch on the row while the popup is showing dismisses it and clears the static
		// reference.
		layoutButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		
		switchaccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup and floating button are hidden before the dialog opens; each cancel
				// handler below makes the button visible again.
				popupWindow.dismiss();
				float_button.setVisibility(View.GONE);
				PlatformSdk.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogHelper
								.show(context,
										"切换账号",
										"你要切换账号吗？(成功标识: toast提示 切换账号成功，返回登录页)",
										new OnClickListener() {
											@Override
											public void onClick(View v) {
												// The order matters: stopping the service removes
												// the floating window, code 115 is sent, the login
												// flag is cleared and then set again, and code 102
												// carries the JSON before the service is started
												// again to rebuild the window.
												Intent intent = new Intent(context,FloatWindow.class);
												context.stopService(intent);
												UserExecutor.userListener.onCallBack(115, null);
												((UserExecutor)UserInterface.getInstance()).setLogined(false);
												//模拟返回的 JsonObject
												JSONObject json = new JSONObject();
												try {
													json.put("uid", deviceid);
													// Name and session are derived: with a device id of
													// abc the name is testabc, and the session is "time"
													// plus the current millisecond clock, so each switch
													// yields a new session value.
													json.put("uname", "test"+deviceid);
													json.put("session", "time" + System.currentTimeMillis());
												} catch (Exception e) {
													e.printStackTrace();
												}
												((UserExecutor)UserInterface.getInstance()).setLogined(true);
												UserExecutor.userListener.onCallBack(102, json.toString());
												Toast.makeText(context, "切换账号成功", Toast.LENGTH_SHORT).show();
												context.startService(intent);
												DialogHelper.normaldialog.dismiss();
												// float_button is static, so this acts on whichever
												// button the field refers to when the line runs.
												float_button.setVisibility(View.VISIBLE);
											}
										}, new OnClickListener() {
											@Override
											public void onClick(View v) {
												DialogHelper.normaldialog.dismiss();
												float_button.setVisibility(View.VISIBLE);
											}
										}, "切换", "不切");
					}
				});
			}
		});

		logout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				float_button.setVisibility(View.GONE);
				PlatformSdk.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						DialogHelper.show(context, "注销账号",
								"你要注销账号吗？(成功标识: toast提示 注销账号成功，返回登录页)",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										((UserExecutor)UserInterface.getInstance()).setLogined(false);
										UserExecutor.userListener.onCallBack(107, null);
										Toast.makeText(context, "注销账号成功",
												Toast.LENGTH_SHORT).show();
										Intent intent = new Intent(context,FloatWindow.class);
										context.stopService(intent);
										DialogHelper.normaldialog.dismiss();
									}
								}, new OnClickListener() {
									@Override
									public void onClick(View v) {
										DialogHelper.normaldialog.dismiss();
										float_button.setVisibility(View.VISIBLE);
										// Unlike the other two dialogs, declining logout also
										// reports a code to the listener.
										UserExecutor.userListener.onCallBack(116, null);
									}
								}, "注销", "不注销");
					}
				});
			}
		});
		
		changepassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				float_button.setVisibility(View.GONE);
				PlatformSdk.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						DialogHelper.show(context, "修改密码","你要修改密码吗？(成功标识: toast提示修改密码成功，返回登录页)",new OnClickListener() {
							@Override
							public void onClick(View v) {
								((UserExecutor)UserInterface.getInstance()).setLogined(false);
								// Same path as logout but with code 103; the service stays stopped
								// afterwards.
								UserExecutor.userListener.onCallBack(103, null);
								Toast.makeText(context, "密码修改成功",Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(context,FloatWindow.class);
								context.stopService(intent);
								DialogHelper.normaldialog.dismiss();
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								DialogHelper.normaldialog.dismiss();
								float_button.setVisibility(View.VISIBLE);
							}
						}, "修改", "不改");
					}
				});
			}
		});
	}



	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// density is the number of pixels per dp on this display.
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 25 dp at density 1.5 is 37.5,
		// plus 0.5 gives 38 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding: 90 px at density 1.5 gives 60 dp.
		return (int) (pxValue / scale + 0.5f);
	}

}
