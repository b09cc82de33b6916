/*
 * Shows a dialog-style about screen with the app version and a hardware version, and closes it
 * when its button is tapped. During setup it registers itself with the shared application object
 * and as the version listener of the SDK feedback singleton, then asks the SDK for the version.
 * The reply arrives through Version, goes to the handler and is formatted into the hardware text.
 * onDestroy removes the listener only if it still points to this screen.
 */
package com.cyritro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevo.sdk.FeedbackClass;
import com.ixtevo.sdk.InstructClass;

//关于小百科

public class AboutActivity extends Activity implements View.OnClickListener, FeedbackClass.Versionible {
	Button bt_about_ok;
	TextView tv_about_soft, tv_about_hard;
	LinearLayout linear_about;

	InstructClass instructClass;

	MyApplication application = MyApplication.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		// A tap outside the dialog does not finish it.
		setFinishOnTouchOutside(false);

		bt_about_ok = (Button) findViewById(R.id.bt_about_ok);
		tv_about_soft = (TextView) findViewById(R.id.tv_about_soft);
		tv_about_hard = (TextView) findViewById(R.id.tv_about_hard);
		linear_about = (LinearLayout) findViewById(R.id.linear_about);

		WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();

		bt_about_ok.setWidth((int) (d.getWidth() * 0.18));
		bt_about_ok.setHeight((int) (d.getHeight() * 0.12));

		// Both minimums use the display height, so the panel is at least a square with that side.
		linear_about.setMinimumWidth(d.getHeight());
		linear_about.setMinimumHeight(d.getHeight());

		bt_about_ok.setOnClickListener(this);

		initData();
	}

	private void initData() {
		application.setActivity(MyApplication.ABOUTACTIVITY);
		application.setBaseActivity(this);// 设置上一层Activity

		instructClass = InstructClass.Initialize();

		FeedbackClass feedbackClass = FeedbackClass.getFeedbackClass();
		// The listener is set before the query is sent, so the reply is delivered to this screen.
		feedbackClass.setVersionible(this);
		// 查询SDK和硬件版本
		instructClass.queryVersion();

		// app版本
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			String version = info.versionName;

			tv_about_soft.setText("V" + version);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// This text stays until Version delivers the value read from the device and handleMessage
		// overwrites it.
		tv_about_hard.setText("V1.1.0");

	}

	// SDK和硬件版本的回调函数 -- 3位数代表版本
	@Override
	public void Version(int num) {
		// 1.1.0---110
		System.out.println("sss" + String.valueOf(num));
		// The number travels in arg1 to the Handler, which was created with this activity on the
		// main thread, so the TextView is only touched there; what = 1 selects the one case it
		// handles.
		Message msg = new Message();
		msg.arg1 = num;
		msg.what = 1;
		handler.sendMessage(msg);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each of the first three digits becomes one part: 110 gives "V1.1.0" and 123
				// gives "V1.2.3"; any digits past the third are dropped.
				String version = String.valueOf(msg.arg1);
				String str = "V" + version.substring(0, 1) + "."
						+ version.substring(1, 2) + "."
						+ version.substring(2, 3);
				tv_about_hard.setText(str);
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Version replies stop reaching this screen once it is gone.
		FeedbackClass feedbackClass = FeedbackClass.getFeedbackClass();
		if (feedbackClass.versionible == this) {
			feedbackClass.setVersionible(null);
		}
	}
}
