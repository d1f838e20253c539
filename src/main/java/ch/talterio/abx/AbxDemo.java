/*
 * Builds a tag set with string, date, binary and number values, some of them null, and wraps it
 * with a text payload in an AbxDataObject. It prints the object, writes it to a file, reads it
 * back and prints the copy, so both can be compared; each step prints its exception instead of
 * throwing it.
 */
package ch.talterio.abx;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

/**
 * Demo um ein ABX-Objekt zu laden und zu setzen
 * 
 */
public class AbxDemo
{

	/**
	 * 
	 * 
	 * @param args
	 */
	public static void main(String[] args)
	{
		// Die reinen Nutzdaten
		String data = "Dies sind Nutzdaten, Du L\u00f6li!!";
		
		Set t = new TreeSet();
		t.add(new AbxTag("Name", "Hans Beispiel"));
		t.add(new AbxTag("Name1", "T\u00e4t\u00fctat\u00e4"));
		// The cast picks the typed constructor, so the tag stays STRING. Its empty value bytes are
		// decoded back to null.
		t.add(new AbxTag("Name2", (String)null));

		t.add(new AbxTag("Datum1", new Date()));
		t.add(new AbxTag("Datum2", (Date)null));
		
		t.add(new AbxTag("Byte1", new byte[]{+25, +127, -20, -125}));
		t.add(new AbxTag("Byte2", (byte[])null));
		
		t.add(new AbxTag("Nummer1", new Integer(+100)));
		t.add(new AbxTag("Nummer2", (Integer)null));
		t.add(new AbxTag("Nummer3", new Integer(-2500100)));
		t.add(new AbxTag("Nummer4", new Integer(1234567890)));
		
		t.add(new AbxTag("d\u00f6\u00f6del", "sch\u00f6nes Wetter ist immer nett"));
		t.add(new AbxTag("bin\u00e4r", new byte[]{'a', 'b', 'c'}));
		t.add(new AbxTag("Wert1", new Integer(2500100)));

		
		// The constructor adds _version, _size, _date and sha-1 tags. write leaves out the
		// underscore tags.
		AbxDataObject abx = new AbxDataObject(t, data.getBytes());
		System.out.println(abx);
		
		try 
		{
			// ZUm Schreiben
			FileOutputStream out = new FileOutputStream("c:\\test\\MyFile.txt");
			abx.write(out);
			out.close();
		} 
		catch (Exception e) 
		{
			System.out.println(e);
		}	
	
		try 
		{
			// ZUm Lesen
			FileInputStream in = new FileInputStream("c:\\test\\MyFile.txt");
			
			// read checks the sha-1 tag against the payload. It also tries the payload with up to
			// four trailing bytes dropped, and throws IOException if none matches.
			AbxDataObject abx1 = AbxDataObject.read(in);
	
			System.out.println("------------------");
			System.out.println(abx1);
	
			in.close();
		} 
		catch (Exception e) 
		{
			System.out.println(e);
		}	
	}
	
}
