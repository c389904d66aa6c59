package cn.veltelio.marketing.share.activity;

import android.app.Activity;

/**
 * The activity that WeChat's answers open.
 */
public class MWWXHandlerActivity extends Activity {
}
