/*
 * Keeps one shared instance with two listener slots: one for a low-battery event and one for a
 * reported version number. Callers fill the slots through the setters, and the public fields let
 * any holder of the instance invoke them.
 */
package com.ixtevo.sdk;

/**
 * 反馈类
 */
public class FeedbackClass {

    //声明该类对象
    private static FeedbackClass feedbackClass;
    //声明版本反馈回调接口
    public Versionible versionible;
    //声明低电量回调接口
    public Powerible powerible;

    /**
     * 懒汉(私有化构造)
     */
    private FeedbackClass() {
    }

    /**
     * 实例化该类对象
     *
     * @return 实例化的对象
     */
    public static FeedbackClass getFeedbackClass() {
        // Created on the first call and then reused, so every setter call fills the slot of that
        // one instance.
        if (feedbackClass == null) {
            feedbackClass = new FeedbackClass();
        }
        return feedbackClass;
    }

    //低电量回调接口
    public interface Powerible {
        // - 低电量回调
        public void LowBattery();
    }

    //版本反馈回调接口
    public interface Versionible {
        // - 版本反馈回调
        public void Version(int version);
    }

    //设置低电量回调接口的实例对象
    public void setPowerible(Powerible powerible) {
        // A later call replaces the earlier listener, and passing null empties the slot.
        this.powerible = powerible;
    }

    //设置版本反馈回调接口的实例对象
    public void setVersionible(Versionible versionible) {
        this.versionible = versionible;
    }

}
