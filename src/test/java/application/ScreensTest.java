/*
 * Exercises the settings dialog and its deck, back and background choosers, the about and help
 * windows, the config round trip and the right-click actions. Expected strings come from a
 * separate Texts set to language 1, so they do not depend on the game's own Texts instance. Tests
 * that open a chooser use pressLater and then wait for it, because the handler opening it blocks
 * in showAndWait.
 */
package application;

import static application.FxHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import javafx.animation.Animation;
import javafx.scene.Node;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import org.junit.jupiter.api.Test;

class ScreensTest {
	static String tip(Node n) {
		// Reads the tooltip text from the node's properties map, under the key that the lookup
		// uses.
		return ((Tooltip) n.getProperties().get("javafx.scene.control.Tooltip")).getText();
	}

	@Test
	void settingsSwitchLanguageAndStoreTheOptions() {
		MainPane m = start(true);
		Game G = m.game;
		Texts sv = new Texts();
		sv.setLang(1);
		// The statistics dialog is opened once so that statDlg exists, which lets the check below
		// see its caption follow the language change.
		press(m.statBtn, MouseButton.PRIMARY);
		fx(() -> m.statDlg.hide());
		press(m.settingsBtn, MouseButton.PRIMARY);
		DialogSettings d = m.settingsDlg;
		fx(() -> {
			d.radios.fire();
			d.check1.setSelected(false);
			d.check2.setSelected(false);
			d.radio1.setSelected(true);
			d.slider.setValue(50);
		});
		// The volume is checked only after the mouse release is fired on the slider. The expected
		// value for position 50 is -6.02 dB.
		mouse(d.slider, MouseEvent.MOUSE_RELEASED, MouseButton.PRIMARY, 0, 0);
		assertEquals(-6.02f, G.volume, 0.01f);
		press(d.OKBtn, MouseButton.PRIMARY);
		assertEquals(1, G.lang);
		assertFalse(G.markersw);
		assertFalse(G.hiddensw);
		assertEquals(1, G.maxColors);
		assertEquals(sv.get(0), fx(() -> tip(m.newBtn)));
		assertEquals(sv.get(59), fx(() -> tip(m.navPanel.backBtn)));
		assertEquals(sv.get(64), fx(() -> m.scorePanel.txt1.getText()));
		assertEquals(sv.get(44), fx(() -> m.statDlg.lblA.getText()));
		assertSame(m.quitImg[1], m.quitBtn.getImage());

		press(m.settingsBtn, MouseButton.PRIMARY);
		// Picking the other language updates the dialog's texts at once. Cancel restores the
		// language 1 texts and leaves the game's Texts unchanged.
		fx(() -> d.radioe.fire());
		assertEquals("Game settings", fx(() -> d.oTxt.getText()));
		press(d.cancelBtn, MouseButton.PRIMARY);
		assertEquals(sv.get(26), fx(() -> d.oTxt.getText()));
		assertEquals(sv.get(0), m.texts.get(0));
	}

	static Node byId(javafx.scene.Parent p, String id) {
		// Returns the first direct child with that id; get throws if none matches.
		return p.getChildrenUnmodifiable().stream().filter(n -> id.equals(n.getId())).findFirst().get();
	}

	@Test
	void deckAndBackChoosersSwapTheCards() {
		MainPane m = start(true);
		Game G = m.game;
		layout(m, 0, new int[] {1020, 4});
		press(m.settingsBtn, MouseButton.PRIMARY);
		DialogSettings d = m.settingsDlg;

		pressLater(d.deckImg);
		waitFor(() -> d.deckDlg != null && d.deckDlg.isShowing());
		DeckChooser dc = d.deckDlg;
		assertEquals(2, dc.dirnames.length);
		// Two deck folders are expected, and the one not named deck_01 is chosen, which the test
		// expects to be deck_02.
		int other = dc.dirnames[0].equals("deck_01") ? 1 : 0;
		press(byId(dc.pane, Integer.toString(other)), MouseButton.PRIMARY);
		press(dc.OKBtn, MouseButton.PRIMARY);
		assertEquals("deck_02", G.deckName);
		assertSame(dc.cards.get(other), d.deckImg.getImage());
		assertTrue(G.fronts.get(0).getUrl().contains("deck_02"));
		// The column card uses the very same Image object as fronts, so the swap reaches cards
		// already on the board.
		assertSame(G.fronts.get(4), card(m, 4).getImage());

		pressLater(d.backImg);
		waitFor(() -> d.backDlg != null && d.backDlg.isShowing());
		BackChooser bc = d.backDlg;
		// Chooses whichever back is not B00, expecting B01.
		int back = bc.filenames[0].equals("B00.png") ? 1 : 0;
		press(byId(bc.pane, Integer.toString(back)), MouseButton.PRIMARY);
		press(bc.OKBtn, MouseButton.PRIMARY);
		assertEquals("B01", G.backName);
		assertTrue(G.backside.getUrl().endsWith("B01.png"));
		assertSame(G.backside, card(m, 20).getImage());
		assertSame(bc.cards.get(back), d.backImg.getImage());
		fx(() -> d.hide());
	}

