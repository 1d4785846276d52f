/*
 * Checks the main play rules through mouse events on a real window: the deal, dragging runs,
 * dealing from the bank, suit completion with undo and redo, the navigator, saving and restoring,
 * peeking and the one-suit deck. Most tests build exact positions with layout, which takes
 * origdeck card numbers, with 1000 added for a face-down card. The count helper counts cards, and
 * the tests use it to check how many are face down.
 */
package application;

import static application.FxHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ButtonType;
import javafx.scene.input.MouseButton;
import org.junit.jupiter.api.Test;

class GameTest {
	/** The other columns get one club each, so no column is empty. */
	static int[][] columns(int[]... first) {
		int[][] cols = new int[10][];
		// Unlisted columns get the single card 26 + c, so for example column 3 holds card 29.
		for (int c = 0; c < 10; c++)
			cols[c] = c < first.length ? first[c] : new int[] {26 + c};
		return cols;
	}

	static int count(List<ArrayList<Card>> lists, boolean faceDown) {
		// With faceDown false every card counts. With true, only cards whose turned is false
		// count, and those are the face-down ones.
		return lists.stream().mapToInt(l -> (int) l.stream().filter(c -> !faceDown || !c.turned).count()).sum();
	}

	@Test
	void startShowsNewButtonAndStartMessage() {
		MainPane m = start(true);
		assertTrue(fx(() -> m.newBtn.isVisible()));
		assertEquals(m.texts.get(7), fx(() -> m.message.getText()));
	}

	@Test
	void newGameDealsColumnsAndBank() {
		MainPane m = start(true);
		newGame(m);
		Game G = m.game;
		// Ten columns hold 54 cards, of which 44 are face down, and the bank holds 5 heaps of 10.
		// Together that is 104 cards.
		assertEquals(54, count(G.cols, false));
		assertEquals(44, count(G.cols, true));
		assertEquals(5, G.banks.size());
		assertTrue(G.banks.stream().allMatch(h -> h.size() == 10));
		assertEquals(Integer.toString(G.gamenr), fx(() -> m.scorePanel.gamenr.getText()));
		assertEquals("1000", fx(() -> m.scorePanel.score.getText()));
	}

	@Test
	void dragMovesALegalRunAndPutsAnIllegalOneBack() {
		MainPane m = start(true);
		// S08 face down under H05; H06 and H09 on columns 1 and 2.
		layout(m, 0, columns(new int[] {1020, 4}, new int[] {5}, new int[] {8}));
		Card h05 = card(m, 4);
		double x = fx(() -> h05.getLayoutX());
		// H09 on column 2 is rejected: column 0 keeps both cards, H05 returns to its old x, and
		// message 22 is shown.
		drag(m, h05, 2);
		assertEquals(2, m.game.cols.get(0).size());
		assertEquals(x, fx(() -> h05.getLayoutX()));
		assertEquals(m.texts.get(22), fx(() -> m.message.getText()));
		drag(m, h05, 1);
		// On H06 the move is legal, and the face-down card 20 left as column 0's top is turned.
		assertEquals(List.of(card(m, 5), h05), m.game.cols.get(1));
		assertTrue(card(m, 20).turned);
	}

	@Test
	void bankDealsARowButNotWhileAColumnIsEmpty() {
		MainPane m = start(true);
		newGame(m);
		Game G = m.game;
		press(G.banks.get(4).get(9), MouseButton.PRIMARY);
		// The last heap's top card deals one card to each column, 54 + 10 = 64. This leaves 4
		// heaps, and each column's new top card is face up.
		waitFor(() -> count(G.cols, false) == 64);
		assertEquals(4, G.banks.size());
		assertTrue(G.cols.stream().allMatch(c -> c.get(c.size() - 1).turned));

		// The nine given columns get no cards. Dealing is refused with alert text 23, and the
		// single heap stays.
		layout(m, 1, new int[9][0]);
		pressLater(G.banks.get(0).get(9));
		assertEquals(m.texts.get(23), answer(ButtonType.OK));
		assertEquals(1, G.banks.size());
	}

	/** Column 0 holds H13..H02, H01 lies on column 1. */
	static final int[][] SUIT = columns(new int[] {12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1}, new int[] {0});

	static void completeSuit(MainPane m) {
		// The drag puts H01 on H02 and completes the run H13..H01 on column 0.
		layout(m, 1, SUIT);
		drag(m, card(m, 0), 0);
	}

	@Test
	void completedSuitLeavesTheBoardAndUndoBringsItBack() {
		MainPane m = start(true);
		Game G = m.game;
		completeSuit(m);
		assertEquals(1, G.dumps.size());
		assertEquals(0, G.cols.get(0).size());
		// Completing the suit raises the score from 1000 to 1100 and lowers suitsLeft from 8 to 7.
		// The back button undoes all of this, and resume redoes it.
		assertEquals(1100, G.score);
		assertEquals(7, G.suitsLeft);
		assertEquals(m.texts.get(24), fx(() -> m.message.getText()));
		press(m.navPanel.backBtn, MouseButton.PRIMARY);
		assertEquals(0, G.dumps.size());
		assertEquals(12, G.cols.get(0).size());
		assertEquals(List.of(card(m, 0)), G.cols.get(1));
		assertEquals(1000, G.score);
		press(m.navPanel.resumeBtn, MouseButton.PRIMARY);
		assertEquals(1, G.dumps.size());
		assertEquals(0, G.cols.get(0).size());
		assertEquals(1100, G.score);
	}

