import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PVector;
import processing.data.XML;

public class Amplitud1 extends PApplet {
/**
 * ESTORSIMULE: Simulador de Estorninos
 *
 * Simple Starling flock simulation made with Processing language,
 * driven by the amplitude of a song played with the Minim audio library.
 */
// librería Minim

Minim minim;
AudioPlayer song;
int numeroparticulas;
int tipoparticulas;
int colorfondo;
String titulo;
float Factor = 0.9f;
float frame = 60;

int radial = 0;
int centro = 0;
int tension = 0;

int opacidad;

Storsimple estorninos;

Atractor central;

Atractor lateral1;
Atractor lateral2;
Atractor lateral3;
Atractor lateral4;

int color_fondo;
int color_particula;
float flujo = 0;

public void settings() {

	// P2D renderer in a 800x800 canvas
	size(800, 800, P2D);

	// Antialiasing
	smooth(8);
}

public void setup() {

	// 60 Hz for a good simulation (and review music also). 
	frameRate(60);

	// XML settings from config.xml
	XML configuracion;
	XML xml_titulo;
	XML xml_numeroparticulas;
	XML xml_tipoparticulas;
	XML xml_colorfondo;
	XML xml_factor;

	configuracion = loadXML("config.xml");
	xml_titulo = configuracion.getChild("titulo");
	xml_numeroparticulas = configuracion.getChild("numeroparticulas");
	xml_tipoparticulas = configuracion.getChild("tipoparticulas");
	xml_colorfondo = configuracion.getChild("colorfondo");
	xml_factor = configuracion.getChild("factor");

	// Every child element must be present in config.xml. A missing one makes getChild return null,
	// and getContent then fails during setup.
	numeroparticulas = parseInt(xml_numeroparticulas.getContent());
	tipoparticulas = parseInt(xml_tipoparticulas.getContent());
	colorfondo = parseInt(xml_colorfondo.getContent());
	Factor = parseFloat(xml_factor.getContent());
	titulo = xml_titulo.getContent();

	//Opacidad
	opacidad = 255;

	// Flock of Starlings (prefixe star + simple) 
	// Particles, particle type (1-4), top, bottom, left and right limits
	estorninos = new Storsimple(numeroparticulas, tipoparticulas, 0, height, 0, width);

	// Five attractors
	// Central, left, right, up and down
	central = new Atractor(1);
	lateral1 = new Atractor(1);
	lateral2 = new Atractor(1);
	lateral3 = new Atractor(1);
	lateral4 = new Atractor(1);

	// Attractor positions
	central.posicion = new PVector(width/2, height/2);
	// On an 800 canvas the side attractors sit at 100 and 700 px, one eighth in from each edge.
	lateral1.posicion = new PVector(width/2, height/8);
	lateral2.posicion = new PVector(width/8, height/2);
	lateral3.posicion = new PVector(7*(width/8), height/2);
	lateral4.posicion = new PVector(width/2, 7*(height/8));


	// Background color
	// color(RGB), color(gray), color(RGB,A), color(gray,A)
	color_fondo = color(colorfondo);

	/////////////////////////////////
	// Audio Libraries
	/////////////////////////////////

	// Create all the stuff
	minim = new Minim(this);

	// Load the song named in config.xml
	song = minim.loadFile(titulo);

	// Start playing the file
	song.play();

}

public void draw() {

	// framerate
	frameRate(frame);

	// Sum of the audio amplitude drives the attractors' sense
	flujo = 0f;
	// buffersize captured but not visualised
	for(int i = 0; i < song.bufferSize() - 1; i++) {

		// Each mix sample lies in -1..1, so the sum can be positive or negative, and silence gives
		// 0. The loop stops one sample before bufferSize().
		flujo = flujo + song.mix.get(i)*Factor;
	}

	// flujo perspective	
	central.sentido = -1.0f - flujo;

	// The side attractors have no force during silence. Their sign follows the audio: flujo 2
	// gives -1 (attract) and flujo -2 gives +1 (repel).
	lateral1.sentido = (-0.5f)*(flujo);

	lateral2.sentido = (-0.5f)*(flujo);

	lateral3.sentido = (-0.5f)*(flujo);

	lateral4.sentido = (-0.5f)*(flujo);

	//Solid background
	background(color_fondo);
	noFill();

	// Applying attractor point influences and drawing particles
	estorninos.aceleradorparticulas(central);
	// All five attractors must add their forces before dibujaparticulas. actualizar uses the
	// summed acceleration and then zeroes it.
	estorninos.aceleradorparticulas(lateral1);
	estorninos.aceleradorparticulas(lateral2);
	estorninos.aceleradorparticulas(lateral3);
	estorninos.aceleradorparticulas(lateral4);
	estorninos.dibujaparticulas(radial, centro, tension);
}

public void keyPressed() {

	// Recarga canción
	song.close();
	// Any key closes the player and reloads the file, so the song restarts from the beginning.
	song = minim.loadFile(titulo);
	song.play();


}

class Atractor {

