/*
 * Drives the end-of-game path through real mouse events: quitting, winning with the eighth suit,
 * resetting statistics, marking a new high score and the win and lose clips. Each test starts a
 * fresh MainPane with the saved config and game deleted, so the counters begin at zero. The
 * FxHarness helpers run each step on the FX thread and wait for the asynchronous results.
 */
package application;

import static application.FxHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import javafx.scene.control.ButtonType;
import javafx.scene.input.MouseButton;
import javafx.scene.media.MediaPlayer;
import org.junit.jupiter.api.Test;

class GameOverTest {
	static void gameOver(MainPane m) {
		// A game over is detected by the statistics dialog becoming visible.
		waitFor(() -> m.statDlg != null && m.statDlg.isShowing());
	}

	/** Closing a game-over showing gathers the cards and brings the New button back. */
	static void closeStat(MainPane m) {
		press(m.statDlg.OKBtn, MouseButton.PRIMARY);
		// OK hides the dialog and its hidden handler spreads the cards. The wait ends when
		// spreading is finished and the New button is shown, and the message then matches the one
		// seen at start.
		waitFor(() -> !m.game.spreadSw && m.newBtn.isVisible());
		assertEquals(m.texts.get(7), fx(() -> m.message.getText()));
	}

	@Test
	void quitCountsALossAndANewGameCanFollow() {
		MainPane m = start(true);
		newGame(m);
		fx(() -> m.game.elapsedTime = 122);
		// pressLater is needed because the quit handler blocks in showAndWait until answer presses
		// OK.
		pressLater(m.quitBtn);
		assertEquals(m.texts.get(13), answer(ButtonType.OK));
		gameOver(m);
		DialogStat d = m.statDlg;
		assertEquals("1", fx(() -> d.h2Value.getText()));
		// After a single loss from zero, the current streak reads -1 and the trend holds one '0'.
		assertEquals("-1", fx(() -> d.s3Value.getText()));
		assertEquals("0", fx(() -> d.trend.getText()));
		assertEquals(m.texts.get(12), fx(() -> m.message.getText()));
		assertTrue(m.video.getSource().contains("lose"));
		closeStat(m);
		newGame(m);
		// The new game deals 54 column cards again and restores the starting score of 1000.
		assertEquals(54, m.game.cols.stream().mapToInt(ArrayList::size).sum());
		assertEquals("1000", fx(() -> m.scorePanel.score.getText()));
	}

	@Test
	void eighthSuitWinsWithAWinClip() {
		MainPane m = start(true);
		layout(m, 1, GameTest.SUIT);
		fx(() -> {
			// With these seven empty dumps, the suit completed by the drag becomes the eighth
			// entry in dumps.
			for (int i = 0; i < 7; i++)
				m.game.dumps.add(new ArrayList<>());
		});
		drag(m, card(m, 0), 0);
		gameOver(m);
		assertEquals(1, m.game.wins);
		assertEquals("1", fx(() -> m.statDlg.h1Value.getText()));
		// One win and no losses give 1 * 100 / 1 = 100 %.
		assertEquals("100 %", fx(() -> m.statDlg.h3Value.getText()));
		assertEquals(m.texts.get(11), fx(() -> m.message.getText()));
		assertTrue(m.video.getSource().contains("win"));
		closeStat(m);
	}

	@Test
	void resetZeroesTheStatistics() {
		MainPane m = start(true);
		fx(() -> {
			Game G = m.game;
			G.lastScore = 900; G.highScore = 1200; G.wins = 3; G.losses = 1;
			G.winStreak = 2; G.lossStreak = 1; G.currStreak = 2; G.wlTrend = "0111";
		});
		press(m.statBtn, MouseButton.PRIMARY);
		DialogStat d = m.statDlg;
		// 3 wins and 1 loss give 75 %.
		assertEquals("75 %", fx(() -> d.h3Value.getText()));
		assertEquals("0111", fx(() -> d.trend.getText()));
		press(d.resetBtn, MouseButton.PRIMARY);
		for (javafx.scene.control.Label l : new javafx.scene.control.Label[] {d.a1Value, d.a2Value, d.s1Value, d.s2Value, d.s3Value, d.h1Value, d.h2Value})
			assertEquals("0", fx(() -> l.getText()));
		assertEquals("0 %", fx(() -> d.h3Value.getText()));
		assertEquals("", m.game.wlTrend);
		fx(() -> d.hide());
		// This showing was not a game over, so hiding it starts no spread.
		assertFalse(m.game.spreadSw);
	}

	@Test
	void onlyALaterHigherWinIsANewRecord() {
		MainPane m = start(true);
		String record = m.texts.get(57);
		fx(() -> {
			// The score shown is 1200, not 200. This first game over from zeroed statistics sets
			// the high score without the record text, and only the later 1300 carries it.
			m.game.points = 200;
			m.game.game_state = 3;
			m.gameOver();
		});
		assertEquals("1200", fx(() -> m.statDlg.a2Value.getText()));
		closeStat(m);
		fx(() -> {
			m.game.points = 300;
			m.game.game_state = 3;
			m.gameOver();
		});
		assertEquals("1300" + record, fx(() -> m.statDlg.a2Value.getText()));
	}

	@Test
	void scorePanelClicksPlayWinAndLoseClipsInTurn() {
		MainPane m = start(true);
		press(m.scorePanel, MouseButton.PRIMARY);
		assertTrue(m.video.getSource().contains("win"));
		waitFor(() -> m.mediaPlayer.getStatus() == MediaPlayer.Status.PLAYING);
		// Pressing the playing video ends it, clearing mediaPlayer and hiding the view before the
		// second click asks for the next clip.
		press(m.mediaView, MouseButton.PRIMARY);
		waitFor(() -> m.mediaPlayer == null && !m.mediaView.isVisible());
		press(m.scorePanel, MouseButton.PRIMARY);
		assertTrue(m.video.getSource().contains("lose"));
	}
}
