package spring;

/**
 * A spring from a start value to an end value, evaluated at a time since its start (the exact
 * motion of a damped unit mass). It is finished once it rests at the end or is cancelled.
 */
public class SpringAnimator {
    public static final double REST_DISTANCE = 0.5;
    public static final double REST_VELOCITY = 1.0;

    public SpringConfig config = new SpringConfig(300.0, 120.0);
    public double startValue;
    public double endValue;
    public double startVelocity;
    public double value;
    public double velocity;
    public boolean cancelled;
    public double restDistance = REST_DISTANCE;
    public double restVelocity = REST_VELOCITY;

    public void setConfig(SpringConfig config) {
        this.config = config;
    }

    public void setStartValue(double startValue) {
        this.startValue = startValue;
        value = startValue;
    }

    public void setEndValue(double endValue) {
        this.endValue = endValue;
    }

    public void setVelocity(double velocity) {
        startVelocity = velocity;
        this.velocity = velocity;
    }

    /** Moves the spring to its state t seconds after the start. */
    public void update(float t) {
        double k = config.tension, c = config.friction;
        double x0 = startValue - endValue, v0 = startVelocity;
        double omega = Math.sqrt(k), zeta = c / (2 * omega);
        double x, v;
        if (zeta < 1) {
            double wd = omega * Math.sqrt(1 - zeta * zeta);
            double a = x0, b = (v0 + zeta * omega * x0) / wd, e = Math.exp(-zeta * omega * t);
            x = e * (a * Math.cos(wd * t) + b * Math.sin(wd * t));
            v = e * ((b * wd - zeta * omega * a) * Math.cos(wd * t) - (a * wd + zeta * omega * b) * Math.sin(wd * t));
        } else if (zeta == 1) {
            double b = v0 + omega * x0, e = Math.exp(-omega * t);
            x = (x0 + b * t) * e;
            v = (b - omega * (x0 + b * t)) * e;
        } else {
            double s = omega * Math.sqrt(zeta * zeta - 1);
            double r1 = -zeta * omega + s, r2 = -zeta * omega - s;
            double c2 = (v0 - r1 * x0) / (r2 - r1), c1 = x0 - c2;
            x = c1 * Math.exp(r1 * t) + c2 * Math.exp(r2 * t);
            v = c1 * r1 * Math.exp(r1 * t) + c2 * r2 * Math.exp(r2 * t);
        }
        value = endValue + x;
        velocity = v;
    }

    public double getValue() {
        return isFinished() && !cancelled ? endValue : value;
    }

    public boolean isFinished() {
        return cancelled || (Math.abs(value - endValue) < restDistance && Math.abs(velocity) < restVelocity);
    }

    public void cancel() {
        cancelled = true;
    }
}
