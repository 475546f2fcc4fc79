/*
 * Holds the settings of a login connection (login, logout and access-control URLs, idle and
 * session timeouts, cookie names, role and privilege names, multi-tenant options) and turns them
 * into a JNDI Reference. getReference writes the fields into an XML document fragment, wraps it in
 * an XmlRefAddr of type ADDR_TYPE, names LoginConnectionFactory as the factory and attaches the
 * credential store key. That factory reads the same element and attribute names back into a new
 * instance, so the constants here are shared by both classes and renaming one breaks the other's
 * parsing.
 */
package oracle.adf.model.connection.adfmf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.adf.share.jndi.ConnectionReference;
import oracle.adf.share.jndi.XmlRefAddr;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class LoginConnection implements Referenceable
{
  /**
   * Address type under which the XML fragment is stored in the Reference and looked up again by
   * the factory.
   */
  public static final String ADDR_TYPE = "adfmfLogin";
  
  public static final String ELEM_LOGIN = "login";
  public static final String ELEM_LOGOUT = "logout";
  public static final String ELEM_ACCESS_CONTROL = "accessControl";
  public static final String ELEM_IDLE_TIMEOUT = "idleTimeout";
  public static final String ELEM_SESSION_TIMEOUT = "sessionTimeout";
  public static final String ELEM_COOKIE_NAMES = "cookieNames";
  public static final String ELEM_COOKIE = "cookie";
  public static final String ELEM_USER_OBJECT_FILTER = "userObjectFilter";
  public static final String ELEM_ROLE = "role";
  public static final String ELEM_PRIVILEGE = "privilege";
  public static final String ELEM_IS_MULTI_TENANT_AWARE = "isMultiTenantAware";
  public static final String ELEM_MULTI_TENANT_HEADER_NAME = "multiTenantHeaderName";

  public static final String ATTR_VALUE = "value";  
  public static final String ATTR_URL = "url";  
  public static final String ATTR_NAME = "name";

  public static final String ATTR_PASSWORD = "password";  
  
  /**
   * Initial values of the timeout fields, kept by the no-argument constructor; the five-argument
   * constructor overwrites them.
   */
  public static final int DEFAULT_IDLE_TIMEOUT = 300;
  public static final int DEFAULT_SESSION_TIMEOUT = 28800;
    
  public LoginConnection()
  {
  }
    
  /**
   * Copies the cookie names into this object's own list, so later changes to cookieList are not
   * seen here; a null cookieList makes addAll throw NullPointerException. Access-control and
   * multi-tenant fields keep their initial values until the chained setters are called.
   */
  public LoginConnection( String loginUrl,
                          String logoutUrl,
                          int idleTimeout,
                          int sessionTimeout,
                          List<String> cookieList
                          )
  {
    _loginUrl = loginUrl;
    _logoutUrl = logoutUrl;
    _idleTimeout = idleTimeout;
    _sessionTimeout = sessionTimeout;
    _cookies.addAll(cookieList);
  }  
  
  /**
   * Sets the URL, roles and privileges in one call and returns this, so it can be chained after
   * the constructor as the factory does.
   */
  public LoginConnection setAccessControlInfo( String accessControlUrl,
                                               List<String> roleList,
                                               List<String> privilegeList
                                               )
  {
    setAccessControlUrl(accessControlUrl);
    setRoles(roleList);
    setPrivileges(privilegeList);
    
    return this; // chaining
  }

  public LoginConnection setMultiTenantInfo( boolean isMultiTenantAware,
                                             String multiTenantHeaderName)
  {
    setIsMultiTenantAware(isMultiTenantAware);
    setMultiTenantHeaderName(multiTenantHeaderName);
    
    return this; // chaining
  }
  
  /**
   * Builds a fresh fragment on each call, so the reference reflects the fields at that moment. The
   * credential key travels as a property of the ConnectionReference, not in the XML, and the
   * connection id is not written at all.
   */
  @Override
  public Reference getReference()
  {
    XmlRefAddr x = new XmlRefAddr(ADDR_TYPE, _getDocFrag());
    ConnectionReference ref = new ConnectionReference(getClass().getName(), x, LoginConnectionFactory.class.getName(), null);
    ref.setAdfCredentialStoreKey(_credKey);
    return ref;
  }
  
  public void setLoginUrl( String loginUrl )
  {
    _loginUrl = loginUrl;
  }

  public String getLoginUrl()
  {
    return _loginUrl;
  }
  
  public void setLogoutUrl( String logoutUrl )
  {
    _logoutUrl = logoutUrl;
  }

  public String getLogoutUrl()
  {
    return _logoutUrl;
  }
  
  public void setIdleTimeout(int idleTimeout)
  {
    _idleTimeout = idleTimeout;
  }

  public int getIdleTimeout()
  {
    return _idleTimeout;
  }

  public void setSessionTimeout(int sessionTimeout)
  {
    _sessionTimeout = sessionTimeout;
  }

  public int getSessionTimeout()
  {
    return _sessionTimeout;
  }
  
  /**
   * Clears before copying, so the argument must not be the view returned by getCookies: clear()
   * would empty it before addAll reads it, leaving no cookies. The same holds for setRoles and
   * setPrivileges.
   */
  public void setCookies( List<String> cookies )
  {
    _cookies.clear();
    _cookies.addAll(cookies);
  }

  /**
   * Returns a read-only view, not a copy: callers cannot modify it, but it shows later setCookies
   * changes.
   */
  public List<String> getCookies()
  {
    return Collections.unmodifiableList(_cookies);
  }
  
  public void setConnectionId( String connectionId )
  {
    _connectionId = connectionId;
  }

  public String getConnectionId()
  {
    return _connectionId;
  }

  public void setCredKey( String credKey )
  {
    _credKey = credKey;
  }

  public String getCredKey()
  {
    return _credKey;
  }
  
  public void setAccessControlUrl( String accessControlUrl )
  {
    _accessControlUrl = accessControlUrl;
  }

  public String getAccessControlUrl()
  {
    return _accessControlUrl;
  }

  public void setRoles( List<String> roles )
  {
    _roles.clear();
    _roles.addAll(roles);
  }
  
  public List<String> getRoles()
  {
    return Collections.unmodifiableList(_roles);
  }

  public void setPrivileges( List<String> privileges )
  {
    _privileges.clear();
    _privileges.addAll(privileges);
  }
  
  public List<String> getPrivileges()
  {
    return Collections.unmodifiableList(_privileges);
  }
  
  public void setMultiTenantHeaderName( String multiTenantHeaderName )
  {
    _multiTenantHeaderName = multiTenantHeaderName;
  }
  
  public String getMultiTenantHeaderName()
  {
    return _multiTenantHeaderName;
  }
  
  public void setIsMultiTenantAware( boolean isMultiTenantAware )
  {
    _isMultiTenantAware = isMultiTenantAware;
  }
  
  public boolean isMultiTenantAware()
  {
    return _isMultiTenantAware;
  }

  /**
   * Writes the login, logout and accessControl elements even when their URL is null, leaving out
   * only the url attribute; the factory then reads the absent attribute as an empty string, not
   * null. On any exception the stack trace is printed and the fragment is returned as far as it
   * was built, or null if no builder was created.
   */
  private DocumentFragment _getDocFrag()
  {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    DocumentFragment df = null;
    try 
    {
      DocumentBuilder db = dbf.newDocumentBuilder();
      Document doc = db.newDocument();
      df = doc.createDocumentFragment();
      // createElement gives elements with no namespace, so the factory can match them by plain
      // node name.
      Element login = doc.createElement(ELEM_LOGIN);
      if ( _loginUrl != null )
      {
        login.setAttribute(ATTR_URL, _loginUrl);
      }
      df.appendChild(login);
      
      Element logout = doc.createElement(ELEM_LOGOUT);
      if ( _logoutUrl != null )
      {
        logout.setAttribute(ATTR_URL, _logoutUrl);
      }
      df.appendChild(logout);
      
      Element accessControl = doc.createElement(ELEM_ACCESS_CONTROL);
      if ( _accessControlUrl != null )
      {
        accessControl.setAttribute(ATTR_URL, _accessControlUrl);
      }
      df.appendChild(accessControl);
      
      Element idleTimeout = doc.createElement(ELEM_IDLE_TIMEOUT);
      idleTimeout.setAttribute(ATTR_VALUE, Integer.toString(_idleTimeout));
      df.appendChild(idleTimeout);    

      Element sessionTimeout = doc.createElement(ELEM_SESSION_TIMEOUT);
      sessionTimeout.setAttribute(ATTR_VALUE, Integer.toString(_sessionTimeout));
      df.appendChild(sessionTimeout);
      
      // Written only when true; when the element is absent the factory keeps false, so both states
      // survive the round trip.
      if ( _isMultiTenantAware ) {
        Element multiTenantFlag = doc.createElement(ELEM_IS_MULTI_TENANT_AWARE);
        multiTenantFlag.setAttribute(ATTR_VALUE, "true");
        df.appendChild(multiTenantFlag);  
      }

      // Null or blank header names are left out; others are trimmed, so "  X-Tenant " is stored as
      // "X-Tenant".
      if (_multiTenantHeaderName != null && _multiTenantHeaderName.trim().length() > 0 ) {
        Element multiTenantHeaderName = doc.createElement(ELEM_MULTI_TENANT_HEADER_NAME);
        multiTenantHeaderName.setAttribute(ATTR_VALUE, _multiTenantHeaderName.trim());
        df.appendChild(multiTenantHeaderName);  
      }
      
      // The cookieNames container is written even when empty, with one cookie child per name in
      // list order.
      Element cookieNames = doc.createElement(ELEM_COOKIE_NAMES);
      for(String cookie : _cookies)
      {
        Element cookieElement = doc.createElement(ELEM_COOKIE);      
        cookieElement.setAttribute(ATTR_NAME, cookie);
        cookieNames.appendChild(cookieElement);
      }
      df.appendChild(cookieNames);

      // Roles come first, then privileges; the factory separates them by tag name, so their
      // relative order does not matter.
      Element userObjectFilter = doc.createElement(ELEM_USER_OBJECT_FILTER);      
      for (String role : _roles)
      {
        Element roleElement = doc.createElement(ELEM_ROLE);
        roleElement.setAttribute(ATTR_NAME, role);
        userObjectFilter.appendChild(roleElement);
      }
      for (String privilege : _privileges)
      {
        Element privilegeElement = doc.createElement(ELEM_PRIVILEGE);
        privilegeElement.setAttribute(ATTR_NAME, privilege);
        userObjectFilter.appendChild(privilegeElement);
      }
      df.appendChild(userObjectFilter);
    } 
    catch (Exception ex) 
    {
      ex.printStackTrace();
    }
    return df;    
  }

  private String _credKey = null;
  private String _connectionId = null;
  private String _loginUrl = null;
  private String _logoutUrl = null;
  private String _accessControlUrl = null;
  private String _multiTenantHeaderName = null;
  private boolean _isMultiTenantAware = false;
  private int _idleTimeout = DEFAULT_IDLE_TIMEOUT;
  private int _sessionTimeout = DEFAULT_SESSION_TIMEOUT;
  /**
   * Final lists changed in place by the setters and exposed by the getters only as read-only
   * views.
   */
  private final List<String> _cookies = new ArrayList<String>();
  private final List<String> _roles = new ArrayList<String>();
  private final List<String> _privileges = new ArrayList<String>();
}
