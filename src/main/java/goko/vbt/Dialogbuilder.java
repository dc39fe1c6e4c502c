/*
 * Both methods go to the static dialog helper of Activity_chatlist_oldDevices; the error variant
 * only swaps title and message into order and passes false.
 */
package goko.vbt;

import android.content.Context;

/**
 * Shows a message in an AlertDialog with a "Schließen" button that only closes it.
 */
public class Dialogbuilder {

	/**
	 * @param status : wird nicht verwendet
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		Activity_chatlist_oldDevices.showAlertDialog(context, title, message, status);
	}

	public void Dialogbuilder_error_one(Context context, String message, String title) {
		showAlertDialog(context, title, message, false);
	}
}
