package com.xz.ydls.user;

import android.app.Dialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.host.Phone;
import com.xz.ydls.ui.activity.FragActivity;

import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/** Test steps shared by the user tests, not app code: the app opened to its tabs, the login dialog filled in, the back end called as another phone would. */
final class UserSteps {
	private UserSteps() {
	}

	static FragActivity mainTabs() throws Exception {
		Phone.server();
		return Phone.mainTabs();
	}

	/** In the open login dialog: types the mobile, asks for a code, types the code the SMS gateway sent and logs in. */
	static void logIn(String mobile) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_mobile)).setText(mobile);
		d.findViewById(R.id.btn_get_verify_code).performClick();
		Phone.until(() -> StandInServer.lastSmsCode(mobile) != null, 5000);
		((EditText) d.findViewById(R.id.et_verify_code)).setText(StandInServer.lastSmsCode(mobile));
		d.findViewById(R.id.btn_sure).performClick();
		Phone.until(() -> GlobalApp.getInstance().getCurrentUser() != null, 5000);
		Phone.run(300);
	}

	/** Calls the back end directly, as the user's other phone or the operator would. */
	static JSONObject api(String path, JSONObject req) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://gw.ringtone.example" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream out = c.getOutputStream()) {
			out.write(req.toJSONString().getBytes(StandardCharsets.UTF_8));
		}
		return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}
}
