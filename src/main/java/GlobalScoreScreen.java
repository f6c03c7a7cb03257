import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The global scorecard: fetches the list from the score server, named by the app property
 * Score-Server-URL, on a thread of its own and shows it, or the error.
 */
final class GlobalScoreScreen extends Form implements CommandListener, Runnable {

	private HungryBlocks_N240_320 game;

	GlobalScoreScreen(HungryBlocks_N240_320 game) {
		super("Global Score");
		this.game = game;
		append("Connecting...");
		addCommand(new Command("Back", Command.BACK, 1));
		setCommandListener(this);
		new Thread(this).start();
	}

	public void run() {
		String answer;
		try {
			answer = fetch(game.getAppProperty("Score-Server-URL") + "/scores");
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

	/** Returns the body of an HTTP GET, or throws when the server can't be reached or refuses. */
	static String fetch(String url) throws IOException {
		HttpConnection connection = (HttpConnection) Connector.open(url);
		try {
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
				throw new IOException("server answered " + connection.getResponseCode());
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int b = in.read(); b != -1; b = in.read())
				out.write(b);
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			connection.close();
		}
	}
}
