/*
 * Each start command runs the bundled ffmpeg binary on its own thread, reading the merged output
 * one character at a time so that every time= report becomes a percentage of the duration given in
 * the intent. The percentage goes to a LiveData that bound activities reach through LocalBinder
 * and getPercentage. On exit code 0 it posts 100 and then broadcasts; otherwise it logs the last
 * ten non-empty output lines.
 */
package com.evlerex.videocutter;

import android.app.Activity;
import android.app.Service;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import org.bytedeco.javacpp.Loader;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs ffmpeg on the command it is started with and reports the percentage done: ffmpeg's
 * time= over the duration of the result while it runs, exactly 100 when ffmpeg ends well. Then
 * it tells the broadcast receiver, which posts the notification.
 */
public class FFMpegService extends Service {
    private static final String TAG = "FFMpegService";
    /**
     * Captures hours, minutes and seconds with an optional fraction; "time=00:01:02.50" gives
     * groups 00, 01 and 02.50.
     */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    private final IBinder binder = new LocalBinder();
    /**
     * It is written from the worker thread, hence postValue. It has no initial value, so observers
     * see nothing until the first report.
     */
    private final MutableLiveData<Integer> percentage = new MutableLiveData<>();
    Activity client;

    public class LocalBinder extends Binder {
        /**
         * Hands back the running service itself, so a client bound in the same process can call
         * getPercentage directly.
         */
        public FFMpegService getserviceInstance() {
            return FFMpegService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts no work.
        if (intent != null) {
            final String[] command = intent.getStringArrayExtra("command");
            // Duration is in milliseconds, because the elapsed time below is computed in
            // milliseconds. The default of 1 keeps the division defined when the extra is absent.
            final int duration = intent.getIntExtra("duration", 1);
            // Every command gets a separate thread, so overlapping commands post into the same
            // percentage.
            new Thread() {
                @Override
                public void run() {
                    runFFmpeg(command, duration);
                }
            }.start();
        }
        // If the process is killed, the system does not recreate the service to rerun a command.
        return START_NOT_STICKY;
    }

    public void registerClient(Activity activity) {
        client = activity;
    }

    public LiveData<Integer> getPercentage() {
        return percentage;
    }

    private void runFFmpeg(String[] command, int duration) {
        ArrayDeque<String> lastLines = new ArrayDeque<>();
        try {
            List<String> args = new ArrayList<>();
            // The path of the extracted ffmpeg executable becomes the first argument, ahead of the
            // caller's options.
            args.add(Loader.load(org.bytedeco.ffmpeg.ffmpeg.class));
            args.addAll(Arrays.asList(command));
            // ffmpeg writes its progress and errors to stderr, so merging stderr lets one reader
            // see them all and keeps that pipe from filling up.
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();

            // Progress lines end in \r, the others in \n.
            Reader output = new InputStreamReader(process.getInputStream());
            StringBuilder line = new StringBuilder();
            int c;
            // Reading one character at a time lets each \r-ended progress line be handled when it
            // arrives, instead of waiting for a \n.
            while ((c = output.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                // Example: "time=00:01:02.50" gives 0 + 60000 + 2500 = 62500 ms. With a duration
                // of 125000, 62500*100/125000 posts 50.
                Matcher time = TIME.matcher(line);
                if (time.find()) {
                    long millis = Long.parseLong(time.group(1)) * 3600000
                            + Long.parseLong(time.group(2)) * 60000
                            + (long) (Double.parseDouble(time.group(3)) * 1000);
                    percentage.postValue((int) (millis * 100 / duration));
                }
                // Empty segments, such as the gap in a \r\n pair, would otherwise push real lines
                // out of the ten kept.
                if (line.length() > 0) {
                    lastLines.add(line.toString());
                    if (lastLines.size() > 10) {
                        lastLines.remove();
                    }
                }
                // Clears the buffer for the next segment, whether or not it matched.
                line.setLength(0);
            }

            // Runs only after the output has reached its end. Only exit code 0 counts as success.
            if (process.waitFor() == 0) {
                percentage.postValue(100);
                sendBroadcast(new Intent(this, broadcast.class));
                return;
            }
        } catch (Exception e) {
            // A failure to load, read or parse ends here and falls through to the output log
            // below.
            Log.e(TAG, "ffmpeg could not run", e);
        }
        // Runs after a non-zero exit or an exception. Since 100 is never posted, observers keep
        // the last percentage.
        Log.e(TAG, "ffmpeg failed: " + String.join("\n", lastLines));
    }
}
