/*
 * Reads, inserts and updates rows of SECURITY_APP_RESOURCE over plain JDBC through the private
 * execute and connect methods. The static insert and update take an instance plus a row array laid
 * out in COLUMNS order. These and getObjectString bind values as parameters, while update(String)
 * runs the given SQL as it is.
 */
package framework.right.tools;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import framework.common.tools.prop.PropertiesUtils;

/**
 * 注解扫描(ParseAnnotation)读写功能资源表 SECURITY_APP_RESOURCE 的 JDBC 辅助. 连接本程序自己的数据库：
 * resource.properties 的 jdbc.driver、jdbc.url、jdbc.username、jdbc.password(同名系统属性优先，如测试的内存库)；
 * 每次操作取一个连接，自动提交后关闭. 出错时抛 IllegalStateException.
 */
public class JdbcUtil {

	/** 扫描写入的列，与 insert/update 的数组下标 0..12 对应. */
	private static final String[] COLUMNS = { "ID", "NAME", "CODE", "URL", "APP_ID", "NOTE", "PANRENT_ID", "INFLUENCE_IDS",
			"SPECIAL_AUTH", "IS_MENU", "EXT_INFO", "IS_CHECK_AUTH", "ORD_NO" };

	/**
	 * The URL is read once per instance, when it is constructed. Username and password are read
	 * again on every connect.
	 */
	private final String url = setting("jdbc.url");

	public JdbcUtil() {
		try {
			// Loads the driver class so that DriverManager can find it. A missing class surfaces
			// as IllegalStateException from the constructor.
			Class.forName(setting("jdbc.driver"));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("JDBC驱动不存在: " + setting("jdbc.driver"), e);
		}
	}

	/** 编码为 code 的资源行(列名大写→值)，没有时为 null. */
	public static Map<String, Object> getObjectString(JdbcUtil ju, String code) {
		try (Connection conn = ju.connect(); PreparedStatement ps = conn.prepareStatement("select * from SECURITY_APP_RESOURCE where CODE = ?")) {
			ps.setString(1, code);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) {
					return null;
				}
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					// Keys are upper-cased labels, so callers can use names such as CODE whatever
					// case the database reports. Only the first matching row is read.
					row.put(rs.getMetaData().getColumnLabel(i).toUpperCase(), rs.getObject(i));
				}
				return row;
			}
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 执行一条不带参数的语句，返回影响的行数. */
	public int update(String sql) {
		return execute(sql, new Object[0]);
	}

	/** 新增一行：row 依次为 COLUMNS 各列的值. */
	public static int insert(JdbcUtil ju, Object[] row) {
		return ju.execute("insert into SECURITY_APP_RESOURCE (" + String.join(", ", COLUMNS) + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", row);
	}

	/** 改写 ID 为 row[0] 的行的其余各列；扫描不知所属业务系统(APP_ID 为空)时保留库中的 APP_ID. */
	public static int update(JdbcUtil ju, Object[] row) {
		StringBuilder sql = new StringBuilder("update SECURITY_APP_RESOURCE set ");
		for (int i = 1; i < COLUMNS.length; i++) {
			// Example: this builds NAME = ?, CODE = ?, URL = ?, APP_ID = coalesce(nullif(?, ''),
			// APP_ID), … ORD_NO = ?, twelve set clauses in all.
			sql.append(i > 1 ? ", " : "").append(COLUMNS[i]).append("APP_ID".equals(COLUMNS[i]) ? " = coalesce(nullif(?, ''), APP_ID)" : " = ?");
		}
		Object[] values = new Object[COLUMNS.length];
		// Parameters shift by one: row[1..12] fill the twelve set placeholders, and row[0], the
		// ID, goes last for the where clause.
		System.arraycopy(row, 1, values, 0, COLUMNS.length - 1);
		values[COLUMNS.length - 1] = row[0];
		return ju.execute(sql.append(" where ID = ?").toString(), values);
	}

	private int execute(String sql, Object[] values) {
		try (Connection conn = connect(); PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private Connection connect() throws SQLException {
		return DriverManager.getConnection(url, setting("jdbc.username"), setting("jdbc.password"));
	}

	private static String setting(String key) {
		return System.getProperty(key, PropertiesUtils.getProperties("resource.properties").getProperty(key));
	}
}
