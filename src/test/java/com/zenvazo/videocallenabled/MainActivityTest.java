/*
 * Robolectric tests that drive MainActivity through the splash, the environment check and its
 * WhatsApp version cutoff, the APK download and Dexter's storage-permission flow, and the overflow
 * menu's Notify, Rate, Share and About actions. The helpers share one pattern: perform a click,
 * then advance main-looper time by simulated seconds so the activity's delayed posts run. Work on
 * background threads, such as the download and GCM registration, also needs real time to pass,
 * which await supplies. Before each test, Dexter's static instance is cleared.
 */
package com.zenvazo.videocallenabled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.sun.net.httpserver.HttpServer;
import com.zenvazo.gcmframwork.NotifyCenterMain;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application under test; installMessenger and the grant calls change its package manager
     * and permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Dexter keeps one instance for the process: each test is a new process, so it gets a new one. */
    @Before
    public void newProcess() throws Exception {
        // Reflection reaches the private static field; in set(null, null) the first null is the
        // target object, which is ignored for a static field.
        Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Runs every main-looper task that falls due within the given span of simulated time, so
     * postDelayed steps such as the splash timer fire without real waiting.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * setup() takes the activity through create, start, resume and visible; the 5 s skip then
     * finishes the splash, which launchShowsSplashThenStartAndOverflow shows is enough for the
     * start button to appear.
     */
    private static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(5);
        return activity;
    }

    /**
     * The tests pair 2.16.79/451515 with the download offer and 2.16.80/451516 with the installed
     * state, so the cutoff MainActivity applies lies between these two versions.
     */
    private void installMessenger(String versionName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = MainActivity.WHATSAPP_PACKAGE_NAME;
        info.versionName = versionName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Taps Start, checks that the progress dialog is up, then skips 16 s for the check to end. It
     * returns the Info dialog, or null when the latest dialog is no MaterialDialog, as happens
     * when WhatsApp is new enough.
     */
    private static MaterialDialog check(MainActivity activity) {
        activity.start.performClick();
        assertEquals("Checking environment...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        idle(16);
        return ShadowDialog.getLatestDialog() instanceof MaterialDialog ? (MaterialDialog) ShadowDialog.getLatestDialog() : null;
    }

    /**
     * The overflow opens a popup window whose content view is taken to be the ListView of menu
     * rows that choose clicks by position.
     */
    private static ListView menu(MainActivity activity) {
        activity.overflow.performClick();
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Positions are 0 Notify, 1 Rate, 2 Share and 3 About, as
     * overflowMenuListsNotifyRateShareAbout fixes; the 1 s skip lets whatever the click posts run.
     */
    private static void choose(MainActivity activity, int item) {
        ListView list = menu(activity);
        list.performItemClick(null, item, list.getItemIdAtPosition(item));
        idle(1);
    }

    /** Runs the main looper until a background thread's call back has made done true, for 5 s at most. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms real sleep make up the 5 s. The sleep lets the other thread
        // progress, and idle(1) runs what it posted. On timeout the loop just ends, so the
        // caller's next assert is what fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(1);
        }
    }

    @Test
    public void launchShowsSplashThenStartAndOverflow() {
        // Built without launch() so the splash state can be checked before any time passes.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(activity.getSupportActionBar().isShowing());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        View logo = activity.findViewById(R.id.logoContainer), target = activity.findViewById(R.id.target);
        View startContainer = activity.findViewById(R.id.startButtonContainer);
        assertTrue(logo.isShown() && activity.copyright.isShown());
        assertFalse(startContainer.isShown());
        idle(5);
        assertFalse(activity.copyright.isShown());
        assertTrue(startContainer.isShown() && activity.overflow.isShown());
        assertEquals(1f, startContainer.getAlpha(), 0f);
        // The logo must end on the target view: the same on-screen corner, and its width times its
        // X scale equal to the target's width within 0.5 px.
        int[] logoAt = new int[2], targetAt = new int[2];
        logo.getLocationOnScreen(logoAt);
        target.getLocationOnScreen(targetAt);
        assertEquals(targetAt[0], logoAt[0]);
        assertEquals(targetAt[1], logoAt[1]);
        assertEquals(target.getWidth(), logo.getWidth() * logo.getScaleX(), 0.5f);
    }

    @Test
    public void checkOffersDownloadWhenMessengerIsMissingOrOld() {
        // No WhatsApp package is installed yet, so the report reads No and N/A and offers
        // Download.
        MaterialDialog info = check(launch());
        assertEquals("Info", info.getTitleView().getText().toString());
        assertTrue(info.getContentView().getText().toString().startsWith("WhatsApp Installed ? : No\nWhatsApp Version : N/A\n"));
        assertEquals("Download", info.getActionButton(DialogAction.POSITIVE).getText().toString());

        // 2.16.79 is installed but still below the cutoff, so the same Info dialog shows Yes and
        // that version.
        installMessenger("2.16.79", 451515);
        info = check(launch());
        assertTrue(info.getContentView().getText().toString().startsWith("WhatsApp Installed ? : Yes\nWhatsApp Version : 2.16.79\n"));
    }

    @Test
    public void checkShowsInstalledWhenMessengerIsNewEnough() {
        installMessenger("2.16.80", 451516);
        MainActivity activity = launch();
        // No dialog after the check means the installed view replaced the start button instead of
        // a download offer.
        assertEquals(null, check(activity));
        assertTrue(activity.findViewById(R.id.installedContainer).isShown());
        assertFalse(activity.findViewById(R.id.startButtonContainer).isShown());
    }

    /**
     * Serves one APK from a local HTTP server on a free port, points DOWNLOAD_URL at the given
     * path and taps Download. It then answers Dexter's permission screen by granting or denying
     * storage, and returns once an activity has started or a toast has shown.
     */
    private MainActivity download(String path, boolean grant) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only /last.apk has a handler; the JDK server answers other paths, such as /missing.apk,
        // with 404, which downloadReportsServerError relies on.
        server.createContext("/last.apk", exchange -> {
            byte[] body = "apk bytes".getBytes();
            // Status 200 only when the Auth-Token header matches the expected value, else 401; the
            // body is written either way.
            exchange.sendResponseHeaders("YourTokenApiKey".equals(exchange.getRequestHeaders().getFirst("Auth-Token")) ? 200 : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            MainActivity.DOWNLOAD_URL = "http://127.0.0.1:" + server.getAddress().getPort() + path;
            MainActivity activity = launch();
            check(activity).getActionButton(DialogAction.POSITIVE).performClick();
            // Tapping Download must first start Dexter's permission activity; its intent is then
            // replayed in a real DexterActivity so the request can be answered.
            Intent dexter = shadowOf(activity).getNextStartedActivity();
            assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
            // When granting, the permission is granted before DexterActivity is set up, so it
            // finds the permission already held.
            if (grant) {
                shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                Robolectric.buildActivity(DexterActivity.class, dexter).setup();
            } else {
                // When denying, the result is delivered by hand; -1 is
                // PackageManager.PERMISSION_DENIED.
                Robolectric.buildActivity(DexterActivity.class, dexter).setup().get().onRequestPermissionsResult(
                        42, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {-1});
            }
            idle(1);
            // The download runs on its own thread; the wait ends when the installer intent is
            // started or a failure toast appears.
            await(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
            return activity;
        } finally {
            // Stops at once (0 s delay) whatever happened, freeing the port for the next test.
            server.stop(0);
        }
    }

    @Test
    public void downloadSavesTheApkAndOpensItsInstaller() throws Exception {
        MainActivity activity = download("/last.apk", true);
        // The APK must land under zenvazo/VideoCalls on external storage, and the installer must
        // open that file's Uri with the package-archive MIME type.
        File apk = new File(Environment.getExternalStorageDirectory(), "zenvazo/VideoCalls/last.apk");
        assertEquals("apk bytes", new String(Files.readAllBytes(apk.toPath())));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadReportsServerError() throws Exception {
        download("/missing.apk", true);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download Failed with error:\n"));
    }

    @Test
    public void downloadDeniedStoragePermissionIsExplained() throws Exception {
        MainActivity activity = download("/last.apk", false);
        // A first denial makes the app ask again through Dexter; denying a second time must bring
        // up the Storage Permission explanation and leave the activity open.
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), again.getComponent().getClassName());
        Robolectric.buildActivity(DexterActivity.class, again).setup().get().onRequestPermissionsResult(
                42, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {-1});
        idle(1);
        assertEquals("Storage Permission", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void downloadNeedsNetwork() {
        MainActivity activity = launch();
        MaterialDialog info = check(activity);
        // The network is removed after the check, so the Download tap must only toast and start
        // nothing, not even Dexter.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        info.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("You need an internet Connection to proceed.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void overflowMenuListsNotifyRateShareAbout() {
        ListView list = menu(launch());
        assertEquals(4, list.getCount());
        String[] titles = {"Notify", "Rate", "Share", "About"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], ((MenuItem) list.getAdapter().getItem(i)).getTitle().toString());
        }
    }

    @Test
    public void notifyOpensNotificationCentreWhichRegisters() throws InterruptedException {
        MainActivity activity = launch();
        choose(activity, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotifyCenterMain.class.getName(), intent.getComponent().getClassName());
        NotifyCenterMain centre = Robolectric.buildActivity(NotifyCenterMain.class, intent).setup().get();
        // Registration runs on a background thread and posts back to the UI thread, hence await;
        // the assert below fails if the 5 s ran out.
        await(() -> centre.status.getText().toString().equals("Notifications are on"));
        assertEquals("Notifications are on", centre.status.getText().toString());
    }

    /**
     * Shared by the Rate menu item and the About dialog's negative button, which must both open
     * the store page for this app's package.
     */
    private static void assertRate(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.zenvazo.videocallenabled", intent.getDataString());
    }

    /**
     * The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; only the end of the share
     * text is fixed.
     */
    private static void assertShare(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("How do you want to share?", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Enable WhatsApp Video Calls\n", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("Get it now on PlayStore! \nhttps://play.google.com/store/apps/details?id=com.zenvazo.videocallenabled\n"));
    }

    @Test
    public void rateOpensTheStorePage() {
        MainActivity activity = launch();
        choose(activity, 1);
        assertRate(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareOffersAChooser() {
        MainActivity activity = launch();
        choose(activity, 2);
        assertShare(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aboutShowsVersionAndItsButtonsWork() {
        MainActivity activity = launch();
        choose(activity, 3);
        MaterialDialog about = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Example Apps Inc,", about.getTitleView().getText().toString());
        assertTrue(about.getContentView().getText().toString().contains("version: 1.0"));
        // About's buttons: negative acts as Rate, neutral as Share, and positive only dismisses
        // the dialog.
        about.getActionButton(DialogAction.NEGATIVE).performClick();
        assertRate(shadowOf(activity).getNextStartedActivity());
        about.getActionButton(DialogAction.NEUTRAL).performClick();
        assertShare(shadowOf(activity).getNextStartedActivity());
        about.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void storagePermissionHelpers() {
        MainActivity activity = launch();
        assertFalse(activity.selfPermissionGranted());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(activity.selfPermissionGranted());
        // Called directly, outside the download flow, to check the hint's title and button.
        activity.ShowHintDialog();
        MaterialDialog hint = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Allow Storage Permission", hint.getTitleView().getText().toString());
        assertEquals("Continue", hint.getActionButton(DialogAction.POSITIVE).getText().toString());
    }
}
