package unnamed;

/** Checks a downloaded body before it is cached: null accepts it, an ErrorResult rejects it. */
public interface BodyValidator {
    Object validate(byte[] body);
}
