/*
 * Runs a full-screen screen that, after a timed logo animation, reveals a start button and an
 * overflow menu. Pressing start shows a progress dialog whose text changes on random delays until
 * a last timer reads WhatsApp's install state and version code. Below a version-code threshold, a
 * dialog offers a download that passes a network check and a Dexter storage-permission request,
 * runs through ThinDownloadManager into external storage, and ends with an installer intent.
 * Fields such as dialog, mProgressDialog, downloadRequest and downloadManager carry state between
 * these callbacks, and banner and interstitial ads are loaded in onCreate and shown at several
 * steps.
 */
package com.zenvazo.videocallenabled;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.easyandroidanimations.library.FadeInAnimation;
import com.easyandroidanimations.library.TransferAnimation;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.zenvazo.gcmframwork.NotifyCenterMain;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.DialogOnAnyDeniedMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.util.Random;

/**
 * Implements PopupMenu.OnMenuItemClickListener, though the overflow popup registers its own
 * anonymous listener rather than this activity.
 */
public class MainActivity extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener{

    /**
     * Views looked up in onCreate; target serves only as the destination of the logo's transfer
     * animation, and installedContainer appears when the version-code check passes.
     */
    private RelativeLayout logoContainer, startButtonContainer, target, installedContainer;
    public TextView copyright;
    public Button start, overflow;
    /**
     * Start-sequence progress dialog, recreated on every start press and read by the three message
     * runnables, so it must be assigned before they fire.
     */
    public ProgressDialog dialog;
    /**
     * Set to Yes or No by the final start-sequence timer and then shown in the info dialog.
     */
    public String installed;
    /**
     * Download progress dialog, built when the user accepts the download and shown only once
     * storage permission is granted.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Kept as a field because the download handler builds it while the permission grant callback
     * queues it.
     */
    DownloadRequest downloadRequest;
    /**
     * Package looked up by isInstalled, getVersion and getVersionCode.
     */
    public static String WHATSAPP_PACKAGE_NAME="com.whatsapp";
    public static String DOWNLOAD_URL="https://exampleapps.example/resources/apps/whatsapp/last.apk";
    /**
     * Appended to getWritableDir() both for the download destination and for the file handed to
     * the installer, so the two paths agree.
     */
    public static String APK_FILE_NAME="/last.apk";
    /**
     * Joined under external storage as DOWNLOAD_DIR_NAME/TARGET_DIR_NAME by getWritableDir and
     * WriteDirectory.
     */
    public static String DOWNLOAD_DIR_NAME="/zenvazo";
    public static String TARGET_DIR_NAME="VideoCalls";
    /**
     * Created lazily on the first permission grant and reused for later downloads.
     */
    private ThinDownloadManager downloadManager;
    /**
     * Rebuilt from HTML on every About call.
     */
    public static String ABOUT_TEXT ="";
    /**
     * Inclusive bounds in milliseconds for random(); with 5000 and 15000, each delay falls between
     * 5 and 15 seconds.
     */
    public static int RANDOM_MIN = 5000;
    public static int RANDOM_MAX = 15000;

    /**
     * Both ad objects are set up in prepareAds, and showInterstitial depends on mInterstitialAd
     * having been created there.
     */
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        // The SDK is initialised before activateApp, which logs the app activation event.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        //Initialize Dexter
        Dexter.initialize(this);

        logoContainer = findViewById(R.id.logoContainer);
        startButtonContainer = findViewById(R.id.startButtonContainer);
        target = findViewById(R.id.target);
        installedContainer = findViewById(R.id.installedContainer);
        copyright = findViewById(R.id.copyright);
        start = findViewById(R.id.start);
        overflow = findViewById(R.id.overflow);

        //Initialize
        logoContainer.setVisibility(View.VISIBLE);
        // The start button stays hidden until the intro timer reveals it.
        startButtonContainer.setVisibility(View.GONE);
        target.setVisibility(View.VISIBLE);
        copyright.setVisibility(View.VISIBLE);

        //prepare Google Ads
        prepareAds();

