/*
 * Names the compatibility modes; H2DataSourceBuilder appends the chosen mode's string after ;MODE=
 * in the connection URL, so MYSQL gives ;MODE=MYSQL.
 */
package org.vellador.sql.h2;

import org.vellador.util.lang.Objects;

/**
 * The compatibility mode: PostgreSQL, MySQL or HSQLDB.
 * 
 */
public enum CompatibilityMode {
   POSTGRESQL("POSTGRESQL"), MYSQL("MYSQL"), HSQLDB("HSQLDB");

   private String parameterValue;

   private CompatibilityMode(String parameterValue) {
      this.parameterValue = Objects.nonNull(parameterValue);
   }

   protected String getParameterValue() {
      return parameterValue;
   }
}
