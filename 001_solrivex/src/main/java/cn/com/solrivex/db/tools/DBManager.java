/*
 * Opens one H2 connection on first use and opens a new one when the old one is closed. The method
 * is synchronized so that concurrent callers do not each open a connection. A failure is logged,
 * and the current value, which may be null, is returned.
 */
package cn.com.solrivex.db.tools;

import cn.com.solrivex.configure.GlobalVariables;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.log4j.Logger;

/**
 * 数据库连接：所有DAO共用一个自动提交的连接，URL取自配置 [database] Url。
 */
public class DBManager {

	private static final Logger logger = Logger.getLogger(DBManager.class);
	private static Connection connection;

	public static synchronized Connection getConnection() {
		try {
			if (connection == null || connection.isClosed()) {
				Class.forName("org.h2.Driver");
				connection = DriverManager.getConnection(GlobalVariables.properties.getProperty("database", "Url"));
				connection.setAutoCommit(true);
			}
		} catch (Exception e) {
			logger.error("database connection failed", e);
		}
		return connection;
	}
}
