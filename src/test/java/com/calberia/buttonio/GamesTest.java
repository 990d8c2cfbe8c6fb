/*
 * Plays each mode through AppTest's helpers: a test launches a game from a prepared intent, taps
 * its button or background, advances the main looper with idle so timers and posted handlers fire,
 * then takes the next started intent, often launching it to check the score screen. Each
 * nextStarted call removes that intent from the application's queue, so checks follow the order in
 * which screens were started.
 */
package com.calberia.buttonio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;

import org.junit.Test;

/** The three game modes, from the first tap to the score screen. */
public class GamesTest extends AppTest {

    @Test
    public void timeTrialTapsScoreAndMoveUntilTimeOver() throws Exception {
        TimeTrialActivity game = launch(game(TimeTrialActivity.class, "timetrial_easy"));
        assertEquals("Ad", text(game, R.id.adView));
        Button first = gameButton(game);
        first.performClick();
        assertEquals("1", text(game, R.id.textPontuacao));
        assertNull(first.getParent());
        assertNotSame(first, gameButton(game));

        // This idle must cover the whole round and the delay before the score screen.
        idle(61000);
        Intent score = nextStarted(ScoreActivity.class);
        assertEquals("timeover", score.getStringExtra("reason"));
        assertEquals(1, score.getIntExtra("pontuacao_atual", 0));
        // With a default of true, this passes only if the extra is present and false, so a round
        // ended by time offers no continue.
        assertFalse(score.getBooleanExtra("resetvideo", true));
        assertTrue(game.isFinishing());
    }

    @Test
    public void timeTrialHardLosesOnABackgroundTapAndContinuesWithScoreAndTime() throws Exception {
        TimeTrialActivity game = launch(game(TimeTrialActivity.class, "timetrial_hard"));
        gameButton(game).performClick();
        idle(10000);
        game.findViewById(R.id.mainLayout).performClick();
        assertEquals(game.getResources().getColor(R.color.colorRed1), backgroundOf(game));
        // lose waits 1000 ms before the score screen is started, so the intent can be read only
        // after this idle.
        idle(1000);
        Intent lost = nextStarted(ScoreActivity.class);
        assertEquals("lost", lost.getStringExtra("reason"));
        long timeLeft = lost.getLongExtra("gametime", 0);
        // After 10 s of play, the time left sent with the loss must be above 45000 and at most
        // 50000 ms; continuing must send that same value back.
        assertTrue(timeLeft > 45000 && timeLeft <= 50000);

        ScoreActivity score = launch(lost);
        assertEquals(View.VISIBLE, score.btnContinuar.getVisibility());
        score.btnContinuar.performClick();
        Intent resumed = nextStarted(TimeTrialActivity.class);
        assertEquals(1, resumed.getIntExtra("custom_pontuacao", 0));
        assertEquals(timeLeft, resumed.getLongExtra("custom_gametime", 0));
        assertTrue(score.isFinishing());
        assertEquals("1", text(launch(resumed), R.id.textPontuacao));
    }

    @Test
    public void levelReachedOpensTheNextLevel() throws Exception {
        LevelsActivity game = throughHelp(LevelsActivity.class, "levels_easy");
        assertEquals("Level: 1  Goal: 10", text(game, R.id.textRecorde));
        // Level 1 has a goal of 10 x 1 = 10, so the tenth tap makes onPoint end the round with
        // "win" instead of placing a button, which leaves the grid empty.
        for (int i = 0; i < 10; i++) {
            gameButton(game).performClick();
        }
        assertNull(gameButton(game));
        // endRound posts the score screen with no delay, and idling for zero runs that posted
        // task.
        idle(0);
        Intent won = nextStarted(ScoreActivity.class);
        assertEquals("win", won.getStringExtra("reason"));
        assertFalse(won.getBooleanExtra("resetvideo", true));

        ScoreActivity score = launch(won);
        // The score screen must raise the stored level to 2; playing again then reads it and sets
        // the goal to 20.
        assertEquals(2, prefs().getInt("level_levels_easy", 1));
        assertEquals("2", text(score, R.id.textPontuacao));
        assertEquals("You won!", text(score, R.id.textStatus));
        score.btnJogarNovamente.performClick();
        LevelsActivity next = launch(nextStarted(LevelsActivity.class));
        assertEquals("Level: 2  Goal: 20", text(next, R.id.textRecorde));
    }

