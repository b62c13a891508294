/*
 * Contract for a component that connects to a media service, registers and unregisters components,
 * and initializes its views.
 */
package com.lanveria.prayscreenlock.widget;

public interface MediaControl
{
    /**
     * 连接媒体服务对象
     */
    public void connectMediaService();

    /**
     * 注册组件对象
     */
    public void registerComponent();

    /**
     * 解绑注册的组件对象
     */
    public void unregisterComponent();

    /**
     * 初始化各个控件
     */
    public void initViews();
}