	PVector posicion;
	PVector origen_icono;


	float sentido;
	int tipo_atractor;
	int interaccion;

	//Constructor with type of atractor
	Atractor(int tipo_atractor) {

		// Attractors start at random points. setup then gives each one a fixed position.
		this.posicion = new PVector(random(width), random(height));

		// if enabled, interaction=1
		this.interaccion = 0;
		this.sentido = -1.0f;

		// 1->force proportional to distance
		// 2->force inversely proportional to distance
		// 3->const force;
		// 4->force inversely proportional to sq of distance
		this.tipo_atractor = tipo_atractor;

		// icon point, later on.
		this.origen_icono = new PVector(0.0f, 0.0f);

	}

	//This method calculates the attract force to all objects with mass
	public PVector fuerza(PVector vectorposicion) {

		// get() copies the vector, so the sub below leaves the particle's position untouched.
		PVector force = vectorposicion.get();
		force.sub(this.posicion);

		float distance = force.mag();

		if(distance < 0.0f) { //testing distance but no used now
			force.mult(-1.0f);
		}

		force.normalize();

		// Factor de fuerza de atracción
		switch(tipo_atractor) {

		case 1:
			// The pull grows with distance. A particle 200 px away gets magnitude 4 before sentido
			// and mass are applied.
			force.mult(distance / 50.0f);
			break;
		case 2:
			force.mult(150.0f / distance);
			break;
		case 3:
			force.mult(4.0f);
			break;
		case 4:
			force.mult(150.0f / (distance * distance));
			break;
		}

		// sentido sets both the sign and the scale. A negative value turns the outward vector into
		// a pull toward posicion.
		force.mult(this.sentido);

		return force;
	}

	public void visible() {

		stroke(255, 255, 255);
		strokeWeight(1);
		noFill();
		ellipse(this.posicion.x, this.posicion.y, 10, 10);

	}

}

class Particula {

	// Color components. Stroke opac (0 is always full transparent)
	int r;
	int g;
	int b;
	int a;

	// Particle kinematics
	PVector posicion;
	PVector velocidad;
	PVector aceleracion;
	PVector gravedad;

	// Particle variables
	float limite;
	float masa;
	boolean resistencia;
	float coefroz;
	float lifespan;
	boolean eterna;
	int decay;

	// Limites físicos
	int limsup = 0;
	int liminf;
	int limizq;
	int limder;

