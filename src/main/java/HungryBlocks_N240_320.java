import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class HungryBlocks_N240_320 extends MIDlet implements Runnable {

	Display display;

	Image splashImage;

	Image introImage;

	GameView gameCanvas;

	MenuCanvas menu;

	Music music;

	String country;

	String playerName;

	SubmitScreen submitScreen;

	CompeteScreen competeScreen;

	GlobalScoreScreen globalScoreScreen;

	ResultsScreen resultsScreen;

	private volatile boolean running;

	public void startApp() {
		// startApp runs again after a pause; only the first call builds the screens and the frame
		// loop.
		if (display != null)
			return;
		display = Display.getDisplay(this);
		try {
			splashImage = Image.createImage("/splash.png");
			introImage = Image.createImage("/intro.png");
		} catch (Exception e) {
			System.out.println("Exception caught " + e);
		}
		HighScores.loadScores(HighScores.scoreSlot, HighScores.topScores);
		// GameView first: its constructor runs TextUtil.init(), and the menu paints with those fonts.
		gameCanvas = new GameView(this);
		menu = new MenuCanvas(this);
		display.setCurrent(menu);
		running = true;
		new Thread(this).start();
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		// running is volatile so that the loop thread sees this change.
		running = false;
		try {
			// A failure to stop the tune is only logged, so exit still goes on.
			music.stop();
		} catch (Exception e) {
			System.out.println("snd stop exception on exit");
		}
	}

	/**
	 * The frame loop: the canvases advance only when painted, so the current one is repainted
	 * every 60 ms while the game runs.
	 */
	public void run() {
		while (running) {
			Displayable current = display.getCurrent();
			if (current instanceof Canvas)
				((Canvas) current).repaint();
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				// An interrupt also ends the loop.
				return;
			}
		}
	}
}
