// Stand-in for the platform's DB: runs SQL on one H2 store, which runs the schema scripts when it opens.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.dataset.ListDataSet;
import kd.bos.algo.dataset.RowFactory;

public class DB {
    private static Connection connection;

    private static PreparedStatement prepare(String sql, Object[] params) throws SQLException {
        if (connection == null) {
            String url = System.getProperty("log.db.url", "jdbc:h2:mem:log;DB_CLOSE_DELAY=-1");
            connection = DriverManager.getConnection(url + ";INIT=RUNSCRIPT FROM 'classpath:log-schema.sql'\\;RUNSCRIPT FROM 'classpath:host-schema.sql'");
        }
        // The platform's "select top N,M ..." is H2's "select ... limit N offset M".
        PreparedStatement statement = connection.prepareStatement(sql.replaceFirst("(?is)^select top (\\d+),(\\d+) (.*)$", "select $3 limit $1 offset $2"));
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }

    public static synchronized int execute(DBRoute route, String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            return statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static synchronized DataSet queryDataSet(String algoKey, DBRoute route, String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params); ResultSet rs = statement.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            Field[] fields = new Field[md.getColumnCount()];
            for (int i = 0; i < fields.length; i++) {
                int type = md.getColumnType(i + 1);
                fields[i] = new Field(md.getColumnLabel(i + 1), type == Types.INTEGER ? DataType.IntegerType
                        : type == Types.BIGINT ? DataType.LongType : type == Types.VARCHAR ? DataType.StringType : DataType.AnyType);
            }
            RowMeta meta = new RowMeta(fields);
            List<Row> rows = new ArrayList<>();
            while (rs.next()) {
                Object[] values = new Object[fields.length];
                for (int i = 0; i < values.length; i++) {
                    values[i] = rs.getObject(i + 1);
                }
                rows.add(RowFactory.createRow(meta, values));
            }
            return new ListDataSet(meta, rows);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
