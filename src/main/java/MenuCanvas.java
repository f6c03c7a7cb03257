/*
 * Draws and drives every screen shown outside actual play: the loading splash with its progress
 * bar, the intro, the main menu, the in-game submenu, the scrolling text pages, top scores, a
 * country picker and a game-over page, all selected by the string in state. paint() renders the
 * current state and also advances anything time-based: it starts the loader thread, grows the
 * progress bar, moves scrollOffset and blinks arrows and prompts, so these change only when the
 * canvas repaints. keyPressed and keyReleased change state, selection, scrollDirection and the
 * country indices, or hand the display to the game canvas or another screen through game.display.
 * run() loads the images on a background thread and sets loaded, which paint waits for before
 * leaving the loading state. Exiting from either menu goes through showEndAd.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements Runnable so that paint can hand the image loading in run() to a new Thread.
 */
public final class MenuCanvas extends Canvas implements Runnable {

	/**
	 * Shared owner object: this class reads its splash and intro images, music player, gameCanvas
	 * flags and display, and writes game.country and the screens it creates.
	 */
	private HungryBlocks_N240_320 game;
	
	/**
	 * Fixed to 240 by the constructor rather than read from the Canvas, so every layout number
	 * below assumes a 240x320 screen.
	 */
	private int width;
	
	private int height;

	/**
	 * paint and both key handlers compare this with equals, so a value that matches no branch
	 * draws only the brown fill and ignores every key except the fallback checks.
	 */
	String state = "loading";

	/**
	 * Row index for the main menu (0..6) and the submenu (0..3); it also picks which entry of
	 * selectedButtons or selectedSmallButtons gets the highlighted image.
	 */
	int selection = 0;

	// loading info
	private int loadProgress = 0;

	// Set by run() once it has loaded the images, which the states after loading draw.
	private volatile boolean loaded = false;

	/**
	 * Vertical shift of the scrolling text pages in pixels; within this file it is reset to 0 on
	 * entering a page and only moves in steps of 5, never rising above 0.
	 */
	int scrollOffset = 0;

	/**
	 * 0 = not scrolling, 1 = scroll toward the top (offset back toward 0), 2 = scroll down; set on
	 * key press and cleared on release, so a held key keeps scrolling on every paint.
	 */
	private int scrollDirection = 0;

	/**
	 * Incremented once per paint and used only for blinking with % 8 and % 10.
	 */
	private int frameCounter = 0;

	// resources
	private Image arrowUpImage;

	private Image arrowDownImage;

	private Image backgroundImage;

	/**
	 * One image per main menu row; paint swaps the art in slots 0 and 2 to match the game and
	 * sound state.
	 */
	private Image[] selectedButtons = new Image[7];

	private Image[] unselectedButtons = new Image[7];

	/**
	 * Submenu row images; entry 0 also replaces main menu slot 0 while a game can be continued.
	 */
	private Image[] selectedSmallButtons = new Image[4];

	private Image[] unselectedSmallButtons = new Image[4];

	/**
	 * Variants for main menu slots: 31 is drawn for sound off, 32 for sound on, and 33 for slot 0
	 * after a game over.
	 */
	private Image selectedButton31;

	private Image selectedButton32;

	private Image selectedButton33;

	private Image unselectedButton31;

	private Image unselectedButton32;

	private Image unselectedButton33;

	/**
	 * The labels are never drawn (images are); the array length sets how far the menu selection
	 * wraps, and slot 2's text doubles as the sound toggle state, compared with equals.
	 */
	private String menuItems[] = { "Start Game", "Instructions", "Sound(on)",
			"Top Score", "Global Score", "About", "Exit" };

	/**
	 * Its length bounds the submenu selection and the number of small buttons drawn, so it cannot
	 * grow past the 4 images in the small button arrays.
	 */
	private String submenuItems[] = { "Continue", "New Game", "Menu", "Exit" };

	/**
	 * 26 letters for the country picker header; index i must match row i of countries.
	 */
	private String alphabet[] = { "a", "b", "c", "d", "e", "f", "g", "h", "i",
			"j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v",
			"w", "x", "y", "z" };

	/**
	 * One row per initial letter, in alphabet order, each ending with "other"; countryIndex picks
	 * the row and countryOptionIndex the entry.
	 */
	private String countries[][];

	/**
	 * Kept within 0..25 by the left/right and 4/6 handlers, which wrap at both ends.
	 */
	private int countryIndex;

	/**
	 * Reset to 0 whenever the row changes and wrapped within the current row by up/down and 2/8.
	 */
	private int countryOptionIndex;

	private String aboutLines[] = { "HungryBlocks Mobile", "",
			"www.examplesoft.example", "(c) 2010 Examplesoft", "All Rights Reserved",
			"", "Examplesoft Presents", "HungryBlocks", "", "In Case Of",
			"Technical Problems", "Please Contact", "Examplesoft At ",
			"support@examplesoft.example" };

	private String instructionLines[] = { "Press Left/4: to move Left",
			"Press Right/6: to move Right", "Press Up/2: to move Up",
			"Press Down/8: to move Down" };

	private String hofLines[] = { "Retrieval of", "Global Scorecard",
			"will depend on ", "carrier networks", "and handset",
			"compatibility ." };

