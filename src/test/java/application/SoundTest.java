/*
 * Checks that the test button plays at Game.volume, and that -Infinity is held at the gain
 * control's minimum, expected here to be -80 dB. With sound off, no thread is started.
 */
package application;

import static application.FxHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import javafx.scene.input.MouseButton;
import org.junit.jupiter.api.Test;

class SoundTest {
	@Test
	void testButtonPlaysAtTheVolumeSetAndNothingWithSoundOff() throws Exception {
		MainPane m = start(true);
		Game G = m.game;
		G.volume = -20f;
		fx(() -> m.showSettings());
		press(m.settingsDlg.testBtn, MouseButton.PRIMARY);
		// Joining the sound thread makes sure gain has been set before it is read.
		G.sthread.join();
		assertEquals(-20f, G.sound.gain, 0.01f);

		G.volume = Float.NEGATIVE_INFINITY;
		fx(() -> G.playSound(Game.S_TEST, true));
		assertEquals(-80f, G.sound.gain, 0.01f);

		G.soundsw = false;
		G.sthread = null;
		press(m.settingsDlg.testBtn, MouseButton.PRIMARY);
		assertNull(G.sthread);
		fx(() -> m.settingsDlg.hide());
	}
}
