package oracle.adf.model.connection.webservice.impl;

import javax.jws.WebService;

/** The service the web service connection tests publish on loopback. */
@WebService(targetNamespace = "urn:calc")
public interface Calculator
{
    int add(int a, int b);
}
