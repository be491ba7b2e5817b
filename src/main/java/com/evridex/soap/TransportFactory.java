/*
 * Creates the SoapTransport that sends a request and opens the reply stream.
 */
package com.evridex.soap;

public interface TransportFactory {
  SoapTransport createTransport();
}
