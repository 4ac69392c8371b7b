/*
 * Reads and writes rows of the USERINFO table, turning each row into a UserBean and each bean back
 * into a row. Every method gets a connection from DBManager, runs one prepared statement, and then
 * passes the statement (and the result set, for queries) to the inherited close in a finally
 * block. SQL errors are caught and printed, so callers only ever see a false, null or empty
 * return. The nine-column row-to-bean mapping is repeated in all four query methods, so a column
 * change must be made in each of them.
 */
package cn.com.solrivex.db.dao;

import cn.com.solrivex.bean.UserBean;
import cn.com.solrivex.configure.GlobalVariables;
import cn.com.solrivex.db.tools.DBManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own, so calls don't depend on one another and can be made in any order.
 */
public class UserBeanDao extends BaseDao {

    /**
     * Returns true as soon as any row has exactly this email; the row's contents are never read. A
     * failed query also leaves the result false, which looks the same as an unused email.
     */
    public boolean existEmail(String Email){
        boolean result = false;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String sql = "SELECT * FROM USERINFO where email=?";
            ps = conn.prepareStatement(sql);
            ps.setString(1, Email);
            rs = ps.executeQuery();
            if (rs.next()) {
                result = true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.close(rs, ps);
        }
        return result;

    }

    /**
     * Matches a row whose email and password both equal the bean's values; the comparison runs in
     * the database. Returns null when nothing matches or the query throws.
     */
    public UserBean login(UserBean user) {
        UserBean userBean = null;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String sql = "SELECT * FROM USERINFO where email=? and password=?";
            ps = conn.prepareStatement(sql);
            ps.setString(1, user.getEmail());
            ps.setString(2, user.getPassword());
            rs = ps.executeQuery();
            // If more than one row matches, each row replaces userBean, so the last row read is
            // returned.
            while (rs.next()) {
                userBean = new UserBean();
                userBean.setUserID(rs.getInt("f_recno"));
                userBean.setEmail(rs.getString("EMAIL"));
                userBean.setPassword(rs.getString("PASSWORD"));
                // getInt turns a SQL NULL into 0, so a missing LEVEL or SEX comes back as 0, not
                // null.
                userBean.setLevel(rs.getInt("LEVEL"));
                userBean.setUserName(rs.getString("USERNAME"));
                userBean.setSex(rs.getInt("SEX"));
                userBean.setWorking(rs.getString("WORKING"));
                userBean.setTelNo(rs.getString("TELNO"));
                userBean.setAddress(rs.getString("ADDRESS"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.close(rs, ps);
        }
        return userBean;
    }

    /**
     * Same mapping as login, but keyed on the record number; null means there is no such row or
     * the query failed.
     */
    public UserBean queryUserBeanByID(int userID) {
        UserBean userBean = null;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String sql = "SELECT * FROM USERINFO where f_recno=?";
            ps = conn.prepareStatement(sql);
            ps.setInt(1, userID);
            rs = ps.executeQuery();
            while (rs.next()) {
                userBean = new UserBean();
                userBean.setUserID(rs.getInt("f_recno"));
                userBean.setEmail(rs.getString("EMAIL"));
                userBean.setPassword(rs.getString("PASSWORD"));
                userBean.setLevel(rs.getInt("LEVEL"));
                userBean.setUserName(rs.getString("USERNAME"));
                userBean.setSex(rs.getInt("SEX"));
                userBean.setWorking(rs.getString("WORKING"));
                userBean.setTelNo(rs.getString("TELNO"));
                userBean.setAddress(rs.getString("ADDRESS"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.close(rs, ps);
        }
        return userBean;
    }

    /**
     * Exact email match, unlike the LIKE search in queryUserBeanList; null when nothing matches.
     */
    public UserBean queryUserBeanByEmail(String email) {
        UserBean userBean = null;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String sql = "SELECT * FROM USERINFO where EMAIL=?";
            ps = conn.prepareStatement(sql);
            ps.setString(1, email);
            rs = ps.executeQuery();
            while (rs.next()) {
                userBean = new UserBean();
                userBean.setUserID(rs.getInt("f_recno"));
                userBean.setEmail(rs.getString("EMAIL"));
                userBean.setPassword(rs.getString("PASSWORD"));
                userBean.setLevel(rs.getInt("LEVEL"));
                userBean.setUserName(rs.getString("USERNAME"));
                userBean.setSex(rs.getInt("SEX"));
                userBean.setWorking(rs.getString("WORKING"));
                userBean.setTelNo(rs.getString("TELNO"));
                userBean.setAddress(rs.getString("ADDRESS"));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.close(rs, ps);
        }
        return userBean;
    }

    /**
     * Builds the SQL text at run time so that one method serves both the full listing and the
     * email search.
     */
    public List<UserBean> queryUserBeanList(String email) {
        List<UserBean> list = new ArrayList<UserBean>();
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            String sql = "SELECT * FROM USERINFO";
            // A null or whitespace-only email turns the filter off. For example, "  " gives false,
            // so every row is listed.
            boolean filterByEmail = email!=null && !"".equals(email.trim());
            if(filterByEmail){
                sql += " where EMAIL like ?";
            }
            // Appended after the optional where clause so that the clause order stays valid and
            // results come back in record-number order.
            sql += " order by f_recno";
            ps = conn.prepareStatement(sql);
            // The same flag decides both the placeholder and the binding, so parameter 1 is only
            // set when the SQL has a "?".
            if(filterByEmail){
                // Trims the text and wraps it for a substring match. For example, " bob " becomes
                // "%bob%", which matches "jbob@x".
                ps.setString(1, "%"+email.trim()+"%");
            }
            rs = ps.executeQuery();
            while (rs.next()) {
                UserBean userBean = new UserBean();
                userBean.setUserID(rs.getInt("f_recno"));
                userBean.setEmail(rs.getString("EMAIL"));
                userBean.setPassword(rs.getString("PASSWORD"));
                userBean.setLevel(rs.getInt("LEVEL"));
                userBean.setUserName(rs.getString("USERNAME"));
                userBean.setSex(rs.getInt("SEX"));
                userBean.setWorking(rs.getString("WORKING"));
                userBean.setTelNo(rs.getString("TELNO"));
                userBean.setAddress(rs.getString("ADDRESS"));
                list.add(userBean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.close(rs, ps);
        }
        // Empty when no row matches or the query fails at once. If an error happens partway
        // through, the rows already read are kept.
        return list;
    }

    //添加一个默认admin
    public boolean addDefaultUser() {
        boolean result = false;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        try {
            // The configured user name is stored in the EMAIL column, so this default account logs
            // in with that name as its email.
            String username = GlobalVariables.customerConfig.getUserName();
            String psd = GlobalVariables.customerConfig.getUserPassword();
            // Only the email and password are bound; the level (2), user name and the other fields
            // are fixed literals in the SQL.
            String sql = "INSERT INTO USERINFO(EMAIL,PASSWORD,LEVEL,USERNAME,SEX,WORKING,TELNO,ADDRESS) VALUES (?, ?, 2, 'admin', 0, 'ACMECORP', '0000-00000000', 'china')";
            ps = conn.prepareStatement(sql);
            ps.setString(1, username);
            ps.setString(2, psd);
            ps.executeUpdate();
            // Reached only if executeUpdate did not throw; the affected-row count is ignored.
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.close(ps);
        }
        return result;
    }

    //注册
    public boolean addUserBean(UserBean userBean) {
        boolean result = false;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        try {
            // The eight placeholders follow the column list in order, and the bindings below must
            // keep that order.
            String sql = "insert into USERINFO(EMAIL,PASSWORD,LEVEL,USERNAME,SEX,WORKING,TELNO,ADDRESS) values(?,?,?,?,?,?,?,?)";
            ps = conn.prepareStatement(sql);
            ps.setString(1, userBean.getEmail());
            ps.setString(2, userBean.getPassword());
            ps.setInt(3, userBean.getLevel());
            ps.setString(4, userBean.getUserName());
            ps.setInt(5, userBean.getSex());
            ps.setString(6, userBean.getWorking());
            ps.setString(7, userBean.getTelNo());
            ps.setString(8, userBean.getAddress());
            ps.executeUpdate();
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.close(ps);
        }
        return result;
    }

    //删除
    public boolean deleteUserBean(int userID) {
        // Returns true even when no row has this ID, because the delete count is not checked.
        boolean result = false;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        try {
            String sql = "delete from USERINFO where F_RECNO=?";
            ps = conn.prepareStatement(sql);
            ps.setInt(1, userID);
            ps.executeUpdate();
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.close(ps);
        }
        return result;
    }

    //修改用户等级
    public boolean updateUserLevel(int level, int userID) {
        boolean result = false;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        try {
            // Changes only LEVEL; note that the level comes before the ID in this method's
            // parameters.
            String sql = "update USERINFO set LEVEL=? where F_RECNO=?";
            ps = conn.prepareStatement(sql);
            ps.setInt(1, level);
            ps.setInt(2, userID);
            ps.executeUpdate();
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.close(ps);
        }
        return result;
    }

    //密码找回
    public boolean updatePasswordByEmail(String newPwd, String email) {
        boolean result = false;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        try {
            // Changes the password on every row with this exact email. It returns true even when
            // no row matches.
            String sql = "update USERINFO set PASSWORD=? where EMAIL=?";
            ps = conn.prepareStatement(sql);
            ps.setString(1, newPwd);
            ps.setString(2, email);
            ps.executeUpdate();
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.close(ps);
        }
        return result;
    }

    public boolean updatePasswordByID(String newPwd, int userID) {
        boolean result = false;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        try {
            // Same as updatePasswordByEmail but selects the row by record number.
            String sql = "update USERINFO set PASSWORD=? where F_RECNO=?";
            ps = conn.prepareStatement(sql);
            ps.setString(1, newPwd);
            ps.setInt(2, userID);
            ps.executeUpdate();
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.close(ps);
        }
        return result;
    }

    //更新个人信息
    public boolean updateUserBean(UserBean userBean) {
        boolean result = false;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        try {
            // Leaves PASSWORD and LEVEL as they are; the bean's userID picks the row, and every
            // other field listed is overwritten.
            String sql = "update USERINFO set EMAIL=?,USERNAME=?,SEX=?,WORKING=?,TELNO=?,ADDRESS=? where F_RECNO=?";
            ps = conn.prepareStatement(sql);
            ps.setString(1, userBean.getEmail());
            ps.setString(2, userBean.getUserName());
            ps.setInt(3, userBean.getSex());
            ps.setString(4, userBean.getWorking());
            ps.setString(5, userBean.getTelNo());
            ps.setString(6, userBean.getAddress());
            // Parameter 7 is the where-clause ID, not a column value, so it must stay last.
            ps.setInt(7, userBean.getUserID());
            ps.executeUpdate();
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.close(ps);
        }
        return result;
    }

    //管理员修改用户信息
    public boolean updateUserBeanByAdmin(UserBean userBean) {
        boolean result = false;
        Connection conn = DBManager.getConnection();
        PreparedStatement ps = null;
        try {
            // Writes all eight editable columns, including password and level. The bean must
            // therefore carry the current values of any field that should not change.
            String sql = "update USERINFO set EMAIL=?,USERNAME=?,SEX=?,WORKING=?,TELNO=?,ADDRESS=?,PASSWORD=?,LEVEL=? where F_RECNO=?";
            ps = conn.prepareStatement(sql);
            ps.setString(1, userBean.getEmail());
            ps.setString(2, userBean.getUserName());
            ps.setInt(3, userBean.getSex());
            ps.setString(4, userBean.getWorking());
            ps.setString(5, userBean.getTelNo());
            ps.setString(6, userBean.getAddress());
            ps.setString(7, userBean.getPassword());
            ps.setInt(8, userBean.getLevel());
            // The ID is bound last, to the ninth placeholder in the where clause.
            ps.setInt(9, userBean.getUserID());
            ps.executeUpdate();
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            this.close(ps);
        }
        return result;
    }
}
