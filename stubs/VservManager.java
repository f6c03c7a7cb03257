/*
 * Stand-in for the outside ad SDK, which can't be had here. It shows no ad: showAtEnd() only ends
 * the MIDlet, as the SDK does once its end ad is done.
 */
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class VservManager {

	private MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
