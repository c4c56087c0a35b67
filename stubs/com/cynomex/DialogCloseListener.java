// Stand-in for the SDK's DialogCloseListener (missing): the close button of PushAd's settings
// page closes its dialog.
package com.cynomex;

import android.app.Dialog;
import android.view.View;

class DialogCloseListener implements View.OnClickListener {
	private final Dialog dialog;

	DialogCloseListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
