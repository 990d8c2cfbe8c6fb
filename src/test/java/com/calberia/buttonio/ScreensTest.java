/*
 * Drives the pause and score screens from intents shaped as a game would send them, and checks
 * which intent each button starts, what the score screen stores and shows, and how its music
 * follows the activity lifecycle. Checks that nothing was started read the application's queue and
 * expect it to be empty.
 */
package com.calberia.buttonio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The pause and score screens, and continuing after the rewarded video. */
public class ScreensTest extends AppTest {

    @Test
    public void pauseResumesTheSameGame() throws Exception {
        TimeTrialActivity timeTrial = launch(game(TimeTrialActivity.class, "timetrial_easy"));
        gameButton(timeTrial).performClick();
        idle(10000);
        // The pause button must finish the game; the pause screen's play button must then send
        // back the score and the game's current_gametime as custom extras.
        timeTrial.findViewById(R.id.fab).performClick();
        assertTrue(timeTrial.isFinishing());
        PauseActivity pause = launch(nextStarted(PauseActivity.class));
        assertEquals("Ad", text(pause, R.id.adView));
        assertTrue(pause.mediaPlayer.isPlaying());
        pause.btnPlay.performClick();
        Intent resumed = nextStarted(TimeTrialActivity.class);
        assertEquals(1, resumed.getIntExtra("custom_pontuacao", 0));
        assertEquals(timeTrial.current_gametime, resumed.getLongExtra("custom_gametime", 0));
        assertTrue(pause.isFinishing());

        // The twist game carries only its score through the pause.
        TwistActivity twist = launch(game(TwistActivity.class, "twist_hard"));
        gameButton(twist).performClick();
        twist.findViewById(R.id.fab).performClick();
        launch(nextStarted(PauseActivity.class)).findViewById(R.id.btnPlay).performClick();
        assertEquals(1, nextStarted(TwistActivity.class).getIntExtra("custom_pontuacao", 0));
    }

    @Test
    public void closeButtonsLeaveWithoutPlaying() throws Exception {
        PauseActivity pause = launch(intent(PauseActivity.class, "levels_easy"));
        pause.findViewById(R.id.fab).performClick();
        ScoreActivity score = launch(intent(ScoreActivity.class, "levels_easy").putExtra("reason", "lost"));
        score.findViewById(R.id.fab).performClick();
        assertTrue(pause.isFinishing() && score.isFinishing());
        // An empty queue shows that neither close button started another screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void recordIsSavedOnlyWhenBeaten() throws Exception {
        // 12 beats the stored 10, so the record is rewritten and the old one shown; the second run
        // ties at 12, so it only reports time over.
        prefs().edit().putInt("score_timetrial_easy", 10).commit();
        ScoreActivity beaten = launch(intent(ScoreActivity.class, "timetrial_easy")
                .putExtra("pontuacao_atual", 12).putExtra("reason", "timeover"));
        assertEquals(12, prefs().getInt("score_timetrial_easy", 0));
        assertEquals("New record!", text(beaten, R.id.textStatus));
        assertEquals("Your previous record: 10", text(beaten, R.id.textRecorde));
        assertEquals("Ad", text(beaten, R.id.adView));
        assertTrue(beaten.mediaPlayer.isPlaying());

        ScoreActivity tied = launch(intent(ScoreActivity.class, "timetrial_easy")
                .putExtra("pontuacao_atual", 12).putExtra("reason", "timeover"));
        assertEquals("Time over", text(tied, R.id.textStatus));
        assertEquals("Your record: 12", text(tied, R.id.textRecorde));
        // With reason "timeover" and no resetvideo extra, continuing must stay hidden.
        assertEquals(View.GONE, tied.btnContinuar.getVisibility());

        tied.btnJogarNovamente.performClick();
        Intent again = nextStarted(TimeTrialActivity.class);
        // Playing again must start a fresh round, so neither custom extra may be carried over.
        assertFalse(again.hasExtra("custom_pontuacao") || again.hasExtra("custom_gametime"));
    }

    @Test
    public void scoreMusicIsReleasedOnPauseAndStartsAgainOnResume() {
        ActivityController<ScoreActivity> score = Robolectric.buildActivity(ScoreActivity.class,
                intent(ScoreActivity.class, "twist_easy").putExtra("reason", "lost")).setup();
        MediaPlayer first = score.get().mediaPlayer;
        // Pausing must release the first player, leaving it in the END state, and resuming must
        // create and start another.
        score.pause().resume();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(score.get().mediaPlayer.isPlaying());
    }

    @Test
    public void videoNotWatchedToTheEndAsksToWatchItAll() throws Exception {
        ScoreActivity score = launch(intent(ScoreActivity.class, "twist_easy")
                .putExtra("pontuacao_atual", 3).putExtra("reason", "lost").putExtra("resetvideo", true));
        // Calling the close callback directly, with no reward earned first, must keep the player
        // on the score screen with a toast and start nothing.
        score.onRewardedVideoAdClosed();
        assertEquals("Watch the whole video to continue", ShadowToast.getTextOfLatestToast());
        assertFalse(score.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
