/*
 * Drives the game headless in MicroEmulator and checks it end to end: first one test for each
 * thing a player does, then the rules those things rest on. Each test starts from a MIDlet
 * launched in start, with the animation thread stopped so that only the helpers' frames change the
 * game. The helpers feed key codes and paint frames into an off-screen image. Many tests also
 * write SantaGame fields such as board cells, timers, counters and state to set up a case before a
 * key or frame. The states seen here are 0 intro, 1 title menu, 77 target choice, 2 round, 3 ended
 * round, 4 score screen and 99 pause.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import example.formike.ForMikeMIDlet;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator with no window, stops its animation thread, and drives it as a
 * player does: key codes into GameCanvas.keyPressed and frames through GameCanvas.paint.
 */
public class SantaGameTest {
    ForMikeMIDlet midlet;
    GameCanvas canvas;
    SantaGame game;
    /**
     * Off-screen image, the size of the canvas, that every frame of the test is painted into.
     */
    Image screen;

    @Before
    public void start() throws Exception {
        // Record stores are kept in memory, and the MIDlet is loaded by the system class loader so
        // the test can see its fields.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "example.formike.ForMikeMIDlet"});
        midlet = (ForMikeMIDlet) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.gameCanvas;
        game = canvas.logic;
        // The canvas is set current asynchronously, so the test waits for it before touching it.
        showing(canvas);
        // Without this, the animation thread would paint frames between the test's own steps and
        // move the game on unpredictably.
        stopAnimation();
        screen = Image.createImage(canvas.width, canvas.height);
    }

    void showing(Displayable expected) throws InterruptedException {
        // Polls every 10 ms, up to 200 times (about two seconds), before the assertion fails.
        for (int i = 0; i < 200 && Display.getDisplay(midlet).getCurrent() != expected; i++) {
            Thread.sleep(10);
        }
        assertSame(expected, Display.getDisplay(midlet).getCurrent());
    }

