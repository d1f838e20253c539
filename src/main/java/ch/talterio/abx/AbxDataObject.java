package ch.talterio.abx;

import ch.talterio.jfw.digest.MessageDigester;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

/**
 * Mit dieser Klasse koennen Abx-Datenobjekte erzeugt, geladen und gespeichert werden.
 * 
 */
public class AbxDataObject
{

	//------------------------------ ATTRIBUTES --------------------------------------
	private char majorVersion  = '1';
	private char minorVersion  = '0';
	private byte flags         = 0;
	private Set  tags          = new TreeSet();
	private byte[] data 	   = null;

	
	//----------------------------- PUBLIC CONSTRUCTOR --------------------------------
	
	/**
	 * Erzeugt ein neues Abx-Objekt mit den Meta-Daten-Tags.
	 * 
	 * @param tags Set mit den Meta-Daten als {@link AbxTag}-Objekte
	 * @param data Beliebiges Byte-Array welches die reinen, eigentlichen Nutzdaten enthaelt
	 */
	public AbxDataObject(Set tags, byte[] data)
	{
		// A null set becomes a new empty TreeSet. A set passed in is kept as the same object, so
		// tags added later also land in the caller's set.
		this.tags = ((tags == null) ? new TreeSet() : tags); 
		this.data = data;
		// The payload must be assigned before this call, because the _size tag and the checksum
		// are both taken from getData().
		addMetaTags();
		addChecksumTag();
	}

	
	/**
	 * Analoges Konstruktur wie mit {@link AbxTag}-Set.
	 * 
	 * @param tags Properties, welche in {@link AbxTag}s umgewandelt werden
	 * @param data Nutzdaten
	 */
	public AbxDataObject(Properties tags, byte[] data)
	{
		this.data = data;
		tags = ((tags == null) ? new Properties() : tags);
		
		// Each key becomes a tag through its string form. The value's type is chosen by the Object
		// constructor of AbxTag.
		Enumeration keys = tags.keys();
		
		while(keys.hasMoreElements())
		{
			String key = keys.nextElement().toString();
			this.addTag(new AbxTag(key, tags.get(key)));
		}
		
		addMetaTags();
		addChecksumTag();		
	}

	
	/**
	 * Used only by read, which fills the fields directly. Tags start as the empty TreeSet from the
	 * field initializer.
	 */
	private AbxDataObject()
	{
	}
	
	//----------------------------- PUBLIC METHODS ---------------------------------
	
	
    /**
     * Die mitgegebene Hauptversion
     * 
     * @return Hauptversion z.B. 1(Major) 
     */
	public char getMajorVersion()
	{
		return majorVersion;
	}


    /**
     * Die mitgegebene Unterversion 
     * 
     * @return Unterversion z.B. 2(Minor) 
     */
	public char getMinorVersion()
	{
		return minorVersion;
	}


    /**
     * Die mitgegebenen Flags
     * @return Flags
     */
	public byte getFlags()
	{
		return flags;
	}


    /**
     * Die mitgegebenen TAgs
     * @return Tags
     */
	public Set getTags()
	{
		return tags;
	}

	
	/**
	 * Eigentliche Nutzdaten, welche mit diesem AbxDataObject gespeichert
	 * worden sind.
	 * 
	 * @return Nutzdaten
	 */
	public byte[] getData()
	{
		// A null payload is returned as an empty array, so callers never get null here.
		return (data == null) ? new byte[0] : data;
	}

	

	/**
	 * Schreibt das AbxDataObjekt ab der derzeitigen Stelle in den Stream: den
	 * 10-Bytes Header, die Tags (ohne _-Tags) und die Nutzdaten.
	 * 
	 * @param out
	 * @throws IOException
	 */
	public void write(OutputStream out) throws IOException
	{
		// Header layout: the three bytes "abx", then major, minor and flags, then a 4-byte
		// big-endian tag length. That makes ten bytes in all.
		out.write("abx".getBytes("UTF-8"));
		out.write(getMajorVersion());
		out.write(getMinorVersion());
		out.write(getFlags());
		
		// Header-Infos geschrieben, nun kommen die Header-Daten
		int header_length = 0;
		
		if(getTags() != null)
		{
			// Header-Laenge errechnen, exklusiv _-Tags
			Iterator iter = getTags().iterator();
			// Tags whose name starts with "_" are skipped here and in the write loop below. Both
			// loops must use the same filter, or the length field will not match the bytes
			// written.
			while(iter.hasNext())
			{
				Tag tag = (Tag)iter.next();
				if(tag.getName().startsWith("_"))
				{
					continue;
				}
				
				header_length += tag.toBytes().length;
			}
			
			// Nun die Laenge schreiben
			out.write(ByteUtils.intToBytes(header_length));
			
			iter = getTags().iterator();
			while(iter.hasNext())
			{
				Tag tag = (Tag)iter.next();
				if(tag.getName().startsWith("_"))
				{
					continue;
				}
				
				out.write(tag.toBytes());
			}
		}	

		// The payload goes last with no length field, so a reader takes everything up to the end
		// of the stream.
		if(getData().length > 0)
		{
			out.write(data);
		}
	}
	
	
	/**
	 * Ladet eine Datei mit dem ABX-Format in den Speicher. Das ABX-Format besteht aus
	 * einem 10-Bytes Header, aus weiteren, optionalen Headern und aus dem Datencontainer.
	 * 
	 * @param bytes
	 * @throws IOException
	 */
	public static AbxDataObject read(byte[] bytes) throws IOException
	{
		return read(new ByteArrayInputStream(bytes));
	}


