/*
 * Rebuilds LoginConnection objects from their JNDI references through NamingManager and compares
 * the copies with the originals. The tests also cover the defaults of a connection built with no
 * arguments and the result of the factory given a reference with no addresses.
 */
package oracle.adf.model.connection.adfmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import javax.naming.Reference;
import javax.naming.spi.NamingManager;

import org.junit.Test;

public class LoginConnectionTest
{
    private static LoginConnection lookup(LoginConnection conn) throws Exception
    {
        // NamingManager picks the factory named in the reference; no name, context or environment
        // is passed.
        return (LoginConnection)NamingManager.getObjectInstance(conn.getReference(), null, null, null);
    }

    @Test
    public void referenceRebuildsAnEqualConnection() throws Exception
    {
        LoginConnection conn = new LoginConnection("http://127.0.0.1/login", "http://127.0.0.1/logout", 60, 3600,
                                                   Arrays.asList("JSESSIONID", "SSO"))
            .setAccessControlInfo("http://127.0.0.1/acl", Arrays.asList("admin"), Arrays.asList("read", "write"))
            .setMultiTenantInfo(true, " X-Tenant ");
        LoginConnection copy = lookup(conn);

        assertEquals(conn.getLoginUrl(), copy.getLoginUrl());
        assertEquals(conn.getLogoutUrl(), copy.getLogoutUrl());
        assertEquals(conn.getAccessControlUrl(), copy.getAccessControlUrl());
        assertEquals(60, copy.getIdleTimeout());
        assertEquals(3600, copy.getSessionTimeout());
        assertEquals(conn.getCookies(), copy.getCookies());
        assertEquals(conn.getRoles(), copy.getRoles());
        assertEquals(conn.getPrivileges(), copy.getPrivileges());
        assertTrue(copy.isMultiTenantAware());
        // The header name is trimmed on the way through: " X-Tenant " comes back as "X-Tenant".
        assertEquals("X-Tenant", copy.getMultiTenantHeaderName());
    }

    @Test
    public void defaultsAndMissingAddress() throws Exception
    {
        // A default connection round-trips with an empty login URL, the default timeouts, no
        // multi-tenant header and no cookies.
        LoginConnection copy = lookup(new LoginConnection());
        assertEquals("", copy.getLoginUrl());
        assertEquals(LoginConnection.DEFAULT_IDLE_TIMEOUT, copy.getIdleTimeout());
        assertEquals(LoginConnection.DEFAULT_SESSION_TIMEOUT, copy.getSessionTimeout());
        assertFalse(copy.isMultiTenantAware());
        assertNull(copy.getMultiTenantHeaderName());
        assertEquals(Collections.emptyList(), copy.getCookies());

        // A reference with no addresses gives a null URL and a zero idle timeout, not the defaults
        // of the no-argument constructor.
        Reference bare = new Reference(LoginConnection.class.getName(), LoginConnectionFactory.class.getName(), null);
        LoginConnection empty = (LoginConnection)new LoginConnectionFactory().getObjectInstance(bare, null, null, null);
        assertNull(empty.getLoginUrl());
        assertEquals(0, empty.getIdleTimeout());
    }
}
