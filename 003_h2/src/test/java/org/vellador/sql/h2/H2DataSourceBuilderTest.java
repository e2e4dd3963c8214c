/*
 * Drives H2DataSourceBuilder through memory, file, zip and TCP URLs. Each test checks the exact
 * URL string the built JdbcDataSource holds, then runs SQL through the run helper to prove the URL
 * opens a working database. The TemporaryFolder rule gives each test an empty directory for file,
 * zip and server databases. One test shows that settings appear in the URL in a fixed order of
 * their own, not in the order the setters were called.
 */
package org.vellador.sql.h2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.vellador.util.lang.Path;

public class H2DataSourceBuilderTest {

   @Rule
   public TemporaryFolder folder = new TemporaryFolder();

   /**
    * Runs each statement on one connection and returns the first column of the last query's
    * first row.
    */
   private static String run(DataSource dataSource, String... sql) throws SQLException {
      String result = null;
      try (Connection connection = dataSource.getConnection();
            Statement statement = connection.createStatement()) {
         for (String each : sql) {
            // execute returns true only when the statement produced a result set, so DDL and
            // inserts are skipped and each later query overwrites result.
            if (statement.execute(each)) {
               try (ResultSet resultSet = statement.getResultSet()) {
                  // Assumes the query returns at least one row; the return value of next is not
                  // checked.
                  resultSet.next();
                  result = resultSet.getString(1);
               }
            }
         }
      }
      return result;
   }

   @Test
   public void opensAMemoryDatabaseWithCredentials() throws SQLException {
      JdbcDataSource dataSource = new H2DataSourceBuilder().setMemoryUrl("credentials")
            .setUsername("alice").setPassword("secret").build();
      assertEquals("jdbc:h2:mem:credentials", dataSource.getURL());
      // H2 stores unquoted user names in upper case, so the user "alice" comes back as "ALICE".
      assertEquals("ALICE", run(dataSource, "SELECT USER()"));
   }

   @Test
   public void writesEverySettingInItsFixedOrder() throws SQLException {
      JdbcDataSource dataSource = new H2DataSourceBuilder().setCompatibilityMode(CompatibilityMode.MYSQL)
            .setIgnoreCase(true).setDataAccessMode(AccessMode.READ_WRITE_D)
            .setLogAccessMode(AccessMode.READ_WRITE_S).setLogIndexChanges(true)
            .setConsoleTraceLevel(TraceLevel.OFF).setFileTraceLevel(TraceLevel.ERROR)
            .setDatabaseCloseDelay(-1).setCloseDatabaseOnExit(false).setOpenIfExists(false)
            .setFileLock(FileLock.SOCKET).setCipher(Cipher.AES)
            .setFileUrl(new Path(folder.getRoot().getPath()), "settings")
            .setUsername("sa").setPassword("file user").build();
      // The setters were called starting with compatibility mode, yet MODE comes last and CIPHER
      // first. Enum values are written as H2 expects them: TraceLevel.OFF as 0, ERROR as 1,
      // READ_WRITE_D as rwd, READ_WRITE_S as rws, and setLogIndexChanges(true) as LOG=2.
      assertEquals("jdbc:h2:file:" + folder.getRoot().getPath() + "/settings;CIPHER=AES;FILE_LOCK=SOCKET"
            + ";IFEXISTS=FALSE;DB_CLOSE_ON_EXIT=FALSE;DB_CLOSE_DELAY=-1;TRACE_LEVEL_FILE=1"
            + ";TRACE_LEVEL_SYSTEM_OUT=0;LOG=2;ACCESS_MODE_LOG=rws;ACCESS_MODE_DATA=rwd"
            + ";IGNORECASE=TRUE;MODE=MYSQL", dataSource.getURL());
      // With IGNORECASE=TRUE the stored 'a' matches 'A', so the count is 1 rather than 0.
      assertEquals("1", run(dataSource, "CREATE TABLE T(V VARCHAR)", "INSERT INTO T VALUES('a')",
            "SELECT COUNT(*) FROM T WHERE V = 'A'"));
      // DB_CLOSE_DELAY=-1 keeps the database open after its last connection closes, so SHUTDOWN
      // closes it explicitly.
      run(dataSource, "SHUTDOWN");
   }

   private JdbcDataSource fileDatabase(File dir, String databaseName) {
      // The trailing "/" tests trimming: the URL asserted below holds a single separator before
      // the database name.
      return new H2DataSourceBuilder().setFileUrl(new Path(dir.getPath() + "/"), databaseName).build();
   }

   @Test
   public void keepsAFileDatabaseInItsDirectory() throws SQLException {
      File dir = folder.getRoot();
      assertEquals("jdbc:h2:file:" + dir.getPath() + "/kept", fileDatabase(dir, "kept").getURL());
      run(fileDatabase(dir, "kept"), "CREATE TABLE T(V VARCHAR)", "INSERT INTO T VALUES('stored')");
      // The data must land as a file named after the database in the given directory.
      assertTrue(new File(dir, "kept.h2.db").isFile());
      // A new data source reads the row back, so it was persisted to disk and not held by the
      // earlier data source.
      assertEquals("stored", run(fileDatabase(dir, "kept"), "SELECT V FROM T"));
   }

   @Test
   public void readsAZipDatabase() throws SQLException, IOException {
      File dir = folder.newFolder("files");
      run(fileDatabase(dir, "zipped"), "CREATE TABLE T(V VARCHAR)", "INSERT INTO T VALUES('zipped')");
      File zip = new File(folder.getRoot(), "db.zip");
      try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
         // By default H2 closes the file database when its last connection closes, so the files
         // copied here are complete. Each one is stored under the "entry/" folder inside the
         // archive.
         for (File file : dir.listFiles()) {
            out.putNextEntry(new ZipEntry("entry/" + file.getName()));
            Files.copy(file.toPath(), out);
         }
      }
      JdbcDataSource dataSource = new H2DataSourceBuilder()
            .setZipUrl(new Path(zip.getPath()), new Path("/entry/"), "zipped").build();
      assertEquals("jdbc:h2:zip:" + zip.getPath() + "!/entry/zipped", dataSource.getURL());
      assertEquals("zipped", run(dataSource, "SELECT V FROM T"));
   }

   @Test
   public void opensATcpDatabase() throws SQLException, IOException {
      int port;
      // Binding port 0 makes the system pick a free port; the socket is closed again so the H2
      // server can bind that port.
      try (ServerSocket socket = new ServerSocket(0)) {
         port = socket.getLocalPort();
      }
      // "-baseDir" places the server's "remote" database inside the temporary folder.
      Server server = Server.createTcpServer(new String[] { "-tcpPort", String.valueOf(port),
            "-baseDir", folder.getRoot().getPath() }).start();
      try {
         JdbcDataSource dataSource = new H2DataSourceBuilder().setTcpUrl("localhost", port, "remote").build();
         assertEquals("jdbc:h2:tcp://localhost:" + port + "/remote", dataSource.getURL());
         assertEquals("7", run(dataSource, "SELECT 3 + 4"));
      } finally {
         // Stopping in finally releases the port even when an assertion fails.
         server.stop();
      }
   }

   @Test
   public void refusesANullDatabaseName() {
      // The null is refused by the setter itself, before build is ever reached.
      assertThrows(NullPointerException.class, () -> new H2DataSourceBuilder().setMemoryUrl(null));
   }
}
