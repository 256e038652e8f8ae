/*
 * Estimates the velocity of a width or height scaling gesture from timestamped samples. Callers
 * add ScaleEvents to a shared list. getVelocity then feeds the samples of one type, followed by
 * the newest event, into LSqVelocityProvider's ring buffer and fits a quadratic over the last 100
 * ms. The fitted slope is in units per millisecond and is scaled to units per second.
 */
package com.android.quickstep.utils;

import java.util.ArrayList;
import java.util.List;

public class VivoMotionVelocityDetector {
    /**
     * Lazily created singleton guarded by double-checked locking; volatile makes the fully built
     * instance visible to other threads. The constructor is public, so separate instances with
     * their own lists can also exist.
     */
    private static volatile VivoMotionVelocityDetector sInstance;
    private LSqVelocityProvider mVelocityProvider;
    private List<ScaleEvent> mScaleEventList;

    public VivoMotionVelocityDetector() {
        mScaleEventList = new ArrayList<>();
        mVelocityProvider = new LSqVelocityProvider();
    }

    public static VivoMotionVelocityDetector getInstance() {
        if (sInstance == null) {
            synchronized (VivoMotionVelocityDetector.class) {
                if (sInstance == null) {
                    sInstance = new VivoMotionVelocityDetector();
                }

            }
        }
        return sInstance;
    }

    /**
     * Null events are ignored; the fit treats the order of addition as time order.
     */
    public void addScaleEvent(ScaleEvent scaleEvent) {
        if (scaleEvent != null) {
            mScaleEventList.add(scaleEvent);
        }
    }

