/*
 * The instructions page shown from the title menu: a form with the game's title and one text
 * item a paragraph. Its Back command hands the display back to the game canvas through the
 * MIDlet's startApp, which also restarts the canvas's animation.
 */
package unnamed;

import example.formike.ForMikeMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class InstructionsScreen extends Form implements CommandListener {
    public ForMikeMIDlet midlet;
    public final Command backCommand;

    public InstructionsScreen(ForMikeMIDlet midlet, String title, String[] paragraphs) {
        super(title);
        this.midlet = midlet;
        for (int i = 0; i < paragraphs.length; i++) {
            append(paragraphs[i]);
        } //for
        backCommand = new Command("Back", Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    } //constructor

    public final void commandAction(Command command, Displayable screen) {
        if (command == backCommand) {
            midlet.startApp();
        }
    } //commandAction

} //class
