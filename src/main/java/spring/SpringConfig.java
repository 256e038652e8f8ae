package spring;

/**
 * A spring of unit mass: its tension (stiffness) and friction (damping).
 */
public class SpringConfig {
    public final double tension;
    public final double friction;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }
}
