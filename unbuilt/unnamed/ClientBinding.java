/*
 * Immutable pair that holds a client handle together with a client configuration.
 */
package unnamed;

public final class ClientBinding {
    public final ClientHandle client;
    public final ClientConfig config;

    public ClientBinding(ClientConfig config, ClientHandle client) {
        this.client = client;
        this.config = config;
    }
}
