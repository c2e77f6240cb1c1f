package com.evlerex.videocutter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the saved videos, the .mp4 files of the VideoCutter folder on external storage, by name.
 * Tapping one plays it, with the whole list passed on for next and previous.
 */
public class video_list extends AppCompatActivity {
    ListView videos;
    ArrayList<File> myvideo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        videos = findViewById(R.id.videos);

        // listFiles gives null when the folder does not exist yet.
        File[] files = new File(Environment.getExternalStorageDirectory(), "VideoCutter").listFiles();
        ArrayList<String> names = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().endsWith(".mp4")) {
                    myvideo.add(file);
                    names.add(file.getName());
                }
            }
        }
        videos.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));

        videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getApplicationContext(), Player_video.class)
                        .putExtra("songs", myvideo)
                        .putExtra("position", position));
            }
        });
    }
}
