package oracle.adf.model.bean;

import oracle.jbo.server.ViewObjectImpl;

/** A view object that counts how many of it are made. */
public class CountingViewObject extends ViewObjectImpl
{
    static int sMade;

    public CountingViewObject()
    {
        sMade++;
    }
}
