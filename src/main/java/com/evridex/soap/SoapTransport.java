package com.evridex.soap;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sends a request body under a given SOAP action and supplies the input stream of the reply.
 */
public interface SoapTransport {

  InputStream openStream(String action, String request) throws IOException;

  void close();

}
