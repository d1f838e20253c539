/*
 * Builds a tax declaration as a set of AbxTag entries. The main constructor adds a fixed context
 * tag and then one tag for each argument, each keyed by a TaxFieldKeys constant. The int-year
 * constructor turns the year into text and hands off to the main one. TaxpayerType supplies the
 * code string stored under the type key.
 */
package ch.talterio.tax;

import ch.talterio.abx.AbxTag;

import java.util.Set;
import java.util.TreeSet;

public class TaxDeclaration
{
    /**
     * A TreeSet keeps entries in sorted order, not in the order they were added, and skips any
     * entry that compares equal to one already present.
     */
    private Set entries = new TreeSet();

	public TaxDeclaration(final String vendor, final String canton, final String taxYear,
		final TaxpayerType taxpayerType, final String personId, final String product, final String version)
	{
        this.entries.add(new AbxTag(TaxFieldKeys.CONTEXT_TAG, "taxesCH"));
        this.entries.add(new AbxTag(TaxFieldKeys.VENDOR_TAG, vendor));
        this.entries.add(new AbxTag(TaxFieldKeys.cantonKey,canton));
        this.entries.add(new AbxTag(TaxFieldKeys.taxYearKey,taxYear));
	    this.entries.add( new AbxTag(TaxFieldKeys.typeKey, taxpayerType.getCode()));
	    this.entries.add( new AbxTag(TaxFieldKeys.personIdKey, personId));
	    this.entries.add( new AbxTag(TaxFieldKeys.productKey, product));
        this.entries.add(new AbxTag(TaxFieldKeys.versionKey,version));
	}

	public TaxDeclaration(final String vendor, final String canton, final int taxYear,
		final TaxpayerType taxpayerType, final String personId, final String product, final String version)
	{
        // String concatenation renders the year in decimal, so 42 becomes "42".
        this(vendor, canton, "" + taxYear, taxpayerType, personId, product, version);
	}
	
    public Set getEntries()
    {
        // The live set is returned, so changes a caller makes alter this declaration.
        return this.entries;
    }

    public static class TaxpayerType
    {
        public static final TaxpayerType UNDEFINED = new TaxpayerType("undefined");
        public static final TaxpayerType JURIDICAL = new TaxpayerType("jur");
        public static final TaxpayerType NATURAL = new TaxpayerType("nat");
        
        private String code = "";
        
        /**
         * The constructor is package-private, so only code in this package can add kinds beyond
         * the three constants.
         */
        TaxpayerType(String code)
        {
            this.code = code;
        }
        
        public String getCode()
        {
            return this.code;
        }
    }
}
