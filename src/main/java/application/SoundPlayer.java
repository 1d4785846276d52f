package application;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;

/**
 * Plays the sound effects, one <dir><type>.wav file per type, each on a thread of its own.
 */
public class SoundPlayer {
	String dir;
	String[] types;
	/**
	 * The gain in dB that the last sound was played at.
	 */
	float gain;

	public SoundPlayer(String dir, String[] types) {
		this.dir = dir;
		this.types = types;
	}

	/**
	 * volume is in dB and is held inside the range of the clip's gain control, so -Infinity plays
	 * at the quietest. With wait set, play returns when the sound has ended.
	 */
	public Thread play(int type, boolean wait, float volume) {
		Thread thread = new Thread() {
			public void run() {
				try (AudioInputStream in = AudioSystem.getAudioInputStream(new File(dir + types[type] + ".wav"))) {
					Clip clip = AudioSystem.getClip();
					clip.open(in);
					FloatControl control = (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
					control.setValue(Math.max(control.getMinimum(), Math.min(control.getMaximum(), volume)));
					gain = control.getValue();
					CountDownLatch ended = new CountDownLatch(1);
					clip.addLineListener(e -> {
						if (e.getType() == LineEvent.Type.STOP) ended.countDown();
					});
					clip.start();
					ended.await();
					clip.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		};
		thread.start();
		if (wait) {
			try {
				thread.join();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		return thread;
	}
}
