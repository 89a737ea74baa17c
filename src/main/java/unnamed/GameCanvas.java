/*
 * Draws and drives the game: a background thread requests repaints at roughly frameDelay
 * intervals, and paint() clears the screen once each time the canvas is shown, centres a 120 by 96
 * area and hands drawing to the SantaGame object. Key presses become writes to that object's
 * fields (state, hitCol, hitRow, hitPending) or calls to its menu methods, so the UI thread and the
 * game share those fields.
 * startAnimation must run to create the thread, and stopAnimation ends it by clearing the shared
 * thread reference.
 */
package unnamed;

import example.formike.ForMikeMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas implements CommandListener, Runnable {
    /**
     * The loop in run() continues only while this field still refers to the running thread;
     * volatile makes changes from startAnimation or stopAnimation visible to that loop.
     */
    public volatile Thread animationThread = null;
    /** minimum time per frame in milliseconds */
    public int frameDelay = 90;
    public ForMikeMIDlet midlet;
    /**
     * Any value other than -1 makes the next paint fill the whole screen with colour index * -1
     * and then set it to -1, so with the 1 that showNotify sets the fill happens once, on the
     * first frame after the canvas is shown.
     */
    public int backColorIndex = 1;  //used to clear the screen
    public final boolean colorDisplay;
    public final Command exitCommand;
    public final SantaGame logic;
    public int width;
    public int height;
    public int screenMode;

    public GameCanvas(ForMikeMIDlet midlet, Display display) {
        super();
        // Size is read once here; paint() uses these fields and never re-reads the canvas size.
        width = this.getWidth();
        height = this.getHeight();
        this.midlet = midlet;
        colorDisplay = display.isColor();
        logic = new SantaGame(colorDisplay, this);
        setCommandListener(this);
        exitCommand = new Command("Exit", Command.EXIT, 1);
        addCommand(exitCommand);
    } //constructor

    public final void showInstructions() {
        midlet.showInstructions();
    } //showInstructions()

    //game animation methods
    public final synchronized void startAnimation() {
        // Replacing the reference makes any earlier animation thread leave its loop at its next
        // check, so only the newest thread keeps repainting; the game is then reset with 1 on the
        // calling thread.
        animationThread = new Thread(this);
        animationThread.start();
        logic.resetGame(1);
    } //startAnimation()

    public final synchronized void stopAnimation() {
        // Does not interrupt the thread: one sleeping in wait() sees the null only after its
        // timeout, at most frameDelay ms later.
        animationThread = null;
    } //stopAnimation()

    //animation thread
    public final void run() {
        long startTime;
        Thread thread = Thread.currentThread(); //get a link to this thread
        try {
            while (thread == this.animationThread) { //during game loop
                startTime = System.currentTimeMillis();
                // The time measured covers only this call, and the wait pads each pass up to
                // frameDelay; for example a 10 ms call with frameDelay 90 waits 80 ms.
                repaint(0, 0, this.getWidth(), this.getHeight());
                long duration = System.currentTimeMillis() - startTime;
                if (duration < frameDelay) { //frame has taken less than frame delay time
                    synchronized (this) {
                        wait(frameDelay - duration);
                    }
                } //if
            } //while
        } catch (InterruptedException ie) {
            //wake and finish
        } catch (Exception e) {
        }
    } //run()
    
    // rendering methods
    public final void paint(Graphics graphics) {
        try {
            //on the first frame after showNotify fill the whole screen and set the clip
            if (backColorIndex != -1) {
                // Undoes any translation already on the Graphics so the fill and clip start at the
                // screen's top-left corner.
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                // With backColorIndex 1 this passes -1, which is 0xFFFFFFFF; setColor keeps the
                // low 24 bits, giving white.
                graphics.setColor(backColorIndex * -1); //background colour
                graphics.setClip(0, 0, width, height);
                graphics.fillRect(0, 0, width, height);
                graphics.setColor(0x00000000); //set default graphics color to black
                backColorIndex = -1; //minus 1 indicates no background colour needed
            } //if
                     
            //centre the game
            graphics.translate((width - 120 >> 1) - graphics.getTranslateX(), (height - 96 >> 1) - graphics.getTranslateY());
        
            //render the frame
            logic.paintFrame(graphics);
                    
        } catch (Exception e) {
        }
    } //paint()

    public final void commandAction(Command command, Displayable screen) {
        if (command == exitCommand) {
            midlet.quit();
        }
    } //commandAction

    public final void showNotify() {
        backColorIndex = 1; //clear the whole screen again on the next frame
        if (logic != null) {
            logic.clearMarks();
        }
    } //showNotify()

    public final void keyPressed(int keyCode) {
        try {
            //if game is paused, any key resumes the game
            if (logic.state == 99) {
                logic.state = 2;
                logic.clearMarks();
            } else {
                switch (keyCode) { //numeric and special keys
                    case KEY_POUND: //pause
                        if (logic.state == 2) {
                            logic.state = 99;
                        } //if
                        break;
                    case KEY_STAR: //return
                        //return to the title screen
                        logic.returnToMenu();
                        break;
                    // Digits map onto a 3 by 3 grid with col = (digit-1) % 3 and row = (digit-1) /
                    // 3, so '6' gives col 2, row 1; '0' is treated the same as '8'.
                    case KEY_NUM0:
                        logic.hitCol = 1;
                        logic.hitRow = 2;
                        logic.hitPending = 1;
                        break;
                    case KEY_NUM1:
                        logic.hitCol = 0;
                        logic.hitRow = 0;
                        logic.hitPending = 1;
                        break;
                    case KEY_NUM2:
                        logic.hitCol = 1;
                        logic.hitRow = 0;
                        logic.hitPending = 1;
                        break;
                    case KEY_NUM3:
                        logic.hitCol = 2;
                        logic.hitRow = 0;
                        logic.hitPending = 1;
                        break;
                    case KEY_NUM4:
                        // Keys 4, 5 and 6 set a hit only in state 2; in other states they call
                        // moveUp, selectAction and moveDown, while the other digits set a hit in
                        // any state.
                        if (logic.state == 2) {
                            logic.hitCol = 0;
                            logic.hitRow = 1;
                            logic.hitPending = 1;
                        } else {
                            logic.moveUp();
                        } //if
                        break;
                    case KEY_NUM5:
                        if (logic.state == 2) {
                            logic.hitCol = 1;
                            logic.hitRow = 1;
                            logic.hitPending = 1;
                        } else {
                            logic.selectAction();
                        } //if
                        break;
                    case KEY_NUM6:
                        if (logic.state == 2) {
                            logic.hitCol = 2;
                            logic.hitRow = 1;
                            logic.hitPending = 1;
                        } else {
                            logic.moveDown();
                        } //if
                        break;
                    case KEY_NUM7:
                        logic.hitCol = 0;
                        logic.hitRow = 2;
                        logic.hitPending = 1;
                        break;
                    case KEY_NUM8:
                        logic.hitCol = 1;
                        logic.hitRow = 2;
                        logic.hitPending = 1;
                        break;
                    case KEY_NUM9:
                        logic.hitCol = 2;
                        logic.hitRow = 2;
                        logic.hitPending = 1;
                        break;
                    default:
                        // Other keys are matched by game action, so directional and fire keys
                        // drive moveUp, moveDown and selectAction in any state.
                        switch (getGameAction(keyCode)) {
                            case LEFT:
                                logic.moveUp();
                                break;
                            case RIGHT:
                                logic.moveDown();
                                break;
                            case FIRE:
                                logic.selectAction();
                                break;
                            default:
                                break;
                        } //switch
                        break;
                } //switch
            } //if
        } catch (Exception e) {
        }
    } //keyPressed()

} //class
