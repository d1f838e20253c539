/*
 * Defines the string keys under which declaration fields are stored as tags, reachable through
 * this interface along with whatever Tag declares.
 */
package ch.talterio.tax;

import ch.talterio.abx.Tag;

public interface TaxFieldKeys extends Tag
{
    public static final String cantonKey = "kanton";
    public static final String taxYearKey = "steuerjahr";
    public static final String typeKey = "type";
    public static final String productKey = "produkt";
    public static final String versionKey = "version";
    public static final String personIdKey = "persid";
    public static final String ibmScanTaxKey = "ibmScanTax";
    public static final String sizeOfOrigDataKey = "sizeOfOrigData";
}
