/*
 * Checks the attractor force rules and the particle acceleration, speed limit and edge bounce
 * directly, without running draw().
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import processing.core.PVector;

// Force and movement rules, on a sketch that is never started (a 100x100 canvas)
class FisicaTest {

	Amplitud1 sketch = new Amplitud1();

	@Test
	void atractorForceFollowsItsTypeAndNegativeSentidoPulls() {
		Amplitud1.Atractor atractor = sketch.new Atractor(1);
		atractor.posicion = new PVector(10, 20);
		atractor.sentido = -2;
		PVector particula = new PVector(110, 20);

		PVector fuerza = atractor.fuerza(particula);

		// The particle sits 100 units right of the attractor. A negative sentido gives a force of
		// -4 along x, back toward the attractor.
		assertEquals(-4, fuerza.x, 1e-5);
		assertEquals(0, fuerza.y, 1e-5);
		// fuerza must leave the vector it is given unchanged.
		assertEquals(new PVector(110, 20), particula);

		// type 4 weakens with the square of the distance
		atractor.tipo_atractor = 4;
		// With distance 100 and sentido -2, the expected force is -2·150/10000 = -0.03.
		assertEquals(-2 * 150 / (100f * 100f), atractor.fuerza(particula).x, 1e-6);
	}

	@Test
	void acelerarDividesByMassAndAddsUpUntilActualizar() {
		Amplitud1.Particula p = sketch.new Particula();
		p.masa = 10;
		p.posicion = new PVector(50, 50);
		p.acelerar(new PVector(10, 0));
		p.acelerar(new PVector(0, 20));
		// Each force is divided by masa 10 and the results add up: (1,0) + (0,2) = (1,2).
		assertEquals(new PVector(1, 2), p.aceleracion);

		p.actualizar();

		assertEquals(new PVector(1, 2), p.velocidad);
		assertEquals(new PVector(51, 52), p.posicion);
		assertEquals(new PVector(0, 0), p.aceleracion);
	}

	@Test
	void actualizarLimitsSpeedAndBouncesOffEachEdge() {
		Amplitud1.Particula p = sketch.new Particula();
		p.posicion = new PVector(50, 50);
		p.velocidad = new PVector(30, 40);
		p.actualizar();
		// (30,40) has magnitude 50, so actualizar caps it at 15.
		assertEquals(15, p.velocidad.mag(), 1e-4);

		// position, velocity, and the clamped position and flipped velocity after one step
		float[][] bordes = {
				{ 98, 50, 5, 0, 100, 50, -5, 0 },
				{ 2, 50, -5, 0, 0, 50, 5, 0 },
				{ 50, 98, 0, 5, 50, 100, 0, -5 },
				{ 50, 2, 0, -5, 50, 0, 0, 5 } };
		// For example, 98 + 5 = 103 passes the right edge, so the position is clamped to 100 and
		// the x velocity flips to -5.
		for(float[] b : bordes) {
			p.posicion = new PVector(b[0], b[1]);
			p.velocidad = new PVector(b[2], b[3]);
			p.actualizar();
			assertEquals(new PVector(b[4], b[5]), p.posicion);
			assertEquals(new PVector(b[6], b[7]), p.velocidad);
		}
	}
}
