package org.vellador.sql.h2;

import org.vellador.util.lang.Objects;

/**
 * The file locking method.
 * 
 */
public enum FileLock {
   /**
    * Disable file locking.
    * 
    */
   NO("NO"),
   /**
    * Use a file-based lock.
    * 
    */
   FILE("FILE"),
   /**
    * Use a socket-based lock.
    * 
    */
   SOCKET("SOCKET");

   /**
    * Written verbatim after ;FILE_LOCK= in the URL. Changing this string changes the setting H2
    * receives, even if the constant keeps its name.
    */
   private String parameterValue;

   private FileLock(String parameterValue) {
      this.parameterValue = Objects.nonNull(parameterValue);
   }

   protected String getParameterValue() {
      return parameterValue;
   }
}
