package org.vellador.util.lang;

/**
 * Checks on values.
 */
public final class Objects {

  private Objects() {
  }

  /**
   * Returns the value, refusing null.
   *
   * @param value the value
   * @return the value
   * @throws NullPointerException if the value is null
   */
  public static <T> T nonNull(T value) {
    return java.util.Objects.requireNonNull(value, "Value must not be null.");
  }

}
