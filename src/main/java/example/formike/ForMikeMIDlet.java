/*
 * Boots the game: the constructor builds one game canvas and one instructions screen, and the
 * lifecycle methods switch the display between them while starting or stopping the canvas's
 * animation thread.
 */
package example.formike;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.InstructionsScreen;

public class ForMikeMIDlet extends MIDlet {
    public GameCanvas gameCanvas;
    public InstructionsScreen instructions;

    /**
     * Both screens are created once and reused; the canvas is given this MIDlet so it can call
     * back into quit() and showInstructions().
     */
    public ForMikeMIDlet() {
        gameCanvas = new GameCanvas(this, Display.getDisplay(this));
        instructions = new InstructionsScreen(this, "Santa Bash!",
            new String[]{"Some nasty goblins are trying to steal Santa's presents, and it's up to you to whack them before they run off with the loot. Avoid hitting Santa as you try to thwart their efforts. Or if you prefer you can help the goblins out and play on their side - hit as many Santas as you can! Whichever you choose though, try to avoid hitting Gary the cat. In the Normal Game you must aim for as big a score as possible before time runs out. In Survival Mode you must avoid mishitting or the game will end. Use the appropriate number button on your phone (1 - 9) to make a hit, press '*' to return to the title screen, and '#' to pause the game."});
    } //constructor

    /**
     * Stops the animation before switching screens, so no frames are requested while the
     * instructions show.
     */
    public final void showInstructions() {
        gameCanvas.stopAnimation();
        Display.getDisplay(this).setCurrent(instructions);
    } //showInstructions()

    // app control methods
    public final void startApp() {
        // startAnimation also resets the game, so resuming after pauseApp begins a new game on a
        // new thread.
        Display.getDisplay(this).setCurrent(gameCanvas);
        gameCanvas.startAnimation();
    } //startApp()

    public final void pauseApp() {
        gameCanvas.stopAnimation();
    } //pauseApp()

    public final void destroyApp(boolean unconditional) {
        gameCanvas.stopAnimation();
    } //destroyApp()

    public final void quit() {
        destroyApp(false);
        notifyDestroyed();
    } //quit()

} //class
