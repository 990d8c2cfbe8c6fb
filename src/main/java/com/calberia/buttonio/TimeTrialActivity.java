/*
 * Runs one timed round of a tap game: a single coloured button is placed in a random cell of a
 * ten-row, five-column grid, and each tap on it raises the score and places the next button
 * elsewhere. A countdown timer ends the round, and in the "timetrial_hard" mode a tap on the
 * background ends it at once. Both endings record the reason in activity_reason, show an
 * interstitial ad if one is loaded, and then open the score screen from startActivityForReason,
 * directly or from the ad's close callback. The stopGame and finishedActivity flags are shared by
 * the timer, the click handlers and the lifecycle methods, so that only the first ending takes
 * effect. finishFullActivity releases the sound players, cancels the timer and finishes the
 * screen.
 */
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

public class TimeTrialActivity extends AppCompatActivity {
    /**
     * Mode key passed in the starting intent; it forms the preference keys "score_"+id and
     * "help_"+id and selects the hard-mode background rule.
     */
    String id;
    /**
     * Current score, which starts from the "custom_pontuacao" extra so that a resumed round
     * continues from an earlier value.
     */
    int pontuacao;
    TextView textPontuacao, textTempoRestante, textRecorde;
    LinearLayout mainLayout, currentLayout;
    MediaPlayer mp1, mp2, mp3, mp4, mp5,
            mediaPlayer;
    boolean sound = true;
    /**
     * gametime is the round length in milliseconds the timer starts from; current_gametime holds
     * the remaining milliseconds from the latest tick and is what the pause and score screens
     * receive.
     */
    long gametime, current_gametime;
    CountDownTimer countdownTimer;
    /**
     * Colour index from 1 to 15 used by the previous button; 0 matches no index, so the first
     * button's colour is never redrawn.
     */
    int last_color = 0;
    int last_pop = 0;
    /**
     * Gate checked by the timer finish, the button taps and the background tap; once true, none of
     * them changes the score or starts a new screen.
     */
    boolean stopGame = false;
    private InterstitialAd mInterstitialAd;
    /**
     * Set to "timeover" or "mainlayout" just before an ad is shown, because onAdClosed reads it
     * later to decide which score screen to open.
     */
    String activity_reason;
    /**
     * Set only by finishFullActivity and read by the delayed runnable after a hard-mode loss, so
     * that no screen is opened once this one has finished.
     */
    boolean finishedActivity = false;
    /** Releases a one-shot sound player once it has played */
    MediaPlayer.OnCompletionListener releaseWhenDone = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            player.release();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_trial);

        /** Custom variables */
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        pontuacao = intent.getIntExtra("custom_pontuacao", 0);
        // With no extra the round lasts 60000 ms, which is 60 seconds.
        gametime = intent.getLongExtra("custom_gametime", 60000);

        mainLayout = findViewById(R.id.mainLayout);
        textPontuacao = findViewById(R.id.textPontuacao);
        textTempoRestante = findViewById(R.id.textTempoRestante);
        textRecorde = findViewById(R.id.textRecorde);

        /** Get preferences settings */
        SharedPreferences sharedPref = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The best score stored for this mode, 0 when none is saved yet; it is only displayed
        // here.
        int recorde = sharedPref.getInt("score_"+id,0);
        textRecorde.setText(getResources().getString(R.string.strRecorde) +" "+String.valueOf(recorde));
        boolean music = sharedPref.getBoolean("music",true);
        sound = sharedPref.getBoolean("sound",true);
        // With music off, mediaPlayer stays null; the later stop and release calls on it run
        // inside try blocks that swallow the resulting exception.
        if(music) {
            playMusic();
        }

        /** Initialize the Google Mobile Ads SDK. */
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        /** AdMob InterstitialAd */
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Set the AdListener.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            // A failed request starts a new one straight away, so a later round end can still find
            // an ad loaded.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            // When an ad is shown at the end of a round, navigation waits for this callback, so
            // the score screen opens only after the user closes the ad.
            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                startActivityForReason();
            }
        });

        /** Pop sounds */
        mp1 = MediaPlayer.create(this, R.raw.pop1);
        // The five pop players are created once and restarted on every tap instead of creating a
        // player per tap.
        mp2 = MediaPlayer.create(this, R.raw.pop2);
        mp3 = MediaPlayer.create(this, R.raw.pop3);
        mp4 = MediaPlayer.create(this, R.raw.pop4);
        mp5 = MediaPlayer.create(this, R.raw.pop5);

        /** Main code execution */
        textPontuacao.setText(String.valueOf(pontuacao));
        // The first button is placed before the help check and the timer, so it is already on
        // screen when the round starts.
        generateRandomButton();

        /** Pause button: open the pause screen with the current score and time */
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /** Stop game */
                stopGame = true;
                /** Save score in Intent */
                Intent intent = new Intent(TimeTrialActivity.this, PauseActivity.class);
                // The remaining time passed here is the value from the latest tick, rounded down
                // to whole seconds only in the on-screen text.
                intent.putExtra("id", id);
                intent.putExtra("pontuacao_atual", pontuacao);
                intent.putExtra("gametime", current_gametime);
                startActivity(intent);
                // The game screen is closed rather than kept in the back stack, so the pause
                // screen is responsible for what comes next.
                finishFullActivity();
            }
        });

        /** Get help message */
        if (sharedPref.getBoolean("help_"+id, true)) {
            // The help screen is shown while its preference flag is true (the default); the music
            // is stopped first because this screen finishes at once.
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch(Exception e) {}
            Intent helpIntent = new Intent(this, HelpActivity.class);
            helpIntent.putExtra("id", id);
            helpIntent.putExtra("lay", "timetrial");
            startActivity(helpIntent);
            finishFullActivity();
        }

        /** Countdown timer */
        countdownTimer = new CountDownTimer(gametime, 1000) {
            // Called about once per second; millisUntilFinished/1000 uses integer division, so
            // 59999 ms shows as 59.
            @Override
            public void onTick(long millisUntilFinished) {
                current_gametime = millisUntilFinished;
                textTempoRestante.setText(getResources().getString(R.string.strTempoRestante)+" "+millisUntilFinished/1000);
            }

            @Override
            public void onFinish() {
                // A round that was paused, lost on the background or already finished has stopGame
                // set, so the time-over path is skipped.
                if(!stopGame) {
                    /** Play finished sound */
                    if(sound) {
                        MediaPlayer mp = MediaPlayer.create(TimeTrialActivity.this, R.raw.finished);
                        mp.setOnCompletionListener(releaseWhenDone);
                        mp.start();
                    }
                    activity_reason = "timeover";
                    // Without a loaded ad the score screen opens at once; with one it opens from
                    // onAdClosed.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        startActivityForReason();
                    }
                }
            }
        }.start();

        /** Main Layout Button - when lost */
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /** If not clicked yet */
                if (!stopGame && (id.matches("timetrial_hard"))) {
                    // Set before anything else so that repeated background taps during the
                    // one-second delay and any button tap are ignored.
                    stopGame = true;
                    /** Change background color */
                    mainLayout.setBackgroundColor(getResources().getColor(R.color.colorRed1));
                    /** Play finished sound */
                    if(sound) {
                        MediaPlayer mp = MediaPlayer.create(TimeTrialActivity.this, R.raw.finished);
                        mp.setOnCompletionListener(releaseWhenDone);
                        mp.start();
                    }
                    /** Thread delay when loose */
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The delay of 1000 ms keeps the red background and sound visible
                            // before leaving; if the activity finished meanwhile, for example
                            // through onPause, nothing is opened.
                            if(!finishedActivity) {
                                activity_reason = "mainlayout";
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                } else {
                                    startActivityForReason();
                                }
                            }
                        }
                    }, 1000);
                }
            }
        });
    }

    private void startActivityForReason() {
        // Both callers set activity_reason first; String.matches compares the whole string, so
        // these act as exact equality checks.
        if(activity_reason.matches("mainlayout")) {
            Intent intent = new Intent(TimeTrialActivity.this, ScoreActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("pontuacao_atual", pontuacao);
            intent.putExtra("gametime", current_gametime);
            intent.putExtra("reason", "lost");
            // The two branches differ only in the "reason" text and in "resetvideo", which is true
            // for a background loss and false for time over.
            intent.putExtra("resetvideo", true);
            startActivity(intent);
        } else if(activity_reason.matches("timeover")) {
            Intent intent = new Intent(TimeTrialActivity.this, ScoreActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("pontuacao_atual", pontuacao);
            intent.putExtra("gametime", current_gametime);
            intent.putExtra("reason", "timeover");
            intent.putExtra("resetvideo", false);
            startActivity(intent);
        }
        // Runs whichever branch matched, closing this screen after the score screen is started.
        finishFullActivity();
    }

    /** Select music from preferences and start playing in loop */
    private void playMusic() {
        SharedPreferences sharedPref = this.getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The stored value names the track played last time; each start plays the next one and
        // stores its number, wrapping from 11 back to 1, for example 1 plays music2 and stores 2,
        // and 11 plays music1 and stores 1.
        int last_music = sharedPref.getInt("last_music",1);
        SharedPreferences.Editor editor = sharedPref.edit();

        if(last_music == 1) {
            mediaPlayer = MediaPlayer.create(this, R.raw.music2);
            editor.putInt("last_music",2);
        } else if(last_music == 2) {
            mediaPlayer = MediaPlayer.create(this, R.raw.music3);
            editor.putInt("last_music",3);
        } else if(last_music == 3) {
            mediaPlayer = MediaPlayer.create(this, R.raw.music4);
            editor.putInt("last_music",4);
        } else if(last_music == 4) {
            mediaPlayer = MediaPlayer.create(this, R.raw.music5);
            editor.putInt("last_music",5);
        } else if(last_music == 5) {
            mediaPlayer = MediaPlayer.create(this, R.raw.music6);
            editor.putInt("last_music",6);
        }  else if(last_music == 6) {
            mediaPlayer = MediaPlayer.create(this, R.raw.music7);
            editor.putInt("last_music",7);
        }  else if(last_music == 7) {
            mediaPlayer = MediaPlayer.create(this, R.raw.music8);
            editor.putInt("last_music",8);
        }  else if(last_music == 8) {
            mediaPlayer = MediaPlayer.create(this, R.raw.music9);
            editor.putInt("last_music",9);
        }  else if(last_music == 9) {
            mediaPlayer = MediaPlayer.create(this, R.raw.music10);
            editor.putInt("last_music",10);
        }  else if(last_music == 10) {
            mediaPlayer = MediaPlayer.create(this, R.raw.music11);
            editor.putInt("last_music",11);
        }  else if(last_music == 11) {
            mediaPlayer = MediaPlayer.create(this, R.raw.music1);
            editor.putInt("last_music",1);
        }

        // Half volume on both channels keeps the music below the pop and finish sounds.
        mediaPlayer.setVolume(0.5f, 0.5f);
        /** Start to repeat the same song infinitely */
        mediaPlayer.setLooping(true);
        /** Finally, start the music */
        mediaPlayer.start();
        // apply writes the next track number asynchronously, after playback has already started.
        editor.apply();
    }

    private void generateRandomButton() {
        // layout_rand picks a row from 1 to 10 and button_rand a cell from 1 to 5 in that row.
        int layout_rand = randomizer(1, 10);
        int button_rand = randomizer(1, 5);
        /** Never place a button in the first cell of the first row */
        if((layout_rand == 1)&&(button_rand == 1)) {
            // Only the top-left cell is remapped, to the first cell of the second row, which makes
            // that cell twice as likely as the others.
            layout_rand = 2;
            button_rand = 1;
        }
        /** Show button with random color, avoiding the same color twice in a row (most of times) */
        int color_rand = randomizer(1, 15);
        // Up to three draws are made, so the colour repeats with probability (1/15)^3, about 1 in
        // 3375, instead of 1 in 15.
        if(color_rand == last_color) {
            color_rand = randomizer(1, 15);
            if(color_rand == last_color) {
                color_rand = randomizer(1, 15);
            }
        }
        last_color = color_rand;
        /** layout_rand selects the row, button_rand the cell inside that row */
        if(layout_rand == 1) {
            // The cell id is the row's first id offset by button_rand-1, so for row 3, cell 4 the
            // lookup uses buttonLayout31 + 3; this requires the five ids of each row to be
            // consecutive.
            currentLayout = findViewById(R.id.buttonLayout11+button_rand-1);
        } else if(layout_rand == 2) {
            currentLayout = findViewById(R.id.buttonLayout21+button_rand-1);
        } else if(layout_rand == 3) {
            currentLayout = findViewById(R.id.buttonLayout31+button_rand-1);
        } else if(layout_rand == 4) {
            currentLayout = findViewById(R.id.buttonLayout41+button_rand-1);
        } else if(layout_rand == 5) {
            currentLayout = findViewById(R.id.buttonLayout51+button_rand-1);
        } else if(layout_rand == 6) {
            currentLayout = findViewById(R.id.buttonLayout61+button_rand-1);
        } else if(layout_rand == 7) {
            currentLayout = findViewById(R.id.buttonLayout71+button_rand-1);
        } else if(layout_rand == 8) {
            currentLayout = findViewById(R.id.buttonLayout81+button_rand-1);
        } else if(layout_rand == 9) {
            currentLayout = findViewById(R.id.buttonLayout91+button_rand-1);
        } else if(layout_rand == 10) {
            currentLayout = findViewById(R.id.buttonLayout101+button_rand-1);
        }
        // A new Button is built for every placement; the old one is removed in its own click
        // handler before the next is added.
        final Button button = new Button(this);
        if(color_rand == 1) {
            button.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        } else if(color_rand == 2) {
            button.setBackgroundColor(getResources().getColor(R.color.colorRed1));
        } else if(color_rand == 3) {
            button.setBackgroundColor(getResources().getColor(R.color.colorRedDark));
        } else if(color_rand == 4) {
            button.setBackgroundColor(getResources().getColor(R.color.colorGreen));
        } else if(color_rand == 5) {
            button.setBackgroundColor(getResources().getColor(R.color.colorGreenDark));
        } else if(color_rand == 6) {
            button.setBackgroundColor(getResources().getColor(R.color.colorGreenWater));
        } else if(color_rand == 7) {
            button.setBackgroundColor(getResources().getColor(R.color.colorBlue));
        } else if(color_rand == 8) {
            button.setBackgroundColor(getResources().getColor(R.color.colorBlueDark));
        } else if(color_rand == 9) {
            button.setBackgroundColor(getResources().getColor(R.color.colorYellow));
        } else if(color_rand == 10) {
            button.setBackgroundColor(getResources().getColor(R.color.colorOrange));
        } else if(color_rand == 11) {
            button.setBackgroundColor(getResources().getColor(R.color.colorPurple));
        } else if(color_rand == 12) {
            button.setBackgroundColor(getResources().getColor(R.color.colorPink));
        } else if(color_rand == 13) {
            button.setBackgroundColor(getResources().getColor(R.color.colorLightPink));
        } else if(color_rand == 14) {
            button.setBackgroundColor(getResources().getColor(R.color.colorBrown));
        } else if(color_rand == 15) {
            button.setBackgroundColor(getResources().getColor(R.color.colorGrey));
        }
        // MATCH_PARENT in both directions makes the button fill its whole cell.
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a pause, loss or finish the button stays on screen but no longer scores.
                if(!stopGame) {
                    // currentLayout still refers to this button's cell here, because it is
                    // reassigned only by the generateRandomButton call below.
                    currentLayout.removeView(button);
                    /** Play pop sound effect */
                    if(sound) {
                        playPopSound();
                    }
                    // The score rises by one per tap, so after 10 taps from a start of 0 the
                    // display shows 10.
                    pontuacao++;
                    textPontuacao.setText(String.valueOf(pontuacao));
                    /** Generate new random button */
                    generateRandomButton();
                }
            }
            /** Play pop sound effect */
            private void playPopSound() {
                // Each tap plays one of the five preloaded pop sounds chosen uniformly, with no
                // rule against repeats.
                int pop_rand = randomizer(1, 5);
                if(pop_rand == 1) {
                    last_pop = 1;
                    mp1.start();
                } else if(pop_rand == 2) {
                    last_pop = 2;
                    mp2.start();
                } else if(pop_rand == 3) {
                    last_pop = 3;
                    mp3.start();
                } else if(pop_rand == 4) {
                    last_pop = 4;
                    mp4.start();
                } else if(pop_rand == 5) {
                    last_pop = 5;
                    mp5.start();
                }
            }
        });
        if(mainLayout != null) {
            currentLayout.addView(button);
        }
    }

    /** Random number between min and max, inclusive */
    private int randomizer(int min, int max) {
        /** Returns 1 if the range is invalid */
        try {
            // A new Random is created on every call; nextInt throws when its bound is not
            // positive, for example randomizer(5, 3) gives a bound of -1, which the catch turns
            // into 1.
            return new Random().nextInt(max - min + 1) + min;
        } catch (Exception e) {
            return 1;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and whenever the screen returns, reopening the gates that the finish
        // and tap handlers check.
        stopGame = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen for any reason, including the pause, help and score screens and a
        // shown ad, ends this activity through the same cleanup.
        finishFullActivity();
    }

    private void finishFullActivity() {
        // Both flags are set before anything can throw, so the timer, taps and delayed runnable
        // stop acting even if a release below fails.
        stopGame = true;
        finishedActivity = true;
        try {
            // The pop players are released first. Any of the later calls may throw: the timer can
            // still be null, the music can be disabled (null player), or the player can already be
            // released on a second pass from onDestroy. The catch ends the block at the first such
            // call and lets finish() run regardless.
            mp1.release();
            // The release order matters: the timer and music come last, so a failure on them does
            // not leave the pop players unreleased.
            mp2.release();
            mp3.release();
            mp4.release();
            mp5.release();
            countdownTimer.cancel();
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch(Exception e) {}
        // Outside the try block, so the activity finishes even when a release or cancel throws.
        finish();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // onPause normally runs first, so this is usually a second pass through the cleanup; the
        // catch absorbs errors from the players it released before.
        finishFullActivity();
    }

    /** Hide the system bars programmatically */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // From KitKat on, the sticky immersive flag keeps the status and navigation bars
            // hidden, and they come back only briefly after a swipe.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The immersive flag is not available before KitKat, so on Jelly Bean the bars are
                // hidden without it and reappear on the first touch.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }
}
