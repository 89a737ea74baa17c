/*
 * Runs a tap-the-target game on a 120 by 96 drawing area: a 3x3 integer board holds each cell's
 * character and animation frame, and paintFrame both advances and draws it once per call, choosing
 * its work from a numeric state (0 logo, 1 menu, 77 target choice, 2 play, 3 round summary, 4
 * score screen, 99 paused). moveUp, moveDown and selectAction change state, menuIndex, menuMode
 * and goblinMode, and paintFrame acts on those values on the next frame; a tap reaches the board
 * through hitRow, hitCol and hitPending. Once a round starts, menuIndex also holds the round type:
 * 0 is a timed round and 1 is a survival round that ends at the first miss. goblinMode flips which
 * characters score, santas by default and moles when set. The two best scores and a flag byte
 * persist as one nine-byte record store entry through loadScores and saveScores, and the shared
 * dirty flag asks for a full repaint but is also cleared by every loadImage call.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class SantaGame {
    /**
     * Full-screen picture for the intro, title and score screens; it is set to null when leaving
     * the intro and before the score screen, so the next screen loads its own.
     */
    public Image currentImage;
    /**
     * Sprites for board cells and for the summary and target-choice screens, loaded once by the
     * constructor from imageNames indices 0 to 23 in declaration order; loadImage returns null for
     * any that fail to load.
     */
    public Image grassImage;
    public Image mole1Image;
    public Image mole2Image;
    public Image mole3Image;
    public Image mole4Image;
    public Image mole5Image;
    public Image goodguy1Image;
    public Image goodguy2Image;
    public Image goodguy3Image;
    public Image fastmole1Image;
    public Image fastmole2Image;
    public Image deadmoleImage;
    public Image deadfastmoleImage;
    public Image deadgoodguyImage;
    public Image missedImage;
    public Image fastsanta1Image;
    public Image fastsanta2Image;
    public Image santa1Image;
    public Image santa2Image;
    public Image santa3Image;
    public Image santa4Image;
    public Image santa5Image;
    public Image deadfastsantaImage;
    public Image deadsantaImage;
    // 3x3 grid of cell states: 0 empty, -1 empty and already drawn,
    // 1-48 animation frames of a character, 51-60 hit or miss results
    public int[][] board;
    /**
     * Requests a full repaint of the current screen: the title reload, the black clear of the
     * board, or the one-time summary and score drawings. Each of those paths clears it again, and
     * loadImage also clears it whenever it is called.
     */
    public boolean dirty;
    /**
     * Set by the constructor; setShade uses real RGB when true and a grey level when false.
     */
    public boolean colourMode = true;
    /**
     * Screen and game phase read by paintFrame and the input methods: 0 intro logo, 1 menu, 77
     * target choice, 2 playing, 3 round summary, 4 score screen, 99 paused; selectAction also
     * treats 88 like 0.
     */
    public int state;
    /**
     * Per-round counters shown on the summary screen: moles hit (cells 51 and 52), santas hit (54
     * and 55) and good guys hit (53), counted whatever the target choice.
     */
    public int moleHits;
    public int santaHits;
    public int badHits;
    /**
     * Rating line on the score screen, picked in the state 4 block from misses in a timed round or
     * from hits in a survival round.
     */
    public String resultText;
    /**
     * 0 shows the main menu with a moving cursor; 1 shows the high score page, where any of the
     * three keys returns to the main menu.
     */
    public byte menuMode;
    /**
     * Selected main menu entry, kept in 0 to 4 by the wrap in paintFrame; as a byte it can step to
     * -1 or 5 for one call before that wrap. Choosing entry 0 or 1 leaves it unchanged, so during
     * play and on the result screens it holds the round type: 0 timed, 1 survival.
     */
    public byte menuIndex;
    public String menuLabel;
    /**
     * Frames left on the logo screen; the value 50 marks the first intro frame, when the logo is
     * loaded.
     */
    public int introTimer = 50;
    /**
     * Length of the current run of scoring hits; bestCombo keeps the longest run and is updated
     * whenever a run is broken and once more on the summary screen.
     */
    public int currentCombo;
    public int bestCombo;
    /**
     * Net score: raised by each scoring result cell and lowered by every miss or penalty, so it
     * can go below zero.
     */
    public int hits;
    public int misses;
    /**
     * Counts spawn attempts and picks the special spawns at 3, 5, 8 and 10 or more; it still
     * counts up when the chosen cell is busy and nothing spawns.
     */
    public int spawnCount;
    /**
     * Frames until the next board step, counted down once per play frame. On the frame it reaches
     * 1 every animated cell moves on one frame; on the next it drops below 1, is reloaded from the
     * speed table and a character may spawn. A round starts it at 20, so the first spawn comes on
     * the 20th play frame.
     */
    public int frameTick;
    /**
     * Round clock in frames: a timed round counts down from 1998 and ends at 0, a survival round
     * counts up from 0; the HUD shows half of it, so 1998 reads as 999.
     */
    public int timeLeft;
    public int cooldown = 10;
    /**
     * Column and row, as indices into board, of the tap waiting in hitPending.
     */
    public int hitCol;
    public int hitRow;
    /**
     * Chooses the score screen picture: 0 to 4 load pic0 to pic4, imageNames indices 27 to 31.
     */
    public int resultPicIndex;
    /**
     * Canvas this game paints on; its screenMode field is set per screen, and it shows the
     * instructions and reaches the quit call.
     */
    public GameCanvas host;
    /**
     * Ninth byte of the stored record, read and written back unchanged by the code here.
     */
    public byte savedFlag;
    /**
     * Target choice made on the state 77 screen: false makes santas (cells 31 to 48) the targets
     * and moles a penalty, true swaps the two; good guys (21 to 25) are a penalty either way.
     */
    public boolean goblinMode = false;
    /**
     * Sprites are placed by their top-left corner, text by its top centre.
     */
    public int imageAnchor = Graphics.TOP | Graphics.LEFT;
    public int textAnchor = Graphics.TOP | Graphics.HCENTER;
    /**
     * Small proportional font used by drawCentredText for all text on every screen.
     */
    public Font font;
    /**
     * Drives the blinking highlight box on the target-choice screen; its cycle is traced in
     * paintFrame.
     */
    public int blinkTimer;
    /**
     * 1 while a tap on hitRow and hitCol waits; the play block applies it once and sets it back to
     * 0.
     */
    public int hitPending;
    /**
     * Best net scores of timed and survival rounds; raised on the score screen and written to the
     * record store on return to the menu.
     */
    public int bestNormal;
    public int bestSurvival;
    /**
     * Record store name; loadScores and saveScores both expect the data as record 1 of this store.
     */
    public String recordStoreName = "santadata";
    /**
     * Raw bytes of the resource named d, read once by loadResources into a buffer of fixed length.
     */
    public byte[] resourceData;
    /**
     * Resource names by index, turned into PNG paths by loadImage: 0 to 23 are the sprites, 24 the
     * intro logo, 26 the title screen and 27 to 31 the score screen pictures.
     */
    public static final String[] imageNames = new String[] { "grass", "mole1", "mole2",
            "mole3", "mole4", "mole5", "goodguy1", "goodguy2", "goodguy3", "fastmole1",
            "fastmole2", "deadmole", "deadfastmole", "deadgoodguy", "missed",
            "fastsanta1", "fastsanta2", "santa1", "santa2", "santa3", "santa4",
            "santa5", "deadfastsanta", "deadsanta", "iomologo", "dbi_colour", "title",
            "pic0", "pic1", "pic2", "pic3", "pic4" };
    // Packed resource table; unused.
    private static final int[] RES_OFFSETS = new int[] { 4624, 213, 6465, 312, 6777, 344,
            7121, 406, 7527, 378, 7905, 384, 3734, 276, 4010, 288, 4298, 326, 2312, 337,
            2649, 394, 1156, 398, 437, 396, 833, 323, 6185, 280, 3043, 313, 3356, 378,
            25102, 278, 25380, 301, 25681, 375, 26056, 360, 26416, 357, 1554, 393, 1947,
            365, 4837, 1348, 0, 437, 26773, 5129, 8289, 3119, 11408, 2906, 14314, 3177,
            17491, 3288, 20779, 4323 };

    /**
     * Sets defaults, reads saved scores, then loads the resource bytes and all board sprites, so a
     * new instance is ready to paint the intro. Load failures are swallowed, leaving the affected
     * fields null or zero rather than aborting construction.
     */
    public SantaGame(boolean colourMode, GameCanvas host) {
        System.getProperty("microedition.platform");
        this.introTimer = 50;
        this.cooldown = 10;
        this.goblinMode = false;
        this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.loadScores();
        this.colourMode = colourMode;
        this.host = host;
        host.getWidth();
        host.getHeight();
        try {
            this.loadResources();
            // Each index must match the name's position in imageNames; a shift here would put the
            // wrong picture on every cell state that uses these fields.
            this.grassImage = this.loadImage(0);
            this.mole1Image = this.loadImage(1);
            this.mole2Image = this.loadImage(2);
            this.mole3Image = this.loadImage(3);
            this.mole4Image = this.loadImage(4);
            this.mole5Image = this.loadImage(5);
            this.goodguy1Image = this.loadImage(6);
            this.goodguy2Image = this.loadImage(7);
            this.goodguy3Image = this.loadImage(8);
            this.fastmole1Image = this.loadImage(9);
            this.fastmole2Image = this.loadImage(10);
            this.deadmoleImage = this.loadImage(11);
            this.deadfastmoleImage = this.loadImage(12);
            this.deadgoodguyImage = this.loadImage(13);
            this.missedImage = this.loadImage(14);
            this.fastsanta1Image = this.loadImage(15);
            this.fastsanta2Image = this.loadImage(16);
            this.santa1Image = this.loadImage(17);
            this.santa2Image = this.loadImage(18);
            this.santa3Image = this.loadImage(19);
            this.santa4Image = this.loadImage(20);
            this.santa5Image = this.loadImage(21);
            this.deadfastsantaImage = this.loadImage(22);
            this.deadsantaImage = this.loadImage(23);
        } catch (Exception e) {
        }
    }

    /**
     * Reads record 1 as two big-endian 32-bit ints (bestNormal, then bestSurvival) followed by
     * savedFlag, the layout saveScores writes. If the store or record is absent, openRecordStore
     * or getRecord throws and the catch leaves the three fields as they were, zero on a first run.
     */
    public final void loadScores() {
        try {
            RecordStore store = RecordStore.openRecordStore(this.recordStoreName, false);
            byte[] record = store.getRecord(1);
            store.closeRecordStore();
            ByteArrayInputStream stream = new ByteArrayInputStream(record);
            // Bytes are assembled high first: 0, 0, 1, 44 give (1 << 8) + 44 = 300; masking with
            // 255 keeps each byte in 0 to 255.
            this.bestNormal = ((stream.read() & 255) << 24) + ((stream.read() & 255) << 16)
                    + ((stream.read() & 255) << 8) + (stream.read() & 255);
            this.bestSurvival = ((stream.read() & 255) << 24)
                    + ((stream.read() & 255) << 16) + ((stream.read() & 255) << 8)
                    + (stream.read() & 255);
            this.savedFlag = (byte) stream.read();
            stream.close();
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the whole store and creates a fresh one so that the single record added is the first
     * and gets record ID 1, the ID loadScores reads. Errors in either step are swallowed.
     */
    public final void saveScores() {
        try {
            RecordStore.deleteRecordStore(this.recordStoreName);
        } catch (Exception e) {
        }

        try {
            RecordStore store = RecordStore.openRecordStore(this.recordStoreName, true);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // write keeps only the low 8 bits of its argument, so the shifts emit the int high
            // byte first; 300 is written as 0, 0, 1, 44.
            stream.write(this.bestNormal >> 24);
            stream.write(this.bestNormal >> 16);
            stream.write(this.bestNormal >> 8);
            stream.write(this.bestNormal);
            stream.write(this.bestSurvival >> 24);
            stream.write(this.bestSurvival >> 16);
            stream.write(this.bestSurvival >> 8);
            stream.write(this.bestSurvival);
            stream.write(this.savedFlag);
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the nine
            // bytes.
            stream.close();
            byte[] data = stream.toByteArray();
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Starts a round, but only when state is already 2, which is why selectAction sets state
     * before calling it. All counters are cleared and a new all-empty board is made; dirty makes
     * the next frame clear the screen to black before the first cell pass draws grass everywhere.
     */
    public final void resetGame(int mode) {
        if(this.state == 2) {
            this.hitPending = 0;
            this.spawnCount = 0;
            this.bestCombo = 0;
            this.currentCombo = 0;
            this.hits = 0;
            this.misses = 0;
            this.badHits = 0;
            this.moleHits = 0;
            this.santaHits = 0;
            this.frameTick = 20;
            // menuIndex 0 is a timed round of 1998 frames; any other value starts the clock at 0,
            // which a survival round counts up from.
            if(this.menuIndex == 0) {
                this.cooldown = 10;
                this.timeLeft = 1998;
            } else {
                this.cooldown = 10;
                this.timeLeft = 0;
            }

            this.dirty = true;
            int rows = 3;
            int cols = 3;
            this.board = new int[rows][cols];

            for (int row = 0; row < rows; ++row) {
                for(int col = 0; col < cols; ++col) {
                    this.board[row][col] = 0;
                }
            }

        }
    }

    /**
     * Turns every -1 cell (empty and already drawn) back into 0, so the next play frame draws
     * grass in each empty cell again; useful whenever the board area has been painted over. Does
     * nothing before the first round creates the board.
     */
    public final void clearMarks() {
        if(this.board == null) {
            return;
        }

        for(int row = 0; row < 3; ++row) {
            for(int col = 0; col < 3; ++col) {
                if(this.board[row][col] == -1) {
                    this.board[row][col] = 0;
                }
            }
        }

    }

    /**
     * Advances and draws one frame. The state blocks run in sequence within one call, so a block
     * that changes state hands over at once: when the intro ends the menu is drawn in the same
     * call, and when a round ends the board pass is skipped and the summary is drawn because dirty
     * was set. During play the order is clock and spawn, then the pending tap, then the cell pass,
     * then the HUD.
     */
    public final void paintFrame(Graphics g) {
        if(this.state == 0) {
            // 50 is the starting value, so the logo is loaded only on the first intro frame.
            if(this.introTimer == 50) {
                this.currentImage = this.loadImage(24);
            }

            --this.introTimer;
            // After 50 frames, or at once when selectAction zeroes introTimer, the menu starts at
            // entry 0 with a title reload, and introTimer goes back to 50.
            if(this.introTimer <= 0) {
                this.menuIndex = 0;
                this.menuMode = 0;
                this.currentImage = null;
                this.dirty = true;
                this.state = 1;
                this.introTimer = 50;
                if(this.savedFlag == 0) {
                }
            } else {
                this.host.screenMode = 1;
                // Centred at 60,48, the middle of the 120 by 96 area every screen here uses.
                g.drawImage(this.currentImage, 60, 48,
                        Graphics.VCENTER | Graphics.HCENTER);
            }
        }

        if(this.state == 1) {
            // Wraps the cursor moved by moveUp and moveDown: stepping up from 0 gives -1, shown as
            // entry 4; stepping down from 4 gives 5, shown as entry 0.
            if(this.menuIndex < 0) {
                this.menuIndex = 4;
            } else if(this.menuIndex > 4) {
                this.menuIndex = 0;
            }

            // The title is reloaded only on a full-redraw request, such as on entering the menu
            // from the intro or from the score screen.
            if(this.dirty) {
                this.currentImage = this.loadImage(26);
                this.dirty = false;
            }

            switch (this.menuMode) {
                case 0:
                    this.host.screenMode = 0;
                    g.drawImage(this.currentImage, 60, 0, this.textAnchor);
                    // The bottom label follows the cursor; entries 0 and 1 start the two round
                    // types by way of the target-choice screen.
                    switch (this.menuIndex) {
                        case 0:
                            this.menuLabel = "Normal Game";
                            break;
                        case 1:
                            this.menuLabel = "Survival Mode";
                            break;
                        case 2:
                            this.menuLabel = "Instructions";
                            break;
                        case 3:
                            this.menuLabel = "High scores";
                            break;
                        case 4:
                            this.menuLabel = "Exit game";
                            break;
                        default:
                    }
                    break;
                case 1:
                    // High score page: a full-screen panel with both stored bests; the bottom
                    // label becomes Exit since any key leaves the page.
                    this.setClipRect(g, 0, 0, 120, 96);
                    this.setShade(g, 32, 48, 112);
                    g.fillRect(0, 0, 120, 96);
                    this.drawCentredText(g, "High scores", 60, 10, this.textAnchor);
                    this.drawCentredText(g,
                            "Normal mode - " + this.bestNormal, 60, 35, this.textAnchor);
                    this.drawCentredText(g,
                            "Survival mode - " + this.bestSurvival, 60, 60,
                            this.textAnchor);
                    this.menuLabel = "Exit";
            }

            // Drawn in both menu modes along the bottom edge, between arrow marks showing that the
            // cursor can move.
            this.drawCentredText(g, "<< " + this.menuLabel + " >>", 60, 87,
                    this.textAnchor);
        }

        if(this.state == 2) {
            // Timed round: the clock counts down, and reaching 0 moves to the summary with dirty
            // set, so the summary is drawn later in this same call.
            if(this.menuIndex == 0) {
                --this.timeLeft;
                --this.cooldown;
                --this.frameTick;
                if(this.timeLeft <= 0) {
                    this.state = 3;
                    this.dirty = true;
                    System.gc();
                }

                // Reload frameTick from the remaining time so steps come faster as the round goes
                // on: timeLeft 1000 gives 500, above 400 but not 600, so 8 frames; at 101 or less
                // it gives 5 frames.
                if(this.frameTick < 1) {
                    if(this.timeLeft / 2 > 850) {
                        this.frameTick = 10;
                    } else if(this.timeLeft / 2 > 600) {
                        this.frameTick = 9;
                    } else if(this.timeLeft / 2 > 400) {
                        this.frameTick = 8;
                    } else if(this.timeLeft / 2 > 150) {
                        this.frameTick = 7;
                    } else if(this.timeLeft / 2 > 50) {
                        this.frameTick = 6;
                    } else if(this.timeLeft / 2 >= 0) {
                        this.frameTick = 5;
                    }

                    // A random cell gets a spawn only if it is empty (0 or -1), so a character
                    // already there is never replaced; on a busy cell the attempt is lost but
                    // spawnCount has still moved on.
                    int row = RandomSource.nextInt(3);
                    int col = RandomSource.nextInt(3);
                    ++this.spawnCount;
                    // Goblin spawn table, the mirror of the default one: count 3 gives mole 6, 5
                    // one of the three santa kinds, 8 a good guy, 10 or more a fast mole, and
                    // every other count an ordinary mole, so eight of every ten spawns are
                    // targets.
                    if(this.goblinMode) {
                        if(this.board[row][col] <= 0) {
                            if(this.spawnCount == 3) {
                                this.board[row][col] = 6;
                            } else if(this.spawnCount == 5) {
                                switch (RandomSource.nextInt(3)) {
                                    case 0:
                                        this.board[row][col] = 31;
                                        break;
                                    case 1:
                                        this.board[row][col] = 41;
                                        break;
                                    case 2:
                                        this.board[row][col] = 46;
                                }
                            } else if(this.spawnCount == 8) {
                                this.board[row][col] = 21;
                            } else if(this.spawnCount >= 10) {
                                this.spawnCount = 0;
                                this.board[row][col] = 11;
                            }
                        }

                        if(this.board[row][col] <= 0) {
                            this.board[row][col] = 1;
                        }
                    } else {
                        // Default table: count 3 gives santa 31, 5 one of the three mole kinds, 8
                        // a good guy, 10 or more a fast santa, and every other count santa 41;
                        // again eight of ten spawns are targets.
                        if(this.board[row][col] <= 0) {
                            if(this.spawnCount == 3) {
                                this.board[row][col] = 31;
                            } else if(this.spawnCount == 5) {
                                switch (RandomSource.nextInt(3)) {
                                    case 0:
                                        this.board[row][col] = 1;
                                        break;
                                    case 1:
                                        this.board[row][col] = 6;
                                        break;
                                    case 2:
                                        this.board[row][col] = 11;
                                }
                            } else if(this.spawnCount == 8) {
                                this.board[row][col] = 21;
                            } else if(this.spawnCount >= 10) {
                                this.spawnCount = 0;
                                this.board[row][col] = 46;
                            }
                        }

                        if(this.board[row][col] <= 0) {
                            this.board[row][col] = 41;
                        }
                    }
                }
            }

            // Survival round: the clock counts up from 0 and the round ends as soon as any miss
            // has been recorded.
            if(this.menuIndex == 1) {
                ++this.timeLeft;
                --this.cooldown;
                --this.frameTick;
                // misses is checked before this frame's cell pass, so a miss booked by the pass
                // ends the round on the following frame.
                if(this.misses > 0) {
                    this.state = 3;
                    this.dirty = true;
                    System.gc();
                }

                // Steps get faster as survival time grows: timeLeft 1200 gives 600, under 750 but
                // not 500, so 8 frames; from timeLeft 2600 on it is 4 frames.
                if(this.frameTick < 1) {
                    if(this.timeLeft / 2 < 300) {
                        this.frameTick = 10;
                    } else if(this.timeLeft / 2 < 500) {
                        this.frameTick = 9;
                    } else if(this.timeLeft / 2 < 750) {
                        this.frameTick = 8;
                    } else if(this.timeLeft / 2 < 900) {
                        this.frameTick = 7;
                    } else if(this.timeLeft / 2 < 1100) {
                        this.frameTick = 6;
                    } else if(this.timeLeft / 2 < 1300) {
                        this.frameTick = 5;
                    } else {
                        this.frameTick = 4;
                    }

                    // Same spawn tables as the timed round, chosen by goblinMode.
                    int row = RandomSource.nextInt(3);
                    int col = RandomSource.nextInt(3);
                    ++this.spawnCount;
                    if(this.goblinMode) {
                        if(this.board[row][col] <= 0) {
                            if(this.spawnCount == 3) {
                                this.board[row][col] = 6;
                            } else if(this.spawnCount == 5) {
                                switch (RandomSource.nextInt(3)) {
                                    case 0:
                                        this.board[row][col] = 31;
                                        break;
                                    case 1:
                                        this.board[row][col] = 41;
                                        break;
                                    case 2:
                                        this.board[row][col] = 46;
                                }
                            } else if(this.spawnCount == 8) {
                                this.board[row][col] = 21;
                            } else if(this.spawnCount >= 10) {
                                this.spawnCount = 0;
                                this.board[row][col] = 11;
                            }
                        }

                        if(this.board[row][col] <= 0) {
                            this.board[row][col] = 1;
                        }
                    } else {
                        if(this.board[row][col] <= 0) {
                            if(this.spawnCount == 3) {
                                this.board[row][col] = 31;
                            } else if(this.spawnCount == 5) {
                                switch (RandomSource.nextInt(3)) {
                                    case 0:
                                        this.board[row][col] = 1;
                                        break;
                                    case 1:
                                        this.board[row][col] = 6;
                                        break;
                                    case 2:
                                        this.board[row][col] = 11;
                                }
                            } else if(this.spawnCount == 8) {
                                this.board[row][col] = 21;
                            } else if(this.spawnCount >= 10) {
                                this.spawnCount = 0;
                                this.board[row][col] = 46;
                            }
                        }

                        if(this.board[row][col] <= 0) {
                            this.board[row][col] = 41;
                        }
                    }
                }
            }
        }

        if(this.state == 2) {
            // Applies the pending tap once by turning the cell into a result state; its effect on
            // the score comes later, when the cell pass steps that result cell.
            if(this.hitPending == 1) {
                int cell = this.board[this.hitRow][this.hitCol];
                if(this.menuIndex == 2) {
                    this.cooldown = 0;
                }

                // Maps the cell to a result: 1-10 mole to 51, 11-20 fast mole to 52, 21-29 good
                // guy to 53, 31-45 santa to 54, 46-48 fast santa to 55, and an empty cell to 60, a
                // missed tap. A cell already showing a result keeps it, so tapping it again has no
                // effect; a tap on santa 43 gives 54.
                if(cell > 0 && cell < 11) {
                    this.board[this.hitRow][this.hitCol] = 51;
                } else if(cell >= 11 && cell < 21) {
                    this.board[this.hitRow][this.hitCol] = 52;
                } else if(cell >= 21 && cell < 30) {
                    this.board[this.hitRow][this.hitCol] = 53;
                } else if(cell >= 31 && cell < 46) {
                    this.board[this.hitRow][this.hitCol] = 54;
                } else if(cell >= 46 && cell < 49) {
                    this.board[this.hitRow][this.hitCol] = 55;
                } else if(cell <= 0) {
                    this.board[this.hitRow][this.hitCol] = 60;
                }

                this.hitPending = 0;
                if(this.savedFlag == 0) {
                }
            }

            // A full clear to black, after which the pass below repaints every cell whose state is
            // not -1, then the HUD.
            if(this.dirty) {
                g.setColor(0);
                g.fillRect(0, 0, 120, 96);
                this.dirty = false;
            }

            // Cells are 40 pixels apart across and 27 down, so the rows start at 0, 27 and 54 and
            // the HUD strip starts at 82.
            for(int row = 0; row < 3; ++row) {
                for(int col = 0; col < 3; ++col) {
                    int x = col * 40;
                    int y = row * 27;
                    // Each live state draws its frame and, only on frames where frameTick is 1,
                    // moves to its next state or ends. Target characters that escape count as a
                    // miss and break the combo; result cells apply their score at that moment. -1
                    // matches no case, so drawn grass is not repainted.
                    switch (this.board[row][col]) {
                        case 0:
                            g.drawImage(this.grassImage, x, y, this.imageAnchor);
                            this.board[row][col] = -1;
                            break;
                        // Mole 1-5 shows mole1, mole2, mole3, mole2, mole1, rising and sinking
                        // back.
                        case 1:
                            g.drawImage(this.mole1Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 2;
                            }
                            break;
                        case 2:
                            g.drawImage(this.mole2Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 3;
                            }
                            break;
                        case 3:
                            g.drawImage(this.mole3Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 4;
                            }
                            break;
                        case 4:
                            g.drawImage(this.mole2Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 5;
                            }
                            break;
                        case 5:
                            g.drawImage(this.mole1Image, x, y, this.imageAnchor);
                            // An escaped mole is a miss only when moles are the targets.
                            if(this.frameTick == 1) {
                                if(this.goblinMode) {
                                    // bestCombo takes the current run when it is longer, and the
                                    // run ends either way.
                                    if(this.bestCombo < this.currentCombo) {
                                        this.bestCombo = this.currentCombo;
                                    }

                                    this.currentCombo = 0;

                                    --this.hits;
                                    ++this.misses;
                                }

                                this.board[row][col] = 0;
                            }
                            break;
                        // Mole 6-10 uses mole2, mole4, mole5, mole2, mole1.
                        case 6:
                            g.drawImage(this.mole2Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 7;
                            }
                            break;
                        case 7:
                            g.drawImage(this.mole4Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 8;
                            }
                            break;
                        case 8:
                            g.drawImage(this.mole5Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 9;
                            }
                            break;
                        case 9:
                            g.drawImage(this.mole2Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 10;
                            }
                            break;
                        case 10:
                            g.drawImage(this.mole1Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                if(this.goblinMode) {
                                    if(this.bestCombo < this.currentCombo) {
                                        this.bestCombo = this.currentCombo;
                                    }

                                    this.currentCombo = 0;

                                    --this.hits;
                                    ++this.misses;
                                }

                                this.board[row][col] = 0;
                            }
                            break;
                        // Fast mole lasts only three steps, 11 to 13.
                        case 11:
                            g.drawImage(this.fastmole1Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 12;
                            }
                            break;
                        case 12:
                            g.drawImage(this.fastmole2Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 13;
                            }
                            break;
                        case 13:
                            g.drawImage(this.fastmole1Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                if(this.goblinMode) {
                                    if(this.bestCombo < this.currentCombo) {
                                        this.bestCombo = this.currentCombo;
                                    }

                                    this.currentCombo = 0;

                                    --this.hits;
                                    ++this.misses;
                                }

                                this.board[row][col] = 0;
                            }
                            break;
                        // Good guy 21-25 leaves without any score effect; only hitting it costs.
                        case 21:
                            g.drawImage(this.goodguy1Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 22;
                            }
                            break;
                        case 22:
                            g.drawImage(this.goodguy2Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 23;
                            }
                            break;
                        case 23:
                            g.drawImage(this.goodguy3Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 24;
                            }
                            break;
                        case 24:
                            g.drawImage(this.goodguy2Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 25;
                            }
                            break;
                        case 25:
                            g.drawImage(this.goodguy1Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 0;
                            }
                            break;
                        // Santa 31-36 stays six steps, one more than santa 41-45; its escape is a
                        // miss unless moles are the targets.
                        case 31:
                            g.drawImage(this.santa1Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 32;
                            }
                            break;
                        case 32:
                            g.drawImage(this.santa2Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 33;
                            }
                            break;
                        case 33:
                            g.drawImage(this.santa3Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 34;
                            }
                            break;
                        case 34:
                            g.drawImage(this.santa4Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 35;
                            }
                            break;
                        case 35:
                            g.drawImage(this.santa5Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 36;
                            }
                            break;
                        case 36:
                            g.drawImage(this.santa2Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                if(!this.goblinMode) {
                                    if(this.bestCombo < this.currentCombo) {
                                        this.bestCombo = this.currentCombo;
                                    }

                                    this.currentCombo = 0;

                                    --this.hits;
                                    ++this.misses;
                                }

                                this.board[row][col] = 0;
                            }
                            break;
                        case 41:
                            g.drawImage(this.santa1Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 42;
                            }
                            break;
                        case 42:
                            g.drawImage(this.santa2Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 43;
                            }
                            break;
                        case 43:
                            g.drawImage(this.santa3Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 44;
                            }
                            break;
                        case 44:
                            g.drawImage(this.santa2Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 45;
                            }
                            break;
                        case 45:
                            g.drawImage(this.santa1Image, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                if(!this.goblinMode) {
                                    if(this.bestCombo < this.currentCombo) {
                                        this.bestCombo = this.currentCombo;
                                    }

                                    this.currentCombo = 0;

                                    --this.hits;
                                    ++this.misses;
                                }

                                this.board[row][col] = 0;
                            }
                            break;
                        // Fast santa lasts three steps, 46 to 48.
                        case 46:
                            g.drawImage(this.fastsanta1Image, x, y,
                                    this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 47;
                            }
                            break;
                        case 47:
                            g.drawImage(this.fastsanta2Image, x, y,
                                    this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 48;
                            }
                            break;
                        case 48:
                            g.drawImage(this.fastsanta1Image, x, y,
                                    this.imageAnchor);
                            if(this.frameTick == 1) {
                                if(!this.goblinMode) {
                                    if(this.bestCombo < this.currentCombo) {
                                        this.bestCombo = this.currentCombo;
                                    }

                                    this.currentCombo = 0;

                                    --this.hits;
                                    ++this.misses;
                                }

                                this.board[row][col] = 0;
                            }
                            break;
                        // Result cells stay until the next step, up to 10 frames, then clear and
                        // score: a mole hit adds to hits and the combo when moles are targets, and
                        // otherwise goes through recordMiss as a penalty.
                        case 51:
                            g.drawImage(this.deadmoleImage, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 0;
                                ++this.moleHits;
                                if(this.goblinMode) {
                                    ++this.hits;
                                    ++this.currentCombo;
                                } else {
                                    this.recordMiss();
                                }
                            }
                            break;
                        case 52:
                            g.drawImage(this.deadfastmoleImage, x, y,
                                    this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 0;
                                ++this.moleHits;
                                if(this.goblinMode) {
                                    ++this.hits;
                                    ++this.currentCombo;
                                } else {
                                    this.recordMiss();
                                }
                            }
                            break;
                        // Hitting a good guy is always a penalty: one off hits and one more miss.
                        case 53:
                            g.drawImage(this.deadgoodguyImage, x, y,
                                    this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 0;
                                ++this.badHits;
                                --this.hits;
                                ++this.misses;
                            }
                            break;
                        // Santa hits score when santas are the targets and are penalties
                        // otherwise, the mirror of 51 and 52.
                        case 54:
                            g.drawImage(this.deadsantaImage, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 0;
                                ++this.santaHits;
                                if(!this.goblinMode) {
                                    ++this.hits;
                                    ++this.currentCombo;
                                } else {
                                    this.recordMiss();
                                }
                            }
                            break;
                        case 55:
                            g.drawImage(this.deadfastsantaImage, x, y,
                                    this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 0;
                                ++this.santaHits;
                                if(!this.goblinMode) {
                                    ++this.hits;
                                    ++this.currentCombo;
                                } else {
                                    this.recordMiss();
                                }
                            }
                            break;
                        // A tap on an empty cell: a penalty plus the end of the current run, the
                        // same effect as recordMiss.
                        case 60:
                            g.drawImage(this.missedImage, x, y, this.imageAnchor);
                            if(this.frameTick == 1) {
                                this.board[row][col] = 0;
                                --this.hits;
                                ++this.misses;
                                if(this.bestCombo < this.currentCombo) {
                                    this.bestCombo = this.currentCombo;
                                }

                                this.currentCombo = 0;
                            }
                    }
                }
            }

            // HUD strip over the bottom 14 rows, redrawn every play frame: net hits on the left,
            // half of timeLeft on the right.
            this.setClipRect(g, 0, 0, 120, 96);
            this.setShade(g, 32, 48, 112);
            g.fillRect(0, 82, 120, 14);
            this.drawCentredText(g, "Hits " + this.hits, 30, 86, this.textAnchor);
            this.drawCentredText(g, "Time " + this.timeLeft / 2, 90, 86,
                    this.textAnchor);
        }

        // Summary drawn once on entering state 3: one sprite per character kind at x 0, 40 and 80,
        // with its hit count centred under it at 20, 60 and 100.
        if(this.state == 3 && this.dirty) {
            this.setClipRect(g, 0, 0, 120, 96);
            this.dirty = false;
            this.setShade(g, 32, 48, 112);
            g.fillRect(0, 0, 120, 96);
            g.drawImage(this.mole3Image, 0, 24, this.imageAnchor);
            g.drawImage(this.santa3Image, 40, 24, this.imageAnchor);
            g.drawImage(this.goodguy3Image, 80, 24, this.imageAnchor);
            this.drawCentredText(g, "" + this.moleHits, 20, 60, this.textAnchor);
            this.drawCentredText(g, "" + this.santaHits, 60, 60, this.textAnchor);
            this.drawCentredText(g, "" + this.badHits, 100, 60, this.textAnchor);
            // A run still going when the round ended is folded into bestCombo here, since during
            // play that only happens on a miss.
            if(this.bestCombo < this.currentCombo) {
                this.bestCombo = this.currentCombo;
            }

            // The best combo is shown only for timed rounds; a survival round ends at its first
            // miss.
            if(this.menuIndex == 0) {
                this.drawCentredText(g, "Out of time!", 60, 10, this.textAnchor);
                this.drawCentredText(g, "Best combo: " + this.bestCombo, 60, 80,
                        this.textAnchor);
            }

            if(this.menuIndex == 1) {
                this.drawCentredText(g, "Whoops!", 60, 10, this.textAnchor);
            }
        }

        // resultPicIndex is set from this round's result first, and then chooses the picture
        // drawn under the texts.
        if(this.state == 4 && this.dirty) {
            this.dirty = false;
            this.setClipRect(g, 0, 0, 120, 96);
            // Default picture by target choice; the checks below override it in order, so the last
            // that applies wins: a timed round with 35 misses and 5 good guy hits first picks 0
            // (or 2 in goblin mode), then 4.
            if(this.goblinMode) {
                this.resultPicIndex = 3;
            } else {
                this.resultPicIndex = 1;
            }

            // Timed round: a new best is kept in bestNormal, and the rating comes from misses
            // alone, in bands that together cover every count from 0 up; 10 misses rates Good!.
            if(this.menuIndex == 0) {
                if(this.hits > this.bestNormal) {
                    this.bestNormal = this.hits;
                }

                if(this.misses > 30) {
                    if(!this.goblinMode) {
                        this.resultPicIndex = 0;
                    } else {
                        this.resultPicIndex = 2;
                    }
                }

                if(this.misses >= 45) {
                    this.resultText = "Awful!";
                }

                if(this.misses >= 31 && this.misses <= 44) {
                    this.resultText = "Poor!";
                }

                if(this.misses >= 19 && this.misses <= 30) {
                    this.resultText = "Not too bad...";
                }

                if(this.misses >= 13 && this.misses <= 18) {
                    this.resultText = "Average...";
                }

                if(this.misses >= 8 && this.misses <= 12) {
                    this.resultText = "Good!";
                }

                if(this.misses >= 5 && this.misses <= 7) {
                    this.resultText = "Great!";
                }

                if(this.misses >= 3 && this.misses <= 4) {
                    this.resultText = "Brilliant!";
                }

                if(this.misses >= 1 && this.misses <= 2) {
                    this.resultText = "Amazing!!!";
                }

                if(this.misses == 0) {
                    this.resultText = "PERFECT!!!";
                }

                if(this.badHits > 3) {
                    this.resultPicIndex = 4;
                }
            }

            // Survival round: the rating comes from hits; 120 hits is under 150, so Good!, with
            // picture 1 or 3 unless a good guy was hit, which forces picture 4.
            if(this.menuIndex == 1) {
                if(this.hits < 70) {
                    if(!this.goblinMode) {
                        this.resultPicIndex = 0;
                    } else {
                        this.resultPicIndex = 2;
                    }
                }

                if(this.hits > this.bestSurvival) {
                    this.bestSurvival = this.hits;
                }

                if(this.hits < 40) {
                    this.resultText = "Rubbish!";
                } else if(this.hits < 70) {
                    this.resultText = "Reasonable...";
                } else if(this.hits < 150) {
                    this.resultText = "Good!";
                } else if(this.hits < 300) {
                    this.resultText = "GREAT!!!";
                } else {
                    this.resultText = "AMAZING!!!";
                }

                if(this.badHits > 0) {
                    this.resultPicIndex = 4;
                }
            }

            switch (this.resultPicIndex) {
                case 0:
                    this.currentImage = this.loadImage(27);
                    break;
                case 1:
                    this.currentImage = this.loadImage(28);
                    break;
                case 2:
                    this.currentImage = this.loadImage(29);
                    break;
                case 3:
                    this.currentImage = this.loadImage(30);
                    break;
                case 4:
                    this.currentImage = this.loadImage(31);
            }

            // The picture is placed from the top centre, with the heading and the score line drawn
            // over it.
            g.drawImage(this.currentImage, 60, 0, this.textAnchor);
            this.drawCentredText(g, "Total score", 60, 5, this.textAnchor);
            this.drawCentredText(g, "" + this.hits + " - " + this.resultText, 60, 86,
                    this.textAnchor);
        }

        // Paused screen, repainted in full on every frame while state is 99.
        if(this.state == 99) {
            this.setClipRect(g, 0, 0, 120, 96);
            this.setShade(g, 32, 48, 112);
            g.fillRect(0, 0, 120, 96);
            this.drawCentredText(g, "<< PAUSED >>", 60, 48, this.textAnchor);
        }

        // Target-choice screen: both options are drawn each frame and the blinking box marks the
        // current one, the left pair when goblinMode is set and the right pair otherwise, with a
        // line naming the targets.
        if(this.state == 77) {
            this.setClipRect(g, 0, 0, 120, 96);
            this.setShade(g, 32, 48, 112);
            g.fillRect(0, 0, 120, 96);
            if(this.goblinMode) {
                g.drawImage(this.santa4Image, 15, 37, this.imageAnchor);
                g.drawImage(this.deadmoleImage, 65, 37, this.imageAnchor);
            } else {
                g.drawImage(this.deadsantaImage, 15, 37, this.imageAnchor);
                g.drawImage(this.mole5Image, 65, 37, this.imageAnchor);
            }

            // Blink cycle: blinkTimer starts at 0 (black) and is then reset to 5; the values drawn
            // run 5, 4, 3, 2 in white and 1, 0 in black, six frames per cycle. setColor uses the
            // low 24 bits, so -1 is white.
            if(this.blinkTimer < 2) {
                g.setColor(0);
            } else {
                g.setColor(-1);
            }

            if(this.blinkTimer-- == 0) {
                this.blinkTimer = 5;
            }

            if(this.goblinMode) {
                g.drawRect(11, 33, 48, 35);
                this.drawCentredText(g, "Hit the Goblins!", 60, 87, this.textAnchor);
            } else {
                g.drawRect(61, 33, 48, 35);
                this.drawCentredText(g, "Hit the Santas!", 60, 87, this.textAnchor);
            }
        }

    }

    /**
     * Shared penalty: one off hits, one more miss, and the current run folded into bestCombo and
     * restarted. Used by result cells whose character was not a target.
     */
    public final void recordMiss() {
        --this.hits;
        ++this.misses;
        if(this.bestCombo < this.currentCombo) {
            this.bestCombo = this.currentCombo;
        }

        this.currentCombo = 0;

    }

    /**
     * On the main menu moves the cursor up, leaving the wrap to paintFrame; on the high score page
     * it acts as select and returns to the main menu. On the target-choice screen it toggles
     * goblinMode, as moveDown does.
     */
    public final void moveUp() {
        if(this.state == 1) {
            if(this.menuMode == 0) {
                --this.menuIndex;
            } else {
                this.selectAction();
            }
        }

        if(this.state == 77) {
            if(this.goblinMode) {
                this.goblinMode = false;
            } else {
                this.goblinMode = true;
            }
        }

    }

    /**
     * Mirror of moveUp: steps the cursor down on the main menu and otherwise behaves the same.
     */
    public final void moveDown() {
        if(this.state == 1) {
            if(this.menuMode == 0) {
                ++this.menuIndex;
            } else {
                this.selectAction();
            }
        }

        if(this.state == 77) {
            if(this.goblinMode) {
                this.goblinMode = false;
            } else {
                this.goblinMode = true;
            }
        }

    }

    /**
     * Handles the confirm key by state. In states 0 and 88 it zeroes introTimer so the next paint
     * leaves the intro. Menu entries 0 and 1 both go to target choice, keeping menuIndex as the
     * round type; entries 2 to 4 show instructions, open the score page or quit through host.
     * Confirming on target choice starts play, on the summary moves to the score screen, and on
     * the score screen saves and returns to the menu; play and pause ignore it.
     */
    public final void selectAction() {
        if(this.state != 0 && this.state != 88) {
            if(this.state == 1) {
                switch (this.menuMode) {
                    case 0:
                        switch (this.menuIndex) {
                            case 0:
                            case 1:
                                this.state = 77;
                                break;
                            case 2:
                                // The cursor goes back to 0 before the instructions are shown, so
                                // the menu resumes on the first entry.
                                this.menuIndex = 0;
                                this.host.showInstructions();
                                break;
                            case 3:
                                this.menuMode = 1;
                                break;
                            case 4:
                                this.host.midlet.quit();
                        }
                        break;
                    case 1:
                        this.menuIndex = 0;
                        this.menuMode = 0;
                }
            } else if(this.state == 77) {
                this.dirty = true;
                // state must be 2 before resetGame runs, since it does nothing otherwise.
                this.state = 2;
                this.resetGame(1);
            } else if(this.state == 3) {
                System.gc();
                // The old picture is released and collection requested before the score screen
                // loads its own picture.
                this.currentImage = null;
                this.state = 4;
                this.dirty = true;
            } else if(this.state == 4) {
                this.returnToMenu();
            }
        } else {
            this.introTimer = 0;
        }

    }

    /**
     * Persists the bests raised on the score screen, then shows the menu with a title reload;
     * menuIndex still holds the round type just played, so the cursor returns to that entry.
     */
    public final void returnToMenu() {
        this.saveScores();
        this.dirty = true;
        this.state = 1;
        if(this.savedFlag == 0) {
        }
    }

    /**
     * Draws text with a one-pixel black shadow below and to the right and returns the text's width
     * in the game font. Callers here pass textAnchor, so x is the centre.
     */
    public final int drawCentredText(Graphics g, String text, int x, int y, int anchor) {
        // The +2 shifts text down, and top is taken as y minus half the font height to centre
        // vertically. Horizontal centring comes from the HCENTER anchor.
        y += 2;
        g.setFont(this.font);
        // With a font height of 12 and y 86: y becomes 88 and top 82, so the text's top edge sits
        // at 82.
        int height = this.font.getHeight();
        int width = this.font.stringWidth(text);
        int top = y - height / 2;
        // drop shadow first, then the text in white
        g.setColor(0);
        g.drawString(text, x + 1, top + 1, anchor);
        g.setColor(0xFFFFFF);
        g.drawString(text, x, top, anchor);
        return width;
    }

    /**
     * Thin wrapper over setClip; every full-screen panel sets the whole 120 by 96 area first.
     */
    public final void setClipRect(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    /**
     * Reads resource d into resourceData once; later calls keep the buffer because it is no longer
     * null. Errors are swallowed.
     */
    public final void loadResources() {
        if(this.resourceData == null) {
            try {
                InputStream stream = this.getClass().getResourceAsStream("/d");
                this.resourceData = new byte[31902];
                stream.read(this.resourceData);
                stream.close();
            } catch (Exception e) {
            }
        }

    }

    public final void setShade(Graphics g, int red, int green, int blue) {
        if(this.colourMode) {
            g.setColor(red, green, blue);
        } else {
            // monochrome displays get the darkest component as grey level
            int minRedGreen = green < red ? green : red;
            // The fill colour 32,48,112 used throughout becomes grey 32 on a monochrome display.
            int grey = blue < minRedGreen ? blue : minRedGreen;

            g.setColor(grey, grey, grey);
        }

    }

    /**
     * Loads /name.png for imageNames[index], so index 0 gives /grass.png. Returns null when the
     * image cannot be loaded, including for an index outside the table.
     */
    public final Image loadImage(int index) {
        Image image = null;

        try {
            image = Image.createImage("/" + imageNames[index] + ".png");
        } catch (Exception e) {
        }

        // Clearing dirty here means a load done while handling a redraw request also ends that
        // request, and a load done anywhere else cancels any pending redraw.
        this.dirty = false;
        return image;
    }
}
