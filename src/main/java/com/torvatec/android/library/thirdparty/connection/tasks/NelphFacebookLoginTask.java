/*
 * Logs into the service with the Facebook identity of the current session, on a worker thread
 * under a progress dialog. doInBackground first asks Facebook for "me" to get the id, name and
 * picture URL, downloads the avatar, then calls MeloraApi.NelphFacebookLogin and parses its reply.
 * onPostExecute either drops the stored Facebook session and shows an error, or saves the Facebook
 * name, avatar and returned username. Both outcomes then refresh the screen, so the Context must
 * be a SocialActivity.
 */
package com.torvatec.android.library.thirdparty.connection.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.torvatec.android.library.Constant;
import com.torvatec.android.library.R;
import com.torvatec.android.library.distant.MeloraApi;
import com.torvatec.android.library.distant.WebServiceCaller;
import com.torvatec.android.library.thirdparty.connection.SocialActivity;
import com.torvatec.android.library.thirdparty.facebook.SessionStore;
import com.torvatec.android.library.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the Facebook user of the session, then logs into the service with that Facebook identity.
 * params[0] is the local username. doInBackground only returns 0 (success) or
 * Constant.ERROR_DURING_FACEBOOK_LOGIN (failure).
 */
public class NelphFacebookLoginTask extends AsyncTask<String, Void, Integer> {

    // Logs Configuration
    protected static String LOG_TAG = NelphFacebookLoginTask.class.getSimpleName();
    protected static final boolean DEBUG_LOGS_FILE_ENABLED = false;

    // Activity View Stuff
    private Context mContext;

    // Web Services Stuff
    private Facebook mFacebook;
    /**
     * Opened in onPreExecute and closed in onPostExecute or onCancelled; the user cannot cancel
     * it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Starts as "" and holds the server's message or error text only once a service reply has been
     * parsed; a Facebook failure leaves it empty.
     */
    private String message;
    private String username;
    /**
     * facebookName and facebookPicture are set on the worker thread and read in onPostExecute only
     * on success.
     */
    private String facebookName;
    private String facebookPicture;

    /**
     * Chosen by the caller; it controls whether onPostExecute ends the activity after either
     * outcome.
     */
    private boolean mFromUnity;

    // ------------------------------------------------------------------------
    // C O N S T R U C T E U R
    // ------------------------------------------------------------------------
    public NelphFacebookLoginTask(Context context, Facebook facebook, boolean fromUnity) {
        mContext = context;
        mFacebook = facebook;
        message = "";
        mFromUnity = fromUnity;
    }

    // ------------------------------------------------------------------------
    // F O N C T I O N S   A S Y N C   R E Q U E S T
    // ------------------------------------------------------------------------
    @Override
    protected void onPreExecute() {
        // Created on the UI thread before doInBackground starts its blocking calls.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.wait_login));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Runs two blocking network steps in order, Facebook first and then the service, and returns
     * as soon as the Facebook step fails.
     */
    @Override
    protected Integer doInBackground(String... params) {
        String json = null;
        String facebookID;
        String pictureUrl;

        // The Facebook user of the session
        try {
            // The request uses whatever access token mFacebook holds and blocks until Facebook
            // answers, which is why it runs here.
            JSONObject me = Util.parseJson(mFacebook.request("me"));
            facebookID = me.getString("id");
            facebookName = me.getString("name");
            // A reply without a picture key throws here too, ending the whole login before the
            // service is called.
            pictureUrl = me.getString("picture");
        } catch (JSONException e) {
            e.printStackTrace();
            // Without a Facebook id there is nothing to send, so the service call is skipped.
            return Constant.ERROR_DURING_FACEBOOK_LOGIN;
        } catch (FacebookError e) {
            e.printStackTrace();
            return Constant.ERROR_DURING_FACEBOOK_LOGIN;
        }

        // the user account
        username = params[0];
        // The avatar is fetched before the service call; its result is stored only if that call
        // succeeds.
        facebookPicture = Utils.downloadAvatar(pictureUrl);

        // API Request
        try {
            // username is still params[0] here; MeloraApi documents that an empty one makes the
            // server find or create the account for this Facebook id.
            json = MeloraApi.getInstance().NelphFacebookLogin(mContext, username, facebookID, facebookName);
        } catch (WebServiceCaller.CallException e) {
            // A failed call leaves json null, so the block below is skipped and the error code
            // returned.
            e.printStackTrace();
        }

        // A non-200 code keeps the server's error text for the error dialog.
        if (json != null && json.length() > 0) {
            try {
                JSONObject response = new JSONObject(json);
                // Example: {"code":200,"message":"welcome","username":"ann"} sets username to
                // "ann" and returns 0; any other code stores the error text and falls through.
                if (response.getInt("code") == Constant.MELORA_CODE_SUCCESS) {
                    message = response.getString("message");
                    username = response.getString("username");
                    return 0;
                } else {
                    message = response.getString("error");
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key ends in ERROR_DURING_FACEBOOK_LOGIN as well.
                e.printStackTrace();
            }
        }
        return Constant.ERROR_DURING_FACEBOOK_LOGIN;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // progressdialog off
        mProgressDialog.dismiss();

        // The Integer result is unboxed for the comparison; the only other value is 0.
        if (result == Constant.ERROR_DURING_FACEBOOK_LOGIN) {
            // The session is dropped without a logout, so the next tap authorizes again.
            SessionStore.clear(mContext);
            // Clears the in-memory token to match the cleared store, so mFacebook no longer holds
            // the failed session.
            mFacebook.setAccessToken(null);
            AlertDialog errorDialog = createErrorDialog();
            errorDialog.show();
        } else {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

            // Only the success branch writes preferences; a failure leaves the saved Facebook
            // account state untouched.
            SharedPreferences settings = mContext.getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The flag, name, avatar and username are all written in one commit.
            editor.putBoolean(Constant.PREF_FACEBOOK_ACCOUNT_EXIST, true);
            editor.putString(Constant.PREF_FACEBOOK_ACCOUNT_NAME, facebookName);
            editor.putString(Constant.PREF_FACEBOOK_ACCOUNT_PICTURE, facebookPicture);
            // This username comes from the server reply and replaces params[0].
            editor.putString(Constant.PREF_ACCOUNT_USERNAME, username);
            editor.commit();
        }

        ((SocialActivity) mContext).refreshUI();

        // When started from Unity, the activity finishes with RESULT_OK even if the login failed.
        if (mFromUnity) {
            ((SocialActivity) mContext).setResult(Activity.RESULT_OK);
            ((SocialActivity) mContext).finish();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // onPostExecute is skipped after cancellation, so neither refreshUI nor the Unity finish
        // happens; only the progress dialog closes.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private AlertDialog createErrorDialog() {
        // The base Facebook error text is set at build time, so the dialog reads correctly when
        // the failure came from the Facebook step with no server text.
        AlertDialog errorDialog = new AlertDialog.Builder(mContext).setIcon(R.drawable.icon_nelph_small).setTitle(mContext.getString(R.string.title_error)).setMessage(mContext.getString(R.string.error_facebook_login))
                .setCancelable(false).setPositiveButton(mContext.getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    // The only button just closes the dialog; since it is not cancelable, it is
                    // the only way out.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Nothing
                    }
                }).create();

        // The server's error text, when there is one, follows after a blank line.
        if (!message.equals("")) {
            errorDialog.setMessage(mContext.getString(R.string.error_facebook_login) + "\n\n" + message);
        }

        return errorDialog;
    }
}
