package oracle.adf.model;

import java.util.HashMap;

/**
 * The context that binding containers share: named values, such as the payload of the
 * contextual event being delivered, that expressions resolve against.
 */
public class BindingContext extends HashMap<String, Object>
{
}
