import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/** Sends the player's name, country and score to the score server and shows the place taken. */
final class SubmitScreen extends Form implements CommandListener, Runnable {

	private HungryBlocks_N240_320 game;

	SubmitScreen(HungryBlocks_N240_320 game) {
		super("Submit Score");
		this.game = game;
		addCommand(new Command("Back", Command.BACK, 1));
		setCommandListener(this);
	}

	void init() {
		append("Sending...");
		new Thread(this).start();
	}

	public void run() {
		int score = game.gameCanvas.score;
		String answer;
		try {
			answer = "Your score " + score + " took place "
					+ GlobalScoreScreen.fetch(game.getAppProperty("Score-Server-URL") + "/submit?name="
							+ encode(game.playerName) + "&country=" + encode(game.country) + "&score=" + score);
		} catch (Exception e) {
			answer = "Error: " + e;
		}
		deleteAll();
		append(answer);
	}

	public void commandAction(Command c, Displayable d) {
		game.menu.state = "menu";
		game.display.setCurrent(game.menu);
	}

	/** URL-encodes text as UTF-8: letters and digits stay, every other byte becomes %XX. */
	static String encode(String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		StringBuffer encoded = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9'))
				encoded.append((char) b);
			else
				encoded.append('%').append(Integer.toHexString(0x100 + b).substring(1).toUpperCase());
		}
		return encoded.toString();
	}
}
