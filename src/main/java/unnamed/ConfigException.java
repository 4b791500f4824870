/*
 * Unchecked exception that carries only a message and no cause.
 */
package unnamed;

public final class ConfigException extends RuntimeException {
    public ConfigException(String message) {
        super(message);
    }

}
