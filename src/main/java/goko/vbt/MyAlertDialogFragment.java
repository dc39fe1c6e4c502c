/*
 * Builds an OK/Cancel dialog whose title is a string resource id kept in the fragment arguments,
 * so the title survives the fragment being recreated. Each button calls back into the hosting
 * activity.
 */
package goko.vbt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Confirm dialog of Activity_main_new: its buttons hand the answer back to the activity.
 */
public class MyAlertDialogFragment extends DialogFragment {

	public static MyAlertDialogFragment newInstance(int title) {
		MyAlertDialogFragment frag = new MyAlertDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The arguments exist only when the fragment was made through newInstance.
		int title = getArguments().getInt("title");

		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								((Activity_main_new) getActivity()).doPositiveClick();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								((Activity_main_new) getActivity()).doNegativeClick();
							}
						}).create();
	}
}