	// Constructor de partícula básica
	Particula() {

		// Dimensiones
		this.liminf = height;
		this.limizq = 0;
		this.limder = width;

		// Posicion x, y
		this.posicion = new PVector(random(limder - limizq), random(liminf - limsup));

		// velocidad (sentido final en pixels por ciclo (x,y))
		this.velocidad = new PVector(0.0f, 0.0f);

		// aceleracion (variación velocidad por ciclo x,y)
		this.aceleracion = new PVector(0.0f, 0.0f);

		// gravedad mayor mas caida
		// gravedad menor mas inercia
		this.gravedad = new PVector(0.0f, 0.02f);

		// Factor de limitación de velocidad
		this.limite = 15f;
		// Fijar masa
		this.masa = random(3, 18);

		// Sin resistencia por defecto
		this.resistencia = false;
		// Color fijo
		this.r = parseInt(random(0, 255));
		this.g = parseInt(random(0, 255));
		this.b = parseInt(random(0, 255));
		// canal alpha opacidad
		this.a = parseInt(random(0, 255));

		// tiempo de vida (255 a 0 para transparencia)
		this.lifespan = 255;
		// eterna (si es false se resta decay en cada ciclo)
		this.eterna = false;

		// valor de disminución de opaci. por ciclo
		this.decay = 2;

	}

	public void acelerar(PVector aceleracion) {

		// The force is divided by mass, so a mass-10 particle gets a tenth of the force. Calls add
		// up into aceleracion until actualizar uses it and clears it.
		PVector force = PVector.div(aceleracion, this.masa);
		this.aceleracion.add(force);

	}

	// aceleración por gravedad
	public void caer() {

		this.velocidad.add(this.gravedad);

	}

	// Resistencia (velocidad contraria a sentido de la velocidad de la partícula)
	public void resistencia(float coefroz) {

		this.resistencia = true;
		this.coefroz = coefroz;

	}

	// Criterio de muerte
	public boolean muerta() {

		if(this.lifespan < 0.0f) {
			return true;
		} else {
			return false;
		}

	}

	// Método de actualizar el movimiento de la partícula
	public void actualizar() {

		// if it's not eternal, decay will turn down opacity/size to give life 
		if(this.eterna == false) {

			// degradación por ciclo
			// la partícula va "cumplir" 255/este valor ciclos
			this.lifespan = this.lifespan - this.decay;
		}

		// aceleración que se suma a la velocidad
		this.velocidad.add(this.aceleracion);

		if(this.resistencia) {

			PVector res = this.velocidad.get();
			res.normalize();
			res.mult(-1*this.coefroz);
			this.velocidad.add(res);

		}

		// control de velocidad máxima (se elije un vector cuyo largo vale el límite establecido
		this.velocidad.limit(limite);

		// agrego la vel al vector posicion	
		this.posicion.add(this.velocidad);

		// me deshago de la aceleración cuando ya la usé Y me aseguro si pongo un
		// valor para aceleración x, y la use en una sola pasada
		this.aceleracion.mult(0.0f);

		// Colisión con bordes, pongo factor de rebote
		if(this.posicion.x > limder) {
			// Flipping the velocity and clamping to the edge keeps the particle inside the limits.
			// Without the clamp, a particle could stay outside and flip back and forth every
			// frame.
			this.velocidad.x = this.velocidad.x*-1.0f;
			this.posicion.x = limder;
		}

		if(this.posicion.x < limizq) {
			this.velocidad.x = this.velocidad.x*-1.0f;
			this.posicion.x = limizq;
		}

		if(this.posicion.y > liminf) {
			this.velocidad.y = this.velocidad.y*-1.0f;
			this.posicion.y = liminf;
		}

		if(this.posicion.y < limsup) {
			this.velocidad.y = this.velocidad.y*-1.0f;
			this.posicion.y = limsup;
		}

	}

	// Método de mostrado básico de partícula
	public void mostrar() {

		if(this.eterna == false) { 
			// Alpha follows lifespan only for non-eternal particles. Storsimple marks every
			// particle eterna, so their random alpha stays fixed.
			this.a = parseInt(this.lifespan);
		}

		stroke(this.r, this.g, this.b, this.a);
		strokeWeight(1);

		fill(this.r, this.g, this.b, this.a);
		ellipse(this.posicion.x, this.posicion.y, this.masa, this.masa);

	}

