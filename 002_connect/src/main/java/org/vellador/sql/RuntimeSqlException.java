package org.vellador.sql;

/**
 * An unchecked SQL failure: a message of its own, or the checked exception that caused it.
 */
public class RuntimeSqlException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public RuntimeSqlException(String message) {
    super(message);
  }

  public RuntimeSqlException(Throwable cause) {
    super(cause);
  }

}
