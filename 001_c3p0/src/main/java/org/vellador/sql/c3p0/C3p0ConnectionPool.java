/*
 * Puts a c3p0 pool in front of a ConnectionProvider, so callers borrow pooled connections instead
 * of asking the provider directly. The nested builder collects the provider and optional size
 * limits, and build() adapts the provider with ConnectionProviderWrapper, nests it in a
 * WrapperConnectionPoolDataSource and sets that into a PoolBackedDataSource. getConnection and
 * close are synchronized and share one piece of state: a null connectionProvider marks the pool as
 * closed. After a successful close, getConnection throws, and further close calls return without
 * doing anything.
 */
package org.vellador.sql.c3p0;

import com.mchange.v2.c3p0.DataSources;
import com.mchange.v2.c3p0.PoolBackedDataSource;
import com.mchange.v2.c3p0.WrapperConnectionPoolDataSource;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.SQLException;

import org.vellador.sql.RuntimeSqlException;
import org.vellador.sql.connect.ConnectionPool;
import org.vellador.sql.connect.ConnectionProvider;
import org.vellador.sql.connect.ConnectionProviderWrapper;
import org.vellador.util.lang.BuilderFactory;

/**
 * Connection pool backed by <a href="http://www.mchange.com/projects/c3p0/index.html">C3P0</a>
 */
public class C3p0ConnectionPool implements ConnectionPool {

    /**
     * Builder to create a {@link org.vellador.sql.c3p0.C3p0ConnectionPool}.
     */
    public static class C3p0ConnectionPoolBuilder implements ConnectionPoolBuilder {

        /**
         * Constructor (private).
         */
        private C3p0ConnectionPoolBuilder() {
        }

        /**
         * Connection provider.
         */
        private ConnectionProvider connectionProvider;

        /**
         * Minimum pool size.
         */
        private Integer minPoolSize;

        /**
         * Maximum pool size.
         */
        private Integer maxPoolSize;

        /**
         * {@inheritDoc}
         */
        public C3p0ConnectionPoolBuilder setConnectionProvider(
                ConnectionProvider connectionProvider) {
            this.connectionProvider = connectionProvider;
            return this;
        }

        /**
         * {@inheritDoc}
         */
        public C3p0ConnectionPoolBuilder setMinPoolSize(int minPoolSize) {
            this.minPoolSize = minPoolSize;
            return this;
        }

        /**
         * {@inheritDoc}
         */
        public C3p0ConnectionPoolBuilder setMaxPoolSize(int maxPoolSize) {
            this.maxPoolSize = maxPoolSize;
            return this;
        }


        /**
         * {@inheritDoc}
         */
        public C3p0ConnectionPool build() {
            C3p0ConnectionPool connectionPool = new C3p0ConnectionPool();
            // The provider check runs before any c3p0 objects are created, so a builder without a
            // provider fails without creating data sources.
            if (connectionProvider == null) {
                throw new RuntimeSqlException("Connection provider is not set.");
            }
            connectionPool.connectionProvider = connectionProvider;
            connectionPool.pbds = new PoolBackedDataSource();
            connectionPool.wcpds = new WrapperConnectionPoolDataSource();
            // c3p0 obtains its physical connections through this nested data source, which is the
            // provider adapted by ConnectionProviderWrapper.
            connectionPool.wcpds.setNestedDataSource(ConnectionProviderWrapper.wrap(connectionProvider));
            // The sizes are Integer fields, so null means the setter was never called and c3p0
            // keeps its own default; the builder does not check that the minimum is at most the
            // maximum.
            if (minPoolSize != null) {
                connectionPool.wcpds.setMinPoolSize(minPoolSize);
            }
            if (maxPoolSize != null) {
                connectionPool.wcpds.setMaxPoolSize(maxPoolSize);
            }
            try {
                // PropertyVetoException is checked, so it is rethrown as the unchecked
                // RuntimeSqlException used elsewhere in this class.
                connectionPool.pbds.setConnectionPoolDataSource(connectionPool.wcpds);
            } catch (PropertyVetoException e) {
                throw new RuntimeSqlException(e);
            }

            return connectionPool;
        }
    }

    /**
     * Constructor (private).
     */
    private C3p0ConnectionPool() {
    }

    /**
     * The connection provider.
     */
    private ConnectionProvider connectionProvider;

    /**
     * The connection pool data source.
     */
    private WrapperConnectionPoolDataSource wcpds;

    /**
     * The pooled data source.
     */
    private PoolBackedDataSource pbds;

    /**
     * Creates the builder to configure a new instance of {@link org.vellador.sql.c3p0.C3p0ConnectionPool}.
     *
     * @return builder
     */
    @BuilderFactory
    public static C3p0ConnectionPoolBuilder newBuilder() {
        return new C3p0ConnectionPoolBuilder();
    }

    /**
     * Returns minimum pool size.
     *
     * @return minimum pool size
     */
    public int getMinPoolSize() {
        // Both getters read the value back from wcpds, so a size left unset in the builder reports
        // c3p0's default.
        return wcpds.getMinPoolSize();
    }

    /**
     * Returns maximum pool size.
     *
     * @return maximum pool size
     */
    public int getMaxPoolSize() {
        return wcpds.getMaxPoolSize();
    }

    /**
     * {@inheritDoc}
     */
    public synchronized Connection getConnection() {
        // A null provider means close has already succeeded, and the destroyed pool must not be
        // used.
        if (connectionProvider == null) {
            throw new RuntimeSqlException("Connection pool is closed.");
        }
        try {
            return pbds.getConnection();
        } catch (SQLException e) {
            throw new RuntimeSqlException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void close() {
        // A pool that is already closed has nothing left to release.
        if (connectionProvider == null) {
            return;
        }
        try {
            // The pool is destroyed before the provider is closed, and the provider field is
            // cleared only after both calls succeed. If either call throws, the pool still looks
            // open, and a later close runs both steps again.
            DataSources.destroy(pbds);
            connectionProvider.close();
            connectionProvider = null;
        } catch (SQLException e) {
            throw new RuntimeSqlException(e);
        }
    }
}