	//Lanza la partícula básica
	public void lanzar() {

		this.actualizar();
		this.mostrar();

	}

}


class Burbuja extends Particula {

	// Constructor de burbujas
	Burbuja(PVector posicionnueva, PVector velocidadnueva, float masanueva) {

		super();

		// Re-fijo la posicion de la partícula
		this.posicion.set(posicionnueva);

		// Re-fijo la masa de la partícula
		this.masa = masanueva;

		// Re fijo la velocidad
		this.velocidad = velocidadnueva;

	}



}

class Astilla extends Particula {

	float angular;

	// Constructor de Astillas
	Astilla(PVector posicionnueva, PVector velocidadnueva, float masanueva) {

		super();

		// Re-fijo la posicion de la partícula
		this.posicion.set(posicionnueva);

		// Re-fijo la masa de la partícula
		this.masa = masanueva;

		// Re fijo la velocidad
		this.velocidad = velocidadnueva;

		// Ángulo del vector velocidad
		this.angular = 0;

	}

	// Dibuja la partícula como rectángulo orientado según la velocidad
	@Override
	public void mostrar() {

		if(this.eterna == false) { 
			this.a = parseInt(this.lifespan);
		}

		stroke(this.r, this.g, this.b, this.a);
		strokeWeight(1);

		fill(this.r, this.g, this.b, this.a);
		// Adding PI turns the rectangle half a turn from the velocity heading. A 2:1 rectangle
		// looks the same either way.
		angular = this.velocidad.heading() + PI;

		rectMode(CENTER);

		pushMatrix();
		translate(this.posicion.x, this.posicion.y);
		rotate(angular);

		rect(0, 0, 2.0f*this.masa, this.masa);
		popMatrix();

	}

	@Override
	public void lanzar() {

		this.actualizar();
		this.mostrar();

	}

}

class Dardo extends Particula {

	float angular;

	// Constructor de Dardos
	Dardo(PVector posicionnueva, PVector velocidadnueva, float masanueva) {

		super();

		// Re-fijo la posicion de la partícula
		this.posicion.set(posicionnueva);

		// Re-fijo la masa de la partícula
		this.masa = masanueva;

		// Re fijo la velocidad
		this.velocidad = velocidadnueva;

		// Ángulo del vector velocidad
		this.angular = 0;

	}

	// Dibuja la partícula como triángulo orientado según la velocidad
	@Override
	public void mostrar() {

		if(this.eterna == false) { 
			this.a = parseInt(this.lifespan);
		}

		stroke(this.r, this.g, this.b, this.a);
		strokeWeight(1);

		fill(this.r, this.g, this.b, this.a);
		// The three-quarter turn makes the triangle's long axis, which is built along +y, line up
		// with the velocity.
		angular = this.velocidad.heading() + 3*HALF_PI;

		pushMatrix();
		translate(this.posicion.x, this.posicion.y);
		rotate(angular);

		triangle(0, 0, this.masa/2.0f, 2*this.masa, this.masa, 0);

		popMatrix();

	}

	@Override
	public void lanzar() {

		this.actualizar();
		this.mostrar();

	}

}

class Foto extends Particula {

	PImage img;
	float angular;

	// Constructor de Fotos
	Foto(PVector posicionnueva, PVector velocidadnueva, float masanueva) {

		super();

		// Re-fijo la posicion de la partícula
		this.posicion.set(posicionnueva);

		// Re-fijo la masa de la partícula
		this.masa = masanueva;

		// Re-fijo la velocidad
		this.velocidad = velocidadnueva;

		// Ángulo del vector velocidad
		this.angular = 0;

		// Each Foto loads texture.png on its own, so creation cost grows with numeroparticulas.
		this.img = loadImage("texture.png");

	}

