/*
 * Empty DialogFragment subclass that adds nothing to its base class.
 */
package com.talmebex.wificontrol.ui;

import android.app.DialogFragment;

public class ConnectFragmentDialog extends DialogFragment {
}
