/*
 * Builds and shows a two-button confirmation dialog entirely in code, without layout resources.
 * show picks the button labels and asks normalView for the view tree: a rounded panel holding a
 * title, a message and a row with the negative and positive buttons. show then wraps that tree in
 * a Dialog that back presses and outside touches cannot cancel, and keeps it in the static
 * normaldialog. dip2px and px2dip convert between density-independent and physical pixels for the
 * sizes used.
 */
package com.renvanex.platform.executor;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogHelper {
    /**
     * Holds the dialog from the latest show call; each call replaces it without dismissing the
     * previous one, and since the dialog cannot be cancelled, the button listeners can close it
     * through this field.
     */
    public static Dialog normaldialog;

    public static void show(Context context, String title, String message, View.OnClickListener positivelistener, View.OnClickListener negativelistener, String... buttontext) {
        String positivetext = "确定";
        String negativetext = "取消";
        // The first extra label replaces the positive default, the second replaces the negative
        // one, and any further labels are ignored; with no labels the defaults 确定 and 取消 remain.
        if (buttontext != null && buttontext.length > 0) {
            positivetext = buttontext[0];
        }
        if (buttontext != null && buttontext.length > 1) {
            negativetext = buttontext[1];
        }

        View normalDialogView = normalView(context, title, message, positivetext, negativetext, positivelistener, negativelistener);

        normalDialogView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        normaldialog = new Dialog(context);
        final Window window = normaldialog.getWindow();

        // A transparent window background lets the rounded corners of the panel drawable show
        // instead of the default dialog frame.
        GradientDrawable drawable_normaldialog = new GradientDrawable();
        drawable_normaldialog.setColor(Color.TRANSPARENT);
        window.setBackgroundDrawable(drawable_normaldialog);
        // requestWindowFeature must run before setContentView or Android throws, so this order is
        // required.
        normaldialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        normaldialog.setContentView(normalDialogView);
        normaldialog.setCancelable(false);
        normaldialog.setCanceledOnTouchOutside(false);
        normaldialog.show();
    }


    private static View normalView(Context context, String m_title, String m_message, String positivetext, String negativetext, View.OnClickListener positivelistener, View.OnClickListener negativelistener) {
        // Both text views use this 25dp side margin, matching the 25dp horizontal padding of the
        // button row.
        int marginleft = DialogHelper.dip2px(context, 25);


        LinearLayout.LayoutParams layoutParamsRoot = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParamsRoot.gravity = Gravity.CENTER;
        layoutParamsRoot.weight = 1;
        GradientDrawable drawable_layoutRoot = new GradientDrawable();
        drawable_layoutRoot.setColor(Color.parseColor("#f2f4f4"));
        drawable_layoutRoot.setCornerRadius(DialogHelper.dip2px(context, 4));
        LinearLayout layoutRoot = new LinearLayout(context);
        layoutRoot.setLayoutParams(layoutParamsRoot);
        layoutRoot.setOrientation(LinearLayout.VERTICAL);
        layoutRoot.setBackground(drawable_layoutRoot);
        layoutRoot.setMinimumWidth(DialogHelper.dip2px(context, 260));
        layoutRoot.setMinimumHeight(DialogHelper.dip2px(context, 160));


        LinearLayout.LayoutParams layoutParams_title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DialogHelper.dip2px(context, 38));
        layoutParams_title.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams_title.leftMargin = marginleft;
        layoutParams_title.rightMargin = marginleft;
        layoutParams_title.topMargin = DialogHelper.dip2px(context, 2);
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText(m_title);
        title.setTextSize(17);
        title.setTextColor(Color.parseColor("#334550"));
        layoutRoot.addView(title, layoutParams_title);

        // The message area is a fixed 60dp tall whatever the message length, with the text centred
        // vertically in it.
        LinearLayout.LayoutParams layoutParams_message = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DialogHelper.dip2px(context, 60));
        layoutParams_message.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams_message.leftMargin = marginleft;
        layoutParams_message.rightMargin = marginleft;
        TextView message = new TextView(context);
        message.setGravity(Gravity.CENTER_VERTICAL);
        message.setText(m_message);
        message.setTextSize(13);
        message.setTextColor(Color.parseColor("#666666"));
        layoutRoot.addView(message, layoutParams_message);


        LinearLayout layoutButton = new LinearLayout(context);
        layoutButton.setOrientation(LinearLayout.HORIZONTAL);
        layoutButton.setBackgroundColor(Color.parseColor("#f2f4f4"));
        layoutButton.setPadding(DialogHelper.dip2px(context, 25), DialogHelper.dip2px(context, 10), DialogHelper.dip2px(context, 25), DialogHelper.dip2px(context, 10));
        layoutButton.setGravity(Gravity.CENTER_HORIZONTAL);

        // Weight 1 on both buttons splits the row's spare width between them; this 20dp left
        // margin becomes the gap between the two.
        LinearLayout.LayoutParams layoutButtonSuccess = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DialogHelper.dip2px(context, 36));
        layoutButtonSuccess.leftMargin = DialogHelper.dip2px(context, 20);
        layoutButtonSuccess.weight = 1;
        GradientDrawable drawable_btn_success = new GradientDrawable();
        drawable_btn_success.setShape(GradientDrawable.RECTANGLE);
        drawable_btn_success.setStroke(DialogHelper.dip2px(context, 1), Color.parseColor("#6eb23f"));
        drawable_btn_success.setColor(Color.parseColor("#6eb23f"));
        drawable_btn_success.setCornerRadius(DialogHelper.dip2px(context, 4));
        Button success = new Button(context);
        success.setLayoutParams(layoutButtonSuccess);
        success.setTextSize(15);
        success.setText(positivetext);
        success.setTextColor(Color.parseColor("#ffffff"));
        success.setBackground(drawable_btn_success);


        LinearLayout.LayoutParams layoutButtonFailed = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DialogHelper.dip2px(context, 36));
        layoutButtonFailed.weight = 1;
        GradientDrawable drawable_btn_failed = new GradientDrawable();
        drawable_btn_failed.setShape(GradientDrawable.RECTANGLE);
        drawable_btn_failed.setStroke(DialogHelper.dip2px(context, 1), Color.parseColor("#6eb23f"));
        drawable_btn_failed.setColor(Color.parseColor("#f2f4f4"));
        drawable_btn_failed.setCornerRadius(DialogHelper.dip2px(context, 4));
        Button failed = new Button(context);
        failed.setLayoutParams(layoutButtonFailed);
        failed.setTextSize(15);
        failed.setText(negativetext);
        failed.setTextColor(Color.parseColor("#6eb23f"));
        failed.setBackground(drawable_btn_failed);

        // Adding the negative button first puts it on the left and the positive one on the right.
        layoutButton.addView(failed);
        layoutButton.addView(success);
        layoutRoot.addView(layoutButton);


        // The listeners are attached as given; a null listener leaves that button doing nothing on
        // click, and neither button dismisses the dialog by itself.
        success.setOnClickListener(positivelistener);
        failed.setOnClickListener(negativelistener);
        return layoutRoot;
    }


    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 25dp gives
        // 37.5 + 0.5 = 38.0, which becomes 38px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way in reverse: at density 3.0, 100px gives 33.33 + 0.5, which truncates
        // to 33dp.
        return (int) (pxValue / scale + 0.5f);
    }
}
