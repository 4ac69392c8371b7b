/*
 * Maps Device beans to and from rows of the DEVICE table with plain JDBC: it can insert a device,
 * update one, delete one by DEVICE_ID, and read devices by ID, by a name fragment or all at once.
 * Each method takes a connection from DBManager.getConnection, prepares one statement and, in
 * finally, hands the statement (and the result set, for reads) to the close helpers inherited from
 * BaseDao. No SQLException leaves a method: it is printed, and the caller gets false, null, or a
 * list holding whatever rows were read before the failure.
 */
package cn.com.solrivex.db.dao;

import cn.com.solrivex.bean.Device;
import cn.com.solrivex.db.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/****
 * @description:数据表DEVICE操作类，包含与数据库交互的所有实现
 */
public class DeviceDao extends BaseDao {

    /****
     * 新增设备数据到DEVICE表
     * @param device
     * @return
     */
    public boolean addDevice(Device device) {
        // Becomes true only after executeUpdate returns, so false means the insert threw; it is
        // not a count of inserted rows.
        boolean result = false;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        try {
            // DEVICE_ID is left out of the column list, so its value comes from the table
            // definition; the parameter indexes 1 to 11 below must follow this column order, and
            // adding a column means renumbering them.
            String sql = "insert into DEVICE(DEVICE_NAME,DEVICE_TYPE,ADDRESS,CONNTYPE,IP,PORT,COMNAME,BAUDRATE,DATABITS,STOPBITS,PARITY) values(?,?,?,?,?,?,?,?,?,?,?) ";
            ps = conn.prepareStatement(sql);
            ps.setString(1, device.getDeviceName());
            ps.setInt(2, device.getDeviceType());
            ps.setInt(3, device.getDeviceAddress());
            ps.setInt(4, device.getConnType());
            ps.setString(5, device.getIp());
            ps.setString(6, device.getPort());
            ps.setString(7, device.getComName());
            ps.setInt(8, device.getBaudRate());
            ps.setInt(9, device.getDataBits());
            ps.setInt(10, device.getStopBits());
            ps.setInt(11, device.getParity());
            ps.executeUpdate();
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close(ps);
        }
        return result;
    }


