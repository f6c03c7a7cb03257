import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The best score and the top score table, kept in one record of the phone's record store. The
 * table holds six entries: five are shown, the sixth is the slot a new score goes in before sort.
 */
final class HighScores {

	static final String scoreSlot = "HungryBlocksScores";

	static int bestScore;

	/**
	 * Parallel to topScores by index. Load and save read and write each name with its score.
	 */
	static String[] names = { "---", "---", "---", "---", "---", "---" };

	static int[] topScores = new int[6];

	static void loadScores(String slot, int[] scores) {
		try {
			RecordStore store = RecordStore.openRecordStore(slot, true);
			// A new store has no record yet, so the defaults stay until the first save adds one.
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				// Record layout: the best score, then one UTF name and one int score for each
				// entry.
				bestScore = in.readInt();
				for (int i = 0; i < scores.length; i++) {
					names[i] = in.readUTF();
					scores[i] = in.readInt();
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Exception in loadScores " + e);
		}
	}

	/** Saves the best score and the table together, as they share one record. */
	static void saveBestScore() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(bestScore);
			for (int i = 0; i < topScores.length; i++) {
				out.writeUTF(names[i]);
				out.writeInt(topScores[i]);
			}
			byte[] record = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(scoreSlot, true);
			// Only this one record is ever added, so it is always id 1.
			if (store.getNumRecords() == 0)
				store.addRecord(record, 0, record.length);
			else
				store.setRecord(1, record, 0, record.length);
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Exception in saveBestScore " + e);
		}
	}

	/** Orders the scores highest first, moving each name with its score. */
	static void sort(String[] names, int[] scores) {
		for (int i = 1; i < scores.length; i++) {
			// Strict greater-than keeps equal scores in their order, so a new score in slot 5
			// stays below its equals.
			for (int j = i; j > 0 && scores[j] > scores[j - 1]; j--) {
				int score = scores[j];
				scores[j] = scores[j - 1];
				scores[j - 1] = score;
				String name = names[j];
				names[j] = names[j - 1];
				names[j - 1] = name;
			}
		}
	}
}
