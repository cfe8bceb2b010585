/*
 * Adds services that game code can call on top of the Unity player activity: Facebook and Twitter
 * sharing, email and feedback intents, an ad banner overlay, an exit confirmation, a rate-the-app
 * prompt and analytics events. Public methods that touch views either run on the calling thread,
 * which must then be the UI thread, or are share or post variants that hand the work to
 * runOnUiThread. Sharing first checks account flags in the "nelph" preferences. Without an account
 * it shows a dialog that starts SocialActivity for a result, and onActivityResult resumes the post
 * using arguments kept in fields. A launch counter for the rate prompt and an application-enabled
 * flag live in a second preferences file, and the trackEvent methods forward to the tracker built
 * in onCreate.
 */
package com.torvatec.android.library.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torvatec.android.library.R;
import com.torvatec.android.library.system.DiotaDialogBuilder;
import com.torvatec.android.library.system.GoogleAnalytics;
import com.torvatec.android.library.thirdparty.admob.Admob;
import com.torvatec.android.library.thirdparty.connection.SocialActivity;
import com.torvatec.android.library.thirdparty.facebook.FacebookShare;
import com.torvatec.android.library.thirdparty.twitter.TwitterAuth;
import com.torvatec.android.library.thirdparty.twitter.TwitterPost;
import com.torvatec.android.library.thirdparty.twitter.TwitterShare;
import com.torvatec.android.library.util.Utils;
import com.facebook.android.Facebook;
import com.unity3d.player.UnityPlayerActivity;

public class DiotaUnityPlayerActivity extends UnityPlayerActivity implements DiotaDialogBuilder.DiotaDialogListener, GoogleAnalytics.GoogleAnalyticsListener
{
    protected static String LOG_TAG 					   = DiotaUnityPlayerActivity.class.getSimpleName(); 
    protected static final boolean DEBUG_LOGS_ENABLED      = false;
    protected static final boolean DEBUG_LOGS_FILE_ENABLED = false;

    /**
     * These ids are used as showDialog ids in onCreateDialog. The two share ids are also the
     * request codes that onActivityResult matches when SocialActivity returns.
     */
    private static final int SHARE_FACEBOOK      = 100;
    private static final int SHARE_TWITTER       = 101;
    private static final int EXIT_POPUP 		 = 102;
    private static final int RECOMANDATION_DIALOG = 103;
    /**
     * This value replaces the launch count once the user picks Rate or Never, so onCreate neither
     * counts further nor shows the prompt again.
     */
    private static final int RECOMANDATION_DISABLE = -1;
 
    // Facebook
    private String mMsgFacebook;
	/**
	 * Share arguments are kept in fields because the post may happen later, in onActivityResult
	 * after the account-creation activity returns, rather than in the call that received them.
	 */
	private String mPictureFacebook;
	private String mLinkFacebook;
	private String mDescriptionFacebook;
	
	// Twitter
	private String mMsgTwitter 					= "";
	/**
	 * These are rebuilt on each postShareOnTwitter call from the consumer key and secret
	 * resources.
	 */
	private TwitterAuth mTwitterAuth;
	private TwitterPost mTwitterPost;
	
	// Play Stat
	protected GoogleAnalytics tracker 			= null;
	/**
	 * The "nelph" preferences hold the social account flags that isAccountCreated reads.
	 */
	private SharedPreferences settings ;
	
	// Admob	
	private RelativeLayout mBannerLayout        = null;
	
	// Current activity
	public  static DiotaUnityPlayerActivity mCurrentDiotaUnityPlayerActivity;
	
    // Current User
    public static String mUDID ;
    
    /**
     * Holds the launch counter for the rate prompt. onResume reads the application-enabled flag
     * from a file of the same name.
     */
    private SharedPreferences mLocalPreferences;
 
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Static reference to the most recently created instance, so code that holds no reference
        // to the activity can still reach it. Each onCreate overwrites it.
        mCurrentDiotaUnityPlayerActivity = this;

