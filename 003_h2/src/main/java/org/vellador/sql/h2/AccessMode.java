/*
 * Lists file access modes; H2DataSourceBuilder appends a mode's string after ACCESS_MODE_LOG= or
 * ACCESS_MODE_DATA= in the connection URL.
 */
package org.vellador.sql.h2;

import org.vellador.util.lang.Objects;

/**
 * How the file should be written to disk.
 * 
 */
public enum AccessMode {
   READ("r"), READ_WRITE("rw"), READ_WRITE_D("rwd"), READ_WRITE_S("rws");

   private String parameterValue;

   private AccessMode(String parameterValue) {
      this.parameterValue = Objects.nonNull(parameterValue);
   }

   /**
    * Protected, so only code in this package, such as the builder, reads it.
    */
   protected String getParameterValue() {
      return parameterValue;
   }
}
