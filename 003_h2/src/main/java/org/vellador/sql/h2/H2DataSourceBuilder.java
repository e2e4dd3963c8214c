package org.vellador.sql.h2;

import org.vellador.util.lang.Objects;
import org.vellador.util.lang.Path;
import org.h2.jdbcx.JdbcDataSource;

/**
 * Builds an H2 {@link JdbcDataSource} from a connection URL and its settings.
 * 
 */
public class H2DataSourceBuilder {
   /**
    * A null field means its setting is left out of the URL, so H2 keeps its own default. Setters
    * accept null to clear a setting.
    */
   private String url;

   private Cipher cipher;

   private FileLock fileLock;

   private Boolean openIfExists;

   private Boolean closeDatabaseOnExit;

   private Integer databaseCloseDelay;

   /**
    * This is primitive, so there is no unset state: false omits LOG entirely, and the only value
    * ever written is 2.
    */
   private boolean logIndexChanges;

   private TraceLevel fileTraceLevel;

   private TraceLevel consoleTraceLevel;

   private AccessMode logAccessMode;

   private AccessMode dataAccessMode;

   private Boolean ignoreCase;

   private CompatibilityMode compatibilityMode;

   private String username;

   private String password;

   /**
    * Each call makes a new data source from the current fields. Changing the builder afterwards
    * does not affect data sources already built.
    */
   public JdbcDataSource build() {
      JdbcDataSource dataSource = new JdbcDataSource();
      dataSource.setURL(buildFullUrl());
      // A null username or password is not passed on, so the data source keeps its defaults.
      if (username != null) {
         dataSource.setUser(username);
      }
      if (password != null) {
         dataSource.setPassword(password);
      }
      return dataSource;
   }

   /**
    * Settings are appended as ;KEY=VALUE in this fixed order, whatever order the setters were
    * called in. For example, mem:test with AES and ignoreCase true gives
    * "jdbc:h2:mem:test;CIPHER=AES;IGNORECASE=TRUE".
    */
   private String buildFullUrl() {
      StringBuilder fullUrl = new StringBuilder();
      fullUrl.append("jdbc:h2:");
      // With no URL set, the result is "jdbc:h2:" followed only by the settings.
      if (url != null) {
         fullUrl.append(url);
      }
      if (cipher != null) {
         fullUrl.append(";CIPHER=");
         fullUrl.append(cipher.getParameterValue());
      }
      if (fileLock != null) {
         fullUrl.append(";FILE_LOCK=");
         fullUrl.append(fileLock.getParameterValue());
      }
      if (openIfExists != null) {
         fullUrl.append(";IFEXISTS=");
         // Boolean.toString gives "true" or "false", which is uppercased to TRUE or FALSE.
         fullUrl.append(openIfExists.toString().toUpperCase());
      }
      if (closeDatabaseOnExit != null) {
         fullUrl.append(";DB_CLOSE_ON_EXIT=");
         fullUrl.append(closeDatabaseOnExit.toString().toUpperCase());
      }
      if (databaseCloseDelay != null) {
         fullUrl.append(";DB_CLOSE_DELAY=");
         // The Integer is appended in decimal form, sign included; for example, -1 gives
         // ";DB_CLOSE_DELAY=-1".
         fullUrl.append(databaseCloseDelay);
      }
      if (fileTraceLevel != null) {
         fullUrl.append(";TRACE_LEVEL_FILE=");
         // The trace level's number is written, not its name; for example, DEBUG gives
         // ";TRACE_LEVEL_FILE=3".
         fullUrl.append(fileTraceLevel.getParameterValue());
      }
      if (consoleTraceLevel != null) {
         fullUrl.append(";TRACE_LEVEL_SYSTEM_OUT=");
         fullUrl.append(consoleTraceLevel.getParameterValue());
      }
      if (logIndexChanges) {
         fullUrl.append(";LOG=2");
      }
      if (logAccessMode != null) {
         fullUrl.append(";ACCESS_MODE_LOG=");
         fullUrl.append(logAccessMode.getParameterValue());
      }
      if (dataAccessMode != null) {
         fullUrl.append(";ACCESS_MODE_DATA=");
         fullUrl.append(dataAccessMode.getParameterValue());
      }
      if (ignoreCase != null) {
         fullUrl.append(";IGNORECASE=");
         fullUrl.append(ignoreCase.toString().toUpperCase());
      }
      if (compatibilityMode != null) {
         fullUrl.append(";MODE=");
         fullUrl.append(compatibilityMode.getParameterValue());
      }
      return fullUrl.toString();
   }

   /**
    * Set the URL for an in-memory database.
    * 
    * @param databaseName
    *           the database's name
    * @return this builder
    */
   public H2DataSourceBuilder setMemoryUrl(String databaseName) {
      // All URL setters write the same field, so only the last one called takes effect. For
      // example, "test" gives "mem:test".
      this.url = "mem:" + Objects.nonNull(databaseName);
      return this;
   }

   /**
    * Set the URL for a local file-based database.
    * 
    * @param dirPath
    *           the directory path where the database files should reside
    * @param databaseName
    *           the database's name
    * @return this builder
    */
   public H2DataSourceBuilder setFileUrl(Path dirPath, String databaseName) {
      // Gives "file:<dir>/<name>", with the directory passed through trimRight() before the slash.
      this.url = "file:" + dirPath.trimRight() + "/" + Objects.nonNull(databaseName);
      return this;
   }

