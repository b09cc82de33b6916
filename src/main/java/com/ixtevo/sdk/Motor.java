/*
 * Carries one direction and two wheel speeds to InstructClass.processDirection, which turns them
 * into a single wheel frame. Nothing is sent until that call, and the setters store values without
 * checks.
 */
package com.ixtevo.sdk;

/**
 * 电机属性类
 * 方向和速度，要设计成一体的发送可以使用以下代码实现：
 * Motor motor=new Motor();
 * motor.setId(1);
 * motor.setSpeedMotorOne(60);
 * motor.setSpeedMotorTwo(60);
 * InstructClass.Initialize().processDirection(motor);
 */
public class Motor {
    /**
     * processDirection tests only for DIRECTIONBEFORE, so any other id, including the default 0,
     * means backward.
     */
    int id;//运动方向(DIRECTIONBEFORE/DIRECTIONAFTER)
    /**
     * Sent as speed*2+600, so 60 becomes 720.
     */
    int speedMotorOne;//车轮一的速度
    int speedMotorTwo;//车轮二的速度
    public final static int DIRECTIONBEFORE = 1;//前进
    public final static int DIRECTIONAFTER = 2;//后退

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSpeedMotorOne() {
        return speedMotorOne;
    }

    public void setSpeedMotorOne(int speedMotorOne) {
        this.speedMotorOne = speedMotorOne;
    }

    public int getSpeedMotorTwo() {
        return speedMotorTwo;
    }

    public void setSpeedMotorTwo(int speedMotorTwo) {
        this.speedMotorTwo = speedMotorTwo;
    }
}
