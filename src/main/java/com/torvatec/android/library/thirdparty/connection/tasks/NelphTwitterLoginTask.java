package com.torvatec.android.library.thirdparty.connection.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.torvatec.android.library.Constant;
import com.torvatec.android.library.R;
import com.torvatec.android.library.distant.MeloraApi;
import com.torvatec.android.library.distant.WebServiceCaller;
import com.torvatec.android.library.thirdparty.connection.SocialActivity;
import com.torvatec.android.library.thirdparty.twitter.TwitterAuth;
import com.torvatec.android.library.thirdparty.twitter.TwitterSessionStore;
import com.torvatec.android.library.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;

/**
 * Checks the stored Twitter token, then logs into the service with that Twitter identity.
 * params[0] is the local username. doInBackground only returns 0 (success) or
 * Constant.ERROR_DURING_TWITTER_LOGIN (failure).
 */
public class NelphTwitterLoginTask extends AsyncTask<String, Void, Integer> {
    
    // Logs Configuration
    protected static String LOG_TAG = NelphTwitterLoginTask.class.getSimpleName();
    protected static final boolean DEBUG_LOGS_FILE_ENABLED = false;

    // Activity View Stuff
    private Context mContext;

    // Web Services Stuff
    private TwitterAuth mTwitterAuth;
    private ProgressDialog mProgressDialog;
    private String message;
    private String username;
    private String twitterID;
    private String twitterUsername;
    private String twitterPicture;
    
    private boolean mFromUnity;

    // ------------------------------------------------------------------------
    // C O N S T R U C T E U R
    // ------------------------------------------------------------------------
    public NelphTwitterLoginTask(Context context, TwitterAuth twitter, boolean fromUnity) {
        mContext = context;
        mTwitterAuth = twitter;
        message = "";
        mFromUnity =fromUnity;
    }

    // ------------------------------------------------------------------------
    // F O N C T I O N S   A S Y N C   R E Q U E S T
    // ------------------------------------------------------------------------
    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.wait_login));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected Integer doInBackground(String... params) {
        String json = null;

        Twitter twitter = new TwitterFactory().getInstance();
        // The context is cast to SocialActivity in onPostExecute, so the constructor must be given
        // a SocialActivity.
        twitter.setOAuthConsumer(mContext.getString(R.constants.twitter_consumer_key),mContext.getString(R.constants.twitter_consumer_secret));
        AccessToken accessToken = new AccessToken(mTwitterAuth.getToken(), mTwitterAuth.getTokenSecret());
        twitter.setOAuthAccessToken(accessToken);
        User twitterUser = null;
        try {
            // A TwitterException leaves twitterUser null, which is reported as a failed login.
            twitterUser = twitter.verifyCredentials();
        } catch (TwitterException e) {
            e.printStackTrace();
        }

        if (null == twitterUser)
            // login failed
            return Constant.ERROR_DURING_TWITTER_LOGIN;
        else {
            // the user account
            username = params[0];
            // This is a network download, so it has to stay in doInBackground.
            twitterPicture = Utils.downloadAvatar(twitterUser.getProfileImageURL());
            twitterUsername = twitterUser.getScreenName();
            // The numeric id is sent as a decimal string, for example 783214L becomes "783214".
            twitterID = Long.toString(twitterUser.getId());
            String twitterName = twitterUser.getName();
            
            
            
            // API Request
            try {
                json = MeloraApi.getInstance().NelphTwitterLogin(mContext, username, twitterID, twitterUsername, twitterName);
            } catch (WebServiceCaller.CallException e) {
                e.printStackTrace();
            }

            // Interprétation du résultat JSON
            if (json != null && json.length() > 0) {
                // A null or empty reply skips this block and falls through to clearing the
                // session. A code other than success keeps the server's error text for the error
                // dialog.
                try {
                    JSONObject response = new JSONObject(json);
                    int code = response.getInt("code");
                    if (code == Constant.MELORA_CODE_SUCCESS) {
                        message = response.getString("message");
                        username = response.getString("username");
                        return 0;
                    } else {
                        message = response.getString("error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On this path the session is not cleared here, but onPostExecute clears it
                    // for every failure.
                    return Constant.ERROR_DURING_TWITTER_LOGIN;
                }
            }
            // login failed, clear the stored Twitter session
            TwitterSessionStore.clear(mTwitterAuth, mContext);
            return Constant.ERROR_DURING_TWITTER_LOGIN;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // progressdialog off
        mProgressDialog.dismiss();

        // alert notification
        if (result == Constant.ERROR_DURING_TWITTER_LOGIN) {
            // Every failure clears the stored Twitter session, so the next attempt needs a fresh
            // authorization.
            TwitterSessionStore.clear(mTwitterAuth, mContext);
            AlertDialog errorDialog = createErrorDialog();
            errorDialog.show();
        } else {
            // Any other result counts as success.
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

            // Sauvegarde tout dans les préférences
            SharedPreferences settings = mContext.getSharedPreferences("nelph", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("nelph_tw_account_exist", true);
            editor.putString("nelph_tw_account_name", twitterUsername);
            editor.putString("nelph_tw_account_picture", twitterPicture);
            // This username comes from the server reply and replaces params[0].
            editor.putString("nelph_account_username", username);

            // Commit the edits!
            editor.commit();
        }

        ((SocialActivity)mContext).refreshUI();
        
        // When started from Unity, the activity finishes with RESULT_OK even if the login failed.
        if(mFromUnity)
        {
            ((SocialActivity)mContext).setResult(Activity.RESULT_OK);
            ((SocialActivity)mContext).finish();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // The check avoids dismissing a dialog that is absent or already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
    
    private AlertDialog createErrorDialog() {
        AlertDialog errorDialog = new AlertDialog.Builder(mContext).setIcon(R.drawable.icon_nelph_small).setTitle(mContext.getString(R.string.title_error)).setMessage(mContext.getString(R.string.error_twitter_login))
                .setCancelable(false).setPositiveButton(mContext.getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Nothing
                    }
                }).create();

        // message is empty unless the server returned error text. That text is appended after a
        // blank line.
        if (!message.equals("")) {
            errorDialog.setMessage(mContext.getString(R.string.error_twitter_login) + "\n\n" + message);
        }

        return errorDialog;
    }
}
