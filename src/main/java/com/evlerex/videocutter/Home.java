/*
 * Starts the video list or the rating screen from its two buttons, without finishing, so back
 * returns to Home.
 */
package com.evlerex.videocutter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Home screen: one button opens the saved videos, the other the rating screen.
 */
public class Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to define my_videos and rate_app, because both listeners below are
        // attached by those ids.
        setContentView(R.layout.activity_home);

        findViewById(R.id.my_videos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), video_list.class));
            }
        });

        findViewById(R.id.rate_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), rate_app.class));
            }
        });
    }
}