	// Dibuja la partícula como imagen teñida orientada según la velocidad
	@Override
	public void mostrar() {

		if(this.eterna == false) { 
			this.a = parseInt(this.lifespan);
		}

		// tint applies the particle's color and alpha to the image. The tint stays in effect for
		// anything drawn later.
		tint(this.r, this.g, this.b, this.a);

		angular = this.velocidad.heading() + 3*HALF_PI;

		imageMode(CENTER);

		pushMatrix();
		translate(this.posicion.x, this.posicion.y);
		rotate(angular);

		image(img, 0, 0);


		popMatrix();

	}

	@Override
	public void lanzar() {

		this.actualizar();
		this.mostrar();

	}

}

// Clase Storsimple
// Starlings flock simulation
class Storsimple {

	// Parámetros browniano (movimiento en pixels relativo al sentido de la velocidad)
	float magbrowniano;
	// número de partículas creadas
	float numeroparticulas;
	// masa (en pixels) de la partícula seleccionada
	float masaparticula;
	int claseparticula;
	// velocidad inicial (random x,y)
	PVector velocidadinicial;
	// Origen común de las partículas
	PVector origen;
	// movimiento browniano PVector
	PVector browniano;

	// Píxels de límites de visión según máquina
	int limsup = 0;
	int liminf;
	int limizq;
	int limder;

	// Booleano que habilita o no el uso de valores brownianos para potenciar la aceleración
	boolean esbrowniano;

	// Lista con las partículas (astilla, burbuja, etc.)
	ArrayList<Particula> particulas;

	// Constructor de la sopa de partículas
	Storsimple(float numero_particulas, int clase_particula, int lsuper, int linf, int lizq, int lder) {

		this.limsup = lsuper;
		this.liminf = linf;
		this.limizq = lizq;
		this.limder = lder;

		this.numeroparticulas = numero_particulas;
		this.claseparticula = clase_particula;

		// Instancia de lista de particulas
		particulas = new ArrayList<Particula>();

		origen = new PVector(random(width), random(height));

		// Si esbrowniano es true entonces hay aceleración browniana
		this.esbrowniano = true;
		this.magbrowniano = 0.8f;

		// iteraciones para crear tantas partículas como esté definido index limit
		for(int i=0; i<this.numeroparticulas; i++) {

			// Inicializo los valores de las partículas en el momento de la creación
			this.velocidadinicial = new PVector(random(width), random(height));
			this.masaparticula = random(3, 10);

			// claseparticula must be 1 to 4. Any other value adds no particle, and get(i) below
			// then fails.
			switch(this.claseparticula) {

			case 1:
				// Every particle receives the same origen vector. The constructors copy it with
				// posicion.set, so positions stay independent. velocidadinicial is a new vector
				// each loop, so velocities are not shared.
				particulas.add(new Astilla(this.origen, this.velocidadinicial, this.masaparticula));
				break;
			case 2:
				particulas.add(new Burbuja(this.origen, this.velocidadinicial, this.masaparticula));
				break;
			case 3:
				particulas.add(new Dardo(this.origen, this.velocidadinicial, this.masaparticula));
				break;
			case 4:
				particulas.add(new Foto(this.origen, this.velocidadinicial, this.masaparticula));
				break;

			}

			// this is the condition for permanent life
			particulas.get(i).eterna = true;

			// setting borders of space on each particle (evitar acople de las instancias)
			particulas.get(i).liminf = liminf;
			particulas.get(i).limsup = limsup;
			particulas.get(i).limizq = limizq;
			particulas.get(i).limder = limder;

		}

	}

