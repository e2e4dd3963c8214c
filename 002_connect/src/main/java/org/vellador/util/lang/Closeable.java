package org.vellador.util.lang;

/**
 * A resource that is closed without a checked exception; a failure is thrown unchecked.
 */
public interface Closeable {

  void close();

}
