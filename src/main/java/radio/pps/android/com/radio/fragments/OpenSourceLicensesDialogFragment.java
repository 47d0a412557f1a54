/*
 * Shows a Material dialog that lists third-party libraries by loading a bundled HTML asset into a
 * WebView. onCreateDialog reads the dark_theme preference and builds the dialog with a matching
 * background. onActivityCreated then uses the same flag to choose the dark or light asset.
 * showDialog is the entry point, and onResume reports the screen to tracking.
 */
package radio.pps.android.com.radio.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import radio.pps.android.com.radio.R;
import radio.pps.android.com.radio.constants.RadioApplication;

public class OpenSourceLicensesDialogFragment extends BaseDialogFragment {
    /**
     * Used as the screen name passed to trackScreen.
     */
    private static final String TAG = "i";
    private WebView licenseView;
    private boolean darkTheme;
    private com.afollestad.materialdialogs.MaterialDialog dialog;
    private Context context;

    public static void showDialog(AppCompatActivity activity) {
        OpenSourceLicensesDialogFragment opensource = new OpenSourceLicensesDialogFragment();
        opensource.show(activity.getSupportFragmentManager(), "OpenSourceLicensesDialogFragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If no dialog has been built, the fragment dismisses itself and skips the custom view
        // lookup.
        if (dialog == null) {
            dismiss();
            return;
        }
        if (context != null) {
            context = getContext();
        }
        licenseView = (WebView) dialog.getCustomView().findViewById(R.id.webView_license_dialog);
        if (darkTheme) {
            licenseView.loadUrl("file:///android_asset/licence_dark.html");
        } else {
            licenseView.loadUrl("file:///android_asset/licence_light.html");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read before the dialog is built because both the background colour and the later asset
        // choice depend on it.
        darkTheme = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("dark_theme", false);

        dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())
                .customView(R.layout.opensourcedialogfragment, false)
                .title("Third party libraries")
                .backgroundColorRes(darkTheme ? R.color.window_background_dark : R.color.window_background)
                .positiveText("Close")
                .onPositive(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog materialDialog
                            , com.afollestad.materialdialogs.DialogAction which) {
                        dismiss();
                    }
                })
                .build();
        try {
            // A failure while applying the layout direction is printed, and the dialog is still
            // returned.
            applyLayoutDirection(dialog);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            RadioApplication.getInstance().trackScreen(TAG);
        } catch (Exception e) {

        }
    }
}
