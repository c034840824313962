/*
 * Drives BrowserActivity under Robolectric. Each test launches it, feeds URLs straight to its
 * WebViewClient, and reads back what the shadow WebView loaded, which toasts appeared and which
 * activities or services were started. Tests that cross threads, such as the PDF download, push
 * registration and photo upload, poll with waitFor, which idles the main looper so results posted
 * back by background tasks are delivered. Play services counts as available only after
 * installPlayServices, and phone permissions are granted before launch where a test needs the call
 * service running at once.
 */
package com.norrivia.medmeganew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Query;
import com.norrivia.medmeganew.services.PhoneCallReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    /**
     * Toast text expected whenever connectivity is missing; it is compared verbatim.
     */
    private static final String NO_NETWORK = "Lütfen, internet bağlantınızı kontrol ediniz.";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;
    private WebView web;

    /**
     * setup() runs create, start and resume and makes the activity visible. Each call replaces
     * controller, activity and web, so a test that relaunches works with the new instance; a null
     * intent is allowed.
     */
    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        activity = controller.get();
        web = activity.findViewById(R.id.wvBrowser);
    }

    private String string(int id) {
        return app.getString(id);
    }

    /**
     * Only loadUrl calls update this value. click bypasses real navigation, so a link the activity
     * declines leaves it unchanged.
     */
    private String url() {
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Calls the activity's WebViewClient directly: true means the activity took the link itself,
     * false leaves the link to the WebView.
     */
    private boolean click(String url) {
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /**
     * Fails after 60 s. Each round idles the main looper and sleeps 50 ms, so results that
     * background AsyncTasks post to the main thread are run and the condition can see them.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(app.getMainLooper()).idle();
        }
    }

    /**
     * A null active NetworkInfo is exactly the case AppHelper.isNetworkAvailable reports as
     * offline.
     */
    private void takeNetworkAway() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The GoogleApiAvailability stub returns SUCCESS only when this package is installed, and
     * SERVICE_MISSING otherwise.
     */
    private void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
    }

    /**
     * Granted before launch; permissionsAreAskedAndGeolocationGranted shows that without these
     * grants the call service waits for the permission answer.
     */
    private void grantPhonePermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
    }

    /**
     * Searches every dialog shown since the last ShadowDialog.reset for the message the stubbed
     * getErrorDialog builds for SERVICE_MISSING.
     */
    private boolean playServicesDialogShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains("Google Play services is missing")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds MAIN_URL plus siparis/resim?<CAMERA_ON_KEY>=1&<FILE_NAME_URL_KEY>=<name>;
     * uploadPhoto's expected URL matches only when the name is hali42.jpg.
     */
    private String cameraLink(String fileName) {
        return string(R.string.MAIN_URL) + "siparis/resim?" + string(R.string.CAMERA_ON_KEY) + "=1&" + string(R.string.FILE_NAME_URL_KEY) + "=" + fileName;
    }

    @Test
    public void startLoadsMainUrlOrTheNotificationsPage() {
        launch(null);
        assertEquals(string(R.string.MAIN_URL), url());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getBuiltInZoomControls());
        assertTrue(((org.robolectric.fakes.RoboWebSettings) web.getSettings()).getGeolocationEnabled());

        launch(new Intent(app, BrowserActivity.class).putExtra("NOTIFICATION_URL", "http://localhost:8080/siparis/7"));
        assertEquals("http://localhost:8080/siparis/7", url());
        controller.newIntent(new Intent(app, BrowserActivity.class).putExtra("NOTIFICATION_URL", "http://localhost:8080/siparis/8"));
        assertEquals("http://localhost:8080/siparis/8", url());
    }

    @Test
    public void backGoesBackInHistoryElseCloses() {
        launch(null);
        shadowOf(web).pushEntryToHistory(string(R.string.MAIN_URL));
        shadowOf(web).pushEntryToHistory("http://localhost:8080/siparisler");
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullToRefreshReloadsOrWarnsWithoutNetwork() throws Exception {
        launch(null);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
        refresh.onRefresh();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        takeNetworkAway();
        refresh.onRefresh();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksAreRoutedByTheirMarkers() {
        launch(null);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_container);
        String swipeOff = "http://localhost:8080/harita?" + string(R.string.SWIPE_CONTROL_KEY) + "=1";
        assertTrue(click(swipeOff));
        assertEquals(swipeOff, url());
        assertFalse(swipe.isEnabled());
        assertTrue(click("http://localhost:8080/musteriler"));
        assertEquals("http://localhost:8080/musteriler", url());
        shadowOf(app.getMainLooper()).idle();
        assertTrue(swipe.isEnabled());

        assertFalse(click("http://localhost:8080/" + string(R.string.ALIM_DAGITIM_KEY) + "/liste"));
        assertEquals("http://localhost:8080/musteriler", url());

        WebViewClient client = shadowOf(web).getWebViewClient();
        shadowOf(web).pushEntryToHistory(swipeOff);
        shadowOf(web).pushEntryToHistory("http://localhost:8080/musteriler");
        // A host lookup failure while online steps back one history entry and toasts the raw error
        // description.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "http://localhost:8080/yok");
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());

        takeNetworkAway();
        // When offline the click is still taken (true), but nothing is loaded and NO_NETWORK is
        // shown.
        assertTrue(click("http://localhost:8080/raporlar"));
        assertEquals("http://localhost:8080/musteriler", url());
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
        // Clears the click's toast, so the next assertion can pass only if onReceivedError itself
        // toasts NO_NETWORK rather than the description.
        ShadowToast.reset();
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_INTERNET_DISCONNECTED", "http://localhost:8080/yok");
        assertEquals(NO_NETWORK, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void telAndGeoLinksOpenDialerAndMaps() {
        launch(null);
        assertTrue(click("tel:05321234567"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:05321234567", dial.getDataString());

        assertTrue(click("geo:41.0082,28.9784?q=Istanbul"));
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:41.0082,28.9784?q=Istanbul", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getPackage());
    }

    /** Stands in for Android's print service, which Robolectric lacks: runs the adapter as the service would. */
    @Implements(PrintManager.class)
    public static class ShadowPrintService {
        /**
         * Static so the test can read them after print returns; they keep their values between
         * prints until the test resets them.
         */
        static String jobTitle;
        static byte[] document;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter adapter, PrintAttributes attributes) throws IOException {
            // Runs the adapter's whole lifecycle synchronously, in the order the print framework
            // calls it: onStart, onLayout, onWrite into this temp file, then onFinish.
            File file = File.createTempFile("print", ".pdf");
            ParcelFileDescriptor destination = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE);
            adapter.onStart();
            // This callback overrides nothing, so the adapter's onLayoutFinished call is accepted
            // and ignored.
            adapter.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            }, null);
            // The job name and bytes are recorded only when the write succeeds; a failed write
            // leaves both fields as they were.
            adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                @Override
                public void onWriteFinished(PageRange[] pages) {
                    jobTitle = printJobName;
                    try {
                        document = Files.readAllBytes(file.toPath());
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            // PdfPrintDocumentAdapter.onFinish finishes PrintDialogActivity, which is the
            // condition printFrom waits for.
            adapter.onFinish();
            // No PrintJob is created; PrintDialogActivity ignores the value print returns.
            return null;
        }
    }

    /**
     * Clicks a receipt link and expects PrintDialogActivity to be started. It builds that activity
     * from the same intent, so it gets the URL and title, then waits until it finishes, either
     * after printing or after a failed download.
     */
    private PrintDialogActivity printFrom(String link) throws InterruptedException {
        assertTrue(click(link));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrintDialogActivity.class.getName(), intent.getComponent().getClassName());
        PrintDialogActivity print = Robolectric.buildActivity(PrintDialogActivity.class, intent).setup().get();
        waitFor(print::isFinishing);
        return print;
    }

    @Test
    @Config(shadows = ShadowPrintService.class)
    public void receiptLinkPrintsTheServedPdf() throws Exception {
        // The print path copies these bytes verbatim, so equality with the recorded document shows
        // nothing was changed on the way.
        byte[] pdf = "%PDF-1.4\nmakbuz 42\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);
        // Port 0 lets the OS pick a free port, which the base URL reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/makbuz/42", exchange -> {
            // Sending the exact content length lets HttpURLConnection read to a clean end of
            // stream.
            exchange.sendResponseHeaders(200, pdf.length);
            exchange.getResponseBody().write(pdf);
            exchange.close();
        });
        server.createContext("/makbuz/43", exchange -> {
            // -1 means no body. A 500 status makes HttpURLConnection.getInputStream throw, which
            // drives the download failure path.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            launch(null);
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/makbuz/";
            printFrom(base + "42?" + string(R.string.MAKBUZ_YAZDIRMA_KEY) + "=1");
            // jobTitle is the title extra that PrintDialogActivity read from its launching intent.
            assertEquals("Makbuz yazdırma", ShadowPrintService.jobTitle);
            assertTrue(Arrays.equals(pdf, ShadowPrintService.document));

            // Cleared so the null check below shows the failed download never reached print.
            ShadowPrintService.jobTitle = null;
            printFrom(base + "43?" + string(R.string.MAKBUZ_YAZDIRMA_KEY) + "=1");
            assertNull(ShadowPrintService.jobTitle);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Makbuz indirilemedi"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * An empty query lists every child, and the folder must hold exactly one, so any extra folder
     * or file fails here.
     */
    private Metadata onlyChild(DriveFolder folder, GoogleApiClient client) {
        MetadataBuffer children = folder.queryChildren(client, new Query.Builder().build()).await().getMetadataBuffer();
        assertEquals(1, children.getCount());
        return children.get(0);
    }

    /** Takes the picture through the chosen dialog item, hands it back and waits out the upload; returns the file id sent to the web app. */
    private String uploadPhoto(int item, Intent result) throws Exception {
        // Item 0 leads to the camera path (result null, picture written to EXTRA_OUTPUT); item 1
        // leads to the gallery path, with a data URI in the result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        if (result == null) {
            // Acts as the camera app by writing a 4000x3000 JPEG to the URI the activity passed in
            // EXTRA_OUTPUT, since a camera result carries no data.
            Uri output = picker.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream photo = new FileOutputStream(output.getPath())) {
                Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
            }
        }
        // Pausing, delivering the result and resuming mirrors a return from the picker activity.
        controller.pause();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        controller.resume();
        // The upload ends by loading this URL; whatever follows the prefix is the Drive file id.
        String prefix = string(R.string.IMAGE_UPLOAD_URL) + "img=hali42.jpg&fileid=";
        waitFor(() -> url().startsWith(prefix));
        return url().substring(prefix.length());
    }

    /**
     * Checks that Drive holds exactly one folder with FOLDER_NAME and FOLDER_MIME_TYPE, containing
     * exactly one hali42.jpg whose web content link id equals fileId, then decodes the stored
     * image.
     */
    private Bitmap photoInDrive(String fileId) throws Exception {
        GoogleApiClient client = new GoogleApiClient.Builder(app).build();
        Metadata folder = onlyChild(Drive.DriveApi.getRootFolder(client), client);
        assertEquals(string(R.string.FOLDER_NAME), folder.getTitle());
        assertEquals(string(R.string.FOLDER_MIME_TYPE), folder.getMimeType());
        Metadata file = onlyChild(folder.getDriveId().asDriveFolder(), client);
        assertEquals("hali42.jpg", file.getTitle());
        assertEquals(fileId, Uri.parse(file.getWebContentLink()).getQueryParameter("id"));
        DriveFile driveFile = file.getDriveId().asDriveFile();
        return BitmapFactory.decodeStream(driveFile.open(client, DriveFile.MODE_READ_ONLY, null).await().getDriveContents().getInputStream());
    }

    @Test
    public void photoIsSavedToTheDriveFolderAndItsIdSentToTheWebApp() throws Exception {
        // Grants phone permissions, installs Play services and turns on the camera feature. The
        // first started-for-result request, code 4, is asserted and consumed, so uploadPhoto then
        // finds the picker.
        grantPhonePermissions();
        installPlayServices();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        launch(null);
        assertTrue(click(cameraLink("hali42.jpg")));
        assertEquals(4, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        String cameraFileId = uploadPhoto(0, null);
        Bitmap scaled = photoInDrive(cameraFileId);
        // The 4000x3000 photo comes back as 1440x1080: both sides are multiplied by 0.36
        // (1080/3000), so the shorter side lands on 1080.
        assertEquals(1440, scaled.getWidth());
        assertEquals(1080, scaled.getHeight());

        // Relaunches from scratch. No code-4 request is expected this time, because uploadPhoto
        // takes the next started-for-result intent as the picker. Both uploads use hali42.jpg, yet
        // onlyChild still expects one folder and one file, so the second upload must replace the
        // first under a new file id.
        controller.pause().stop().destroy();
        launch(null);
        click(cameraLink("hali42.jpg"));
        String galleryFileId = uploadPhoto(1, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertNotEquals(cameraFileId, galleryFileId);
        assertEquals(100, photoInDrive(galleryFileId).getWidth());
    }

    @Test
    public void photosAreScaledOnlyWhenBothSidesExceedTheBounds() {
        launch(null);
        Bitmap portrait = activity.getResizedBitmap(Bitmap.createBitmap(3000, 4000, Bitmap.Config.ARGB_8888), 1080, 1920);
        assertEquals(1080, portrait.getWidth());
        assertEquals(1440, portrait.getHeight());
        Bitmap panorama = Bitmap.createBitmap(4000, 1000, Bitmap.Config.ARGB_8888);
        assertSame(panorama, activity.getResizedBitmap(panorama, 1080, 1920));
    }

    @Test
    public void accountResetAsksForTheAccountAgain() {
        grantPhonePermissions();
        installPlayServices();
        launch(null);
        click(cameraLink("hali7.jpg"));
        assertEquals(4, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        controller.pause().resume();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        assertTrue(click(string(R.string.MAIN_URL) + "ayarlar?" + string(R.string.GOOGLE_ACCOUNT_RESET_KEY) + "=1"));
        assertEquals("Halı resimlerini çekmek için etkinleştirdiğiniz google hesabınız kaldırıldı.", ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(4, chooser.requestCode);
        assertTrue(chooser.intent.getComponent().getClassName().endsWith("ChooseTypeAndAccountActivity"));
    }

    @Test
    public void pushRegistrationPostsTheTokenWithKeyAndTopic() throws Exception {
        installPlayServices();
        launch(null);
        assertTrue(click(string(R.string.MAIN_URL) + "bildirim?getdeviceid=1&key=cihaz9&topic=servis"));
        String prefix = "http://localhost:8080/bildirim/kayit?token=";
        waitFor(() -> url().startsWith(prefix));
        SharedPreferences saved = app.getSharedPreferences("BrowserActivity", Context.MODE_PRIVATE);
        String token = saved.getString(BrowserActivity.PROPERTY_REG_ID, "");
        assertFalse(token.isEmpty());
        assertEquals(1, saved.getInt("appVersion", 0));
        assertEquals(prefix + token + "&key=cihaz9&topic=servis", url());
    }

    @Test
    public void missingPlayServicesShowsItsDialogAndRegistersNothing() {
        grantPhonePermissions();
        launch(null);
        assertTrue(click(string(R.string.MAIN_URL) + "bildirim?getdeviceid=1&key=cihaz9&topic=servis"));
        assertTrue(playServicesDialogShown());
        shadowOf(app.getMainLooper()).idle();
        assertEquals(string(R.string.MAIN_URL), url());
        assertFalse(app.getSharedPreferences("BrowserActivity", Context.MODE_PRIVATE).contains(BrowserActivity.PROPERTY_REG_ID));

        ShadowDialog.reset();
        click(cameraLink("hali7.jpg"));
        assertTrue(playServicesDialogShown());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void incomingCallOpensTheCallersPage() {
        grantPhonePermissions();
        launch(null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PhoneCallReceiver.class.getName(), service.getComponent().getClassName());
        ServiceController<PhoneCallReceiver> receiver = Robolectric.buildService(PhoneCallReceiver.class, service).create();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "05321234567");
        shadowOf(app.getMainLooper()).idle();
        assertEquals(string(R.string.GELEN_ARAMA_BAGLANTI_URL) + "05321234567", url());

        // After destroy the listener is removed with LISTEN_NONE, so a new ring leaves the URL on
        // the first caller. Destroying the activity then stops the service.
        receiver.destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "05550000000");
        shadowOf(app.getMainLooper()).idle();
        assertEquals(string(R.string.GELEN_ARAMA_BAGLANTI_URL) + "05321234567", url());
        controller.destroy();
        assertEquals(PhoneCallReceiver.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void permissionsAreAskedAndGeolocationGranted() {
        launch(null);
        assertNull(shadowOf(app).getNextStartedService());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[request.requestedPermissions.length]);
        assertEquals(PhoneCallReceiver.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The WebChromeClient must call the geolocation callback with allow set to true for the
        // origin.
        boolean[] granted = {false};
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://localhost:8080", (origin, allow, retain) -> granted[0] = allow);
        assertTrue(granted[0]);
    }
}
