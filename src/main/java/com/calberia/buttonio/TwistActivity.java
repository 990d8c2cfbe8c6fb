package com.calberia.buttonio;

import android.os.CountDownTimer;

/**
 * Twist game screen. There is no round clock: each button must be tapped before it vanishes, and
 * a button left alone loses. Its time starts at 2 seconds and shortens by 20 ms for each point,
 * down to half a second.
 */
public class TwistActivity extends GameActivity {

    @Override
    void startRound() {
        textRecorde.setText(getResources().getString(R.string.strRecorde) + " " + sharedPref.getInt("score_" + id, 0));
    }

    @Override
    void generateRandomButton() {
        super.generateRandomButton();
        long tempo = Math.max(2000 - 20 * pontuacao, 500);
        textTempoRestante.setText(getResources().getString(R.string.strTempoRestante) + " " + tempo / 1000.0);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new CountDownTimer(tempo, tempo) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                lose();
            }
        }.start();
    }
}
