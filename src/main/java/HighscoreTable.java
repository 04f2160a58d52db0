import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The best times, best first, saved in the record store as one record: the entry count, then
 * each name and score.
 */
public class HighscoreTable {

	public static final int MAX_ENTRIES = 5;
	public static final String STORE_NAME = "highscores";

	public static String[] names = new String [0];
	/**
	 * Each score is a round's time in seconds, as text.
	 */
	public static String[] scores = new String [0];

	/**
	 * Loads the saved table; with nothing saved it is empty.
	 */
	public HighscoreTable () {
		names = new String [0];
		scores = new String [0];
		try {
			RecordStore store = RecordStore.openRecordStore (STORE_NAME, true);
			if (store.getNumRecords () > 0) {
				DataInputStream in = new DataInputStream (new ByteArrayInputStream (store.getRecord (1)));
				int count = in.readInt ();
				String[] savedNames = new String [count];
				String[] savedScores = new String [count];
				for (int i = 0; i < count; i++) {
					savedNames [i] = in.readUTF ();
					savedScores [i] = in.readUTF ();
				}
				names = savedNames;
				scores = savedScores;
			}
			store.closeRecordStore ();
		} catch (Exception e) {
			System.out.println ("error ");
			e.printStackTrace ();
		}
	}

	/**
	 * True while the table has room, or when time beats the worst entry.
	 */
	public boolean qualifies (int time) {
		return names.length < MAX_ENTRIES || time < Integer.parseInt (scores [names.length - 1]);
	}

	/**
	 * Puts the entry after those with an equal or better time and keeps the best MAX_ENTRIES.
	 */
	public void add (String name, int time) {
		int place = 0;
		while (place < names.length && Integer.parseInt (scores [place]) <= time)
			place++;
		if (place >= MAX_ENTRIES)
			return;
		int count = Math.min (names.length + 1, MAX_ENTRIES);
		String[] newNames = new String [count];
		String[] newScores = new String [count];
		for (int i = 0, from = 0; i < count; i++) {
			if (i == place) {
				newNames [i] = name;
				newScores [i] = String.valueOf (time);
			} else {
				newNames [i] = names [from];
				newScores [i] = scores [from++];
			}
		}
		names = newNames;
		scores = newScores;
	}

	public void save () {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
			DataOutputStream out = new DataOutputStream (bytes);
			out.writeInt (names.length);
			for (int i = 0; i < names.length; i++) {
				out.writeUTF (names [i]);
				out.writeUTF (scores [i]);
			}
			byte[] record = bytes.toByteArray ();
			RecordStore store = RecordStore.openRecordStore (STORE_NAME, true);
			if (store.getNumRecords () > 0)
				store.setRecord (1, record, 0, record.length);
			else
				store.addRecord (record, 0, record.length);
			store.closeRecordStore ();
		} catch (Exception e) {
			System.out.println ("error ");
			e.printStackTrace ();
		}
	}
}
