/*
 * Contract for a force model that gives acceleration from position and velocity and decides when
 * motion has settled.
 */
package com.android.quickstep.utils;

interface VivoForce {
    // 计算加速度
    float getAcceleration(float position, float velocity);

    // 判定"终点"
    boolean isAtEquilibrium(float value, float velocity);
}
