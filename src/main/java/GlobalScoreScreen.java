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
 * The global scorecard: asks the score server, named by the app property Score-Server-URL, on a
 * thread of its own and shows its answer, or the error. Back returns to the menu.
 */
class GlobalScoreScreen extends Form implements CommandListener, Runnable {

	HungryBlocks_N240_320 game;

	GlobalScoreScreen(HungryBlocks_N240_320 game) {
		this(game, "Global Score");
		// Only this constructor starts a fetch; the titled one leaves that to whoever calls init.
		init();
	}

	GlobalScoreScreen(HungryBlocks_N240_320 game, String title) {
		super(title);
		this.game = game;
		addCommand(new Command("Back", Command.BACK, 1));
		setCommandListener(this);
	}

	void init() {
		append("Connecting...");
		// The fetch blocks on the network, so it runs off the event thread while the form shows
		// Connecting...
		new Thread(this).start();
	}

	/** The server's answer as shown. */
	String answer() throws IOException {
		return fetch("/scores");
	}

	public void run() {
		String answer;
		try {
			answer = answer();
		} catch (Exception e) {
			// Every failure, a non-200 answer included, ends up as text on the form rather than
			// thrown.
			answer = "Error: " + e;
		}
		// Called on the fetch thread: the form is empty for a moment between these two calls.
		deleteAll();
		append(answer);
	}

	public void commandAction(Command c, Displayable d) {
		game.menu.state = "menu";
		game.display.setCurrent(game.menu);
	}

	/** Returns the body of an HTTP GET of a path on the score server; throws when it can't. */
	String fetch(String path) throws IOException {
		// The property is a base URL, and path begins with a slash: base plus "/scores".
		HttpConnection connection = (HttpConnection) Connector.open(game.getAppProperty("Score-Server-URL") + path);
		try {
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
				throw new IOException("server answered " + connection.getResponseCode());
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int b = in.read(); b != -1; b = in.read())
				out.write(b);
			in.close();
			// The body is read to the end of the stream and then decoded as UTF-8 in one step.
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			connection.close();
		}
	}
}
