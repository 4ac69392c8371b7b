/*
 * Stores and reads fault records in the faultdata table, keyed by pid, serial number and
 * transaction time. Each method takes a connection from DBManager.getConnection, runs one
 * statement, calls commit on that connection and closes the statement (and the result set) through
 * the BaseDao helpers. Failures are printed or dropped and reported as false or an empty list.
 * alreadyInsert looks for a row with the same pid, serial number, time and fault string, which
 * lets a caller avoid a duplicate before calling insertData, since insertData does not check.
 * queryData swaps each stored fault string for an event name in the requested language through
 * EventsHandler.
 */
package cn.com.solrivex.db.dao;

import cn.com.solrivex.bean.FaultInfo;
import cn.com.solrivex.db.tools.DBManager;
import cn.com.solrivex.exception.EventsHandler;
import cn.com.solrivex.util.DateUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/****
 * @description:数据表操作类，包含与数据库交互的所有实现
 */
public class FaultDataDao extends BaseDao {

    /**
     * Used by removeData; BETWEEN includes both ends of the trandate range.
     */
    private final String DELETE_FAULTDATA = "delete from faultdata where pid=? and serialno = ? and trandate BETWEEN ? and ?";

    /**
     * 获取指定pid下所有不重复的序列号
     *
     * @param pid
     * @return
     */
    public List<String> getSerialNo(String pid) {
        // DISTINCT with ORDER BY yields each serial number once, sorted as text, so "10" comes
        // before "9".
        List<String> result = new ArrayList<String>();
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {

            ps = conn.prepareStatement(
                    "SELECT distinct serialno FROM faultdata where pid=? order by serialno");
            ps.setString(1, pid);

            rs = ps.executeQuery();

            while (rs.next()) {
                result.add(rs.getString("serialno"));
            }
            conn.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close(rs, ps);
        }
        return result;
    }

    /**
     * 是否已经插入过相同的数据
     *
     * @param data
     * @return
     */
    public boolean alreadyInsert(FaultInfo data) {
        // Set to true as soon as one matching row is read; any exception, including a null
        // trandate, leaves it false, so a failed check reads as not yet inserted.
        boolean result = false;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {

            ps = conn.prepareStatement(
                    "select * from faultdata where pid=? and serialno=? and trandate=? and faultString=?");
            ps.setString(1, data.getPid());
            ps.setString(2, data.getSerialno());
            // trandate must be equal, not merely on the same day, so a record whose time differs
            // at all counts as new.
            ps.setTimestamp(3, new Timestamp(data.getTrandate().getTime()));
            ps.setString(4, data.getFaultString());
            rs = ps.executeQuery();

            while (rs.next()) {
                result = true;
            }
            conn.commit();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close(rs, ps);
        }
        return result;
    }

    /**
     * 向故障数据表插入数据
     *
     * @param faultdata
     * @return
     */
    public boolean insertData(FaultInfo faultdata) {
        // Starts true, and only a thrown exception turns it false.
        boolean result = true;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        try {

            ps = conn.prepareStatement(
                    " INSERT INTO FAULTDATA ( PID,SERIALNO,FAULTSTRING,TEMPERATURE,PV1VOLTAGE,GFCICURRENT,GRIDVOLTAGE,GRIDFREQUENCY,TRANDATE) VALUES(?,?,?,?,?,?,?,?,?)");
            ps.setString(1, faultdata.getPid());
            ps.setString(2, faultdata.getSerialno());
            ps.setString(3, faultdata.getFaultString());
            ps.setDouble(4, faultdata.getFaultTemperature());
            ps.setDouble(5, faultdata.getFaultPVvoltage());
            ps.setDouble(6, faultdata.getFaultGFCIcurrent());
            ps.setDouble(7, faultdata.getFaultGridVoltage());
            ps.setDouble(8, faultdata.getFaultGridFrequency());
            // Stored as a full Timestamp, so the time of day is kept for the range queries and
            // deletes.
            ps.setTimestamp(9, new Timestamp(faultdata.getTrandate().getTime()));
            ps.executeUpdate();
            conn.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;

        } finally {
            close(ps);
        }
        return result;
    }

