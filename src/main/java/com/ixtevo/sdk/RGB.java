/*
 * Holds one lamp colour as three int channels with a plain getter and setter each; nothing here
 * keeps the values within 0 to 255.
 */
package com.ixtevo.sdk;

/**
 * 灯光颜色类
 * 红、绿、蓝三个通道的取值(0~255)
 */
public class RGB {
    int red;//红
    int green;//绿
    int blue;//蓝

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }
}