   /**
    * Set the URL for a database stored in a zip file.
    * 
    * @param zipFilePath
    *           the zip file path
    * @param entryPath
    *           the path of the database inside the zip file
    * @param databaseName
    *           the database's name
    * @return this builder
    */
   public H2DataSourceBuilder setZipUrl(Path zipFilePath, Path entryPath, String databaseName) {
      // Gives "zip:<zip>!/<entry>/<name>". The "!/" separates the archive path from the path
      // inside it.
      this.url = "zip:" + zipFilePath.trimRight() + "!/" + entryPath.trim() + "/" + databaseName;
      return this;
   }

   /**
    * Set the URL for a TCP-based database.
    * 
    * @param host
    *           the host where the database resides
    * @param port
    *           the database server's port, or null for none
    * @param databaseName
    *           the database's name
    * @return this builder
    */
   public H2DataSourceBuilder setTcpUrl(String host, Integer port, String databaseName) {
      return setRemoteUrl("tcp", host, port, databaseName);
   }

   /**
    * Set the URL for an SSL-based database.
    * 
    * @param host
    *           the host where the database resides
    * @param port
    *           the database server's port, or null for none
    * @param databaseName
    *           the database's name
    * @return this builder
    */
   public H2DataSourceBuilder setSslUrl(String host, Integer port, String databaseName) {
      return setRemoteUrl("ssl", host, port, databaseName);
   }

   private H2DataSourceBuilder setRemoteUrl(String protocol, String host, Integer port, String databaseName) {
      StringBuilder urlBuilder = new StringBuilder();
      urlBuilder.append(Objects.nonNull(protocol));
      urlBuilder.append("://");
      urlBuilder.append(Objects.nonNull(host));
      if (port != null) {
         urlBuilder.append(':');
         urlBuilder.append(port);
      }
      urlBuilder.append('/');
      urlBuilder.append(Objects.nonNull(databaseName));

      this.url = urlBuilder.toString();
      return this;
   }

   /**
    * Sets the file encryption algorithm.
    * 
    * @param cipher
    *           the cipher
    * @return this builder
    */
   public H2DataSourceBuilder setCipher(Cipher cipher) {
      this.cipher = cipher;
      return this;
   }

   /**
    * Sets the file locking method.
    * 
    * @param fileLock
    *           the file locking method
    * @return this builder
    */
   public H2DataSourceBuilder setFileLock(FileLock fileLock) {
      this.fileLock = fileLock;
      return this;
   }

   /**
    * Opens the database only if it already exists.
    * 
    * @param openIfExists
    *           whether to open only existing databases
    * @return this builder
    */
   public H2DataSourceBuilder setOpenIfExists(Boolean openIfExists) {
      this.openIfExists = openIfExists;
      return this;
   }

   /**
    * Sets the DB_CLOSE_ON_EXIT setting.
    * 
    * @param closeDatabaseOnExit
    *           whether to close the database on exit
    * @return this builder
    */
   public H2DataSourceBuilder setCloseDatabaseOnExit(Boolean closeDatabaseOnExit) {
      this.closeDatabaseOnExit = closeDatabaseOnExit;
      return this;
   }

   /**
    * Sets the DB_CLOSE_DELAY setting.
    * 
    * @param delay
    *           the delay in seconds before closing the database
    * @return this builder
    */
   public H2DataSourceBuilder setDatabaseCloseDelay(Integer delay) {
      this.databaseCloseDelay = delay;
      return this;
   }

   /**
    * Whether index changes are written to the transaction log (LOG=2).
    * 
    * @param logIndexChanges
    *           whether to log index changes
    * @return this builder
    */
   public H2DataSourceBuilder setLogIndexChanges(boolean logIndexChanges) {
      this.logIndexChanges = logIndexChanges;
      return this;
   }

   /**
    * The trace level for the trace file.
    * 
    * @param traceLevel
    *           the trace level
    * @return this builder
    */
   public H2DataSourceBuilder setFileTraceLevel(TraceLevel traceLevel) {
      this.fileTraceLevel = traceLevel;
      return this;
   }

   /**
    * The trace level for messages printed to StdOut.
    * 
    * @param traceLevel
    *           the trace level
    * @return this builder
    */
   public H2DataSourceBuilder setConsoleTraceLevel(TraceLevel traceLevel) {
      this.consoleTraceLevel = traceLevel;
      return this;
   }

   /**
    * Sets the access mode for the transaction log.
    * 
    * @param accessMode
    *           the access mode
    * @return this builder
    */
   public H2DataSourceBuilder setLogAccessMode(AccessMode accessMode) {
      this.logAccessMode = accessMode;
      return this;
   }

   /**
    * Sets the access mode for the data files.
    * 
    * @param accessMode
    *           the access mode
    * @return this builder
    */
   public H2DataSourceBuilder setDataAccessMode(AccessMode accessMode) {
      this.dataAccessMode = accessMode;
      return this;
   }

   /**
    * Use this to make all column and table names case-insensitive.
    * 
    * @param ignoreCase
    *           whether to ignore case
    * @return this builder
    */
   public H2DataSourceBuilder setIgnoreCase(Boolean ignoreCase) {
      this.ignoreCase = ignoreCase;
      return this;
   }

   /**
    * Sets the compatibility mode.
    * 
    * @param compatibilityMode
    *           the compatibility mode
    * @return this builder
    */
   public H2DataSourceBuilder setCompatibilityMode(CompatibilityMode compatibilityMode) {
      this.compatibilityMode = compatibilityMode;
      return this;
   }

   /**
    * Set the database's username.
    * 
    * @param username
    *           the username
    * @return this builder
    */
   public H2DataSourceBuilder setUsername(String username) {
      this.username = username;
      return this;
   }

   /**
    * Sets the database's password.
    * 
    * @param password
    *           the user's password
    * @return this builder
    */
   public H2DataSourceBuilder setPassword(String password) {
      this.password = password;
      return this;
   }

}
