/*
 * A text box of up to 12 characters for the player's name: OK stores it in game.playerName and
 * moves the menu to setcountry, and any other command sends it back to menu. Either way the menu
 * is shown again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/** Asks the name to submit the score under, then hands on to the country picker. */
final class CompeteScreen extends TextBox implements CommandListener {

	private HungryBlocks_N240_320 game;

	CompeteScreen(HungryBlocks_N240_320 game) {
		super("Your name", "", 12, TextField.ANY);
		this.game = game;
		addCommand(new Command("OK", Command.OK, 1));
		addCommand(new Command("Back", Command.BACK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.OK) {
			game.playerName = getString();
			game.menu.state = "setcountry";
		} else {
			game.menu.state = "menu";
		}
		game.display.setCurrent(game.menu);
	}
}
