/*
 * Builds a ProcessConfig at class load; constructor forwards config to BaseBootstrap.
 */
package unnamed;

public final class AppBootstrap extends BaseBootstrap {
    static {
        new ProcessConfig().build();
    }

    public AppBootstrap(ProcessConfig config) {
        super(config);
    }
}
