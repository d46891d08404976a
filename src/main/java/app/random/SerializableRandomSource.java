/*
 * Makes RandomSource serializable; the class adds no fields or methods.
 */
package app.random;

import java.io.Serializable;

public final class SerializableRandomSource extends RandomSource implements Serializable {
}
