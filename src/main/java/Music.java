import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * The game's one tune, looping while it plays. start and stop may throw; every caller catches it.
 */
final class Music {

	Player player;

	Music() {
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/tune.mid"), "audio/midi");
			// A loop count of -1 repeats the tune without end.
			player.setLoopCount(-1);
		} catch (Exception e) {
			// When this fails, player stays null, and start and stop then throw
			// NullPointerException.
			System.out.println("Exception in Music " + e);
		}
	}

	void start() throws MediaException {
		player.start();
	}

	void stop() throws MediaException {
		player.stop();
	}
}
