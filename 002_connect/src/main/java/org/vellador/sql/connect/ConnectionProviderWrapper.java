/*
 * Adapts a ConnectionProvider to the JDBC DataSource interface. The wrap factory rejects a null
 * provider with a NullPointerException from Objects.nonNull. The no-argument getConnection
 * delegates straight to the provider. Requests with credentials and getParentLogger throw
 * SQLFeatureNotSupportedException. Log writer and login timeout calls are accepted and ignored.
 */
package org.vellador.sql.connect;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.vellador.util.lang.Objects;

/**
 * A {@link DataSource} whose connections are taken from a {@link ConnectionProvider}.
 */
public final class ConnectionProviderWrapper implements DataSource {

  private final ConnectionProvider connectionProvider;

  private ConnectionProviderWrapper(ConnectionProvider connectionProvider) {
    this.connectionProvider = connectionProvider;
  }

  /**
   * Wraps the provider in a data source.
   *
   * @param connectionProvider the provider
   * @return the data source
   */
  public static DataSource wrap(ConnectionProvider connectionProvider) {
    return new ConnectionProviderWrapper(Objects.nonNull(connectionProvider));
  }

  /**
   * Declares no SQLException; any failure reaches the caller as whatever unchecked exception the
   * provider throws.
   */
  public Connection getConnection() {
    return connectionProvider.getConnection();
  }

  /**
   * A provider has no credentials to take.
   */
  public Connection getConnection(String username, String password) throws SQLException {
    throw new SQLFeatureNotSupportedException("A connection provider takes no credentials.");
  }

  public PrintWriter getLogWriter() {
    // No log writer is kept, so setLogWriter has nothing to store and this getter always returns
    // null.
    return null;
  }

  public void setLogWriter(PrintWriter out) {
  }

  public void setLoginTimeout(int seconds) {
  }

  public int getLoginTimeout() {
    return 0;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Only the wrapper itself is tested against iface, so the provider inside is never handed out;
    // unwrap(DataSource.class) returns this object, and an unrelated interface gives an
    // SQLException.
    if (!isWrapperFor(iface)) {
      throw new SQLException("Not a wrapper for " + iface.getName() + ".");
    }
    return iface.cast(this);
  }

  public boolean isWrapperFor(Class<?> iface) {
    return iface.isInstance(this);
  }

}
