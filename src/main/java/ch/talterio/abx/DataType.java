package ch.talterio.abx;

/**
 * Die Zaehlstruktur dient als Wertidentifizierer fuer die Tagwerte um die Typen sicher von einander
 * unterscheiden zu koennen.
 * 
 */
public class DataType
{

	/**
	 * Each code is the single type byte in a serialized tag. The codes must stay distinct and
	 * match the cases in fromCode.
	 */
	public static DataType NUMBER = new DataType('N');
	public static DataType STRING = new DataType('A');
	public static DataType DATE   = new DataType('D');
	public static DataType BINARY = new DataType('B');
	
	private char code = 'A';
	
	DataType(char c)
	{
		this.code = c;
	}
	
	/**
	 * Liefert den Zeichencode des aktuellen Datentypes
	 * @return char (z.B. 'A')
	 */
	public char getCode()
	{
		return code;
	}
	
	/**
	 * Erzeugt ein Enum-Objekt anhand des uebergebenen Kuerzel
	 * 
	 * @param code Kuerzel in Bytes
	 * @return Datentyp
	 */
	public static DataType fromCode(byte code)
	{
		DataType d = null;
		
		switch ((char)code)
		{
			case 'N' :
				d = NUMBER;
				break;
			case 'A' :
				d = STRING;
				break;
			case 'D' :
				d = DATE;
				break;
			case 'B' :
				d = BINARY;
				break;
				
			// Unknown codes read as STRING, so an unexpected type byte still yields a tag.
			default :
				d = STRING;
		}
		
		return d;
	}

	
}
