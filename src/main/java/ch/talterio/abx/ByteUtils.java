package ch.talterio.abx;

/**
 * Sammlung zum Manipulieren von binaeren Bytes und
 * Arrays
 * 
 */
public class ByteUtils
{

	/**
	 * Konvertiert ein Array von 4 Bytes in einen int.
	 * 
	 * @param buf Byte-Array mit 4 Bytes
	 * @return int
	 * @throws IllegalArgumentException Falls die Buffer-Laenge nicht 4 betraegt
	 */
	public static int bytesToInt(byte[] buf)
	{
		if(buf.length != 4)
		{
			throw new IllegalArgumentException("Buffer muss eine L\u00e4nge von 4 haben");
		}
		
		// Big-endian: {0x00, 0x00, 0x01, 0x02} gives 258. Masking with 0xff stops negative bytes
		// from sign-extending.
		return ((0xff & buf[0]) << 24)  |
               ((0xff & buf[1]) << 16)  |
               ((0xff & buf[2]) << 8)   |
               (0xff & buf[3]);                 
	}
	
	
	/**
	 * Konvertiert eine ganze Zahl in ein Byte-Array. Das Arrays erhaelt die Reihenfolge High-Low.
	 * Die Laenge des Arrays ist 4.
	 * 
	 * @param value Ganze Zahl
	 * @return Byte-Array (High-Low)
	 */
	public static byte[] intToBytes(int value)
	{
		byte[] buf = new byte[4];
		
		// The inverse of bytesToInt: 258 gives {0, 0, 1, 2}. Each cast keeps only the low 8 bits.
		buf[0] = (byte)(value >>> 24);
		buf[1] = (byte)(value >>> 16);
		buf[2] = (byte)(value >>> 8);
		buf[3] = (byte)value;
		                     	    
		return buf;
	}


	
	/**
	 * Kopiert einen bestimmte Menge an Daten aus einem Datenbuffer und liefert diese zurueck
	 * 
	 * @param src Datenarray
	 * @param from Relative Startposition, wo die Daten im Array beginnen
	 * @return Byte-Array mit den gelesenen Daten
	 */
	public static byte[] copyFrom(byte[] src, int from)
	{
	    return copyRange(src, from, src.length);
	}
	
	
	/**
	 * Kopiert einen bestimmte Menge an Daten aus einem Datenbuffer und liefert diese zurueck
	 * 
	 * @param src Datenarray
	 * @param from Relative Startposition, wo die Daten im Array beginnen
	 * @param to Relative Endposition, bis die Daten im Array reichen
	 * @return Byte-Array mit den gelesenen Daten
	 */
	public static byte[] copyRange(byte[] src, int from, int to)
	{
		// from is inclusive and to is exclusive, so copyRange(a, 3, 5) gives 2 bytes. If to is
		// less than from, the array size is negative and creation throws.
		byte[] data = new byte[to - from];
		
		System.arraycopy(src, from, data, 0, (to - from));
		return data;
	}
	
	

	/**
	 * Verbindet zwei Byte-Arrays
	 * 
	 * @param b_array1 Erstes Byte-Array
	 * @param b_array2 Zweites Byte-Array
	 * @param length1 Anzahl Bytes, die aus Array 1 uebernommen werden
	 * @param length2 Anzahl Bytes, die aus Array 2 uebernommen werden
	 * 
	 * @return Verbundenes Byte-Array
	 */
	public static byte[] concatRanges(byte[] b_array1, byte[] b_array2, int length1, int length2)
	{
		int size1 = length1;
		int size2 = length2;
		
		// A null array counts as zero length, whatever length was passed. For non-null arrays, the
		// lengths must not exceed the array sizes.
		if(b_array1 == null)
		{
			size1 = 0;
			b_array1 = new byte[size1];
		}

		if(b_array2 == null)
		{
			size2 = 0;
			b_array2 = new byte[size2];
		}
		
	    byte[] buf = new byte[size1 + size2];

	    System.arraycopy(b_array1, 0, buf, 0, size1);
	    System.arraycopy(b_array2, 0, buf, size1, size2);
	    
	    return buf;
	}

}
