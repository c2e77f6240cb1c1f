/*
 * Rating screen: any change of the rating bar opens the app's store page through ACTION_VIEW.
 * Leaving by the back arrow or the back key shows the interstitial if it has loaded, and
 * dismissing it opens Home; otherwise Home opens at once. showinterstitial starts loading the ad
 * in onCreate, so an early exit usually goes straight to Home.
 */
package com.evlerex.videocutter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class rate_app extends AppCompatActivity {
    RatingBar rate;
    ImageView back5;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_app);
        AudienceNetworkAds.initialize(this);

        back5 = findViewById(R.id.back5);
        rate = findViewById(R.id.rate);
        // Set before the listener is attached, so this reset does not itself open the store page.
        rate.setRating(0);

        showinterstitial();

        back5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same exit logic as onBackPressed.
                if(interstitialAd.isAdLoaded()){
                    interstitialAd.show();
                }else {
                    Intent intent = new Intent(getApplicationContext(),Home.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Opens the store page for any rating value, whoever set it; if no app can handle
                // the link, startActivity throws, and the catch shows a toast.
                try
                {
                    Intent intent_rate= new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evlerex.videocutter"));
                    startActivity(intent_rate);
                }
                catch (Exception e)
                {
                    Toast.makeText(getApplicationContext(),"Try Again...",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    private void showinterstitial() {
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("home interstial", "Interstitial ad displayed.");
            }

            // Dismissing the ad is the only route to Home while an ad is loaded.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Intent intent = new Intent(getApplicationContext(),Home.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("home interstial", "Interstitial ad failed. Error ="+adError.getErrorMessage());

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("home interstial", "Interstitial ad is loaded and ready to be displayed!");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("home interstial", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("home interstial", "Interstitial ad impression!");
            }
        });

        interstitialAd.loadAd();

    }

    @Override
    public void onBackPressed() {
        if(interstitialAd.isAdLoaded()){
            interstitialAd.show();
        }else {
            startActivity(new Intent(getApplicationContext(),Home.class));
            finish();
        }
    }
}
