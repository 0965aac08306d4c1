/*
 * Supplies the SSL socket factory and hostname verifier for connections.
 */
package app.net.listener;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public interface SslConfig {

  SSLSocketFactory getSocketFactory();



 HostnameVerifier getHostnameVerifier();

}
