/*
 * Collects a candle number from a text field and opens the multi-digit candle screen with it. On
 * OK the entered text, or "0" when the field is empty, is stored in Common.numberCandle. Any
 * existing NumActivity is then finished, a new one is started with the single-top, clear-top and
 * new-task flags, and this screen closes itself.
 */
package com.elnonor.candle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

public class SetNum extends Activity implements OnClickListener {

	EditText editTextNum;
	Button buttonOK;
	public static SetNum mThis;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setnum);

		mThis = this;

		editTextNum = (EditText) findViewById(R.id.editTextNum);
		buttonOK = (Button) findViewById(R.id.buttonOK);
		buttonOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonOK:
			if (editTextNum.getText().toString().equals("")) {
				Common.numberCandle = "0";
			} else {
				Common.numberCandle = editTextNum.getText().toString();
			}
			// The old number screen is finished first, so the one started next reads the new value
			// in its onResume.
			if (NumActivity.mThis != null) {
				NumActivity.mThis.finish();
			}
			Intent im = new Intent(this, NumActivity.class);
			im.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(im);
			finish();
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Clears the static handle only if no newer instance has replaced it.
		if (mThis == this) {
			mThis = null;
		}
		super.onDestroy();
	}
}
