import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * HighscoreTable's rules, in the phone's record store.
 */
public class HighscoreTableIT {

	@Test
	public void tableKeepsTheFiveBestInOrderAndLoadsAgain () {
		Phone.start ();
		Phone.waitFor ("the intro", () -> Phone.showing ("IntroCanvas"));
		HighscoreTable table = new HighscoreTable ();
		assertArrayEquals (new String[0], HighscoreTable.names);

		// Any time qualifies while there is room; an equal time goes after the earlier entry.
		String[] names = {"A", "B", "C", "D", "E"};
		int[] times = {30, 10, 20, 10, 40};
		for (int i = 0; i < names.length; i++) {
			assertTrue (table.qualifies (99));
			table.add (names [i], times [i]);
		}
		assertArrayEquals (new String[] {"B", "D", "C", "A", "E"}, HighscoreTable.names);
		assertArrayEquals (new String[] {"10", "10", "20", "30", "40"}, HighscoreTable.scores);

		// Full, only a time lower than the worst qualifies; a better one pushes the worst out.
		assertFalse (table.qualifies (40));
		assertTrue (table.qualifies (39));
		table.add ("F", 5);
		table.add ("G", 50);
		assertArrayEquals (new String[] {"F", "B", "D", "C", "A"}, HighscoreTable.names);
		assertArrayEquals (new String[] {"5", "10", "10", "20", "30"}, HighscoreTable.scores);

		table.save ();
		HighscoreTable.names = null;
		HighscoreTable.scores = null;
		new HighscoreTable ();
		assertArrayEquals (new String[] {"F", "B", "D", "C", "A"}, HighscoreTable.names);
		assertArrayEquals (new String[] {"5", "10", "10", "20", "30"}, HighscoreTable.scores);
	}
}
