/*
 * Holds the light mode, brightness and the two drive-speed settings that InstructClass reads when
 * it builds frames. The setters store values without checks.
 */
package com.ixtevo.sdk;

/**
 * 灯光类属性类
 * 设置灯光模式、亮度和小车运动速度
 */
public class Lamp {
    public final static int LAMP_MODE_MONOCHROMATIC = 0;
    public final static int LAMP_MODE_RAINBOW = 1;
    public final static int LAMP_MODE_BREATHE = 2;
    public final static int LAMP_MODE_DAZZLES = 3;
    /**
     * SW20 writes mode 4 into tail-light frames in place of the stored mode.
     */
    public final static int LAMP_MODE_TAILLIGHT = 4;

    int mode;//取值有5种
    int intensity;//亮度
    /**
     * A raw setting: forward and backward commands send it as value*2+600.
     */
    int mobileSpeed;//前进/后退时的速度数值
    int turnSpeed;//转向时的速度数值

    /**
     * Defaults are brightness 100, monochrome mode, and both speeds 100, which become 800 on the
     * wire.
     */
    public Lamp() {
        setIntensity(100);
        setMode(Lamp.LAMP_MODE_MONOCHROMATIC);
        setMobileSpeed(100);
        setTurnSpeed(100);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getMobileSpeed() {
        return mobileSpeed;
    }

    public void setMobileSpeed(int mobileSpeed) {
        this.mobileSpeed = mobileSpeed;
    }

    public int getTurnSpeed() {
        return turnSpeed;
    }

    public void setTurnSpeed(int turnSpeed) {
        this.turnSpeed = turnSpeed;
    }
}
