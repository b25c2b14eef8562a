/*
 * Declares an empty Activity with no behaviour of its own.
 */
package com.example.booklassfreenovel.ui;

import android.app.Activity;

public class MainActivitytestings extends Activity {
}
