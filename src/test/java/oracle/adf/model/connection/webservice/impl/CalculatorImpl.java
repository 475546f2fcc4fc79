/*
 * Serves the calculator on loopback; the annotation fixes the service and port names that the
 * connection tests look for in the published WSDL.
 */
package oracle.adf.model.connection.webservice.impl;

import javax.jws.WebService;

@WebService(targetNamespace = "urn:calc", serviceName = "CalculatorService", portName = "CalculatorPort",
            endpointInterface = "oracle.adf.model.connection.webservice.impl.Calculator")
public class CalculatorImpl implements Calculator
{
    public int add(int a, int b)
    {
        return a + b;
    }
}
