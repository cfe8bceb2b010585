/*
 * Builds non-cancelable alert dialogs by integer ID and wires each button to the
 * DiotaDialogListener passed to AlertDialogBuild. Close and cancel buttons call onFinishActivity,
 * and the no-response dialog adds a retry button that calls onRetryRequest. Callers pass one of
 * the ID constants and show the returned dialog themselves.
 */
package com.torvatec.android.library.system;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.torvatec.android.library.R;
import com.torvatec.android.library.app.DiotaAlertDialog;

public class DiotaDialogBuilder {
		
	/**
	 * These are the IDs AlertDialogBuild handles. Any other value reaches the default case and
	 * yields null.
	 */
	public final static int OUT_OF_MEMORY_EXCEPTION = 27;
	
	public final static int LICENCEMANAGER_DISABLE_APPLICATION = 100;
	
	public final static int NO_RESPONSE_DIALOG = 101;
	
	/**
	 * Set by setOnfinishListener only; each dialog's buttons call the listener it was built with.
	 */
	private static DiotaDialogListener mFinishListener = null;
	
	public interface DiotaDialogListener {
		public void onFinishActivity();
		public void onRetryRequest();
	}
	
	/**
	 * This is an instance method, but it sets the static listener.
	 */
	public void setOnfinishListener(DiotaDialogListener listener) {
		mFinishListener = listener;
	}
	
	public static Dialog DialogBuild(int id, Context ctx, DiotaDialogListener listener) {

		return null;
	}

	
	/**
	 * listener is final because the anonymous click handlers capture it. It must be non-null by
	 * the time a button is pressed, since each handler calls it without a check.
	 */
	public static DiotaAlertDialog AlertDialogBuild(int id, Context ctx, final DiotaDialogListener listener) {
		DiotaAlertDialog alertDialog = null;
		
		switch (id) {
		
			case OUT_OF_MEMORY_EXCEPTION :	
				alertDialog = new DiotaAlertDialog(ctx);
				alertDialog.setTitle(R.string.title_out_of_memory);	
				alertDialog.setMessage(ctx.getString(R.string.out_of_memory));
			
				// Not cancelable, so Back cannot dismiss the dialog and the user must press a
				// button.
				alertDialog.setCancelable(false);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getString(R.string.closebouton),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
		
							listener.onFinishActivity();
						}
					}
				);
			
				break;
			
			case LICENCEMANAGER_DISABLE_APPLICATION :	
				alertDialog = new DiotaAlertDialog(ctx);
				
				alertDialog.setTitle(R.string.title_lm_application_disable);
	
				
				SharedPreferences mPreferences = null;
				// The message comes from a preference saved under this key. When no message was
				// saved, the bundled lm_application_disable string is used.
				mPreferences = ctx.getSharedPreferences("com.torvatec.library.preferences",0);
				
				String message = mPreferences.getString("com.torvatec.library.preferences.application.enabled.message", ctx.getString(R.string.lm_application_disable));
				
				alertDialog.setMessage(message);
				
				alertDialog.setCancelable(false);
				
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getString(R.string.closebouton),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								listener.onFinishActivity();
							}
						}
					);
			
				break;
				
			case NO_RESPONSE_DIALOG :	
				alertDialog = new DiotaAlertDialog(ctx);
				alertDialog.setTitle(ctx.getString(R.string.warning));	
				alertDialog.setMessage(ctx.getString(R.string.warning_msg));
			
				alertDialog.setCancelable(false);
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getString(R.string.retry),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
		
							listener.onRetryRequest();
						}
					}
				);
				
				// Cancel here ends the activity the same way as the close buttons of the other two
				// dialogs.
				alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getString(android.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						
								listener.onFinishActivity();

						}
				});
				
			
			break;
			
			default:
				break;
		}
		
		return alertDialog;
	}
	
}
