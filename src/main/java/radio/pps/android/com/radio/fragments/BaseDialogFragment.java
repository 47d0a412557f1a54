/*
 * Base class for dialog fragments that need the ORMLite DatabaseHelperORM. The helper is acquired
 * in onCreate and released in onDestroy, so subclasses may use databaseHelper only between the
 * two. It also provides the preference-based theme name and the layout direction for
 * MaterialDialog custom views.
 */
package radio.pps.android.com.radio.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import radio.pps.android.com.radio.Databases.DatabaseHelperORM;
import radio.pps.android.com.radio.utils.PrefsManager;

public class BaseDialogFragment extends DialogFragment {

	protected DatabaseHelperORM databaseHelper;

	/**
	 * Obtains the helper from OpenHelperManager only when none is held yet.
	 */
	private DatabaseHelperORM getDatabaseHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(getContext(), DatabaseHelperORM.class);
		}
		return databaseHelper;
	}

	protected String getThemeName(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The dark_theme preference defaults to false, so the light theme is the fallback.
		if (preferences.getBoolean("dark_theme", false)) {
			return "dark_theme";
		}
		return "light_theme";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.databaseHelper = getDatabaseHelper();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (databaseHelper != null) {
			// Each getHelper is paired with one releaseHelper. Nulling the field keeps a second
			// onDestroy from releasing again.
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	protected void applyLayoutDirection(com.afollestad.materialdialogs.MaterialDialog dialog) throws Exception {
		// setLayoutDirection needs API 17. A configuration that is already RTL is left as is;
		// otherwise the RTL preference chooses the direction.
		if (Build.VERSION.SDK_INT >= 17 && dialog != null) {
			if (dialog.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
				return; //default RTL
			}
			if (PrefsManager.getInstance(dialog.getContext()).getRtlSupport()) {
				dialog.getCustomView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
			} else {
				dialog.getCustomView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
			}
		}
	}
}
