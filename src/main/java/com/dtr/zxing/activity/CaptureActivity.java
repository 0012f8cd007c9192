// Stands in for the camera scanner: the decoded text is typed in instead of read by a camera, and
// the button hands it on as a decoded scan would be.
package com.dtr.zxing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevio.school.R;
import com.fenrevio.school.activity.BaseActivity;
import com.fenrevio.school.dispose.DialogDIspose;
import com.fenrevio.school.dispose.JsonDispose;
import com.fenrevio.school.dispose.Preference;
import com.fenrevio.school.dispose.http.Http;
import com.fenrevio.school.entity.CodeTwoDimension;
import com.fenrevio.school.entity.JsonEntity;
import com.fenrevio.school.utils.GlobalConstInteger;
import com.fenrevio.school.utils.GlobalConstString;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;

/**
 * QR sign-in: a code {"jobID","nowdate","type"} of today signs the user in (type 0) or out.
 */
public class CaptureActivity extends BaseActivity {
	private EditText capture_text;
	/**
	 * Kept in a field because the handler's dialogs run after handleDecode has returned, and they
	 * still need to know whether the code was for signing in (0) or signing out.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((TextView) findViewById(R.id.text_title)).setText("扫一扫");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		capture_text = (EditText) findViewById(R.id.capture_text);
		findViewById(R.id.capture_decode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace around the typed text is trimmed so that a pasted code still parses.
				handleDecode(capture_text.getText().toString().trim());
			}
		});
	}

	/**
	 * Takes the decoded text of a scan.
	 */
	public void handleDecode(String result) {
		CodeTwoDimension code;
		try {
			// Text that is not the expected JSON shows the bad-data dialog, and no request is
			// sent.
			code = JsonDispose.getJsonDispose().getCodeMessageByJson(result);
		} catch (JSONException e) {
			DialogDIspose.getDialogDispose().codeErrorDataDialog(this);
			return;
		}
		type = code.type;
		// The code's date must match today's date on the device clock character for character, in
		// this exact format; a code from any other day, or with a differently written date, shows
		// the time error dialog.
		if (!new SimpleDateFormat("yyyy-MM-dd").format(new Date()).equals(code.nowDate)) {
			DialogDIspose.getDialogDispose().codeErrorTimeDialog(this, type);
			return;
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("user_id", Preference.getPreference(this).getUserId());
		map.put("job_id", code.jobID);
		// The request tag 1 is the what value handled in the handler below; type 0 posts to the
		// sign-in URL and every other type to the sign-out URL.
		Http.getHttp(this).httpPost(handler, 1, map,
				type == 0 ? GlobalConstString.URL_JOB_SIGN : GlobalConstString.URL_JOB_SIGN_OUT, "CaptureActivity");
	}

	/**
	 * Created without a Looper argument while the activity is being built, so its messages are
	 * handled on the main thread, where dialogs may be shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A failed request and an unreadable reply both end in the same fail dialog; only a
			// reply that parses with a status other than 1 gets the second fail dialog.
			case GlobalConstInteger.WHAT_ERROR:
				DialogDIspose.getDialogDispose().codeResultFailDialog(CaptureActivity.this, type);
				break;
			case 1:
				try {
					JsonEntity entity = JsonDispose.getJsonDispose().getBaseJsonEntity((String) msg.obj);
					if (entity.status == 1) {
						DialogDIspose.getDialogDispose().codeResultOkDialog(CaptureActivity.this, type);
					} else {
						DialogDIspose.getDialogDispose().codeResultFailDialog2(CaptureActivity.this, type);
					}
				} catch (JSONException e) {
					DialogDIspose.getDialogDispose().codeResultFailDialog(CaptureActivity.this, type);
				}
				break;
			}
		}
	};
}
