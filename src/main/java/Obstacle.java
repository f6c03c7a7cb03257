/**
 * A block crossing the playfield: kind 0 moves right to left, kind 1 left to right; type 0 is a
 * green block to eat, type 1 a red one. GameView moves, draws, hits and retires it.
 */
final class Obstacle {

	int x, y, width, height, type, kind, frame, speed;

	boolean hit, active;

	GameView view;

	Obstacle(GameView view) {
		this.view = view;
		// A due reset is taken by the next new obstacle: the game gets harder by one step.
		if (view.resetDue) {
			view.resetDue = false;
			view.difficulty++;
			// maxObstacles stops growing at 127.
			if (view.maxObstacles < 127)
				view.maxObstacles++;
		}
		width = 26;
		height = 26;
		kind = view.random.nextInt(2);
		// Two blocks in ten are red at difficulty 1, one more in ten each step, at most six.
		type = view.random.nextInt(10) < Math.min(view.difficulty + 1, 6) ? 1 : 0;
		// The block starts just off screen on the edge it enters from.
		x = kind == 0 ? view.screenWidth : -width;
		// Keeps a 10 pixel margin: on a 320 high screen y runs from 10 to 284.
		y = 10 + view.random.nextInt(view.screenHeight - 20 - height + 1);
		// Difficulty 1 gives a speed of 2 or 3.
		speed = view.difficulty + 1 + view.random.nextInt(2);
		active = true;
	}
}
