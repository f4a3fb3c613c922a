// Stand-in for the support-v7 appcompat library (android.support.v7.app, not served by any registry
// here): the older name of AppCompatActivity.
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity {
}
