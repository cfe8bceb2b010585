package com.torvatec.android.library.thirdparty.connection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvatec.android.library.R;
import com.torvatec.android.library.thirdparty.connection.tasks.NelphFacebookLoginTask;
import com.torvatec.android.library.thirdparty.connection.tasks.NelphGetProfilTask;
import com.torvatec.android.library.thirdparty.connection.tasks.NelphTwitterLoginTask;
import com.torvatec.android.library.thirdparty.facebook.FacebookLoginButton;
import com.torvatec.android.library.thirdparty.facebook.SessionEvents;
import com.torvatec.android.library.util.Utils;

/**
 * Manage the socialactivity's dialog. Allow for social connections (Facebook
 * and Twitter login and workflow) and also for NELPH's personalized account.
 */

public class SocialActivity extends NelphActivity implements OnClickListener {
    protected static final boolean DEBUG_LOGS_FILE_ENABLED = false;
    protected static String LOG_TAG = SocialActivity.class.getSimpleName();


	// Progress dialog
	public ProgressDialog mProgressDialog;

	// Shared preferences
	private SharedPreferences settings;

	// View items
	private FacebookLoginButton btFacebookLogin;
	private Button btCreateAccount, btChangeUsername, btLogin, btDeleteAccount, btBackToGame;
	private TextView tvFacebookLabel, tvTwitterLabel, tvFacebookTitle, tvTwitterTitle, tvUsername;
	private ImageView ivFacebookLabel, ivTwitterLabel;
	private Drawable facebookDrawable, twitterDrawable;

	// Facebook logout listener
	private FacebookLogoutListener fbLogoutListener = new FacebookLogoutListener();

	// Tasks
	private NelphGetProfilTask taskGetProfil;
	private NelphFacebookLoginTask taskFacebookLogin;
	private NelphTwitterLoginTask taskTwitterLogin;

	
	// Called from Unity?
	private boolean mFromUnity = false;
	
	
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist during the parent's
        // onCreate.
        setContentView(R.layout.activity_social);

		super.onCreate(savedInstanceState);

		// Set the view items
		btFacebookLogin = (FacebookLoginButton) findViewById(R.id.bt_social_view_facebook);
		btCreateAccount = (Button) findViewById(R.id.bt_social_view_create_account);
		btChangeUsername = (Button) findViewById(R.id.bt_social_view_change_username);
		btLogin = (Button) findViewById(R.id.bt_social_view_login);
		btDeleteAccount = (Button) findViewById(R.id.bt_social_view_disconnect);
		btBackToGame = (Button) findViewById(R.id.bt_social_view_back);
		tvFacebookLabel = (TextView) findViewById(R.id.tv_social_login_facebook);
		tvTwitterLabel = (TextView) findViewById(R.id.tv_social_login_twitter);
		ivFacebookLabel = (ImageView) findViewById(R.id.iv_social_login_facebook);
		ivTwitterLabel = (ImageView) findViewById(R.id.iv_social_login_twitter);
		tvFacebookTitle = (TextView) findViewById(R.id.tv_social_facebook_title);
		tvTwitterTitle = (TextView) findViewById(R.id.tv_social_twitter_title);
		tvUsername = (TextView) findViewById(R.id.tv_social_username);

		// Set buttons on click listeners
		btCreateAccount.setOnClickListener(this);
		btLogin.setOnClickListener(this);
		btDeleteAccount.setOnClickListener(this);
		btChangeUsername.setOnClickListener(this);
		btBackToGame.setOnClickListener(this);
		tvUsername.setOnClickListener(this);

		// Initialize shared preferences
		settings = getSharedPreferences("nelph", Activity.MODE_PRIVATE);

		// Add facebook logout listener
		SessionEvents.addLogoutListener(fbLogoutListener);

