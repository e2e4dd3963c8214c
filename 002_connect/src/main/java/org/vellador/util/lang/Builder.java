package org.vellador.util.lang;

/**
 * Marks a builder, which is configured by chained setters and then builds its object.
 */
public interface Builder {
}