	@Test
	void navigatorStepsThroughTheMoves() {
		MainPane m = start(true);
		Game G = m.game;
		Navigator nav = m.navPanel;
		// Two drags build H05, H06, H07 on column 2. Back undoes the second drag, and the mark is
		// set at that point. gomark returns to the mark, resume goes to the last move, and reset
		// goes back to the start with moveNr -1.
		layout(m, 0, columns(new int[] {4}, new int[] {5}, new int[] {6}));
		drag(m, card(m, 4), 1);
		drag(m, card(m, 5), 2);
		assertEquals(3, G.cols.get(2).size());
		press(nav.backBtn, MouseButton.PRIMARY);
		assertEquals(2, G.cols.get(1).size());
		press(nav.markBtn, MouseButton.PRIMARY);
		press(nav.forwardBtn, MouseButton.PRIMARY);
		assertEquals(3, G.cols.get(2).size());
		press(nav.gomarkBtn, MouseButton.PRIMARY);
		assertEquals(2, G.cols.get(1).size());
		press(nav.resumeBtn, MouseButton.PRIMARY);
		assertEquals(3, G.cols.get(2).size());
		press(nav.resetBtn, MouseButton.PRIMARY);
		assertEquals(List.of(card(m, 4)), G.cols.get(0));
		assertEquals(-1, G.moveNr);
		assertFalse(fx(() -> nav.backBtn.isVisible()));
	}

	@Test
	void savedGameIsRestoredWithItsScore() {
		MainPane m = start(true);
		Game G = m.game;
		completeSuit(m);
		fx(() -> {
			G.gamenr = 4711;
			G.elapsedTime = 300;
			// Setting elapsed time 300 and recomputing brings the score from 1100 to 1000, and
			// that value must survive the restore.
			G.updateScore(0);
		});
		assertEquals(1000, G.score);
		List<List<Card>> cols = new ArrayList<>();
		// The lists are copied before saving, so the comparison after the restart uses the order
		// as saved.
		G.cols.forEach(c -> cols.add(new ArrayList<>(c)));
		List<Card> bank = new ArrayList<>(G.banks.get(0));
		List<Card> dump = new ArrayList<>(G.dumps.get(0));
		fx(() -> G.saveGame());

		// start(false) keeps SpiderFX.game, so the new window restores it instead of dealing.
		MainPane r = start(false);
		waitFor(() -> r.game.game_state == 1 && !r.game.restart);
		Game RG = r.game;
		assertEquals(4711, RG.gamenr);
		for (int c = 0; c < 10; c++)
			assertEquals(cols.get(c).stream().map(k -> k.nr).toList(), RG.cols.get(c).stream().map(k -> k.nr).toList());
		assertEquals(bank.stream().map(k -> k.nr).toList(), RG.banks.get(0).stream().map(k -> k.nr).toList());
		assertEquals(dump.stream().map(k -> k.nr).toList(), RG.dumps.get(0).stream().map(k -> k.nr).toList());
		// Restored dump cards are marked with heap 'D'.
		assertTrue(RG.dumps.get(0).stream().allMatch(k -> k.heap == 'D'));
		assertEquals(1000, RG.score);
		assertEquals(7, RG.suitsLeft);
		assertEquals("1000", fx(() -> r.scorePanel.score.getText()));
	}

	@Test
	void peekShowsAndHidesTheBankAndHiddenCards() {
		MainPane m = start(true);
		layout(m, 2, columns(new int[] {1020, 4}));
		Game G = m.game;
		Card top = G.banks.get(1).get(9);
		// A secondary press on a bank card turns every bank card face up, in a row from bankX at
		// dX spacing. Releasing the button turns them back down and returns them to their pcc.x
		// positions.
		press(top, MouseButton.SECONDARY);
		for (ArrayList<Card> heap : G.banks)
			for (int i = 0; i < 10; i++) {
				Card c = heap.get(i);
				assertTrue(c.turned);
				assertEquals(c.pcc.y, fx(() -> c.getLayoutY()));
				assertEquals(m.board.bankX + i * m.board.dX, fx(() -> c.getLayoutX()));
			}
		mouse(top, javafx.scene.input.MouseEvent.MOUSE_RELEASED, MouseButton.SECONDARY, 0, 0);
		for (ArrayList<Card> heap : G.banks)
			for (Card c : heap) {
				assertFalse(c.turned);
				assertEquals(c.pcc.x, fx(() -> c.getLayoutX()));
			}
		Card hidden = card(m, 20);
		// A secondary press on a face-down column card shows it only until release.
		press(hidden, MouseButton.SECONDARY);
		assertTrue(hidden.turned);
		mouse(hidden, javafx.scene.input.MouseEvent.MOUSE_RELEASED, MouseButton.SECONDARY, 0, 0);
		assertFalse(hidden.turned);
	}

	@Test
	void oneSuitGameHoldsHeartsOnly() {
		MainPane m = start(true);
		// maxColors is set before the deal so that the deck is built with hearts only. Each card's
		// icon is fronts[value - 1].
		m.game.maxColors = 1;
		newGame(m);
		Game G = m.game;
		assertTrue(G.origdeck.stream().allMatch(c -> c.suit == 'H' && c.si == 0 && c.icon == G.fronts.get(c.value - 1)));
	}
}