	@Test
	void backgroundChooserWrapsAndApplies() {
		MainPane m = start(true);
		press(m.settingsBtn, MouseButton.PRIMARY);
		DialogSettings d = m.settingsDlg;
		pressLater(d.bgImg);
		waitFor(() -> d.bgDlg != null && d.bgDlg.isShowing());
		BgChooser bg = d.bgDlg;
		assertEquals(0, bg.bix);
		press(bg.prev, MouseButton.PRIMARY);
		// From index 0, prev wraps to the last of three, shown as 3/3. Two presses of next then
		// give 1/3 and 2/3, and pressing the picture applies index 1.
		assertEquals("3/3", fx(() -> bg.tix.getText()));
		press(bg.next, MouseButton.PRIMARY);
		press(bg.next, MouseButton.PRIMARY);
		assertEquals("2/3", fx(() -> bg.tix.getText()));
		press(bg.bgImg, MouseButton.PRIMARY);
		assertEquals(1, m.game.bgnr);
		// The main background's URL ends with the thumbnail path minus its first character.
		assertTrue(m.bgImage.getImage().getUrl().endsWith(m.bgThumbs[1].substring(1)));
		assertSame(m.bgList.get(1), d.bgImg.getImage());
		press(bg.closeButton, MouseButton.PRIMARY);
		fx(() -> d.hide());
	}

	@Test
	void aboutCardsMoveAndHelpShowsBothLanguages() {
		MainPane m = start(true);
		press(m.aboutBtn, MouseButton.PRIMARY);
		DialogAbout a = m.aboutDlg;
		int x = a.p[0].x, y = a.p[0].y;
		// The about cards are animated; the wait ends once the first card has moved on both axes.
		waitFor(() -> a.p[0].x != x && a.p[0].y != y);
		press(a.helpBtn, MouseButton.PRIMARY);
		assertFalse(fx(() -> a.isShowing()));
		waitFor(() -> "Help".equals(m.help.engine.getTitle()));
		press(m.help.hFlag, MouseButton.PRIMARY);
		// The flag switches the help page to its other language, whose title is "Hjälp".
		waitFor(() -> "Hjälp".equals(m.help.engine.getTitle()));
		fx(() -> m.help.hide());
	}

	@Test
	void configWrittenAtExitIsReadAtTheNextStart() {
		MainPane m = start(true);
		fx(() -> {
			Game G = m.game;
			m.board.changeLang(1);
			G.lastScore = 900; G.highScore = 1300; G.wins = 2; G.losses = 1;
			G.winStreak = 2; G.lossStreak = 1; G.currStreak = -1; G.wlTrend = "110";
			G.soundsw = false; G.volume = -6f; G.newbgnr = 2; m.setBgImage();
			G.maxColors = 2; G.markersw = false; G.hiddensw = false;
			m.board.changeDeck("deck_02"); m.board.changeBack("B01");
			m.stage.setX(150); m.stage.setY(160);
			// writeConfig is called directly, and start(false) keeps SpiderFX.cfg, so the next
			// window reads back each value set here.
			G.writeConfig();
		});
		MainPane r = start(false);
		Game G = r.game;
		assertEquals(1, G.lang);
		assertEquals("Statistik", r.texts.get(2));
		// Joining the seven counters into one string checks them all at once, including the
		// negative streak -1.
		assertEquals(900 + "," + 1300 + "," + 2 + "," + 1 + "," + 2 + "," + 1 + "," + -1,
				G.lastScore + "," + G.highScore + "," + G.wins + "," + G.losses + "," + G.winStreak + "," + G.lossStreak + "," + G.currStreak);
		assertEquals("110", G.wlTrend);
		assertFalse(G.soundsw);
		assertEquals(-6f, G.volume);
		assertEquals(2, G.bgnr);
		assertEquals(2, G.maxColors);
		assertFalse(G.markersw);
		assertFalse(G.hiddensw);
		assertTrue(G.fronts.get(0).getUrl().contains("deck_02"));
		assertTrue(G.backside.getUrl().endsWith("B01.png"));
		assertEquals(150, fx(() -> r.stage.getX()));
		assertEquals(160, fx(() -> r.stage.getY()));
	}

	@Test
	void rightClicksMoveTheBackgroundAndCircleTheScorePanel() {
		MainPane m = start(true);
		press(m.exitBtn, MouseButton.SECONDARY);
		// A secondary press on the exit button puts the background last among the children,
		// drawing it on top. A secondary press on the background itself returns it to index 0.
		assertSame(m.bgImage, m.getChildren().get(m.getChildren().size() - 1));
		press(m.bgImage, MouseButton.SECONDARY);
		assertSame(m.bgImage, m.getChildren().get(0));
		press(m.aboutBtn, MouseButton.SECONDARY);
		// The score panel first leaves its place by more than 100 px, then ends back at scorePos
		// within half a pixel once circleTimer stops.
		waitFor(() -> m.scorePanel.getLayoutY() < m.scorePos.y - 100);
		waitFor(() -> m.game.circleTimer.getStatus() == Animation.Status.STOPPED);
		assertEquals(m.scorePos.x, fx(() -> m.scorePanel.getLayoutX()), 0.5);
		assertEquals(m.scorePos.y, fx(() -> m.scorePanel.getLayoutY()), 0.5);
	}
}