		// Initialize Facebook/Twitter login buttons
		btFacebookLogin.init(this, mFacebook);
		// btTwitterLogin, mFacebook, mTwitterAuth and twAuthListener are inherited; this class
		// never assigns them, so they must be ready once super.onCreate returns.
		btTwitterLogin.init(this, mTwitterAuth, this.twAuthListener);

		// If registered account exists, get profile
		if (!checkEmptyAccount()) {
			// The profile is fetched only when at least one of the three account flags is set.
			this.taskGetProfil = new NelphGetProfilTask(this);
			this.taskGetProfil.execute(new String[0]);
		}


		// Called from Unity?
		if (getIntent().getExtras() != null)
		{
			// from_unity defaults to false and is passed on to the Facebook and Twitter login
			// tasks.
			mFromUnity = getIntent().getBooleanExtra("from_unity", false);
		}
	}

	/**
	 * Check if an account exists for Facebook, Twitter or NELPH account.
	 * 
	 * @return true if there is no account, false if at least one exists.
	 */
	private boolean checkEmptyAccount() {
		// True only when the Facebook, Twitter and NELPH flags are all false or absent.
		return (!settings.getBoolean("nelph_fb_account_exist", false) && !settings.getBoolean("nelph_tw_account_exist", false) && !settings.getBoolean("nelph_account_exist", false));
	}

	@Override
	protected void authFacebookSucceed() {
		this.taskFacebookLogin = new NelphFacebookLoginTask(this, mFacebook, mFromUnity);
		// The stored NELPH username is passed on, or "" when none was saved.
		this.taskFacebookLogin.execute(settings.getString("nelph_account_username", ""));
	}

	@Override
	protected void authTwitterLogoutSucceed() {
		Toast.makeText(this, getString(R.string.twitter_logged_out), Toast.LENGTH_SHORT).show();

		SharedPreferences.Editor editor = settings.edit();
		// Only the Twitter flag is cleared; the other flags and the username stay.
		editor.putBoolean("nelph_tw_account_exist", false);
		editor.commit();

		refreshUI();
	}

	@Override
	protected void authTwitterSucceed() {
		this.taskTwitterLogin = new NelphTwitterLoginTask(this, mTwitterAuth, mFromUnity);
		this.taskTwitterLogin.execute(settings.getString("nelph_account_username", ""));
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.bt_social_view_back:
			finish();
			break;
		// If user clicks on the username, force refresh the UI.
		case R.id.tv_social_username:
			refreshUI();
			break;
		// If user clicks on login button, switch to the login layout.
		case R.id.bt_social_view_login:
			Intent loginIntent = new Intent(this, LogInDialogActivity.class);
			startActivity(loginIntent);
			break;
		// If user clicks on account creation button, switch to the
		// registration layout.
		case R.id.bt_social_view_create_account:
			Intent createIntent = new Intent(this, CreateDialogActivity.class);
			startActivity(createIntent);
			break;
		// If user clicks on the 'delete account' button, delete the account.
		// Display a confirmation dialog.
		case R.id.bt_social_view_disconnect:
			// Not cancelable, so the dialog closes only through OK or Cancel.
			new AlertDialog.Builder(this).setIcon(R.drawable.icon_nelph_small).setTitle(getString(R.string.title_warning)).setMessage(getString(R.string.alert_loggout_msg)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Wait for disconnection from social networks
					mProgressDialog = new ProgressDialog(SocialActivity.this);
					mProgressDialog.setMessage(getString(R.string.wait_loggout));
					mProgressDialog.setIndeterminate(true);
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();

					// Log out from social networks
					if (settings.getBoolean("nelph_tw_account_exist", false)) {
						btTwitterLogin.logout();
					}

					// With Facebook linked, closing the progress dialog and showing the end dialog
					// wait for onLogoutFinish; otherwise both happen at once.
					if (settings.getBoolean("nelph_fb_account_exist", false)) {
						btFacebookLogin.logout();
					} else {
						mProgressDialog.dismiss();
						AlertDialog disconnectDialog = createDisconnectEndDialog();
						disconnectDialog.show();
					}
					// Preferences are cleared right away without waiting for the logouts to
					// finish. The username becomes "", which refreshUI shows as not registered.
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("nelph_fb_account_exist", false);
					editor.putBoolean("nelph_tw_account_exist", false);
					editor.putBoolean("nelph_account_exist", false);
					editor.putString("nelph_account_username", "");
					editor.commit();

					refreshUI();
				}
			}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				// Nothing else to do; the dialog closes itself on any button.
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).show();
			break;
		// If user clicks on the change username button, switch to the change
		// username layout.
		case R.id.bt_social_view_change_username:
			Intent usernameIntent = new Intent(this, UsernameDialogActivity.class);
			startActivity(usernameIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Refresh the Graphical User Interface. - No account exists:
	 * - NELPH make the 'login/create account' button visible.
	 * - Social media connection button are linked to 'connect to ...'. - At
	 * least one account exists - NELPH put the 'login/create account' button
	 * invisible and make visible the 'change name' and 'delete account'
	 * buttons.
	 * - Social media connection display the profile picture and name
	 */
	public void refreshUI() {
		// Buttons and their default linked images (from social media)
		if (checkEmptyAccount()) {
			// Show 'login' and 'create account' buttons
			btCreateAccount.setVisibility(View.VISIBLE);
			btLogin.setVisibility(View.VISIBLE);
			// Hide 'change username' and 'delete account' buttons
			btDeleteAccount.setVisibility(View.GONE);
			btChangeUsername.setVisibility(View.GONE);
			// Set title
			tvFacebookTitle.setText(getString(R.string.connect_with_facebook));
			tvFacebookLabel.setText(getString(R.string.login_facebook));
			tvFacebookLabel.setGravity(Gravity.CENTER);
			facebookDrawable = getResources().getDrawable(R.drawable.icon_default_facebook);

			tvTwitterTitle.setText(getString(R.string.connect_with_twitter));
			tvTwitterLabel.setText(getString(R.string.login_twitter));
			tvTwitterLabel.setGravity(Gravity.CENTER);
			twitterDrawable = getResources().getDrawable(R.drawable.icon_default_twitter);

			btFacebookLogin.refreshDrawable(R.drawable.facebook_signin_button);
			btTwitterLogin.refreshDrawable(R.drawable.twitter_signin_button);
		} else {
			// Hide 'create account' and 'login' buttons
			btCreateAccount.setVisibility(View.GONE);
			btLogin.setVisibility(View.GONE);
			// Show 'change username' and 'delete account' buttons
			btDeleteAccount.setVisibility(View.VISIBLE);
			btChangeUsername.setVisibility(View.VISIBLE);
			// Set title
			tvFacebookTitle.setText(getString(R.string.facebook));
			tvTwitterTitle.setText(getString(R.string.twitter));

			// Check for a Facebook connected account
			if (settings.getBoolean("nelph_fb_account_exist", false)) {
				// Set profile picture
				final Bitmap bitmapOrg = Utils.getBitmapFromBase64String(settings.getString("nelph_fb_account_picture", ""));
				// The stored picture is drawn at twice its size with filtering, e.g. 50x50 becomes
				// 100x100.
				final Matrix matrix = new Matrix();
				matrix.postScale(2f, 2f);
				facebookDrawable = new BitmapDrawable(Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix,
						true));
				// Set full name
				tvFacebookLabel.setText(settings.getString("nelph_fb_account_name", ""));
				// Left gravity is used when an account name is shown; the connect and add prompts
				// are centered.
				tvFacebookLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

				btFacebookLogin.refreshDrawable(R.drawable.facebook_logout_button);
			} else {
				facebookDrawable = getResources().getDrawable(R.drawable.icon_default_facebook);
				tvFacebookLabel.setText(getString(R.string.add_facebook));
				tvFacebookLabel.setGravity(Gravity.CENTER);
				btFacebookLogin.refreshDrawable(R.drawable.facebook_add_button);
			}

			// Check for a Twitter connected account
			if (settings.getBoolean("nelph_tw_account_exist", false)) {
				// Set profile picture
				final Bitmap bitmapOrg = Utils.getBitmapFromBase64String(settings.getString("nelph_tw_account_picture", ""));
				// Same 2x scaling as the Facebook picture.
				final Matrix matrix = new Matrix();
				matrix.postScale(2f, 2f);
				twitterDrawable = new BitmapDrawable(Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix,
						true));
				// Set full name
				tvTwitterLabel.setText(settings.getString("nelph_tw_account_name", ""));
				tvTwitterLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

				btTwitterLogin.refreshDrawable(R.drawable.twitter_logout_button);
			} else {
				twitterDrawable = getResources().getDrawable(R.drawable.icon_default_twitter);
				tvTwitterLabel.setText(getString(R.string.add_twitter));
				tvTwitterLabel.setGravity(Gravity.CENTER);
				btTwitterLogin.refreshDrawable(R.drawable.twitter_add_button);
			}
		}
		// The default applies only when the key is missing. The next line also covers the ""
		// stored by a delete.
		String username = settings.getString("nelph_account_username", getString(R.string.not_registered));
		tvUsername.setText(username.equals("") ? getString(R.string.not_registered) : username);
		// Both drawables are assigned on every path above, so these always show values computed in
		// this call.
		ivFacebookLabel.setImageDrawable(facebookDrawable);
		ivTwitterLabel.setImageDrawable(twitterDrawable);
	}

	/**
	 * Create and return the disconnected notification's dialog
	 * 
	 * @return the disconnect end dialog
	 */
	private AlertDialog createDisconnectEndDialog() {
		// A new dialog is built on each call; OK only closes it.
		return new AlertDialog.Builder(SocialActivity.this).setIcon(android.R.drawable.ic_dialog_info).setTitle(getString(R.string.title_disconnected)).setMessage(getString(R.string.alert_disconnected_msg)).setPositiveButton(
				getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		// Opening the login, create or username dialog pauses this activity, so a pending profile
		// fetch or social login is cancelled then.
		super.onPause();
		// Cancel the concerned task
		if (this.taskGetProfil != null) {
			this.taskGetProfil.cancel(true);
			this.taskGetProfil = null;
		}
		if (this.taskFacebookLogin != null) {
			this.taskFacebookLogin.cancel(true);
			this.taskFacebookLogin = null;
		}
		if (this.taskTwitterLogin != null) {
			this.taskTwitterLogin.cancel(true);
			this.taskTwitterLogin = null;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The shared preferences are read again on every resume, so changes made while paused show
		// once the dialogs close.
		refreshUI();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		SessionEvents.removeAuthListener(fbAuthListener);
		// Pairs with addLogoutListener in onCreate. The listener touches this activity's views and
		// preferences, so it must not be called after destroy.
		SessionEvents.removeLogoutListener(fbLogoutListener);
	}

	/**
	 * Implement logout listener for Facebook
	 */
	private class FacebookLogoutListener implements SessionEvents.LogoutListener {
		public void onLogoutBegin() {
			Toast.makeText(SocialActivity.this, getString(R.string.facebook_logging_out), Toast.LENGTH_SHORT).show();
		}

		/**
		 * Only the Facebook flag is cleared here; the rest is handled by the caller that started
		 * the logout.
		 */
		public void onLogoutFinish() {
			Toast.makeText(SocialActivity.this, getString(R.string.facebook_logged_out), Toast.LENGTH_SHORT).show();

			// Update Preferences
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("nelph_fb_account_exist", false);
			editor.commit();

			// The end dialog shows only for a delete, because a plain Facebook logout leaves
			// mProgressDialog null.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				// Reset so a later, separate Facebook logout does not show the end dialog again.
				mProgressDialog = null;
				AlertDialog disconnectDialog = createDisconnectEndDialog();
				disconnectDialog.show();
			}

			refreshUI();
		}
	}
}
