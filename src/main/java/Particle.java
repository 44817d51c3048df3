/**
 * One point of an AttackEffect: a position, a step that update adds to it, and an age that ends it
 * once past its life.
 */
public class Particle {
    public int x;
    public int y;
    public int dx;
    public int dy;
    public int age;
    public int life;
    public boolean finished;

    public Particle(int x, int y, int dx, int dy, int life) {
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
        this.life = life;
    }
}
