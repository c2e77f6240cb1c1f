/*
 * Shows the progress of a job run by FFMpegService and moves on to video_list when it reaches 100.
 * onCreate passes the duration, command and video_name extras to the service, starts it and then
 * binds to it. Once connected, it observes the service's percentage and updates the label below
 * 100. At 100 it stops the service and either shows a loaded interstitial, whose dismissal opens
 * video_list, or shows a toast and opens video_list directly. The back key is blocked while the
 * job runs.
 */
package com.evlerex.videocutter;

import android.arch.lifecycle.Observer;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class Progress extends AppCompatActivity {
    String[] command;
    int duration;
    /**
     * Last percentage received from the service.
     */
    Integer res;
    TextView percentage;
    FFMpegService ffmpegService;
    ServiceConnection mConnection;
    ImageView progressbar;
    private String video_name;
    /**
     * Text of the percentage label, starting at 1%.
     */
    private String temp = "1%";
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        AudienceNetworkAds.initialize(this);
        showinterstitial();

        progressbar = findViewById(R.id.progressbar);
        percentage =  findViewById(R.id.percentage);

        Glide.with(getApplicationContext()).load(R.drawable.loader_gif).into(progressbar);

        Intent intent1 = getIntent();

        if(intent1 !=null){
            // Defaults to 1 when the extra is absent.
            duration = intent1.getIntExtra("duration",1);
            command = intent1.getStringArrayExtra("command");
            video_name = intent1.getStringExtra("video_name");

            // The same intent starts the service, so it stays running apart from the binding, and
            // is later used to bind to it and stop it.
            final Intent intent = new Intent(this, FFMpegService.class);
            intent.putExtra("duration",duration);
            intent.putExtra("command",command);
            intent.putExtra("video_name",video_name);

            startService(intent);

            mConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName className, IBinder binder) {
                    // The binder is cast straight to the local class, which works only for a
                    // service in this process.
                    FFMpegService.LocalBinder localBinder = (FFMpegService.LocalBinder) binder;
                    ffmpegService = localBinder.getserviceInstance();

                    ffmpegService.registerClient(getParent());

                    // Tied to this activity's lifecycle, so updates arrive only while the activity
                    // is started, and the observer is removed when it is destroyed.
                    Observer<Integer> observer = new Observer<Integer>() {
                        @Override
                        public void onChanged(@Nullable Integer integer) {
                            res = integer;

                            // Values below 100 update the label, exactly 100 ends the job, and
                            // values above 100 are ignored.
                            if (res < 100) {

                                Log.e("percentage", "" + res);

                                temp = "" + res + "%";
                                percentage.setText(temp);
                            }
                            if (res == 100) {

                                stopService(intent);

                                // If the interstitial has not finished loading by then, the else
                                // branch leaves at once, so the ad is skipped.
                                if(interstitialAd.isAdLoaded()){
                                    Log.e("interstial","Loaded");
                                    interstitialAd.show();
                                }else {
                                    Log.e("interstial","else part");
                                    Toast.makeText(getApplicationContext(), "Saved Successfully..", Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(getApplicationContext(), video_list.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    };
                    ffmpegService.getPercentage().observe(Progress.this,observer );
                }

                @Override
                public void onServiceDisconnected(ComponentName arg0) {
                }
            };

            bindService(intent, mConnection, BIND_AUTO_CREATE);
        }
    }

    /**
     * Starts loading at onCreate; the observer shows the ad at 100 only if it has loaded by then,
     * and dismissing it opens video_list.
     */
    private void showinterstitial()
    {
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("Progress", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("Progress", "Interstitial ad dismissed.");

                Intent intent = new Intent(getApplicationContext(), video_list.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Progress", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("Progress", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("Progress", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("Progress", "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();

    }

    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();

        unbindService(mConnection);
    }

    /**
     * Never calls super, so the back key only shows a toast and cannot leave this screen.
     */
    @Override
    public void onBackPressed() {
        Toast.makeText(getApplicationContext(), "Don't exit while process is running !", Toast.LENGTH_LONG).show();
    }
}