    /**
     * 查询起止日期（含整天）内的故障数据，故障名按语言转换
     */
    public List<FaultInfo> queryData(String pid, String serialno,
                                     Date beginDate, Date endDate, String language) {
        // Both dates are wrapped in Calendars for the DateUtils bounds below; a null date throws
        // here, outside the try, so the exception reaches the caller.
        final Calendar end = Calendar.getInstance();
        end.setTime(endDate);
        final Calendar start = Calendar.getInstance();
        start.setTime(beginDate);
        List<FaultInfo> resultList = new ArrayList<>();
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = conn.prepareStatement(
                    "select * from faultdata where pid=? and serialno=? and trandate between ? and ? order by trandate ");

            ps.setString(1, pid);
            ps.setString(2, serialno);
            // The bounds come from DateUtils applied to the begin and end days, and BETWEEN
            // includes both, so a record stamped exactly on either bound is returned.
            ps.setTimestamp(3, new Timestamp(DateUtils.getStartofDayFullTime(start).getTime().getTime()));
            ps.setTimestamp(4, new Timestamp(DateUtils.getEndofDayFullTime(end).getTime().getTime()));
            rs = ps.executeQuery();
            conn.commit();
            while (rs.next()) {
                FaultInfo data = new FaultInfo();
                // pid and serialno are copied from the arguments rather than from the row; the
                // WHERE clause makes them equal.
                data.setPid(pid);
                data.setSerialno(serialno);
                // The stored FAULTSTRING is replaced by the name for the given language, so a
                // returned FaultInfo no longer carries the stored value that alreadyInsert
                // compares against.
                String faultString = EventsHandler.getEventnameById(rs.getString("FAULTSTRING"),language);
                data.setFaultString(faultString);
                data.setFaultTemperature(rs.getDouble("TEMPERATURE"));
                data.setFaultPVvoltage(rs.getDouble("PV1VOLTAGE"));
                data.setFaultGFCIcurrent(rs.getDouble("GFCICURRENT"));
                data.setFaultGridVoltage(rs.getDouble("GRIDVOLTAGE"));
                data.setFaultGridFrequency(rs.getDouble("GRIDFREQUENCY"));
                data.setTrandate(rs.getTimestamp("TRANDATE"));
                resultList.add(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close(rs, ps);
        }

        return resultList;
    }

    /***
     * 删除部分故障数据
     * @param pid
     * @param serialno
     * @param fromDate
     * @param toDate
     * @return
     */
    public boolean removeData(String pid, String serialno, Date fromDate,
                              Date toDate) {
        // Exceptions are dropped without printing here, so false is the only sign of failure.
        boolean result = true;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(DELETE_FAULTDATA);
            ps.setString(1, pid);
            ps.setString(2, serialno);
            ps.setDate(3, new java.sql.Date(fromDate.getTime()));
            // The upper bound is the last millisecond of toDate's day, so BETWEEN leaves out
            // midnight of the next day.
            Calendar to = Calendar.getInstance();
            to.setTime(toDate);
            // The last millisecond of toDate's day, read as epoch millis from the adjusted
            // Calendar.
            ps.setTimestamp(4, new Timestamp(DateUtils.getEndofDayFullTime(to).getTimeInMillis()));
            ps.executeUpdate();
            conn.commit();
        } catch (Exception ex) {
            result = false;
        } finally {
            close(ps);
        }
        return result;
    }

    /**
     * 删除所有故障数据
     *
     * @return
     */
    public boolean removeAll() {
        // Deletes every fault row for every pid and serial number; there is no filter.
        boolean result = true;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement("delete from faultdata");
            ps.executeUpdate();
            conn.commit();
        } catch (Exception ex) {
            result = false;
        } finally {
            close(ps);
        }
        return result;
    }

    public static void main(String[] args) {

    }

}
