/*
 * Turns car commands into text frames and sends them through the shared BluetoothClass instance.
 * Each public process method sets property to the frame kind: 3 for a version query, 11 for light
 * settings, 12 for wheels or tail light. It then updates the light, colour, direction or wheel
 * state and calls sendData, which builds and sends a frame in SW20 only when the connection state
 * is 1. Every frame starts "ABa0a1p", carries property and eight d-separated values, and ends with
 * "BA". Over BLE, a frame longer than 20 characters goes out as two writes.
 */
package com.ixtevo.sdk;

/**
 * 指令类
 */
public class InstructClass {

    //声明该类对象
    private static InstructClass instructClass;

    /**
     * Selects the frame layout in SW20: 3 and 11 share the light layout, and 12 gives the wheel or
     * tail-light layout.
     */
    private int property = 0;//属性_指令类型(int)
    //===灯光===
    private RGB rgb;
    private Lamp lamp;
    //===尾灯===
    public final static int TAILLIGHT_OFF = 0;//尾灯关闭
    public final static int TAILLIGHT_ON = 1;//尾灯打开
    /**
     * Sent as the second value of a tail-light frame, 0 for off and 1 for on.
     */
    private int taillight = TAILLIGHT_OFF;
    private boolean isTaillight;//是否单独传输尾灯数据
    //===小车运动===
    public final static int DIRECTION_ONE = 0;
    public final static int DIRECTION_TWO = 1;
    /**
     * Written as the fifth value of light frames (property 3 or 11) only; wheel frames do not
     * carry it.
     */
    private int direction = DIRECTION_ONE;
    /**
     * Wire speeds sent as they are in wheel frames. Drive commands compute them as setting*2+600,
     * so the default setting of 100 becomes 800. Stop sends 0.
     */
    private int speedOne=0;
    private int speedTwo=0;
    /**
     * Wheel direction codes: 1 is forward, 2 is backward and 0 is stop. Spins give the two wheels
     * opposite codes.
     */
    private int directionOne=0;
    private int directionTwo=0;


    public BluetoothClass bluetoothClass;//声明蓝牙类对象bluetoothClass

    /**
     * 获取实例指令类对象
     *
     * @return instructClass
     */
    public static InstructClass Initialize() {
        // The first call also fetches BluetoothClass.getBluetoothClass() in the constructor, and
        // every frame is sent through that object.
        if (instructClass == null) {
            instructClass = new InstructClass();
        }
        return instructClass;
    }

    private InstructClass() {
        isTaillight = false;
        rgb = new RGB();
        lamp = new Lamp();
        bluetoothClass = BluetoothClass.getBluetoothClass();
    }

    /**
     * Only clears the static reference. The next Initialize builds a fresh instance with a default
     * Lamp and RGB, while holders of the old reference keep using the old one.
     */
    public void close(){
        instructClass=null;
    }

    public Lamp getLamp() {
        return lamp;
    }

    public void setLamp(Lamp lamp) {
        this.lamp = lamp;
    }

    public RGB getRgb() {
        return rgb;
    }

    /**
     * Replaces the object that SW20 reads and sends nothing. processLampRGB instead copies values
     * into the current object and sends a frame.
     */
    public void setRgb(RGB rgb) {
        this.rgb = rgb;
    }

    public int getDirection() {
        return direction;
    }

    public int getTaillight() {
        return taillight;
    }

    /**
     * 查询版本
     */
    public void queryVersion() {
        property = 3;//芯片属性_查询版本
        sendData();
    }

    /**
     * 切换灯光模式
     *
     * @param mode 灯光模式取值(有四种)
     *             Lamp.LAMP_MODE_MONOCHROMATIC
     *             Lamp.LAMP_MODE_RAINBOW
     *             Lamp.LAMP_MODE_DAZZLES
     *             Lamp.LAMP_MODE_BREATHE
     */
    public void processLampMode(int mode) {
        property = 11;//芯片属性_修改裸灯属性
        lamp.setMode(mode);
        sendData();
    }

    /**
     * 切换灯光RGB
     * 调用时会将灯光切换为单色模式
     *
     * @param rgb 相关属性类
     */
    public void processLampRGB(RGB rgb) {
        property = 11;//芯片属性_修改裸灯属性
        lamp.setMode(Lamp.LAMP_MODE_MONOCHROMATIC);
        // Components are copied, so later changes to the caller's RGB object are not sent until
        // processLampRGB is called again.
        this.rgb.setRed(rgb.getRed());
        this.rgb.setGreen(rgb.getGreen());
        this.rgb.setBlue(rgb.getBlue());
        sendData();
    }

