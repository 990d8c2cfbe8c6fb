package com.calberia.buttonio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Random;

/**
 * Game screen of the levels and twist modes, played as in TimeTrialActivity: colored buttons
 * appear one at a time in the 10-row by 5-cell grid, and each tap scores a point. Each mode sets
 * its own rules and clock in startRound.
 */
public abstract class GameActivity extends AppCompatActivity {
    /** First cell of each row: the five cells of a row have consecutive ids */
    static final int[] ROWS = {R.id.buttonLayout11, R.id.buttonLayout21, R.id.buttonLayout31,
            R.id.buttonLayout41, R.id.buttonLayout51, R.id.buttonLayout61, R.id.buttonLayout71,
            R.id.buttonLayout81, R.id.buttonLayout91, R.id.buttonLayout101};
    static final int[] COLORS = {R.color.colorWhite, R.color.colorRed1, R.color.colorRedDark,
            R.color.colorGreen, R.color.colorGreenDark, R.color.colorGreenWater, R.color.colorBlue,
            R.color.colorBlueDark, R.color.colorYellow, R.color.colorOrange, R.color.colorPurple,
            R.color.colorPink, R.color.colorLightPink, R.color.colorBrown, R.color.colorGrey};
    static final int[] MUSICS = {R.raw.music1, R.raw.music2, R.raw.music3, R.raw.music4,
            R.raw.music5, R.raw.music6, R.raw.music7, R.raw.music8, R.raw.music9, R.raw.music10,
            R.raw.music11};
    static final int[] POPS = {R.raw.pop1, R.raw.pop2, R.raw.pop3, R.raw.pop4, R.raw.pop5};

    String id;
    int pontuacao;
    TextView textPontuacao, textTempoRestante, textRecorde;
    LinearLayout mainLayout, currentLayout;
    MediaPlayer[] pops = new MediaPlayer[POPS.length];
    MediaPlayer mediaPlayer;
    SharedPreferences sharedPref;
    boolean sound = true;
    CountDownTimer countdownTimer;
    int last_color = 0;
    boolean stopGame = false;
    private InterstitialAd mInterstitialAd;
    String activity_reason;
    boolean finishedActivity = false;

    /** Shows the mode's goal or record in textRecorde and starts its clock */
    abstract void startRound();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_trial);

        id = getIntent().getStringExtra("id");
        pontuacao = getIntent().getIntExtra("custom_pontuacao", 0);

        mainLayout = findViewById(R.id.mainLayout);
        textPontuacao = findViewById(R.id.textPontuacao);
        textTempoRestante = findViewById(R.id.textTempoRestante);
        textRecorde = findViewById(R.id.textRecorde);

        /** Get help message: the help layout is the mode part of the id, e.g. "levels" */
        sharedPref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        if (sharedPref.getBoolean("help_" + id, true)) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("lay", id.split("_")[0]);
            startActivity(intent);
            finishFullActivity();
            return;
        }
        sound = sharedPref.getBoolean("sound", true);
        if (sharedPref.getBoolean("music", true)) {
            playMusic();
        }

        /** Banner and interstitial ads */
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClosed() {
                startActivityForReason();
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        for (int i = 0; i < POPS.length; i++) {
            pops[i] = MediaPlayer.create(this, POPS[i]);
        }

        /** Pause button: open the pause screen with the current score */
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GameActivity.this, PauseActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("pontuacao_atual", pontuacao);
                startActivity(intent);
                finishFullActivity();
            }
        });

        /** Main Layout Button: in hard mode a tap beside the button loses */
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (id.endsWith("_hard")) {
                    lose();
                }
            }
        });

        textPontuacao.setText(String.valueOf(pontuacao));
        startRound();
        generateRandomButton();
    }

    /** After each point: the next button */
    void onPoint() {
        generateRandomButton();
    }

    /** A loss: red background and finished sound, then the score screen a second later */
    void lose() {
        if (!stopGame) {
            mainLayout.setBackgroundColor(getResources().getColor(R.color.colorRed1));
            endRound("lost", 1000);
        }
    }

    /** Stops the game with the finished sound, then shows the interstitial and the score screen */
    void endRound(String reason, long delayMillis) {
        stopGame = true;
        activity_reason = reason;
        if (sound) {
            MediaPlayer finished = MediaPlayer.create(this, R.raw.finished);
            finished.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            finished.start();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!finishedActivity) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        startActivityForReason();
                    }
                }
            }
        }, delayMillis);
    }

    private void startActivityForReason() {
        Intent intent = new Intent(this, ScoreActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("pontuacao_atual", pontuacao);
        intent.putExtra("reason", activity_reason);
        // Only a loss can be continued after the rewarded video.
        intent.putExtra("resetvideo", activity_reason.matches("lost"));
        startActivity(intent);
        finishFullActivity();
    }

    /** Plays in loop the track after the one played last time, cycling through music1..music11 */
    private void playMusic() {
        int next_music = sharedPref.getInt("last_music", 1) % MUSICS.length + 1;
        sharedPref.edit().putInt("last_music", next_music).apply();
        mediaPlayer = MediaPlayer.create(this, MUSICS[next_music - 1]);
        mediaPlayer.setVolume(0.5f, 0.5f);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    void generateRandomButton() {
        int layout_rand = randomizer(1, ROWS.length);
        int button_rand = randomizer(1, 5);
        /** Never place a button in the first cell of the first row */
        if ((layout_rand == 1) && (button_rand == 1)) {
            layout_rand = 2;
        }
        /** Random color, avoiding the same color twice in a row (most of times) */
        int color_rand = randomizer(1, COLORS.length);
        for (int i = 0; i < 2 && color_rand == last_color; i++) {
            color_rand = randomizer(1, COLORS.length);
        }
        last_color = color_rand;
        currentLayout = findViewById(ROWS[layout_rand - 1] + button_rand - 1);

        final Button button = new Button(this);
        button.setBackgroundColor(getResources().getColor(COLORS[color_rand - 1]));
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!stopGame) {
                    currentLayout.removeView(button);
                    if (sound) {
                        pops[randomizer(1, POPS.length) - 1].start();
                    }
                    pontuacao++;
                    textPontuacao.setText(String.valueOf(pontuacao));
                    onPoint();
                }
            }
        });
        currentLayout.addView(button);
    }

    /** Random number between min and max, inclusive */
    int randomizer(int min, int max) {
        return new Random().nextInt(max - min + 1) + min;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends the game; the pause screen carries the score forward.
        finishFullActivity();
    }

    void finishFullActivity() {
        stopGame = true;
        finishedActivity = true;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        for (MediaPlayer pop : pops) {
            if (pop != null) {
                pop.release();
            }
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finishFullActivity();
    }

    /** Hide the system bars */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }
}
