package ch.talterio.abx;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Kapselt einen Meta-Dateneintrag in einem ABX-Datencontainer.
 * Diese Klasse verwaltet aus binaere Dateneintraege wie normale 
 * Propertieneintraege.
 * 
 */
public class AbxTag implements Tag, Comparable
{
	//------------------------------- CATTRIBUTES ------------------------------
	
	private DataType   type  = null;
	private String     name  = null;
	private Object     value = null;

	
	/**
	 * A single format is shared by all tags, and dates are written and parsed with it. Changing
	 * the pattern makes dates already stored unreadable.
	 */
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSSz");
	private static final String CHARSET = "UTF-8";
	/**
	 * The first '=' in a tag's bytes splits name from value. A name must not contain '=', but a
	 * value may.
	 */
	private static final char SEPARATOR = '=';
	
	//---------------------------- PRIVATE CONSTRUCTOR -------------------------
	
	private AbxTag(String name, Object value, DataType type)
	{
		this.name = name;
		this.type = type;
		this.value = value;
		
		// Falls Typ NULL ist, anhand des value den richtigen Datentyp definieren.
		if(this.type == null)
		{
			// Without an explicit type, the value's class decides. Anything else, including null,
			// is treated as a string.
			if(value instanceof String) 
			{
				this.type = DataType.STRING;				
			}
			else if(value instanceof Integer)
			{
				this.type = DataType.NUMBER;
			}
			else if(value instanceof Date)
			{
				this.type = DataType.DATE;				
			}
			else if(value instanceof byte[])
			{
				this.type = DataType.BINARY;				
			}
			else
			{
				this.type = DataType.STRING;
			}
		}
	}
	
	
	/**
	 * 
	 * 
	 * @param name Beliebiger Name
	 * @param value Beliebiger Wert
	 */
	public AbxTag(String name, Object value)
	{
		this(name, value, null);
	}
	
	
	/**
	 * 
	 * 
	 * @param name
	 * @param value
	 */
	public AbxTag(String name, String value)
	{
		this(name, value, DataType.STRING);
	}
	
	
	/**
	 * 
	 * 
	 * @param name
	 * @param value
	 */
	public AbxTag(String name, Integer value)
	{
		this(name, value, DataType.NUMBER);		
	}
	
	
	/**
	 * 
	 * 
	 * @param name
	 * @param value
	 */
	public AbxTag(String name, int value)
	{
		this(name, new Integer(value), DataType.NUMBER);
	}
	
	
	/**
	 * 
	 * 
	 * @param name
	 * @param value
	 */
	public AbxTag(String name, Date value)
	{
		this(name, value, DataType.DATE);
	}

	
	/**
	 * 
	 * 
	 * @param name
	 * @param value
	 */
	public AbxTag(String name, byte[] value)
	{
		this(name, value, DataType.BINARY);
	}
	
	
	/**
	 * Baut ein Tag aus seinem impliziten Datenformat zusammen. Diese ergibt sich
	 * aus dem Typen und dessen Value.
	 * 
	 * @param b_array Binaerdarstellung eines Tags
	 */
	public AbxTag(byte[] b_array)
	{
		try 
		{
			// Byte layout: two length bytes, one type code, then the name, '=' and the value. An
			// unknown type code reads as STRING.
			this.type  = DataType.fromCode(b_array[2]);
			
			// 2 Bytes Laenge und 1 Byte Typ ueberspringen
			byte[] raw_data = ByteUtils.copyFrom(b_array, 3);
			
			// If no '=' is found, sep_index stays -1 and copyRange fails. The catch turns that
			// into an IllegalArgumentException.
			int sep_index = -1;
			
			// z.B. A=blaba
			// Suche das Seperator-Zeichen - Das = dient als Separator zwischen Name und Value. 
			for(int i = 0; i < raw_data.length; i++)
			{
				if((char)raw_data[i] == SEPARATOR)
				{
					sep_index = i;
					break;
				}
			}
			
			this.name  = (String)decodeValue(DataType.STRING, ByteUtils.copyRange(raw_data, 0, sep_index));
			// An empty value decodes to null, so a null value written as zero bytes comes back as
			// null.
			this.value = decodeValue(this.type, ByteUtils.copyRange(raw_data, sep_index+1, raw_data.length));
						
		} 
		catch (Exception e) 
		{
			throw new IllegalArgumentException("" + new String(b_array) + "hat ein ung\u00FCltiges Format");
		}
		
	}
	
	
	//------------------------------- PUBLIC METHODS --------------------------------
	
	
	/**
	 * Name des AbxTags
	 * @return Name des Tages
	 */
	public String getName()
	{
		return name;
	}
	
	
	/**
	 * Liefert die Datentyp des aktuellen Tags
	 * @return Datentyp (z.B. String, Integer, usw.)
	 */
	public DataType getType()
	{
		return type;
	}
	
	
	/**
	 * Liefert das Wert-Attribute des Tages als Object. Die Klasse ist entweder die gleiche, wie
	 * die Tag-Klasse oder im Falle eine konvertiert.
	 * 
	 * @return Ein Object mit dem Wert, oder NULL
	 */
	public Object getValue()
	{
		// NULL ist immer ein richtiger Wert
		return value;
	}

	
	/**
	 * Liefert den Tag-Wert als UTF-8 codiertes Byte-Array. Noetig in z.b. Verschluesselungen
	 * auf Bytebasis.
	 * @return UTF-8 - Byte-Array
	 */
	public byte[] getValueBytes()
	{
		// Numbers and dates become their text form. Byte arrays are returned as the same array,
		// not a copy. Null and other types give an empty array.
		if(value instanceof String)
		{
			return utf8Bytes((String)value);
		}
		else if(value instanceof Integer)
		{
			String str = ((Integer)value).toString();
			return utf8Bytes(str);
		}
		else if(value instanceof Date)
		{
			String str = DATE_FORMAT.format(value);
			return utf8Bytes(str);
		}
		else if(value instanceof byte[])
		{
			return (byte[])value;
		}
		
		return new byte[0];
	}

	
	/**
	 * Liefert den Tag-Wert als String
	 * @return String
	 */
	public String getValueString()
	{
		try
		{
			if(value == null)
			{
				return null;
			}
			
			// Binary values are shown as hex, e.g. {25, -20} gives "0x19ec". The leading "0" and
			// the last two characters keep each byte at two digits. This also covers negative
			// bytes, whose hex string is eight digits long.
			if(type.equals(DataType.BINARY))
			{
				String formatted_str = "0x";
				byte[] data = (byte[])value;
				
				for(int i = 0; i < data.length; i++)
				{
					// Zeige jeweils nur die letzten hinteren 2 Stellen		
					String str = ("0" + Integer.toHexString(data[i]));
					str = str.substring(str.length()-2, str.length());
					formatted_str += str;
				}

				return formatted_str;
			}
			
			return new String(getValueBytes(), CHARSET);
		}
		catch (Exception e)
		{
			return null;
		}		
	}	

	
	/**
	 * Liefert ein Byte-Array mit der Binaerdarstellung des Tages. Das Byte-Array kann zusammen mit
	 * anderen Tags und den eigentlichen Daten auf Disk geschrieben werden.
	 * 
	 * @return Byte-Array mit den Daten des Tages
	 */
	public byte[] toBytes()
	{
		byte[] name_bytes  = utf8Bytes(name);
		byte[] value_bytes = getValueBytes();
		
		byte separator_length = 1;
		
		// 2 Bytes Laenge, 1 Byte Typ
		int bytes_size = 2 + 1 + name_bytes.length + separator_length + value_bytes.length;
				
		// Die Groesse wird in 2 Bytes abgelegt. Wenn diese zu gross ist
		if(bytes_size > Math.pow(2, 16))
		{
			throw new IllegalArgumentException("Die L\u00e4nge des Tags ist zu gross: " + name);
		}
		
		byte[] data = new byte[bytes_size];
		byte[] tageSize_bytes = ByteUtils.intToBytes(bytes_size);
		
		// Setze die Groesse in die korrekten Byte-Positionen (nehme z.b. die 2 Stellen hinten)
		int index = 0;
		// Only the low two bytes of the big-endian int are stored.
		for(int i = 2; i < 4; i++)
		{
			data[index++] = tageSize_bytes[i];
		}
		
		// Setze den Type
		data[index++] = (byte)type.getCode();

		// Setze den Name		
		System.arraycopy(name_bytes, 0, data, index, name_bytes.length);
		index += name_bytes.length;
		
		// Lege den Separator ab
		data[index++] = (byte)SEPARATOR;

		// Setze den Wert
		System.arraycopy(value_bytes, 0, data, index, value_bytes.length);
		
		return data;
	}

	
	/**
	 * Hashing, equality and sorting all depend only on the name.
	 */
	public int hashCode()
	{
		return name.hashCode();
	}
	
	
	/**
	 * Tags count as equal when their hash codes match. Values are not compared.
	 */
	public boolean equals(Object o)
	{
		Tag tag = (Tag)o;
		
		if(hashCode() == tag.hashCode())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(getType().getCode() + " ");
		buf.append(getName() + " = " + getValueString());
		
		return buf.toString();
	}
	
	
	/**
	 * Was im Set gespeichert wird wird sortiert. Dies geschieht nach dem Namen
	 */
	public int compareTo(Object obj)
	{
		// Objects that are not AbxTags compare as equal (0).
		if(obj instanceof AbxTag)
		{
			Tag tag = (Tag)obj;
			return getName().compareTo(tag.getName());
		}
		else
		{
			return 0;
		}
	}
	
	
	//-------------------------- PRIVATE METHODS ------------------------------
	
	private static byte[] utf8Bytes(String str)
	{
		try
		{
			if(str == null)
	        {
	            return null;
	        }
	
			return str.getBytes(CHARSET);
		}
		catch (Exception e)
		{
			return new byte[0];
		}
	}
	
	
	/**
	 * Null or empty bytes give null for every type. A non-numeric NUMBER or a badly formatted DATE
	 * throws, and the byte constructor reports that as IllegalArgumentException.
	 */
	private Object decodeValue(DataType data_type, byte[] bytes) throws Exception
	{
		if(bytes == null)
		{
			return null;
		}
		else if(bytes.length == 0)
		{
			return null;
		}
		else if(data_type.equals(DataType.STRING))
		{
			return new String(bytes, CHARSET);
		}
		else if(data_type.equals(DataType.NUMBER))
		{
			String num_str = new String(bytes, CHARSET);
			return new Integer(num_str);
		}
		else if(data_type.equals(DataType.DATE))
		{
			String date_str = new String(bytes, CHARSET);
			return DATE_FORMAT.parse(date_str);
		}
		else if(data_type.equals(DataType.BINARY))
		{
			return bytes;
		}
			
		return null;
	}
	
}
