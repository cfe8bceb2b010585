/*
 * Fetches the NELPH profile for the username stored in the preferences and brings the local
 * account flags in line with it. onPreExecute shows a blocking progress dialog. doInBackground
 * calls MeloraApi, then keeps the parsed reply in profil and its text in message. onPostExecute
 * runs on the UI thread: it dismisses the dialog, then either shows the error dialog or writes the
 * profile into the preferences. It always ends with refreshUI on the SocialActivity. message and
 * profil carry state from the background step to the UI step, and profil is read only when the
 * result is 0.
 */
package com.torvatec.android.library.thirdparty.connection.tasks;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the profile of the stored NELPH username and keeps the preferences in line with it. The
 * context must be the SocialActivity. doInBackground returns 0 (success) or
 * ERROR_DURING_GET_PROFIL.
 */
public class NelphGetProfilTask extends AsyncTask<String, Void, Integer> {

    // Logs Configuration
    protected static String LOG_TAG = NelphGetProfilTask.class.getSimpleName();
    protected static final boolean DEBUG_LOGS_FILE_ENABLED = false;

    /** Next to the Constant.ERROR_DURING_* codes (-1 to -5) **/
    public static final int ERROR_DURING_GET_PROFIL = -6;

    // Activity View Stuff
    private Context mContext;
    /**
     * Opened once in the constructor; read on the worker thread for the username and on the UI
     * thread for the account flags.
     */
    private SharedPreferences settings;

    // Web Services Stuff
    private ProgressDialog mProgressDialog;
    /**
     * Holds the server's "message" on success or its "error" text on a refused request. It stays
     * empty when the call or the parsing fails, so the error dialog then shows only the generic
     * text.
     */
    private String message;
    /**
     * Set only when the reply carries the success code; otherwise it stays null.
     */
    private JSONObject profil;

    // ------------------------------------------------------------------------
    // C O N S T R U C T E U R
    // ------------------------------------------------------------------------
    public NelphGetProfilTask(Context context) {
        mContext = context;
        settings = context.getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
        // Starts empty so the equals check in createErrorDialog works even when no reply arrived.
        message = "";
    }

    // ------------------------------------------------------------------------
    // F O N C T I O N S   A S Y N C   R E Q U E S T
    // ------------------------------------------------------------------------
    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.wait_getting_profil));
        mProgressDialog.setIndeterminate(true);
        // Not cancelable by the back key: the dialog goes away only through onPostExecute or
        // onCancelled.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected Integer doInBackground(String... params) {
        String json = null;

        // API Request
        try {
            // An empty username is sent when none is stored. A CallException leaves json null,
            // which falls through to the error code.
            json = MeloraApi.getInstance().NelphGetProfil(mContext, settings.getString(Constant.PREF_ACCOUNT_USERNAME, ""));
        } catch (WebServiceCaller.CallException e) {
            e.printStackTrace();
        }

        // Interprétation du résultat JSON
        if (json != null && json.length() > 0) {
            try {
                JSONObject response = new JSONObject(json);
                // A missing or non-numeric "code" makes getInt throw JSONException, which is
                // caught below and also ends in the error code. A reply with any other code stores
                // its "error" text and then returns -6.
                if (response.getInt("code") == Constant.MELORA_CODE_SUCCESS) {
                    message = response.getString("message");
                    profil = response;
                    return 0;
                } else {
                    // If "error" is absent, getString throws, the catch runs and message keeps its
                    // previous value.
                    message = response.getString("error");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ERROR_DURING_GET_PROFIL;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // progressdialog off
        mProgressDialog.dismiss();

        // doInBackground returns only 0 or -6, so profil is non-null in the else branch.
        if (result == ERROR_DURING_GET_PROFIL) {
            createErrorDialog().show();
        } else {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

            // Sauvegarde tout dans les préférences. A social account stays shown only while the
            // profile still links it: its picture and session are only on this device.
            SharedPreferences.Editor editor = settings.edit();
            // optString gives "" when "username" is missing, so the stored username is then
            // overwritten with an empty string.
            editor.putString(Constant.PREF_ACCOUNT_USERNAME, profil.optString("username"));
            // The flag stays true only if it was already true and the profile still has
            // "facebook_id"; the profile alone never turns it on. Stored false with an id gives
            // false, and stored true without an id gives false.
            editor.putBoolean(Constant.PREF_FACEBOOK_ACCOUNT_EXIST, profil.has("facebook_id") && settings.getBoolean(Constant.PREF_FACEBOOK_ACCOUNT_EXIST, false));
            if (profil.has("facebook_id")) {
                // The name is refreshed only when the id is present; otherwise the previously
                // stored name is left as it was.
                editor.putString(Constant.PREF_FACEBOOK_ACCOUNT_NAME, profil.optString("facebook_name"));
            }
            editor.putBoolean(Constant.PREF_TWITTER_ACCOUNT_EXIST, profil.has("twitter_id") && settings.getBoolean(Constant.PREF_TWITTER_ACCOUNT_EXIST, false));
            if (profil.has("twitter_id")) {
                editor.putString(Constant.PREF_TWITTER_ACCOUNT_NAME, profil.optString("twitter_username"));
            }
            // commit writes synchronously, so refreshUI below reads the new values.
            editor.commit();
        }

        ((SocialActivity) mContext).refreshUI();
    }

    @Override
    protected void onCancelled() {
        // onPostExecute is not called after a cancel, so the dialog is dismissed here and
        // refreshUI is skipped.
        super.onCancelled();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private AlertDialog createErrorDialog() {
        // Not cancelable, so the positive button, whose listener does nothing beyond the default
        // dismiss, is the only way out.
        AlertDialog errorDialog = new AlertDialog.Builder(mContext).setIcon(R.drawable.icon_nelph_small).setTitle(mContext.getString(R.string.title_error)).setMessage(mContext.getString(R.string.error_get_profil))
                .setCancelable(false).setPositiveButton(mContext.getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Nothing
                    }
                }).create();

        // The server's error text, if any, follows after a blank line.
        if (!message.equals("")) {
            // With generic text "E" and message "bad user", the dialog reads "E\n\nbad user".
            errorDialog.setMessage(mContext.getString(R.string.error_get_profil) + "\n\n" + message);
        }

        return errorDialog;
    }
}
