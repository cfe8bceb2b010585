/*
 * Lets the user rename their account from a small dialog-styled screen. onCreate sets a left title
 * icon and the layout, then sends both the validate button and the keyboard's done action to the
 * same onClick handler. onClick hides the keyboard, checks the connection, and starts a
 * NelphChangeUsernameTask with the saved username from the "nelph" preferences and the newly typed
 * name. onPause cancels that task and clears the field, so work is stopped whenever the screen
 * leaves the foreground.
 */
package com.torvatec.android.library.thirdparty.connection;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.torvatec.android.library.thirdparty.connection.tasks.NelphChangeUsernameTask;
import com.torvatec.android.library.util.Utils;

/**
 * Manage the username's changes.
 */
public class UsernameDialogActivity extends DiotaActivity implements OnClickListener {

	// View items
	private EditText etUsername;

	// Tasks
	private NelphChangeUsernameTask taskChangeUsername;

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// requestWindowFeature below must come before setContentView, and the icon drawable can
		// only be set once the layout is in place, so these steps keep this order.
		super.onCreate(savedInstanceState);

        // Request the left icon feature for the dialog
		requestWindowFeature(Window.FEATURE_LEFT_ICON);

        // Set layout
        setContentView(R.layout.activity_change_username);

        // Set the dialog icon
        getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon_nelph_small);

		// Set the EditText
		etUsername = ((EditText) this.findViewById(R.id.et_change_username));

		// Set the validate button listener
		final Button btValidate = ((Button) this.findViewById(R.id.bt_change_username_validate));
		btValidate.setOnClickListener(this);

        // Validate when the keyboard's done action is pressed
        etUsername.setOnEditorActionListener(new OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Routing through performClick makes the keyboard path run exactly the same
                    // checks as tapping the button.
                    btValidate.performClick();
                }

                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.bt_change_username_validate:
			// Hide keyboard
			final InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the connection check, so it closes even when the
			// no-connection popup is shown.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			// Check the connection state
			if (!Utils.checkConnection(this)) {
				Utils.displayNoConnectionPopUp(this);
			} else {
				// Change NELPH's username
				final SharedPreferences settings = getSharedPreferences("nelph", Activity.MODE_PRIVATE);
				this.taskChangeUsername = new NelphChangeUsernameTask(this);
				// The first argument is the current stored name, or an empty string if none is
				// saved; the second is the typed text, sent unchecked.
				this.taskChangeUsername.execute(settings.getString("nelph_account_username", ""), etUsername.getText().toString());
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
		if (this.taskChangeUsername != null) {
			// Clearing the field lets the next click build a new task instead of reusing the
			// cancelled one.
			this.taskChangeUsername.cancel(true);
			this.taskChangeUsername = null;
		}
	}
}
