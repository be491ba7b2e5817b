package com.evridex.soap;

import java.io.InputStream;

/**
 * Supplies the input stream read for a given URL and action.
 */
public interface SoapTransport {

  InputStream openStream(String url, String action);

  void close();

}
