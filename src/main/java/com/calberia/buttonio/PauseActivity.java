/*
 * Pause screen shown mid-game. onCreate reads the mode id, the remaining time and the current
 * score from the starting intent, then loads a banner ad. The play button reopens the game screen
 * that matches the id and passes the score back as a custom extra; for time trial ids it also
 * passes the remaining time. The floating button only closes the screen. Background music follows
 * the lifecycle: onResume creates a looping player when the "music" preference allows, and onPause
 * and onDestroy stop and release it, ignoring any exception.
 */
package com.calberia.buttonio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PauseActivity extends AppCompatActivity {

    ImageButton btnPlay;
    /**
     * Mode key read from the "id" extra; the play button compares it against six fixed values to
     * choose the game screen.
     */
    String id;
    /**
     * Remaining time from the "gametime" extra, 0 when absent; only the time trial branch passes
     * it on.
     */
    long current_gametime;
    MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pause);


        btnPlay = findViewById(R.id.btnPlay);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        current_gametime = intent.getLongExtra("gametime", 0);
        // Declared final so the anonymous click listener can capture it; defaults to 0 when the
        // extra is missing.
        final int pontuacao_atual = intent.getIntExtra("pontuacao_atual",0);

        // anuncio
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // reinicia atividade certa dependendo do id
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // String.matches treats these as regular expressions, but none has special
                // characters, so each works as an exact whole-string test. The starting intent
                // must supply "id", since matches is called on it. An id that matches none of the
                // branches starts nothing, and the screen just closes.
                if (id.matches("levels_easy") || id.matches("levels_hard")) {
                    Intent intent = new Intent(PauseActivity.this, LevelsActivity.class);
                    intent.putExtra("id", id);

                    // Level modes receive only the score, never the remaining time.
                    intent.putExtra("custom_pontuacao", pontuacao_atual);
                    startActivity(intent);
                }
                else if (id.matches("timetrial_easy") || id.matches("timetrial_hard")) {
                    Intent intent = new Intent(PauseActivity.this, TimeTrialActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("custom_gametime", current_gametime);
                    intent.putExtra("custom_pontuacao", pontuacao_atual);
                    startActivity(intent);
                }
                else if (id.matches("twist_easy") || id.matches("twist_hard")) {
                    Intent intent = new Intent(PauseActivity.this, TwistActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("custom_pontuacao", pontuacao_atual);
                    startActivity(intent);
                }


                // Runs after whichever branch ran, so the pause screen does not stay under the
                // reopened game.
                finish();
            }
        });

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes without starting anything, returning to whatever screen lies below in the
                // back stack.
                finish();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        // The flags are applied again each time the window regains focus. From KitKat the sticky
        // immersive flag is added, Jelly Bean up to KitKat gets the same flags without it, and
        // older versions get none.
        if (hasFocus)
        {
            // sets fullscreen mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }


    /**
     * The "music" preference defaults to true. A new player is created on every resume. onPause
     * and onDestroy stop and release it.
     */
    private void loadMusicSound() {

        SharedPreferences save = getSharedPreferences("pref", Context.MODE_PRIVATE);
        boolean music = save.getBoolean("music", true);

        if (music) {
            mediaPlayer = MediaPlayer.create(this, R.raw.musicp);
            // Plays at 70% volume on both channels.
            mediaPlayer.setVolume(0.7f, 0.7f);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }


    @Override
    public void onPause() {
        super.onPause();

        // mediaPlayer is null when music was off at every resume, and it is already released if
        // onPause ran before. In either case the exception is swallowed.
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // onPause normally runs before this and has already released the player, so stop throws
        // here and the exception is ignored.
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new player is created on every resume, matching the release in onPause.
        loadMusicSound();
    }

}