    public void clear() {
        if (mScaleEventList != null) {
            mScaleEventList.clear();
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect later velocity
     * estimates.
     */
    public List<ScaleEvent> getScaleEventList() {
        return mScaleEventList;
    }

    /**
     * The newest event is taken off the list, the rest are replayed, and then it is put back at
     * the end with the requested type. With an empty list, a sample with time 0 and position 0 is
     * used and stored. Example: a fitted slope of 0.5 units per ms is returned as 500 units per
     * second.
     */
    public float getVelocity(ScaleEvent.Type type) {
        float eventPosition = 0;
        long eventTime = 0;
        if (mScaleEventList.size() > 0) {
            ScaleEvent curScaleEvent = mScaleEventList.get(mScaleEventList.size() - 1);
            eventTime = curScaleEvent.getEventTime();
            eventPosition = curScaleEvent.getEventPosition();
            mScaleEventList.remove(mScaleEventList.size() - 1);
        }
        Float velocity = mVelocityProvider.addScaleEvent(eventTime,eventPosition,mScaleEventList,type);
        return  velocity * 1000;
    }


    /**
     * Ring buffer of up to 20 time/position samples, with a least squares fit for the velocity at
     * the newest sample.
     */
    public static class LSqVelocityProvider {

        private static final int HISTORY_SIZE = 20;
        private static final long HORIZON_MS = 100;
        private final long[] mHistoricTimes = new long[HISTORY_SIZE];
        private final float[] mHistoricPos = new float[HISTORY_SIZE];
        private int mHistoryCount = 0;
        private int mHistoryStart = 0;

        private LSqVelocityProvider() {
        }

        /**
         * Writes at mHistoryStart and advances it modulo 20, so after 25 adds mHistoryStart is 5
         * and mHistoryCount stays 20, with the 5 oldest samples overwritten.
         */
        private void addPositionAndTime(long eventTime, float eventPosition) {
            mHistoricTimes[mHistoryStart] = eventTime;
            mHistoricPos[mHistoryStart] = eventPosition;
            mHistoryStart++;
            if (mHistoryStart >= HISTORY_SIZE) {
                mHistoryStart = 0;
            }
            mHistoryCount = Math.min(HISTORY_SIZE, mHistoryCount + 1);
        }

        /**
         * start is the slot of the newest sample. The loop walks backwards from it, wrapping at 0,
         * and stops at the first sample more than 100 ms older. Times are taken relative to the
         * newest sample, so t is 0 or negative; a sample at 390 with the newest at 500 gives 110
         * and ends the walk.
         */
        private Float solveUnweightedLeastSquaresDeg2(int start) {
            final long endTimeMillis = mHistoricTimes[start];
            float sum_T = 0.0f;
            float sum_TT = 0.0f;
            float sum_TP = 0.0f;
            float sum_TTP = 0.0f;
            float sum_P = 0.0f;
            float sum_TTT = 0.0f;
            float sum_TTTT = 0.0f;
            int count = 0;
            for (int index = 0; index < mHistoryCount; index++) {
                int idx = start - index;
                if (idx < 0) {
                    idx += HISTORY_SIZE;
                }
                long duration = endTimeMillis - mHistoricTimes[idx];
                if (duration > HORIZON_MS) {
                    break;
                }
                count += 1;
                float t = -duration;
                float p = mHistoricPos[idx];
                float t2 = t * t;
                float t3 = t2 * t;
                sum_T += t;
                sum_TT += t2;
                sum_TP += t * p;
                sum_TTP += t2 * p;
                sum_P += p;
                sum_TTT += t3;
                sum_TTTT += t3 * t;
            }
            // Too few points for a quadratic. Two points give a finite difference: positions 10 at
            // t = -16 and 18 at t = 0 give (18 - 10) / 16 = 0.5 per ms. One point or none gives 0.
            if (count < 3) {
                if (count != 1) {
                    if (count == 2) {
                        int idx = start - 1;
                        if (idx < 0) {
                            idx += HISTORY_SIZE;
                        }
                        float dt = endTimeMillis - mHistoricTimes[idx];
                        return dt != 0 ? (mHistoricPos[start] - mHistoricPos[idx]) / dt : 0;
                    }
                    return 0f;
                }
                return 0f;
            }
            // Least squares fit p = a + b * t + c * t^2; b is the velocity at t = 0
            float n = count;
            // The sums are centred by subtracting the mean terms, which reduces the normal
            // equations to a 2x2 system in the linear and quadratic coefficients; Cramer's rule
            // then yields the linear one.
            float s_TP = sum_TP - sum_T * sum_P / n;
            float s_TTT = sum_TTT - sum_T * sum_TT / n;
            float s_TTP = sum_TTP - sum_P * sum_TT / n;
            float s_TTTT = sum_TTTT - sum_TT * sum_TT / n;
            float det = (sum_TT - sum_T * sum_T / n) * s_TTTT - s_TTT * s_TTT;
            // A zero determinant means the system has no unique solution, for example when fewer
            // than three distinct times are in range, so the velocity is reported as 0.
            if (det == 0) {
                return 0f;
            }
            return (s_TP * s_TTTT - s_TTP * s_TTT) / det;
        }

        /**
         * Replays every list event whose type matches into the buffer, then records the newest
         * sample. begin is read before that final add, so it is the slot the newest sample lands
         * in, and the fit is anchored on it. The newest sample is also appended to the list as a
         * new ScaleEvent.
         */
        public Float addScaleEvent(long eventTime, float eventPosition, List<ScaleEvent> list, ScaleEvent.Type type) {

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType() == type) {
                    addPositionAndTime(list.get(i).getEventTime(), list.get(i).getEventPosition());
                }
            }

            int begin = mHistoryStart;
            addPositionAndTime(eventTime, eventPosition);
            list.add(new ScaleEvent(eventTime, eventPosition, type));
            return solveUnweightedLeastSquaresDeg2(begin);
        }


        /**
         * Resets only the indices; the old array contents are overwritten by later adds.
         */
        public void clear() {
            mHistoryStart = 0;
            mHistoryCount = 0;
        }
    }

    /**
     * A sample built through the x/y constructor leaves eventPosition at 0, and one built through
     * the position constructor leaves x and y at 0. Only eventTime and eventPosition feed the
     * velocity fit.
     */
    public static class ScaleEvent {
        private long eventTime;
        private float eventPosition;
        private Type type;

        private float x;
        private float y;

        public ScaleEvent(long eventTime, float x, float y, Type type) {
            this.eventTime = eventTime;
            this.x = x;
            this.y = y;
            this.type = type;
        }

        public ScaleEvent(long eventTime, float eventPosition, Type type) {
            this.eventTime = eventTime;
            this.eventPosition = eventPosition;
            this.type = type;
        }


        public enum Type {
            WIDTH("width"),
            HEIGHT("height");
            public final String name;

            Type(String name) {
                this.name = name;
            }
        }

        public float getEventPosition() {
            return eventPosition;
        }

        public long getEventTime() {
            return eventTime;
        }

        public Type getType() {
            return type;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setEventPosition(float eventPosition) {
            this.eventPosition = eventPosition;
        }

        public void setEventTime(long eventTime) {
            this.eventTime = eventTime;
        }

        public void setType(Type type) {
            this.type = type;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }

    }

}