        // Recupere l'UDID du telephone
        mUDID  = Utils.getDeviceUDID(this);
        
        settings = getSharedPreferences("nelph", MODE_PRIVATE); 
        
        // Initialise Google Analytics
	    tracker = new GoogleAnalytics(this);

	    // Banner
	    mBannerLayout = new RelativeLayout(this);
        // The banner container covers the whole window on top of the Unity view. The gravity set
        // later in createBanner decides where the ad sits inside it.
        addContentView(mBannerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        
        trackEvent("APPLICATION", "LAUNCHED", getString(R.string.app_name));
        
        mLocalPreferences = getSharedPreferences("com.torvatec.library.preferences", MODE_PRIVATE);

		// Example with a threshold of 5: stored values 0 to 4 are incremented and saved, so the
		// prompt appears on the launch that reads 5. That launch does not increment, so if no
		// button is pressed the prompt returns on the next launch. Later resets the count to 0,
		// while Rate and Never store -1, which skips both branches.
		int countLaunch = mLocalPreferences.getInt("com.torvatec.library.preferences.application.countlaunch", 0);
		
		if (countLaunch == getResources().getInteger(R.integer.count_launch_before_recommandation_dialog)) {
			
			showDialog(RECOMANDATION_DIALOG);
			
		} else if (countLaunch != RECOMANDATION_DISABLE) {
			
	 		// commit writes synchronously, so the new count is stored before onCreate continues.
	 		SharedPreferences.Editor editor = mLocalPreferences.edit();
	 		editor.putInt("com.torvatec.library.preferences.application.countlaunch", ++countLaunch);
	 		editor.commit();
		}
    }
    
    /**
     * Can be called from a non-UI thread. The arguments are stored at once, and the account check
     * plus either the dialog or the post run on the UI thread.
     */
    public void shareOnFacebook(String picture, String link, String description, String msg)
    {
    	mPictureFacebook 		= picture;
    	mLinkFacebook 			= link;
    	mDescriptionFacebook	= description;
    	mMsgFacebook			= msg;

    	Runnable runnable = new Runnable()
        {
            public void run() 
            {
            	SharedPreferences settings = getSharedPreferences("nelph", MODE_PRIVATE); 
            	
            	// A missing flag counts as no account, so until that flag is stored as true every
            	// share goes through the connect dialog.
            	boolean isAccountCreated = settings.getBoolean("nelph_fb_account_exist", false);
            	
            	if (!isAccountCreated)
            	{
            		// The dialog's OK button starts SocialActivity with request code
            		// SHARE_FACEBOOK. A RESULT_OK return then calls postShareOnFacebook with the
            		// fields stored above.
            		showDialog(SHARE_FACEBOOK);
            	}
            	else
            	{
        			postShareOnFacebook();
            	}
            }
        };  		

        runOnUiThread(runnable);
    }
    
    protected void postShareOnFacebook()
    {
		// Facebook
		Facebook facebook = new Facebook(getString(R.constants.facebook_key));

		// Each call builds a new Facebook client from the key resource and hands the stored fields
		// and the tracker to FacebookShare.init.
		FacebookShare facebookShare = new FacebookShare(this, facebook, tracker);
		facebookShare.init(mPictureFacebook, mLinkFacebook, mDescriptionFacebook, mMsgFacebook);
    }
    

    /**
     * Same flow as shareOnFacebook, keyed on the "nelph_tw_account_exist" flag and request code
     * SHARE_TWITTER.
     */
    public void shareOnTwitter(String msg)
    {
    	mMsgTwitter = msg;

    	Runnable runnable = new Runnable()
        {
            public void run() 
            {
            	SharedPreferences settings = getSharedPreferences("nelph", MODE_PRIVATE); 
            	
            	boolean isAccountCreated = settings.getBoolean("nelph_tw_account_exist", false);
            	
            	if (!isAccountCreated)
            	{
            		showDialog(SHARE_TWITTER);
            	}
            	else
            	{
            		postShareOnTwitter();
            	}
            }
        };  		

        runOnUiThread(runnable);
    }
    

