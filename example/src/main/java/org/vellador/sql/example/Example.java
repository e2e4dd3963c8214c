/*
 * Shows a caller pooling an H2 in-memory database. A builder makes the data source, a small
 * provider class adapts it to ConnectionProvider, and C3p0ConnectionPool pools it with between one
 * and three connections. One pooled connection creates and fills the FRUIT table; a second reads
 * it back in ID order and prints each row. The pool is closed in finally whatever happens in
 * between.
 */
package org.vellador.sql.example;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.vellador.sql.RuntimeSqlException;
import org.vellador.sql.c3p0.C3p0ConnectionPool;
import org.vellador.sql.connect.ConnectionProvider;
import org.vellador.sql.h2.H2DataSourceBuilder;

/**
 * A caller that pools an H2 in-memory database through {@link C3p0ConnectionPool}.
 */
public class Example {

    /**
     * The caller's part: a provider that takes its connections from a data source.
     */
    private static class DataSourceProvider implements ConnectionProvider {

        private final DataSource dataSource;

        DataSourceProvider(DataSource dataSource) {
            this.dataSource = dataSource;
        }

        public Connection getConnection() {
            try {
                return dataSource.getConnection();
            } catch (SQLException e) {
                // ConnectionProvider.getConnection throws no checked exception, so the data
                // source's SQLException is rethrown unchecked.
                throw new RuntimeSqlException(e);
            }
        }

        /**
         * The data source holds nothing this provider must release, so closing it does nothing.
         */
        public void close() {
        }
    }

    public static void main(String[] args) throws SQLException {
        // DB_CLOSE_DELAY of -1 keeps the named in-memory database, and with it the FRUIT table,
        // alive even while none of its connections is open.
        DataSource dataSource = new H2DataSourceBuilder().setMemoryUrl("example")
                .setDatabaseCloseDelay(-1).setUsername("sa").build();
        C3p0ConnectionPool pool = C3p0ConnectionPool.newBuilder()
                .setConnectionProvider(new DataSourceProvider(dataSource))
                .setMinPoolSize(1).setMaxPoolSize(3).build();
        try {
            try (Connection connection = pool.getConnection()) {
                connection.createStatement().execute("CREATE TABLE FRUIT(ID INT PRIMARY KEY, NAME VARCHAR)");
                PreparedStatement insert = connection.prepareStatement("INSERT INTO FRUIT VALUES(?, ?)");
                String[] names = { "apple", "pear", "plum" };
                for (int i = 0; i < names.length; i++) {
                    // IDs are i + 1, so apple, pear and plum get 1, 2 and 3.
                    insert.setInt(1, i + 1);
                    insert.setString(2, names[i]);
                    insert.executeUpdate();
                }
            }
            // The second connection may be a different physical one; it still sees FRUIT because
            // both reach the same named in-memory database.
            try (Connection connection = pool.getConnection();
                    ResultSet rows = connection.createStatement().executeQuery("SELECT ID, NAME FROM FRUIT ORDER BY ID")) {
                while (rows.next()) {
                    // Prints "1 apple", "2 pear" and "3 plum", one per line.
                    System.out.println(rows.getInt(1) + " " + rows.getString(2));
                }
            }
            // Reports the sizes set on the builder: min 1, max 3.
            System.out.println("pool sizes: min " + pool.getMinPoolSize() + ", max " + pool.getMaxPoolSize());
        } finally {
            pool.close();
        }
    }
}
