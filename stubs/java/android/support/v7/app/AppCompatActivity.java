// Stand-in for the support-v7 appcompat library (android.support.v7.app, not served by any registry
// here): an android.support.v4.app.FragmentActivity whose support action bar is the framework one.
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {

    /** The window's framework action bar; null when the theme has none, as in the library. */
    public ActionBar getSupportActionBar() {
        // Returns the framework type here, while the library returns its own
        // android.support.v7.app.ActionBar.
        return getActionBar();
    }
}
