/*
 * Reads and upserts one device's energy for one day in ENERGY_DAY, using the shared connection
 * from DBManager. Only statements and result sets are closed here.
 */
package cn.com.solrivex.db.dao;

import cn.com.solrivex.db.tools.DBManager;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

/****
 * @description:数据表ENERGY_DAY操作类，每台设备每天的发电量（Wh）
 */
public class EnergyDayDao extends BaseDao {

	/**
	 * 该天的发电量，没有记录时为null
	 */
	public Double queryDay(String serialno, Calendar day) {
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement("SELECT QUANTITY FROM ENERGY_DAY WHERE SERIALNO=? AND TRANDATE=?");
			ps.setString(1, serialno);
			// The Calendar's instant becomes a SQL DATE, and the database compares it by date.
			ps.setDate(2, new Date(day.getTimeInMillis()));
			rs = ps.executeQuery();
			if (rs.next()) {
				// A SQL error also ends in null, so a null result means either there is no row or
				// the query failed.
				return rs.getDouble(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			close(rs, ps);
		}
		return null;
	}

	/**
	 * 保存该天的发电量，已有记录时覆盖
	 */
	public boolean saveDay(String serialno, Calendar day, double quantity) {
		boolean result = false;
		Connection conn = DBManager.getConnection();
		PreparedStatement ps = null;
		try {
			// MERGE ... KEY is H2 syntax: it updates the row with this serial number and date if
			// one exists, and inserts it otherwise.
			ps = conn.prepareStatement("MERGE INTO ENERGY_DAY (SERIALNO, TRANDATE, QUANTITY) KEY (SERIALNO, TRANDATE) VALUES (?, ?, ?)");
			ps.setString(1, serialno);
			ps.setDate(2, new Date(day.getTimeInMillis()));
			ps.setDouble(3, quantity);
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
