package goko.vbt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a message in an AlertDialog with a "Schließen" button that only closes it.
 */
public class Dialogbuilder {

	/**
	 * @param status : wird nicht verwendet
	 */
	public void showAlertDialog(Context context, String title, String message,
			Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setButton("Schließen", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.show();
	}

	public void Dialogbuilder_error_one(Context context, String message, String title) {
		showAlertDialog(context, title, message, false);
	}
}
