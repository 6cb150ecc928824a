/*
 * Checks the about screen against the server's version answer. It covers the current-version line,
 * the newest-version or failure text, the two buttons, the browser link, and the download that
 * writes the package to external storage and starts the installer. open launches the screen and
 * waits for tv_new_versionNo to show the expected text. failedDownload checks that a failed
 * download leaves neither a file nor a started activity.
 */
package com.misaren.hnpd.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.misaren.hnpd.AppTestBase;
import com.misaren.hnpd.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

public class SysUpdateActivityTest extends AppTestBase {
    /**
     * The file the download is expected to write. It is compared with the server's bytes, and it
     * must not exist after a failed download.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory() + "/lmxx/", "hnpd_update.apk");

    private SysUpdateActivity open(String shown) throws InterruptedException {
        SysUpdateActivity about = Robolectric.buildActivity(SysUpdateActivity.class).setup().get();
        // In the test setup the installed package reports version name 1.0.
        assertEquals("当前版本 ：1.0", text(about, R.id.tv_current_versionNo));
        // This line changes only once the server's answer arrives, so the wait also checks that
        // answer.
        waitFor(() -> shown.equals(text(about, R.id.tv_new_versionNo)));
        return about;
    }

    private static String text(SysUpdateActivity about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }

    private static int shown(SysUpdateActivity about, int id) {
        return about.findViewById(id).getVisibility();
    }

    @Test
    public void aNewerVersionShowsItsNameAndBothButtonsTheOtherOpensTheBrowser() throws Exception {
        SysUpdateActivity about = open("最新版本 ：1.1");
        assertEquals(View.VISIBLE, shown(about, R.id.btn_update));
        // The second button opens the download address in a browser through ACTION_VIEW instead of
        // downloading in the app.
        about.findViewById(R.id.btn_bak_update).performClick();
        Intent browser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:" + server.port() + "/download/1.1.apk", browser.getDataString());
    }

    @Test
    public void theSameVersionIsTheNewest() throws Exception {
        // Setting the installed versionCode to 2 makes it equal to the server's newest. The screen
        // must then report it as current and hide both buttons.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
        SysUpdateActivity about = open("当前版本是最新版本");
        assertEquals(View.GONE, shown(about, R.id.btn_update));
        assertEquals(View.GONE, shown(about, R.id.btn_bak_update));
    }

    @Test
    public void aFailingServerSaysSo() throws Exception {
        server.failing = true;
        open("系统更新失败，请稍候再试。");
    }

    @Test
    public void downloadWritesThePackageThenStartsTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SysUpdateActivity about = open("最新版本 ：1.1");
        about.findViewById(R.id.btn_update).performClick();
        // The screen finishes after starting the installer, so isFinishing marks the end of the
        // download.
        waitFor(about::isFinishing);
        assertArrayEquals(server.packageBytes("1.1.apk"), Files.readAllBytes(apk.toPath()));
        Intent installer = shadowOf(about).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer intent points at the written file and carries the package-archive MIME
        // type.
        assertEquals(apk.getPath(), installer.getData().getPath());
    }

    @Test
    public void withNoCardNoNetworkOrAnErrorAnswerTheDownloadSaysSoAndInstallsNothing() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Three failures in turn: a server error, storage not mounted and no active network. Each
        // must show its own message.
        failedDownload("下载失败", true);
        // Reset so the next two failures come from the device state alone.
        server.failing = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        failedDownload("下载失败：SD卡不存在或被写保护！", false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        failedDownload("无法访问网络，请打开网络连接。", false);
    }

    private void failedDownload(String message, boolean serverFails) throws InterruptedException {
        SysUpdateActivity about = open("最新版本 ：1.1");
        // Set only after open, so the version check succeeds and just the download meets the
        // server's failure.
        server.failing = serverFails;
        about.findViewById(R.id.btn_update).performClick();
        waitFor(() -> message.equals(text(about, R.id.tv_new_versionNo)));
        assertFalse(apk.exists());
        assertNull(shadowOf(about).getNextStartedActivity());
    }
}