    /**
     * 修改灯光亮度
     *
     * @param intensity 亮度值
     */
    public void processLampIntensity(int intensity) {
        property = 11;//芯片属性_修改裸灯属性
        lamp.setIntensity(intensity);
        sendData();
    }

    /**
     * 设置前进/后退时的速度数值
     *
     * @param speed 速度数值
     */
    public void processMobileSpeed(int speed) {
        // No frame is sent here; the value takes effect on the next forward or backward command.
        lamp.setMobileSpeed(speed);
    }

    /**
     * 设置转向时的速度数值
     *
     * @param speed 速度数值
     */
    public void processTurnSpeed(int speed) {
        // No frame is sent here; the value takes effect on the next left or right spin.
        lamp.setTurnSpeed(speed);
    }

    /**
     * 关闭尾灯
     * 单独发送关闭尾灯的指令
     */
    public void processOFFTaillight() {
        property = 12;//芯片属性_控制车轮
        taillight = TAILLIGHT_OFF;
        // This flag makes the next property 12 frame a tail-light frame instead of a wheel frame;
        // SW20 clears it after one use, and sendData when not connected.
        isTaillight = true;//单独传输尾灯进行标记
        sendData();
    }

    /**
     * 打开尾灯
     * 单独发送打开尾灯的指令
     */
    public void processONTaillight() {
        property = 12;//芯片属性_控制车轮
        taillight = TAILLIGHT_ON;
        isTaillight = true;//单独传输尾灯进行标记
        sendData();
    }

    /**
     * 更改小车的运动状态
     *
     * @param motor
     */
    public void processDirection(Motor motor) {
        property = 12;//芯片属性_控制车轮
        // Any id other than DIRECTIONBEFORE, including the 0 of a fresh Motor, sets both wheels to
        // backward.
        if (motor.getId() == Motor.DIRECTIONBEFORE) {
            directionOne = 1;
            directionTwo = 1;
        } else {
            directionOne = 2;
            directionTwo = 2;
        }
        // For example, a motor speed of 60 gives 60*2+600 = 720.
        speedOne = motor.getSpeedMotorOne() * 2 + 600;//计算speedOne的公式
        speedTwo = motor.getSpeedMotorTwo() * 2 + 600;
        sendData();//发送数据
    }

    /**
     * 修改小车灯光的模式为模式一(DIRECTION_ONE)
     */
    public void processDirectionOne() {
        property = 11;//芯片属性_修改裸灯属性
        direction = DIRECTION_ONE;
        sendData();
    }

    /**
     * 修改小车灯光的模式为模式二(DIRECTION_TWO)
     */
    public void processDirectionTwo() {
        property = 11;//芯片属性_修改裸灯属性
        direction = DIRECTION_TWO;
        sendData();
    }

    /**
     * 使车轮进入前进状态
     */
    public void processStartMovingBefore() {
        property = 12;//芯片属性_控制车轮
        directionOne = 1;
        directionTwo = 1;
        // Both wheels get the same wire speed from the mobile speed setting; for example, the
        // default of 100 gives 800.
        speedOne = lamp.getMobileSpeed() * 2 + 600;
        speedTwo = lamp.getMobileSpeed() * 2 + 600;
        sendData();
    }

    /**
     * 使车轮进入后退状态
     */
    public void processStartMovingAfter() {
        property = 12;//芯片属性_控制车轮
        directionOne = 2;
        directionTwo = 2;
        speedOne = lamp.getMobileSpeed() * 2 + 600;
        speedTwo = lamp.getMobileSpeed() * 2 + 600;
        sendData();
    }

    /**
     * 使车轮停止转动
     */
    public void processStopMoving() {
        property = 12;//芯片属性_控制车轮
        // Stop sends zero speeds directly, without the 600 offset.
        directionOne = 0;
        directionTwo = 0;
        speedOne = 0;
        speedTwo = 0;
        sendData();
    }

