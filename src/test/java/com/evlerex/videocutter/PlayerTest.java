/*
 * Tests video_list and Player_video on empty .mp4 files whose durations come only from
 * ShadowMediaMetadataRetriever, keyed by file path. Each test reaches the player by tapping the
 * list, and tearDown stops the player's polling thread. The tests cover sorting and filtering,
 * wrap-around, seeking, icon toggles, sharing, going back, and ending the thread on destroy.
 */
package com.evlerex.videocutter;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** video_list lists the saved videos, and Player_video plays the tapped one. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    File folder;
    /**
     * Kept so that a test can drive the player's lifecycle through to destroy.
     */
    ActivityController<Player_video> controller;
    Player_video player;

    @Before
    public void setUp() throws Exception {
        folder = new File(Environment.getExternalStorageDirectory(), "VideoCutter");
        folder.mkdirs();
        // The files are listed out of order so the list has to sort them into a, b, c. Durations
        // in ms show as 3000 → 0:03, 65432 → 1:05 and 60500 → 1:00.
        String[][] videos = {{"c.mp4", "3000"}, {"a.mp4", "65432"}, {"b.mp4", "60500"}};
        for (String[] video : videos) {
            File file = new File(folder, video[0]);
            file.createNewFile();
            ShadowMediaMetadataRetriever.addMetadata(
                    DataSource.toDataSource(file.getPath()), METADATA_KEY_DURATION, video[1]);
        }
        // The only non-.mp4 file, which the list has to leave out, so the list holds three
        // entries.
        new File(folder, "notes.txt").createNewFile();
    }

    @After
    public void tearDown() {
        if (player != null) {
            // Otherwise the polling thread of the last player opened could keep running into later
            // tests.
            player.updateseekbar.interrupt();
        }
    }

    /** Opens the list and taps the video at position, as the user does. */
    Player_video play(int position) {
        video_list list = Robolectric.buildActivity(video_list.class).setup().get();
        ListView videos = list.findViewById(R.id.videos);
        // Fires the list's click listener; the intent it starts is then used to build the player.
        shadowOf(videos).performItemClick(position);
        Intent intent = shadowOf(list).getNextStartedActivity();
        // setup runs create, start and resume, so the video is already playing when the test
        // checks.
        controller = Robolectric.buildActivity(Player_video.class, intent).setup();
        player = controller.get();
        return player;
    }

    String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    int image(int id) {
        // Identifies which drawable resource the button currently shows.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsSavedVideosByNameAndTapPlaysTheTappedOne() {
        video_list list = Robolectric.buildActivity(video_list.class).setup().get();
        ListView videos = list.findViewById(R.id.videos);
        assertEquals(3, videos.getAdapter().getCount());
        assertEquals("a.mp4", videos.getAdapter().getItem(0));
        assertEquals("c.mp4", videos.getAdapter().getItem(2));

        // After sorting, position 1 is b.mp4.
        play(1);
        assertEquals("b.mp4", text(R.id.video_name));
        // 60.5 s: a whole-minute total still shows its label.
        assertEquals("1:00", text(R.id.total_time));
        assertTrue(player.videoview1.isPlaying());
    }

    @Test
    public void nextAndPreviousWrapAndTheEndMovesOn() throws Exception {
        // Position 2 is c.mp4, the last entry: next wraps to a.mp4, and previous wraps back to
        // c.mp4.
        play(2);
        player.findViewById(R.id.nextt).performClick();
        assertEquals("a.mp4", text(R.id.video_name));
        assertEquals("1:05", text(R.id.total_time));
        player.findViewById(R.id.previoust).performClick();
        assertEquals("c.mp4", text(R.id.video_name));
        assertEquals("0:03", text(R.id.total_time));

        // The polling thread reports the elapsed time; reaching the total moves on.
        player.videoview1.seekTo(3000);
        // The sleep gives the polling thread time to post, and idling the main looper runs what it
        // posted.
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 3000 equals c.mp4's total, so the player has moved on to the wrapped-around
        // next video.
        assertEquals("a.mp4", text(R.id.video_name));
    }

    @Test
    public void releasingTheThumbSeeksAndPlayPauseAndAeroSwapTheirIcons() {
        play(0);
        SeekBar seekBar = player.findViewById(R.id.seekbar);
        // Setting the progress alone does not move the video; the seek happens when the touch is
        // released, so that callback is invoked directly.
        seekBar.setProgress(30000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(30000, player.videoview1.getCurrentPosition());

        // The video is playing after setup, so the first click pauses it and shows the play icon;
        // the second click resumes it.
        player.findViewById(R.id.btplay).performClick();
        assertEquals(R.drawable.play_white, image(R.id.btplay));
        assertFalse(player.videoview1.isPlaying());
        player.findViewById(R.id.btplay).performClick();
        assertEquals(R.drawable.pause_white, image(R.id.btplay));
        assertTrue(player.videoview1.isPlaying());

        // The aero icon toggles between aero_a and aero_b, starting from aero_a.
        player.findViewById(R.id.aero).performClick();
        assertEquals(R.drawable.aero_b, image(R.id.aero));
        player.findViewById(R.id.aero).performClick();
        assertEquals(R.drawable.aero_a, image(R.id.aero));
    }

    @Test
    public void shareStartsTheChooserWithTheVideosContentUriAndOnlyPauses() throws Exception {
        play(2);
        player.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream is a content URI under the app's provider authority, not a plain file path.
        assertEquals(Uri.parse("content://com.evlerex.videocutter.provider/VideoCutter/c.mp4"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // The video stays loaded for play, and the elapsed time still follows it.
        assertEquals(ShadowVideoView.PAUSE, shadowOf(player.videoview1).getCurrentVideoState());
        player.videoview1.seekTo(2000);
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        // 2000 ms is shown as 0:02.
        assertEquals("0:02", text(R.id.current_time));
    }

    @Test
    public void backButtonAndSystemBackReturnToTheListAndDestroyEndsThePolling() throws Exception {
        // Each play builds a fresh list and a fresh player and replaces the player field.
        play(0).findViewById(R.id.back3).performClick();
        assertEquals(video_list.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());

        play(0).onBackPressed();
        assertEquals(video_list.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());

        play(0);
        // Driving the lifecycle to destroy has to end the polling thread; join waits up to 2 s
        // before the check.
        controller.pause().stop().destroy();
        player.updateseekbar.join(2000);
        assertFalse(player.updateseekbar.isAlive());
    }
}
