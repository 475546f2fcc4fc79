package oracle.adf.model.bean;

import java.util.List;

import oracle.adf.model.binding.DCDataControl;
import oracle.jbo.ViewCriteria;
import oracle.jbo.server.MetaObjectManager;
import oracle.jbo.server.ViewDefImpl;

/**
 * Makes the criteria view object of a data control's search forms, from the definition
 * oracle.adf.model.bean.DCCriteriaVO.
 */
public class DCCriteriaVOFactory
{
    /** The full name of the criteria view object's definition. */
    public static final String CRITERIA_VO_DEF = "oracle.adf.model.bean.DCCriteriaVO";

    /**
     * @return a criteria view object with one DCCriteriaRowImpl row over each criteria
     */
    public static DCCriteriaVOImpl createCriteriaVO(DCDataControl dc, List<ViewCriteria> criteria)
    {
        ViewDefImpl def = (ViewDefImpl)MetaObjectManager.getSingleton()
            .findDefinitionObject(CRITERIA_VO_DEF, 0, ViewDefImpl.class, true);
        DCCriteriaVOImpl vo = (DCCriteriaVOImpl)def.createViewObject();
        vo.setDataControl(dc);
        vo.setDataProviders(criteria);
        return vo;
    }
}
