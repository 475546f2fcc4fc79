/*
 * Rebuilds a LoginConnection from the Reference produced by LoginConnection.getReference. It takes
 * the XmlRefAddr of type ADDR_TYPE, walks the top-level elements of its document fragment, matches
 * each by node name against the constants shared with LoginConnection, and gathers their values
 * into locals. Those locals then go to the constructor and both chained setters, whose result is
 * returned; unrecognized elements are skipped.
 */
package oracle.adf.model.connection.adfmf;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

import oracle.adf.share.jndi.XmlRefAddr;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoginConnectionFactory implements ObjectFactory
{
  @Override
  public Object
    getObjectInstance(Object obj, 
                      Name   name, 
                      Context nameCtx, 
                      Hashtable environment) throws Exception 
  {
    String loginUrl = null;
    String logoutUrl = null;
    String accessControlUrl = null;
    // A missing timeout element leaves 0 here, not the LoginConnection defaults.
    int idleTimeout = 0;
    int sessionTimeout = 0;
    boolean isMultiTenantAware = false;
    String multiTenantHeaderName = null;
    List<String> cookieList = new ArrayList<String>();
    List<String> roleList = new ArrayList<String>();
    List<String> privilegeList = new ArrayList<String>();
    // A non-Reference argument throws ClassCastException; a Reference without this address type
    // gives null, so the instanceof test fails and a connection with null URLs, zero timeouts and
    // empty lists is returned.
    Reference ref = (Reference)obj;
    RefAddr address = ref.get(LoginConnection.ADDR_TYPE);  
    if (address instanceof XmlRefAddr) 
    {
      DocumentFragment description = (DocumentFragment)address.getContent();
      NodeList nl = description.getChildNodes();
      for(int i = 0; i < nl.getLength(); i++) 
      {
        Node node = nl.item(i);
        if (node instanceof Element) 
        {
          // Element order does not matter, as each branch sets only its own local; a repeated
          // element overwrites the earlier value, except cookies, roles and privileges, which
          // append.
          String s = node.getNodeName();
          if (LoginConnection.ELEM_LOGIN.equals(s)) 
          {
            loginUrl = ((Element)node).getAttribute(LoginConnection.ATTR_URL);
          }
          else if (LoginConnection.ELEM_LOGOUT.equals(s)) 
          {
            logoutUrl = ((Element)node).getAttribute(LoginConnection.ATTR_URL);
          }
          else if (LoginConnection.ELEM_IDLE_TIMEOUT.equals(s)) 
          {
            // An empty or non-numeric value makes parseInt throw NumberFormatException, which
            // leaves this method uncaught.
            idleTimeout = Integer.parseInt(((Element)node).getAttribute(LoginConnection.ATTR_VALUE));
          }
          else if (LoginConnection.ELEM_SESSION_TIMEOUT.equals(s)) 
          {
            sessionTimeout = Integer.parseInt(((Element)node).getAttribute(LoginConnection.ATTR_VALUE));
          }
          else if (LoginConnection.ELEM_IS_MULTI_TENANT_AWARE.equals(s)) 
          {
            // parseBoolean gives true only for "true" in any letter case, so any other text,
            // including an empty attribute, gives false.
            isMultiTenantAware = Boolean.parseBoolean(((Element)node).getAttribute(LoginConnection.ATTR_VALUE));
          }
          else if (LoginConnection.ELEM_MULTI_TENANT_HEADER_NAME.equals(s)) 
          {
            multiTenantHeaderName = ((Element)node).getAttribute(LoginConnection.ATTR_VALUE);
          }
          else if (LoginConnection.ELEM_COOKIE_NAMES.equals(s)) 
          {
            // getElementsByTagName searches all descendants, not only direct children, and returns
            // them in document order.
            NodeList cookies = ((Element)node).getElementsByTagName(LoginConnection.ELEM_COOKIE);
            for(int j = 0; j < cookies.getLength(); j++) 
            {
              Node cookie = cookies.item(j);
              cookieList.add(((Element)cookie).getAttribute(LoginConnection.ATTR_NAME));
            }
          }
          else if (LoginConnection.ELEM_ACCESS_CONTROL.equals(s)) 
          {
            accessControlUrl = ((Element)node).getAttribute(LoginConnection.ATTR_URL);
          }
          else if (LoginConnection.ELEM_USER_OBJECT_FILTER.equals(s)) 
          {
            NodeList roleNodes = ((Element)node).getElementsByTagName(LoginConnection.ELEM_ROLE);
            for(int j = 0; j < roleNodes.getLength(); j++) 
            {
              Node childNode = roleNodes.item(j);
              roleList.add(((Element)childNode).getAttribute(LoginConnection.ATTR_NAME));
            }
            NodeList privilegeNodes = ((Element)node).getElementsByTagName(LoginConnection.ELEM_PRIVILEGE);
            for(int j = 0; j < privilegeNodes.getLength(); j++) 
            {
              Node childNode = privilegeNodes.item(j);
              privilegeList.add(((Element)childNode).getAttribute(LoginConnection.ATTR_NAME));
            }
          }
        }
      }
    }
    LoginConnection conn = new LoginConnection(loginUrl, logoutUrl, idleTimeout,
                                               sessionTimeout, cookieList);
    conn.setAccessControlInfo(accessControlUrl, roleList, privilegeList);
    return conn.setMultiTenantInfo(isMultiTenantAware, multiTenantHeaderName);
  }
}
