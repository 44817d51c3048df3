/*
 * Builds a short attack animation from a few particles that share one horizontal sprite strip, and
 * applies its damage to actors it touches. The constructor stores the origin and power, then
 * createParticles lays out the particles for the effect kind, often from the player's current
 * poseCode, and cuts the strip into frameCount frames. update moves and ages the particles, draw
 * paints the frame sequence for the current phase and then advances it, and hitActor tests one
 * actor against the particles and applies damage and reactions. When update finds no live particle
 * it calls release, which drops the image and sets finished, after which hitActor does nothing.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AttackEffect {
	/**
	 * Pieces of the effect. They are built only in createParticles, and every loop here walks
	 * particles.length and reads each slot, so each slot must hold a Particle.
	 */
	public Particle[] particles;
	/**
	 * Sprite strip with frameCount frames side by side. createParticles needs it non-null to size
	 * the frames, and draw must not run after release sets it to null.
	 */
	public Image image = null;
	/**
	 * Set by update when no particle is live, and by release; hitActor reads it to ignore a spent
	 * effect.
	 */
	public boolean finished = false;
	/**
	 * kind selects the layout, the draw sequence and the hit reaction. power is the damage before
	 * defense. frameWidth and frameHeight are the size of one frame of the strip.
	 */
	public int kind, power, frameWidth, frameHeight;
	/**
	 * originX and originY anchor every layout offset. An actor whose id equals skipId is never
	 * damaged by this effect.
	 */
	public int originX, originY, skipId;
	/**
	 * frameCount is the number of frames the strip width is divided into. phase counts draw calls
	 * since creation.
	 */
	public int frameCount, phase;
	/**
	 * Read only in the draw branch for kinds of 101 and above: true cycles the frames, false shows
	 * the strip unshifted.
	 */
	public boolean absolutePlacement;

	/**
	 * The fields are assigned before createParticles because it reads originX, originY and image.
	 * absolutePlacement is set to true first so that kinds 101 and 102 can clear it inside
	 * createParticles without it being overwritten afterwards.
	 */
	public AttackEffect(Image sprite, int x, int y, int pwr, int type, int skipId) {
		power = pwr;
		image = sprite;
		originX = x;
		originY = y;
		phase = 0;
		kind = type;
		this.skipId = skipId;
		absolutePlacement = true;
		createParticles(kind);
	}

	/**
	 * Allocates particles for type, places them relative to the origin, sets frameCount and
	 * derives the frame size. For an unlisted type no array is made and frameCount keeps its prior
	 * value, which is 0 on the constructor's call, so the width division throws
	 * ArithmeticException.
	 */
	public void createParticles(int type) {
		switch (type) {
			case 0:
				particles = new Particle[3];
				// Slots are filled only when poseCode is 5, 6, 7 or 8. The pose must therefore be
				// one of these when the effect is created, because update, draw and hitActor read
				// every slot.
				if(GameCanvas.player.poseCode == 7) {
					// Each pose lays out three particles 20 pixels apart horizontally and 10
					// vertically. Pose 7 steps left and down (x-20, y+10), pose 6 right and up,
					// pose 5 left and up, and pose 8 right and down, with screen y growing
					// downward.
					particles[0] = new Particle(originX, originY, 0, 0, 6);
					particles[1] = new Particle(originX-20, originY+10, 0, 0, 6);
					particles[2] = new Particle(originX-40, originY+20, 0, 0, 6);
				}
				else if(GameCanvas.player.poseCode == 6){
					particles[0] = new Particle(originX, originY, 0, 0, 6);
					particles[1] = new Particle(originX+20, originY-10, 0, 0, 6);
					particles[2] = new Particle(originX+40, originY-20, 0, 0, 6);
				}
				else if(GameCanvas.player.poseCode == 5){
					particles[0] = new Particle(originX, originY, 0, 0, 6);
					particles[1] = new Particle(originX-20, originY-10, 0, 0, 6);
					particles[2] = new Particle(originX-40, originY-20, 0, 0, 6);
				}
				else if(GameCanvas.player.poseCode == 8){
					particles[0] = new Particle(originX, originY, 0, 0, 6);
					particles[1] = new Particle(originX+20, originY+10, 0, 0, 6);
					particles[2] = new Particle(originX+40, originY+20, 0, 0, 6);
				}	
				// With three frames, a strip 96 pixels wide gives a frameWidth of 32.
				frameCount = 3;
				break;
			// Kinds 6 and 1 ignore the pose and use four fixed offsets from the origin: (-20,-20),
			// (+10,0), (-20,+10) and (-50,0).
			case 6:
				particles = new Particle[4];
				particles[0] = new Particle(originX-20, originY-20, 0, 0, 6);
				particles[1] = new Particle(originX+10, originY, 0, 0, 6);
				particles[2] = new Particle(originX-20, originY+10, 0, 0, 6);
				particles[3] = new Particle(originX-50, originY, 0, 0, 6);
				frameCount = 3;
				break;
			case 1:
				particles = new Particle[4];
				particles[0] = new Particle(originX-20, originY-20, 0, 0, 6);
				particles[1] = new Particle(originX+10, originY, 0, 0, 6);
				particles[2] = new Particle(originX-20, originY+10, 0, 0, 6);
				particles[3] = new Particle(originX-50, originY, 0, 0, 6);
				frameCount = 3;
				break;
			// Kinds 2, 8 and 11 share one layout: one particle at the origin and three above it.
			// Poses 7, 6 and 5 give identical offsets, and pose 8 uses shallower heights (-20,
			// -40, -30 instead of -40, -60, -50).
			case 2:
			case 8:
			case 11:
				particles = new Particle[4];
				if(GameCanvas.player.poseCode == 7) {
					particles[0] = new Particle(originX, originY, 0, 15, 9);
					particles[1] = new Particle(originX+20, originY-40, 0, 15, 9);
					particles[2] = new Particle(originX+10, originY-60, 0, 15, 9);
					particles[3] = new Particle(originX, originY-50, 0, 15, 9);
				}
				else if(GameCanvas.player.poseCode == 6){
					particles[0] = new Particle(originX, originY, 0, 15, 9);
					particles[1] = new Particle(originX+20, originY-40, 0, 15, 9);
					particles[2] = new Particle(originX+10, originY-60, 0, 15, 9);
					particles[3] = new Particle(originX, originY-50, 0, 15, 9);
				}
				else if(GameCanvas.player.poseCode == 5){
					particles[0] = new Particle(originX, originY, 0, 15, 9);
					particles[1] = new Particle(originX+20, originY-40, 0, 15, 9);
					particles[2] = new Particle(originX+10, originY-60, 0, 15, 9);
					particles[3] = new Particle(originX, originY-50, 0, 15, 9);
				}
				else if(GameCanvas.player.poseCode == 8){
					particles[0] = new Particle(originX, originY, 0, 15, 9);
					particles[1] = new Particle(originX+20, originY-20, 0, 15, 9);
					particles[2] = new Particle(originX+10, originY-40, 0, 15, 9);
					particles[3] = new Particle(originX, originY-30, 0, 15, 9);
				}			
				frameCount = 3;
				// Kind 11 cuts the same strip into four frames, so a strip 120 pixels wide gives a
				// frameWidth of 30 instead of 40.
				if (type == 11)
					frameCount = 4;				
				break;
			// Kinds 9, 10 and 12 reuse the upward layout. Poses 7 and 6 pass 19 as the last
			// argument, where poses 5 and 8 pass 9, and pose 8 again uses the shallower heights.
			case 9:
			case 10:
			case 12:
				particles = new Particle[4];
				if(GameCanvas.player.poseCode == 7) {
					particles[0] = new Particle(originX, originY, 0, 15, 19);
					particles[1] = new Particle(originX+20, originY-40, 0, 15, 19);
					particles[2] = new Particle(originX+10, originY-60, 0, 15, 19);
					particles[3] = new Particle(originX, originY-50, 0, 15, 19);
				}
				else if(GameCanvas.player.poseCode == 6){
					particles[0] = new Particle(originX, originY, 0, 15, 19);
					particles[1] = new Particle(originX+20, originY-40, 0, 15, 19);
					particles[2] = new Particle(originX+10, originY-60, 0, 15, 19);
					particles[3] = new Particle(originX, originY-50, 0, 15, 19);
				}
				else if(GameCanvas.player.poseCode == 5){
					particles[0] = new Particle(originX, originY, 0, 15, 9);
					particles[1] = new Particle(originX+20, originY-40, 0, 15, 9);
					particles[2] = new Particle(originX+10, originY-60, 0, 15, 9);
					particles[3] = new Particle(originX, originY-50, 0, 15, 9);
				}
				else if(GameCanvas.player.poseCode == 8){
					particles[0] = new Particle(originX, originY, 0, 15, 9);
					particles[1] = new Particle(originX+20, originY-20, 0, 15, 9);
					particles[2] = new Particle(originX+10, originY-40, 0, 15, 9);
					particles[3] = new Particle(originX, originY-30, 0, 15, 9);
				}
				frameCount = 4;
				break;

			// Kind 3 is a single particle at the origin for every accepted pose; the pose tests
			// only decide whether the slot is filled.
			case 3:
				particles = new Particle[1];
				if(GameCanvas.player.poseCode == 7) {
					particles[0] = new Particle(originX, originY, 0, 0, 6);
				}
				else if(GameCanvas.player.poseCode == 6){
					particles[0] = new Particle(originX, originY, 0, 0, 6);
				}
				else if(GameCanvas.player.poseCode == 5){
					particles[0] = new Particle(originX, originY, 0, 0, 6);
				}
				else if(GameCanvas.player.poseCode == 8){
					particles[0] = new Particle(originX, originY, 0, 0, 6);
				}	
				frameCount = 3;
				break;
			// Kind 4 places the first two steps of the kind 0 trail for each pose.
			case 4:
				particles = new Particle[2];
				if(GameCanvas.player.poseCode == 7) {
					particles[0] = new Particle(originX, originY, 0, 0, 6);
					particles[1] = new Particle(originX-20, originY+10, 0, 0, 6);
				}
				else if(GameCanvas.player.poseCode == 6){
					particles[0] = new Particle(originX, originY, 0, 0, 6);
					particles[1] = new Particle(originX+20, originY-10, 0, 0, 6);
				}
				else if(GameCanvas.player.poseCode == 5){
					particles[0] = new Particle(originX, originY, 0, 0, 6);
					particles[1] = new Particle(originX-20, originY-10, 0, 0, 6);
				}
				else if(GameCanvas.player.poseCode == 8){
					particles[0] = new Particle(originX, originY, 0, 0, 6);
					particles[1] = new Particle(originX+20, originY+10, 0, 0, 6);
				}
				frameCount = 3;
				break;
			// Kind 5 repeats the kind 0 layout exactly.
			case 5:
				particles = new Particle[3];
				if(GameCanvas.player.poseCode == 7) {
					particles[0] = new Particle(originX, originY, 0, 0, 6);
					particles[1] = new Particle(originX-20, originY+10, 0, 0, 6);
					particles[2] = new Particle(originX-40, originY+20, 0, 0, 6);
				}
				else if(GameCanvas.player.poseCode == 6){
					particles[0] = new Particle(originX, originY, 0, 0, 6);
					particles[1] = new Particle(originX+20, originY-10, 0, 0, 6);
					particles[2] = new Particle(originX+40, originY-20, 0, 0, 6);
				}
				else if(GameCanvas.player.poseCode == 5){
					particles[0] = new Particle(originX, originY, 0, 0, 6);
					particles[1] = new Particle(originX-20, originY-10, 0, 0, 6);
					particles[2] = new Particle(originX-40, originY-20, 0, 0, 6);
				}
				else if(GameCanvas.player.poseCode == 8){
					particles[0] = new Particle(originX, originY, 0, 0, 6);
					particles[1] = new Particle(originX+20, originY+10, 0, 0, 6);
					particles[2] = new Particle(originX+40, originY+20, 0, 0, 6);
				}
				frameCount = 3;
				break;

			// Kind 7 uses the kind 0 trail with 9 as the last argument in place of 6.
			case 7:
				particles = new Particle[3];
				if(GameCanvas.player.poseCode == 7) {
					particles[0] = new Particle(originX, originY, 0, 0, 9);
					particles[1] = new Particle(originX-20, originY+10, 0, 0, 9);
					particles[2] = new Particle(originX-40, originY+20, 0, 0, 9);
				}
				else if(GameCanvas.player.poseCode == 6){
					particles[0] = new Particle(originX, originY, 0, 0, 9);
					particles[1] = new Particle(originX+20, originY-10, 0, 0, 9);
					particles[2] = new Particle(originX+40, originY-20, 0, 0, 9);
				}
				else if(GameCanvas.player.poseCode == 5){
					particles[0] = new Particle(originX, originY, 0, 0, 9);
					particles[1] = new Particle(originX-20, originY-10, 0, 0, 9);
					particles[2] = new Particle(originX-40, originY-20, 0, 0, 9);
				}
				else if(GameCanvas.player.poseCode == 8){
					particles[0] = new Particle(originX, originY, 0, 0, 9);
					particles[1] = new Particle(originX+20, originY+10, 0, 0, 9);
					particles[2] = new Particle(originX+40, originY+20, 0, 0, 9);
				}
				frameCount = 3;
				break;

			// Kinds 101 and 102 ignore the pose and give each particle its own nonzero third and
			// fourth arguments. absolutePlacement is cleared, so draw shows each particle at its
			// own position without cycling frames.
			case 101:
				particles = new Particle[3];
				particles[0] = new Particle(originX, originY, 4, -2, 30);
				particles[1] = new Particle(originX-6, originY-3, 4, -4, 30);
				particles[2] = new Particle(originX+1, originY+4, -5, -4, 30);
				frameCount = 3;
				absolutePlacement = false;
				break;

			case 102:
				particles = new Particle[4];
				particles[0] = new Particle(originX, originY, 4, -2, 30);
				particles[1] = new Particle(originX-6, originY-3, 4, -4, 30);
				particles[2] = new Particle(originX+1, originY+4, -2, -4, 30);
				particles[3] = new Particle(originX+2, originY+7, 8, 5, 30);
				frameCount = 3;
				absolutePlacement = false;
				break;
		}
		// Frames sit side by side, so each frame is the strip width divided by frameCount. Integer
		// division drops any leftover columns: 100 / 3 gives 33, and the last column is never
		// shown.
		frameWidth = image.getWidth() / frameCount;
		frameHeight = image.getHeight();
	}

	/**
	 * Paints the current phase at each particle position plus xOffset and yOffset, then advances
	 * phase by one. Each image is drawn with anchor 0, meaning top-left, inside a clip one frame
	 * in size at the particle. Shifting the image left by n frame widths brings frame n into that
	 * clip: with frameWidth 30, frame 2 is drawn at x - 60. The last clip set here stays on g
	 * after the method returns.
	 */
	public void draw(Graphics g, int xOffset, int yOffset) {
		// The kind branches pick particles by fixed index, not by i, so their frames are painted
		// once for each particle that is still unfinished. Once every particle is finished,
		// nothing is drawn.
		for (int i = 0; i < particles.length; i++) {
			if (particles[i].finished == false) {
				if (kind == 0) {
					// For kind 0, particle j shows frame phase - j while that value is 0 to 2. So
					// phase 2 draws frames 2, 1 and 0 on particles 0, 1 and 2, and nothing is
					// drawn after phase 4.
					if (phase < 1) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset, particles[0].y + yOffset, 0);
					} else if (phase < 2) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset - frameWidth * 1, particles[0].y + yOffset, 0);
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset, particles[1].y + yOffset, 0);
					} else if (phase < 3) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset - frameWidth * 2, particles[0].y + yOffset, 0);
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset - frameWidth * 1, particles[1].y + yOffset, 0);
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset, particles[2].y + yOffset, 0);
					} else if (phase < 4) {
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset - frameWidth * 2, particles[1].y + yOffset, 0);
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset - frameWidth * 1, particles[2].y + yOffset, 0);
					} else if (phase < 5) {
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset - frameWidth * 2, particles[2].y + yOffset, 0);
					}

				} else if (kind == 3) {
					// Kind 3 steps its single particle through frames 0, 1 and 2 on phases 0 to 2,
					// and draws nothing after that.
					if (phase < 1) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset, particles[0].y + yOffset, 0);
					} else if (phase < 2) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset - frameWidth	* 1, particles[0].y + yOffset, 0);
					} else if (phase < 3) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset - frameWidth * 2, particles[0].y + yOffset, 0);
					} else if (phase < 4 || phase >= 5) {
					}
				} else if(kind == 4){
					// Kind 4 follows the same phase - j rule over two particles, ending after
					// phase 3.
					if (phase < 1) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset, particles[0].y + yOffset, 0);
					} else if (phase < 2) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset - frameWidth * 1, particles[0].y + yOffset, 0);
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset, particles[1].y + yOffset, 0);
					} else if (phase < 3) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset - frameWidth * 2, particles[0].y + yOffset, 0);
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset - frameWidth * 1, particles[1].y + yOffset, 0);
					} else if (phase < 4) {
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset - frameWidth * 2, particles[1].y + yOffset, 0);
					} else if (phase < 5) {
					}
				} else if(kind == 5){
					// Kind 5 draws exactly as kind 0 does.
					if (phase < 1) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset, particles[0].y + yOffset, 0);
					} else if (phase < 2) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset - frameWidth * 1, particles[0].y + yOffset, 0);
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset, particles[1].y + yOffset, 0);
					} else if (phase < 3) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset - frameWidth * 2, particles[0].y + yOffset, 0);
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset - frameWidth * 1, particles[1].y + yOffset, 0);
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset, particles[2].y + yOffset, 0);
					} else if (phase < 4) {
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset - frameWidth * 2, particles[1].y + yOffset, 0);
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset - frameWidth * 1, particles[2].y + yOffset, 0);
					} else if (phase < 5) {
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset - frameWidth * 2, particles[2].y + yOffset, 0);
					}
				} else if (kind == 7) {
					// Kind 7 runs seven phases. Phase 3 shows frames 1, 0 and 1 on particles 0 to
					// 2, phase 4 shows frames 2, 1 and 0, and the trail ends on particle 2's frame
					// 2 at phase 6.
					if (phase < 1) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset, particles[0].y + yOffset, 0);
					} else if (phase < 2) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset - frameWidth * 1, particles[0].y + yOffset, 0);
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset, particles[1].y + yOffset, 0);
					} else if (phase < 3) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset - frameWidth * 2, particles[0].y + yOffset, 0);
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset - frameWidth * 1, particles[1].y + yOffset, 0);
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset, particles[2].y + yOffset, 0);					
					} else if (phase < 4) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset - frameWidth * 1, particles[0].y + yOffset, 0);
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset, particles[1].y + yOffset, 0);
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset - frameWidth * 1, particles[2].y + yOffset, 0);
					} else if (phase < 5) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset - frameWidth * 2, particles[0].y + yOffset, 0);
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset - frameWidth * 1, particles[1].y + yOffset, 0);
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset, particles[2].y + yOffset, 0);
					} else if (phase < 6) {
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset - frameWidth * 2, particles[1].y + yOffset, 0);
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset - frameWidth * 1, particles[2].y + yOffset, 0);
					} else if (phase < 7) {
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset - frameWidth * 2, particles[2].y + yOffset, 0);
					}
				} else if (kind == 8 || kind == 2 || kind == 11) {
					// Kinds 2, 8 and 11 hold the first step for two phases and span nine phases in
					// all. Particle 3 first appears at phase 5, and its frame 2 at phase 8 is the
					// last thing drawn.
					if (phase < 2) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset, particles[0].y + yOffset, 0);
					} else if (phase < 4) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset - frameWidth * 1, particles[0].y + yOffset, 0);
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset, particles[1].y + yOffset, 0);
					} else if (phase < 5) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset - frameWidth * 2, particles[0].y + yOffset, 0);
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset - frameWidth * 1, particles[1].y + yOffset, 0);
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset, particles[2].y + yOffset, 0);
					} else if (phase < 6) {
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset - frameWidth * 1, particles[1].y + yOffset, 0);
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset - frameWidth, particles[2].y + yOffset, 0);
						g.setClip(particles[3].x + xOffset, particles[3].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[3].x + xOffset, particles[3].y + yOffset, 0);
					} else if (phase < 7) {
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset - frameWidth * 2, particles[1].y + yOffset, 0);
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset - frameWidth, particles[2].y + yOffset, 0);
						g.setClip(particles[3].x + xOffset, particles[3].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[3].x + xOffset - frameWidth, particles[3].y + yOffset, 0);
					} else if (phase < 8) {
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset - frameWidth * 2, particles[2].y + yOffset, 0);
						g.setClip(particles[3].x + xOffset, particles[3].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[3].x + xOffset - frameWidth, particles[3].y + yOffset, 0);
					} else if (phase < 9) {
						g.setClip(particles[3].x + xOffset, particles[3].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[3].x + xOffset - frameWidth * 2, particles[3].y + yOffset, 0);
					}
				} else if (kind == 6 || kind == 1 || kind == 9 || kind == 10 || kind == 12) {
					// These five kinds use the phase - j rule over four particles. Phase 3 draws
					// frames 2, 1 and 0 on particles 1, 2 and 3, and phase 5 is the last step.
					if (phase < 1) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset, particles[0].y + yOffset, 0);
					} else if (phase < 2) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset - frameWidth * 1, particles[0].y + yOffset, 0);
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset, particles[1].y + yOffset, 0);
					} else if (phase < 3) {
						g.setClip(particles[0].x + xOffset, particles[0].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[0].x + xOffset - frameWidth * 2, particles[0].y + yOffset, 0);
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset - frameWidth * 1, particles[1].y + yOffset, 0);
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset, particles[2].y + yOffset, 0);
					} else if (phase < 4) {
						g.setClip(particles[1].x + xOffset, particles[1].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[1].x + xOffset - frameWidth * 2, particles[1].y + yOffset, 0);
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset - frameWidth * 1, particles[2].y + yOffset, 0);
						g.setClip(particles[3].x + xOffset, particles[3].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[3].x + xOffset, particles[3].y + yOffset, 0);
					} else if (phase < 5) {
						g.setClip(particles[2].x + xOffset, particles[2].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[2].x + xOffset - frameWidth * 2, particles[2].y + yOffset, 0);
						g.setClip(particles[3].x + xOffset, particles[3].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[3].x + xOffset - frameWidth * 1, particles[3].y + yOffset, 0);
					} else if (phase < 6) {
						g.setClip(particles[3].x + xOffset, particles[3].y + yOffset, frameWidth, frameHeight);
						g.drawImage(image, particles[3].x + xOffset - frameWidth * 2, particles[3].y + yOffset, 0);
					}				
				} else if (kind >= 101) {
					// Only kinds of 101 and above draw particles[i] itself, so each moving
					// particle is clipped at its own current position.
					g.setClip(particles[i].x + xOffset, particles[i].y + yOffset, frameWidth, frameHeight);
					// With absolutePlacement false, the unshifted strip shows frame 0. Otherwise
					// the frame cycles with phase % frameCount: phase 4 with three frames shows
					// frame 1.
					if (!absolutePlacement)
						g.drawImage(image, particles[i].x + xOffset, particles[i].y + yOffset, 0);
					else
						g.drawImage(image, particles[i].x + xOffset - frameWidth * (phase % frameCount), particles[i].y + yOffset, 0);
				}
			}
		}
		// phase counts draw calls, not updates, so the animation speed follows how often draw is
		// called. phase keeps growing after the last step, and later calls simply draw nothing.
		phase++;
	}
	/**
	 * Moves each live particle by its dx and dy, ages it, and marks it finished once age passes
	 * life. active counts the particles that were live at the start of the call, including one
	 * that expires during it. So finished and release come only on the call after the last
	 * particle ends.
	 */
	public void update() {
		int active = 0;

		for (int i = 0; i < particles.length; i++) {
			if (particles[i].finished == false) {
				particles[i].x += particles[i].dx;
				particles[i].y += particles[i].dy;
				// Age is raised before the test, so with life 6 a particle moves on seven calls
				// and is marked finished on the seventh.
				if (++particles[i].age > particles[i].life) {
					particles[i].finished = true;
				}
				active++;
			}
		}
		// The effect ends only when every particle was already finished before this call, whether
		// it aged out or was spent by hitActor.
		if (active == 0) {
			finished = true;
			release();
		}
	}
	/**
	 * Drops the strip so it can be collected and marks the effect done; System.gc only requests a
	 * collection. draw reads image, so it must not be called after this.
	 */
	public void release() {
		image = null;
		finished = true;
		System.gc();
	}
	/**
	 * Tests one actor against the live particles and applies at most one hit per call. The first
	 * particle that touches the actor is spent, and its dx and dy give the knockback.
	 */
	public void hitActor(Sprite a) {
		if (finished == false) {
			// hit and k record the first particle that touches the actor. k stays 0 when nothing
			// hits, but it is read only when hit is true.
			boolean hit = false;
			int k = 0;
			for (int i = 0; i < particles.length; i++) {
				int  px = particles[i].x;
				int py = particles[i].y;
				// This test runs before any point is checked, so when skipId equals a.id no
				// particle of this effect can hit the actor.
				if(skipId == a.id)
					return;
				// A particle that has already hit, or has run out, hits no more.
				if (particles[i].finished == true)
					continue;
				// Five points of the particle's frame box at (px, py) are tested: top centre, left
				// middle, right middle, bottom centre and centre. With frameWidth 30, frameHeight
				// 20, px 100 and py 50, the points are (115,50), (100,60), (130,60), (115,70) and
				// (115,60).
				if (a.containsPoint(px + frameWidth / 2, py)
						|| a.containsPoint(px, py + frameHeight / 2)
						|| a.containsPoint(px + frameWidth, py + frameHeight / 2)
						|| a.containsPoint(px + frameWidth / 2, py + frameHeight)
						|| a.containsPoint(px + frameWidth / 2, py + frameHeight / 2)) 
				{
					// The hitting particle is spent so it cannot hit again, and the loop stops.
					// One call therefore damages the actor once, even when several particles
					// overlap it.
					particles[i].finished = true;
					hit = true;
					k = i;
					break;
				}
			}
			if (hit == true) {
				// Only actors with typeId 20 or more take damage; for other actors the particle is
				// still spent.
				if (a.typeId >= 20) {
					// Defense is subtracted from power, so power 30 against defense 12 deals 18.
					// When the result is 0 or less, a random amount replaces it: the unsigned
					// shift makes nextInt non-negative, so % 10 gives 0 to 9.
					int realDamage = power - a.defense;
					if (realDamage <= 0) {
						realDamage = ((GameCanvas.random.nextInt()>>>1) % 10) + 10; // minimum damage of 10-19
					}
					a.hitPoints -= realDamage;
					// push back
					if (a.posX > 0 && (a.posX + a.frameWidth) < ARPGMIDlet.game.gridWidth * 16 - 16 && a.posY > 0 && (a.posY + a.frameHeight) < ARPGMIDlet.game.gridHeight * 16 - 16) {
						// The actor moves by the hitting particle's dx and dy. The move is undone
						// if canEntityMove rejects the new position, so a rejected push leaves the
						// actor where it was.
						a.posX += particles[k].dx;
						a.posY += particles[k].dy;
						if (!ARPGMIDlet.game.canEntityMove(a)) {
							a.posX -= particles[k].dx;
							a.posY -= particles[k].dy;
						}
					}
					// A value of 0 or less counts as a kill. The value is clamped to 0 before the
					// death action is set.
					if (a.hitPoints <= 0) {
						a.hitPoints = 0;
						a.changeAction((byte) 6);
						// grantKillReward runs after the death action. The else-if chain below
						// then shows at most one story message per kill.
						ARPGMIDlet.game.grantKillReward(a);
						// Each story step fires once: its flag must still be 0, and it is set to 1
						// here. The typeId 25 step also needs flag 0, which the typeId 22 step
						// sets, and each step needs a specific actionState on heroes[2].
						if (a.typeId == 22 && GameCanvas.achievementFlags[0] == 0 && GameCanvas.heroes[2].actionState == 4) {
							GameCanvas.achievementFlags[0] = 1;
							GameCanvas.showStoryMessage(7);
						}
						else if (a.typeId == 25 && GameCanvas.achievementFlags[0] == 1 && GameCanvas.achievementFlags[1] == 0 && GameCanvas.heroes[2].actionState == 11) {
							GameCanvas.achievementFlags[1] = 1;
							GameCanvas.showStoryMessage(9);
						}
						else if(a.typeId == 26 && GameCanvas.achievementFlags[3] == 1 && GameCanvas.achievementFlags[4] == 0 && GameCanvas.heroes[2].actionState == 12){
							GameCanvas.achievementFlags[4] = 1;
							GameCanvas.showStoryMessage(11);
							GameCanvas.setMission(5);
						}
				
					} else {
						// On every non-fatal hit, lastHitPower takes the attack power and flashTimer
						// restarts from 0.
						a.lastHitPower = power;
						a.flashTimer = 0;
						// The reaction action depends on kind: kinds 6, 7, 8 and 10 give action 4;
						// kinds 0, 1, 2 and 11 give 1; kinds 3, 4, 5, 9 and 12 give 3. && binds
						// tighter than ||, so each test reads as a range or a single value. Kinds
						// 101 and 102 match none of the tests, so the actor's action is left
						// unchanged.
						if (kind > 5 && kind < 9 || kind == 10)
							a.changeAction((byte) 4);
						else if (kind >= 0 && kind < 3 || kind == 11)
							a.changeAction((byte) 1);
						else if ((kind > 2 && kind < 6) || kind == 9)
							a.changeAction((byte) 3);
						else if (kind == 12)
							a.changeAction((byte) 3);
					}
				} 
			}
		}
	}
}
