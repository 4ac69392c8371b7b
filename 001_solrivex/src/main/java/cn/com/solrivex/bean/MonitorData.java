package cn.com.solrivex.bean;

public class MonitorData {
    /**
     * 返回给客户端的实时监控数据
     */
    // int(4) wifi到路由器连接状态 0 表示该WiFi到路由器未连接 1 表示连接成功
    private int connStatus;
    // Device DeviceBean 设备信息 如果未连接时为空
    private Device device;
    // WorkInfo WorkInfoBean 实时信息 如果未连接时为空
    private WorkInfo workInfo;

    /**
     * @return the connStatus
     */
    public int getConnStatus() {
        // Only 0 and 1 are described; device and workInfo are meant to be null when this is 0.
        return connStatus;
    }

    /**
     * @param connStatus
     *            the connStatus to set
     */
    public void setConnStatus(int connStatus) {
        this.connStatus = connStatus;
    }

    /**
     * @return the device
     */
    public Device getDevice() {
        return device;
    }

    /**
     * @param device
     *            the device to set
     */
    public void setDevice(Device device) {
        // Stored by reference; later changes made through the caller's object show up here.
        this.device = device;
    }

    /**
     * @return the workInfo
     */
    public WorkInfo getWorkInfo() {
        return workInfo;
    }

    /**
     * @param workInfo
     *            the workInfo to set
     */
    public void setWorkInfo(WorkInfo workInfo) {
        this.workInfo = workInfo;
    }

}