	private String competeLines[] = { "Submit your", "score to compete",
			"with gamers all", "round the globe.", "( This feature",
			"will depend on", "carrier networks", "and handset",
			"compatibility . )" };

	private String gameTextLines[] = { "Eat the green blocks",
			"and avoid being eaten", "by the red ones! As", "you get bigger be",
			"careful not to get", "stuck somewhere you", "can't really get",
			"out of!" };

	/**
	 * Rebuilt from scratch on each showEndAd call.
	 */
	static Hashtable configHashTable;

	/**
	 * Only logs; the images are loaded by run(), started from the first loading paint.
	 */
	public final void showNotify() {
		try {
			System.out.println("images loaded");
		} catch (Exception ex) {
			System.out.println("Exception caught "+ex);
		}
	}

	public final void hideNotify() {
	}

	/**
	 * Only stores the owner and fills the country table; no images exist until paint starts run()
	 * during the loading state.
	 */
	MenuCanvas(final HungryBlocks_N240_320 game) {
		this.game = game;

		width = 240;
		height = 320;

		// 26 rows, one per letter a to z; the W and X rows hold only "other", so every letter
		// still has at least one option to select.
		countries = new String[][] {
				{ "Algeria", "Argentina", "Armenia", "Australia", "Austria",
						"Azerbaijan", "other" },
				{ "Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia",
						"Botswana", "Brazil", "Brunei", "Bulgaria", "other" },
				{ "Cambodia", "Canada", "Chile", "China", "Colombia",
						"Croatia", "Cuba", "Cyprus", "Czech Republic", "other" },
				{ "Denmark", "other" }, { "Ecuador", "Egypt", "Estonia",
						"Ethiopia", "other" }, { "Finland", "France", "other" },
				{ "Germany", "Ghana", "Greece", "other" },
				{ "Hong Kong", "Hungary", "other" },
				{ "India", "Indonesia", "Iran", "Ireland", "Israel", "Italy",
						"other" }, { "Jamaica", "Japan", "Jordan", "other" },
				{ "Kazakhstan", "Kenya", "Kuwait", "other" },
				{ "Latvia", "Lebanon", "Libya", "Lithuania", "other" },
				{ "Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico",
						"Morocco", "other" }, { "Namibia", "Nepal",
						"Netherlands", "New Zealand", "Nigeria", "Norway",
						"other" }, { "Oman", "other" },
				{ "Pakistan", "Paraguay", "Peru", "Philippines", "Poland",
						"Portugal", "other" }, { "Qatar", "other" },
				{ "Romania", "Russia", "other" }, { "Saudi Arabia", "Serbia",
						"Singapore", "Slovakia", "Slovenia", "South Africa",
						"Spain", "Sri Lanka", "Sweden", "Switzerland",
						"Syria", "other" },
				{ "Taiwan", "Tanzania", "Thailand", "Turkey", "other" },
				{ "Uganda", "Ukraine", "United Arab Emirates", "United Kingdom",
						"United States", "Uruguay", "other" },
				{ "Venezuela", "Vietnam", "other" }, { "other" }, { "other" },
				{ "Yemen", "other" }, { "Zambia", "Zimbabwe", "other" } };

	}

	/**
	 * A single try covers every load, so one failing image skips the loads after it; loaded is set
	 * after the catch either way, so the loading screen still ends and the skipped images stay
	 * null.
	 */
	public final void run() {
		try {

			arrowUpImage = Image.createImage("/arrup.png");
			arrowDownImage = Image.createImage("/arrdown.png");

			backgroundImage = Image.createImage("/intro/menubg.png");

			for (int i = 0; i < 7; i++) {

				// Slot 2 starts with the sound-on art, matching the initial "Sound(on)" label.
				if (i == 2) {
					selectedButtons[i] = Image.createImage("/intro/btn/sel32.png");
					unselectedButtons[i] = Image.createImage("/intro/btn/unsel32.png");
				}
				else {
					selectedButtons[i] = Image.createImage("/intro/btn/sel"
							+ i + ".png");
					unselectedButtons[i] = Image.createImage("/intro/btn/unsel"
							+ i + ".png");
				}
			}

			for (int i = 0; i < 4; i++) {
				selectedSmallButtons[i] = Image.createImage("/intro/btn/bsel"
						+ i + ".png");
				unselectedSmallButtons[i] = Image.createImage("/intro/btn/bunsel"
						+ i + ".png");
			}

			// Variant art is kept in separate fields so paint can copy it into slots 0 and 2 as
			// the game and sound state change.
			selectedButton31 = Image.createImage("/intro/btn/sel31.png");
			selectedButton32 = Image.createImage("/intro/btn/sel32.png");
			selectedButton33 = Image.createImage("/intro/btn/sel33.png");

			unselectedButton31 = Image.createImage("/intro/btn/unsel31.png");
			unselectedButton32 = Image.createImage("/intro/btn/unsel32.png");
			unselectedButton33 = Image.createImage("/intro/btn/unsel33.png");
		} catch (Exception e) {
			System.out.println("Exception caught " + e);
		}
		loaded = true;
	}

