/*
 * Logs into an existing account off the UI thread while a progress dialog blocks input.
 * onPreExecute opens the dialog, doInBackground posts the credentials through MeloraApi and parses
 * the JSON into message and username, and onPostExecute uses those fields to show an error dialog
 * or to store the account and close the screen. The Context has to be an Activity because the
 * success path casts it to finish it. A task object can be executed only once.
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

import com.torvatec.android.library.Constant;
import com.torvatec.android.library.R;
import com.torvatec.android.library.distant.MeloraApi;
import com.torvatec.android.library.distant.WebServiceCaller;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs into a NELPH account. params are the username and the password.
 * doInBackground returns 0 (success) or Constant.ERROR_DURING_LOGIN.
 */
public class NelphAccountLogInTask extends AsyncTask<String, Void, Integer> {

    // Logs Configuration
    protected static String LOG_TAG = NelphAccountLogInTask.class.getSimpleName();
    protected static final boolean DEBUG_LOGS_FILE_ENABLED = false;

    // Activity View Stuff
    private Context mContext;

    // Web Services Stuff
    private ProgressDialog mProgressDialog;
    /**
     * Empty until a reply arrives; afterwards it holds the success text or the server's error
     * text.
     */
    private String message;
    /**
     * Filled from the server reply on success only, so the stored name is the server's spelling.
     */
    private String username;

    // ------------------------------------------------------------------------
    // C O N S T R U C T E U R
    // ------------------------------------------------------------------------
    public NelphAccountLogInTask(Context context) {
        mContext = context;
        // Starting at "" means a call that never got a reply still gives createErrorDialog a
        // string to test.
        message = "";
    }

    // ------------------------------------------------------------------------
    // F O N C T I O N S   A S Y N C   R E Q U E S T
    // ------------------------------------------------------------------------
    @Override
    protected void onPreExecute() {
        // Created on the UI thread in onPreExecute, before the worker thread starts.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.wait_login));
        mProgressDialog.setIndeterminate(true);
        // Cannot be cancelled by the user; it closes in onPostExecute or onCancelled.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Does the network call and parsing on the worker thread, touching no views; onPostExecute
     * acts on the fields it sets.
     */
    @Override
    protected Integer doInBackground(String... params) {
        String json = null;

        // API Request
        try {
            // Expects params[0] as username and params[1] as password; a shorter array throws
            // before any request is sent.
            json = MeloraApi.getInstance().NelphAccountLogIn(mContext, params[0], params[1]);
        } catch (WebServiceCaller.CallException e) {
            // On failure json stays null and the parse block below is skipped.
            e.printStackTrace();
        }

        // Interprétation du résultat JSON
        if (json != null && json.length() > 0) {
            try {
                JSONObject response = new JSONObject(json);
                // A code equal to MELORA_CODE_SUCCESS returns 0 at once; for example
                // {"code":401,"error":"bad password"} stores "bad password" and falls through to
                // ERROR_DURING_LOGIN.
                if (response.getInt("code") == Constant.MELORA_CODE_SUCCESS) {
                    message = response.getString("message");
                    username = response.getString("username");
                    return 0;
                } else {
                    message = response.getString("error");
                }
            } catch (JSONException e) {
                // Bad JSON or a missing field ends here and reaches the error return.
                e.printStackTrace();
            }
        }
        return Constant.ERROR_DURING_LOGIN;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // progressdialog off
        mProgressDialog.dismiss();

        // The Integer is unboxed for the comparison; 0 is the only other result and means success.
        if (result == Constant.ERROR_DURING_LOGIN) {
            // The dialog stays open so the user can try again.
            createErrorDialog().show();
        } else {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();

            // Sauvegarde tout dans les préférences
            SharedPreferences.Editor editor = mContext.getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE).edit();
            // The flag and the username are saved together in a single commit.
            editor.putBoolean(Constant.PREF_ACCOUNT_EXIST, true);
            editor.putString(Constant.PREF_ACCOUNT_USERNAME, username);
            // Writes synchronously, so the values are stored before finish runs.
            editor.commit();

            // Back to the social screen, which refreshes on resume
            ((Activity) mContext).finish();
        }
    }

    /**
     * AlertDialog teardown: after cancellation onPostExecute is skipped, so the progress dialog is
     * dismissed here.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private AlertDialog createErrorDialog() {
        // The dialog gets its base message at build time and can only be closed with its one
        // button.
        AlertDialog errorDialog = new AlertDialog.Builder(mContext).setIcon(R.drawable.icon_nelph_small).setTitle(mContext.getString(R.string.title_error)).setMessage(mContext.getString(R.string.error_login))
                .setCancelable(false).setPositiveButton(mContext.getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Nothing
                    }
                }).create();

        // The server's error text, if any, follows after a blank line.
        if (!message.equals("")) {
            // Example: server text "bad password" shows as the error_login text, a blank line,
            // then "bad password".
            errorDialog.setMessage(mContext.getString(R.string.error_login) + "\n\n" + message);
        }

        return errorDialog;
    }
}
