/*
 * Closes DAO statements and result sets, printing any close error instead of throwing it.
 */
package cn.com.solrivex.db.dao;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * DAO基类：释放结果集和语句，共用连接不在此关闭。
 */
public class BaseDao {

	protected void close(ResultSet rs, PreparedStatement ps) {
		try {
			if (rs != null) {
				rs.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The statement is closed even if closing the result set failed.
		close(ps);
	}

	protected void close(PreparedStatement ps) {
		try {
			if (ps != null) {
				ps.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