	/**
	 * Ladet eine Datei mit dem ABX-Format in den Speicher. Das ABX-Format besteht aus
	 * einem 10-Bytes Header, aus weiteren, optionalen Headern und aus dem Datencontainer.
	 * 
	 * Das AbxDataObjekt wird ab der derzeitigen Stelle des Streams gelesen, die
	 * Nutzdaten bis zum Ende des Streams.
	 * 
	 * @param in
	 * @throws IOException
	 */
	public static AbxDataObject read(InputStream in) throws IOException
	{
		byte[] header = new byte[10];
		
		in.read(header, 0, header.length);
		if(hasAbxHeader(header) == false)
		{
			throw new IOException("Der Datenstrom ist KEIN AbxTag-DatenStrom");
		}
		
		// Offsets 3, 4 and 5 hold single bytes. Bytes 6 to 9 hold the tag block length.
		byte[] major_buf = ByteUtils.copyRange(header, 3, 4);
		byte[] minor_buf = ByteUtils.copyRange(header, 4, 5);
		byte[] flag_buf  = ByteUtils.copyRange(header, 5, 6);
		byte[] length_buf= ByteUtils.copyRange(header, 6, 10);

		int tages_length = ByteUtils.bytesToInt(length_buf);

		// Einlesen der einzelnen Tags
		AbxDataObject abx = new AbxDataObject();
		abx.majorVersion  = (char)major_buf[0];
		abx.minorVersion  = (char)minor_buf[0];
		abx.flags         = flag_buf[0];
		
		byte[] tages_buffer = new byte[tages_length];
		in.read(tages_buffer, 0, tages_buffer.length);
		
		int current_pos = 0;
		int splitter_pos = 0;
		
		// Each tag starts with a 2-byte length that counts the whole tag, including those two
		// bytes. For example, 0x00 0x0C means a 12-byte tag, so the next tag starts 12 bytes
		// later. length_buf is reused with its upper two bytes zeroed. A block length of 0 adds no
		// tags.
		while(tages_length > 0)
		{
			int offset = current_pos;
			
			// Tag-Laenge herauslesen
			length_buf[0] = 0;
			length_buf[1] = 0;
			length_buf[2] = tages_buffer[offset++];
			length_buf[3] = tages_buffer[offset++];
			
			tages_length    = ByteUtils.bytesToInt(length_buf);
			current_pos += tages_length;
			
			byte[] raw_bytes = ByteUtils.copyRange(tages_buffer, splitter_pos, current_pos);
			AbxTag t = new AbxTag(raw_bytes);
			
			abx.tags.add(t);
			splitter_pos = current_pos;

			if(current_pos >= tages_buffer.length)
			{
				break;
			}
		}
		
		// Daten einlesen
		byte[] tmp_buf = new byte[2048];
		byte[] output = new byte[0];
		int read_bytes;
		
		// Everything left in the stream is the payload, appended in chunks of up to 2048 bytes.
		while((read_bytes = in.read(tmp_buf)) != -1)
		{
			output = ByteUtils.concatRanges(output, tmp_buf, output.length, read_bytes);
		}
		
		abx.data = output;
		
		// Meta-Tags updaten, Standard-Tags
		abx.addMetaTags();
		
		// Pruefsumme suchen
		Tag tag = abx.findTag(Tag.SHA1_NAME);
		// A sha-1 tag is preferred. The md5 tag is used only when no sha-1 tag exists.
		String digest_name = "SHA-1";
		if(tag == null)
		{
			tag = abx.findTag(Tag.MD5_NAME);
			digest_name = "MD5";
		}

		if(tag == null)
		{
			throw new IOException("Der Datenstrom ist KEIN g\u00FCltiger AbxTag-DatenStrom");
		}

		// Pruefsumme vergleichen
		MessageDigester digester = null;
		try 
		{
			digester = new MessageDigester(digest_name);
		} 
		catch (NoSuchAlgorithmException e) { }
        
		byte[] checksum_bytes = tag.getValueBytes();
		
		// Die Checksumme wird ueber die Daten getestet, wobei am Ende
		// jeweils 0 bis 4 Bytes weggelassen werden
		for(int i = 0; i < 5; i++)
        {
            byte[] candidate = ByteUtils.copyRange(abx.data, 0, abx.data.length-i);
            
           	if(digester.verify(candidate, checksum_bytes))
            {
            	return abx;
            }
        }
		
		throw new IOException("Der Datenstrom ist KEIN g\u00FCltiger AbxTag-DatenStrom");
	}
	
	
	/**
	 * Testet, ob die uebergebene Byte-Liste kompatibel zum ABX-Format ist
	 * 
	 * @param bytes Test-Byte-Array mit mindestens 10 Bytes
	 * @return Wenn die 10 Bytes kompatibel mit ABX sind, wird TRUE geliefert
	 */
	public static boolean hasAbxHeader(byte[] bytes)
	{
		int min_length = 10;
		
		if(bytes == null || bytes.length < min_length)
		{
			return false;
		}
		
		// Only the first three bytes are checked. Version, flags and length are not examined.
		if(bytes[0] == 'a' && bytes[1] == 'b' && bytes[2] == 'x')
		{
			return true;
		}
		
		return false;
	}

	
	public void addProperties(Properties props)
	{
		Iterator iter = props.keySet().iterator();
		while(iter.hasNext())
		{
			String key = (String)iter.next();
			addTag(new AbxTag(key, props.get(key)));
		}
	}
	
	
	/**
	 * In a TreeSet of AbxTags, tags with equal names compare equal. Adding a tag whose name
	 * already exists therefore keeps the old tag.
	 */
	public void addTag(Tag tag)
	{
		tags.add(tag);
	}
	
	
	public void removeTag(String tag_name)
	{
		Tag tag = findTag(tag_name);
		
		if(tag != null)
		{
			tags.remove(tag);
		}
	}

	
	/**
	 * Linear search by exact name. Returns null when no tag matches.
	 */
	public Tag findTag(String name)
	{
		for(Iterator iter = tags.iterator(); iter.hasNext();)
		{
			Tag tag = (Tag)iter.next();
			if(tag.getName().equals(name))
			{
				return tag;
			}
		}
		
		return null;
	}
	
	
	/**
	 * Values are put unconverted, including the "_" tags. Properties, being a Hashtable, does not
	 * accept a null value.
	 */
	public Properties toProperties()
	{
		Iterator iter = tags.iterator();
		Properties props = new Properties();
		while(iter.hasNext())
		{
			Tag tag = (Tag)iter.next();
			props.put(tag.getName(), tag.getValue());
		}
		
		return props;
	}

	
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("AbxDataObject Version: " + majorVersion + "." + minorVersion + "\n");
		buf.append("Alle AbxTags:\n");
		Iterator iter = tags.iterator();
		while(iter.hasNext())
		{
			Tag tag = (Tag)iter.next();
			buf.append(" " + tag + "\n");
		}
        
