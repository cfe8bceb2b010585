/*
 * A plain AlertDialog subclass whose only constructor hands the context up unchanged, adding no
 * state of its own.
 */
package com.torvatec.android.library.app;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The alert dialog DiotaDialogBuilder builds for the shared dialogs.
 */
public class DiotaAlertDialog extends AlertDialog {

	public DiotaAlertDialog(Context context) {
		super(context);
	}

}