	public final void paint(final Graphics g) {
		// Fills the whole screen each frame so no earlier state's drawing remains under the new
		// one.
		g.setColor(150, 100, 0);
		g.fillRect(0, 0, width, height);
		frameCounter++;
		if (state.equals("loading")) {

			g.setColor(0, 0, 0);
			g.fillRect(0, 0, width, height);

			// game.splashImage must be present here; the intro branch sets it to null, so the
			// loading state cannot be shown again afterwards.
			g.drawImage(game.splashImage, width / 2, height / 2, g.VCENTER | g.HCENTER);

			// The loader thread is started only on the first loading frame, while loadProgress is
			// still 0. The bar waits full until that thread has loaded the images.
			if (loadProgress == 0)
				new Thread(this).start();

			// paint progress bar
			g.setColor(255, 255, 255);
			// The outline is one pixel larger on each side than the 150 by 4 pixel fill area, so
			// the full bar fits exactly inside it.
			g.drawRect(width / 2 - 75 - 1, height - 25 - 1, 152, 6);
			g.setColor(0, 0, 255);
			g.fillRect(width / 2 - 75, height - 25 + 1, loadProgress, 4);

			// The bar grows 5 pixels per paint, so it is full after 30 paints (150 / 5). The intro
			// state follows once it is full and run() has finished loading.
			if (loadProgress < 150)
				loadProgress += 5;

			// Both conditions are needed: a fast load still shows the full 30-frame bar, and a
			// slow load keeps the full bar up until run() has finished.
			if (loadProgress >= 150 && loaded) {
				state = "intro";
			}
		} else if (state.equals("intro")) {
			// Drops the splash reference once the intro is shown.
			game.splashImage = null;

			// Called on every intro paint while sound is on; any exception from the player is
			// caught and only logged.
			if (game.gameCanvas.soundOn == true) {
				try {
					game.music.start();
				} catch (Exception e) {
					System.out.println("snd start exception in intro");
				}
			}
			g.drawImage(game.introImage, width / 2, height / 2, g.VCENTER | g.HCENTER);
		} else if (state.equals("submenu")) {

			try {
				// Music is stopped on every submenu paint, and the same happens in the menu
				// branch.
				game.music.stop();
			} catch (Exception e) {
				System.out.println("snd stop exception in game");
			}

			g.drawImage(backgroundImage, width / 2, height / 2, g.VCENTER
					| g.HCENTER);

			// Submenu rows start at y = 115 and are 25 pixels apart, so the four rows end at y =
			// 190.
			for (int i = 0; i < submenuItems.length; i++) {
				if (i == selection)
					g.drawImage(selectedSmallButtons[i], width / 2,
							110 + (25 * i) + 5, g.HCENTER | g.TOP);
				else
					g.drawImage(unselectedSmallButtons[i], width / 2,
							110 + (25 * i) + 5, g.HCENTER | g.TOP);
			}
		} else if (state.equals("menu")) {
			try {
				game.music.stop();
			} catch (Exception e) {
				System.out.println("snd stop exception in intro");
			}
			g.drawImage(backgroundImage, width / 2, height / 2, g.VCENTER
					| g.HCENTER);

			// Slot 0 shows Continue art while a started game is running and Play Again art after
			// it ends; with gameStarted 0 the art loaded by run() is kept.
			if (game.gameCanvas.gameStarted == 1 && game.gameCanvas.gameOver == 0) {
				menuItems[0] = "Continue";
				selectedButtons[0] = selectedSmallButtons[0];
				unselectedButtons[0] = unselectedSmallButtons[0];

			} else if (game.gameCanvas.gameStarted == 1 && game.gameCanvas.gameOver == 1) {
				menuItems[0] = "Play Again";
				selectedButtons[0] = selectedButton33;
				unselectedButtons[0] = unselectedButton33;
			}

			// Re-chosen on every paint from gameCanvas.soundOn, so the button art follows the flag
			// even if something other than this menu changes it.
			if (game.gameCanvas.soundOn == false) {
				selectedButtons[2] = selectedButton31;
				unselectedButtons[2] = unselectedButton31;
			}
			if (game.gameCanvas.soundOn == true) {
				selectedButtons[2] = selectedButton32;
				unselectedButtons[2] = unselectedButton32;
			}

			// Main menu rows sit at y = 105 + 25 * i, so the seventh row (i = 6) is placed at y =
			// 255.
			for (int i = 0; i < menuItems.length; i++) {
				if (i == selection)
					g.drawImage(selectedButtons[i], width / 2,
							100 + (25 * i) + 5, g.HCENTER | g.TOP);
				else
					g.drawImage(unselectedButtons[i], width / 2,
							100 + (25 * i) + 5, g.HCENTER | g.TOP);
			}

		}

		else if (state.equals("gametext")) {

			// The text lines are drawn starting at the horizontal centre.
			int x = width / 2;

			g.drawImage(backgroundImage, width / 2, height / 2, g.VCENTER
					| g.HCENTER);

			for (int i = 0; i < gameTextLines.length; i++) {

				// A line is drawn only while its top lies strictly between y = 115 and y = 275
				// (height - 45), which forms the visible window of the page.
				if ((125 + (i * 15) + scrollOffset) < height - 25 - 20
						&& (125 + (i * 15) + scrollOffset) > 110 + 5) {
					TextUtil.drawText(g, gameTextLines[i], x, 125 + (i * 15) + scrollOffset
							+ 5, Graphics.TOP | Graphics.LEFT, 0, TextUtil.mainFont);
				}
			}
			g.setClip(0, 0, width, height);
			// Scrolling is enabled only if the text ends below y = 275, which needs at least 11
			// lines (125 + 165 = 290); the 8 game text lines end at 245, so this page never
			// scrolls.
			if ((125 + (gameTextLines.length * 15)) > height - 125 + 80) {
				if (scrollDirection == 1) {
					if (scrollOffset < 0)
						scrollOffset += 5;
				} else if (scrollDirection == 2) {
					if ((125 + (gameTextLines.length * 15) + scrollOffset) > height
							- 125 + 80)
						scrollOffset -= 5;
				}

			}

			// The arrows skip one frame in eight, giving a flicker; up shows once scrolled, down
			// while text still lies below the window.
			if (125 + (gameTextLines.length * 15) > height - 125 + 80) {
				if (scrollOffset < 0 && frameCounter % 8 != 0) {
					g.drawImage(arrowUpImage, width / 2, 110 + 5, g.TOP
							| g.HCENTER);
				}
				if ((125 + (gameTextLines.length * 15) + scrollOffset) > height
						- 125 + 80 && frameCounter % 8 != 0) {
					g.drawImage(arrowDownImage, width / 2, height - 25, g.BOTTOM
							| g.HCENTER);
				}
			}

			// Shown while frameCounter % 10 is 0 to 5, so the prompt is visible on 6 of every 10
			// paints.
			if (frameCounter % 10 <= 5) {
				TextUtil.drawText(g, "Press Fire", width / 2, height - 25, Graphics.TOP | Graphics.LEFT, 0,
						TextUtil.mainFont);
			}
			g.setClip(0, 0, width, height);

		} else if (state.equals("instruction")) {

			int x = width / 2;

			g.drawImage(backgroundImage, width / 2, height / 2, g.VCENTER
					| g.HCENTER);

			// Reuses the highlighted Instructions button as the page heading.
			g.drawImage(selectedButtons[1], width / 2, 100, g.HCENTER
					| g.TOP);

			for (int i = 0; i < instructionLines.length; i++) {
				// The visible window here is y = 120 to y = 285 exclusive, a little taller than on
				// the game text page.
				if ((130 + (i * 15) + scrollOffset) < height - 35
						&& (130 + (i * 15) + scrollOffset) > 110 + 10) {
					TextUtil.drawText(g, instructionLines[i], x, 130 + (i * 15) + scrollOffset
							+ 5, Graphics.TOP | Graphics.LEFT, 0, TextUtil.mainFont);
				}
			}
			g.setClip(0, 0, width, height);
			// Scrolls only if 130 + 15 * lines exceeds 285, meaning 11 or more lines; the 4
			// instruction lines end at 190, so this page stays fixed.
			if (130 + (instructionLines.length * 15) > height - 35) {
				if (scrollDirection == 1) {
					if (scrollOffset < 0)
						scrollOffset += 5;
				} else if (scrollDirection == 2) {
					if ((130 + (instructionLines.length * 15) + scrollOffset) > height
							- 35)
						scrollOffset -= 5;
				}
			}
			if (130 + (instructionLines.length * 15) > height - 35) {
				if (scrollOffset < 0 && frameCounter % 8 != 0) {
					g.drawImage(arrowUpImage, width / 2, 118, g.TOP
							| g.HCENTER);
				}
				if ((130 + (instructionLines.length * 15) + scrollOffset) > height
						- 35 && frameCounter % 8 != 0) {
					g.drawImage(arrowDownImage, width / 2, height - 15, g.BOTTOM
							| g.HCENTER);
				}
			}
			// The pound key or right soft key returns to the menu from this page; see the fallback
			// checks in keyPressed.
			TextUtil.drawText(g, "Back(#)", width - 30, height - 15, Graphics.TOP | Graphics.LEFT, 0,
					TextUtil.mainFont);
			g.setClip(0, 0, width, height);

		} else if (state.equals("topscore")) {

			g.drawImage(backgroundImage, width / 2, height / 2, g.VCENTER
					| g.HCENTER);

			g.drawImage(selectedButtons[3], width / 2, 110,
					g.HCENTER | g.TOP);
			// Sorts the shared high score arrays on every paint before drawing them.
			HighScores.sort(HighScores.names, HighScores.topScores);

			// Draws topScores.length - 1 rows 15 pixels apart from y = 135, with names at x = 90
			// and scores at x = 150.
			for (int j = 0; j < HighScores.topScores.length - 1; j++) {

				TextUtil.drawText(g, "" + HighScores.names[j], 90, j * 15 + 135, Graphics.TOP
						| Graphics.LEFT, 0, TextUtil.mainFont);

				TextUtil.drawText(g, "" + HighScores.topScores[j], 150, j * 15 + 135, Graphics.TOP
						| Graphics.LEFT, 0, TextUtil.mainFont);
				g.setClip(0, 0, width, height);
			}

			TextUtil.drawText(g, "Back(#)", width - 30, height - 15, Graphics.TOP | Graphics.LEFT, 0,
					TextUtil.mainFont);
			g.setClip(0, 0, width, height);
		} else if (state.equals("wannacompete")) {

			int x = width / 2;

			g.drawImage(backgroundImage, width / 2, height / 2, g.VCENTER
					| g.HCENTER);

			// Uses the same window and scroll threshold as the game text page; its 9 lines end at
			// 260, below the 275 limit, so it does not scroll.
			for (int i = 0; i < competeLines.length; i++) {
				if ((125 + (i * 15) + scrollOffset) < height - 25 - 20
						&& (125 + (i * 15) + scrollOffset) > 110 + 5) {
					TextUtil.drawText(g, competeLines[i], x, 125 + (i * 15) + scrollOffset
							+ 5, Graphics.TOP | Graphics.LEFT, 0, TextUtil.mainFont);
				}
			}
			g.setClip(0, 0, width, height);
			if ((125 + (competeLines.length * 15)) > height - 125 + 80) {
				if (scrollDirection == 1) {
					if (scrollOffset < 0)
						scrollOffset += 5;
				} else if (scrollDirection == 2) {
					if ((125 + (competeLines.length * 15) + scrollOffset) > height
							- 125 + 80)
						scrollOffset -= 5;
				}
			}
			if (125 + (competeLines.length * 15) > height - 125 + 80) {
				if (scrollOffset < 0 && frameCounter % 8 != 0) {
					g.drawImage(arrowUpImage, width / 2, 110 + 5, g.TOP
							| g.HCENTER);
				}
				if ((125 + (competeLines.length * 15) + scrollOffset) > height
						- 125 + 80 && frameCounter % 8 != 0) {
					g.drawImage(arrowDownImage, width / 2, height - 25, g.BOTTOM
							| g.HCENTER);
				}
			}
			// Star or the left soft key opens the compete screen and pound or the right soft key
			// returns to the menu, as handled in keyPressed.
			TextUtil.drawText(g, "Yes(*)", 5, height - 15, 0, 0, TextUtil.mainFont);
			TextUtil.drawText(g, "No(#)", width - 30, height - 15, 0, 0,
					TextUtil.mainFont);
			g.setClip(0, 0, width, height);
		} else if (state.equals("HOF")) {

			int x = width / 2;

			g.drawImage(backgroundImage, width / 2, height / 2, g.VCENTER
					| g.HCENTER);

			g.drawImage(selectedButtons[4], width / 2, 110,
					g.HCENTER | g.TOP);

			// Drawn without a visible window or scroll checks, 14 pixels apart; the six lines span
			// y = 135 to 205.
			for (int i = 0; i < hofLines.length; i++) {
				TextUtil.drawText(g, hofLines[i], x, 130 + (i * 14) + scrollOffset
						+ 5, Graphics.TOP | Graphics.LEFT, 0, TextUtil.mainFont);
			}
			// Star or the left soft key opens the global score screen from here.
			TextUtil.drawText(g, "Continue(*)", 5, height - 15, 0, 0,
					TextUtil.mainFont);
			TextUtil.drawText(g, "Back(#)", width - 25, height - 15, Graphics.TOP | Graphics.LEFT,
					0, TextUtil.mainFont);
			g.setClip(0, 0, width, height);
		} else if (state.equals("about")) {

			int x = width / 2;

			g.drawImage(backgroundImage, width / 2, height / 2, g.VCENTER
					| g.HCENTER);

			g.drawImage(selectedButtons[5], width / 2, 100, g.HCENTER
					| g.TOP);

			// The 14 about lines end at 340, past the 285 limit, so this is the scrolling page:
			// holding down moves the offset from 0 to -55, where 340 - 55 = 285 stops it.
			for (int i = 0; i < aboutLines.length; i++) {
				if ((130 + (i * 15) + scrollOffset) < height - 35
						&& (130 + (i * 15) + scrollOffset) > 110 + 10) {
					TextUtil.drawText(g, aboutLines[i], x, 130 + (i * 15) + scrollOffset
							+ 5, Graphics.TOP | Graphics.LEFT, 0, TextUtil.mainFont);
				}
			}
			g.setClip(0, 0, width, height);
			if (130 + (aboutLines.length * 15) > height - 35) {
				if (scrollDirection == 1) {
					if (scrollOffset < 0)
						scrollOffset += 5;
				} else if (scrollDirection == 2) {
					if ((130 + (aboutLines.length * 15) + scrollOffset) > height
							- 35)
						scrollOffset -= 5;
				}

			}

			// At offset 0 only the down arrow blinks; at -55 only the up arrow does.
			if (130 + (aboutLines.length * 15) > height - 35) {
				if (scrollOffset < 0 && frameCounter % 8 != 0) {
					g.drawImage(arrowUpImage, width / 2, 118, g.TOP
							| g.HCENTER);
				}
				if ((130 + (aboutLines.length * 15) + scrollOffset) > height
						- 35 && frameCounter % 8 != 0) {
					g.drawImage(arrowDownImage, width / 2, height - 15, g.BOTTOM
							| g.HCENTER);
				}
			}

			TextUtil.drawText(g, "Back(#)", width - 30, height - 15, Graphics.TOP | Graphics.LEFT, 0,
					TextUtil.mainFont);
			g.setClip(0, 0, width, height);
		} else if (state.equals("gameoverpage")) {

			g.drawImage(backgroundImage, width / 2, height / 2, g.VCENTER
					| g.HCENTER);

			// Only a title over the background; no key handler in this file reacts to this state.
			TextUtil.drawText(g, "Game Over", width / 2, 95, Graphics.TOP | Graphics.LEFT, 0,
					TextUtil.altFont);
			g.setClip(0, 0, width, height);
		} else if (state.equals("setcountry")) {

			g.setColor(0, 198, 240);

			g.fillRect(0, 0, width, height);

			TextUtil.drawText(g, "select your country", width / 2, 30, Graphics.TOP
					| Graphics.LEFT, 0, TextUtil.mainFont);

			TextUtil.drawText(g, "{", 10, 30, Graphics.TOP | Graphics.LEFT, 0, TextUtil.altFont);

			TextUtil.drawText(g, "}", width - 9, 30, Graphics.TOP | Graphics.LEFT, 0, TextUtil.altFont);

			g.setClip(0, 0, width, height);

			// at most 15 letters fit, so the row scrolls once the index passes 14
			for (int i = 0; i < 15; i++) {
				if (countryIndex < 15) {
					if (i == countryIndex) {
						TextUtil.drawText(g, alphabet[i], 18 + (i * 15), 50, Graphics.TOP
								| Graphics.LEFT, 0, TextUtil.mainFont);
					} else {
						TextUtil.drawText(g, alphabet[i], 18 + (i * 15), 50, Graphics.TOP
								| Graphics.LEFT, 0, TextUtil.altFont);
					}

				} else {
					if (i == 14) {
						TextUtil.drawText(g, alphabet[i + (countryIndex - 14)], 18 + (i * 15),
								50, Graphics.TOP | Graphics.LEFT, 0, TextUtil.mainFont);
					} else {
						TextUtil.drawText(g, alphabet[i + (countryIndex - 14)], 18 + (i * 15),
								50, Graphics.TOP | Graphics.LEFT, 0, TextUtil.altFont);
					}

				}
				g.setClip(0, 0, width, height);
			}

			// countryIndex chooses a row of countries, with one row per letter a to z (26 rows).
			// Options are listed 16 pixels apart.
			for (int i = 0; i < countries[countryIndex].length; i++) {
				if (i == countryOptionIndex) {
					TextUtil.drawText(g, countries[countryIndex][i], width / 2, 70 + (i << 4),
							Graphics.TOP | Graphics.LEFT, 0, TextUtil.mainFont);

				} else {
					TextUtil.drawText(g, countries[countryIndex][i], width / 2, 70 + (i << 4),
							Graphics.TOP | Graphics.LEFT, 0, TextUtil.altFont);

				}
				g.setClip(0, 0, width, height);
			}
		}
	}

