/*
 * Tests C3p0ConnectionPool against a counting ConnectionProvider backed by an H2 in-memory
 * database. Each test builds its own pool around the shared provider field and checks three
 * things: queries run on the connections it hands out, the sizes it reports, and what closing
 * does. One test checks that a pool built without a provider fails. JUnit creates a new test
 * instance for each method, so the provider's counter and flag start fresh in every test.
 */
package org.vellador.sql.c3p0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mchange.v2.c3p0.WrapperConnectionPoolDataSource;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.Test;
import org.vellador.sql.RuntimeSqlException;
import org.vellador.sql.connect.ConnectionProvider;

public class C3p0ConnectionPoolTest {

    /**
     * The caller's part: connections to an H2 in-memory database, counted.
     */
    private static class H2Provider implements ConnectionProvider {

        /**
         * Counts calls to getConnection, including calls whose connection attempt then fails,
         * because the increment comes before DriverManager is called.
         */
        private int opened;

        /**
         * Set only by close, so a test can tell whether the pool closed the provider it was given.
         */
        private boolean closed;

        public Connection getConnection() {
            try {
                opened++;
                return DriverManager.getConnection("jdbc:h2:mem:pool");
            } catch (SQLException e) {
                // The provider's getConnection declares no checked exception, so the SQLException
                // is wrapped in the unchecked RuntimeSqlException.
                throw new RuntimeSqlException(e);
            }
        }

        public void close() {
            closed = true;
        }
    }

    private final H2Provider provider = new H2Provider();

    private C3p0ConnectionPool build(int minPoolSize, int maxPoolSize) {
        return C3p0ConnectionPool.newBuilder().setConnectionProvider(provider)
                .setMinPoolSize(minPoolSize).setMaxPoolSize(maxPoolSize).build();
    }

    @Test
    public void handsOutConnectionsFromTheProvider() throws SQLException {
        C3p0ConnectionPool pool = build(1, 2);
        try (Connection connection = pool.getConnection();
                Statement statement = connection.createStatement();
                ResultSet resultSet = statement.executeQuery("SELECT 6 * 7")) {
            assertTrue(resultSet.next());
            assertEquals(42, resultSet.getInt(1));
        } finally {
            pool.close();
        }
        // Checked after close: at least one provider call proves that the pool's connections came
        // from this provider.
        assertTrue(provider.opened > 0);
    }

    @Test
    public void reportsSetSizesOrC3p0Defaults() {
        C3p0ConnectionPool pool = build(2, 5);
        C3p0ConnectionPool defaults = C3p0ConnectionPool.newBuilder().setConnectionProvider(provider).build();
        // A fresh c3p0 data source gives c3p0's own defaults, so the test needs no hard-coded
        // numbers for an unconfigured pool.
        WrapperConnectionPoolDataSource c3p0 = new WrapperConnectionPoolDataSource();
        try {
            assertEquals(2, pool.getMinPoolSize());
            assertEquals(5, pool.getMaxPoolSize());
            assertEquals(c3p0.getMinPoolSize(), defaults.getMinPoolSize());
            assertEquals(c3p0.getMaxPoolSize(), defaults.getMaxPoolSize());
        } finally {
            pool.close();
            defaults.close();
        }
    }

    @Test
    public void closeClosesTheProviderAndRefusesConnections() {
        C3p0ConnectionPool pool = build(1, 1);
        pool.close();
        assertTrue(provider.closed);
        RuntimeSqlException e = assertThrows(RuntimeSqlException.class, pool::getConnection);
        // The message text is part of the contract being tested, so changing it in the pool breaks
        // this assertion.
        assertEquals("Connection pool is closed.", e.getMessage());
    }

    @Test
    public void buildRefusesAMissingProvider() {
        RuntimeSqlException e = assertThrows(RuntimeSqlException.class,
                () -> C3p0ConnectionPool.newBuilder().setMinPoolSize(1).build());
        assertEquals("Connection provider is not set.", e.getMessage());
        // Building failed before any provider was set, so the test's provider must come through
        // untouched.
        assertFalse(provider.closed);
    }
}
