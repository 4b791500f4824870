/*
 * IOException subclass, so IOException handlers catch it; each constructor forwards its message
 * and cause unchanged.
 */
package unnamed;

import java.io.IOException;

public class ApiException2 extends IOException {
    public ApiException2(String message, Throwable cause) {
        super(message, cause);
    }

    public ApiException2(String message) {
        super(message);
    }

    public ApiException2(Throwable ex) {
        super(ex);
    }
}