	/**
	 * Keys with no game action fall through to the raw key code checks in default.
	 */
	public final void keyPressed(final int keyCode) {

		// FIRE and the raw 5 key run the same branches, as do DOWN and 8, and UP and 2; a change
		// to one copy must be repeated in the other to keep them matching.
		switch (getGameAction(keyCode)) {
		case FIRE:

			if (state.equals("intro")) {
				state = "menu";
			} else if (state.equals("menu")) {
				if (selection == 0) {
					// The first Start Game shows the game text page, and Fire there sets
					// gameStarted; later presses either resume a running game or reset everything
					// after a game over.
					if (game.gameCanvas.gameStarted == 0) {
						scrollOffset = 0;
						state = "gametext";
					} else if (game.gameCanvas.gameStarted == 1) {
						if (game.gameCanvas.gameOver == 0) {
							game.display.setCurrent(game.gameCanvas);
						} else if (game.gameCanvas.gameOver == 1) {
							// Restart sequence: clear the game-over animation fields and call
							// resetGame before zeroing score and gameOver, then switch the
							// display; the submenu's New Game runs the same steps.
							game.gameCanvas.gameEnded = false;
							game.gameCanvas.overPhase = 0;
							game.gameCanvas.overSlideX = width;
							game.gameCanvas.overY = (height / 2) - 60;
							game.gameCanvas.resetGame();
							game.gameCanvas.score = 0;
							game.gameCanvas.gameOver = 0;
							game.display.setCurrent(game.gameCanvas);
						}
					}

				} else if (selection == 1) {
					scrollOffset = 0;
					state = "instruction";
				} else if (selection == 2) {
					// The label string itself holds the toggle state; the new soundOn value takes
					// effect in paint's sound art choice and in the intro's music start.
					if (menuItems[selection].equals("Sound(on)")) {
						menuItems[selection] = "Sound(off)";
						game.gameCanvas.soundOn = false;
					} else if (menuItems[selection].equals("Sound(off)")) {
						menuItems[selection] = "Sound(on)";
						game.gameCanvas.soundOn = true;
					}
				} else if (selection == 3) {
					state = "topscore";
				} else if (selection == 4) {
					scrollOffset = 0;
					state = "HOF";
				} else if (selection == 5) {
					scrollOffset = 0;
					state = "about";
				} else if (selection == 6) {
					// Leaves the app through the end-of-app ad path instead of switching state.
					showEndAd();
				}
			} else if (state.equals("submenu")) {
				if (selection == 0) {
					game.display.setCurrent(game.gameCanvas);
				} else if (selection == 1) {
					game.gameCanvas.gameEnded = false;
					game.gameCanvas.overPhase = 0;
					game.gameCanvas.overSlideX = width;
					game.gameCanvas.overY = (height / 2) - 60;
					game.gameCanvas.resetGame();
					game.gameCanvas.score = 0;
					game.gameCanvas.gameOver = 0;
					game.display.setCurrent(game.gameCanvas);
				} else if (selection == 2) {
					// Resets selection because submenu indexes only go up to 3 and the main menu
					// should open on its first row.
					state = "menu";
					selection = 0;
				} else if (selection == 3) {
					showEndAd();
				}
			} else
			if (state.equals("gametext")) {
				// Marks the game as started, so the next Start Game press from the menu resumes or
				// restarts instead of showing this text again.
				game.gameCanvas.gameStarted = 1;
				game.display.setCurrent(game.gameCanvas);
			} else
			if (state.equals("setcountry")) {
				// Stores the chosen country name on the owner before creating and initializing the
				// submit screen, then shows it.
				game.country = countries[countryIndex][countryOptionIndex];
				game.submitScreen = new SubmitScreen(game);
				game.submitScreen.init();
				game.display.setCurrent(game.submitScreen);

			}

			break;
		case DOWN:
			if (state.equals("menu")) {
				// Wraps from the last row back to 0; UP wraps the other way to length - 1.
				selection++;
				if (selection > menuItems.length - 1)
					selection = 0;
			} else if (state.equals("submenu")) {
				selection++;
				if (selection > submenuItems.length - 1)
					selection = 0;
			} else if (state.equals("setcountry")) {
				// Wraps within the current country row, so 'other' is followed by the row's first
				// entry.
				countryOptionIndex = countryOptionIndex >= countries[countryIndex].length - 1 ? 0
						: countryOptionIndex + 1;
			}

			// Only records the direction; paint moves the offset by 5 pixels per frame until
			// keyReleased clears it.
			if (state.equals("instruction") || state.equals("about")
					|| state.equals("setcountry") || state.equals("wannacompete")) {
				scrollDirection = 2;
			}

			break;
		case UP:
			if (state.equals("menu")) {
				selection--;
				if (selection < 0)
					selection = menuItems.length - 1;
			} else if (state.equals("submenu")) {
				selection--;
				if (selection < 0)
					selection = submenuItems.length - 1;
			} else if (state.equals("setcountry")) {
				countryOptionIndex = countryOptionIndex <= 0 ? countries[countryIndex].length - 1
						: countryOptionIndex - 1;
			}

			if (state.equals("instruction") || state.equals("about")
					|| state.equals("setcountry") || state.equals("wannacompete")) {
				scrollDirection = 1;
			}

			break;
		case LEFT:

			if (state.equals("setcountry")) {
				// Wraps left from a (0) to z (0 + 25 = 25).
				countryIndex = countryIndex <= 0 ? countryIndex + 25
						: countryIndex - 1;
			}
			// Runs in every state, so a new country row always starts at its first option.
			countryOptionIndex = 0;
			break;
		case RIGHT:

			if (state.equals("setcountry")) {
				countryIndex = countryIndex >= 25 ? 0 : countryIndex + 1;
			}
			countryOptionIndex = 0;
			break;

		default:
			// Reached only when getGameAction maps the key to none of the cases above, so number
			// keys and soft keys mirror the arrow and fire handling here.
			if (keyCode == KEY_NUM6 || keyCode == '6') {
				if (state.equals("setcountry")) {
					countryIndex = countryIndex >= 25 ? 0 : countryIndex + 1;
				}
				countryOptionIndex = 0;
			} else if (keyCode == -6 || keyCode == KEY_STAR || keyCode == -21
					|| keyCode == 21 || keyCode == '*') {
				// left soft key or star
				if (state.equals("HOF")) {
					game.globalScoreScreen = new GlobalScoreScreen(game);
					game.display.setCurrent(game.globalScoreScreen);
				} else if (state.equals("wannacompete")) {
					game.competeScreen = new CompeteScreen(game);
					game.display.setCurrent(game.competeScreen);
				}
			} else if (keyCode == -7 || keyCode == KEY_POUND || keyCode == -22
					|| keyCode == 22 || keyCode == '#') {
				// right soft key or pound
				if (state.equals("instruction") || state.equals("topscore")
						|| state.equals("wannacompete") || state.equals("HOF")
						|| state.equals("about") || state.equals("setcountry")) {
					// Back returns to the menu without changing selection, so the row that opened
					// the page stays highlighted.
					state = "menu";
				}
			} else if (keyCode == KEY_NUM2 || keyCode == '2') {
				if (state.equals("menu")) {
					selection--;
					if (selection < 0)
						selection = menuItems.length - 1;
				} else if (state.equals("submenu")) {
					selection--;
					if (selection < 0)
						selection = submenuItems.length - 1;
				} else if (state.equals("setcountry")) {
					countryOptionIndex = countryOptionIndex <= 0 ? countries[countryIndex].length - 1
							: countryOptionIndex - 1;
				}

				if (state.equals("instruction") || state.equals("about")
						|| state.equals("setcountry") || state.equals("wannacompete")) {
					scrollDirection = 1;
				}

			} else if (keyCode == KEY_NUM8 || keyCode == '8') {
				if (state.equals("menu")) {
					selection++;
					if (selection > menuItems.length - 1)
						selection = 0;
				} else if (state.equals("submenu")) {
					selection++;
					if (selection > submenuItems.length - 1)
						selection = 0;
				} else if (state.equals("setcountry")) {
					countryOptionIndex = countryOptionIndex >= countries[countryIndex].length - 1 ? 0
							: countryOptionIndex + 1;
				}

				if (state.equals("instruction") || state.equals("about")
						|| state.equals("setcountry")||state.equals("wannacompete")) {
					scrollDirection = 2;
				}

			} else if (keyCode == KEY_NUM5 || keyCode == '5') {
				// Duplicate of the FIRE branch for handsets where 5 has no game action.
				if (state.equals("intro")) {
					state = "menu";
				} else
				if (state.equals("menu")) {
					if (selection == 0) {
						if (game.gameCanvas.gameStarted == 0) {
							scrollOffset = 0;
							state = "gametext";
						} else if (game.gameCanvas.gameStarted == 1) {
							if (game.gameCanvas.gameOver == 0) {
								game.display.setCurrent(game.gameCanvas);
							} else if (game.gameCanvas.gameOver == 1) {
								game.gameCanvas.gameEnded = false;
								game.gameCanvas.overPhase = 0;
								game.gameCanvas.overSlideX = width;
								game.gameCanvas.overY = (height / 2) - 60;
								game.gameCanvas.resetGame();
								game.gameCanvas.score = 0;
								game.gameCanvas.gameOver = 0;
								game.display.setCurrent(game.gameCanvas);
							}
						}

					} else if (selection == 1) {
						scrollOffset = 0;
						state = "instruction";
					} else if (selection == 2) {

						if (menuItems[selection].equals("Sound(on)")) {
							menuItems[selection] = "Sound(off)";
							game.gameCanvas.soundOn = false;
						} else if (menuItems[selection].equals("Sound(off)")) {
							menuItems[selection] = "Sound(on)";
							game.gameCanvas.soundOn = true;
						}
					} else if (selection == 3) {
						state = "topscore";
					} else if (selection == 4) {
						scrollOffset = 0;
						state = "HOF";
					} else if (selection == 5) {
						scrollOffset = 0;
						state = "about";
					} else if (selection == 6) {
						showEndAd();
					}
				} else if (state.equals("submenu")) {
					if (selection == 0) {
						game.display.setCurrent(game.gameCanvas);
					} else if (selection == 1) {
						game.gameCanvas.gameEnded = false;
						game.gameCanvas.overPhase = 0;
						game.gameCanvas.overSlideX = width;
						game.gameCanvas.overY = (height / 2) - 60;
						game.gameCanvas.resetGame();
						game.gameCanvas.score = 0;
						game.gameCanvas.gameOver = 0;
						game.display.setCurrent(game.gameCanvas);
					} else if (selection == 2) {
						state = "menu";
						selection = 0;
					} else if (selection == 3) {
						showEndAd();
					}
				} else if (state.equals("gametext")) {
					game.gameCanvas.gameStarted = 1;
					game.display.setCurrent(game.gameCanvas);
				} else if (state.equals("setcountry")) {
					game.country = countries[countryIndex][countryOptionIndex];
					game.submitScreen = new SubmitScreen(game);
					game.submitScreen.init();
					game.display.setCurrent(game.submitScreen);

				}
			} else if (keyCode == KEY_NUM4 || keyCode == '4') {
				if (state.equals("setcountry")) {
					countryIndex = countryIndex <= 0 ? countryIndex + 25
							: countryIndex - 1;
				}
				countryOptionIndex = 0;
			}
			break;
		}

	}