    @Test
    public void levelClockOutLosesAndKeepsTheLevel() throws Exception {
        LevelsActivity game = launch(game(LevelsActivity.class, "levels_easy"));
        gameButton(game).performClick();
        // The 60-second level clock finishes here; its onFinish calls lose, which turns the
        // background red at once.
        idle(60000);
        assertEquals(game.getResources().getColor(R.color.colorRed1), backgroundOf(game));
        idle(1000);
        Intent lost = nextStarted(ScoreActivity.class);
        assertEquals("lost", lost.getStringExtra("reason"));
        assertTrue(lost.getBooleanExtra("resetvideo", false));

        ScoreActivity score = launch(lost);
        assertEquals("1", text(score, R.id.textPontuacao));
        assertEquals(1, prefs().getInt("level_levels_easy", 1));
        assertEquals(View.VISIBLE, score.btnContinuar.getVisibility());
    }

    @Test
    public void backgroundTapLosesOnlyInHardMode() throws Exception {
        TwistActivity easy = launch(game(TwistActivity.class, "twist_easy"));
        // twist_easy does not end with "_hard", so this tap is ignored, while the same tap in
        // levels_hard calls lose.
        easy.findViewById(R.id.mainLayout).performClick();
        assertFalse(easy.stopGame);

        LevelsActivity hard = launch(game(LevelsActivity.class, "levels_hard"));
        hard.findViewById(R.id.mainLayout).performClick();
        idle(1000);
        assertEquals("lost", nextStarted(ScoreActivity.class).getStringExtra("reason"));
    }

    @Test
    public void twistButtonsShortenUntilOneIsMissed() throws Exception {
        TwistActivity game = throughHelp(TwistActivity.class, "twist_easy");
        // With no points the button time is max(2000 - 0, 500) = 2000 ms, shown as 2000 / 1000.0 =
        // 2.0; one point makes it 1980 ms, shown as 1.98.
        assertEquals("Time: 2.0", text(game, R.id.textTempoRestante));
        gameButton(game).performClick();
        assertEquals("Time: 1.98", text(game, R.id.textTempoRestante));

        // 1970 ms is still inside the 1980 ms timer; ten more reach it, and its onFinish calls
        // lose.
        idle(1970);
        assertFalse(game.stopGame);
        idle(10);
        assertEquals(game.getResources().getColor(R.color.colorRed1), backgroundOf(game));
        idle(1000);
        Intent lost = nextStarted(ScoreActivity.class);
        assertEquals(1, lost.getIntExtra("pontuacao_atual", 0));
        assertTrue(lost.getBooleanExtra("resetvideo", false));

        ScoreActivity score = launch(lost);
        assertEquals(1, prefs().getInt("score_twist_easy", 0));
        score.btnContinuar.performClick();
        assertEquals(1, nextStarted(TwistActivity.class).getIntExtra("custom_pontuacao", 0));
    }

    @Test
    public void twistButtonTimeStopsAtHalfASecond() throws Exception {
        // 100 points give 2000 - 2000 = 0, which max lifts to the 500 ms floor, so after 450 ms
        // the game still runs and after 550 ms it has lost.
        TwistActivity game = launch(game(TwistActivity.class, "twist_easy").putExtra("custom_pontuacao", 100));
        assertEquals("Time: 0.5", text(game, R.id.textTempoRestante));
        idle(450);
        assertFalse(game.stopGame);
        idle(100);
        assertTrue(game.stopGame);
    }

    @Test
    public void musicCyclesAndEachTapPops() throws Exception {
        TimeTrialActivity timeTrial = launch(game(TimeTrialActivity.class, "timetrial_easy"));
        assertTrue(timeTrial.mediaPlayer.isPlaying() && timeTrial.mediaPlayer.isLooping());
        // With no saved track playMusic stores 1 % 11 + 1 = 2; with 11 saved it stores 11 % 11 + 1
        // = 1, wrapping to the first track.
        assertEquals(2, prefs().getInt("last_music", 1));
        gameButton(timeTrial).performClick();
        MediaPlayer[] pops = {timeTrial.mp1, timeTrial.mp2, timeTrial.mp3, timeTrial.mp4, timeTrial.mp5};
        assertTrue(pops[timeTrial.last_pop - 1].isPlaying());

        prefs().edit().putInt("last_music", 11).commit();
        TwistActivity twist = launch(game(TwistActivity.class, "twist_easy"));
        assertTrue(twist.mediaPlayer.isPlaying());
        assertEquals(1, prefs().getInt("last_music", 1));
    }

    /**
     * setBackgroundColor in lose leaves a ColorDrawable as the background, whose color is read
     * back here.
     */
    private static int backgroundOf(Activity game) {
        return ((ColorDrawable) game.findViewById(R.id.mainLayout).getBackground()).getColor();
    }
}