    protected void postShareOnTwitter()
    {
 		// Twitter
		mTwitterAuth = new TwitterAuth(getString(R.constants.twitter_consumer_key), 
		   						    getString(R.constants.twitter_consumer_secret));
 			        
 		// Separate auth and post objects are built from the same key and secret, then both go to
 		// TwitterShare with the stored message.
 		mTwitterPost = new TwitterPost(getString(R.constants.twitter_consumer_key), 
		   	    				    getString(R.constants.twitter_consumer_secret));

 		TwitterShare twitterShare = new TwitterShare();
 		twitterShare.init(this, mTwitterAuth, mTwitterPost, mMsgTwitter, tracker);
    }
    
	// When the social account is created, start posting
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK return resumes the pending share. After any other result the stored
		// arguments stay unused until the next share call overwrites them.
		if (resultCode == RESULT_OK) 
		{
			if (requestCode == SHARE_FACEBOOK )
			{
				postShareOnFacebook();
			}
			else if (requestCode == SHARE_TWITTER )
			{
				postShareOnTwitter();
			}
		}
	}	

	public void startSocialActivity()
	{
        Intent i = new Intent(this, SocialActivity.class);
        startActivity(i);
	}

	/**
	 * Returns true when any one of the Facebook, Twitter or generic account flags is set, and each
	 * flag defaults to false when missing. settings is assigned in onCreate, so this must not run
	 * before it.
	 */
	public boolean isAccountCreated()
	{
		return 	settings.getBoolean("nelph_fb_account_exist", false)
 			 || settings.getBoolean("nelph_tw_account_exist", false)
  			 || settings.getBoolean("nelph_account_exist", 	 false);
	}
	
	public void sendEmail()
	{
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");

		// The package name is appended directly after the email text, with no separator added
		// here.
		String shareBody = getString(R.string.email_text) + getPackageName();
		
		i.putExtra(Intent.EXTRA_TEXT, shareBody);
		
		try 
		{
			// The chooser offers any app that handles plain-text ACTION_SEND. When none can start,
			// the toast is posted to the UI thread because this method may be called from another
			// thread.
			startActivity(Intent.createChooser(i, "Send mail..."));
		}
		catch (ActivityNotFoundException ex) 
		{
			runOnUiThread(new Runnable(){
			        public void run() {
						Toast.makeText(DiotaUnityPlayerActivity.this, getString(R.string.mail_client_not_found), Toast.LENGTH_SHORT).show();
			        }
			 }); 

		}
		
	}

	public void sendFeedback()
	{
		// The toast is posted to the UI thread, while the intent below is started from the calling
		// thread.
		runOnUiThread(new Runnable(){
		        public void run() 
		        {
					Toast.makeText(DiotaUnityPlayerActivity.this, "Send us feedback via email!", Toast.LENGTH_SHORT).show();
		        	
		        }
		 }); 
		
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");

	    // Recipient, empty body and subject are filled in so the chosen mail app opens a prefilled
	    // feedback message.
	    i.putExtra(Intent.EXTRA_EMAIL,  new String[] {"feedback@mail.example"});
	    i.putExtra(Intent.EXTRA_TEXT,   "");
	    i.putExtra(Intent.EXTRA_SUBJECT, "CrazyShuttle : Feedback");
		
		try 
		{
			startActivity(Intent.createChooser(i, "CrazyShuttle : Feedback"));
			
		}
		catch (ActivityNotFoundException ex) 
		{
			runOnUiThread(new Runnable(){
		        public void run() {
					Toast.makeText(DiotaUnityPlayerActivity.this, getString(R.string.mail_client_not_found), Toast.LENGTH_SHORT).show();
		        }
		 }); 
		}
		
	}
	
	/**
	 * Runs on the calling thread and changes views, so it must be called on the UI thread;
	 * postCreateBanner is the variant for other threads. Calling removeAllAds first keeps at most
	 * one ad view in the container.
	 */
	public void createBanner(int adsize, int gravity)
	{
        removeAllAds();
        mBannerLayout.setGravity(gravity);
        // The Admob wrapper exposes its view as mAdView, which is the view added to the container.
        Admob banner = new Admob(this, adsize);
        mBannerLayout.addView(banner.mAdView);
	}

	public void postCreateBanner(int adsize, int gravity)
    {
    	Runnable runnable = new Runnable()
        {
            public void run() 
            {
		        removeAllAds();
		        mBannerLayout.setGravity(gravity);
		        Admob banner = new Admob(DiotaUnityPlayerActivity.this, adsize);
		        mBannerLayout.addView(banner.mAdView);
            }
        };  		

        runOnUiThread(runnable);
    }

	public void createBanner(int adsize, int gravity, int left, int top, int right, int bottom)
	{
        removeAllAds();
        mBannerLayout.setGravity(gravity);
        Admob banner = new Admob(this, adsize);
        // Padding is set on the ad view itself, offsetting its content from the place that gravity
        // gives it in the container.
        banner.mAdView.setPadding(left, top, right, bottom);
        mBannerLayout.addView(banner.mAdView);
	}

	public void postCreateBanner(int adsize, int gravity, int left, int top, int right, int bottom)
    {
    	Runnable runnable = new Runnable()
        {
            public void run() 
            {
		        removeAllAds();
		        mBannerLayout.setGravity(gravity);
		        Admob banner = new Admob(DiotaUnityPlayerActivity.this, adsize);
		        banner.mAdView.setPadding(left, top, right, bottom);
		        mBannerLayout.addView(banner.mAdView);
            }
        };  		

        runOnUiThread(runnable);
    }

	public void showBanner()
	{
		mBannerLayout.setVisibility(View.VISIBLE);
	}
	
	public void hideBanner()
	{
		// INVISIBLE hides the banner but keeps its layout space, unlike GONE.
		mBannerLayout.setVisibility(View.INVISIBLE);
	}
	
	public void postShowBanner()
    {
    	Runnable runnable = new Runnable()
        {
            public void run() 
            {
    			mBannerLayout.setVisibility(View.VISIBLE);
            }
        };  		

        runOnUiThread(runnable);
    }
    
	public void postHideBanner()
    {
    	Runnable runnable = new Runnable()
        {
            public void run() 
            {
				mBannerLayout.setVisibility(View.INVISIBLE);
            }
        };  		

        runOnUiThread(runnable);
    }
	
	  /**
	   * Clears every child of the banner container. With no children it does nothing.
	   */
	  private void removeAllAds()
	    {
	        if(mBannerLayout.getChildCount() > 0)
	        {
	            mBannerLayout.removeAllViews();
	        }
	    }
	  
	
		public void startExitPopUp() 
		{
			Runnable runnable = new Runnable()
			{
			    public void run() 
			    {
					// The exit dialog cannot be cancelled by back or an outside touch. Yes
					// finishes the activity and Cancel only dismisses it.
					showDialog(EXIT_POPUP);
			    }
			};  		
	
			runOnUiThread(runnable);
		}
	
	@Override
    protected void onResume() 
    {
		// The flag defaults to true when missing, so the disable dialog appears only after false
		// has been stored under that key. The check runs on every resume, before super.onResume.
		SharedPreferences settings = getSharedPreferences("com.torvatec.library.preferences", MODE_PRIVATE); 
		
		boolean isApplicatioEnabled = settings.getBoolean("com.torvatec.library.preferences.application.enabled", true);
		
		if (!isApplicatioEnabled)
		{
			DiotaDialogBuilder.AlertDialogBuild(DiotaDialogBuilder.LICENCEMANAGER_DISABLE_APPLICATION, getContext(), this).show();
		}

		super.onResume();
    }
		
	
    @Override
    protected void onDestroy()
    {
	    super.onDestroy();

    	// tracker stays null only if onCreate did not reach the line that creates it.
    	if (tracker != null)
    	{
    		tracker.stopTracker();
    	}    	
    	
	}

	@Override
	public void onFinishActivity()
	{
		// DiotaDialogBuilder dialogs call this listener method to close this activity.
		finish();
	}

    /**
     * Creates a custom dialog to display the message to the user.
     */
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        // Reached through showDialog, which calls this once per id and then reuses the dialog it
        // returned. Each case therefore builds its dialog a single time.
        Dialog dialog = null;
        
        switch (id) 
        {
	    case SHARE_FACEBOOK: 
	    		
    		// Marked non-cancelable, so the user must press OK or Cancel.
    		final AlertDialog facebookDialog = new AlertDialog.Builder(this).create();
	        facebookDialog.setTitle(getString(R.string.app_name));
	        facebookDialog.setMessage(getString(R.string.connect_to_facebook));
	        facebookDialog.setCancelable(false);
		    	          
            DialogInterface.OnClickListener onButtonClickFacebook = new DialogInterface.OnClickListener() 
            {
               public void onClick(DialogInterface dialog, int whichButton) 
               {
                	// open facebook dialog for creating the account
                    Intent i = new Intent(DiotaUnityPlayerActivity.this, SocialActivity.class);
                    // The SHARE_FACEBOOK request code is what onActivityResult matches to resume
                    // the post once SocialActivity returns.
                    i.putExtra("from_unity", true);
                    startActivityForResult (i, SHARE_FACEBOOK);    
                       
                    facebookDialog.dismiss();
                 
               }
            };
            facebookDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), onButtonClickFacebook);

            DialogInterface.OnClickListener inCancel = new DialogInterface.OnClickListener() 
            {
	            public void onClick(DialogInterface dialog, int which) 
	            {
					facebookDialog.dismiss();
	
					// Cancel only records the event, and no share is made.
					trackEvent("USER_CLIC", "CREATE_ACCOUNT", "CANCELLED");
	            }
            };

            facebookDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), inCancel); 
	        
        	dialog = facebookDialog;
        	
        	break;
        	
        case SHARE_TWITTER:
			
    		final AlertDialog twitterDialog = new AlertDialog.Builder(this).create();
    		twitterDialog.setTitle(getString(R.string.app_name));
    		twitterDialog.setMessage(getString(R.string.connect_to_twitter));
    		twitterDialog.setCancelable(false);
	    	          
            DialogInterface.OnClickListener onButtonClick = new DialogInterface.OnClickListener() 
            {
               public void onClick(DialogInterface dialog, int whichButton) 
               {
                	// open twitter dialog for creating the account
                    Intent i = new Intent(DiotaUnityPlayerActivity.this, SocialActivity.class);
                    i.putExtra("from_unity", true);
                    // The SHARE_TWITTER request code routes the result to postShareOnTwitter in
                    // onActivityResult.
                    startActivityForResult (i, SHARE_TWITTER);    
                       
                    twitterDialog.dismiss();
                 
               }
            };
            twitterDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), onButtonClick);

            DialogInterface.OnClickListener onInCancel = new DialogInterface.OnClickListener() 
            {
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	twitterDialog.dismiss();

	            	trackEvent("USER_CLIC", "CREATE_ACCOUNT", "CANCELLED");
	            }
            };

            twitterDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), onInCancel); 
	        
        	dialog = twitterDialog;

        	break;
        	
        case EXIT_POPUP:
        	
    		final  AlertDialog exitDialog = new AlertDialog.Builder(this).create();
    		exitDialog.setTitle(getString(R.string.app_name));
    		exitDialog.setMessage(getString(R.string.exit_popup));
    		exitDialog.setCancelable(false);
	    	          
            DialogInterface.OnClickListener onButtonClickExit = new DialogInterface.OnClickListener() 
            {
               public void onClick(DialogInterface dialog, int whichButton) 
               {
                    finish();
               }
            };
            exitDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.btn_yes), onButtonClickExit);

            DialogInterface.OnClickListener onInCancelExit= new DialogInterface.OnClickListener() 
            {
	            public void onClick(DialogInterface dialog, int which) 
	            {
	            	exitDialog.dismiss();
	            }
            };

            exitDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), onInCancelExit); 
	        
        	dialog = exitDialog;

        	break;
        case RECOMANDATION_DIALOG:
    		
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	
        	builder.setTitle(R.string.recomandation_dialog_title);
        	
			// The app name is formatted into the message resource.
			String message = getString(R.string.recomandation_dialog_message, getString(R.string.app_name));
			builder.setMessage(message);
			builder.setCancelable(false);
				
			builder.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
		    		// -1 is stored only after startActivity succeeds. If no app handles the market
		    		// URI, the exception is swallowed and nothing is stored, so the count stays at
		    		// the threshold and the prompt shows again on the next launch.
		    		try
		    		{
		    			trackEvent("APPLICATION", "RATE", getString(R.string.app_name));
		    			
		    			// The market URI resource is formatted with this package name, then opened
		    			// with ACTION_VIEW.
		    			String url = getString(R.string.market_package_uri, getPackageName());
		    	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		    	        startActivity(intent);  
		    	        
				 		SharedPreferences.Editor editor = mLocalPreferences.edit();
				 		editor.putInt("com.torvatec.library.preferences.application.countlaunch", RECOMANDATION_DISABLE);
				 		editor.commit();
				 		
		    		}
		    		catch (ActivityNotFoundException anf)
		    		{
		    		}				
				}
			}
			);

			builder.setNeutralButton(R.string.later, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					trackEvent("APPLICATION", "RATE_LATER", getString(R.string.app_name));
	    			
			 		SharedPreferences.Editor editor = mLocalPreferences.edit();
			 		// Resetting to 0 restarts the count, so the prompt returns after another full
			 		// threshold of launches.
			 		editor.putInt("com.torvatec.library.preferences.application.countlaunch", 0);
			 		editor.commit();

				}
			});
		        		
			builder.setNegativeButton(R.string.never, new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					trackEvent("APPLICATION", "RATE_NEVER", getString(R.string.app_name));

			 		SharedPreferences.Editor editor = mLocalPreferences.edit();
			 		// Storing -1 stops both counting and prompting on every later launch.
			 		editor.putInt("com.torvatec.library.preferences.application.countlaunch", RECOMANDATION_DISABLE);
			 		editor.commit();
				}
			});
				
			dialog = builder.create();
        	
        	break;
        	
        default:
        	
        	// Any other id is built by DiotaDialogBuilder, with this activity as its listener.
        	dialog = DiotaDialogBuilder.AlertDialogBuild(id, getContext(), this);
        	
        	break;
        }
        
        return dialog;
    }	
    
    @Override
    public void onRetryRequest() {
    	
    }
    
    /**
     * Dialogs built through DiotaDialogBuilder take their context from here, so a subclass that
     * overrides this changes that context.
     */
    protected Context getContext()
    {
    	return this;
    }

	@Override
	public void trackActivityLaunchEvent(String activityname) 
	{
		// Each tracking method forwards to tracker as-is, so a call before onCreate fails on the
		// null field.
		tracker.trackActivityLaunchEvent(activityname);
	}

	@Override
	public void trackEvent(String category, String action, String label)
	{
		tracker.trackEvent(category, action, label);
	}

	@Override
	public void trackEvent(String category, String action, String label,
			int value) 
	{
		tracker.trackEvent(category, action, label, value);
	}

	@Override
	public void trackDeviceInfo() 
	{
		tracker.trackDeviceInfo();
	}

	protected void TrackDeviceInfo(Activity activity) 
	{
		// Passes this activity as the listener, together with the given activity, to the tracker's
		// listener setter.
		tracker.setOnGoogleAnalitycsListener(this, activity);
	}

}