	public final void keyReleased(final int keyCode) {

		// Releasing a key only matters for scrolling: it stops the movement started in keyPressed.
		switch (getGameAction(keyCode)) {
		case FIRE:

			break;
		case DOWN:
			if (state.equals("instruction") || state.equals("about")
					|| state.equals("setcountry") || state.equals("wannacompete")) {
				scrollDirection = 0;
			}
			break;
		case UP:
			if (state.equals("instruction") || state.equals("about")
					|| state.equals("setcountry")||state.equals("wannacompete")) {
				scrollDirection = 0;
			}
			break;
		case LEFT:

			break;

		default:

			if (keyCode == KEY_NUM2 || keyCode == '2') {
				if (state.equals("instruction") || state.equals("about")
						|| state.equals("setcountry")||state.equals("wannacompete")) {
					scrollDirection = 0;
				}
			} else if (keyCode == KEY_NUM8 || keyCode == '8') {

				if (state.equals("instruction") || state.equals("about")
						|| state.equals("setcountry") || state.equals("wannacompete")) {
					scrollDirection = 0;
				}
			}

			break;
		}

	}
	
	/**
	 * Calls destroyApp(false) on the owner before building the ad settings and handing them,
	 * together with the owner, to VservManager.showAtEnd.
	 */
	private void showEndAd(){

		game.destroyApp(false);
		configHashTable = new Hashtable();
		// Every setting is stored as a string, including the boolean flags.
		configHashTable.put("staticAdOnlyOnFailure","false");
		configHashTable.put("zoneId", "YOUR_ZONE_ID");
		configHashTable.put("viewMandatory", "true");
		
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");

		// Screen sizes are given as width x height pairs separated by '|'.
		configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("staticAdTemplate", "staticAd_end.txt");
		
		// Enable/disable ads
		configHashTable.put("showAds","true");

		VservManager vservManager = new VservManager(game, configHashTable);
		vservManager.showAtEnd();
	}
}
