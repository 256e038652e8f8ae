/*
 * Models a fling that decays exponentially under friction. configure stores the start speed, its
 * sign and the friction; getDuration derives a decay time from the start and end speeds;
 * getPosition evaluates the distance travelled at that time. getPosition reads the distance field
 * that getDuration writes, so getDuration must run first. Both methods log an error and return 0
 * when start speed or friction is 0.
 */
package launcher.motion;

import app.sybenix.SybeNixLog;

public class FlingEstimator {
    public float direction;
    public float distance;
    public float endVelocity = Float.MIN_VALUE;
    public float friction = 2.2f;
    public float lastResult;
    public float startPosition = 0.0f;
    public float startVelocity = Float.MIN_VALUE;

    public float getPosition() {
        String errorInfo;
        if (this.startVelocity == 0.0f) {
            errorInfo = "StartVelocity shouldn't be 0";
        } else {
            if (this.friction != 0.0f) {
                float positionAt = getPositionAt(this.distance);
                this.lastResult = positionAt;
                return positionAt;
            }
            errorInfo = "Friction shouldn't be 0";
        }
        SybeNixLog.logError("FlingEstimateUtils", errorInfo);
        return 0.0f;
    }

    public float getDuration() {
        String errorInfo;
        if (this.startVelocity == 0.0f) {
            errorInfo = "StartVelocity shouldn't be 0";
        } else {
            if (this.friction != 0.0f) {
                float inflectionFactor = getInflectionFactor();
                // Slow flings under 2000 use the fixed 3.2 factor when it exceeds friction;
                // otherwise the log time is shifted by the deceleration term and the 1.157 offset.
                // For example, end 1, start 1000 and friction 2.2 take the first branch:
                // |ln(0.001)|/3.2 ≈ 6.908/3.2 ≈ 2.159 s, returned as about 2159 ms.
                if (this.startVelocity < 2000.0d && inflectionFactor > this.friction) {
                    this.distance = Math.abs(
                            ((float) (Math.log(this.endVelocity / this.startVelocity) / (double) inflectionFactor)));
                } else {
                    this.distance = Math.abs(
                            ((float) (Math.log(this.endVelocity / this.startVelocity) / (double) this.friction)));
                    this.distance = (this.distance - getDeceleration()) + getLogDecay();
                }
                // The distance field holds the time in seconds, while the returned value is in
                // milliseconds.
                return this.distance * 1000.0f;
            }
            errorInfo = "Friction shouldn't be 0";
        }
        SybeNixLog.logError("FlingEstimateUtils", errorInfo);
        return 0.0f;
    }

    public final float getInflectionFactor() {
        return 3.2f;
    }

    public final float getLogDecay() {
        return 1.157f;
    }

    public final float getDeceleration() {
        return Math.abs((float) (Math.log(this.endVelocity / 2000.0d) / this.friction));
    }

    public float getPositionAt(float time) {
        // Integrates v0·e^(−f·t) to give direction·(v0/f)·(1 − e^(−f·t)), which approaches v0/f as
        // time grows; startPosition is not added.
        return this.direction
                * ((float) ((this.startVelocity / -this.friction)
                * (Math.exp(-this.friction * time) - 1.0d)));
    }

    /**
     * Only the magnitude of velocity is kept as the start speed, and its sign goes to direction. A
     * zero velocity gives a start speed of 0, which makes both getters return 0.
     */
    public void configure(float position, float velocity, float endVelocity, float friction) {
        this.endVelocity = endVelocity;
        this.startVelocity = Math.abs(velocity);
        this.friction = friction;
        this.direction = Math.signum(velocity);
        this.startPosition = position;
    }
}
