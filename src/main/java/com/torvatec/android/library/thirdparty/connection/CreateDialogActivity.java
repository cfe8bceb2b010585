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
import com.torvatec.android.library.thirdparty.connection.tasks.CreateNelphAccountTask;
import com.torvatec.android.library.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manage the registration's dialog. Facebook and Twitter login are treated as
 * (invisible) NELPH's accounts.
 */
public class CreateDialogActivity extends DiotaActivity implements OnClickListener {

	// View items
	private EditText etUsername, etPassword, etRePassword;
	private EditText etEmail;

	// Tasks
	private CreateNelphAccountTask taskCreateAccount;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The window feature below must be requested before setContentView; the framework refuses
		// feature requests once content has been added.
		super.onCreate(savedInstanceState);

        // Request the left icon feature for the dialog
		requestWindowFeature(Window.FEATURE_LEFT_ICON);

        // Set layout
        setContentView(R.layout.activity_create_account);

        // Set the dialog icon
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon_nelph_small);

		// Set the EditText
		etUsername = ((EditText) this.findViewById(R.id.et_registration_username));
		etPassword = ((EditText) this.findViewById(R.id.et_registration_password));
		etRePassword = ((EditText) this.findViewById(R.id.et_registration_re_password));
		etEmail = ((EditText) this.findViewById(R.id.et_registration_email));

		// Set the validate button listener
		final Button btValidate = ((Button) this
				.findViewById(R.id.bt_registration_validate));
		// btValidate is final so the editor listener below can call performClick on it, which runs
		// the same path as a tap.
		btValidate.setOnClickListener(this);

        // Validate when the keyboard's done action is pressed
        etEmail.setOnEditorActionListener(new OnEditorActionListener() {
            // Only the keyboard's done action on the email field submits; other IME actions are
            // ignored.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    btValidate.performClick();
                }

                // Returning false leaves the action unconsumed, so the framework's default
                // handling for it still runs after the click.
                return false;
            }
        });
	}

	/**
	 * Ensure that all informations are correct (email format, username pattern,
	 * matching passwords,...). If not, the user is noticed what's wrong.
	 * 
	 * @return true if registration fields are correct, false if not
	 */
	private boolean checkRegistrationFields() {
		// The checks run in a fixed order and stop at the first failure, so only one field shakes
		// and one toast shows per attempt. An empty re-typed password is not checked on its own;
		// it fails the mismatch check at the end.
		boolean valid = true;
		// Check if no empty field
		if (etUsername.getText().length() == 0) { // Username
			Utils.shakeAnimationAndToast(this, etUsername, getString(R.string.error_username_empty));
			valid = false;
		} else if (etPassword.getText().length() == 0) { // Password
			Utils.shakeAnimationAndToast(this, etPassword, getString(R.string.error_password_empty));
			valid = false;
		} else if (etEmail.getText().length() == 0) { // Email
			Utils.shakeAnimationAndToast(this, etEmail, getString(R.string.error_email_empty));
			valid = false;
		} else {
			// Check for correct format of the email
			Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");
			Matcher matcher = pattern.matcher(etEmail.getText().toString());
			if (!matcher.matches()) { // Email
				Utils.shakeAnimationAndToast(this, etEmail, getString(R.string.error_email_incorrect));
				valid = false;
			} else {
				// Check Facebook username pattern
				pattern = Pattern.compile("fb\\d+");
				// Usernames that are exactly "fb" plus one or more digits are refused ("fb123"),
				// while "fb12a" or "FB123" get through.
				if (pattern.matcher(etUsername.getText()
						.toString()).matches()) {
					Utils.shakeAnimationAndToast(this, etUsername, getString(R.string.error_username_fb_pattern));
					valid = false;
				} else {
					// Check Twitter username pattern
					pattern = Pattern.compile("tw\\d+");
					// Same rule for "tw" plus digits, e.g. "tw42" is refused.
					if (pattern.matcher(etUsername.getText()
							.toString()).matches()) {
						Utils.shakeAnimationAndToast(this, etUsername, getString(R.string.error_username_tw_pattern));
						valid = false;
					} else {
						// Plain string equality, so case and surrounding spaces must match
						// exactly.
						if (!etPassword
								.getText()
								.toString()
								.equals(etRePassword.getText()
										.toString())) {
							Utils.shakeAnimationAndToast(this, etRePassword, getString(R.string.error_password_different));
							valid = false;
						}
					}
				}
			}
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
		case R.id.bt_registration_validate:
			// Hide keyboard
			final InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before any check, so it is also dismissed when the connection
			// or a field check fails.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			// Check the connection state
			if (!Utils.checkConnection(this)) {
				Utils.displayNoConnectionPopUp(this);
			} else {

				// Check the registration fields
				if (checkRegistrationFields()) {

					// Create the account
					this.taskCreateAccount = new CreateNelphAccountTask(this);
					// The task takes username, password and email in this order.
					this.taskCreateAccount.execute(etUsername.getText().toString(),
							etPassword.getText().toString(), etEmail.getText()
									.toString());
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
		if (this.taskCreateAccount != null) {
			// cancel(true) lets the running task be interrupted. Pausing abandons a registration
			// in progress, and nulling the field keeps a later pause from cancelling it again.
			this.taskCreateAccount.cancel(true);
			this.taskCreateAccount = null;
		}
	}
	
}
