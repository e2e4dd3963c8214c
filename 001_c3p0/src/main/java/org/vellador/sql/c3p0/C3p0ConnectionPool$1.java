/*
 * Declares an empty package-private class with no fields or methods.
 */
package org.vellador.sql.c3p0;

class C3p0ConnectionPool$1 {
}