    /****
     * 根据设备ID查询设备数据
     * @param deviceID
     * @return
     */
    public Device queryDeviceByID(int deviceID) {
        // Stays null when no row has this ID, so callers must check for null before use.
        Device device = null;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String sql = "SELECT * FROM DEVICE where DEVICE_ID=?";
            ps = conn.prepareStatement(sql);
            ps.setInt(1, deviceID);

            rs = ps.executeQuery();
            // Each matching row builds a fresh Device over the previous one, so if several rows
            // matched, the values of the last one read are returned.
            while (rs.next()) {
                device = new Device();
                device.setDeviceID(rs.getInt("DEVICE_ID"));
                device.setDeviceName(rs.getString("DEVICE_NAME"));
                device.setDeviceType(rs.getInt("DEVICE_TYPE"));
                device.setDeviceAddress(rs.getInt("ADDRESS"));
                device.setConnType(rs.getInt("CONNTYPE"));
                device.setIp(rs.getString("IP"));
                device.setPort(rs.getString("PORT"));
                device.setComName(rs.getString("COMNAME"));
                device.setBaudRate(rs.getInt("BAUDRATE"));
                device.setDataBits(rs.getInt("DATABITS"));
                device.setStopBits(rs.getInt("STOPBITS"));
                device.setParity(rs.getInt("PARITY"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close(rs, ps);
        }
        return device;
    }

    /***
     * 根据设备名查询设备列表
     * @param deviceName
     * @return
     */
    public List<Device> queryDeviceListByName(String deviceName) {
        // Created before the query so the caller gets an empty list, never null, when nothing
        // matches or the query fails.
        List<Device> deviceList = new ArrayList<Device>();
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String sql = "SELECT * FROM DEVICE";
            // A null, empty or whitespace-only name means no filter: for example "  " returns
            // every device, the same as queryDeviceList.
            boolean hasName = deviceName != null && !"".equals(deviceName.trim());
            if (hasName) {
                // The WHERE clause is appended before prepareStatement, and the same flag guards
                // the setString below, so the placeholder count and the bound parameters always
                // agree.
                sql += " where DEVICE_NAME like ?";
            }

            ps = conn.prepareStatement(sql);
            if (hasName) {
                // The trimmed name is wrapped in % for a substring match, so " inv " becomes
                // "%inv%"; a % or _ inside the name also acts as a LIKE wildcard.
                ps.setString(1, "%" + deviceName.trim() + "%");
            }

            rs = ps.executeQuery();
            // The column-to-field mapping repeats queryDeviceByID and queryDeviceList; all three
            // copies must change together when the table changes.
            while (rs.next()) {
                Device device = new Device();
                device.setDeviceID(rs.getInt("DEVICE_ID"));
                device.setDeviceName(rs.getString("DEVICE_NAME"));
                device.setDeviceType(rs.getInt("DEVICE_TYPE"));
                device.setDeviceAddress(rs.getInt("ADDRESS"));
                device.setConnType(rs.getInt("CONNTYPE"));
                device.setIp(rs.getString("IP"));
                device.setPort(rs.getString("PORT"));
                device.setComName(rs.getString("COMNAME"));
                device.setBaudRate(rs.getInt("BAUDRATE"));
                device.setDataBits(rs.getInt("DATABITS"));
                device.setStopBits(rs.getInt("STOPBITS"));
                device.setParity(rs.getInt("PARITY"));
                deviceList.add(device);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close(rs, ps);
        }
        return deviceList;
    }


    /***
     * 获取所有设备列表
     * @return
     */
    public List<Device> queryDeviceList() {
        // There is no ORDER BY, so the list follows whatever row order the database returns.
        List<Device> deviceList = new ArrayList<Device>();
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String sql = "SELECT * FROM DEVICE";
            ps = conn.prepareStatement(sql);

            rs = ps.executeQuery();
            while (rs.next()) {
                Device device = new Device();
                device.setDeviceID(rs.getInt("DEVICE_ID"));
                device.setDeviceName(rs.getString("DEVICE_NAME"));
                device.setDeviceType(rs.getInt("DEVICE_TYPE"));
                device.setDeviceAddress(rs.getInt("ADDRESS"));
                device.setConnType(rs.getInt("CONNTYPE"));
                device.setIp(rs.getString("IP"));
                device.setPort(rs.getString("PORT"));
                device.setComName(rs.getString("COMNAME"));
                device.setBaudRate(rs.getInt("BAUDRATE"));
                device.setDataBits(rs.getInt("DATABITS"));
                device.setStopBits(rs.getInt("STOPBITS"));
                device.setParity(rs.getInt("PARITY"));
                deviceList.add(device);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close(rs, ps);
        }
        return deviceList;
    }


    /***
     * 根据设备ID删除设备
     * @param deviceID
     * @return
     */
    public boolean deleteDevice(int deviceID) {
        // True means the statement ran, even when no row had this ID, because the count from
        // executeUpdate is not checked.
        boolean result = false;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        try {
            String sql = "delete from DEVICE where DEVICE_ID=?";
            ps = conn.prepareStatement(sql);
            ps.setInt(1, deviceID);
            ps.executeUpdate();
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close(ps);
        }
        return result;
    }

    /**
     * 更新设备信息表DEVICE
     * @param device
     * @return
     */
    public boolean updateDevice(Device device) {
        // Each of the eleven data columns is overwritten from the bean's current values, so fields
        // the caller never set replace the stored ones.
        boolean result = false;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        try {
            String sql = "update DEVICE set DEVICE_NAME=?,DEVICE_TYPE=?,ADDRESS=?,CONNTYPE=?,IP=?,PORT=?,COMNAME=?,BAUDRATE=?,DATABITS=?,STOPBITS=?,PARITY=? where DEVICE_ID=?";
            ps = conn.prepareStatement(sql);
            ps.setString(1, device.getDeviceName());
            ps.setInt(2, device.getDeviceType());
            ps.setInt(3, device.getDeviceAddress());
            ps.setInt(4, device.getConnType());
            ps.setString(5, device.getIp());
            ps.setString(6, device.getPort());
            ps.setString(7, device.getComName());
            ps.setInt(8, device.getBaudRate());
            ps.setInt(9, device.getDataBits());
            ps.setInt(10, device.getStopBits());
            ps.setInt(11, device.getParity());
            // DEVICE_ID is the twelfth and last placeholder because the WHERE clause follows the
            // SET list; if no row matches, nothing changes and the result is still true.
            ps.setInt(12, device.getDeviceID());
            ps.executeUpdate();
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            close(ps);
        }
        return result;
    }
}
