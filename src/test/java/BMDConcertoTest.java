/*
 * Drives the BMDConcerto MIDlet inside a headless MicroEmulator host by pressing number keys on
 * its canvas, then checks the song number, the playing flag and the player. Before each test the
 * host is started anew, and the current MIDlet and its canvas are captured. The private fields
 * player and melod are read and replaced through reflection, so a test can see a swapped-out
 * player or plant a fake one. Timing checks poll the elapsed-time text shown on the canvas.
 */
import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Each job of the MIDlet, started by its host, MicroEmulator, without a display. */
public class BMDConcertoTest {
	private BMDConcerto midlet;
	private BMDConcerto.myCanv canvas;

	@Before
	public void startInHost() {
		Headless.main(new String[] {"--usesystemclassloader", "BMDConcerto"});
		midlet = (BMDConcerto) MIDletBridge.getCurrentMIDlet();
		canvas = midlet.myC;
	}

	private Object field(String name) throws Exception {
		Field f = BMDConcerto.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(midlet);
	}

	private void setPlayer(Player player) throws Exception {
		Field f = BMDConcerto.class.getDeclaredField("player");
		f.setAccessible(true);
		f.set(midlet, player);
	}

	private long mediaTime() throws Exception {
		return ((Player) field("player")).getMediaTime();
	}

	/** Waits until the elapsed time on screen has moved past 00:00. */
	private void waitUntilPlaying() throws Exception {
		// Polls at most 50 times, 100 ms apart, so for about five seconds; the pattern needs a
		// seconds digit from 1 to 9, meaning at least one second has played.
		for (int i = 0; i < 50 && !canvas.pTime.matches("00:0[1-9]/.*"); i++) {
			Thread.sleep(100);
		}
		assertTrue(canvas.pTime, canvas.pTime.matches("00:0[1-9]/.*"));
	}

	@Test
	public void hostStartsSongOneOnItsCanvas() throws Exception {
		assertSame(canvas, midlet.display.getCurrent());
		assertNotNull(field("player"));
		assertEquals(1, field("melod"));
		assertFalse(midlet.pornit);
		// Passes as long as getStatus returns without throwing when there is no player.
		setPlayer(null); // as on the host's first paint, before startApp
		canvas.getStatus();
	}

	@Test
	public void key1PlaysThenPauses() throws Exception {
		canvas.keyPressed(KEY_NUM1);
		assertTrue(midlet.pornit);
		waitUntilPlaying();
		canvas.keyPressed(KEY_NUM1);
		assertFalse(midlet.pornit);
		long paused = mediaTime();
		// After more than a full second, a running player would have advanced its media time.
		Thread.sleep(1200);
		assertEquals(paused, mediaTime());
	}

	@Test
	public void key2PlaysAndKey3StopsAndRewinds() throws Exception {
		canvas.keyPressed(KEY_NUM2);
		assertTrue(midlet.pornit);
		waitUntilPlaying();
		Object played = field("player");
		canvas.keyPressed(KEY_NUM3);
		assertFalse(midlet.pornit);
		// Stopping closes the old player and leaves a fresh one at time zero on the same song.
		assertNotSame(played, field("player"));
		assertEquals(Player.CLOSED, ((Player) played).getState());
		assertEquals(0, mediaTime());
		assertEquals(1, field("melod"));
	}

	@Test
	public void keys4And6ChangeSongAndWrapRound() throws Exception {
		// Key 4 steps back from song 1, so it wraps to song 12; key 6 then wraps forward to 1.
		canvas.keyPressed(KEY_NUM4);
		assertEquals(12, field("melod"));
		assertTrue(midlet.pornit);
		waitUntilPlaying();
		Object song12 = field("player");
		canvas.keyPressed(KEY_NUM6);
		assertEquals(1, field("melod"));
		assertNotSame(song12, field("player"));
		assertEquals(Player.CLOSED, ((Player) song12).getState());
		assertTrue(midlet.pornit);
	}

	/** A phone's player at the end of a 30 s song; the host reports no duration. */
	@Test
	public void songAtItsEndGoesOnToTheNext() throws Exception {
		// Every call that returns a long, media time included, answers 30,000,000 microseconds (30
		// s); other calls answer null.
		setPlayer((Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class},
				(proxy, method, args) -> method.getReturnType() == long.class ? (Object) 30000000L : null));
		canvas.getStatus();
		assertEquals(2, field("melod"));
		assertTrue(midlet.pornit);
	}

	@Test
	public void key9EndsTheMidlet() {
		canvas.keyPressed(KEY_NUM9);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	@Test
	public void conversieTimpShowsMinutesSecondsAndHours() {
		// Times are in microseconds: 125,000,000 is 125 s, or 2 min 5 s; 3,725,000,000 is 1 h 2
		// min 5 s, so an hour field appears.
		assertEquals("02:05", canvas.conversieTimp(125000000L));
		assertEquals("59:59", canvas.conversieTimp(3599000000L));
		assertEquals("1:02:05", canvas.conversieTimp(3725000000L));
	}
}
