package oracle.jbo.domain;

/**
 * A domain value that stands for a value of a plain Java type.
 */
public interface NativeTypeDomainInterface
{
    Object getNativeObject();
}
