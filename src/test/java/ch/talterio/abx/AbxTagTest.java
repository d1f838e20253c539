/*
 * Checks AbxTag on its own: a tag rebuilt from toBytes keeps name, type and value, binary values
 * print as hex, and toBytes refuses oversized tags.
 */
package ch.talterio.abx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class AbxTagTest
{

	@Test
	public void bytesGiveNameTypeAndValueBack()
	{
		AbxTag tag = new AbxTag(new AbxTag("nummer", -2500100).toBytes());
		assertEquals("nummer", tag.getName());
		assertEquals(DataType.NUMBER, tag.getType());
		assertEquals(new Integer(-2500100), tag.getValue());
	}


	@Test
	public void binaryValueShowsTwoHexDigitsAByte()
	{
		// Each byte gives two lowercase hex digits after 0x, so 5 becomes 05 and -20 becomes ec.
		assertEquals("0x057fec83", new AbxTag("b", new byte[]{5, 127, -20, -125}).getValueString());
	}


	@Test
	public void tagOver64KiBIsRefused()
	{
		// 70000 bytes are more than 65536, so toBytes throws.
		assertThrows(IllegalArgumentException.class, () -> new AbxTag("gross", new byte[70000]).toBytes());
	}

}
