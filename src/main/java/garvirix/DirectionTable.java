/*
 * Holds a table of sixteen unit direction vectors, spaced 22.5° apart counterclockwise from the
 * positive x axis, where row i is [cos(i × 22.5°), sin(i × 22.5°)].
 */
package garvirix;

/**
 * A field in an interface is implicitly public static final, so the table is built once when the
 * interface is initialized and any implementing class can read it as unitVectors; row 9 is about
 * (-0.924, -0.383) at 202.5°.
 */
public interface DirectionTable {

    // unitVectors[i] = [cos θi, sin θi]
    float[][] unitVectors = new float[][]{
            {1.0f, 0.0f},  // 0°
            {(float) Math.cos(0.39269907865673304), (float) Math.sin(0.39269907865673304)},   // 22.5°
            {(float) Math.cos(0.7853981852531433), (float) Math.sin(0.7853981852531433)},     // 45°
            {(float) Math.cos(1.178097235970199), (float) Math.sin(1.178097235970199)},   // 67.5°
            {0.0f, 1.0f},  // 90°
            {(float) Math.cos(1.9634953932836652), (float) Math.sin(1.9634953932836652)}, // 112.5°
            {(float) Math.cos(2.356194496154785), (float) Math.sin(2.356194496154785)},  // 135°
            {(float) Math.cos(2.7488935505971313), (float) Math.sin(2.7488935505971313)}, // 157.5°
            {-1.0f, 0.0f}, // 180°
            {(float) Math.cos(3.5342917079105973), (float) Math.sin(3.5342917079105973)},
            {(float) Math.cos(3.9269907474517822), (float) Math.sin(3.9269907474517822)},
            {(float) Math.cos(4.319689865224063), (float) Math.sin(4.319689865224063)},
            {0.0f, -1.0f}, // 270°
            {(float) Math.cos(5.1050880225375295), (float) Math.sin(5.1050880225375295)},
            {(float) Math.cos(5.497786998748779), (float) Math.sin(5.497786998748779)},
            {(float) Math.cos(5.8904861798509955), (float) Math.sin(5.8904861798509955)},
    };
}
