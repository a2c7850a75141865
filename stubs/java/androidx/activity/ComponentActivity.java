package androidx.activity;

import android.app.Activity;

/**
 * Stand-in for androidx.activity.ComponentActivity (Google's library is not served here): the
 * activity type that the project's listeners keep.
 */
public class ComponentActivity extends Activity {
}
