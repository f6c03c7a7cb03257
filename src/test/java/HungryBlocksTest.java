/*
 * Each test drives the running game as a player would. Keys go through the emulator's display
 * access, and direct changes to screens and fields run on the event thread through onEventThread.
 * await then polls until the expected state shows. Tests share the one game and view set by
 * start() and the static HighScores table, which table() overwrites and saves. JUnit runs them in
 * name order, so the a-test sees the start and the z-test the restart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game as the emulator starts it, headless, with its own frame loop painting the current
 * canvas. Keys are pressed on the emulator's event thread, between frames. The first test sees
 * the start, the last one exits and starts the game again.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HungryBlocksTest {

	/**
	 * Negative codes for the arrow keys, fire and the right soft key, handed straight to
	 * keyPressed and keyReleased; digits, star and pound use the Canvas constants.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, RIGHT_SOFT = -7;

	static HungryBlocks_N240_320 game;

	static GameView view;

	static String stateAtStart;

	@BeforeClass
	public static void startGame() throws Exception {
		start();
		stateAtStart = game.menu.state;
	}

	/**
	 * Runs the emulator on a thread of its own and waits for a MIDlet that is new, not the one
	 * held before, and has built its menu. startApp assigns menu only after loading the scores, so
	 * callers may read HighScores at once.
	 */
	static void start() throws Exception {
		final HungryBlocks_N240_320 before = game;
		new Thread(() -> Headless.main(new String[] { "--appclassloader", "system", "--rms", "file",
				"--propertiesjad", "HungryBlocks.jad", "HungryBlocks_N240_320" })).start();
		await(() -> MIDletBridge.getCurrentMIDlet() instanceof HungryBlocks_N240_320
				&& MIDletBridge.getCurrentMIDlet() != before
				&& ((HungryBlocks_N240_320) MIDletBridge.getCurrentMIDlet()).menu != null);
		game = (HungryBlocks_N240_320) MIDletBridge.getCurrentMIDlet();
		view = game.gameCanvas;
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Polls every 10 ms and fails with timed out after 8 s; a condition that already holds returns
	 * without sleeping.
	 */
	static void await(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 8000;
		while (!condition.holds()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/**
	 * callSerially runs the action on the event thread, in turn with key handling and paints, and
	 * the latch makes the caller wait up to 5 s. If the action throws, countDown is skipped and
	 * the assert fails after the wait.
	 */
	static void onEventThread(Runnable action) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		game.display.callSerially(() -> {
			action.run();
			done.countDown();
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	/** Presses and releases a key on the current screen, as the emulator's keypad does. */
	static void press(int key) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(key);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(key);
		// An empty serial call: it returns only once the event thread reaches it, so the key has
		// been handled before the test reads state.
		onEventThread(() -> {
		});
	}

	static void showMenu(String state, int selection) throws Exception {
		onEventThread(() -> {
			game.menu.state = state;
			game.menu.selection = selection;
			game.display.setCurrent(game.menu);
		});
	}

	/** A fresh game on screen; with no obstacles it spawns none, so nothing but the test's blocks meet the player. */
	static void play(boolean obstacles) throws Exception {
		onEventThread(() -> {
			// gameEnded, overPhase and gameStarted are set after the reset so that a game ended by
			// an earlier test is back in play.
			view.resetGame();
			view.gameEnded = false;
			view.overPhase = 0;
			view.gameStarted = 1;
			if (!obstacles)
				view.maxObstacles = 0;
			game.display.setCurrent(view);
		});
	}

	/** Puts a block that does not move on the playfield, alone. */
	static void block(int type, int x, int y) throws Exception {
		onEventThread(() -> {
			// The constructor takes any due reset, raising difficulty and maxObstacles; the fields
			// it picked at random are then overwritten, and kind 0 with speed 0 stays where
			// placed.
			Obstacle block = new Obstacle(view);
			block.type = type;
			block.kind = 0;
			block.x = x;
			block.y = y;
			block.speed = 0;
			// Cleared first so no earlier block or spawned obstacle is left to meet the player.
			obstacles().removeAllElements();
			obstacles().addElement(block);
		});
	}

	static Vector obstacles() {
		return (Vector) field(view, "obstacles");
	}

	static Object field(Object object, String name) {
		try {
			// Looks only at the object's own class; a reflection failure becomes an AssertionError
			// so the test fails plainly.
			Field field = object.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(object);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static boolean tunePlays() {
		return game.music.player.getState() == Player.STARTED;
	}

	static void frames(int count) throws Exception {
		// The goal is fixed from the count now; >= lets frames passed between polls still count.
		int end = view.frameCount + count;
		await(() -> view.frameCount >= end);
	}

	static void shows(Object screen) throws Exception {
		await(() -> game.display.getCurrent() == screen);
	}

	/** The form's text, or "" while a screen has emptied it to refill it on its own thread. */
	static String text(Form form) {
		try {
			// Form.get throws IndexOutOfBoundsException on an empty form, which
			// GlobalScoreScreen.run leaves between deleteAll and append.
			return ((StringItem) form.get(0)).getText();
		} catch (IndexOutOfBoundsException e) {
			return "";
		}
	}

	// Build, start and menus

	@Test
	public void aStartFillsLoadingBarThenIntroPlaysTuneAndFireOpensMenu() throws Exception {
		assertEquals("loading", stateAtStart);
		await(() -> game.menu.state.equals("intro"));
		await(HungryBlocksTest::tunePlays);
		press(FIRE);
		assertEquals("menu", game.menu.state);
		await(() -> !tunePlays());
		showMenu("intro", 0);
		press(Canvas.KEY_NUM5);
		assertEquals("menu", game.menu.state);
		// A phone that paints faster than it loads holds the full bar until the menu's images are in.
		MenuCanvas menu = new MenuCanvas(game);
		game.splashImage = Image.createImage("/splash.png");
		// Painted into an off-screen 240 x 320 image on the test thread, so this canvas's loading
		// runs apart from the one on display.
		Graphics g = Image.createImage(240, 320).getGraphics();
		for (int i = 0; i < 30; i++)
			menu.paint(g);
		await(() -> {
			menu.paint(g);
			return !menu.state.equals("loading");
		});
		assertNotNull(field(menu, "unselectedButton33"));
	}

	@Test
	public void menuSelectionMovesAndWraps() throws Exception {
		showMenu("menu", 0);
		// Seven items, 0 to 6, wrapping at both ends; 2 acts as up and 8 as down, so from 6 two
		// presses of 8 give 0, then 1.
		press(UP);
		assertEquals(6, game.menu.selection);
		press(DOWN);
		assertEquals(0, game.menu.selection);
		press(Canvas.KEY_NUM2);
		assertEquals(6, game.menu.selection);
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM8);
		assertEquals(1, game.menu.selection);
	}

	@Test
	public void textScreensOpenAndPoundReturnsToTheSameItem() throws Exception {
		String[] states = { null, "instruction", null, "topscore", "HOF", "about" };
		for (int item = 1; item < states.length; item++) {
			if (states[item] == null)
				continue;
			showMenu("menu", item);
			press(FIRE);
			assertEquals(states[item], game.menu.state);
			press(Canvas.KEY_POUND);
			assertEquals("menu", game.menu.state);
			assertEquals(item, game.menu.selection);
		}
	}

	@Test
	public void aboutScrollsWhileHeldAndStopsAtItsEnds() throws Exception {
		showMenu("menu", 5);
		press(FIRE);
		// keyPressed without keyReleased keeps the key held, so the text scrolls frame after frame
		// until the offset stops at -55, its bottom end.
		onEventThread(() -> game.menu.keyPressed(DOWN));
		await(() -> game.menu.scrollOffset == -55);
		Thread.sleep(300);
		assertEquals(-55, game.menu.scrollOffset);
		onEventThread(() -> game.menu.keyReleased(DOWN));
		onEventThread(() -> game.menu.keyPressed(Canvas.KEY_NUM2));
		await(() -> game.menu.scrollOffset < -30);
		onEventThread(() -> game.menu.keyReleased(Canvas.KEY_NUM2));
		// Scrolling runs only while a key is held: once released, the offset must not move for 300
		// ms.
		int stopped = game.menu.scrollOffset;
		Thread.sleep(300);
		assertEquals(stopped, game.menu.scrollOffset);
		onEventThread(() -> game.menu.keyPressed(UP));
		await(() -> game.menu.scrollOffset == 0);
		Thread.sleep(300);
		assertEquals(0, game.menu.scrollOffset);
		onEventThread(() -> game.menu.keyReleased(UP));
	}

	/** The menu canvas painted once, as 240 x 320 pixels row by row. */
	static int[] paintMenu() throws Exception {
		Image image = Image.createImage(240, 320);
		int[] pixels = new int[240 * 320];
		// Painted on the event thread so it doesn't race the frame loop's paint; getRGB fills the
		// array row by row, with pixel (x, y) at y * 240 + x.
		onEventThread(() -> game.menu.paint(image.getGraphics()));
		image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
		return pixels;
	}

	/** Leftmost and rightmost x of the black text painted between rows top and bottom. */
	static int[] textSpan(int top, int bottom) throws Exception {
		int[] pixels = paintMenu();
		int[] span = { 240, -1 };
		for (int y = top; y < bottom; y++)
			for (int x = 0; x < 240; x++)
				if ((pixels[y * 240 + x] & 0xFFFFFF) == 0) {
					span[0] = Math.min(span[0], x);
					span[1] = Math.max(span[1], x);
				}
		return span;
	}

	@Test
	public void textIsCentredOnItsXUnlessItsAnchorIsZero() throws Exception {
		showMenu("menu", 1);
		press(FIRE);
		int[] lines = textSpan(130, 200);
		assertTrue(lines[0] > 0 && lines[1] < 239);
		// The instruction text's middle must lie within 3 px of x 120, half the width, and touch
		// neither edge.
		assertEquals(120, (lines[0] + lines[1]) / 2, 3);
		assertTrue(textSpan(300, 320)[1] < 239);
		showMenu("wannacompete", 0);
		int[] yes = textSpan(300, 320);
		// wannacompete's bottom line is drawn with anchor 0, so it starts near its x instead of
		// being centred on it.
		assertTrue(yes[0] >= 5 && yes[0] < 10);
	}

	static int soundButtonColour() throws Exception {
		return paintMenu()[165 * 240 + 120];
	}

	@Test
	public void soundSwapsItsButtonAndTheTuneFollows() throws Exception {
		showMenu("menu", 2);
		int on = soundButtonColour();
		press(FIRE);
		assertFalse(view.soundOn);
		assertNotEquals(on, soundButtonColour());
		showMenu("intro", 2);
		Thread.sleep(300);
		assertFalse(tunePlays());
		showMenu("menu", 2);
		press(Canvas.KEY_NUM5);
		assertTrue(view.soundOn);
		assertEquals(on, soundButtonColour());
		showMenu("intro", 2);
		await(HungryBlocksTest::tunePlays);
		showMenu("menu", 2);
		await(() -> !tunePlays());
	}

	// Play

	@Test
	public void startGameShowsTheTextThenFireStartsPlayWithTheTune() throws Exception {
		onEventThread(() -> view.gameStarted = 0);
		showMenu("menu", 0);
		press(FIRE);
		assertEquals("gametext", game.menu.state);
		press(FIRE);
		assertEquals(1, view.gameStarted);
		shows(view);
		frames(3);
		await(HungryBlocksTest::tunePlays);
	}

	static void hold(int key, Condition until) throws Exception {
		// If await times out, the release is skipped and the key stays held.
		onEventThread(() -> view.keyPressed(key));
		await(until);
		onEventThread(() -> view.keyReleased(key));
	}

	@Test
	public void playerMovesOnlyWhileHeldInsideTheMarginsFacingTheLastWay() throws Exception {
		play(false);
		// Margins are 10 px and the player is 26 px, so x stops at 10 and at 240 - 10 - 26 = 204,
		// and y stops at 10 and at 284.
		hold(LEFT, () -> view.playerX == 10);
		int y = view.playerY;
		frames(5);
		assertEquals(10, view.playerX);
		assertEquals(y, view.playerY);
		assertEquals((byte) 4, field(view, "direction"));
		hold(Canvas.KEY_NUM6, () -> view.playerX == 240 - 10 - 26);
		hold(UP, () -> view.playerY == 10);
		hold(Canvas.KEY_NUM8, () -> view.playerY == 320 - 10 - 26);
		frames(5);
		assertEquals(320 - 10 - 26, view.playerY);
		assertEquals((byte) 8, field(view, "direction"));
	}

	@Test
	public void eatingGreenBlocksScoresAndGrowsThePlayerAt12And25() throws Exception {
		play(false);
		for (int eaten = 1; eaten <= 25; eaten++) {
			// Each block lies 5 px inside the player's corner, and each green one adds 100. Width
			// is 26 for 1 to 11 eaten, 33 from 12 and 40 at 25.
			block(0, view.playerX + 5, view.playerY + 5);
			int score = eaten * 100;
			await(() -> view.score == score);
			frames(1);
			assertEquals(eaten < 12 ? 26 : eaten < 25 ? 33 : 40, view.playerWidth);
		}
	}

	@Test
	public void hitBoxIsTrimmedAcrossTheWayTheSmallPlayerFacesAndTouchingOrGreyIsNoHit() throws Exception {
		play(false);
		// At x + 26 the block only touches the player's right edge, which is no hit; at y + 20 it
		// misses the trimmed box, while at y + 19 it is inside.
		block(0, view.playerX + 26, view.playerY);
		block(0, view.playerX + 5, view.playerY + 20);
		frames(5);
		assertEquals(0, view.score);
		block(0, view.playerX + 5, view.playerY + 19);
		await(() -> view.score == 100);
		// A grey block is no hit and leaves the next block to be eaten.
		block(2, view.playerX + 5, view.playerY + 5);
		frames(3);
		block(0, view.playerX + 5, view.playerY + 5);
		await(() -> view.score == 200);
	}

	@Test
	public void retiredObstacleIsReplacedInItsSlotWhilePlayGoesOn() throws Exception {
		play(false);
		// Kind 0 moves left, and at x -27 its right edge, -27 + 26 = -1, is already off screen, so
		// it is retired and a new obstacle takes slot 0.
		block(0, -27, 100);
		Object retired = obstacles().elementAt(0);
		await(() -> obstacles().elementAt(0) != retired);
		Obstacle next = (Obstacle) obstacles().elementAt(0);
		assertTrue(next.active);
		assertEquals(1, obstacles().size());
	}

	@Test
	public void newObstaclesEnterAtTheirEdgeAndGetFasterAndRedderWithDifficulty() throws Exception {
		int[] reds = new int[2];
		for (int level = 0; level < 2; level++) {
			// Difficulty 1 gives speed 1 + 1 + 0 or 1, so 2 or 3, and red with chance 2 in 10,
			// about 100 in 500. Difficulty 5 gives speed 6 or 7 and 6 in 10, about 300.
			view.difficulty = level == 0 ? 1 : 5;
			for (int i = 0; i < 500; i++) {
				Obstacle obstacle = new Obstacle(view);
				assertTrue(obstacle.active && !obstacle.hit);
				assertEquals(obstacle.kind == 0 ? 240 : -26, obstacle.x);
				// y is 10 plus at most 320 - 20 - 26 = 274, so 10 to 284, with the bottom at most
				// 310.
				assertTrue(obstacle.y >= 10 && obstacle.y + obstacle.height <= 310);
				assertTrue(obstacle.type == 0 || obstacle.type == 1);
				assertTrue(level == 0 ? obstacle.speed <= 3 : obstacle.speed >= 6);
				reds[level] += obstacle.type;
			}
		}
		assertTrue(reds[0] > 50 && reds[1] > reds[0] * 2);
		view.difficulty = 1;
		// At 126 the first due reset raises maxObstacles to 127 and difficulty to 2; the second
		// obstacle finds the flag cleared and changes nothing. A further reset at 127 leaves the
		// cap but still clears the flag.
		view.maxObstacles = 126;
		view.resetDue = true;
		new Obstacle(view);
		new Obstacle(view);
		assertEquals(2, view.difficulty);
		assertEquals(127, view.maxObstacles);
		view.resetDue = true;
		new Obstacle(view);
		assertEquals(127, view.maxObstacles);
		assertFalse(view.resetDue);
	}

	@Test
	public void redBlockEndsTheGameOnceTheScreenClearsAndThePanelSlidesIn() throws Exception {
		play(true);
		frames(5);
		// A red block inside the player, plus one more obstacle, so the end must wait for the
		// screen to clear.
		block(1, view.playerX + 5, view.playerY + 5);
		onEventThread(() -> obstacles().addElement(new Obstacle(view)));
		await(() -> view.spawnStopped);
		press(LEFT);
		assertEquals(-1, view.pendingDirection);
		await(() -> view.gameEnded);
		assertEquals(0, obstacles().size());
		await(() -> view.overSlideX == 0);
		assertFalse(tunePlays());
	}

	@Test
	public void poundPausesAndResumesPlay() throws Exception {
		play(false);
		press(Canvas.KEY_POUND);
		Thread.sleep(100);
		int frame = view.frameCount;
		Thread.sleep(300);
		assertEquals(frame, view.frameCount);
		assertFalse(tunePlays());
		press(RIGHT_SOFT);
		frames(3);
	}

	@Test
	public void starOpensTheSubmenuWhoseItemsWork() throws Exception {
		play(false);
		press(Canvas.KEY_STAR);
		assertEquals("submenu", game.menu.state);
		shows(game.menu);
		onEventThread(() -> game.menu.selection = 0);
		press(FIRE);
		shows(view);
		onEventThread(() -> view.score = 300);
		press(Canvas.KEY_STAR);
		press(Canvas.KEY_NUM8);
		press(FIRE);
		assertEquals(0, view.score);
		shows(view);
		press(Canvas.KEY_STAR);
		press(DOWN);
		press(FIRE);
		assertEquals("menu", game.menu.state);
		press(FIRE);
		shows(view);
	}

	static void endGame(int score) throws Exception {
		play(false);
		onEventThread(() -> {
			view.score = score;
			view.spawnStopped = true;
		});
		await(() -> view.gameEnded);
	}

	static void table(int... scores) {
		// Fills all six rows: the given scores, each named p plus its score, then --- and 0. It
		// saves them so a later load reads the same.
		for (int i = 0; i < 6; i++) {
			HighScores.names[i] = i < scores.length ? "p" + scores[i] : "---";
			HighScores.topScores[i] = i < scores.length ? scores[i] : 0;
		}
		HighScores.saveBestScore();
	}

	@Test
	public void starOnGameOverKeepsTheBestScoreAndRestartsInPlace() throws Exception {
		// Star on game over raises the best score to 700 and restarts; zeroing it and loading
		// again shows it was stored.
		HighScores.bestScore = 200;
		endGame(700);
		press(Canvas.KEY_STAR);
		assertEquals(700, HighScores.bestScore);
		assertEquals(0, view.score);
		await(() -> !view.gameEnded);
		shows(view);
		assertFalse(view.spawnStopped);
		HighScores.bestScore = 0;
		HighScores.loadScores(HighScores.scoreSlot, HighScores.topScores);
		assertEquals(700, HighScores.bestScore);
	}

	// Top scores

	@Test
	public void poundOnGameOverOpensResultsWhenTheScoreBeatsTheTableThenPlayAgain() throws Exception {
		// 500 beats 300 and 100: the results screen puts it in slot 5, and sort gives 900, 500,
		// 300, 100, so ann stands at index 1 when read back from the store.
		table(900, 300, 100);
		endGame(500);
		press(Canvas.KEY_POUND);
		await(() -> game.display.getCurrent() instanceof ResultsScreen);
		onEventThread(() -> {
			game.resultsScreen.setString("ann");
			game.resultsScreen.commandAction(new Command("OK", Command.OK, 1), game.resultsScreen);
		});
		assertEquals("wannacompete", game.menu.state);
		HighScores.loadScores(HighScores.scoreSlot, HighScores.topScores);
		assertEquals("ann", HighScores.names[1]);
		assertEquals(500, HighScores.topScores[1]);
		assertEquals(300, HighScores.topScores[2]);
		// Pound declines to compete, giving gameOver 1 with selection 0; fire then plays again.
		press(Canvas.KEY_POUND);
		assertEquals(1, view.gameOver);
		assertEquals(0, game.menu.selection);
		press(FIRE);
		assertEquals(0, view.gameOver);
		assertEquals(0, view.score);
		shows(view);
		frames(3);
		assertFalse(view.gameEnded);
	}

	@Test
	public void poundOnGameOverGoesToCompeteWhenTheScoreBeatsNone() throws Exception {
		// 500 only ties the fifth score and so beats none: no results screen opens, and p500 stays
		// at index 4.
		table(900, 800, 700, 600, 500);
		endGame(500);
		press(Canvas.KEY_POUND);
		shows(game.menu);
		assertEquals("wannacompete", game.menu.state);
		assertEquals("p500", HighScores.names[4]);
	}

	// Global scores

	static void submit(String name, int score, int letterSteps) throws Exception {
		onEventThread(() -> view.score = score);
		showMenu("wannacompete", 0);
		press(Canvas.KEY_STAR);
		onEventThread(() -> {
			game.competeScreen.setString(name);
			game.competeScreen.commandAction(new Command("OK", Command.OK, 1), game.competeScreen);
		});
		assertEquals("setcountry", game.menu.state);
		for (int i = 0; i < letterSteps; i++)
			press(Canvas.KEY_NUM6);
		press(DOWN);
		press(FIRE);
		shows(game.submitScreen);
	}

	@Test
	public void submittedScoresStandOnTheGlobalScorecardInOrder() throws Exception {
		// The game must reach this server through its Score-Server-URL property; stopped in
		// finally so port 8080 is free again.
		ScoreServer server = new ScoreServer(8080);
		try {
			showMenu("wannacompete", 0);
			press(Canvas.KEY_STAR);
			onEventThread(() -> game.competeScreen.commandAction(new Command("Back", Command.BACK, 1),
					game.competeScreen));
			assertEquals("menu", game.menu.state);
			submit("ann", 300, 8);
			await(() -> text(game.submitScreen).equals("Your score 300 took place 1"));
			// The picker keeps its letter: two steps on from i is k.
			submit("Bo Li", 900, 2);
			await(() -> text(game.submitScreen).equals("Your score 900 took place 1"));
			showMenu("HOF", 4);
			press(Canvas.KEY_STAR);
			shows(game.globalScoreScreen);
			await(() -> text(game.globalScoreScreen).equals("1. Bo Li (Kenya) 900\n2. ann (Indonesia) 300\n"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void unreachableServerShowsAnErrorAndBackReturnsToTheMenu() throws Exception {
		showMenu("HOF", 4);
		press(Canvas.KEY_STAR);
		await(() -> text(game.globalScoreScreen).startsWith("Error"));
		// The command is ignored, since any command returns to the menu; hence null.
		onEventThread(() -> game.globalScoreScreen.commandAction(null, game.globalScoreScreen));
		assertEquals("menu", game.menu.state);
		shows(game.menu);
		showMenu("setcountry", 0);
		press(FIRE);
		await(() -> text(game.submitScreen).startsWith("Error"));
		onEventThread(() -> game.submitScreen.commandAction(null, game.submitScreen));
		assertEquals("menu", game.menu.state);
	}

	// Last: Exit, then a new start finds the scores kept

	@Test
	public void zExitClosesTheGameAndScoresSurviveARestart() throws Exception {
		table(1200, 400);
		HighScores.bestScore = 1200;
		HighScores.saveBestScore();
		showMenu("menu", 6);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(FIRE);
		await(() -> MIDletBridge.getCurrentMIDlet() != game);
		// The static table would otherwise still hold the values, so it is cleared: what the
		// restart shows must come from the record store.
		HighScores.names = new String[6];
		HighScores.topScores = new int[6];
		HighScores.bestScore = 0;
		start();
		assertEquals(1200, HighScores.bestScore);
		assertEquals("p1200", HighScores.names[0]);
		assertEquals(400, HighScores.topScores[1]);
	}
}
