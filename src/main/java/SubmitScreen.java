import java.io.IOException;

/** Sends the player's name, country and score to the score server and shows the place taken. */
final class SubmitScreen extends GlobalScoreScreen {

	SubmitScreen(HungryBlocks_N240_320 game) {
		super(game, "Submit Score");
	}

	String answer() throws IOException {
		int score = game.gameCanvas.score;
		// A null name or country throws here, and run shows that as an error.
		return "Your score " + score + " took place "
				+ fetch("/submit?name=" + encode(game.playerName) + "&country=" + encode(game.country) + "&score=" + score);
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
