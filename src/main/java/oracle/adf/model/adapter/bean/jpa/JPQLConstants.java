package oracle.adf.model.adapter.bean.jpa;

/**
 * Constants of the JPQL helpers.
 */
public interface JPQLConstants
{
}
