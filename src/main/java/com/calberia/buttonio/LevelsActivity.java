package com.calberia.buttonio;

import android.os.CountDownTimer;

/**
 * Levels game screen. Level L of the mode id is won by scoring 10 x L points within a 60-second
 * clock, new on every start; the clock running out loses the level.
 */
public class LevelsActivity extends GameActivity {
    int meta;

    @Override
    void startRound() {
        int level = sharedPref.getInt("level_" + id, 1);
        meta = 10 * level;
        textRecorde.setText(getResources().getString(R.string.strNivel) + " " + level + "  "
                + getResources().getString(R.string.strMeta) + " " + meta);

        countdownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textTempoRestante.setText(getResources().getString(R.string.strTempoRestante) + " " + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                lose();
            }
        }.start();
    }

    @Override
    void onPoint() {
        if (pontuacao >= meta) {
            endRound("win", 0);
        } else {
            super.onPoint();
        }
    }
}
