/*
 * Robolectric tests of the launcher and of the help shown on the first play of each mode id. Mode
 * buttons must start their game with the matching "id" extra. Turning the music and sound switches
 * off must be stored and keep a game silent. The first launch of an id must divert to help, whose
 * play button records that id as seen.
 */
package com.calberia.buttonio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher screen and the help shown on the first play of each mode. */
public class StartTest extends AppTest {

    @Test
    public void modeButtonsStartTheirGames() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Parallel arrays: index i pairs a button tag with the activity it must start, so both
        // must keep the same length and order.
        String[] ids = {"timetrial_easy", "timetrial_hard", "levels_easy", "levels_hard", "twist_easy", "twist_hard"};
        Class<?>[] games = {TimeTrialActivity.class, TimeTrialActivity.class, LevelsActivity.class,
                LevelsActivity.class, TwistActivity.class, TwistActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.getWindow().getDecorView().findViewWithTag(ids[i]).performClick();
            assertEquals(ids[i], nextStarted(games[i]).getStringExtra("id"));
        }
    }

    @Test
    public void switchesSilenceMusicAndPops() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.switchMusic).performClick();
        main.findViewById(R.id.switchSound).performClick();
        assertFalse(prefs().getBoolean("music", true));
        assertFalse(prefs().getBoolean("sound", true));

        TimeTrialActivity game = launch(game(TimeTrialActivity.class, "timetrial_easy"));
        // A null player shows that no music was set up while music was off.
        assertNull(game.mediaPlayer);
        gameButton(game).performClick();
        for (MediaPlayer pop : new MediaPlayer[] {game.mp1, game.mp2, game.mp3, game.mp4, game.mp5}) {
            assertFalse(pop.isPlaying());
        }
    }

    @Test
    public void helpShowsOnceForEachId() throws Exception {
        TimeTrialActivity first = launch(intent(TimeTrialActivity.class, "timetrial_easy"));
        // Finishing at once shows that an unseen id goes to help instead of playing.
        assertTrue(first.isFinishing());
        HelpActivity help = launch(nextStarted(HelpActivity.class));
        assertEquals("timetrial", help.getIntent().getStringExtra("lay"));

        help.findViewById(R.id.btnJogar).performClick();
        // The default is true, so reading false proves the key was written.
        assertFalse(prefs().getBoolean("help_timetrial_easy", true));
        TimeTrialActivity game = launch(nextStarted(TimeTrialActivity.class));
        assertEquals("timetrial_easy", game.id);
        // A second of idling must leave the game running and its clock showing 58.
        idle(1000);
        assertFalse(game.isFinishing());
        assertEquals("Time: 58", text(game, R.id.textTempoRestante));

        // The hard id still shows help, because seen-help keys are stored per id and not per mode.
        assertTrue(((TimeTrialActivity) launch(intent(TimeTrialActivity.class, "timetrial_hard"))).isFinishing());
        nextStarted(HelpActivity.class);
    }
}