        logoContainer.setVisibility(View.VISIBLE);
        copyright.setVisibility(View.VISIBLE);
        new CountDownTimer(4000, 2000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                copyright.setVisibility(View.GONE);
                new TransferAnimation(logoContainer).setDestinationView(target).animate();
                new Handler().postDelayed(new Runnable(){
                    public void run(){
                    startButtonContainer.setVisibility(View.VISIBLE);
                    overflow.setVisibility(View.VISIBLE);
                        new FadeInAnimation(startButtonContainer).animate();
                    }
                }, 400);
            }
        }.start();

        //Overflow
        overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchored to the overflow button and inflated from menu_main on each click, so
                // every tap builds a fresh menu.
                PopupMenu popup = new PopupMenu(MainActivity.this, overflow);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_main, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Every branch returns true so the click counts as handled; unknown ids
                        // fall through and do nothing.
                        switch (item.getItemId()) {
                            case R.id.notify:
                                InitGCM();
                                break;
                            case R.id.rate:
                                Rate();
                                break;
                            case R.id.share:
                                Share();
                                break;
                            case R.id.about:
                                About();
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        //Start button listener
        start.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                showInterstitial();
                // Each press replaces this field, and the runnables scheduled below read the field
                // when they fire, not this particular instance.
                dialog = new ProgressDialog(MainActivity.this);
                dialog.setCancelable(true);

                dialog.setIndeterminate(true);
                dialog.setMessage("Checking environment...");
                dialog.show();
                // Each of the four timers draws its own random() delay of 5 to 15 seconds, so they
                // can fire in any order. Three only update the dialog text, while the fourth
                // performs the checks and dismisses the dialog.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The Handler was created on the main thread, so this already runs there
                        // and runOnUiThread executes the update at once.
                        runOnUiThread(InstalledMessage);
                        if(isInstalled()){
                        }
                    }
                }, random()    );
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        runOnUiThread(VersionMessage);
                    }
                }, random() );
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        runOnUiThread(VideoMessage);
                        if(getVersion() != "2.16.80"){

                        }
                    }
                }, random() );
                // Final timer: recomputes the installed state, closes the progress dialog and
                // branches on WhatsApp's version code.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if(isInstalled()){
                            installed = "Yes";
                        }else{
                            installed = "No";
                        }
                        dialog.dismiss();
                        // getVersionCode returns 0 when the package is missing, so an absent app
                        // always takes the download branch. For example, code 451000 is below
                        // 451516 and also offers the download, while 452000 shows
                        // installedContainer instead.
                        if(getVersionCode()<451516){
                            // The Html.fromHtml results are concatenated into a String, so only
                            // their text reaches the dialog, without styling.
                            new MaterialDialog.Builder(MainActivity.this)
                                    .title("Info")
                                    .content(
                                            "WhatsApp Installed ? : " +installed+ "\n" +
                                                    "WhatsApp Version : " +getVersion()+ "\n"+
                                                    Html.fromHtml("<strong>To run Video Calls on WhatsApp you need the newest version to be " +
                                                            "properly installed!</strong>\n"+
                                                            Html.fromHtml("<i>Would you like to Install the last " +
                                                                    "WhatsApp version to Enable Video Calls ?")))
                                    .positiveText("Download")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Without an active, connected network, only a toast
                                            // appears and nothing is queued.
                                            if(isNetworkAvailable()){
                                                showInterstitial();
                                                // The permission grant callback reads
                                                // mProgressDialog and downloadRequest, which are
                                                // assigned just below, so both must be set by the
                                                // time it runs.
                                                PermissionRequest();
                                                //Initialize Process Dailog
                                                mProgressDialog = new ProgressDialog(MainActivity.this);
                                                mProgressDialog.setMessage("Initializing...");
                                                mProgressDialog.setIndeterminate(true);
                                                // Starts indeterminate; onProgress later switches it
                                                // to a determinate bar.
                                                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                                mProgressDialog.setCancelable(false);
                                                Uri downloadUri = Uri.parse(DOWNLOAD_URL);
                                                // getWritableDir() plus /last.apk, the same path
                                                // onDownloadComplete hands to the installer.
                                                Uri destinationUri = Uri.parse(getWritableDir()+APK_FILE_NAME);
                                                 downloadRequest = new DownloadRequest(downloadUri)
                                                        .addCustomHeader("Auth-Token", "YourTokenApiKey")
                                                        .setRetryPolicy(new DefaultRetryPolicy())
                                                        .setDestinationURI(destinationUri)
                                                        .setPriority(DownloadRequest.Priority.HIGH)
                                                        .setDownloadListener(new DownloadStatusListener() {
                                                            @Override
                                                            public void onDownloadComplete(int id) {
                                                                mProgressDialog.dismiss();
                                                                // Opens the downloaded file with the package-archive
                                                                // MIME type so the system installer handles it, and
                                                                // FLAG_ACTIVITY_NEW_TASK starts the installer in its
                                                                // own task.
                                                                Intent i = new Intent(Intent.ACTION_VIEW);
                                                                Uri apk = Uri.fromFile(new File(getWritableDir()+APK_FILE_NAME));
                                                                i.setDataAndType(apk, "application/vnd.android.package-archive");
                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                startActivity(i);
                                                                showInterstitial();
                                                            }
                                                            @Override
                                                            public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                                                                // On failure the dialog closes and the library's
                                                                // error message is shown in a long toast.
                                                                mProgressDialog.dismiss();
                                                                Toast.makeText(MainActivity.this, "Download Failed with error:\n"+errorMessage, Toast.LENGTH_LONG).show();
                                                                showInterstitial();
                                                            }

                                                            @Override
                                                            public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
                                                                // Each progress callback reapplies the message and
                                                                // switches the bar to determinate mode with max 100,
                                                                // treating progress as a percentage.
                                                                mProgressDialog.setMessage("Downloading...");
                                                                mProgressDialog.setIndeterminate(false);
                                                                mProgressDialog.setMax(100);
                                                                mProgressDialog.setProgress(progress);
                                                            }
                                                        });
                                            }else{
                                                Toast.makeText(MainActivity.this, "You need an internet Connection to proceed.", Toast.LENGTH_LONG).show();
                                                showInterstitial();
                                            }

                                        }
                                    })
                                    .icon(getResources().getDrawable(R.drawable.icon_dialog))
                                    .show();
                        }else{
                            // At or above the threshold, installedContainer replaces the start
                            // button.
                            installedContainer.setVisibility(View.VISIBLE);
                            startButtonContainer.setVisibility(View.GONE);
                            showInterstitial();
                        }
                    }
                }, random());
            }
        });
    }

    private void InitGCM(){
        // Opens NotifyCenterMain; any exception from startActivity is caught, so a failed launch
        // does not end this activity.
        try {
            Intent intent = new Intent(MainActivity.this, NotifyCenterMain.class);
            startActivity(intent);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    //Progress dialog message
    private Runnable InstalledMessage = new Runnable() {
        public void run() {
            dialog.setMessage("Checking WhatsApp Availability...");
        }
    };
    //Progress dialog message
    private Runnable VersionMessage = new Runnable() {
        public void run() {
            dialog.setMessage("Checking WhatsApp Version...");
        }
    };
    //Progress dialog message
    private Runnable VideoMessage = new Runnable() {
        public void run() {
            dialog.setMessage("Checking Video Calls...");
        }
    };
    //Rate
    public void Rate(){
        String PACKAGE_NAME = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            PACKAGE_NAME= pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        if (!(PACKAGE_NAME == null || PACKAGE_NAME.equals(""))) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + PACKAGE_NAME));
            startActivity(i);
        }
    }
    //Share
    public void Share(){
        // Shares a plain-text message with the store link for this app's own package through a
        // chooser, and does nothing if the package name lookup failed.
        String PACKAGE_NAME = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            PACKAGE_NAME = pInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!(PACKAGE_NAME == null || PACKAGE_NAME.equals(""))) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // Clears the share target from this task when the task is reset from the launcher.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Enable WhatsApp Video Calls\n");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Did you get the Newest WhatsApp" +
                    " feature ? It's Video Calls, Yes you can now Enable Video Calls in your installed whatsApp version with Enable WhatsApp Video Calls app. Get it now on PlayStore! \n" +
                    "https://play.google.com/store/apps/details?id="+PACKAGE_NAME+"\n");
            startActivity(Intent.createChooser(sendIntent, "How do you want to share?"));
        }
    }

    //Current App Version
    public String MyAppVersion(){
        // Returns this app's own versionName, which the About text embeds.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
    }

    //About Dialog
    public void About(){
        showInterstitial();
        // fromHtml turns the markup into styled text and String.valueOf keeps only its characters,
        // so the dialog shows plain text without bold or links.
        ABOUT_TEXT=String.valueOf(  Html.fromHtml(
                "Enable WhatsApp Video Calls version: <b>"+MyAppVersion()+"</b>\n"+"" +
                        "Developed by <a href=\"https//exampleapps.example\">Example Apps Inc,\n" +
                        "Customer Support: <a href=\"mailto:support@exampleapps.example\">support@exampleapps.example </a>" +
                        "<b>Example Apps © 2016</b>"));
        new MaterialDialog.Builder(this)
                .iconRes(R.drawable.icon_dialog)
                .limitIconToDefaultSize()
                .title("Example Apps Inc,")
                .content(ABOUT_TEXT)
                .positiveText("OK")
                .negativeText("Rate us")
                .neutralText("Share")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Rate();
                    }
                })
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Share();
                    }
                })
                .show();
    }

    //Random time generator
    public static int random(){
         // nextInt(10001) yields 0 to 10000, and adding 5000 gives 5000 to 15000 inclusive; a new
         // Random is created on every call.
         Random rand = new Random();
        return rand.nextInt((RANDOM_MAX - RANDOM_MIN) + 1) + RANDOM_MIN;
    }
    //The Package version Name
    public String getVersion(){
        // Returns N/A instead of throwing when the package is absent, so the info dialog always
        // has a value to show.
        String version;
        try {
            PackageInfo packageInfo=this.getPackageManager().getPackageInfo(WHATSAPP_PACKAGE_NAME,0);
            version =packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "N/A";
            e.printStackTrace();
        }
        return version;
    }

    //Check if the Whatsapp is installed
    private boolean isInstalled() {
        // Any successful lookup means installed; only NameNotFoundException turns this to false.
        boolean found = true;
        try {
            getPackageManager().getPackageInfo(WHATSAPP_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }

        return found;
    }

    //Permission request for External Storage
    public void PermissionRequest(){
        // On grant, creates the target folder, queues downloadRequest and shows the progress
        // dialog. On denial, closes that dialog and requests the same permission again through a
        // listener that shows an explanatory dialog if it is denied. A rationale request is simply
        // continued, so the system prompt still appears.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override public void onPermissionGranted(PermissionGrantedResponse response) {
                WriteDirectory();
                if (downloadManager == null) downloadManager = new ThinDownloadManager();
                downloadManager.add(downloadRequest);
                mProgressDialog.show();
            }
            @Override public void onPermissionDenied(PermissionDeniedResponse response) {
                mProgressDialog.dismiss();
                MultiplePermissionsListener dialogMultiplePermissionsListener =
                        DialogOnAnyDeniedMultiplePermissionsListener.Builder
                                .withContext(MainActivity.this)
                                .withTitle("Storage Permission")
                                .withMessage("Storage permission is needed to Download the newest WhatsApp.")
                                .withButtonText(android.R.string.ok)
                                .withIcon(R.drawable.icon_dialog)
                                .build();
                Dexter.checkPermissions(dialogMultiplePermissionsListener, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        };
        Dexter.checkPermission(permissionlistener, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    //Dialog to guide the storage permission
    public void ShowHintDialog(){
        // Shows a one-button explanation of why storage access is needed; Continue only dismisses
        // it.
        new MaterialDialog.Builder(MainActivity.this)
                .title("Allow Storage Permission")
                .content("Please Allow Storage permission because it's needed to Download the newest WhatsApp.")
                .positiveText("Continue")
                .icon(getResources().getDrawable(R.drawable.icon_dialog))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
    //Create target Directories
    public void WriteDirectory(){
        // Creates the folder and any parents if missing. File collapses the doubled slash, so this
        // is the same folder getWritableDir returns.
        File folder = new File(Environment.getExternalStorageDirectory() +"/"+DOWNLOAD_DIR_NAME, TARGET_DIR_NAME);
        if (!folder.exists())
        {
            folder.mkdirs();
        }
    }
    //Get download Directory
    public String getWritableDir(){
        // Has no trailing separator because callers append APK_FILE_NAME, which starts with a
        // slash.
        return Environment.getExternalStorageDirectory()+DOWNLOAD_DIR_NAME+"/"+TARGET_DIR_NAME;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }
    public int getVersionCode() {
        // Returns 0 when the package is missing, which keeps it below the 451516 threshold in the
        // start sequence.
        int versionCode;
        try {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(WHATSAPP_PACKAGE_NAME, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
            e.printStackTrace();
        }
        return versionCode;
    }

    /*
        @return if exists network connection
    */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    public int getTargetSdk(){
        // Reads this app's targetSdkVersion from its ApplicationInfo; the initial attribute
        // constant is returned only if that lookup throws.
        int target_known=android.R.attr.targetSdkVersion;
        try {
            PackageInfo info = getBaseContext().getPackageManager().getPackageInfo(getBaseContext().getPackageName(), 0);
            target_known = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return target_known;
    }
    public boolean selfPermissionGranted() {
        // For Android < Android M, self permissions are always granted.
        boolean result = true;
        // Checks only WRITE_EXTERNAL_STORAGE, the permission the download path requests.
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getTargetSdk() >= Build.VERSION_CODES.M) {
                // targetSdkVersion >= Android M, we can
                // use Context#checkSelfPermission
                result = getBaseContext().checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < Android M, we have to use PermissionChecker
                result = PermissionChecker.checkSelfPermission(this, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        return result;
    }

    //prepare Ad
    private void prepareAds(){
        // Loads the banner with the emulator registered as a test device, then creates the
        // interstitial with the unit id from resources and starts its first load.
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequest);

        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);
        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));

        // Interstitial Ad Request
        AdRequest adRequest_Inter = new AdRequest.Builder().build();
        // Prepare the Interstitial Ad
        mInterstitialAd.loadAd(adRequest_Inter);
    }

    public void showInterstitial() {
        // Shows the interstitial if one has finished loading; otherwise starts a fresh load so a
        // later call can show it.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }else{
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
 }
