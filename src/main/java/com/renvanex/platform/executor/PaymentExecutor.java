/*
 * Shows a test payment dialog, built entirely in code, that lets the user choose whether an order
 * succeeds or fails. thirdPay stores the order id, price, name and listener in fields, hides the
 * floating button if present, then builds the dialog through payView and shows it. The success
 * button posts a notify request with the order id via notifyPayResult, then reports code 200. The
 * failure button reports 202 with a cancel message. Both buttons dismiss the dialog and restore
 * the floating button. The static fields are shared by every instance, so the most recent thirdPay
 * call decides what the buttons report to.
 */
package com.renvanex.platform.executor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvanex.platform.PaymentInterface;
import com.renvanex.platform.PlatformSdk;
import com.renvanex.platform.PlatformSdkListener;
import com.renvanex.platform.UserInterface;
import com.renvanex.platform.action.HttpHelper;
import com.renvanex.platform.action.HttpListener;

import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentExecutor extends PaymentInterface{
	
	/**
	 * Endpoint passed both to createHttpRequest and to request in notifyPayResult.
	 */
	private static final String PAY_TEMPLATE_NOTIFY_URL = "http://mobile.paysdk.example/index.php/v1/notify/templatePayNotify";
	
	/**
	 * Static and reassigned on each thirdPay call; the click handlers dismiss whichever dialog
	 * this field holds when they run.
	 */
	public static Dialog payDialog;
	/**
	 * Static, so a second thirdPay replaces the listener that an already open dialog will report
	 * to.
	 */
	private static PlatformSdkListener paylistener;
	/**
	 * Per-instance id sent as order_id in the notify body; set on every thirdPay call.
	 */
	private String orderId;
	/**
	 * Read by payView when the text is built, so it must be set before payView runs, as thirdPay
	 * does.
	 */
	private static String product_name;
    private static String product_price;
	public String getOrderId() {
		return orderId;
	}
	@Override
	public void thirdPay(Map<String, String> orders, PlatformSdkListener listener) {
		// TextUtils.isEmpty is true for both null and "", so order_id is used when trade_code is
		// missing or blank.
		orderId = orders.get("trade_code");
		if(TextUtils.isEmpty(orderId)) {
			orderId = orders.get("order_id");
		}
		// float_button is hidden only when mFloatLayout exists; the buttons repeat the same check
		// before showing it again.
		if(FloatWindow.mFloatLayout!=null){
			FloatWindow.float_button.setVisibility(View.GONE);
		}
		paylistener = listener;
		product_price = orders.get("product_price");
        product_name = orders.get("product_name");
		
		View payDialogView = payView(activity); // 调用代码获得布局
		// Software rendering covers the whole dialog tree, including the dashed divider drawn by a
		// stroked LINE drawable.
		payDialogView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		payDialog = new Dialog(activity);
		Window window = payDialog.getWindow();
		GradientDrawable drawable_paydialog = new GradientDrawable(); // 代码控制background
		// A transparent window background lets the rounded corners of the root layout show instead
		// of the default dialog frame.
		drawable_paydialog.setColor(Color.TRANSPARENT);
		window.setBackgroundDrawable(drawable_paydialog);
		payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除系统默认标题栏,要在setContent前调用，否则崩溃
		payDialog.setContentView(payDialogView);
		// With back and outside touches disabled, the dialog closes only through the two buttons,
		// and each reports to the listener before dismissing.
		payDialog.setCancelable(false); // back键是否可以取消dialog
		payDialog.setCanceledOnTouchOutside(false); // touch外部是否可以取消dialog
		payDialog.show();
	}
	
	/**
	 * Any exception while building or sending the request is caught and printed inside this
	 * method, so the success handler goes on to report 200 whatever the notify outcome.
	 */
	private void notifyPayResult() throws JSONException {
		try {
			JSONObject json = new JSONObject();
			json.put("pid", UserInterface.getInstance().getPid());
			json.put("appid", AppConfig.getSdkAppId());
			json.put("channel",AppConfig.getChannelId());
			json.put("platform_id", PlatformSdk.getInstance().getPlatformId());
			json.put("platform_name", PlatformSdk.getInstance().getPlatformName());
			json.put("order_id", orderId);
			HttpHelper httpHelper = new HttpHelper(activity);		
			httpHelper.setMethod(HttpHelper.METHOD_POST);
			HttpPost post = (HttpPost) httpHelper.createHttpRequest(PAY_TEMPLATE_NOTIFY_URL);
			// The JSON text is sent as the raw request body, encoded with the platform default
			// charset.
			post.setEntity(new ByteArrayEntity(json.toString().getBytes()));
			// The server reply or error is only printed; nothing from it reaches paylistener.
			httpHelper.request(PAY_TEMPLATE_NOTIFY_URL, post,
					new HttpListener() {
						@Override
						public void onError(int errorCode, String msg) {
							System.out.println(msg+"||"+errorCode);
						}

						@Override
						public void onComplete(String response) {
							System.out.println(response);
						}
					});
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public Object getExt() {
		// No extra data is offered to callers of getExt.
		return null;
	}
	
	/**
	 * Builds a vertical layout in this order: title, dashed divider, price, name, hint text, the
	 * button row, and the notice. It also wires the two button handlers.
	 */
	private View payView(Context context){
		
		// 8dp side margin, reused for the title and as the top gap of the name and result rows.
		int margin = dip2px(context, 8);
		LinearLayout.LayoutParams layoutParamsRoot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParamsRoot.gravity = Gravity.CENTER;
		
		GradientDrawable drawable_layoutRoot = new GradientDrawable(); // 代码控制background
		drawable_layoutRoot.setColor(Color.parseColor("#f2f4f4"));
		drawable_layoutRoot.setCornerRadius(dip2px(context, 4));
		
		LinearLayout layoutRoot = new LinearLayout(context);
		layoutRoot.setLayoutParams(layoutParamsRoot);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		layoutRoot.setBackground(drawable_layoutRoot);
		// Minimum 330 by 230 dp keeps the dialog from shrinking to its content on small text.
		layoutRoot.setMinimumWidth(dip2px(context, 330));
		layoutRoot.setMinimumHeight(dip2px(context, 230));
		
		//支付测试标题
		LinearLayout.LayoutParams layoutParamsTitle = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dip2px(context, 40));
		layoutParamsTitle.gravity = Gravity.CENTER_HORIZONTAL;
		layoutParamsTitle.leftMargin = margin;
		layoutParamsTitle.rightMargin = margin;
		TextView title = new TextView(context);
		title.setGravity(Gravity.CENTER);
		title.setText("支付测试");
		title.setTextSize(18);
		title.setTextColor(Color.parseColor("#334550"));
		layoutRoot.addView(title,layoutParamsTitle);
		
		//标题下面的虚线
		LinearLayout.LayoutParams layoutParamsLine = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dip2px(context, 2));
		GradientDrawable drawable_line = new GradientDrawable();
		drawable_line.setShape(GradientDrawable.LINE);
		// The arguments give a 1dp stroke drawn as 4dp dashes separated by 3dp gaps.
		drawable_line.setStroke(dip2px(context, 1), Color.parseColor("#b0b5b9"),dip2px(context, 4),dip2px(context, 3));//设置虚线
		View line = new View(context);
		line.setBackground(drawable_line);
		layoutRoot.addView(line,layoutParamsLine);
		
		//订单价格
		LinearLayout.LayoutParams layoutOrderPrice = new LinearLayout.LayoutParams(
				dip2px(context, 270), dip2px(context, 20));
		layoutOrderPrice.topMargin = dip2px(context, 20);
		layoutOrderPrice.leftMargin = dip2px(context, 25);		
		TextView orderprice = new TextView(context);
		// Price is shown with ".00元" appended to the raw string, so "6" displays as "订单价格：6.00元".
		orderprice.setText("订单价格："+product_price+".00元");
		orderprice.setTextColor(Color.parseColor("#666666"));
		orderprice.setTextSize(14);
		layoutRoot.addView(orderprice, layoutOrderPrice);	
		
		//订单内容
		LinearLayout.LayoutParams layoutOrderName = new LinearLayout.LayoutParams(
				dip2px(context, 270), dip2px(context, 20));
		layoutOrderName.topMargin = margin;
		layoutOrderName.leftMargin = dip2px(context, 25);
		TextView ordername = new TextView(context);
		ordername.setText("订单内容："+product_name);
		ordername.setTextColor(Color.parseColor("#666666"));
		ordername.setTextSize(14);
		layoutRoot.addView(ordername, layoutOrderName);		
		
		//订单结果
		LinearLayout.LayoutParams layoutOrderResult = new LinearLayout.LayoutParams(
				dip2px(context, 270), dip2px(context, 20));
		layoutOrderResult.topMargin = margin;
		layoutOrderResult.leftMargin = dip2px(context, 25);
		TextView orderresult = new TextView(context);
		orderresult.setText("订单结果：你想成功还是失败，选择吧骚年!");
		orderresult.setTextColor(Color.parseColor("#666666"));
		orderresult.setTextSize(14);
		layoutRoot.addView(orderresult, layoutOrderResult);		
		
		LinearLayout layoutButton = new LinearLayout(context); 
		layoutButton.setOrientation(LinearLayout.HORIZONTAL);
		layoutButton.setBackgroundColor(Color.parseColor("#f2f4f4"));
		// 25dp padding on left, top and right, and none at the bottom, where the notice row
		// follows.
		layoutButton.setPadding(dip2px(context, 25), dip2px(context, 25), dip2px(context, 25), 0);
		layoutButton.setGravity(Gravity.CENTER_HORIZONTAL);
		
		//成功按钮的布局
		LinearLayout.LayoutParams layoutButtonSuccess = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(context, 38));
		layoutButtonSuccess.leftMargin = dip2px(context,15);
		// Both buttons wrap content with weight 1, so leftover width is split equally between
		// them. The 15dp left margin on success is the gap between the two.
		layoutButtonSuccess.weight = 1;		 
		//成功按钮的drawable
		GradientDrawable drawable_btn_success = new GradientDrawable(); // 代码控制background
		drawable_btn_success.setShape(GradientDrawable.RECTANGLE);
		drawable_btn_success.setStroke(dip2px(context, 1), Color.parseColor("#6eb23f"));
		drawable_btn_success.setColor(Color.parseColor("#6eb23f")); 
		drawable_btn_success.setCornerRadius(dip2px(context, 4));	
		//成功按钮	
		Button success = new Button(context);				
		success.setLayoutParams(layoutButtonSuccess);
		success.setTextSize(15);
		success.setText("成功");
		success.setTextColor(Color.parseColor("#ffffff"));
		success.setBackground(drawable_btn_success);
		//	失败按钮的布局	
		LinearLayout.LayoutParams layoutButtonFailed = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, dip2px(context, 38));
		layoutButtonFailed.weight = 1;		
		//失败按钮的drawable
		GradientDrawable drawable_btn_failed = new GradientDrawable(); // 代码控制background
		drawable_btn_failed.setShape(GradientDrawable.RECTANGLE);
		drawable_btn_failed.setStroke(dip2px(context, 1), Color.parseColor("#6eb23f"));
		drawable_btn_failed.setColor(Color.parseColor("#f2f4f4")); 
		drawable_btn_failed.setCornerRadius(dip2px(context, 4));	
		//失败按钮	
		Button failed = new Button(context);				
		failed.setLayoutParams(layoutButtonFailed);
		failed.setTextSize(15);
		failed.setText("失败");
		failed.setTextColor(Color.parseColor("#6eb23f"));
		failed.setBackground(drawable_btn_failed);
		// Failed is added first, so it sits on the left and success on the right.
		layoutButton.addView(failed);
		layoutButton.addView(success);		
		layoutRoot.addView(layoutButton);
		
		success.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Notify runs before the listener callback and the dismiss, all on the click
					// thread.
					notifyPayResult();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				paylistener.onCallBack(200, null);							
				Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();	
				payDialog.dismiss();
				if(FloatWindow.mFloatLayout!=null){
					FloatWindow.float_button.setVisibility(View.VISIBLE);
				}
			}
		});

		failed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Code 202 with a cancel message; no notify request is sent on this path.
				paylistener.onCallBack(202, "用户取消支付");	
				Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();	
				payDialog.dismiss();
				if(FloatWindow.mFloatLayout!=null){
					FloatWindow.float_button.setVisibility(View.VISIBLE);
				}
			}
		});

		
		//注意提示
		LinearLayout.LayoutParams layoutParamsNotice = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dip2px(context, 20));
		// The notice is added after the button row, so it is the last child and sits under the
		// buttons.
		layoutParamsNotice.gravity = Gravity.CENTER;
		layoutParamsNotice.topMargin = dip2px(context, 5);
		layoutParamsNotice.bottomMargin = dip2px(context, 5);
		TextView notice = new TextView(context);
		notice.setGravity(Gravity.CENTER);
		notice.setText("注意：toast提示“支付成功”视作成功");
		notice.setTextSize(10);
		notice.setTextColor(Color.parseColor("#ff0000"));
		layoutRoot.addView(notice,layoutParamsNotice);	
		
		return layoutRoot;
	}
	
	/**
	 * Multiplies by screen density and adds 0.5 before truncating, which rounds positive results
	 * to the nearest pixel. At density 2.75, 8dp gives 22.0 + 0.5 = 22.5, truncated to 22px.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	 }

	 /**
	  * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	  */
	 public static int px2dip(Context context, float pxValue) {
		 // Inverse of dip2px with the same rounding: 22px at density 2.75 gives 8 + 0.5 = 8.5,
		 // truncated to 8dp.
		 final float scale = context.getResources().getDisplayMetrics().density;
		 return (int) (pxValue / scale + 0.5f);
	 }
}
