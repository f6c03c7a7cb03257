import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Opened after a game whose score beats one of the top five: asks the player's name, puts the
 * score into the table and goes on to the offer to compete.
 */
final class ResultsScreen extends TextBox implements CommandListener {

	private HungryBlocks_N240_320 game;

	ResultsScreen(HungryBlocks_N240_320 game) {
		// The score is read only once, here, so the title shows the score at construction.
		super("Top score " + game.gameCanvas.score + ", your name:", "", 12, TextField.ANY);
		this.game = game;
		addCommand(new Command("OK", Command.OK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		// Slot 5 is the spare sixth entry. The sort moves the new score into place and pushes the
		// lowest one into slot 5, where it is not shown.
		HighScores.names[5] = getString();
		HighScores.topScores[5] = game.gameCanvas.score;
		HighScores.sort(HighScores.names, HighScores.topScores);
		// This also writes bestScore, since both share one record.
		HighScores.saveBestScore();
		game.menu.scrollOffset = 0;
		game.menu.state = "wannacompete";
		game.display.setCurrent(game.menu);
	}
}
