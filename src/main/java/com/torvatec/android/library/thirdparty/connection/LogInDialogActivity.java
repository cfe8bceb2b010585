package com.torvatec.android.library.thirdparty.connection;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.torvatec.android.library.R;
import com.torvatec.android.library.activity.DiotaActivity;
import com.torvatec.android.library.thirdparty.connection.tasks.NelphAccountLogInTask;
import com.torvatec.android.library.util.Utils;

/**
 * Manage the login's dialog. Facebook and Twitter login are treated as
 * (invisible) NELPH's accounts.
 */
public class LogInDialogActivity extends DiotaActivity implements OnClickListener {

	// View items
	private EditText etUsername, etPassword;

	// Tasks
	private NelphAccountLogInTask taskLoginAccount;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The left-icon feature must be requested before setContentView, or the request is
		// rejected.
		super.onCreate(savedInstanceState);

        // Request the left icon feature for the dialog
		requestWindowFeature(Window.FEATURE_LEFT_ICON);

        // Set layout
        setContentView(R.layout.activity_log_in);

        // Set the dialog icon
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon_nelph_small);

		// Set the EditText
		etUsername = ((EditText) this.findViewById(R.id.et_log_in_username));
		etPassword = ((EditText) this.findViewById(R.id.et_log_in_password));

		// Set the validate button listener
		final Button btLogIn = ((Button) this.findViewById(R.id.bt_log_in_validate));
		btLogIn.setOnClickListener(this);

        // Log in when the keyboard's done action is pressed
        etPassword.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The done action on the password field, the last field, submits the form.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btLogIn.performClick();
                }

                // Returning false leaves the action unconsumed so default handling still runs.
                return false;
            }
        });
	}

	/**
	 * Ensure that username and password are not empty. If not, the user is
	 * noticed what's wrong.
	 * 
	 * @return true if login fields are correct, false if not
	 */
	private boolean checkRegistrationFields() {
		// Only emptiness is checked here, username first, so at most one error is shown per
		// attempt.
		boolean valid = true;
		// Check if no empty field
		if (etUsername.getText().length() == 0) { // Username
			Utils.shakeAnimationAndToast(this, etUsername, getString(R.string.error_username_empty));
			valid = false;
		} else if (etPassword.getText().length() == 0) { // Password
			Utils.shakeAnimationAndToast(this, etPassword, getString(R.string.error_password_empty));
			valid = false;
		}
		return valid;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.bt_log_in_validate:
			// Check the connection state
			if (!Utils.checkConnection(this)) {
				Utils.displayNoConnectionPopUp(this);
			} else {

				// Check the login fields
				if (checkRegistrationFields()) {
					
					// Hide keyboard
					final InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
					// The keyboard is hidden only once the fields pass, so it stays up while the
					// user fixes an empty field.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					// Try to log in
					this.taskLoginAccount = new NelphAccountLogInTask(this);
					// The task takes username then password, in this order.
					this.taskLoginAccount.execute(
							etUsername.getText().toString(),
							etPassword.getText().toString());
				}
			}

			break;
		default:
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Cancel the concerned task
		if (this.taskLoginAccount != null) {
			// Leaving the screen abandons a login in progress; the null keeps a later pause from
			// cancelling it twice.
			this.taskLoginAccount.cancel(true);
			this.taskLoginAccount = null;
		}
	}
}
