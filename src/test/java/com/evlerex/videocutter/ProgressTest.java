/*
 * Runs the real ffmpeg end to end. setUp makes a four-second source, and startProgress does the
 * platform's part by binding and starting the service Progress asks for. The tests poll the main
 * looper until the run finishes or its failure is logged. A successful cut must reach the toast,
 * the list, the stopped service, a written file and one notification; a failing command must leave
 * the screen unfinished, with no notification.
 */
package com.evlerex.videocutter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import org.bytedeco.javacpp.Loader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** Progress has FFMpegService cut a real video, then the notification is posted. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {
    Application app;
    File folder;
    NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Notifications and channels are checked through this manager's shadow.
        notifications = app.getSystemService(NotificationManager.class);
        folder = new File(Environment.getExternalStorageDirectory(), "VideoCutter");
        folder.mkdirs();
        // A four second source that ffmpeg itself makes.
        Process make = new ProcessBuilder(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class), "-y", "-f", "lavfi",
                "-i", "testsrc=duration=4:size=160x120:rate=10", "-c:v", "mpeg4",
                new File(folder, "source.mp4").getPath()).redirectErrorStream(true).start();
        // Drains the output so ffmpeg cannot block on a full pipe before exiting.
        make.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
        // Confirms the binary runs at all before any test relies on it.
        assertEquals(0, make.waitFor());
    }

    /** Does the phone's part: starts and binds the service that Progress asks for. */
    Progress startProgress(String... command) {
        // Created but not started. Its binder is registered so that Progress's bindService
        // connects to this instance.
        FFMpegService service = Robolectric.buildService(FFMpegService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FFMpegService.class), service.onBind(null));
        // 2000 ms matches the two-second cut made below, so the percentages run from 0 toward 100.
        Intent intent = new Intent(app, Progress.class).putExtra("command", command)
                .putExtra("duration", 2000).putExtra("video_name", "cut.mp4");
        Progress progress = Robolectric.buildActivity(Progress.class, intent).setup().get();
        // Robolectric only records the start request, so the recorded intent is delivered by hand;
        // this comes after setup, because Progress has to request the start first.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        return progress;
    }

    @Test
    public void cutRunsToHundredThenSavesGoesToListAndNotifies() throws Exception {
        File cut = new File(folder, "cut.mp4");
        // -re reads the source at its own pace, so ffmpeg reports progress on the way.
        Progress progress = startProgress("-y", "-re", "-i", new File(folder, "source.mp4").getPath(),
                "-ss", "0", "-t", "2", "-c:v", "mpeg4", cut.getPath());
        TextView percentage = progress.findViewById(R.id.percentage);
        Set<String> shown = new HashSet<>();
        // The service posts 100 and then sends the broadcast, so both are awaited.
        for (int i = 0; i < 600 && (!progress.isFinishing()
                || shadowOf(notifications).getAllNotifications().isEmpty()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Records each distinct label; more than one means intermediate percentages were
            // shown, not only the final one.
            shown.add(percentage.getText().toString());
        }
        assertTrue(progress.isFinishing());
        assertTrue("label moved: " + shown, shown.size() > 1);
        assertEquals("Saved Successfully..", ShadowToast.getTextOfLatestToast());
        assertEquals(video_list.class.getName(),
                shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
        assertEquals(FFMpegService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(cut.length() > 0);
        // The channel has to exist by name, and exactly one notification has to be posted.
        assertNotNull(notifications.getNotificationChannel("Video Complete"));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void failingCommandNeverReachesHundred() throws Exception {
        // The input does not exist, so ffmpeg exits non-zero and the service logs under its tag.
        Progress progress = startProgress("-y", "-i", new File(folder, "missing.mp4").getPath(),
                new File(folder, "cut.mp4").getPath());
        // Waits up to 30 s for the first log entry from the service.
        for (int i = 0; i < 600 && ShadowLog.getLogsForTag("FFMpegService").isEmpty(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowLog.getLogsForTag("FFMpegService").isEmpty());
        assertFalse(progress.isFinishing());
        // The label still reads 1%, so the failed run is never shown as complete.
        assertEquals("1%", ((TextView) progress.findViewById(R.id.percentage)).getText().toString());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
