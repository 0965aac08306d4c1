/*
 * Gives the HTTP layer an SSLSocketFactory built from a context for the given protocol name,
 * together with the platform's default hostname verifier.
 */
package httpkit.client.tls;

import app.net.listener.SslConfig;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/** TLS settings for the API's https address: the platform's trusted certificates and host check. */
public class HttpsConfig implements SslConfig {

    private final SSLSocketFactory socketFactory;

    public HttpsConfig(String url, String protocol) throws Exception {
        // An unknown protocol name makes getInstance throw, and the constructor passes that
        // exception on.
        SSLContext context = SSLContext.getInstance(protocol);
        // Null arguments make the context use the default key managers, the platform's trusted
        // certificates and a default random source.
        context.init(null, null, null);
        socketFactory = context.getSocketFactory();
    }

    @Override
    public SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
