/*
 * Stand-in for the emulator activity, a whole emulator engine that is not rebuilt here. It shows
 * the game file that it was handed.
 */
package com.seleuco.mame4droid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MAME4droid extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                textView.append(String.valueOf(extras.get(key)));
            }
        }
        setContentView(textView);
    }
}
