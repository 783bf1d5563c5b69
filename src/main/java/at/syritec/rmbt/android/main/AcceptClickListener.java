/*
 * Stores the integer 1 under the key nbuse in the default shared preferences, then starts the main
 * activity from the owning condition activity.
 */
package at.syritec.rmbt.android.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

class AcceptClickListener implements View.OnClickListener {
    private SharedPreferences.Editor editor;

    final ActivityCondition condition;

    AcceptClickListener(ActivityCondition condition) {
        this.condition = condition;
    }

    @Override
    public void onClick(View v) {
        editor = PreferenceManager.getDefaultSharedPreferences(
                condition.getApplicationContext()).edit();
        editor.putInt("nbuse", 1);
        // commit() writes synchronously, so the stored value is in place before the main activity
        // is started on the next line.
        editor.commit();
        Intent intent = new Intent(condition.getApplicationContext(), RMBTMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        condition.startActivity(intent);
    }
}