    void stopAnimation() throws InterruptedException {
        canvas.stopAnimation();
        Thread.sleep(200); // lets the last requested frame be drawn
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            canvas.paint(screen.getGraphics());
        }
    }

    void keys(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            canvas.keyPressed(codes[i]);
        }
    }

    /** One frame on which every character moves on and nothing new spawns. */
    void tick() {
        game.frameTick = 2;
        frames(1);
    }

    void toMenu() {
        keys(Canvas.KEY_NUM5);
        frames(1);
    }

    /** From the intro or the title menu: the menu entry, the side, and 5 to start the round. */
    void startRound(int menuEntry, boolean goblins) {
        if (game.state == 0) {
            toMenu();
        }
        for (int i = 0; i < menuEntry; i++) {
            keys(Canvas.KEY_NUM6);
        }
        keys(Canvas.KEY_NUM5);
        if (goblins) {
            keys(Canvas.KEY_NUM6);
        }
        keys(Canvas.KEY_NUM5);
        frames(1);
    }

    /** Ends the round with these results and shows the score screen. */
    void scoreScreen(int hits, int misses, int badHits) {
        game.hits = hits;
        game.misses = misses;
        game.badHits = badHits;
        game.state = 3;
        keys(Canvas.KEY_NUM5);
        frames(1);
    }

    int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masks off the alpha byte so colours compare as plain 0xRRGGBB values.
        return rgb[0] & 0xFFFFFF;
    }

    int gamePixel(int x, int y) {
        // The game draws a 120 by 96 area centred on the canvas; on a canvas 240 wide, for
        // example, x is shifted by (240 - 120) / 2 = 60.
        return pixel(screen, (canvas.width - 120 >> 1) + x, (canvas.height - 96 >> 1) + y);
    }

    /** Which of pic0-pic4 the score screen shows, by its colour. */
    int shownPicture() throws Exception {
        for (int i = 0; i < 5; i++) {
            // Each picture is told apart by its top-left colour, matched against the score
            // screen's pixel at (2, 48); -1 means no picture matched.
            if (pixel(Image.createImage("/pic" + i + ".png"), 0, 0) == gamePixel(2, 48)) {
                return i;
            }
        }
        return -1;
    }

    // One test a job.

    @Test
    public void introLeadsToTitleMenu() {
        // The intro lasts introTimer frames: one frame short it is still state 0, and the next
        // frame reaches the menu and sets introTimer to 50.
        frames(game.introTimer - 1);
        assertEquals(0, game.state);
        frames(1);
        assertEquals(1, game.state);
        assertEquals("Normal Game", game.menuLabel);
        assertEquals(50, game.introTimer);
        // Key 5 during the intro skips straight to the menu on the next frame.
        game.state = 0;
        keys(Canvas.KEY_NUM5);
        frames(1);
        assertEquals(1, game.state);
    }

    @Test
    public void titleMenuWrapsAtBothEnds() {
        toMenu();
        // Five presses of 6 pass every entry and wrap back to Normal Game; one press of 4 then
        // wraps back to the last entry.
        String[] labels = {"Survival Mode", "Instructions", "High scores", "Exit game", "Normal Game"};
        for (int i = 0; i < labels.length; i++) {
            keys(Canvas.KEY_NUM6);
            frames(1);
            assertEquals(labels[i], game.menuLabel);
        }
        keys(Canvas.KEY_NUM4);
        frames(1);
        assertEquals("Exit game", game.menuLabel);
    }

    @Test
    public void bothModesChooseTheTargetFirst() {
        toMenu();
        keys(Canvas.KEY_NUM5);
        assertEquals(77, game.state);
        assertFalse(game.goblinMode);
        // Keys 4 and 6 each switch the side on the target-choice screen.
        keys(Canvas.KEY_NUM4);
        assertTrue(game.goblinMode);
        keys(Canvas.KEY_NUM6);
        assertFalse(game.goblinMode);
        keys(Canvas.KEY_NUM5);
        assertEquals(2, game.state);
        // A normal round starts with a timeLeft of 1998; the survival round started below reads 0.
        assertEquals(1998, game.timeLeft);
        // Star leaves the round for the menu, where 6 moves from Normal Game to Survival Mode.
        keys(Canvas.KEY_STAR, Canvas.KEY_NUM6);
        frames(1);
        keys(Canvas.KEY_NUM5);
        assertEquals(77, game.state);
        keys(Canvas.KEY_NUM5);
        assertEquals(2, game.state);
        assertEquals(0, game.timeLeft);
    }

    @Test
    public void normalGameScoresUntilTimeRunsOut() throws Exception {
        startRound(0, false);
        for (int i = 0; i < 4; i++) {
            game.board[2][1] = 41; // a Santa, hit with 0 as with 8
            keys(Canvas.KEY_NUM0);
            tick();
        }
        assertEquals(4, game.hits);
        // Trace: the four Santa hits give 4, then the goblin, the cat and the empty cell each cost
        // one hit and add one miss, leaving 1 hit and 3 misses; only the cat counts as a bad hit.
        game.board[0][0] = 1; // a goblin: the wrong target
        keys(Canvas.KEY_NUM1);
        tick();
        game.board[0][1] = 21; // the cat
        keys(Canvas.KEY_NUM2);
        tick();
        keys(Canvas.KEY_NUM3); // an empty cell
        tick();
        assertEquals(1, game.hits);
        assertEquals(3, game.misses);
        assertEquals(1, game.badHits);
        // a wrong target, an empty cell and an escape each end a combo shorter than the best
        int[] missCells = {1, 0, 45, 0};
        for (int miss = 0; miss < missCells.length; miss++) {
            for (int i = 0; i < 3; i++) {
                game.board[2][1] = 41;
                keys(Canvas.KEY_NUM0);
                tick();
            }
            game.board[0][0] = missCells[miss];
            if (missCells[miss] != 45) {
                keys(Canvas.KEY_NUM1);
            }
            tick();
        }
        // By then there are 7 misses, which rates as Great!, and the best combo is still the
        // opening run of 4. The Santa picture 1 shows because misses stay at 30 or fewer and bad
        // hits stay under 4.
        game.timeLeft = 1;
        frames(1);
        assertEquals(3, game.state);
        assertEquals(4, game.bestCombo);
        keys(Canvas.KEY_NUM5);
        frames(1);
        assertEquals(4, game.state);
        assertEquals("Great!", game.resultText);
        assertEquals(9, game.bestNormal);
        assertEquals(1, shownPicture());
    }

    @Test
    public void survivalEndsOnTheFirstMiss() {
        startRound(1, false);
        for (int i = 0; i < 2; i++) {
            game.board[0][0] = 41;
            keys(Canvas.KEY_NUM1);
            tick();
        }
        game.board[0][1] = 1;
        keys(Canvas.KEY_NUM2);
        tick();
        // The miss ends the round, and this extra frame reaches state 3; the best survival score
        // is the 1 hit left after the miss costs one of the two.
        frames(1);
        assertEquals(3, game.state);
        keys(Canvas.KEY_NUM5);
        frames(1);
        assertEquals("Rubbish!", game.resultText);
        assertEquals(1, game.bestSurvival);
    }

    @Test
    public void hashPausesAndAnyKeyResumes() {
        startRound(0, false);
        keys(Canvas.KEY_POUND);
        assertEquals(99, game.state);
        keys(Canvas.KEY_NUM1);
        // The key that resumes play leaves hitPending at 0, so it does not count as a hit.
        assertEquals(2, game.state);
        assertEquals(0, game.hitPending);
    }

    @Test
    public void starReturnsToMenuAndSavesNineByteRecord() throws Exception {
        startRound(0, false);
        game.bestNormal = 300;
        game.bestSurvival = 70000;
        keys(Canvas.KEY_STAR);
        assertEquals(1, game.state);
        RecordStore store = RecordStore.openRecordStore("santadata", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        // The record must match these nine bytes exactly after the two bests are set to 300 and
        // 70000.
        byte[] expected = {0, 0, 1, 44, 0, 1, 17, 112, 0};
        assertEquals(Arrays.toString(expected), Arrays.toString(record));
    }

    @Test
    public void instructionsBackReturnsToMenuWithScreenCleared() throws Exception {
        toMenu();
        // Two presses of 6 reach the third entry, Instructions.
        keys(Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM5);
        showing(midlet.instructions);
        assertEquals("Santa Bash!", midlet.instructions.getTitle());
        // The animation thread is gone while the form is showing, and Back starts a new one
        // through startApp.
        assertNull(canvas.animationThread);
        midlet.instructions.commandAction(midlet.instructions.backCommand, midlet.instructions);
        showing(canvas);
        assertNotNull(canvas.animationThread);
        stopAnimation();
        assertEquals(1, game.state);
        assertEquals(0, game.menuIndex);
        Graphics graphics = screen.getGraphics();
        // The image is painted red first so the check below shows that, after showNotify, the next
        // frame clears the whole canvas to white.
        graphics.setColor(0xFF0000);
        graphics.fillRect(0, 0, canvas.width, canvas.height);
        canvas.showNotify();
        frames(1);
        assertEquals(0xFFFFFF, pixel(screen, 0, 0));
    }

    @Test
    public void highScoresPageAndReadBack() {
        toMenu();
        // Three presses of 6 reach High scores; the page shows with menuMode 1, and its single
        // Exit entry returns to menuMode 0.
        keys(Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM5);
        frames(1);
        assertEquals(1, game.menuMode);
        assertEquals("Exit", game.menuLabel);
        keys(Canvas.KEY_NUM5);
        assertEquals(0, game.menuMode);
        game.bestNormal = 12;
        game.bestSurvival = 34;
        game.saveScores();
        // A new SantaGame reads the bests back from the record store that saveScores wrote.
        SantaGame restarted = new SantaGame(true, canvas);
        assertEquals(12, restarted.bestNormal);
        assertEquals(34, restarted.bestSurvival);
    }

    @Test
    public void exitEntryAndExitCommandEndTheMidlet() throws Exception {
        toMenu();
        // Key 4 wraps from the first entry to Exit game.
        keys(Canvas.KEY_NUM4);
        frames(1);
        keys(Canvas.KEY_NUM5);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        // start launches a second MIDlet and reassigns the fields, so the Exit command is tested
        // on a fresh canvas.
        start();
        canvas.commandAction(canvas.exitCommand, canvas);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void hostPauseStopsAnimationAndStartRunsIt() throws Exception {
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        access.startApp();
        Thread first = canvas.animationThread;
        assertTrue(first.isAlive());
        access.pauseApp();
        // pauseApp must end the thread within a second; startApp then runs a new thread.
        first.join(1000);
        assertFalse(first.isAlive());
        access.startApp();
        assertTrue(canvas.animationThread.isAlive());
        stopAnimation();
    }

    @Test
    public void blackAndWhiteShadesAreGrey() {
        startRound(0, false);
        keys(Canvas.KEY_POUND);
        frames(1);
        // The pause screen's pixel is blue in colour mode and the grey 0x202020 in black and
        // white.
        assertEquals(0x203070, gamePixel(2, 2));
        game.colourMode = false;
        frames(1);
        assertEquals(0x202020, gamePixel(2, 2));
    }

    // The rules that the jobs rest on.

    @Test
    public void hitTurnsEachCellBandIntoItsResult() {
        startRound(0, false);
        // Bands: 0 and below become 60, 1 to 10 become 51, 11 to 20 become 52, 21 to 29 become 53,
        // 31 to 45 become 54 and 46 to 48 become 55. Cells 30 and 49 stay as they are when hit.
        int[][] cellAndResult = {{-1, 60}, {0, 60}, {1, 51}, {10, 51}, {11, 52}, {20, 52},
                {21, 53}, {29, 53}, {30, 30}, {31, 54}, {45, 54}, {46, 55}, {48, 55}, {49, 49}};
        for (int i = 0; i < cellAndResult.length; i++) {
            game.board[0][0] = cellAndResult[i][0];
            game.frameTick = 5;
            keys(Canvas.KEY_NUM1);
            frames(1);
            assertEquals("cell " + cellAndResult[i][0], cellAndResult[i][1], game.board[0][0]);
        }
    }

    @Test
    public void resultsScoreOrCostBySide() {
        // result cell, then hits and misses on the Santa side, then on the goblin side
        int[][] cases = {{51, -1, 1, 1, 0}, {52, -1, 1, 1, 0}, {53, -1, 1, -1, 1},
                {54, 1, 0, -1, 1}, {55, 1, 0, -1, 1}, {60, -1, 1, -1, 1}};
        for (int side = 0; side < 2; side++) {
            startRound(0, side == 1);
            for (int i = 0; i < cases.length; i++) {
                game.hits = 0;
                game.misses = 0;
                game.moleHits = 0;
                game.santaHits = 0;
                game.badHits = 0;
                game.board[0][0] = cases[i][0];
                // One frame scores the result cell and empties it. For example, 53 costs a hit and
                // adds a miss and a bad hit on both sides, while 54 adds a hit only on the Santa
                // side.
                tick();
                String label = "side " + side + " cell " + cases[i][0];
                assertEquals(label, cases[i][1 + 2 * side], game.hits);
                assertEquals(label, cases[i][2 + 2 * side], game.misses);
                assertEquals(label, cases[i][0] < 53 ? 1 : 0, game.moleHits);
                assertEquals(label, cases[i][0] == 53 ? 1 : 0, game.badHits);
                assertEquals(label, cases[i][0] == 54 || cases[i][0] == 55 ? 1 : 0, game.santaHits);
                assertEquals(label, 0, game.board[0][0]);
            }
            keys(Canvas.KEY_STAR);
        }
    }

    @Test
    public void escapesCostOnlyTheSideThatHuntsThem() {
        // Cells 5, 10 and 13 cost a miss only on the goblin side, cells 36, 45 and 48 only on the
        // Santa side, and 25 on neither.
        int[] lastFrames = {5, 10, 13, 36, 45, 48, 25};
        for (int side = 0; side < 2; side++) {
            startRound(0, side == 1);
            for (int i = 0; i < lastFrames.length; i++) {
                game.misses = 0;
                game.board[0][0] = lastFrames[i];
                tick();
                boolean hunted = side == 1 ? i < 3 : i >= 3 && i < 6;
                assertEquals("side " + side + " cell " + lastFrames[i], hunted ? 1 : 0, game.misses);
                assertEquals(0, game.board[0][0]);
            }
            keys(Canvas.KEY_STAR);
        }
    }

    @Test
    public void normalRatingAndPictureByMisses() throws Exception {
        startRound(0, false);
        // Each pair of counts is the edge of a band: 0 is PERFECT!!!, 1 to 2 Amazing!!!, 3 to 4
        // Brilliant!, 5 to 7 Great!, 8 to 12 Good!, 13 to 18 Average..., 19 to 30 Not too bad...,
        // 31 to 44 Poor! and 45 or more Awful!.
        int[] misses = {0, 1, 2, 3, 4, 5, 7, 8, 12, 13, 18, 19, 30, 31, 44, 45};
        String[] texts = {"PERFECT!!!", "Amazing!!!", "Amazing!!!", "Brilliant!", "Brilliant!",
                "Great!", "Great!", "Good!", "Good!", "Average...", "Average...",
                "Not too bad...", "Not too bad...", "Poor!", "Poor!", "Awful!"};
        for (int i = 0; i < misses.length; i++) {
            scoreScreen(0, misses[i], 0);
            assertEquals("misses " + misses[i], texts[i], game.resultText);
        }
        // each round shows the picture of its own result
        scoreScreen(0, 30, 3);
        assertEquals(1, shownPicture());
        scoreScreen(0, 31, 0);
        assertEquals(0, shownPicture());
        scoreScreen(0, 0, 4);
        assertEquals(4, shownPicture());
        game.goblinMode = true;
        scoreScreen(0, 30, 0);
        assertEquals(3, shownPicture());
        scoreScreen(0, 31, 0);
        assertEquals(2, shownPicture());
    }

    @Test
    public void survivalRatingAndPictureByHits() throws Exception {
        startRound(1, false);
        // Bands: under 40 is Rubbish!, 40 to 69 Reasonable..., 70 to 149 Good!, 150 to 299
        // GREAT!!! and 300 or more AMAZING!!!.
        int[] hits = {39, 40, 69, 70, 149, 150, 299, 300};
        String[] texts = {"Rubbish!", "Reasonable...", "Reasonable...", "Good!", "Good!",
                "GREAT!!!", "GREAT!!!", "AMAZING!!!"};
        for (int i = 0; i < hits.length; i++) {
            scoreScreen(hits[i], 1, 0);
            assertEquals("hits " + hits[i], texts[i], game.resultText);
        }
        // Below 70 hits the picture is 0 on the Santa side and 2 on the goblin side, and from 70
        // it is 1 and 3; one bad hit shows 4.
        scoreScreen(69, 1, 0);
        assertEquals(0, shownPicture());
        scoreScreen(70, 1, 0);
        assertEquals(1, shownPicture());
        scoreScreen(70, 1, 1);
        assertEquals(4, shownPicture());
        game.goblinMode = true;
        scoreScreen(69, 1, 0);
        assertEquals(2, shownPicture());
        scoreScreen(70, 1, 0);
        assertEquals(3, shownPicture());
    }

    @Test
    public void spawnsRepeatAPatternOfTen() {
        // 0 stands for the random pick on spawn 5, which must be one of the given three
        int[][] patterns = {{41, 41, 31, 41, 0, 41, 41, 21, 41, 46, 41},
                {1, 1, 6, 1, 0, 1, 1, 21, 1, 11, 1}};
        int[][] fifth = {{1, 6, 11}, {31, 41, 46}};
        for (int side = 0; side < 2; side++) {
            startRound(0, side == 1);
            for (int i = 0; i < patterns[side].length; i++) {
                // Emptying the board before each spawn frame means the sum of positive cells is
                // exactly the one character spawned.
                game.board = new int[3][3];
                // frameTick 1 makes this frame spawn, unlike tick's 2.
                game.frameTick = 1;
                frames(1);
                int spawned = 0;
                for (int cell = 0; cell < 9; cell++) {
                    spawned += Math.max(0, game.board[cell / 3][cell % 3]);
                }
                // There are eleven spawns, so the last one checks that the pattern starts again
                // after ten.
                int expected = patterns[side][i];
                if (expected == 0) {
                    assertTrue("spawn 5 gave " + spawned, spawned == fifth[side][0]
                            || spawned == fifth[side][1] || spawned == fifth[side][2]);
                } else {
                    assertEquals("side " + side + " spawn " + (i + 1), expected, spawned);
                }
            }
            keys(Canvas.KEY_STAR);
        }
    }
}
