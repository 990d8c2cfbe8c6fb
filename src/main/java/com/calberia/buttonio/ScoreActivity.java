/*
 * End-of-round results screen for the three game modes. onCreate reads the mode id, score,
 * remaining time, end reason and a "resetvideo" flag from the intent, then loads a banner and a
 * rewarded video. For level modes it advances the stored level on a win. For time trial and twist
 * it stores a new best under "score_" plus the id. It then fills the labels. The play-again button
 * restarts the mode with only the id. The continue button, made visible when "resetvideo" is true,
 * plays the rewarded video. If that video closes after a reward of 1, the game resumes with the
 * carried-over score and time.
 */
package com.calberia.buttonio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ScoreActivity extends AppCompatActivity implements RewardedVideoAdListener {

    Button btnContinuar;
    Button btnJogarNovamente;
    TextView textYourScore;
    TextView textStatus;
    TextView textPontuacao;
    TextView textRecorde;
    private RewardedVideoAd mRewardedVideoAd; // anuncio video
    /**
     * Makes sure the loading dialog is created once per wait: the first retry clears it, and
     * onRewardedVideoAdLoaded sets it again.
     */
    boolean show_progress = true;
    /**
     * Reward amount from the last onRewarded call. It stays 0 if the video closes before a reward,
     * and only the value 1 lets onRewardedVideoAdClosed resume the game.
     */
    int amount_rewarded = 0;
    ProgressDialog progressDialog;
    String id;
    int pontuacao_atual;
    long current_gametime;
    MediaPlayer mediaPlayer;
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);

        textYourScore = findViewById(R.id.textYourScore);
        textStatus = findViewById(R.id.textStatus);
        textPontuacao = findViewById(R.id.textPontuacao);
        textRecorde = findViewById(R.id.textRecorde);
        btnContinuar = findViewById(R.id.btnContinuar);
        btnJogarNovamente = findViewById(R.id.btnJogarNovamente);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        pontuacao_atual = intent.getIntExtra("pontuacao_atual", 0);
        boolean resetVideo = intent.getBooleanExtra("resetvideo", false);
        // May be null. It must be present for level modes, and for the other modes whenever the
        // score is not a new best, because matches is called on it then.
        String reason_end_game = intent.getStringExtra("reason");
        current_gametime = intent.getLongExtra("gametime",0);

        if (resetVideo) {
           btnContinuar.setVisibility(View.VISIBLE);
        }

        // inicia anuncios
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // This activity is the ad listener, so the callbacks below drive the continue flow.
        // Loading starts at once so the video may be ready before the button is tapped.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        SharedPreferences save = getSharedPreferences("pref", Context.MODE_PRIVATE);
        // Keys carry the mode id, so each mode and difficulty keeps its own best score and level.
        // The best score defaults to 0 and the level to 1.
        int recorde = save.getInt("score_" + id, 0);
        int level = save.getInt("level_" + id, 1);

        if (id.matches("levels_easy") || id.matches("levels_hard")) {
            // Level modes show a level number instead of a score, so the best-score line is
            // hidden.
            textRecorde.setVisibility(View.INVISIBLE);

            if (reason_end_game.matches("win")) {
                // A screen recreated, e.g. after a rotation, finds the next level stored already.
                if (savedInstanceState == null) {
                    SharedPreferences.Editor editor = save.edit();
                    editor.putInt("level_" + id, level + 1);
                    editor.apply();
                } else {
                    // Example: level 3 is stored and the round is won. On first creation 4 is
                    // saved, and the screen shows 3 + 1 = 4. On recreation 4 is read and lowered
                    // to 3, so the screen shows 4 again.
                    level--;
                }

                textYourScore.setText(getResources().getString(R.string.strNovoNivel)); // novo nivel
                textStatus.setText(getResources().getString(R.string.strVoceGanhou)); // ganhou
                btnJogarNovamente.setText(getResources().getString(R.string.strProximoNivel));
                btnJogarNovamente.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_continue, 0, 0, 0);

                textPontuacao.setText(String.valueOf(level + 1));

            } else {

                textYourScore.setText(getResources().getString(R.string.strNivelAtual)); // nivel atual
                textStatus.setText(getResources().getString(R.string.strVocePerdeu)); // voce perdeu :(
                textPontuacao.setText(String.valueOf(level));
            }
        }
        else if (id.matches("timetrial_easy") || id.matches("timetrial_hard")) {
                textPontuacao.setText(String.valueOf(pontuacao_atual));

                // The test is strictly greater, so tying the best score does not count as a new
                // record. Example: recorde 10 and score 12 saves 12 and shows 10 as the previous
                // best, since recorde was read before the write.
                if (pontuacao_atual > recorde) // se nova pontuacao for maior que a anterior, ganha novo recorde
                {
                    SharedPreferences.Editor editor = save.edit();
                    editor.putInt("score_" + id, pontuacao_atual); // salva o recorde
                    editor.apply();

                    textStatus.setText(getResources().getString(R.string.strNovoRecorde)); // novo recorde
                    textRecorde.setText(getResources().getString(R.string.strSeuRecordeAnterior) + " " + String.valueOf(recorde)); // mostra a maior pontuacao de todas
                } else {
                    // Used only when there is no new record; an unknown reason shows the app name
                    // instead.
                    if (reason_end_game.matches("timeover"))
                    {
                        textStatus.setText(getResources().getString(R.string.strFimTempo)); // fim de jogo
                    }
                    else if (reason_end_game.matches("win"))
                    {
                        textStatus.setText(getResources().getString(R.string.strVoceGanhou)); // ganhou
                        btnJogarNovamente.setText(getResources().getString(R.string.strProximoNivel));
                        btnJogarNovamente.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_continue, 0, 0, 0);
                    }
                    else if (reason_end_game.matches("lost"))
                    {
                        textStatus.setText(getResources().getString(R.string.strVocePerdeu)); // voce perdeu :(
                    }
                    else
                    {
                        textStatus.setText(getResources().getString(R.string.app_name)); // jogo
                    }
                    textRecorde.setText(getResources().getString(R.string.strSeuRecorde) + " " + String.valueOf(recorde)); // mostra a maior pontuacao de todas
                }
        }
        else if (id.matches("twist_easy") || id.matches("twist_hard")) {
             textPontuacao.setText(String.valueOf(pontuacao_atual));

        if (pontuacao_atual > recorde) // se nova pontuacao for maior que a anterior, ganha novo recorde
        {
            SharedPreferences.Editor editor = save.edit();
            editor.putInt("score_" + id, pontuacao_atual); // salva o recorde
            editor.apply();

            textStatus.setText(getResources().getString(R.string.strNovoRecorde)); // novo recorde
            textRecorde.setText(getResources().getString(R.string.strSeuRecordeAnterior) + " " + String.valueOf(recorde)); // mostra a maior pontuacao de todas
        } else {
            // Twist distinguishes only "lost"; any other reason shows the app name.
            if (reason_end_game.matches("lost"))
            {
                textStatus.setText(getResources().getString(R.string.strVocePerdeu)); // voce perdeu :(
            }
            else
            {
                textStatus.setText(getResources().getString(R.string.app_name)); // jogo
            }
            textRecorde.setText(getResources().getString(R.string.strSeuRecorde) + " " + String.valueOf(recorde)); // mostra a maior pontuacao de todas
        }
       }

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                 finish();
            }
        });

        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showRewardedVideo(); // mostra anuncio em video

            }
        });

        btnJogarNovamente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the id is passed, with no custom score or time extras, unlike the continue
                // path in onRewardedVideoAdClosed.
                if (id.matches("levels_easy") || id.matches("levels_hard")) {
                    Intent intent = new Intent(ScoreActivity.this, LevelsActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
                else if (id.matches("timetrial_easy") || id.matches("timetrial_hard")) {
                    Intent intent = new Intent(ScoreActivity.this, TimeTrialActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
                else if (id.matches("twist_easy") || id.matches("twist_hard")) {
                    Intent intent = new Intent(ScoreActivity.this, TwistActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }

                finish();
            }
        });

    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus)
        {
            // sets fullscreen mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }


    private void loadMusicSound() {

        SharedPreferences save = getSharedPreferences("pref", Context.MODE_PRIVATE);
        boolean music = save.getBoolean("music", true);

        if (music) {
            mediaPlayer = MediaPlayer.create(this, R.raw.musicp);
            mediaPlayer.setVolume(0.7f, 0.7f);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
    }

    private void showRewardedVideo() {
        // When the video is ready, any waiting dialog is dismissed first. The dialog is still null
        // if it was never shown, and that exception is ignored.
        if (mRewardedVideoAd.isLoaded()) {
            try {
                progressDialog.dismiss();
            }catch(Exception ex)
            {

            }

            mRewardedVideoAd.show();
        }
        else {

            // Only the first failed attempt in a wait opens the dialog; later retries every 1000
            // ms skip it until a load completes.
            if (show_progress) {
                show_progress = false;

                progressDialog = ProgressDialog.show(ScoreActivity.this, getResources().getString(R.string.strAguarde),
                        getResources().getString(R.string.strCarregando), true);
            }
            // tenta mostrar o anuncio de novo apos um intervalo
            long delayInMillis = 1000;
            // The Handler binds to the looper of the thread that made the screen, the UI thread, so
            // the retry runs on the UI thread. It retries until the screen is destroyed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    showRewardedVideo();
                }
            }, delayInMillis);
        }
    }

    @Override
    public void onRewarded(RewardItem reward) {
        // Reward the user.
        amount_rewarded = reward.getAmount();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {

        // Needs exactly 1. Any other amount, including 0 from closing early, shows a toast asking
        // to watch the whole video. It then reloads the ad so the continue button can be tried
        // again.
        if (amount_rewarded == 1) {

            if (id.matches("levels_easy") || id.matches("levels_hard")) {
                    Intent intent = new Intent(ScoreActivity.this, LevelsActivity.class);
                    intent.putExtra("id", id);
                    // Level modes carry over only the score.
                    intent.putExtra("custom_pontuacao", pontuacao_atual);
                    startActivity(intent);
                }
                else if (id.matches("timetrial_easy") || id.matches("timetrial_hard")) {
                    Intent intent = new Intent(ScoreActivity.this, TimeTrialActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("custom_gametime", current_gametime); // quanto tempo estava faltando, entao continua
                    intent.putExtra("custom_pontuacao", pontuacao_atual);
                    startActivity(intent);
                }
            else if (id.matches("twist_easy") || id.matches("twist_hard")) {
                    Intent intent = new Intent(ScoreActivity.this, TwistActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("custom_pontuacao", pontuacao_atual);
                    startActivity(intent);
                }

            // Closes the results screen after the game is reopened, so it does not remain beneath
            // it.
            finish();
        }
        else
        {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.strAssistaInteiro),
                    Toast.LENGTH_LONG).show();
            loadRewardedVideoAd();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                 // Each failure starts another load request at once.
                 loadRewardedVideoAd();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        // Lets the loading dialog appear again if a later attempt has to wait.
        show_progress = true;
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {

        // Stops the music while the video plays. The player is not recreated until onResume, and
        // the exception is ignored when music is off.
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onPause() {
        super.onPause();

        // The rewarded ad instance is paused, resumed and destroyed together with this activity.
        mRewardedVideoAd.pause(this);

        // onResume creates a new player.
        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mRewardedVideoAd.destroy(this);
        // The null token removes every pending retry posted by showRewardedVideo, so none runs
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null);

        try {
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception ex) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the ad first, then creates a fresh music player, which onPause released.
        mRewardedVideoAd.resume(this);
        loadMusicSound();
    }
}
