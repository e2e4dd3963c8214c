package org.vellador.util.lang;

/**
 * A path whose parts are separated by '/'.
 */
public final class Path {

  private final String path;

  public Path(String path) {
    this.path = path;
  }

  /**
   * Returns the path without trailing '/', so that "/data/" gives "/data".
   */
  public String trimRight() {
    return path.replaceAll("/+$", "");
  }

  /**
   * Returns the path without leading and trailing '/', so that "/db/" gives "db".
   */
  public String trim() {
    return path.replaceAll("^/+|/+$", "");
  }

}
