/*
 * Runs the real sketch once in its own window with its data folder, then checks the setup, the
 * per-frame steering and the key handling. After the sketch has drawn a few frames, a Frames
 * recorder is registered as its post handler. From then on, each finished draw() adds the flow
 * value, every attractor's sentido and a snapshot of particle positions. The tests then read that
 * history while holding the recorder's lock. waitFor polls every 50 ms and fails with "timed out"
 * after 60 seconds.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ddf.minim.AudioPlayer;
import processing.core.PApplet;
import processing.core.PVector;
import processing.event.KeyEvent;

// The sketch runs once, as the program starts it, with the shipped data folder.
class Amplitud1Test {

	static Amplitud1 sketch;
	static Frames frames = new Frames();

	// Called by the sketch after each draw(), on the animation thread
	public static class Frames {
		/**
		 * One row per frame: flujo, then central, lateral1, lateral2, lateral3 and lateral4
		 * sentido.
		 */
		final List<float[]> sentidos = new ArrayList<>();
		final List<List<PVector>> posiciones = new ArrayList<>();

		/**
		 * Synchronized because the animation thread appends while test threads read; the tests
		 * lock the same object.
		 */
		public synchronized void post() {
			sentidos.add(new float[] { sketch.flujo, sketch.central.sentido, sketch.lateral1.sentido,
					sketch.lateral2.sentido, sketch.lateral3.sentido, sketch.lateral4.sentido });
			List<PVector> ahora = new ArrayList<>();
			for(Amplitud1.Particula p : sketch.estorninos.particulas) {
				// Copied so that later frames, which move the same particles, cannot change a
				// recorded snapshot.
				ahora.add(p.posicion.copy());
			}
			posiciones.add(ahora);
		}

		synchronized int count() {
			return sentidos.size();
		}
	}

	@BeforeAll
	static void start() throws InterruptedException {
		sketch = new Amplitud1();
		PApplet.runSketch(new String[] { "Amplitud1" }, sketch);
		waitFor(() -> sketch.frameCount > 2);
		// Registered only after a few frames, so the sketch fields that post() reads already
		// exist.
		sketch.registerMethod("post", frames);
		waitFor(() -> frames.count() > 30);
	}

	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while(!done.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}

	@Test
	void setupBuildsFlockAttractorsAndSongFromConfig() {
		assertEquals(300, sketch.numeroparticulas);
		assertEquals(300, sketch.estorninos.particulas.size());
		for(Amplitud1.Particula p : sketch.estorninos.particulas) {
			assertInstanceOf(Amplitud1.Astilla.class, p);
		}
		assertTrue(sketch.song.isPlaying());
		assertEquals(new PVector(400, 400), sketch.central.posicion);
		assertEquals(new PVector(400, 100), sketch.lateral1.posicion);
		assertEquals(new PVector(100, 400), sketch.lateral2.posicion);
		assertEquals(new PVector(700, 400), sketch.lateral3.posicion);
		assertEquals(new PVector(400, 700), sketch.lateral4.posicion);
	}

	@Test
	void amplitudeDrivesAttractorsAndParticlesMove() {
		synchronized(frames) {
			// Uses the first frame with nonzero flow. For flujo 0.2, central must be -1.2 and each
			// lateral -0.1.
			float[] f = frames.sentidos.stream().filter(s -> s[0] != 0).findFirst().orElseThrow();
			assertEquals(-1.0f - f[0], f[1]);
			for(int i = 2; i < 6; i++) {
				assertEquals(-0.5f * f[0], f[i]);
			}
			List<PVector> primero = frames.posiciones.get(0);
			List<PVector> ultimo = frames.posiciones.get(frames.posiciones.size() - 1);
			assertFalse(primero.equals(ultimo), "the particles did not move");
			for(List<PVector> frame : frames.posiciones) {
				for(PVector p : frame) {
					assertTrue(p.x >= 0 && p.x <= 800 && p.y >= 0 && p.y <= 800, p.toString());
				}
			}
		}
	}

	@Test
	void tipoparticulasChoosesTheParticleClass() {
		Class<?>[] clases = { Amplitud1.Astilla.class, Amplitud1.Burbuja.class, Amplitud1.Dardo.class,
				Amplitud1.Foto.class };
		for(int tipo = 1; tipo <= 4; tipo++) {
			// tipo 1 to 4 selects clases[tipo - 1], so tipo 2 gives Burbuja.
			Amplitud1.Storsimple flock = sketch.new Storsimple(3, tipo, 0, 800, 0, 800);
			assertEquals(3, flock.particulas.size());
			for(Amplitud1.Particula p : flock.particulas) {
				assertEquals(clases[tipo - 1], p.getClass());
			}
			// The last particle built must carry the flock's masaparticula.
			assertEquals(flock.masaparticula, flock.particulas.get(2).masa);
		}
		Amplitud1.Foto foto = (Amplitud1.Foto) sketch.new Storsimple(1, 4, 0, 800, 0, 800).particulas.get(0);
		assertTrue(foto.img.width > 0);
	}

	@Test
	void anyKeyRestartsTheSong() throws InterruptedException {
		AudioPlayer antes = sketch.song;
		// Waits until the song is past 1.5 s, so that a position under 1500 afterwards can only
		// come from a restart.
		waitFor(() -> antes.position() > 1500);
		sketch.postEvent(new KeyEvent(null, System.currentTimeMillis(), KeyEvent.PRESS, 0, 'a', 65));
		// The key press replaces the player object, so the wait compares references.
		waitFor(() -> sketch.song != antes);
		assertTrue(sketch.song.isPlaying());
		assertTrue(sketch.song.position() < 1500, "position " + sketch.song.position());
	}
}
