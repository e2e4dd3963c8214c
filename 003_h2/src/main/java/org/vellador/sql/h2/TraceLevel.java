package org.vellador.sql.h2;

/**
 * The trace level (from 0 to 4). Levels have the following meaning: 0: off,
 * 1: error, 2: info, 3: debug, 4: SLF4J.
 * 
 */
public enum TraceLevel {
   /**
    * Tracing is disabled.
    * 
    */
   OFF(0),
   /**
    * Errors are traced.
    * 
    */
   ERROR(1),
   /**
    * Information is traced as well.
    * 
    */
   INFO(2),
   /**
    * Debugging information is traced as well.
    * 
    */
   DEBUG(3),
   /**
    * Tracing is delegated to SLF4J.
    * 
    */
   SLF4J(4);

   /**
    * This number is written into the URL. It comes from this field, not from ordinal(), so
    * reordering the constants does not change what H2 receives.
    */
   private int parameterValue;

   private TraceLevel(int parameterValue) {
      this.parameterValue = parameterValue;
   }

   /**
    * Package-visible so the builder can append the number after TRACE_LEVEL_FILE= or
    * TRACE_LEVEL_SYSTEM_OUT=.
    */
   protected int getParameterValue() {
      return parameterValue;
   }
}