        return buf.toString();
    }

	
    /**
     * Same listing as toString, but without the "_" meta tags.
     */
    public String listUserTags()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("AbxTags:\n");
		Iterator iter = tags.iterator();
		while(iter.hasNext())
		{
			Tag tag = (Tag)iter.next();
			if(tag.getName().startsWith("_"))
			{
				continue;
			}
			buf.append(" " + tag + "\n");
		}
        
        return buf.toString();    	
    }
    
    
	//-------------------------------- PRIVATE METHODS -------------------------------------------

	
    private void addMetaTags()
    {
		// Version-Daten
        addTag(new AbxTag(Tag.VERSION_TAG, this.getMajorVersion() + "." + this.getMinorVersion()));
		
        // Laenge der Daten ohne Header
		addTag(new AbxTag(Tag.SIZE_TAG, this.getData().length));
		
		// Datum der Erstellung
		addTag(new AbxTag(Tag.DATE_TAG, new Date()));
    }
	
	
    /**
     * The SHA-1 digest covers only the payload, not the tags. read checks it against the loaded
     * data.
     */
    private void addChecksumTag()
    {
    	// Errechne SHA-1
    	byte[] value = computeDigest(this.getData(), "SHA-1");
    	addTag(new AbxTag(Tag.SHA1_NAME, value));
    }
    
    
    /**
     * Returns null when the input is null or the algorithm is not available.
     */
    private byte[] computeDigest(byte[] in_bytes, String digest_name)
    {
    	MessageDigester digester = null;
    	
        try 
        {
			if(in_bytes == null)
            {
                return null;
            }

			digester = new MessageDigester(digest_name);
            
            return digester.digest(in_bytes);
		} 
        catch (NoSuchAlgorithmException e) { }
		
		return null;
    }
   
}
