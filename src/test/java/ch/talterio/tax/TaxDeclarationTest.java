/*
 * Stores the entries of a TaxDeclaration as tags of an AbxDataObject, reads the bytes back and
 * checks each entry as a Properties value, including the fixed context taxesCH.
 */
package ch.talterio.tax;

import static org.junit.Assert.assertEquals;

import ch.talterio.abx.AbxDataObject;

import java.io.ByteArrayOutputStream;
import java.util.Properties;

import org.junit.Test;

public class TaxDeclarationTest
{

	@Test
	public void entriesComeBackFromContainer() throws Exception
	{
		TaxDeclaration tax = new TaxDeclaration("Talterio", "ZH", 2026,
			TaxDeclaration.TaxpayerType.NATURAL, "756.1234.5678.97", "TaxMe", "1.2");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new AbxDataObject(tax.getEntries(), "Steuerdaten".getBytes()).write(out);

		Properties back = AbxDataObject.read(out.toByteArray()).toProperties();
		assertEquals("taxesCH", back.get("context"));
		assertEquals("Talterio", back.get("vendor"));
		assertEquals("ZH", back.get("kanton"));
		// The year given as the int 2026 returns as the string "2026", and the NATURAL payer type
		// returns as "nat", so these values come back as text.
		assertEquals("2026", back.get("steuerjahr"));
		assertEquals("nat", back.get("type"));
		assertEquals("756.1234.5678.97", back.get("persid"));
		assertEquals("TaxMe", back.get("produkt"));
		assertEquals("1.2", back.get("version"));
	}

}
