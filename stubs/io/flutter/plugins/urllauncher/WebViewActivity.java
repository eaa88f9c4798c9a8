// Stand-in for the url_launcher plugin's WebViewActivity: an activity that the close broadcast finishes.
package io.flutter.plugins.urllauncher;

import android.app.Activity;

public class WebViewActivity extends Activity {}