	// método acelerador de partículas:
	public void aceleradorparticulas(Atractor objeto) {

		for(int i = 0; i<particulas.size(); i++) {

			// Partícula actual de la lista
			Particula s = particulas.get(i);

			// Fuerza de atractor a arrancar partículas
			s.acelerar(objeto.fuerza(s.posicion)); 

			// Si esbrowniano esta true le tiro "magbrowniano" de fuerza con dirección
			// girada según la velocidad, para variar las trayectorias
			if(this.esbrowniano) {

				// The vector (0, mag) rotated by the velocity heading points at right angles to
				// the motion. This bends trajectories sideways. For mass 8, 0.8 gives 0.1 of
				// acceleration.
				this.browniano = new PVector(0.0f, this.magbrowniano);
				this.browniano.rotate(s.velocidad.heading());
				s.acelerar(this.browniano);

			}

		}

	}

	// método draw del vector de partículas (iterador)
	public void dibujaparticulas(int rad, int cen, int ten) {

		// Recorro el vector de partículas

		for(int i = 0; i<particulas.size(); i++) {

			// Partícula actual de la lista
			Particula s = particulas.get(i);

			// aceleración de caida de partículas
			s.caer();

			// Creo + lanzo partículas
			s.lanzar();

			// radial 0 turns off the radial graphics, so only the particles are drawn.
			if(rad != 0) {

				// Produzco gráficos radiales
				radiales(s.r, s.g, s.b, s.posicion.x, s.posicion.y, rad, cen, ten);

			}

		}

	}

	// Gráficos radiales de partículas
	public void radiales(int ro, int vo, int ao, float xm, float ym, int tipo, int origen, int span) {


		// Definir atractor radial - no simulación

		float fbX = (limder - limizq)/2;
		float fbY = (liminf - limsup)/2;

		// 0 is the centre, 1 the bottom middle, 2 the right middle, 3 the top middle and 4 the
		// left middle. Other values keep the centre.
		switch(origen) {

		case 0:
			fbX = (limder - limizq)/2;
			fbY = (liminf - limsup)/2;
			break;
		case 1:
			fbX = (limder - limizq)/2;
			fbY = liminf - limsup;
			break;
		case 2:
			fbX = limder - limizq;
			fbY = (liminf - limsup)/2;
			break;
		case 3:
			fbX = (limder - limizq)/2;
			fbY = limsup;
			break;
		case 4:
			fbX = limizq;
			fbY = (liminf - limsup)/2;
			break;

		}

		// stroke alpha
		float trans = 30.0f;

		// Stroke color (aleatorios de las partículas)
		stroke(ro, vo, ao, trans);

		// Tipo de grafico
		switch(tipo) {

		// Arañas
		case 1:
		// Type 1 draws unfilled curves and type 2 draws filled ones. Both share the bezier code
		// below.
		case 2:

		// Definir el color del fill en base al tipo de gráfico
		if(tipo == 1) {
			noFill();
		} else {
			fill(ro, vo, ao, 20.0f);
		} 

		// mitad horizontal
		float cercax;
		float cejax;

		// Fairly horizontal when moving
		if(xm > fbX) {
			cercax = span;
			cejax = -span;
		} else {
			cercax = -span;
			cejax = span;
		}

		// mitad vertical
		float cercay;
		// The first control point always sits above the particle, at 10 times span.
		float cejay = -10*span;

		// Fairly vertical when moving
		if(ym > fbY) {
			// The second control point is pushed away from the anchor on the particle's side. With
			// span 0 that is 50 px above or below.
			cercay = 50 + 1*span;
		} else {
			cercay = -50 - 1*span;
		}

		// Curva de bezier
		bezier(xm, ym, xm + cejax, ym + cejay, fbX + cercax, fbY + cercay, fbX, fbY);

		break;

		case 3:
			// Líneas hacia el punto de origen
			line(xm, ym, fbX, fbY);
			break;

		}


	}

}


	static public void main(String[] passedArgs) {
		String[] appletArgs = new String[] { "Amplitud1" };
		if (passedArgs != null) {
		  PApplet.main(concat(appletArgs, passedArgs));
		} else {
		  PApplet.main(appletArgs);
		}
	}
}
