/*
 * Wraps a web app in a WebView and turns special links into native actions: dialing, PDF printing,
 * push registration, map opening and photo upload to Google Drive. onCreate sets up the WebView,
 * pull-to-refresh, the call-listening service and a Drive client. Incoming call numbers arrive
 * through the "ARAMALAR" preferences and load a lookup page. For photos, a camera link connects
 * the client and opens a chooser, and onActivityResult stores the image. onConnected then runs
 * saveFileToDrive, which finds or creates the folder and starts FileUploadAsyncTask. That task
 * reports the file's link back to the server. The shared fields carry state between these
 * asynchronous callbacks.
 */
package com.norrivia.medmeganew;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.norrivia.medmeganew.gcm.RegisterApp;
import com.norrivia.medmeganew.services.PhoneCallReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.DriveResource;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.metadata.CustomPropertyKey;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.gms.drive.query.SortOrder;
import com.google.android.gms.drive.query.SortableField;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * Acts as its own listener for call data written to shared preferences and for Drive client
 * connection events, so those callbacks run against the same fields the WebView link handlers set.
 */
public class BrowserActivity extends Activity implements
        SharedPreferences.OnSharedPreferenceChangeListener
        ,GoogleApiClient.ConnectionCallbacks
        ,GoogleApiClient.OnConnectionFailedListener {
    private WebView browser;
    AppHelper helper;
    /**
     * Becomes true once a camera link is followed and is never reset; after that, every onResume
     * reconnects the Drive client.
     */
    private Boolean CameraOn;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Starts true; the account-reset link sets it false, which makes onConnected clear the default
     * Drive account; onConnectionFailed sets it from whether sign-in was required.
     */
    private boolean accountPickerShown = true;
    Intent callReceiverService;
    private static final int PICK_FROM_CAMERA = 1;
    private static final int PICK_FROM_FILE = 2;
    private static final int REQUEST_CODE_CREATOR = 3;
    private static final int REQUEST_CODE_RESOLUTION = 4;
    /**
     * Holds the camera output file before capture and is replaced by the picked content URI for
     * gallery results; onActivityResult reads it to decode the image.
     */
    private Uri mImageCaptureUri;
    /**
     * Holds the image waiting to be uploaded; non-null means onConnected will start an upload, and
     * it is cleared once Drive reports the file was created.
     */
    private Bitmap mBitmapToSave;
    /**
     * The Drive folder that uploads go into, set by prepareFolder or addFolderCallback before the
     * second pass of saveFileToDrive.
     */
    private DriveId mCurrentFolder;
    /**
     * Public custom property used both to tag the created folder and to filter the folder search,
     * so prepareFolder only finds folders that addFolder made.
     */
    private static final CustomPropertyKey CUSTOM_PROPERTY_KEY = new CustomPropertyKey("MED_MEGA_KEY", CustomPropertyKey.PUBLIC);

    /**
     * Once true, it stays true for the life of the activity, so later uploads skip the folder
     * lookup and reuse mCurrentFolder.
     */
    private Boolean mIsSavedFolder;
    /**
     * Taken from the camera link's query string; used as the Drive title, the search term for
     * deleting older copies and the img parameter of the report URL.
     */
    private String mFileName;
    private SwipeRefreshLayout swipeLayout;
    private static final String NETWORK_NOT_AVAILABLE_MSG = "Lütfen, internet bağlantınızı kontrol ediniz.";
    /**
     * Bounds passed to getResizedBitmap; for a portrait image the two are swapped, so the long
     * side is capped at 1920 and the short side at 1080.
     */
    private static final int PHOTO_WIDTH = 1920;
    private static final int PHOTO_HEIGHT = 1080;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 5;
    GoogleCloudMessaging gcm;
    String token;
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById so the WebView and swipe container exist.
        setContentView(R.layout.browser);
        // The helper is used throughout to check network state before loading or reloading pages.
        helper = new AppHelper(this);
        callReceiverService = new Intent(this, PhoneCallReceiver.class);
        // Requests phone permissions on first run and starts the call-listening service only if
        // they are already granted; otherwise onRequestPermissionsResult starts it.
        setDetectEnabled(true);
        CameraOn = false;
        mIsSavedFolder = false;
        browser = findViewById(R.id.wvBrowser);
        // The WebView gets JavaScript, pop-up windows, zoom controls and geolocation, and uses the
        // two nested clients below for link handling and location prompts.
        browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        browser.getSettings().setBuiltInZoomControls(true);
        browser.setWebViewClient(new GeoWebViewClient());
        browser.getSettings().setJavaScriptEnabled(true);
        browser.getSettings().setGeolocationEnabled(true);
        browser.setWebChromeClient(new GeoWebChromeClient());
        //intent'te bildirim URL'i varsa o, yoksa ana URL yukleniyor.
        if (getIntent().getStringExtra("NOTIFICATION_URL") != null) {
            // The extra was already checked as non-null, so the notification URL is what gets
            // loaded here.
            browser.loadUrl(getIntent().getExtras().getString("NOTIFICATION_URL", getResources().getString(R.string.MAIN_URL)));
        }
        else
            browser.loadUrl(getResources().getString(R.string.MAIN_URL));
        //aniden herhangi bir sebeble internet gider gelirse tekrar reload için.
        swipeLayout = findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeColors(Color.GRAY, Color.GREEN, Color.BLUE, Color.RED, Color.CYAN);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once, so a refresh shows no ongoing progress while the
                // page reloads.
                if(swipeLayout.isRefreshing() == true)
                    swipeLayout.setRefreshing(false);
                if(helper.isNetworkAvailable()) {
                    browser.reload();
                } else {
                    NetworkWarningToast(NETWORK_NOT_AVAILABLE_MSG);
                }
            }
        });
        //pull-to-refresh sensivity'si icin Reflection kullanilmistir.
        swipeLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        // Worked value for the existing formula: a parent 1000 px tall on a
                        // density-2 screen gives min(600, 40), so a 40 px pull triggers a refresh.
                        final DisplayMetrics metrics = getResources()
                                .getDisplayMetrics();

                        // trigger distance: the smaller of 60% of the parent's height and 20dp
                        final Float triggerDistance = Math
                                .min(((View) swipeLayout
                                                .getParent()
                                ).getHeight()
                                        * 0.6f, metrics.density * 20);

                        try {
                            // The distance field is private, so reflection writes it directly; if
                            // the field is not found, the exception is printed and the library's
                            // default distance stays.
                            final Field f = SwipeRefreshLayout.class
                                    .getDeclaredField("mDistanceToTriggerSync");
                            f.setAccessible(true);
                            f.setFloat(swipeLayout, triggerDistance);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The listener removes itself so the distance is set only once, after the
                        // first layout pass.
                        final ViewTreeObserver obs = swipeLayout
                                .getViewTreeObserver();
                        // API 16 and above provide removeOnGlobalLayoutListener; older versions
                        // only have the older method name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            obs.removeOnGlobalLayoutListener(this);
                        } else {
                            obs.removeGlobalOnLayoutListener(this);
                        }
                    }
                });

        if(swipeLayout.isRefreshing() == true)
            swipeLayout.setRefreshing(false);

        // The call-listening service writes incoming numbers to these preferences; registering
        // here routes each change to onSharedPreferenceChanged.
        SharedPreferences sharedPreferences = getSharedPreferences("ARAMALAR", Activity.MODE_PRIVATE);
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        // The client is only built here and is not connected until a camera link is followed or
        // onResume runs with CameraOn set.
        if (mGoogleApiClient == null) {
            // Create the API client and bind it to an instance variable.
            // We use this instance as the callback for connection and connection
            // failures.
            // Since no account name is passed, the user is prompted to choose.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // A notification tapped while the activity is running arrives here rather than through
        // onCreate, so its URL is loaded into the existing WebView.
        try {
            Bundle extras = intent.getExtras();
            if(extras != null) {
                // Nothing is loaded when offline or when the extra is missing or null; the current
                // page stays.
                if (helper.isNetworkAvailable() == true && extras.containsKey("NOTIFICATION_URL") && extras.getString("NOTIFICATION_URL") != null) {
                    String link = extras.getString("NOTIFICATION_URL", getResources().getString(R.string.MAIN_URL));
                    browser.loadUrl(link);
                }
            }
        }catch (Exception e)
        {
            Log.e("onNewIntent", e.getMessage());
        }
    }
    @Override
    public void onBackPressed()
    {
        // Back navigation walks the WebView history first and closes the activity only when no
        // earlier page exists.
        if(browser.canGoBack())
            browser.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops call data from reaching a destroyed WebView, and
        // setDetectEnabled(false) stops the call-listening service.
        getSharedPreferences("ARAMALAR", Activity.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
        setDetectEnabled(false);
        finish();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a photo returned by the camera or gallery is
        // already in mBitmapToSave when this connect leads to onConnected.
        if(CameraOn == true)
            mGoogleApiClient.connect();
    }
    @Override
    protected void onPause() {
        if (mGoogleApiClient != null) {
            // Launching the camera or gallery pauses the activity, so the client is disconnected
            // here and reconnected on return.
            mGoogleApiClient.disconnect();
        }
        super.onPause();
    }
    /**
     * Grants geolocation to any page origin without asking the user; the false third argument
     * means the grant is not remembered between requests.
     */
    public class GeoWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Always grant permission
            callback.invoke(origin, true, false);
        }
    }
    /**
     * Routes link clicks: the first matching rule wins, and returning true means the WebView does
     * not load the URL by itself.
     */
    public class GeoWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String cleanUrl = "";
            // Pages whose URL contains the swipe control key turn pull-to-refresh off; any other
            // navigation turns it back on.
            if(url.contains(getResources().getString(R.string.SWIPE_CONTROL_KEY)))
            {
                swipeLayout.setEnabled(false);
            }
            else {
                swipeLayout.setEnabled(true);
            }
            if(helper.isNetworkAvailable() == true) {
                // Dial links open in the system handler, and the page is reloaded so the WebView
                // stays on its current page.
                if (url.startsWith(getResources().getString(R.string.TEL_TYPE))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    view.reload();
                    return true;
                }
                // Receipt links are passed to PrintDialogActivity as a PDF with a fixed title
                // instead of being shown in the WebView.
                if (url.contains(getResources().getString(R.string.MAKBUZ_YAZDIRMA_KEY))) {
                    Intent intent = new Intent(BrowserActivity.this, PrintDialogActivity.class);
                    intent.setDataAndType(Uri.parse(url), "application/pdf");
                    intent.putExtra("title", "Makbuz yazdırma");
                    startActivity(intent);
                    return true;
                }

                // Returning false lets the WebView load these pages in its normal way instead of
                // through loadUrl below.
                if (url.contains(getResources().getString(R.string.ALIM_DAGITIM_KEY))) {
                    return false;
                }

                // Clearing the flag makes the next onConnected clear the stored Google account, so
                // a different account can be chosen for photo uploads.
                if (url.contains(getResources().getString(R.string.GOOGLE_ACCOUNT_RESET_KEY))) {
                    accountPickerShown = false;
                    Toast.makeText(BrowserActivity.this, "Halı resimlerini çekmek için etkinleştirdiğiniz google hesabınız kaldırıldı.", Toast.LENGTH_LONG).show();
                    return true;
                }
                if (url.contains(getResources().getString(R.string.CAMERA_ON_KEY))) {
                    try {
                        // connect is asynchronous; the upload starts from onConnected only after a
                        // picture has been chosen.
                        mGoogleApiClient.connect();
                        CameraOn = true;

                        mFileName = Uri.parse(url).getQueryParameter(getResources().getString(R.string.FILE_NAME_URL_KEY));
                        clickPicture();

                    } catch (Exception e) {
                        Toast.makeText(BrowserActivity.this, "Camera On: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                if (url.contains(getResources().getString(R.string.CLOUD_MESSAGING_KEY))) {
                    String deviceId = "";
                    String topic = "";
                    try {
                        deviceId = ((Uri.parse(url).getQueryParameter("key") != null) ? Uri.parse(url).getQueryParameter("key") : "");
                        topic = ((Uri.parse(url).getQueryParameter("topic") != null) ? Uri.parse(url).getQueryParameter("topic") : "");
                        cleanUrl = url.replaceAll("[&?]getdeviceid.*?(?=&|\\?|$)", "").replaceAll("[&?]key.*?(?=&|\\?|$)", "").replaceAll("[&?]topic.*?(?=&|\\?|$)", "");
                    } catch (Exception e) {
                        Log.e("HATA URI PARSE ", e.getMessage());
                    }
                    // If Play Services are missing, nothing is registered, but the link is still
                    // consumed.
                    if (checkPlayServices()) {
                        gcm = GoogleCloudMessaging.getInstance(BrowserActivity.this);
                        // When both key and topic are given, the device always registers again;
                        // otherwise a stored token valid for this app version is reused and posted
                        // to the notification URL.
                        if (!deviceId.isEmpty() && !topic.isEmpty()) {
                            new RegisterApp(BrowserActivity.this, gcm, getAppVersion(BrowserActivity.this), browser, deviceId, topic, cleanUrl).execute();
                        } else {
                            token = getRegistrationId(BrowserActivity.this);
                            if (token.isEmpty()) {
                                new RegisterApp(BrowserActivity.this, gcm, getAppVersion(BrowserActivity.this), browser, deviceId, topic, cleanUrl).execute();
                            } else {
                                view.loadUrl(getResources().getString(R.string.NOTIFICATION_POST_URL, token));
                            }
                        }
                    }
                    return true;
                }
                // Map links are opened with the Google Maps package; if that activity cannot be
                // started, the error is shown as a toast.
                if (url.contains("geo:")) {
                    try {
                        Uri gmmIntentUri = Uri.parse(url);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        startActivity(mapIntent);
                    } catch (Exception e) {
                        Toast.makeText(BrowserActivity.this, "Harita açılamadı: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    return true;
                }
                // Any other link is loaded explicitly into the same WebView, so it never leaves
                // the app.
                view.loadUrl(url);
                return true;
            }
            else {
                // When offline, no link is followed; returning true keeps the current page.
                NetworkWarningToast(NETWORK_NOT_AVAILABLE_MSG);
                return true;
            }
        }
        @Override
        public void onPageFinished(WebView view, String url){
            // Stops the pull-to-refresh spinner once a page has finished loading.
            if(swipeLayout.isRefreshing() == true)
                swipeLayout.setRefreshing(false);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Going back first replaces the WebView error page with the last good page before the
            // message is shown.
            if(view.canGoBack() == true)
                view.goBack();

            String error_msg = "";
            // Offline errors show the fixed connection message; other errors show the WebView's
            // own description.
            if(helper.isNetworkAvailable() == false) {
                error_msg = NETWORK_NOT_AVAILABLE_MSG;
            } else {
                error_msg = description;
            }
            NetworkWarningToast(error_msg);
        }
    }
    //Google Play Services var mi kontrol eder.
    private boolean checkPlayServices() {
        // A recoverable problem shows Google's fix-up dialog with request code 5; an unrecoverable
        // one closes the activity. Both paths report false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }
            return false;
        }
        return true;
    }
    /**
     * Returns an empty string when no token is stored or when it was stored under a different
     * versionCode, which forces callers to register again.
     */
    private String getRegistrationId(Context context) {
        //deviceid shared preference'da tutulmaktadir.
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // Applikasyon versiyonu degistiginde check ediliyor.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(getApplicationContext());
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    // Uygulama icin PREFERENCE bilgisini cek
    private SharedPreferences getGCMPreferences(Context context) {
        // The preferences file is named after the class's simple name, separate from the
        // "ARAMALAR" file used for calls.
        return getSharedPreferences(BrowserActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    private static int getAppVersion(Context context)
    {
        try {
            // versionCode is the integer build number that getRegistrationId compares against the
            // stored value.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package, so the checked exception is rethrown
            // unchecked instead of being declared.
            throw new RuntimeException("Paket versiyonu bulunamadı: " + e);
        }
    }

    private void NetworkWarningToast(String error_msg)
    {
        // A long toast centred on the screen, used for network and page-load errors.
        final Toast toast = Toast.makeText(BrowserActivity.this, error_msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    //Sharedpreferences uzerinden gelen arama verisi dinlenip, webview'da ilgili URL load ediliyor.
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Every change to the preferences file is handled, whatever key changed; only the
        // "GELEN_ARAMA" value is read.
        String telefon = prefs.getString("GELEN_ARAMA", "");
        if (telefon != "") {
            //2 durum var.
            //1-network var
            //2- network yok
            if (helper.isNetworkAvailable() == true) {
                // The incoming phone number is appended to the call lookup URL; nothing is loaded
                // while offline.
                String url = getResources().getString(R.string.GELEN_ARAMA_BAGLANTI_URL) + telefon;
                try {
                    browser.loadUrl(url);
                } catch (Exception e) {
                    Toast.makeText(this, " onSharedPreferenceChanged hata " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }

        // The number is removed even when offline, so a call that arrives without a connection is
        // not replayed later. The removal fires this listener again, but then the default is
        // returned and nothing loads.
        prefs.edit().remove("GELEN_ARAMA").commit();
    }

    //Kamera, galeri ve kaydetme sonuclari
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only stores the chosen image; the Drive upload starts later, when onResume connects the
        // client and onConnected finds mBitmapToSave set.
        switch (requestCode) {
            case PICK_FROM_CAMERA:
                if (resultCode == RESULT_OK) {
                    try {
                        // The camera wrote the full-size image to the file chosen in clickPicture,
                        // so it is decoded from that path rather than taken from the result
                        // intent.
                        mBitmapToSave = BitmapFactory.decodeFile(mImageCaptureUri.getPath());
                    } catch (Exception e) {
                        Toast.makeText(this, "PICK_FROM_CAMERA HATA " + e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
                break;

            case PICK_FROM_FILE:
                if (resultCode == RESULT_OK && data != null) {
                    // A gallery pick returns a content URI, so the bitmap is read through the
                    // content resolver instead of a file path.
                    mImageCaptureUri = data.getData();
                    try {
                        mBitmapToSave = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
                    } catch (FileNotFoundException e) {
                        Toast.makeText(this, "PICK_FROM_FILE HATA " + e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    } catch (IOException e) {
                        Toast.makeText(this, "PICK_FROM_FILE HATA " + e.getMessage(), Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
                break;

            // Success here drops the pending image so onConnected does not upload it again.
            case REQUEST_CODE_CREATOR:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "Image successfully saved.", Toast.LENGTH_LONG).show();
                    mBitmapToSave = null;
                }
                break;
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Toast.makeText(this, "GoogleApiClient connection failed: " + result.toString(), Toast.LENGTH_LONG).show();
        // Without a resolution, only Google's error dialog is shown and the client stays
        // disconnected.
        if (!result.hasResolution()) {
            GoogleApiAvailability.getInstance().getErrorDialog(this, result.getErrorCode(), 0).show();
            return;
        }
        try {
            // Records whether the failure was a missing sign-in before starting the account or
            // consent flow under REQUEST_CODE_RESOLUTION.
            accountPickerShown = result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED;
            result.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
        } catch (IntentSender.SendIntentException e) {
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            // After an account reset link, the stored account is cleared and the client
            // reconnects, so the account chooser can appear again.
            if (!accountPickerShown && mGoogleApiClient.isConnected()) {
                mGoogleApiClient.clearDefaultAccountAndReconnect();
            }
            // A connection with no pending image, such as a return to the activity with no new
            // photo, does nothing more.
            if (mBitmapToSave == null) {
                return;
            }
            saveFileToDrive();

        }catch (Exception e)
        {
            Toast.makeText(this,"API client connected exception :"+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Toast.makeText(this,"GoogleApiClient connection suspended", Toast.LENGTH_LONG).show();
    }

    /**
     * Works in two passes. The first pass, while no folder is known, only starts prepareFolder,
     * whose callbacks call back in once mCurrentFolder is set. The second pass deletes earlier
     * files with the same name and writes the new image.
     */
    private void saveFileToDrive() {
        if (mIsSavedFolder == false) {
            prepareFolder(); //klasor hazir olunca resmi yukler
            return;
        } else {
            // Deletion runs asynchronously and is not waited for before the new contents are
            // created.
            deleteFiles();
        }
        // The image is captured in a local so the callback uses the bitmap that was pending when
        // the save started.
        final Bitmap image = mBitmapToSave;
        Drive.DriveApi.newDriveContents(mGoogleApiClient).setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
            @Override
            public void onResult(DriveApi.DriveContentsResult result) {
                if (!result.getStatus().isSuccess()) {
                    Toast.makeText(BrowserActivity.this, "Failed to create new contents.", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    OutputStream outputStream = result.getDriveContents().getOutputStream();
                    ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
                    Bitmap btmp = getResizedBitmap(image,PHOTO_HEIGHT,PHOTO_WIDTH);
                    // getResizedBitmap recycles the original when it scales, so the field must
                    // point to the smaller copy for any retry.
                    mBitmapToSave = btmp; //asil resim recycle edildi, tekrar denemede kucultulen kullanilir
                    // JPEG at quality 50 written into the Drive contents stream; the upload task
                    // runs even if this write failed.
                    btmp.compress(Bitmap.CompressFormat.JPEG, 50, bitmapStream);
                    outputStream.write(bitmapStream.toByteArray());
                } catch (IOException e) {
                    Toast.makeText(BrowserActivity.this, "Dosya içerik Yazma Etkin Değil. Hata :" + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                new FileUploadAsyncTask().execute(result.getDriveContents());
            }
        });
    }

    /**
     * Runs the blocking Drive calls off the main thread while an indeterminate, non-cancelable
     * progress dialog is shown.
     */
    public class FileUploadAsyncTask extends AsyncTask<DriveContents, String, String> {

        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(BrowserActivity.this,"Lütfen Bekleyin...","İşlem Yürütülüyor...", true, false);
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.cancel();

            // A null result means the upload, sync or metadata step failed, so the server is not
            // told about any file.
            if(result == null) {
                return;
            }

            // The Drive file id is read from the "id" parameter of the web content link; a link
            // whose query holds id=ABC gives img=<name>&fileid=ABC appended to the upload URL.
            String uploadUrl = getResources().getString(R.string.IMAGE_UPLOAD_URL) + "img=" + mFileName +"&fileid=" + Uri.parse(result).getQueryParameter("id");
            try {
                browser.loadUrl(uploadUrl);
            } catch (Exception e) {
                Toast.makeText(BrowserActivity.this, " Yüklenen Resim Bilgilerini Servera Gönderme " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate (String...values ) {
            // Progress strings from doInBackground, including error text, replace the dialog
            // message.
            progressDialog.setMessage(values[0]);
        }

        @Override
        protected String doInBackground(DriveContents...params) {
            String returnStr = null;
            try {
                publishProgress("Resim Yükleniyor...");
                MetadataChangeSet changeSet = new MetadataChangeSet.Builder().setTitle(mFileName).setMimeType("image/jpeg").build();
                DriveFolder.DriveFileResult fileResult = Drive.DriveApi
                        .getFolder(mGoogleApiClient, mCurrentFolder)
                        .createFile(mGoogleApiClient, changeSet, params[0])
                        .await();
                Thread.sleep(15000);
                if (fileResult.getStatus().isSuccess()) {
                    // Clearing the pending image on success stops a later onConnected from
                    // uploading the same picture again.
                    mBitmapToSave = null;
                }
                publishProgress("Resim Gösterime Hazırlanıyor...");
                com.google.android.gms.common.api.Status syncStatus = Drive.DriveApi.requestSync(mGoogleApiClient).await();
                Thread.sleep(5000);

                // The web content link is read only after a successful sync; any exception leaves
                // the result null.
                if (syncStatus.getStatus().isSuccess()) {
                    DriveResource.MetadataResult metadataResult = Drive.DriveApi
                            .getFile(mGoogleApiClient, fileResult.getDriveFile().getDriveId())
                            .getMetadata(mGoogleApiClient).await();
                    if (metadataResult != null && metadataResult.getStatus().isSuccess()) {
                        returnStr = metadataResult.getMetadata().getWebContentLink();
                    }
                }
            }
            catch(Exception e)
            {
                publishProgress("Hata Olustu :" + e.getMessage());
            }

            return returnStr;
        }
    }

    /**
     * Scales the photo down, keeping its aspect ratio, when both sides exceed the given bounds.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxHeight, int maxWidth) {
        // Worked example with maxHeight 1080 and maxWidth 1920: a 4000x3000 image gives ratios
        // 0.48 and 0.36, scales by 0.36 and becomes 1440x1080. A 3000x4000 image becomes
        // 1080x1440. A 2500x1000 image, with only one side too large, is returned unchanged.
        int width = image.getWidth();
        int height = image.getHeight();
        float scaleWidth = 0.0f;
        float scaleHeight = 0.0f;
        // Square images take the portrait branch, where the bounds are swapped.
        if( width > height )
        {
            // landscape
            if(width > maxWidth && height > maxHeight)
            {
                scaleWidth = ((float) maxWidth) / width;
                scaleHeight = ((float) maxHeight) / height;
            }
        }
        else
        {
            // portrait
            if(width > maxHeight && height > maxWidth)
            {
                scaleWidth = ((float) maxHeight) / width;
                scaleHeight = ((float) maxWidth) / height;
            }
        }
        Matrix matrix = new Matrix();
        // A zero ratio means the size limits were not both exceeded, so the original is returned
        // and not recycled.
        if(scaleWidth != 0.0f && scaleHeight != 0.0f)
        {
            float scale = Math.min(scaleWidth, scaleHeight);
            matrix.postScale(scale, scale);
            Bitmap resizedBitmap = Bitmap.createBitmap(image, 0, 0, width, height, matrix, false);
            // The source bitmap is freed after scaling, so callers must switch to the returned
            // bitmap.
            image.recycle();
            return resizedBitmap;
        } else {
            return image;
        }
    }

    /**
     * Looks up the app folder in the root folder; creates it if not found.
     */
    private void prepareFolder() {
        try {
            // Results are sorted oldest first, so when several matching folders exist the earliest
            // created one is used.
            SortOrder sortOrder =  new SortOrder.Builder().addSortAscending(SortableField.CREATED_DATE).build();
            Query query = new Query.Builder()
                    .addFilter(Filters.and(Filters.eq(SearchableField.MIME_TYPE, getResources().getString(R.string.FOLDER_MIME_TYPE))
                            ,Filters.contains(SearchableField.TITLE, getResources().getString(R.string.FOLDER_NAME))
                            ,Filters.eq(CUSTOM_PROPERTY_KEY, "MED MEGA HALI YIKAMA")))
                    .setSortOrder(sortOrder).build();
            Drive.DriveApi.getRootFolder(mGoogleApiClient).queryChildren(mGoogleApiClient, query).setResultCallback(
                    new ResultCallback<DriveApi.MetadataBufferResult>() {
                        @Override
                        public void onResult(DriveApi.MetadataBufferResult result) {
                            // A failed query ends silently, leaving the pending image unsent.
                            if (!result.getStatus().isSuccess()) {
                                return;
                            }
                            Boolean isFolderExist = false;
                            MetadataBuffer mdb = result.getMetadataBuffer();
                            try {
                                // The title is checked again on each result; the first match
                                // becomes the upload folder, and saveFileToDrive is called again,
                                // now taking its second pass.
                                for (int i = 0; i < mdb.getCount(); i++) {
                                    String n = mdb.get(i).getTitle();
                                    if (n.contains(getResources().getString(R.string.FOLDER_NAME)) == false) {
                                    } else { //nesneyi buldu.
                                        mCurrentFolder = mdb.get(i).getDriveId();
                                        isFolderExist = true;
                                        mIsSavedFolder = true;
                                        saveFileToDrive();
                                        break;
                                    }
                                }
                                // With no matching folder, a new one is created and
                                // addFolderCallback continues the upload.
                                if (isFolderExist == false) {
                                    addFolder();
                                }
                            } catch (Exception e) {
                                Toast.makeText(BrowserActivity.this, " prepareFolderCallback Hata : " + e.getMessage(), Toast.LENGTH_LONG).show();
                            } finally {
                                // The metadata buffer is released in every case, including after
                                // an exception.
                                mdb.release();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            Toast.makeText(this, " prepareFolder : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void addFolder() {
        try {
            // The new folder gets the same title and custom property that prepareFolder searches
            // for, so later lookups find it.
            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                    .setTitle(getResources().getString(R.string.FOLDER_NAME))
                    .setCustomProperty(CUSTOM_PROPERTY_KEY, "MED MEGA HALI YIKAMA")
                    .build();

            Drive.DriveApi.getRootFolder(mGoogleApiClient).createFolder(
                    mGoogleApiClient, changeSet).setResultCallback(addFolderCallback);
        } catch (Exception e) {
            Toast.makeText(this, " addFolder : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 1 is the request made in setDetectEnabled; the first result is
            // READ_PHONE_STATE, the first permission requested.
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startService(callReceiverService);
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    /**
     * The permission request is asynchronous, so on first run the check below still fails and the
     * service is started from onRequestPermissionsResult instead. Passing false stops the service.
     */
    private void setDetectEnabled(boolean enabled) {
        // getting permissions if necessary
        if (!isPermissionGranted()) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_PHONE_STATE,android.Manifest.permission.CALL_PHONE
                            ,Manifest.permission.READ_CALL_LOG,Manifest.permission.PROCESS_OUTGOING_CALLS
                            ,Manifest.permission.INTERNET
                            ,Manifest.permission.ACCESS_FINE_LOCATION
                            ,Manifest.permission.ACCESS_COARSE_LOCATION
                            ,Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ,Manifest.permission.READ_EXTERNAL_STORAGE
                            ,Manifest.permission.ACCESS_NETWORK_STATE
                            ,Manifest.permission.GET_ACCOUNTS
                            ,Manifest.permission.VIBRATE
                            ,Manifest.permission.WAKE_LOCK
                            ,Manifest.permission.ACCESS_NETWORK_STATE
                            ,Manifest.permission.READ_EXTERNAL_STORAGE
                            ,Manifest.permission.ACCESS_NETWORK_STATE},
                    1);
        }

        if (enabled){
            if (isPermissionGranted())
                startService(callReceiverService);
        } else
            stopService(callReceiverService);
    }
    private boolean isPermissionGranted() {
        int readPhoneStatePermissionCheck = ContextCompat.checkSelfPermission(this,android.Manifest.permission.READ_PHONE_STATE);
        int readLogPermissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.READ_CALL_LOG);
        // Either the phone-state or the call-log permission is enough for the service to be
        // started.
        if (readPhoneStatePermissionCheck == PackageManager.PERMISSION_GRANTED || readLogPermissionCheck == PackageManager.PERMISSION_GRANTED ) {
            return true;
        }
        return false;
    }
    private void clickPicture() {
        final CharSequence[] items = { "Kamera", "Galeri" };
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Resim Se\u043f\u0457\u0405");

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onClick(DialogInterface dialog, int position) {
                // Position 0 is the camera entry and any other position is the gallery entry,
                // matching the order of items.
                if (position == 0) {
                    if(getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
                    {
                        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The timestamp gives each capture a unique file name in the app's
                        // external files directory.
                        File file = new File(getExternalFilesDir(getPackageName()), "tmp_"+String.valueOf(System.currentTimeMillis())+".jpg");
                        // Kept in a field because onActivityResult needs this path to decode the
                        // picture the camera writes there.
                        mImageCaptureUri = Uri.fromFile(file);
                        try {
                            i.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                            i.putExtra("return-data", true);
                            startActivityForResult(i, PICK_FROM_CAMERA);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.cancel();
                    }
                    else
                    {
                        Toast.makeText(getApplication(), "Kamera desteklemiyor..", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Lets the user pick any image through a chooser; the result arrives under
                    // PICK_FROM_FILE.
                    Intent fileintent = new Intent();
                    fileintent.setType("image/*");
                    fileintent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(
                            Intent.createChooser(fileintent, "Complete action using"), PICK_FROM_FILE);
                }
            }
        });

        final AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Continues an upload after addFolder: on success it records the new folder and calls
     * saveFileToDrive again, which then takes its second pass; on failure the upload stops with a
     * toast.
     */
    final private ResultCallback<DriveFolder.DriveFolderResult> addFolderCallback = new
            ResultCallback<DriveFolder.DriveFolderResult>() {
                @Override
                public void onResult(DriveFolder.DriveFolderResult result) {
                    try {
                        if (!result.getStatus().isSuccess()) {
                            Toast.makeText(BrowserActivity.this, "Klas\u043f\u0457\u0405r Olu\u043f\u0457\u0405turma Etkin De\u043f\u0457\u0405il.", Toast.LENGTH_LONG).show();
                            return;
                        }
                        //klasor olusturuldu
                        mCurrentFolder = result.getDriveFolder().getDriveId();
                        mIsSavedFolder = true;
                        saveFileToDrive();
                    } catch (Exception e){
                        Toast.makeText(BrowserActivity.this, " addFolderCallback : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            };

    /**
     * Deletes earlier uploads for the same name: it finds non-folder children of the current
     * folder whose title contains mFileName and deletes each of them.
     */
    private void deleteFiles() {
        try {
            //folder'lari filter ediyor.
            DriveFolder folder = mCurrentFolder.asDriveFolder();
            SortOrder sortOrder =  new SortOrder.Builder().addSortAscending(SortableField.CREATED_DATE).build();
            Query query = new Query.Builder().addFilter(Filters.and(Filters.not(Filters.eq(SearchableField.MIME_TYPE,
                    getResources().getString(R.string.FOLDER_MIME_TYPE))), Filters.contains(SearchableField.TITLE, mFileName))).setSortOrder(sortOrder).build();
            folder.queryChildren(mGoogleApiClient, query).setResultCallback(
                    new ResultCallback<DriveApi.MetadataBufferResult>() {
                        @Override
                        public void onResult(DriveApi.MetadataBufferResult result) {
                            if (!result.getStatus().isSuccess()) {
                                return;
                            }
                            MetadataBuffer mdb = result.getMetadataBuffer();
                            try {
                                // Delete results are not checked, and a failed query leaves the
                                // existing files in place.
                                if (mdb.getCount() > 0) {
                                    for (int i = 0; i < mdb.getCount(); i++) {
                                        DriveFile df = mdb.get(i).getDriveId().asDriveFile();
                                        df.delete(mGoogleApiClient);
                                    }
                                }
                            } finally {
                                mdb.release();
                            }

                        }
                    }
            );
        } catch (Exception e) {
            Toast.makeText(this, " deleteFiles " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
