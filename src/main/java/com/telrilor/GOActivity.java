package com.telrilor;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game activity. It creates the bridge that native game code reaches through
 * Interop.getInstance().
 */
public class GOActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate binds a fresh bridge, replacing the one getInstance() returned before.
        new Interop(this);
    }
}
