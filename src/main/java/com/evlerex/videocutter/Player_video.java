/*
 * Plays the video files passed in through the intent, one at a time, with play/pause, next,
 * previous, seek and share controls, plus a banner ad and an interstitial ad. onCreate starts
 * playback at the given position and starts a background thread. Every 500 ms that thread posts
 * the current position to the handler, which moves the seek bar, updates the elapsed-time text and
 * calls nextsong when the elapsed label equals the total label built by totaltimedisplay.
 * position, myvideo, totalduration and the two time labels are shared by onCreate, the handler,
 * nextsong and the previous-button branch, so every change of file must refresh all of them
 * together. The back key and the back3 control stop playback and open video_list.
 */
package com.evlerex.videocutter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.ArrayList;

public class Player_video extends AppCompatActivity implements View.OnClickListener {
    ImageView back3, previoust, btplay, nextt, share, aero;
    VideoView videoview1;
    SeekBar seekBar;
    /**
     * Polling thread built in onCreate; it is interrupted by back3, onBackPressed and onDestroy,
     * and that interrupt is its only exit in practice.
     */
    Thread updateseekbar;
    /**
     * Only swaps the aero image between two drawables; nothing else reads it.
     */
    boolean aeroToggle=true;
    String sname;
    /**
     * Playlist from the "songs" extra; position indexes it and must stay in 0..size-1, which
     * nextsong and the previous branch keep by wrapping.
     */
    ArrayList<File> myvideo;
    /**
     * totalduration is the current file's length in milliseconds from metadata; it is the seek bar
     * maximum and the polling loop's bound.
     */
    int totalduration,position;
    private InterstitialAd interstitialAd;
    private AdView adView;
    FrameLayout banner_container1;
    private final String TAG = Player_video.class.getSimpleName();
    /**
     * Total length of the current file as m:ss (timeLabel, seconds padded) and m:s
     * (plainTimeLabel, unpadded), e.g. 65,000 ms gives 1:05 and 1:5; the handler compares the
     * elapsed label against both.
     */
    String timeLabel,plainTimeLabel;
    TextView current_time,total_time,video_name,adsloading1;
    int total;
    /**
     * Set on every pause so that the next resume tries once to show the interstitial.
     */
    boolean showAdOnResume=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_video);
        AudienceNetworkAds.initialize(this);
        // Created before the views are looked up so that it can be added to the banner container
        // below.
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        aero = findViewById(R.id.aero);
        nextt = findViewById(R.id.nextt);
        back3 = findViewById(R.id.back3);
        share = findViewById(R.id.share);
        btplay =  findViewById(R.id.btplay);
        seekBar =  findViewById(R.id.seekbar);
        previoust =  findViewById(R.id.previoust);
        total_time =  findViewById(R.id.total_time);
        video_name =  findViewById(R.id.video_name);
        videoview1 =  findViewById(R.id.videoview1);
        current_time =  findViewById(R.id.current_time);
        adsloading1 =  findViewById(R.id.adsloading1);
        banner_container1=findViewById(R.id.banner_container1);

        banner_container1.addView(adView);
        adView.loadAd();

        // Only starts loading the interstitial; it is shown later, from onResume after a pause.
        showinterstitial();

        btplay.setOnClickListener(this);
        nextt.setOnClickListener(this);
        previoust.setOnClickListener(this);
        share.setOnClickListener(this);
        back3.setOnClickListener(this);
        aero.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.BLACK);
        }

        // Hides the status and navigation bars for full-screen playback.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        Intent intent = getIntent();

        Bundle bundle = intent.getExtras();
        // Requires a "songs" extra holding the files; "position" defaults to 0 and must index into
        // that list.
        myvideo = (ArrayList) bundle.getParcelableArrayList("songs");
        position = intent.getIntExtra("position",0);

        video_name.setText(myvideo.get(position).getName());

        Uri uri = Uri.parse(myvideo.get(position).getPath());

        videoview1.setVideoURI(uri);
        videoview1.start();

        // Reads the duration from the file's metadata in milliseconds so the seek bar maximum is
        // set right away; the file must carry a duration entry, since parseInt needs a number.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(myvideo.get(position).getPath());
        String durationstr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        totalduration   = Integer.parseInt(durationstr);

        seekBar.setMax(totalduration);
        totaltimedisplay();

        // Polls the playback position on a worker thread and hands each value to the handler,
        // which runs on the main thread and updates the text and checks for the end.
        updateseekbar = new Thread(){
            @Override
            public void run() {
                int currentposition = 0;
                // Checked only once; after this the loop ends through the InterruptedException
                // thrown by sleep.
                if(!Thread.interrupted()) {
                    MediaMetadataRetriever retriever1 = new MediaMetadataRetriever();
                    retriever1.setDataSource(myvideo.get(position).getPath());
                    String durationstr1 = retriever1.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    totalduration   = Integer.parseInt(durationstr1);

                    // Compares in 100 ms steps: position 59,950 and duration 60,000 give 599 <=
                    // 600, so the loop goes on. Because totalduration is a shared field, nextsong
                    // and the previous branch also move this bound.
                    while(currentposition/100 <= totalduration/100) {
                        try {
                            Message message = new Message();
                            // The position in milliseconds travels in what, which the handler
                            // reads back as an int.
                            message.what = videoview1.getCurrentPosition();
                            handler.sendMessage(message);
                            sleep(500);
                            Log.e("current duration",String.valueOf(currentposition));
                            currentposition = videoview1.getCurrentPosition();
                            seekBar.setProgress(currentposition);

                        } catch (InterruptedException e) {
                            // Breaking here is how back3, onBackPressed and onDestroy stop the
                            // thread.
                            break;
                        } catch (Exception e) {
                            // Any other error is printed and polling carries on.
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        updateseekbar.start();

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeks only when the user lets go of the thumb, so dragging does not seek on every
            // step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                videoview1.seekTo(seekBar.getProgress());

            }
        });

        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback

                Log.e("Add", "Error..." + adError.getErrorMessage());
            }

            // The loading text stays visible until the banner arrives.
            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                adsloading1.setVisibility(View.GONE);

                Log.e("Add", "On Loaded...");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.e("Add", "On Clicked...");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.e("Add", "On Impression...");

            }
        });

    }


    /**
     * Created on the main thread with that thread's looper, so handleMessage can update the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int currentPosition = msg.what;

            seekBar.setProgress(currentPosition);
            String elapsedTime = createTimeLabel(currentPosition);
            current_time.setText(elapsedTime);

            // The end of a file is found by comparing text: for a 65 s file timeLabel is 1:05, and
            // once the position reaches 65,000 ms createTimeLabel also gives 1:05, so nextsong
            // runs during the last whole second.
            if(elapsedTime.equals(timeLabel) || elapsedTime.equals(plainTimeLabel)){
                nextsong();
            }

        }
    };

    /**
     * Moves to the next file, wrapping to the first, and resets the name, play icon, labels and
     * seek bar maximum; the polling thread sees the new length through totalduration.
     */
    private void nextsong() {
        videoview1.stopPlayback();
        position++;
        // e.g. size 3 and position 2: 3 % 3 = 0, the first file.
        position = position % (myvideo.size());
        // File.toString gives the same path as getPath.
        Uri uri1 = Uri.parse(myvideo.get(position).toString());
        videoview1.setVideoURI(uri1);
        videoview1.start();

        //set file name
        sname = myvideo.get(position).getName();
        video_name.setText(sname);

        //set time label
        totaltimedisplay();
        videoview1.start();

        //set play and pause buttion
        btplay.setImageResource(R.drawable.pause_white);

        //set seekbar max
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Reads the new file's length for the seek bar maximum and for the polling loop's bound.
        retriever.setDataSource(myvideo.get(position).getPath());
        String durationstr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        totalduration = Integer.parseInt(durationstr);
        seekBar.setMax(totalduration);

        //set time label
        totaltimedisplay();

    }

    /**
     * Formats milliseconds as m:ss, with minutes neither padded nor capped: 65,000 gives 1:05 and
     * 3,725,000 gives 62:05.
     */
    private String createTimeLabel(int currentPosition) {

        int min = currentPosition / 1000 / 60;
        int sec = currentPosition / 1000 % 60;

        String label = min + ":";
        if (sec < 10) label += "0";
        label += sec;

        return label;
    }

    /**
     * Reads the current file's duration and builds both total labels that the handler compares
     * against, so it must run after every change of position.
     */
    public void totaltimedisplay(){

        MediaMetadataRetriever retriever=new MediaMetadataRetriever();
        retriever.setDataSource(myvideo.get(position).getPath());
        String durationstr=retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        total=Integer.parseInt(durationstr);
        // e.g. total 125,400 ms gives mins 2 and secs 5, so timeLabel is 2:05 and plainTimeLabel
        // is 2:5.
        int mins=(total/1000/60);
        int secs=(total/1000)%60;

        timeLabel=mins+":";
        plainTimeLabel=mins+":";
        if(secs<10)
            timeLabel+="0";
        timeLabel+=secs;
        plainTimeLabel+=secs;
        // The label shows for any secs from 0 to 59. "00:00" appears only for a negative parsed
        // duration.
        if(secs>=0)
            total_time.setText(timeLabel);
        else
            total_time.setText("00:00");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.aero:
                if(aeroToggle){
                    aero.setImageResource(R.drawable.aero_b);
                    aeroToggle = false;
                }else {
                    aero.setImageResource(R.drawable.aero_a);
                    aeroToggle = true;
                }
                break;

            // Same exit path as onBackPressed.
            case R.id.back3:
                videoview1.stopPlayback();
                updateseekbar.interrupt();
                startActivity(new Intent(getApplicationContext(),video_list.class));
                finish();
                break;

            case R.id.btplay:
                seekBar.setMax(videoview1.getDuration());

                // The icon shows what the next tap will do: play while paused, pause while
                // playing.
                if(videoview1.isPlaying()){
                    btplay.setImageResource(R.drawable.play_white);
                    videoview1.pause();
                }else {
                    btplay.setImageResource(R.drawable.pause_white);
                    videoview1.start();
                }
                break;

            case R.id.nextt:
                nextsong();
                break;

            // Steps back one file and refreshes the same state that nextsong does, so the two must
            // change together.
            case R.id.previoust:
                videoview1.stopPlayback();
                position--;
                // wrap around to the last video
                position = position < 0 ? (myvideo.size() - 1):position;

                Uri uri1 = Uri.parse(myvideo.get(position).toString());
                videoview1.setVideoURI(uri1);
                videoview1.start();

                //set file name
                sname = myvideo.get(position).getName();
                video_name.setText(sname);

                videoview1.start();

                //set play and pause buttion
                btplay.setImageResource(R.drawable.pause_white);

                //set seekbar max
                MediaMetadataRetriever retriever1 = new MediaMetadataRetriever();
                retriever1.setDataSource(myvideo.get(position).getPath());
                String durationstr1 = retriever1.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                totalduration = Integer.parseInt(durationstr1);
                seekBar.setMax(totalduration);

                //set time label
                totaltimedisplay();

                break;

            case R.id.share:
                // Pauses, so play resumes the same video and the polling thread keeps running
                // until onDestroy.
                if(videoview1.isPlaying()){
                    videoview1.pause();
                    btplay.setImageResource(R.drawable.play_white);
                }
                // The file goes out as a content URI through the FileProvider authority, which has
                // to match the provider the app declares.
                Uri uri = FileProvider.getUriForFile(getApplicationContext(),"com.evlerex.videocutter.provider", myvideo.get(position));
                Intent shareIntent =new Intent(Intent.ACTION_SEND);
                String shareMessage= "Create status video from large video. To do extract, cut and resize video Install Video Cut - 2019 application :\n\n";
                shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.evlerex.videocutter" +"\n";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                // The MIME type is fixed to mp4 whatever the file's format.
                shareIntent.setType("video/mp4");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share Video"));
                break;
        }

    }

    /**
     * Builds and loads the interstitial; after it has been shown and dismissed, the listener
     * leaves for video_list.
     */
    private void showinterstitial()
    {
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e(TAG, "Interstitial ad dismissed.");

                Intent intent = new Intent(getApplicationContext(), video_list.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();

    }

    /**
     * Goes to video_list rather than back to the previous activity, stopping playback and the
     * polling thread on the way.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(),video_list.class));
        finish();
        videoview1.stopPlayback();
        updateseekbar.interrupt();
        finish();
    }

    @Override
    protected void onResume() {
        Log.e("pause","2");
        // Shows a loaded interstitial on the first resume after any pause, for example after
        // returning from the share chooser; clearing the flag means one pause gives at most one
        // showing.
        if (showAdOnResume && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            showAdOnResume = false;
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        showAdOnResume = true;
        Log.e("pause","1");

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Ends the polling thread however the screen is left.
        updateseekbar.interrupt();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
