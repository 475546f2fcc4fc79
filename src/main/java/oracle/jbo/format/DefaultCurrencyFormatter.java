package oracle.jbo.format;

import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * Parses currency amounts with a java.text.DecimalFormat pattern in the default locale. The
 * amount comes back as a BigDecimal, so no digits are lost to floating point.
 */
public class DefaultCurrencyFormatter
{
    /**
     * Parses the amount at the start of text.
     * @param formatString a DecimalFormat pattern, such as "#" or "#,##0.00"
     * @param text the amount
     * @return the amount as a BigDecimal
     * @throws ParseException when text does not start with a number
     */
    public Object parse(String formatString, String text) throws ParseException
    {
        DecimalFormat format = new DecimalFormat(formatString);
        format.setParseBigDecimal(true);
        return format.parse(text);
    }
}
