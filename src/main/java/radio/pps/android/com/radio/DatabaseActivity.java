/*
 * Base activity that borrows an ORMLite DatabaseHelperORM from OpenHelperManager in onCreate and
 * gives it back in onDestroy. Subclasses reach the helper through the protected databaseHelper
 * field, which holds a value between those two callbacks.
 */
package radio.pps.android.com.radio;

import android.os.Bundle;

import com.afollestad.appthemeengine.ATEActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import radio.pps.android.com.radio.Databases.DatabaseHelperORM;

public class DatabaseActivity extends ATEActivity {

    protected DatabaseHelperORM databaseHelper;

    private DatabaseHelperORM getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelperORM.class);
        }
        return databaseHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseHelper=getDatabaseHelper();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check ties the release to one earlier acquisition. Resetting the field to null
        // lets a later getDatabaseHelper call acquire a helper again.
        if (databaseHelper != null) {
            OpenHelperManager.releaseHelper();
            databaseHelper = null;
        }
    }
}
