/*
 * Checks the AbxDataObject container round trip: objects are written to a byte array with write
 * and parsed back with read, from bytes or from a stream. The tests compare payload and tag values
 * after the trip, expect an IOException for a foreign header, altered output or more than four
 * trailing bytes, and check that the written form holds none of the strings _size, _date or
 * _version.
 */
package ch.talterio.abx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class AbxDataObjectTest
{

	private static final byte[] DATA = "Dies sind Nutzdaten".getBytes();

	/**
	 * Serializes the object into memory so each test can feed the bytes straight back into read.
	 */
	private static byte[] write(AbxDataObject abx) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		abx.write(out);
		return out.toByteArray();
	}


	@Test
	public void writeAndReadGivesDataAndTagsBack() throws Exception
	{
		Date date = new Date();
		// One tag of each value kind used here (text, negative number, date, binary and a null
		// string) so the round trip covers all of them.
		Set tags = new TreeSet();
		tags.add(new AbxTag("text", "Hallo"));
		tags.add(new AbxTag("nummer", -42));
		tags.add(new AbxTag("datum", date));
		tags.add(new AbxTag("binaer", new byte[]{1, -2, 3}));
		tags.add(new AbxTag("leer", (String)null));

		byte[] bytes = write(new AbxDataObject(tags, DATA));
		// ISO-8859-1 maps every byte to exactly one char, so contains searches the raw output
		// without decoding errors.
		String written = new String(bytes, "ISO-8859-1");
		assertFalse(written.contains("_size") || written.contains("_date") || written.contains("_version"));

		AbxDataObject abx = AbxDataObject.read(bytes);
		assertArrayEquals(DATA, abx.getData());
		assertEquals("Hallo", abx.findTag("text").getValue());
		// Numbers come back boxed as Integer, so the expected value is an Integer too.
		assertEquals(new Integer(-42), abx.findTag("nummer").getValue());
		assertEquals(date, abx.findTag("datum").getValue());
		assertArrayEquals(new byte[]{1, -2, 3}, (byte[])abx.findTag("binaer").getValue());
		// A tag built with a null String survives the trip, and its value reads back as null.
		assertNull(abx.findTag("leer").getValue());
	}


	@Test
	public void readRefusesForeignHeaderAndChangedData() throws Exception
	{
		// Bytes that do not start with the format's header are refused.
		assertThrows(IOException.class, () -> AbxDataObject.read("xyz1000000000".getBytes()));

		byte[] bytes = write(new AbxDataObject((Set)null, DATA));
		// Flipping the lowest bit of the final byte alters the written output, and reading it from
		// a stream must then fail.
		bytes[bytes.length - 1] ^= 1;
		assertThrows(IOException.class, () -> AbxDataObject.read(new ByteArrayInputStream(bytes)));
	}


	@Test
	public void readAcceptsMd5AndUpToFourTrailingBytes() throws Exception
	{
		AbxDataObject md5 = new AbxDataObject(new Properties(), DATA);
		// The SHA-1 tag is taken out and an MD5 digest of the same payload added, so read has to
		// verify the data with MD5 instead.
		md5.removeTag(Tag.SHA1_NAME);
		md5.addTag(new AbxTag(Tag.MD5_NAME, MessageDigest.getInstance("MD5").digest(DATA)));
		AbxDataObject abx = AbxDataObject.read(write(md5));
		assertNull(abx.findTag(Tag.SHA1_NAME));
		assertArrayEquals(DATA, abx.getData());

		byte[] bytes = write(new AbxDataObject((Set)null, DATA));
		// Arrays.copyOf pads with zero bytes: four of them after the object are tolerated, a fifth
		// makes read throw.
		AbxDataObject.read(Arrays.copyOf(bytes, bytes.length + 4));
		assertThrows(IOException.class, () -> AbxDataObject.read(Arrays.copyOf(bytes, bytes.length + 5)));
	}


	@Test
	public void propertiesComeBackAfterWriteAndRead() throws Exception
	{
		Properties props = new Properties();
		props.put("eins", "1");
		AbxDataObject abx = new AbxDataObject(props, DATA);
		Properties more = new Properties();
		more.put("zwei", "2");
		more.put("drei", "3");
		abx.addProperties(more);
		abx.removeTag("drei");

		// The listing writes entries as "name = value" and must hold no underscore at all, so tags
		// with one in their text are not listed.
		String userTags = abx.listUserTags();
		assertTrue(userTags, userTags.contains("eins = 1") && !userTags.contains("_"));

		// toProperties turns the read tags back into plain key and value strings, and the removed
		// drei must stay absent.
		Properties back = AbxDataObject.read(write(abx)).toProperties();
		assertEquals("1", back.get("eins"));
		assertEquals("2", back.get("zwei"));
		assertFalse(back.containsKey("drei"));
	}

}
