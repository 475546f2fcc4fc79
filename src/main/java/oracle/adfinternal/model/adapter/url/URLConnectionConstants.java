package oracle.adfinternal.model.adapter.url;

/**
 * Constants used in the URL implementation
 */
public interface URLConnectionConstants
{
    /**
     * HTTP method GET
     */
    public static final String GET = "GET"; // NOI18N

    /**
     * HTTP method POST
     */
    public static final String POST = "POST"; // NOI18N

    /**
     * HTTP method PUT
     */
    public static final String PUT = "PUT"; // NOI18N

    /**
     * HTTP method DELETE
     */
    public static final String DELETE = "DELETE"; // NOI18N

    /**
     * HTTP header for content length 
     */
    public static final String CONTENT_LENGTH = "Content-Length"; // NOI18N

    /**
     * HTTP header for Allow 
     */
    public static final String ALLOW = "Allow"; // NOI18N

    /**
     * Header names and media types used with the HTTP method constants above.
     */
    public static final String ACCEPT = "Accept"; // NOI18N
    /**
     * Two media types joined by a comma, so this fits an Accept header value rather than a single
     * Content-Type.
     */
    public static final String TEXT_APPLICATION_XML = "text/xml,application/xml"; // NOI18N
    public static final String APPLICATION_XML = "application/xml"; // NOI18N
    public static final String CONTENT_TYPE = "Content-Type"; // NOI18N
}
