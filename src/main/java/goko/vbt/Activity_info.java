/*
 * Fills the info screen's single text view with the app name and the installed version name,
 * looked up from the package manager when the activity is created.
 */
package goko.vbt;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's name and version.
 */
public class Activity_info extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		// Starts empty so that, if the lookup fails, the text still shows "Version " with nothing
		// after it.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tV_info)).setText(getString(R.string.app_name)
				+ "\nVersion " + version);
	}
}