    /**
     * 使车轮左转
     */
    public void processStartSpinLeft() {
        property = 12;//芯片属性_控制车轮
        // Left spin drives wheel one backward and wheel two forward, both at the turn speed.
        directionOne = 2;
        directionTwo = 1;
        speedOne = lamp.getTurnSpeed() * 2 + 600;
        speedTwo = lamp.getTurnSpeed() * 2 + 600;
        sendData();
    }

    /**
     * 使车轮右转
     */
    public void processStartSpinRight() {
        property = 12;//芯片属性_控制车轮
        // Right spin swaps the directions used for left spin.
        directionOne = 1;
        directionTwo = 2;
        speedOne = lamp.getTurnSpeed() * 2 + 600;
        speedTwo = lamp.getTurnSpeed() * 2 + 600;
        sendData();
    }

    /*===================private===================*/

    /**
     * 发送指令
     */
    private void sendData() {
        //判断是否处于连接状态(1为已连接)
        if (bluetoothClass.getConnectedState() == 1) {
            // Only connection state 1 sends. In any other state, the light and wheel values the
            // caller changed are kept and go out in the next frame that is sent.
            SW20();//调用小车版
        } else {
            // A tail-light frame that cannot be sent is dropped, so the next wheel command after
            // connecting still moves the wheels.
            isTaillight = false;
        }
    }

    /**
     * 组装并发送指令数据
     */
    private void SW20() {
        String data=null;
        //===控制灯光===
        if (property == 3 || property == 11) {//根据属性值判断
            // Light frame values, in order: mode, red, green, blue, direction, a fixed 0, a fixed
            // 100, and intensity.
            data = "ABa" + 0 + "a1p"
                    + Integer.toString(property) + "t1d"
                    + Integer.toString(lamp.getMode()) + "d"
                    + Integer.toString(rgb.getRed()) + "d"
                    + Integer.toString(rgb.getGreen()) + "d"
                    + Integer.toString(rgb.getBlue()) + "d"
                    + Integer.toString(direction) + "d"
                    + Integer.toString(0) + "d"
                    + Integer.toString(100) + "d"
                    + Integer.toString(lamp.getIntensity())
                    + "BA";
        }
        //===控制车轮===
        else if (property == 12) {//根据属性值判断
            //控制尾灯
            if (isTaillight) {
                // Tail-light frame values: mode 4, the on/off value, four zeros, a fixed 100, and
                // intensity.
                data = "ABa" + 0 + "a1p"
                        + Integer.toString(property) + "t1d"
                        + Integer.toString(Lamp.LAMP_MODE_TAILLIGHT) + "d"
                        + Integer.toString(taillight) + "d"
                        + Integer.toString(0) + "d"
                        + Integer.toString(0) + "d"
                        + Integer.toString(0) + "d"
                        + Integer.toString(0) + "d"
                        + Integer.toString(100) + "d"
                        + Integer.toString(lamp.getIntensity())
                        + "BA";
                isTaillight = false;//改回标记
            }
            //控制车轮
            else{
                // Wheel frames also repeat the current light mode and colour before the two
                // direction codes and two speeds.
                data = "ABa" + 0 + "a1p"
                        + Integer.toString(property) + "t1d"
                        + Integer.toString(lamp.getMode()) + "d"
                        + Integer.toString(rgb.getRed()) + "d"
                        + Integer.toString(rgb.getGreen()) + "d"
                        + Integer.toString(rgb.getBlue()) + "d"
                        + Integer.toString(directionOne) + "d"
                        + Integer.toString(directionTwo) + "d"
                        + Integer.toString(speedOne) + "d"
                        + Integer.toString(speedTwo)
                        + "BA";
            }
        }
        System.out.println(data);
        //判断蓝牙是否是BLE
        if (bluetoothClass.isSupportBluetoothBle()) {
            //判断是否超出Le字段为20Bytes的限制
            if (data.length() > 20) {
                // The split is by characters. Frames hold only ASCII letters, digits and signs, so
                // each part is at most 20 bytes. For example, a 36-character frame goes out as
                // characters 0–19 and then 20–35.
                bluetoothClass.sendData(data.substring(0, 20).getBytes());
                bluetoothClass.sendData(data.substring(20, data.length()).getBytes());
            } else {
                bluetoothClass.sendData(data.getBytes());
            }
        }
        //普通蓝牙
        else {
            bluetoothClass.sendData(data.getBytes());
        }
    }
}
