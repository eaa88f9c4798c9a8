// Stands in for the encoders library's built-in date encoder (renamed copy).
package unnamed;

public final class DateAdapter {
}
