/*
 * Plain holder for one ball's settings, with a getter and setter per field and no checks on the
 * values. InstructSQLiteClass fills it from a row and writes it back field by field, so each field
 * matches a table column of the same name.
 */
package com.cyritro.entity;

/**
 * Settings kept for one ball: lamp style and colour, brightness, direction and the two speeds.
 */
public class Instruct {
	int style;//灯光模式
	/**
	 * Red, green and blue are the lamp colour's channels, stored and read back as separate integer
	 * columns.
	 */
	int red;
	int green;
	int blue;
	int brightness;//亮度
	int direction;//方向
	/**
	 * InsertInstruct gives both speeds and the brightness 100 in a new row; every other field
	 * starts at 0.
	 */
	int movingSpeed;//移动速度
	int rotatingSpeed;//转速

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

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

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getMovingSpeed() {
		return movingSpeed;
	}

	public void setMovingSpeed(int movingSpeed) {
		this.movingSpeed = movingSpeed;
	}

	public int getRotatingSpeed() {
		return rotatingSpeed;
	}

	public void setRotatingSpeed(int rotatingSpeed) {
		this.rotatingSpeed = rotatingSpeed;
	}
}
