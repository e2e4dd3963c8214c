/*
 * Declares a closeable source that supplies JDBC connections on request.
 */
package org.vellador.sql.connect;

import java.sql.Connection;

import org.vellador.util.lang.Closeable;

public  interface ConnectionProvider extends Closeable {

  Connection getConnection();
  
}
