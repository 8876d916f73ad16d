/*
 * Makes the back key close the activity only on a second press within 2000 ms. The first press
 * records the time and shows a guide toast, and a second press inside the window finishes the
 * activity and cancels the toast.
 */
package net.draralin.dfworld.manager;

import android.app.Activity;
import android.widget.Toast;

import net.draralin.dfworld.R;

public class BackPressCloseManager {
    /**
     * 2번 눌러서 endapp
     *
     */

    private Activity activity;
    private long backKeyPressedTime = 0;
    private Toast toast;

    public BackPressCloseManager(Activity context) {
        this.activity = context;
    }

    public void onBackPressed() {
        // With the initial time at 0, the first press always shows the guide. For example, a press
        // at t=10000 is stored, a press at 11500 finishes the activity, and a press at 12500
        // starts over.
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            showGuide();
            return;
        }
        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            activity.finish();
            // toast was set by showGuide, because reaching here requires an earlier press that
            // called it.
            toast.cancel();
        }
    }

    private void showGuide() {
        toast = Toast.makeText(activity, activity.getString(R.string.exit_backpress), Toast.LENGTH_SHORT);
        toast.show();
    }
}
