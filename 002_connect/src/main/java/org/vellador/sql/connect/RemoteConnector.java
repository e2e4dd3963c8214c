/*
 * Declares a connection provider that also exposes host, port, database name, credentials and
 * login timeout.
 */
package org.vellador.sql.connect;

public  interface RemoteConnector extends ConnectionProvider {
  
  String getHost();
  int getPort();
  String getDatabaseName();
  String getUsername();
  String getPassword();
  int getLoginTimeout();
  
}
