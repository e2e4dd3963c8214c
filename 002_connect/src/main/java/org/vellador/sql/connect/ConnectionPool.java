/*
 * Declares a connection pool, itself a ConnectionProvider with minimum and maximum sizes, and a
 * fluent builder that assembles one.
 */
package org.vellador.sql.connect;

import org.vellador.util.lang.Builder;

public  interface ConnectionPool extends 
ConnectionProvider {

  int getMinPoolSize();
  
  int getMaxPoolSize();
  
  void close();
  
  interface ConnectionPoolBuilder extends Builder {
    
    /**
     * Each setter returns the builder, so calls can be chained.
     */
    ConnectionPoolBuilder setConnectionProvider(ConnectionProvider connectionProvider);
    ConnectionPoolBuilder setMinPoolSize(int minPoolSize);
    ConnectionPoolBuilder setMaxPoolSize(int maxPoolSize);
    
    ConnectionPool build();
    
  }
  
}
